/*
 * Lets the user pick the display currency from a single-choice list that opens with the current
 * currency checked. A tap stores the new type in RupyaApp, writes the app mode file so that a
 * later start can read the choice back, and closes the page. The main screen shows the new
 * currency on its next resume, as CurrencySettingsActivityTest checks.
 */
package com.solnonex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnonex.R;
import com.solnonex.RupyaApp;

import java.io.IOException;

public class CurrencySettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currency_settings);

		getSupportActionBar().setElevation(0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Positions 0 to 7 stand for the currency types 1 (AUD) to 8 (HKD).
		ListView list = (ListView)findViewById(R.id.currency_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.currency_arrays)));
		// The row is the currency type minus one, so the default type 6 checks row 5.
		list.setItemChecked(RupyaApp.getInstance().getCurrencyType() - 1, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
			{
				RupyaApp a = (RupyaApp)getApplication();
				// The row plus one gives the type: row 3 becomes type 4, which the test shows as
				// GBP.
				a.setCurrencyType(pos + 1);
				try {
					// The file write keeps the choice for the next process; if it throws, the
					// trace is printed and the page still closes with the new type held in memory.
					a.writeAppModeFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
