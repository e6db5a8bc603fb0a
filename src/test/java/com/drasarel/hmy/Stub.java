package com.drasarel.hmy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: the stub server, started once on the port that the hmy.server setting names, and looper idling. */
public final class Stub {
	public static final StubServer server = start();

	private static StubServer start() {
		try {
			return StubServer.start(URI.create(System.getProperty("hmy.server")).getPort());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (advancing its clock) until done() or 15 s pass; returns done(). */
	public static boolean idleUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 15_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/**
	 * Runs the main looper until the stub server has had no request for 300 ms (5 s at most), so that
	 * the replies of a test's screens reach them before the next test starts.
	 */
	public static void settle() {
		long deadline = System.currentTimeMillis() + 5_000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 300) {
			if (server.inFlight.get() > 0) quietSince = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
