/*
 * Holds the app's custom permission name as a string constant.
 */
package com.drasarel.hmy;

public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE="com.drasarel.hmy.permission.JPUSH_MESSAGE";
    }
}
