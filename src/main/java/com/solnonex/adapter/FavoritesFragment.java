package com.solnonex.adapter;

import android.content.Intent;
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
import com.solnonex.activity.AppLinkWebViewActivity;
import com.solnonex.utils.BankInfo;
import com.solnonex.utils.FavBankInfo;
import com.solnonex.utils.RollingAdInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The favorites page: the feed's FavView bank, the favourite banks' rates for the favourite
 * amount, best first, and the feed's rollingAdFav ad. The table is rebuilt from RupyaApp on every
 * resume; the refresh calls onResume directly too.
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
        final RupyaApp exchange = RupyaApp.getInstance();
        int amount = exchange.getFavAmount();
        mAmount.setText(exchange.getCurrencySymbol() + amount);

        // A favourite shows at the rate of its slab that holds the amount; favourites that the
        // feed lacks, or whose slabs miss the amount, are left out.
        ArrayList<FavBankInfo> favBanks = new ArrayList<FavBankInfo>();
        for (String name : exchange.getFavBanksList()) {
            FavBankInfo fav = rateFor(exchange, name, amount);
            if (fav != null)
                favBanks.add(fav);
        }
        Collections.sort(favBanks, Collections.reverseOrder());

        mTable.removeAllViews();
        // The feed's FavView bank leads the page with its tag below; a tap on either opens its
        // page, as the featured bank does on the exchange rates page.
        if (exchange.getfvBankName() != null && exchange.getfvTagString() != null && exchange.getfvLink() != null) {
            FavBankInfo featured = rateFor(exchange, exchange.getfvBankName(), amount);
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!exchange.getfvLink().equals("")) {
                        Intent intent = new Intent(getActivity(), AppLinkWebViewActivity.class);
                        intent.putExtra("linkUrl", exchange.getfvLink());
                        intent.putExtra("bankName", exchange.getfvBankName());
                        startActivity(intent);
                    }
                }
            };
            addRow(exchange.getfvBankName(), featured == null ? "" : featured.getSlabRateString()).setOnClickListener(open);
            addRow(exchange.getfvTagString()).setOnClickListener(open);
        }
        for (FavBankInfo fav : favBanks) {
            addRow(fav.getFavBankName(), fav.getSlabRateString());
        }
        RollingAdInfo ad = exchange.getRollingAdFavInfo();
        if (!ad.getName().equals("") && !ad.getLink().equals("")) {
            ExchangeRatesFragment.addRollingAd(this, mTable, ad);
        }
    }

    /** The bank's rate at its slab that holds the amount, or null when the feed has none. */
    private static FavBankInfo rateFor(RupyaApp exchange, String name, int amount) {
        for (int i = 0; i < exchange.getNumBanks(); i++) {
            BankInfo bank = exchange.getBankInfo(i);
            if (!bank.getName().equals(name))
                continue;
            for (int s = 0; s < bank.getNumOfSlabs(); s++) {
                if (bank.getSlabLower(s) <= amount && amount <= bank.getSlabUpper(s))
                    return new FavBankInfo(name, bank.getSlabRate(s), bank.getSlabRateString(s));
            }
        }
        return null;
    }

    /** Adds a row of the texts to the table. */
    private TableRow addRow(String... texts) {
        TableRow row = new TableRow(RupyaApp.getInstance());
        for (String text : texts) {
            TextView tv = new TextView(RupyaApp.getInstance());
            tv.setText(text);
            tv.setTextSize(16);
            tv.setPadding(0, 15, 0, 15);
            row.addView(tv);
        }
        mTable.addView(row);
        return row;
    }
}
