/*
 * Checks the main screen on the bundled feed, each test starting with a closed proxy port. It
 * covers the start-up values and bank table, and which menu items each page shows. It also covers
 * the rate prompt, which appears once launches reach the feed's frequency and then restarts its
 * count. The remaining cases are an editor built before the main screen and the exit question on
 * back.
 */
package com.solnonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RatesHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void noRatesServer() throws Exception {
		// A closed port makes every fetch fail at once, so starts use the saved or bundled feed.
		RatesHost.noServer();
	}

	@Test
	public void startShowsTheBundledFeedAndTheMenuFollowsThePage() throws Exception {
		RupyaMainActivity activity = RatesHost.start().get();

		assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab_page)).getTabCount());
		assertEquals("Exchange Rate", activity.getSupportActionBar().getTitle());
		assertEquals("USD / INR", ((TextView) activity.findViewById(R.id.type_exchange)).getText().toString());
		assertEquals("83.12", ((TextView) activity.findViewById(R.id.main_exchange)).getText().toString());
		assertEquals("0.18%", ((TextView) activity.findViewById(R.id.rate)).getText().toString());
		// every bank with its slabs, sorted by name
		String table = RatesHost.text(activity.findViewById(R.id.table_layout));
		// Each bank name is followed by its slabs, each given as lower, dash, upper, a rate with a
		// trailing space, then L; CitiBank sorts first and XOOM last.
		assertTrue(table, table.startsWith("CitiBank\n$1\n-\n$999\n82.22 \nL\n$1000\n-\n$100000\n82.52 \nL\nRemit2India\n"));
		assertTrue(table, table.indexOf("State Bank of India") < table.indexOf("TRANSFAST (Locked-in)"));
		assertTrue(table, table.endsWith("XOOM (Locked-in)\n$1\n-\n$999\n82.12 \nL\n$1000\n-\n$100000\n82.82 \nL\n"));

		Menu menu = activity.menu;
		// Page 0 shows the currency and refresh items but not edit.
		assertTrue(menu.findItem(R.id.currency_button).isVisible() && menu.findItem(R.id.refresh_button).isVisible());
		assertFalse(menu.findItem(R.id.edit_favorite).isVisible());
		activity.mViewpage.setCurrentItem(1);
		assertEquals("Favorites", activity.getSupportActionBar().getTitle());
		// Page 1 swaps the currency item for edit and keeps refresh.
		assertTrue(menu.findItem(R.id.edit_favorite).isVisible() && menu.findItem(R.id.refresh_button).isVisible());
		assertFalse(menu.findItem(R.id.currency_button).isVisible());
		activity.mViewpage.setCurrentItem(3);
		assertEquals("Trend", activity.getSupportActionBar().getTitle());
		// Page 3 shows neither edit nor refresh.
		assertFalse(menu.findItem(R.id.edit_favorite).isVisible() || menu.findItem(R.id.refresh_button).isVisible());
	}

	@Test
	public void ratePromptShowsOnTheLaunchThatReachesTheFeedsFrequency() throws Exception {
		// The saved feed sets the prompt's frequency to 2: the first start counts one launch and
		// shows nothing, and the second reaches two and asks.
		RatesHost.saveFeed("USD", "<rupya><delta>0</delta><forex_rate>83.00</forex_rate>"
				+ "<forex_delta_value>0</forex_delta_value><forex_delta_percent>0</forex_delta_percent>"
				+ "<upgradePaidAppInfo><title>Rupya Pro</title><message>No ads</message><frequency>2</frequency>"
				+ "<pkgName>com.solnonex.pro</pkgName><availInMarket>1</availInMarket></upgradePaidAppInfo></rupya>");
		RatesHost.start();
		assertNull(ratePrompt());

		RupyaMainActivity activity = RatesHost.start().get();
		AlertDialog dialog = ratePrompt();
		// The title and message come straight from the feed's upgradePaidAppInfo.
		assertEquals("Rupya Pro", shadowOf(dialog).getTitle());
		assertEquals("No ads", shadowOf(dialog).getMessage());
		assertEquals("Buy", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Buy opens the market page for the feed's pkgName.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.solnonex.pro", market.getDataString());

		// the count starts again: the next launch does not ask
		ShadowDialog.reset();
		RatesHost.start();
		assertNull(ratePrompt());
	}

	/** The dialog that the launch showed besides the refresh's progress dialog. */
	private static AlertDialog ratePrompt() {
		// Every start shows a progress dialog for its refresh, so any other shown dialog is taken
		// as the prompt.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void anEditPageThatAndroidRestoresBeforeTheMainScreenOpensWithNoFavourites() {
		// Built without RupyaMainActivity, as when Android restores the editor on its own; its
		// list comes up empty.
		FavoritesEditActivity edit = Robolectric.buildActivity(FavoritesEditActivity.class).setup().get();
		assertTrue(edit.mFavList.isEmpty());
	}

	@Test
	public void backAsksBeforeExitAndNoStays() throws Exception {
		RupyaMainActivity activity = RatesHost.start().get();
		// Back asks before leaving; the negative button closes the question and the activity stays
		// open.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Rupya?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
