package com.solnonex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solnonex.R;
import com.solnonex.RupyaApp;

/**
 * The five pages of the main screen, in the tab order of RupyaMainActivity.setupTabIcons. The
 * refresh calls onResume on mExchange and mFavorite, the two pages that this adapter made.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	public ExchangeRatesFragment mExchange;
	public FavoritesFragment mFavorite;
	private static final int[] TITLES = { R.string.exchange_rate, R.string.favorites, R.string.bank, R.string.trend,
			R.string.more };

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			mExchange = new ExchangeRatesFragment();
			return mExchange;
		case 1:
			mFavorite = new FavoritesFragment();
			return mFavorite;
		case 2:
			return new BankFragment();
		case 3:
			return new TrendsFragment();
		default:
			return new MoreFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return RupyaApp.getInstance().getString(TITLES[position]);
	}
}
