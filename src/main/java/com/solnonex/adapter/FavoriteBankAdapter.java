/*
 * Backs a list of every bank that RupyaApp currently holds, one row per bank, each with a check
 * box. Count and items are read from RupyaApp on each call, so after reloadData and
 * notifyDataSetChanged the rows follow the new bank set. The ticks come from the favourites list
 * taken once in the constructor. A tap on a box reports the bank's name and its new state to the
 * listener.
 */
package com.solnonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RupyaApp;

import java.util.Arrays;
import java.util.List;

/**
 * The loaded banks, each with a check box that is checked when the bank is a favourite. A change
 * tells the ItemListener the bank's name and whether it is now checked.
 */
public class FavoriteBankAdapter extends BaseAdapter {

	public interface ItemListener {
		/**
		 * add is the box's state after the tap: true when the bank was just ticked, false when it
		 * was cleared.
		 */
		void onItemClick(String bankName, boolean add);
	}

	private Context mContext;
	private ItemListener mListener;
	private List<String> mFavorites;

	public FavoriteBankAdapter(Context context) {
		mContext = context;
		// Taken once here; getView reads the ticks from this list rather than from RupyaApp.
		mFavorites = Arrays.asList(RupyaApp.getInstance().getFavBanksList());
	}

	public void setOnItemListener(ItemListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return RupyaApp.getInstance().getNumBanks();
	}

	@Override
	public Object getItem(int position) {
		return RupyaApp.getInstance().getBankInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so a reused view keeps its old text, tick and listener until the
			// lines below reset them.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_bank_row, parent, false);
		}
		final String name = RupyaApp.getInstance().getBankInfo(position).getName();
		((TextView) convertView.findViewById(R.id.bank_name)).setText(name);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.bank_check);
		check.setChecked(mFavorites.contains(name));
		// The listener is set again on every bind, so a recycled row reports the bank now at its
		// position rather than the bank it last showed.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckBox toggles itself before its click listener runs, so isChecked already
				// holds the new state.
				mListener.onItemClick(name, check.isChecked());
			}
		});
		return convertView;
	}
}
