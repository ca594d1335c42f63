/*
 * Lets the user pick a favourite amount from a spinner and a set of favourite banks, then saves
 * both to the application state. onCreate parses the amount list from resources, wires the spinner
 * and bank list, and loads the stored selections; the bank adapter's callbacks add or remove names
 * in mFavList. The submit button and the save menu item both run applySetting and then finish,
 * while the home button finishes without saving.
 */
package com.solnonex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RupyaApp;
import com.solnonex.adapter.FavoriteBankAdapter;
import com.solnonex.adapter.WrapListView;
import com.solnonex.utils.Constants;

import java.util.ArrayList;

public class FavoritesEditActivity extends AppCompatActivity {
	/**
	 * Replaced in onCreate by the parsed R.array.amount_arrays, so getPosition matches against the
	 * resource values, not these.
	 */
	int favAmountList[] = {   500,
			1000,  1500,  2000,  2500,  3000,  3500,  4000,  4500,  5000,
			5500,  6000,  6500,  7000,  7500,  8000,  8500,  9000,  9500, 10000,
			11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000,
			25000 };
	WrapListView mListView;
	/**
	 * Working copy of the favourite bank names; it starts with the stored list and holds each name
	 * at most once, since addFavorite skips names already present.
	 */
	ArrayList<String> mFavList = new ArrayList<String>();
	RupyaApp appState = null;
	FavoriteBankAdapter mAdapter;
	Spinner mSelectedAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites_edit);
		
		appState = RupyaApp.getInstance();
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Each entry must parse as an int, or Integer.parseInt throws NumberFormatException and
		// onCreate fails.
		String[] favoriteAmounts = getResources().getStringArray(R.array.amount_arrays);
		favAmountList = new int[favoriteAmounts.length];
		for(int i=0;i<favoriteAmounts.length;++i)
		{
			favAmountList[i] = Integer.parseInt(favoriteAmounts[i]);
		}

		mSelectedAmount = (Spinner)findViewById(R.id.spinner);
		mListView = (WrapListView)findViewById(R.id.bank_list);

		mSelectedAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long id)
			{
				// Restyles the chosen item's view as white text at list_text_size pixels; the cast
				// needs the spinner's item layout to be a TextView.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.list_text_size));
			}

			@Override
			public void onNothingSelected(AdapterView<?> av) 
			{

			}
		});

		// Runs after both views are found, because it sets the spinner selection and the list
		// adapter.
		loadFavoritesList();
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.submit);
		r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				applySetting();
				finish();	
			}
		});
	}

	private void loadFavoritesList()
	{
		// The position is the stored amount's index in the parsed amount list; an amount that is
		// not present falls back to index 5.
		int spinnerSelectItem = getPosition(appState.getFavAmount());
		if(spinnerSelectItem == -1)
			spinnerSelectItem = 5;


		String[] FavBankArray = appState.getFavBanksList();
		for(int i=0;i<FavBankArray.length;++i)
		{
			mFavList.add(FavBankArray[i]);
		}

		mSelectedAmount.setSelection(spinnerSelectItem);
		
		mAdapter = new FavoriteBankAdapter(this);
		// The adapter reports each toggle as a bank name plus add or remove; only mFavList changes
		// here, and nothing is stored until applySetting.
		mAdapter.setOnItemListener(new FavoriteBankAdapter.ItemListener()
		{
			@Override
			public void onItemClick(String bankName, boolean add)
			{
				if(add)
				{
					addFavorite(bankName);		
				}
				else
				{
					removeFavorite(bankName);
				}
			}
		});
		
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
	}

	private void addFavorite(String bankName)
	{
		int pos = mFavList.indexOf(bankName);
		if (pos == -1)
		{
			mFavList.add(bankName);
		}
	}

	private void removeFavorite(String bankName)
	{
		int pos = mFavList.indexOf(bankName);
		if (pos != -1)
		{
			mFavList.remove(pos);
		}
	}

	/**
	 * Linear search for amount; returns its index, or -1 when no entry matches.
	 */
	private int getPosition(int amount)
	{
		for (int i = 0; i < 31; ++i)
		{
			if (amount == favAmountList[i])
				return i;
		}

		return -1;
	}
	
	private void applySetting()
	{
		// Names fill the array from index 0 in list order; slots past mFavList.size() stay null.
		String newFavorites[] = new String[Constants.MAX_BANKS];
		for (int j = 0; j < mFavList.size(); ++j)
		{
			newFavorites[j] = mFavList.get(j);
		}
		
		RupyaApp a = (RupyaApp)getApplication();
		// The spinner's selected item text becomes the new amount, so it must parse as an int.
		a.setFavAmount(Integer.parseInt(mSelectedAmount.getSelectedItem().toString()));
		a.clearFavBanksList();
		a.setFavBanksList(newFavorites);
		// Writes the new favourites to file and then reads that file back into the application
		// state.
		a.writeFavsDataToFile();
		a.readFavsDataFromFile();
		// The main screen's next resume shows the new favourites without a reload.
		a.setSubmitButtonClicked(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle presses on the action bar items
		switch (item.getItemId())
		{
		case R.id.save:
			applySetting();
			finish();
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
