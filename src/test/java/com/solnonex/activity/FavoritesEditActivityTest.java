/*
 * Drives the favourites editor against the bundled feed with no rates server. Each test starts the
 * main screen, opens the editor through the main menu, ticks boxes through the adapter's own rows,
 * and reads either the favourites page or FAVORITES.TXT. Together the tests cover the default
 * list, a feed's featured bank and ad, saving an amount and banks across a restart, leaving by
 * home, emptying the list, and the bank list coming back after a feed without banks.
 */
package com.solnonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonex.R;
import com.solnonex.RatesHost;
import com.solnonex.RupyaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FavoritesEditActivityTest {
	private ActivityController<RupyaMainActivity> main;

	@Before
	public void startTheApp() throws Exception {
		// A closed proxy port makes the start-up fetch fail at once, so the app runs on its saved
		// or bundled feed.
		RatesHost.noServer();
		main = RatesHost.start();
	}

	private String favoritesPage() {
		// The favourites page is page 1 of the pager; switching without smooth scroll puts it on
		// screen at once, which RatesHost.text needs because it skips pages lying beside the
		// screen.
		main.get().mViewpage.setCurrentItem(1, false);
		return RatesHost.text(main.get().pagerAdapter.mFavorite.getView());
	}

	private FavoritesEditActivity edit() {
		// The menu item only starts the editor's intent; building the activity from that intent is
		// what runs the editor.
		main.get().onOptionsItemSelected(main.get().menu.findItem(R.id.edit_favorite));
		return Robolectric.buildActivity(FavoritesEditActivity.class, shadowOf(main.get()).getNextStartedActivity())
				.setup().get();
	}

	/** Ticks or unticks the bank's check box, as a tap on it does. */
	private static void tap(FavoritesEditActivity edit, String bank) {
		// Adapter positions follow RupyaApp's bank order, so the name is matched through RupyaApp
		// and a fresh row view is made for each tap.
		for (int i = 0; i < edit.mAdapter.getCount(); i++) {
			if (RupyaApp.getInstance().getBankInfo(i).getName().equals(bank)) {
				// performClick toggles the box and then calls the adapter's listener, the same
				// path a finger tap takes.
				edit.mAdapter.getView(i, null, edit.mListView).findViewById(R.id.bank_check).performClick();
			}
		}
	}

	/** Lays the edit page out and draws it, as the screen does. */
	private static void draw(FavoritesEditActivity edit) {
		// Idling before and after the draw lets layout passes and posted work run, so the list's
		// child views match the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		edit.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String favoritesFile() throws Exception {
		// As the tests below read it, the file holds the amount, the count, then one bank name per
		// line.
		return new String(Files.readAllBytes(new File(RupyaApp.getInstance().getFilesDir(), "FAVORITES.TXT").toPath()));
	}

	@Test
	public void favoritesPageListsTheDefaultFavouritesBestFirst() {
		// XOOM leads at 82.82 because the default amount 3000 falls in each bank's second slab,
		// from 1000 to 100000.
		assertEquals("$3000\nXOOM (Locked-in)\n82.82\nTRANSFAST (Locked-in)\n82.72\nRemit2India\n82.62\nCitiBank\n82.52\n",
				favoritesPage());
	}

	@Test
	public void theFeedsFavViewBankLeadsThePageAndItsAdFollowsTheFavourites() throws Exception {
		// Alpha Remit is both a bank and the FavView bank in this feed, so its featured row
		// carries its slab rate of 82.50.
		RatesHost.saveFeed("USD", "<rupya><delta>0</delta>"
				+ "<bank><name>XOOM (Locked-in)</name><slab><lower>1</lower><upper>5000</upper><rate>82.80</rate></slab></bank>"
				+ "<bank><name>Alpha Remit</name><slab><lower>1</lower><upper>5000</upper><rate>82.50</rate></slab></bank>"
				+ "<FavView><tagString>Zero fee today</tagString><bank><name>Alpha Remit</name><link>http://alpha.example/offer</link></bank></FavView>"
				+ "<rollingAdFav><name>fav-ad.png</name><link>http://promo.example/fav</link></rollingAdFav></rupya>");
		RatesHost.resume(main);
		// Alpha Remit is not a favourite and shows only as the featured row with its tag; XOOM is
		// the one default favourite this feed lists, and the other favourites drop out.
		assertEquals("$3000\nAlpha Remit\n82.50\nZero fee today\nXOOM (Locked-in)\n82.80\n", favoritesPage());

		ViewGroup table = (ViewGroup) main.get().pagerAdapter.mFavorite.getView().findViewById(R.id.fav_table);
		// Child 1 is the tag row, which opens the same page as the featured bank's row above it.
		table.getChildAt(1).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AppLinkWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://alpha.example/offer", intent.getStringExtra("linkUrl"));
		assertEquals("Alpha Remit", intent.getStringExtra("bankName"));
		// The ad is added as the table's last row; its height is compared in pixels, as 300 dp
		// times the display density, within one pixel.
		View ad = ((ViewGroup) table.getChildAt(table.getChildCount() - 1)).getChildAt(0);
		assertTrue(ad instanceof ImageView);
		assertEquals(300 * ad.getResources().getDisplayMetrics().density, ad.getLayoutParams().height, 1);
	}

	@Test
	public void savedAmountAndBanksShowOnThePageAndStayForTheNextStart() throws Exception {
		FavoritesEditActivity edit = edit();
		// Selection 0 is the amount 500, as the saved file then shows.
		edit.mSelectedAmount.setSelection(0);
		// XOOM starts ticked, so this tap removes it, while State Bank of India is added at the
		// end of the list.
		tap(edit, "XOOM (Locked-in)");
		tap(edit, "State Bank of India");
		shadowOf(edit).clickMenuItem(R.id.save);
		assertTrue(edit.isFinishing());
		assertEquals("500\n4\nTRANSFAST (Locked-in)\nRemit2India\nCitiBank\nState Bank of India\n", favoritesFile());

		// 500 lies in the first slab, whose rates order the banks otherwise
		String page = "$500\nTRANSFAST (Locked-in)\n82.42\nRemit2India\n82.32\nCitiBank\n82.22\nState Bank of India\n82.02\n";
		RatesHost.resume(main);
		assertEquals(page, favoritesPage());
		// A new start reads the saved file, so the page comes back the same.
		main = RatesHost.start();
		assertEquals(page, favoritesPage());
	}

	@Test
	public void homeKeepsTheFavouritesAndRemovingThemAllLeavesAnEmptyPage() throws Exception {
		String[] favorites = { "TRANSFAST (Locked-in)", "XOOM (Locked-in)", "Remit2India", "CitiBank" };
		FavoritesEditActivity edit = edit();
		for (String bank : favorites) {
			tap(edit, bank);
		}
		// Home closes the editor without the untaps taking effect, so the count stays at four.
		shadowOf(edit).clickMenuItem(android.R.id.home);
		assertTrue(edit.isFinishing());
		assertEquals(4, RupyaApp.getInstance().getNumFavBanks());

		// A fresh editor shows the four banks ticked again, so the same taps now empty the list,
		// which submit then saves.
		edit = edit();
		for (String bank : favorites) {
			tap(edit, bank);
		}
		edit.findViewById(R.id.submit).performClick();
		// The file keeps the amount with a zero count and no names.
		assertEquals("3000\n0\n", favoritesFile());
		RatesHost.resume(main);
		// With no favourites and no featured bank, the page holds only the amount.
		assertEquals("$3000\n", favoritesPage());
		assertTrue(edit().mFavList.isEmpty());
	}

	@Test
	public void theBankListShowsEveryBankAgainAfterAFeedWithoutBanks() {
		FavoritesEditActivity edit = edit();
		// The current feed is kept so that it can be reloaded after the empty one.
		String feed = RupyaApp.getInstance().getRecentSavedXML();
		draw(edit);
		// The empty feed first clears RupyaApp's banks and the saved feed then restores them; the
		// adapter reads its count from RupyaApp each time.
		for (String banks : new String[] { "<rupya><delta>0</delta></rupya>", feed }) {
			RupyaApp.getInstance().reloadData(banks);
			edit.mAdapter.notifyDataSetChanged();
			draw(edit);
		}
		// Five rows are laid out again once the banks return.
		assertEquals(5, edit.mListView.getChildCount());
	}
}
