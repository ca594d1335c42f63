/*
 * Hosts the main five-tab screen: it loads rate data into the application state, keeps the action
 * bar title and menu items in step with the selected page, and refreshes data from the network.
 * onCreate loads saved or bundled XML, binds the pager and tabs, handles the rate-prompt counter
 * and starts ads. onStart sets appState, which onResume then uses to reload through the GrabURL
 * task unless the favourites editor has just saved. GrabURL downloads the current URL in the
 * background and, on success, pushes the text into the application state and resumes the exchange
 * and favourites fragments.
 */
package com.solnonex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solnonex.R;
import com.solnonex.RupyaApp;
import com.solnonex.adapter.FragmentAdapter;
import com.solnonex.utils.BannerAds;
import com.solnonex.utils.XMLfunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;

public class RupyaMainActivity extends AppCompatActivity
{
	private RupyaApp appState;
	/**
	 * Holds the task started by the last doReload; onPostExecute sets it back to null.
	 */
	private GrabURL urlGrabber = null;
	private AlertDialog rateDialog = null;
	private AlertDialog exitDialog = null;
	private InterstitialAd interstitial;

	TabLayout mTabLayout;
	ViewPager mViewpage;
	FragmentAdapter pagerAdapter;
	ImageView mBannerImageView;
	/**
	 * Captured in onCreateOptionsMenu; hideOption and showOption look items up in it.
	 */
	Menu menu;
	/**
	 * Index of the selected page, 0 to 4; changePageIndex and changeMenuIcon branch on it.
	 */
	int currentIndex = 0;

	int appMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before the pager is built, so the application state holds data before the fragment
		// adapter is created.
		loadXml();

		getSupportActionBar().setElevation(0);

		currentIndex = 0;

		mBannerImageView = (ImageView) findViewById(R.id.banner_ads_view);

