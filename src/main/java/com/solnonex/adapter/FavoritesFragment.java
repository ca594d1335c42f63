package com.solnonex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RupyaApp;
import com.solnonex.utils.BankInfo;
import com.solnonex.utils.FavBankInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The favorites page: the favourite banks' rates for the favourite amount, best first. The table
 * is rebuilt from RupyaApp on every resume; the refresh calls onResume directly too.
 */
public class FavoritesFragment extends Fragment {
    private TextView mAmount;
    private TableLayout mTable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        mAmount = (TextView) view.findViewById(R.id.fav_amount);
        mTable = (TableLayout) view.findViewById(R.id.fav_table);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RupyaApp exchange = RupyaApp.getInstance();
        int amount = exchange.getFavAmount();
        mAmount.setText(exchange.getCurrencySymbol() + amount);

        // A favourite shows at the rate of its slab that holds the amount; favourites that the
        // feed lacks, or whose slabs miss the amount, are left out.
        ArrayList<FavBankInfo> favBanks = new ArrayList<FavBankInfo>();
        for (String name : exchange.getFavBanksList()) {
            for (int i = 0; i < exchange.getNumBanks(); i++) {
                BankInfo bank = exchange.getBankInfo(i);
                if (!bank.getName().equals(name))
                    continue;
                for (int s = 0; s < bank.getNumOfSlabs(); s++) {
                    if (bank.getSlabLower(s) <= amount && amount <= bank.getSlabUpper(s)) {
                        favBanks.add(new FavBankInfo(name, bank.getSlabRate(s), bank.getSlabRateString(s)));
                        break;
                    }
                }
            }
        }
        Collections.sort(favBanks, Collections.reverseOrder());

        mTable.removeAllViews();
        for (FavBankInfo fav : favBanks) {
            TableRow row = new TableRow(exchange);
            TextView name = new TextView(exchange);
            name.setText(fav.getFavBankName());
            TextView rate = new TextView(exchange);
            rate.setText(fav.getSlabRateString());
            for (TextView tv : new TextView[] { name, rate }) {
                tv.setTextSize(16);
                tv.setPadding(0, 15, 0, 15);
                row.addView(tv);
            }
            mTable.addView(row);
        }
    }
}
