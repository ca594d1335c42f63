/*
 * Checks the refresh against a local rates server. The served feed shows on the screen and is
 * saved, and a menu refresh fetches a new feed. A later start with the server down falls back on
 * the saved feed, and a failed fetch shows the connection message on the next resume.
 */
package com.solnonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RatesHost;
import com.solnonex.RupyaApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	/**
	 * A one-bank feed whose main rate and only slab rate both equal rate, with a banner on tab 0
	 * so that the banner view shows.
	 */
	private static String feed(String rate) {
		return "<rupya><delta>1</delta><forex_rate>" + rate + "</forex_rate><forex_delta_value>0.10</forex_delta_value>"
				+ "<forex_delta_percent>0.12</forex_delta_percent><bank><name>CitiBank</name><slab><lower>1</lower>"
				+ "<upper>100000</upper><rate>" + rate + "</rate></slab></bank><tabView><name>banner.jpg</name>"
				+ "<link>http://banner.example/</link><fullWidth>1</fullWidth><tabId>0</tabId></tabView></rupya>";
	}

	private static String shown(RupyaMainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void refreshShowsAndSavesTheServedFeedWhichTheNextStartUsesWhenTheServerIsDown() throws Exception {
		HttpServer server = RatesHost.serve(feed("84.50"));
		RupyaMainActivity activity = RatesHost.start().get();
		// The start has already let its refresh finish, so the server can stop here.
		server.stop(0);
		assertEquals("84.50", shown(activity, R.id.main_exchange));
		// Table rates end with a space, as the bank rows print them.
		assertTrue(RatesHost.text(activity.findViewById(R.id.table_layout)).contains("84.50 "));
		assertTrue(shown(activity, R.id.update_date).startsWith("Last Updated: "));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_ads_view).getVisibility());
		// The saved feed is the served text unchanged.
		assertEquals(feed("84.50"), RupyaApp.getInstance().getRecentSavedXML());

		server = RatesHost.serve(feed("85.25"));
		activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_button));
		RatesHost.finishRefresh();
		server.stop(0);
		assertEquals("85.25", shown(activity, R.id.main_exchange));

		// With no server, the new start shows the last saved rate of 85.25.
		RatesHost.noServer();
		assertEquals("85.25", shown(RatesHost.start().get(), R.id.main_exchange));
	}

	@Test
	public void failedFetchShowsTheConnectionErrorOnTheNextResume() throws Exception {
		RatesHost.noServer();
		ActivityController<RupyaMainActivity> controller = RatesHost.start();
		// The start's failed fetch sets the error flag, but the message appears only once the next
		// resume shows it.
		assertTrue(RupyaApp.getInstance().getError());
		RatesHost.resume(controller);
		assertEquals("Error in Connection, Please try again later ..", shown(controller.get(), R.id.update_date));
	}
}