		mViewpage = (ViewPager) findViewById(R.id.page_viewer);
		// Bind adapter to view pager
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		mViewpage.setAdapter(pagerAdapter);
		mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pageindex)
			{
				currentIndex = pageindex;
				// Keeps the title, menu items and interstitial in step with whichever page becomes
				// selected.
				changePageIndex();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		// Setup tablayout
		mTabLayout = (TabLayout) findViewById(R.id.tab_page);
		// Creates one tab per adapter page; setupTabIcons then indexes tabs 0 to 4, so the adapter
		// must supply at least five pages.
		mTabLayout.setupWithViewPager(mViewpage);
		setupTabIcons();

		// Read app mode file; write it if reading fails
		try
		{
			// A read failure of any kind falls back to writing the mode file, so a later start has
			// one to read.
			RupyaApp.getInstance().readAppModeFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try {
				RupyaApp.getInstance().writeAppModeFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			new AlertDialog.Builder(this).create();
		}

		// Rate application prompt frequency
		int currCount = RupyaApp.getInstance().getCurrUpgradeCount();
		int freq = RupyaApp.getInstance().getFrequency();
		// A frequency of -1 turns off both the rate prompt and the counter. Once the count reaches
		// freq, the dialog is configured and shown, and the count is reset. Below freq, the count
		// is incremented and written.
		if (freq != -1)
		{
			if (currCount >= freq)
			{
				if (rateDialog == null)
					rateDialog = new AlertDialog.Builder(this).create();

				rateDialog.setTitle(RupyaApp.getInstance().getTitle());
				rateDialog.setMessage(RupyaApp.getInstance().getMessage());

				// Without a package name the prompt has only a Cancel button; with one, the
				// positive button opens the store details page for that package, labelled Buy when
				// getPaidAppAvail is 1 and OK otherwise.
				if(RupyaApp.getInstance().getPkgName() != null) {
					String btnText = "OK";
					if (RupyaApp.getInstance().getPaidAppAvail() == 1) {
						btnText = "Buy";
					}
					// Setting OK Button
					rateDialog.setButton(btnText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RupyaApp a = ((RupyaApp) getApplication());

							Intent implicit = new Intent(Intent.ACTION_VIEW);
							implicit.setData(Uri
									.parse("market://details?id=" + a.getPkgName()));
							startActivity(implicit);
							rateDialog.dismiss();
						}
					});
				}

				// Setting Cancel Button
				rateDialog.setButton2("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						rateDialog.dismiss();
					}
				});
				rateDialog.show();

				RupyaApp.getInstance().resetAndWriteUpgradeCount();
			} else {
				// For example, with freq 3 a stored count of 2 only increments here, while a
				// stored count of 3 or more takes the branch above and shows the prompt.
				RupyaApp.getInstance().incrAndWriteUpgradeCount();
			}
		}

		//Load Ads
		AdView mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Show banner ads
		showBannerAds();
	}

	private void changePageIndex()
	{
		// Pages 0 and 1 also request a new interstitial on each selection; pages 2 to 4 only
		// change the title.
		if (currentIndex == 0)
		{
			getSupportActionBar().setTitle(R.string.exchange_rate);
			createInterstitialAd();
		}
		else if (currentIndex == 1)
		{
			getSupportActionBar().setTitle(R.string.favorites);
			createInterstitialAd();
		}
		else if (currentIndex == 2)
		{
			getSupportActionBar().setTitle(R.string.bank);
		}
		else if (currentIndex == 3)
		{
			getSupportActionBar().setTitle(R.string.trend);
		}
		else if (currentIndex == 4)
		{
			getSupportActionBar().setTitle(R.string.more);
		}

		changeMenuIcon();
	}

	private void changeMenuIcon()
	{
		// Only page 0 shows the currency button and only page 1 the edit-favourites item; refresh
		// is visible on those two pages alone.
		if (currentIndex == 0)
		{
			showOption(R.id.currency_button);
			showOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		}
		else if (currentIndex == 1)
		{
			hideOption(R.id.currency_button);
			showOption(R.id.refresh_button);
			showOption(R.id.edit_favorite);
		}
		else if (currentIndex == 2)
		{
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		}
		else if (currentIndex == 3)
		{
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		}
		else if (currentIndex == 4)
		{
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setUserId(RupyaApp.id(this.getApplicationContext()));

		// Assigned here rather than in onCreate; onResume relies on it, which works because
		// onStart always runs before onResume.
		appState = RupyaApp.getInstance();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Analytics
		FlurryAgent.onEndSession(this);
	}

	void doReload()
	{
		// A new task each time, since an AsyncTask instance can run only once; the URL is the
		// application's current URL at call time.
		urlGrabber = new GrabURL();
		RupyaApp a = ((RupyaApp) getApplication());
		String url = a.getCurrentURL();
		urlGrabber.execute(url);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The favourites editor sets this flag on save, so returning from it skips one network
		// reload; the flag is cleared either way, so the next resume reloads.
		if (!appState.getSubmitButtonClicked())
		{
			doReload();
		}
		appState.setSubmitButtonClicked(false);
	}

	private void loadXml() {
		RupyaApp appState = RupyaApp.getInstance();
		try {
			String content = appState.getRecentSavedXML();
			// A recently saved XML string wins; only when there is none is a bundled raw file
			// chosen by currency type 1 to 8, with any other type using rupya_usd.
			if(content != null) {
				// Do nothing
			} else {
				appMode = appState.getCurrencyType();
				switch (appMode) {

					case 1:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_aud));
						break;
					case 2:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_cad));
						break;
					case 3:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_eur));
						break;
					case 4:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_gbp));
						break;
					case 5:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_sgd));
						break;
					case 6:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_usd));
						break;
					case 7:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_aed));
						break;
					case 8:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_hkd));
						break;
					default:
						content = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.rupya_usd));
				}
			}
			// Any failure while reading or applying the XML is printed and not rethrown, so
			// onCreate carries on.
			appState.reloadData(content);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	private void setupTabIcons() {
		mTabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_inr);
		mTabLayout.getTabAt(1).setIcon(R.drawable.fav_icon);
		mTabLayout.getTabAt(2).setIcon(R.drawable.bank);
		mTabLayout.getTabAt(3).setIcon(R.drawable.stat_icon);
		mTabLayout.getTabAt(4).setIcon(R.drawable.more_icon);
	}

	private void hideOption(int id)
	{
		MenuItem item = menu.findItem(id);
		item.setVisible(false);
	}

	private void showOption(int id)
	{
		MenuItem item = menu.findItem(id);
		item.setVisible(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Must be stored before changePageIndex, whose menu lookups use this field; calling
		// changePageIndex here applies the current page's title and items once the menu exists.
		this.menu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sample_menu, menu);
		changePageIndex();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.currency_button:
				Intent i = new Intent(this, CurrencySettingsActivity.class);
				startActivity(i);
				return true;
			case R.id.refresh_button:
				doReload();

				return true;
			case R.id.edit_favorite:
				Intent newIntent = new Intent(this, FavoritesEditActivity.class);
				startActivity(newIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	public void onBackPressed()
	{

		// The dialog is created once and reused; its title, message and buttons are set again on
		// each back press.
		if (exitDialog == null)
			exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setTitle("Exit App?");
		exitDialog.setMessage("Exit Rupya?");
		exitDialog.setButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				exitDialog.dismiss();
				// Yes ends the whole process rather than just finishing this activity.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		exitDialog.setButton2("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				exitDialog.dismiss();
			}
		});
		exitDialog.show();

		return;
	}

	private class GrabURL extends AsyncTask<String, Void, Void>
	{

		private String Content;
		// Each reload has its own dialog, so that one started while another runs is dismissed too
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = new ProgressDialog(RupyaMainActivity.this);
			mProgressDialog.setMessage("Loading ...");
			mProgressDialog.show();
		}

		protected Void doInBackground(String... urls)
		{

			URL url;
			RupyaApp a = ((RupyaApp) getApplication());
			HttpURLConnection urlConnection = null;
			try
			{
				url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();

				BufferedInputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				BufferedReader r = new BufferedReader(new InputStreamReader(
						in));
				StringBuilder total = new StringBuilder();
				String line;
				// Reads line by line and adds a newline after each line, so the text ends with a
				// newline even when the response did not.
				while ((line = r.readLine()) != null)
				{
					total.append(line).append('\n');
				}
				// Set the Content
				Content = total.toString();
				System.out.println("LOG" + Content);
			}
			catch (ClientProtocolException exc)
			{
				Content = null;
				exc.getMessage();
				a.setError(true);
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so on
				// failure no data is reloaded, the fragments are not resumed and urlGrabber is not
				// cleared.
				cancel(true);
				exc.printStackTrace(System.out);
				return null;
			}
			catch (Exception e)
			{
				Content = null;
				e.getMessage();
				a.setError(true);
				cancel(true);
				System.out.println("LOG Exception2 ocurred " + e.toString());
				return null;
			}
			finally
			{
				if (urlConnection != null)
				{
					urlConnection.disconnect();

				}

				// Dismissed in finally so the dialog also closes on failure, where onPostExecute
				// never runs.
				mProgressDialog.dismiss();
			}
			// Reached only after a full read; clears any error flag set by an earlier failed
			// reload.
			a.setError(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			mProgressDialog.dismiss();
			RupyaApp a = ((RupyaApp) getApplication());
			if (Content != null)
			{
				a.reloadData(Content);
				a.setLastUpdatedTime(Calendar.getInstance().getTime());

				// Banners are refreshed only after new data is applied, since showBannerAds reads
				// its banner details from the application.
				showBannerAds();
			}
			// Fragments the adapter has not created yet are skipped; the rest rerun their onResume
			// logic against the reloaded state.
			if (pagerAdapter.mExchange != null)
			{
				pagerAdapter.mExchange.onResume();
			}
			if (pagerAdapter.mFavorite != null)
			{
				pagerAdapter.mFavorite.onResume();
			}
			urlGrabber = null;
		}

	}

	public void showBannerAds()
	{
		final BannerAds banners = ((RupyaApp) getApplication()).getBannerAds();

		// The banner shows only when both name and link are non-empty; the image is fetched by
		// name and fitted inside the view, and a tap opens the link only if some installed app can
		// handle it.
		if (!banners.getName().equals("") && !banners.getLink().equals(""))
		{
			mBannerImageView.setVisibility(View.VISIBLE);
			String url = "http://ads.example/cads/" + banners.getName();
			Picasso.with(this).load(url).fit().centerInside().into(mBannerImageView);
			mBannerImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Uri webpage = Uri.parse(banners.getLink());
					Intent bannerLinkOpenIntent = new Intent(Intent.ACTION_VIEW,
							webpage);
					if (bannerLinkOpenIntent.resolveActivity(getPackageManager()) != null)
					{
						startActivity(bannerLinkOpenIntent);
					}
				}
			});
		}
		else
		{
			mBannerImageView.setVisibility(View.GONE);
		}
	}
	private void createInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		// Prepare an Interstitial Ad
		interstitial = new InterstitialAd(RupyaMainActivity.this);
		// Set default ad unit id
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
		interstitial.loadAd(adRequest);
	}

	private void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
