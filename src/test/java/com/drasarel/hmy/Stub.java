/*
 * Starts the stub server once, when the class is first used, after replacing the app's shared
 * AsyncHttpClient context with a per-thread one. It also gives tests two ways to run the main
 * looper. idleUntil drives the looper until a condition holds or 15 s pass. settle drives it until
 * the app has been quiet for 300 ms, interrupting paging threads meanwhile, and judges quiet
 * through busy(): the server's in-flight count, other threads' stacks and the looper's queue.
 */
package com.drasarel.hmy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasarel.hmy.constans.Constants;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import server.StubServer;

/** Test helper: the stub server, started once on the port that the hmy.server setting names, and looper idling. */
public final class Stub {
	/**
	 * Static initialisation runs start() once per class loader; an exception from it surfaces as
	 * ExceptionInInitializerError wherever Stub is first used.
	 */
	public static final StubServer server = start();

	private static StubServer start() {
		try {
			oneContextPerRequestThread(Constants.httpClient);
			// URI.create throws NullPointerException when the hmy.server property is unset, which
			// the catch wraps; getPort gives -1 for a URI without a port.
			return StubServer.start(URI.create(System.getProperty("hmy.server")).getPort());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * loopj 1.4.3 runs every request of a client with the client's one HttpContext, in which the
	 * request director keeps the request's connection ("http.connection"). httpclient 4.5 (the one on
	 * the test class path) reads it back in RequestProxyAuthentication, so when a screen sends several
	 * requests at once one of them can take another's connection, already released, and fail with
	 * "InterruptedIOException: Connection has been shut down" (loopj does not retry that): the screen
	 * then never gets that reply. Each request thread gets its own context on top of the client's
	 * (which keeps the cookie store).
	 */
	private static void oneContextPerRequestThread(AsyncHttpClient client) throws ReflectiveOperationException {
		Field field = AsyncHttpClient.class.getDeclaredField("httpContext");
		field.setAccessible(true);
		HttpContext shared = (HttpContext) field.get(client);
		// Keeps an existing wrapper, so a repeated call does not nest one per-thread context
		// inside another.
		if (shared instanceof PerThreadContext) return;
		field.set(client, new PerThreadContext(shared));
	}

	private static final class PerThreadContext implements HttpContext {
		private final ThreadLocal<HttpContext> local;

		PerThreadContext(HttpContext shared) {
			// Each thread gets its own BasicHttpContext on first use; its parent is the client's
			// context, so a lookup missed locally, such as the cookie store, falls through to it,
			// while writes stay per thread.
			local = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
		}

		@Override
		public Object getAttribute(String id) {
			return local.get().getAttribute(id);
		}

		@Override
		public void setAttribute(String id, Object obj) {
			local.get().setAttribute(id, obj);
		}

		@Override
		public Object removeAttribute(String id) {
			// Removes only the thread's own value; an attribute of the shared parent stays
			// visible.
			return local.get().removeAttribute(id);
		}
	}

	/** Runs the main looper (advancing its clock) until done() or 15 s pass; returns done(). */
	public static boolean idleUntil(BooleanSupplier done) {
		// The 15 s are wall-clock time while each round moves the looper clock 100 ms; with at
		// least 10 ms of sleep a round, about 1500 rounds fit, so the looper clock can advance up
		// to about 150 s.
		long deadline = System.currentTimeMillis() + 15_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The real-time pause lets HTTP and server threads deliver replies between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Runs anything posted during the last sleep before done() is read the final time, so the
		// result is true if the condition holds even at the deadline.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/**
	 * Runs the main looper until, for 300 ms (10 s at most), the stub server has had no request, no
	 * other thread has run code of the app, its HTTP and SOAP clients or the stub server, and the main
	 * looper has had nothing due: so that the replies of a test's screens, and what they start, reach
	 * them before the test ends, and nothing is posted to the main looper after Robolectric resets it.
	 */
	public static void settle() {
		// quietSince is reset on every busy round, so the loop ends only after 300 ms in a row
		// without activity, or at 10 s regardless.
		long deadline = System.currentTimeMillis() + 10_000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 300) {
			// Called every round because a late reply can open a screen that starts a new paging
			// thread.
			stopPagingThreads();
			if (busy()) quietSince = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Interrupts the threads that page screens every few seconds: the banners' (pagemove.MainMyPosterView
	 * and MainMyPosterViewt, which run until the view's clearMemory, and nothing calls it) and the
	 * first-start guide's (activity.ScrollLayoutActivity, 3 s a page; an interrupt turns the page at
	 * once). Left running they post to the main looper, and lay out and start screens, in later tests.
	 */
	private static void stopPagingThreads() {
		// A thread matches if any frame in its stack is a run method of these classes; the break
		// interrupts it only once.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				// The prefix also covers MainMyPosterViewt and nested classes of both.
				// ScrollLayoutActivity$1 is the binary name javac gives the first anonymous class
				// there, so adding one before it changes what matches.
				if ((c.startsWith("com.drasarel.hmy.pagemove.MainMyPosterView") || c.equals("com.drasarel.hmy.activity.ScrollLayoutActivity$1"))
						&& f.getMethodName().equals("run")) {
					e.getKey().interrupt();
					break;
				}
			}
		}
	}

	/** Whether a request is in the stub server, another thread is in such code, or the main looper has a message due. */
	private static boolean busy() {
		if (server.inFlight.get() > 0) return true;
		Thread me = Thread.currentThread();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// The calling thread is skipped because its own stack holds com.drasarel.hmy.Stub and
			// the test class, which would always match the first prefix.
			if (e.getKey() == me) continue;
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.drasarel.hmy.") || c.startsWith("com.loopj.") || c.startsWith("org.ksoap2.") || c.startsWith("com.nostra13.") || c.startsWith("server.")) {
					return true;
				}
			}
		}
		// isIdle is false only when a message is due now; messages scheduled for later do not
		// count.
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}
}
