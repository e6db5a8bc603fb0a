package com.drasarel.hmy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
