package com.solnonex;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.activity.RupyaMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the tests and the start share: a rates server of their own on 127.0.0.1, which the JVM's
 * proxy setting points the app's URLs at, the wait for the refresh, and the text on a screen.
 */
public final class RatesHost {

	/** Serves feed for every request; the server is stopped by the caller. */
	public static HttpServer serve(final String feed) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = feed.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		proxyTo(server.getAddress().getPort());
		return server;
	}

	/** No server: the proxy setting points at a closed port, so a fetch fails at once. */
	public static void noServer() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			proxyTo(socket.getLocalPort());
		}
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** Starts RupyaMainActivity as the launcher does and lets its start-up refresh finish. */
	public static ActivityController<RupyaMainActivity> start() throws InterruptedException {
		ActivityController<RupyaMainActivity> controller = Robolectric.buildActivity(RupyaMainActivity.class).setup();
		finishRefresh();
		return controller;
	}

	/** Leaves the main screen and comes back to it: its resume refreshes. */
	public static void resume(ActivityController<RupyaMainActivity> controller) throws InterruptedException {
		controller.pause().resume();
		finishRefresh();
	}

	/** Keeps feed as the last saved feed of currency code, as a refresh does. */
	public static void saveFeed(String code, String feed) throws Exception {
		try (OutputStream out = RupyaApp.getInstance().openFileOutput("rupya_" + code + "_last_saved.xml", 0)) {
			out.write(feed.getBytes("UTF-8"));
		}
	}

	/** Lets the refresh's background fetch end, then runs what it posted to the main thread. */
	public static void finishRefresh() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		shadowOf(Looper.getMainLooper()).idle();
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The text of every shown TextView under view, one a line, in the order of the view tree; the
	 * pager's pages to the side of the screen are left out.
	 */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		if (view instanceof TextView && view.isShown() && at[0] < view.getRootView().getWidth()
				&& ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
