/*
 * Saves an XML feed for USD, starts the main activity and checks the rate table it builds. The
 * feed holds five banks with one slab each. Its ListView marks Gamma as featured with a tag, and
 * Delta and Beta as app-linked with display orders 1 and 2. A rolling ad sits at position 3. The
 * first test checks row order and the down arrow for a negative delta. The second checks which
 * rows start an activity and that AppLinkWebViewActivity shows the featured bank's page and closes
 * on home.
 */
package com.solnonex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.solnonex.R;
import com.solnonex.RatesHost;
import com.solnonex.activity.AppLinkWebViewActivity;
import com.solnonex.activity.RupyaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRatesFragmentTest {

	/** A featured bank, two app-linked banks (Beta's link empty) and the rolling ad at position 3. */
	private static final String FEED = "<rupya><delta>-1</delta><forex_rate>83.00</forex_rate>"
			+ "<forex_delta_value>-0.10</forex_delta_value><forex_delta_percent>-0.12</forex_delta_percent>"
			+ bank("Alpha Bank") + bank("Beta Bank") + bank("Delta Bank") + bank("Epsilon Bank") + bank("Gamma Bank")
			+ "<ListView><bank><tagString>Best today</tagString><name>Gamma Bank</name><link>http://gamma.example/</link></bank>"
			+ "<AppLinkBank><displayOrder>1</displayOrder><name>Delta Bank</name><link>http://delta.example/</link></AppLinkBank>"
			+ "<AppLinkBank><displayOrder>2</displayOrder><name>Beta Bank</name><link></link></AppLinkBank></ListView>"
			+ "<rollingAd><name>ad.jpg</name><link>http://ad.example/</link><position>3</position><height>50</height></rollingAd>"
			+ "</rupya>";

	private static String bank(String name) {
		// Each bank gets one slab, 1 to 5000 at 82.50, so every bank has a row whose first line is
		// $1.
		return "<bank><name>" + name + "</name><slab><lower>1</lower><upper>5000</upper><rate>82.50</rate></slab></bank>";
	}

	@Test
	public void featuredThenAppLinkedThenTheOtherBanksWithTheAdAtItsPosition() throws Exception {
		RatesHost.noServer();
		RatesHost.saveFeed("USD", FEED);
		RupyaMainActivity activity = RatesHost.start().get();

		// Expected order: featured Gamma with its tag row, then Delta before Beta by display
		// order, then Alpha and Epsilon in feed order, with the ad row after Alpha's rows.
		assertEquals("Gamma Bank|$1|Best today|Delta Bank|$1|Beta Bank|$1|Alpha Bank|$1|AD|Epsilon Bank|$1|",
				order((TableLayout) activity.findViewById(R.id.table_layout)));
		ImageView arrow = (ImageView) activity.findViewById(R.id.state);
		// A feed delta of -1 must show the down arrow drawable.
		assertEquals(R.drawable.down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void featuredAndAppLinkedRowsOpenTheBanksPage() throws Exception {
		RatesHost.noServer();
		RatesHost.saveFeed("USD", FEED);
		RupyaMainActivity activity = RatesHost.start().get();
		TableLayout table = (TableLayout) activity.findViewById(R.id.table_layout);

		row(table, "Beta Bank").performClick();
		// Beta's link is empty, so clicking its row starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		row(table, "Delta Bank").performClick();
		// Delta's feed link reaches the started intent as the linkUrl extra.
		assertEquals("http://delta.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("linkUrl"));
		row(table, "Gamma Bank").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppLinkWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Gamma Bank", intent.getStringExtra("bankName"));

		// The activity is built from the intent the Gamma row started, so its title and loaded URL
		// must come from that bank's name and feed link.
		AppLinkWebViewActivity page = Robolectric.buildActivity(AppLinkWebViewActivity.class, intent).setup().get();
		assertEquals("Gamma Bank", page.getSupportActionBar().getTitle());
		assertEquals("http://gamma.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		shadowOf(page).clickMenuItem(android.R.id.home);
		// The home menu item must finish the page.
		assertEquals(true, page.isFinishing());
	}

	/** The first text of each row of the table, and AD where the ad stands. */
	private static String order(TableLayout table) {
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			String text = RatesHost.text(row);
			// Rows with empty text are skipped. TableRow is itself a LinearLayout, so the ad is
			// taken to be a LinearLayout that is not a TableRow.
			if (row instanceof TableRow && !text.isEmpty()) {
				order.append(text.split("\n")[0]).append('|');
			} else if (row instanceof LinearLayout && !(row instanceof TableRow)) {
				order.append("AD|");
			}
		}
		return order.toString();
	}

	private static View row(TableLayout table, String name) {
		for (int i = 0; i < table.getChildCount(); i++) {
			// The name must be followed by a newline, so only a row whose first line is exactly
			// the name matches.
			if (RatesHost.text(table.getChildAt(i)).startsWith(name + "\n")) {
				return table.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
