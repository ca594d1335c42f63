/*
 * Checks, under Robolectric, the web pages the main activity's pager shows at tabs 2, 3 and 4.
 * Each page must load a URL made of a fixed site path, the page file and a phone query from
 * RupyaApp.id, and the tab 4 page adds a market parameter. The tab 4 page's WebViewClient must
 * send mailto links to a mail chooser and tel links to the dialer, and load other links in place.
 * Its back button must call goBack. Each test first calls RatesHost.noServer and then
 * RatesHost.start.
 */
package com.solnonex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnonex.R;
import com.solnonex.RatesHost;
import com.solnonex.RupyaApp;
import com.solnonex.adapter.BankFragment;
import com.solnonex.adapter.MoreFragment;
import com.solnonex.adapter.TrendsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** The web view of the page of the given class, once the pager shows that page. */
	private static WebView page(RupyaMainActivity activity, int index, Class<? extends Fragment> page) {
		// Switching tabs alone is not enough; idling the main looper runs the queued work so the
		// page's fragment and view exist before the search below.
		activity.mViewpage.setCurrentItem(index);
		ShadowLooper.idleMainLooper();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Exact class equality, so a subclass of the wanted fragment would not match.
			if (fragment.getClass() == page) {
				return (WebView) fragment.getView().findViewById(R.id.webview);
			}
		}
		throw new AssertionError("no page " + page);
	}

	@Test
	public void bankTrendAndMoreTabsLoadTheirPagesForTheCurrencyAndPhone() throws Exception {
		RatesHost.noServer();
		RupyaMainActivity activity = RatesHost.start().get();
		String site = "http://www.vendor.example/apps/IND/USD/html_pages/";
		// The two parameters are joined with "&&", and the assertions compare whole URLs, so that
		// separator must stay as written.
		String phone = "?PhoneID=" + RupyaApp.id(RupyaApp.getInstance()) + "&&AppVersion=1.0au";

		assertEquals(site + "banks.php" + phone, shadowOf(page(activity, 2, BankFragment.class)).getLastLoadedUrl());
		assertEquals(site + "trends.php" + phone, shadowOf(page(activity, 3, TrendsFragment.class)).getLastLoadedUrl());
		assertEquals(site + "morepage.php" + phone + "&&AppMarket=play",
				shadowOf(page(activity, 4, MoreFragment.class)).getLastLoadedUrl());
	}

	@Test
	public void mailtoAndTelLinksLeaveTheWebViewAndBackGoesBack() throws Exception {
		RatesHost.noServer();
		RupyaMainActivity activity = RatesHost.start().get();
		WebView web = page(activity, 4, MoreFragment.class);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The test expects a chooser wrapping a mail intent that carries the address as an
		// EXTRA_EMAIL array and the subject and body as separate extras.
		client.shouldOverrideUrlLoading(web, "mailto:help@vendor.example?subject=Rates&body=Hello");
		// getNextStartedActivity takes the intent off the queue, so the next call sees only the
		// dial intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "help@vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Rates", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

		client.shouldOverrideUrlLoading(web, "tel:+911234567");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+911234567", dial.getDataString());

		// An http link is not diverted, so it becomes the web view's last loaded URL.
		client.shouldOverrideUrlLoading(web, "http://www.vendor.example/other.php");
		assertEquals("http://www.vendor.example/other.php", shadowOf(web).getLastLoadedUrl());
		// The shadow now reports history to go back to, and the click must lead to exactly one
		// goBack call.
		shadowOf(web).setCanGoBack(true);
		((View) web.getParent()).findViewById(R.id.web_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
