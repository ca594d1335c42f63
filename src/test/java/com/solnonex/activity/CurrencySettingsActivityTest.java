/*
 * Checks the currency choice end to end with no rates server, so the screen runs on the saved or
 * bundled feed. It opens the settings page from the main menu and picks GBP. It then expects the
 * main screen, the bank table and the request URL to switch after a resume, and a fresh start to
 * keep GBP.
 */
package com.solnonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RatesHost;
import com.solnonex.RupyaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CurrencySettingsActivityTest {

	@Test
	public void choosingGbpShowsItsFeedAndTheNextStartKeepsIt() throws Exception {
		RatesHost.noServer();
		ActivityController<RupyaMainActivity> main = RatesHost.start();
		main.get().onOptionsItemSelected(main.get().menu.findItem(R.id.currency_button));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		CurrencySettingsActivity settings = Robolectric.buildActivity(CurrencySettingsActivity.class, intent).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.currency_list);
		// The default type 6 checks row 5.
		assertEquals(5, list.getCheckedItemPosition());

		// Row 3 is type 4, GBP; the click stores it, writes the file and finishes the page.
		shadowOf(list).performItemClick(3);
		assertTrue(settings.isFinishing());
		// The main screen picks up the new currency only on its resume, which also refreshes.
		RatesHost.resume(main);
		assertEquals("GBP / INR", ((TextView) main.get().findViewById(R.id.type_exchange)).getText().toString());
		assertEquals("105.64", ((TextView) main.get().findViewById(R.id.main_exchange)).getText().toString());
		assertTrue(RatesHost.text(main.get().findViewById(R.id.table_layout)).contains("£1000\n"));
		// The feed URL carries the currency code in its Dir parameter.
		assertTrue(RupyaApp.getInstance().getCurrentURL().contains("?Dir=GBP&&"));

		// a new process starts with the default currency until it reads the app mode file
		RupyaApp.getInstance().setCurrencyType(6);
		// Only the app mode file written by the click can bring GBP back on this start.
		RupyaMainActivity next = RatesHost.start().get();
		assertEquals("GBP / INR", ((TextView) next.findViewById(R.id.type_exchange)).getText().toString());
	}
}
