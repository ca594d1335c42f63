/*
 * Builds a table of bank exchange-rate slabs from data held by the RupyaApp singleton, and
 * rebuilds it from scratch each time the fragment resumes. onCreateView binds the header views and
 * the table. onResume clears the table, reloads the XML through XMLfunctions and calls
 * loadBankNumber, which copies bank info and the forex summary into fields and hands off to
 * addBanksToView. That method fills the summary header, then appends rows in a fixed order: the lv
 * bank block, the app-link banks, the remaining banks and a rolling ad placed among them. It ends
 * with the last-updated or error text. Taps on bank rows open AppLinkWebViewActivity with a link
 * and bank name, and the ad opens its link through any app that can handle it.
 */
package com.solnonex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnonex.R;
import com.solnonex.RupyaApp;
import com.solnonex.activity.AppLinkWebViewActivity;
import com.solnonex.utils.BankInfo;
import com.solnonex.utils.Constants;
import com.solnonex.utils.RollingAdInfo;
import com.solnonex.utils.XMLfunctions;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener so the rows of the lv bank block can use the fragment itself as their
 * listener; app-link rows get their own anonymous listeners instead.
 */
public class ExchangeRatesFragment extends Fragment implements View.OnClickListener {
    /**
     * Application context set in onCreate; every view and typeface built at runtime uses it, so it
     * must be set before onResume runs.
     */
    private Context mContext;
    private TableLayout mTable;
    /**
     * Bank data for the current build, refilled in loadBankNumber; only indices below numBanks are
     * read, and numBanks must not exceed Constants.MAX_BANKS, the array's size.
     */
    private BankInfo[] banks = new BankInfo[Constants.MAX_BANKS];
    /**
     * Holds references to the same BankInfo objects found in banks, so setters applied through
     * this array are also seen through banks; entries at or past numAppLinkBanks may be left from
     * an earlier build and are never read.
     */
    private BankInfo[] appLinkBanks = new BankInfo[Constants.MAX_BANKS];
    /**
     * Stays -1 until loadBankNumber runs; loops bounded by it do nothing while it is negative.
     */
    private int numBanks = -1;

    /**
     * Filled from RupyaApp in loadBankNumber; addBanksToView compares all three by reference
     * against the empty literal to decide whether to fill the summary header.
     */
    private String forex_rate = "";
    private String delta_forex_value = "";
    private String delta_forex_pct = "";
    /**
     * Prefixed directly to every slab bound; loadBankNumber overwrites it before any row uses it.
     */
    protected String symbol = "$";

    /**
     * Summary header views bound in onCreateView and written by addBanksToView, so binding must
     * happen before onResume.
     */
    TextView mMainExchange, mTypeExchange, mRate, mLastUpdate, mRupeeSymbol;

    /**
     * Shows the up or down arrow chosen from the sign of delta.
     */
    ImageView mState;


    /**
     * Background behind the arrow, tinted translucent white or translucent red to match it.
     */
    LinearLayout up_layout;


    /**
     * Converts dp to whole pixels with the application's display density, adding 0.5 before the
     * int cast to round to nearest. At density 2.0, 15 dp gives 15*2+0.5 = 30.5, which becomes 30;
     * at density 1.5 it gives 22.5+0.5 = 23.0, so 23.
     */
    protected static int getDINumber(float pixValue) {
        float scale = RupyaApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pixValue * scale + 0.5f);
    }

    /**
     * Stores the application instance, not the hosting activity, as the context for every view
     * built later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = RupyaApp.getInstance();

    }

    /**
     * Rebuilds the whole table each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Needed because addBanksToView only appends; without clearing, each resume would add
        // another full copy of every row below the last.
        mTable.removeAllViews();
        // Runs before loadBankNumber, which reads all of its values back from RupyaApp.
        XMLfunctions.loadXml(getResources());
        loadBankNumber();
    }

    /**
     * Inflates the layout and keeps the table and header views in fields; onResume and
     * addBanksToView depend on them, which holds because the framework creates the view before
     * resuming the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);

        mTable = (TableLayout) view.findViewById(R.id.table_layout);
        // Stretching is then enabled for column 3 alone in addBanksToView.
        mTable.setStretchAllColumns(false);

        mRupeeSymbol = (TextView) view.findViewById(R.id.symbol);
        mMainExchange = (TextView) view.findViewById(R.id.main_exchange);
        mTypeExchange = (TextView) view.findViewById(R.id.type_exchange);
        mRate = (TextView) view.findViewById(R.id.rate);
        mLastUpdate = (TextView) view.findViewById(R.id.update_date);
        mState = (ImageView) view.findViewById(R.id.state);

        up_layout = (LinearLayout) view.findViewById(R.id.up_layout);

        return view;
    }

    /**
     * Copies the current snapshot from RupyaApp into fields, maps the currency type to a code, and
     * passes the remaining state to addBanksToView as arguments.
     */
    private void loadBankNumber() {
        RupyaApp exchange = RupyaApp.getInstance();

        // Get number of banks displayed
        numBanks = exchange.getNumBanks();
        symbol = exchange.getCurrencySymbol();

        // Gets bank infos
        for (int i = 0; i < numBanks; i++) {
            // Each call wraps the RupyaApp entry in a new BankInfo, so objects from the previous
            // build are replaced rather than reused.
            banks[i] = new BankInfo(exchange.getBankInfo(i));
        } // Sets values for forex rate info
        forex_rate = exchange.getForexRate();
        delta_forex_value = exchange.getDeltaValue();
        delta_forex_pct = exchange.getDeltaPercent();

        String currencyText = null;
        // Maps type 0 to three spaces and types 1 to 8 to ISO currency codes; the header later
        // reads as the code followed by " / INR", so type 6 shows "USD / INR".
        switch (exchange.getCurrencyType()) {
            case 0:
                currencyText = "   ";
                break;
            case 1:
                currencyText = "AUD";
                break;
            case 2:
                currencyText = "CAD";
                break;
            case 3:
                currencyText = "EUR";
                break;
            case 4:
                currencyText = "GBP";
                break;
            case 5:
                currencyText = "SGD";
                break;
            case 6:
                currencyText = "USD";
                break;
            case 7:
                currencyText = "AED";
                break;
            case 8:
                currencyText = "HKD";
                break;
        }

        // Update time, error flag and delta travel as arguments; everything else addBanksToView
        // uses comes from fields or straight from RupyaApp.
        addBanksToView(mTable, exchange.getLastUpdatedTime(), exchange.getError(), exchange.getDelta(), currencyText);
    }

    /**
     * The lint suppression covers the literal ids 10, 11 and 12 given to views in each slab row.
     * RelativeLayout resolves rule ids among children of the same parent, and each slab row has
     * its own RelativeLayout, so reusing these ids across rows keeps each row's layout separate.
     */
    @SuppressLint("ResourceType")
    private void addBanksToView(TableLayout t, Date last_updated, boolean error, int delta, String currencyText) {

        // 15 dp sizes reused for rate padding and for the height of the spacer TextViews added
        // after each block.
        int paddingtop = getDINumber(15);
        int paddingright = getDINumber(15);
        int height15 = getDINumber(15);

        // #FFFFFFFF and the later #FFFFFF parse to the same opaque white, since Color.parseColor
        // treats a six-digit value as fully opaque.
        int white = Color.parseColor("#FFFFFFFF");
        int navy_blue = Color.parseColor("#354e68");
        int subtle_gray = Color.parseColor("#a6b2bd");
        int gray = Color.parseColor("#646464");
        int black = Color.parseColor("#000000");
        int red = Color.parseColor("#bf0016");
        int green = Color.parseColor("#18c485");
        int white_FFF = Color.parseColor("#FFFFFF");
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // In eight-digit values the first pair is alpha: 0xAA is about two-thirds opaque red and
        // 0x33 about one-fifth opaque white, both used behind the arrow.
        int redTrns = Color.parseColor("#AAFF0000");
        int whiteTrns = Color.parseColor("#33FFFFFF");


        t.setColumnStretchable(3, true);

        // The empty branch leaves the header views as they were when all three forex strings are
        // still the same empty literal the fields started with.
        if (forex_rate == "" && delta_forex_value == "" && delta_forex_pct == "") {
        } else {
            // For example currency type 3 gives "EUR / INR".
            mTypeExchange.setText(currencyText + " / INR");

            // Zero counts as up here, while the slab rate colour below treats zero as neither, so
            // delta 0 shows an up arrow beside black rates.
            if (delta >= 0) {
                mState.setImageResource(R.drawable.up_arrow);
                up_layout.setBackgroundColor(whiteTrns);
            } else {
                mState.setImageResource(R.drawable.down_arrow);
                up_layout.setBackgroundColor(redTrns);
            }

            mRate.setText(delta_forex_pct + "%");

            // Draws the single character "L" in the font loaded from the app assets; the same
            // pairing marks each slab rate later.
            Typeface rupeeTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
            mRupeeSymbol.setTypeface(rupeeTypeface);
            mRupeeSymbol.setText("L");

            // Concatenation with an empty string shows forex_rate as is, or the text "null" if it
            // is null.
            mMainExchange.setText("" + forex_rate);
        }

        // Displays AppLinkedBanks
        RupyaApp exchange = RupyaApp.getInstance();
        // Width of the dash between slab bounds, so lower bound (80 dp), dash (70 dp) and upper
        // bound sit at fixed positions in every slab row.
        int column_0_width = getDINumber(70);
        // Right padding of the lower-bound text; getDINumber(0) is always 0.
        int column_0_padding = getDINumber(0);

        // The lv block needs name, link and tag string all non-null; even then, its rows appear
        // only if a bank with that name is in banks, while the spacer at the end is added either
        // way.
        if (exchange.getlvBankName() == null || exchange.getlvLink() == null || exchange.getlvTagString() == null) {
            // Nothing to show without a complete featured bank
        } else {

            // tr becomes the green top row with the bank name; tr_header becomes the green bottom
            // row with the tag string, added only after all slab rows so it closes the block.
            TableRow tr = new TableRow(mContext);
            TableRow tr_header = new TableRow(mContext);
            // Finds the bank in the list of banks
            int index = -1;
            for (int a = 0; a < numBanks; a++) {
                // Exact string equality on the name; the first matching bank wins.
                if (banks[a].getName().equals(exchange.getlvBankName())) {
                    index = a;
                    break;
                } // if statement
            } //For loop

            // Adds bank to the view if it exists in the list
            if (index != -1) {
                // Rows are attached to t before their children are filled; the order of attaching,
                // not of filling, decides where a row appears.
                t.addView(tr);
                // Uses the fragment's own onClick, which reads the lv link when tapped rather than
                // when the row was built.
                tr.setOnClickListener(this);
                tr.setPadding(getDINumber(15), 0, getDINumber(15), 0);
                final RelativeLayout tr_linear_head = new RelativeLayout(mContext);
                TableRow.LayoutParams params_head = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                // Span 7, weight 1 and MATCH_PARENT make the single RelativeLayout cell span seven
                // table columns and take the row's width.
                params_head.span = 7;
                params_head.weight = 1;
                tr_linear_head.setLayoutParams(params_head);
                tr_linear_head.setBackgroundResource(R.drawable.round_green_up);
                tr.addView(tr_linear_head);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                final TextView tv = new TextView(mContext);
                tv.setLayoutParams(param);
                tv.setText(exchange.getlvBankName());
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding(getDINumber(20), getDINumber(15), getDINumber(15), getDINumber(15));
                tv.setTextSize(16);

                tv.setTextColor(white_FFF);
                tr_linear_head.addView(tv);

                // The arrow box is 50 dp wide (30 + 20) and 30 dp high; the 15 dp right padding
                // insets the image from the row's right side.
                RelativeLayout.LayoutParams param_arrow = new RelativeLayout.LayoutParams(getDINumber(30) + getDINumber(20), getDINumber(30));
                param_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
                final ImageView tr_arrow = new ImageView(mContext);
                tr_arrow.setImageResource(R.drawable.click_here);
                tr_arrow.setLayoutParams(param_arrow);
                tr_arrow.setBackgroundDrawable(null);
                tr_arrow.setPadding(0, 0, getDINumber(15), 0);
                tr_linear_head.addView(tr_arrow);
                // One row per slab of the matched bank; a bank with no slabs gets only the top and
                // bottom rows.
                for (int b = 0; b < banks[index].getNumOfSlabs(); b++) {

                    TableRow tr_row = new TableRow(mContext);
                    tr_row.setPadding(getDINumber(15), 0, getDINumber(15), 0);
                    t.addView(tr_row);
                    tr_row.setOnClickListener(this);


                    RelativeLayout linear1 = new RelativeLayout(mContext);

                    TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    params1.span = 7;
                    params1.weight = 1;
                    linear1.setLayoutParams(params1);
                    // Slab rows in the lv and app-link blocks use a flat white background between
                    // their header rows.
                    linear1.setBackgroundColor(white);
                    tr_row.addView(linear1);


                    final TextView tr_slab_lower = new TextView(RupyaApp.getInstance());
                    final TextView tr_slab_upper = new TextView(RupyaApp.getInstance());
                    final TextView tr_slab_dash = new TextView(RupyaApp.getInstance());

                    // The symbol is joined directly before each bound with no space between them.
                    tr_slab_lower.setText(symbol + banks[index].getSlabLower(b));
                    tr_slab_lower.setTextColor(navy_blue);
                    tr_slab_lower.setTypeface(bold);
                    tr_slab_lower.setTextSize(16);
                    tr_slab_lower.setWidth(getDINumber(80));
                    // Ids chain the row: the dash sits right of 10, the upper bound right of 11,
                    // and the "L" mark left of 12, the right-aligned rate.
                    tr_slab_lower.setId(10);
                    tr_slab_lower.setPadding(getDINumber(20), getDINumber(15), column_0_padding, getDINumber(15));

                    RelativeLayout.LayoutParams dash_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    dash_param.addRule(RelativeLayout.RIGHT_OF, 10);
                    dash_param.addRule(RelativeLayout.CENTER_VERTICAL);

                    tr_slab_dash.setText("-");
                    tr_slab_dash.setLayoutParams(dash_param);
                    tr_slab_dash.setId(11);
                    tr_slab_dash.setWidth(column_0_width);
                    tr_slab_dash.setGravity(Gravity.CENTER);
                    tr_slab_dash.setTextColor(subtle_gray);
                    tr_slab_dash.setTextSize(16);
                    tr_slab_dash.setTypeface(bold);

                    tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));

                    RelativeLayout.LayoutParams upper_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    upper_param.addRule(RelativeLayout.RIGHT_OF, 11);
                    upper_param.addRule(RelativeLayout.CENTER_VERTICAL);

                    tr_slab_upper.setText(symbol + banks[index].getSlabUpper(b));
                    tr_slab_upper.setLayoutParams(upper_param);
                    tr_slab_upper.setTextColor(navy_blue);
                    tr_slab_upper.setTypeface(bold);
                    tr_slab_upper.setTextSize(16);

                    tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));

                    linear1.addView(tr_slab_lower);
                    linear1.addView(tr_slab_dash);
                    linear1.addView(tr_slab_upper);

                    // Rate colour follows the sign of delta: green above zero, red below, black at
                    // exactly zero. Delta is one value per build, so every slab row in the table
                    // shares this colour.
                    int color;
                    if (delta > 0) {
                        color = green;
                    } else if (delta < 0) {
                        color = red;
                    } else {
                        color = black;
                    }

                    RelativeLayout.LayoutParams slab_rate_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    slab_rate_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    slab_rate_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    final TextView tr_slab_rate = new TextView(mContext);
                    tr_slab_rate.setText(banks[index].getSlabRateString(b) + " ");
                    tr_slab_rate.setLayoutParams(slab_rate_param);
                    tr_slab_rate.setId(12);
                    tr_slab_rate.setTextSize(16);
                    tr_slab_rate.setTextColor(color);
                    // Bottom padding uses paddingright, which equals paddingtop at 15 dp, so top,
                    // right and bottom padding match.
                    tr_slab_rate.setPadding(0, paddingtop, paddingright, paddingright);
                    tr_slab_rate.setTypeface(bold);
                    tr_slab_rate.setGravity(Gravity.RIGHT);
                    linear1.addView(tr_slab_rate);

                    // A typeface is loaded from assets for each slab row; the mark sits just left
                    // of the rate and shares its colour.
                    Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
                    RelativeLayout.LayoutParams rate_flag_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rate_flag_param.addRule(RelativeLayout.LEFT_OF, 12);
                    rate_flag_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    final TextView tr_slab_rate_flag = new TextView(mContext);
                    tr_slab_rate_flag.setText("L");
                    tr_slab_rate_flag.setLayoutParams(rate_flag_param);
                    tr_slab_rate_flag.setTypeface(tf);
                    tr_slab_rate_flag.setTextColor(color);
                    tr_slab_rate_flag.setGravity(Gravity.CENTER);
                    tr_slab_rate_flag.setTextSize(16);
                    tr_slab_rate_flag.setPadding(0, paddingtop, 0, paddingright);
                    linear1.addView(tr_slab_rate_flag);

                } // For loop

                // Built like the top row but with the tag string and round_green_down; adding it
                // to t only here places it after all slab rows.
                tr_header.setPadding(getDINumber(15), 0, getDINumber(15), 0);
                final RelativeLayout tr_linear_tag = new RelativeLayout(mContext);
                TableRow.LayoutParams params_tag = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params_tag.span = 7;
                params_tag.weight = 1;
                tr_linear_tag.setLayoutParams(params_tag);
                tr_linear_tag.setBackgroundResource(R.drawable.round_green_down);
                tr_header.addView(tr_linear_tag);

                RelativeLayout.LayoutParams param_tag = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param_tag.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param_tag.addRule(RelativeLayout.CENTER_VERTICAL);
                final TextView tv_tag = new TextView(mContext);

                tv_tag.setLayoutParams(param_tag);
                tv_tag.setText(exchange.getlvTagString());
                tv_tag.setTypeface(Typeface.DEFAULT_BOLD);
                tv_tag.setTextSize(16);
                tv_tag.setPadding(getDINumber(20), getDINumber(15), getDINumber(15), getDINumber(15));
                tv_tag.setTextColor(white_FFF);
                tr_linear_tag.addView(tv_tag);

                RelativeLayout.LayoutParams param_tag_arrow = new RelativeLayout.LayoutParams(getDINumber(30) + getDINumber(20), getDINumber(30));
                param_tag_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param_tag_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
                final ImageView tr_arrow_tag = new ImageView(mContext);
                tr_arrow_tag.setImageResource(R.drawable.click_here);
                tr_arrow_tag.setLayoutParams(param_tag_arrow);
                tr_arrow_tag.setBackgroundDrawable(null);
                tr_arrow_tag.setPadding(0, 0, getDINumber(15), 0);
                tr_linear_tag.addView(tr_arrow_tag);

                t.addView(tr_header);

                // Same click target as the top and slab rows, so any row of the lv block opens the
                // lv link.
                tr_header.setOnClickListener(this);
            }
            // 15 dp spacer after the lv block, added whenever the three lv values are non-null,
            // even if no matching bank was found.
            TextView tv = new TextView(mContext);
            tv.setHeight(height15);
            t.addView(tv);
        }

        // Finds AppLinkedBanks
        int numAppLinkBankNames = 0;
        // Counts names up to the first null entry and ignores any after it, so the array acts as
        // null-terminated; three names followed by null give 3.
        for (int p = 0; p < exchange.getAppLinkBankNames().length; p++) {

            if (exchange.getAppLinkBankNames()[p] != null)
                ++numAppLinkBankNames;
            else
                break;
        }
        Log.e("----SASI size ", Integer.toString(numAppLinkBankNames));

        int numAppLinkBanks = 0;
        // For each app-link name in array order, every bank with an equal name is appended, so a
        // name matching two banks adds both and a name matching none adds nothing. Display order,
        // name and link come from the entries at the same index a in RupyaApp's parallel arrays.
        for (int a = 0; a < numAppLinkBankNames; a++) {
            if (exchange.getAppLinkBankNames()[a] != null) {
                Log.e("----Trying bankname----", exchange.getAppLinkBankNames()[a]);
                for (int b = 0; b < numBanks; b++) {
                    if (exchange.getAppLinkBankNames()[a].equals(banks[b].getName())) {
                        // Stores the banks entry itself, so the three setters below also change
                        // the object the company loop later reads from banks.
                        appLinkBanks[numAppLinkBanks] = banks[b];
                        appLinkBanks[numAppLinkBanks].setDisplayOrder(exchange.getDisplayOrders()[a]);
                        appLinkBanks[numAppLinkBanks].setName(exchange.getAppLinkBankNames()[a]);
                        appLinkBanks[numAppLinkBanks].setLinkUrl(exchange.getAppLinkBankLinks()[a]);
                        Log.e("----bankname----", exchange.getAppLinkBankNames()[a]);

                        // Must stay below Constants.MAX_BANKS, the size of appLinkBanks.
                        numAppLinkBanks++;
                    }
                }
            }
        }

        // The ad's position counts bank blocks from zero, across app-link banks and then company
        // banks together, and the ad goes just before the block at that position.
        RollingAdInfo rollingAdInfo = exchange.getRollingAdInfo();
        // Set once either loop places the ad, so the fallback after both loops does not add it a
        // second time.
        boolean hasAdbeenShown = false;

        // Print AppLinkedBanks to the view
        for (int i = 0; i < numAppLinkBanks; i++) {
            // Position i means before the i-th app-link bank, so position 0 puts the ad above the
            // first one; an empty name or link keeps the ad out everywhere.
            if (rollingAdInfo.getPosition() == i && !rollingAdInfo.getName().equals("") && !rollingAdInfo.getLink().equals("")) {

                addRollingAd(this, t, rollingAdInfo);

                TextView tv = new TextView(mContext);
                tv.setHeight(height15);
                t.addView(tv);
                hasAdbeenShown = true;
            }

            // Captured as final so each row's listeners open this bank's own link and name, not
            // those of the bank the loop reaches last.
            final BankInfo bankinfo = appLinkBanks[i];
            TableRow tr_header = new TableRow(mContext);
            t.addView(tr_header);
            // Reads the link when tapped; an empty link makes the tap do nothing. The bank's slab
            // rows get identical behaviour below.
            tr_header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String linkUrl = bankinfo.getLinkUrl();
                    String bankName = bankinfo.getName();
                    if (!linkUrl.equals("")) {

                        // Sends the link and name as the linkUrl and bankName extras, the same
                        // extras the fragment's own onClick sends for the lv block.
                        Intent intent = new Intent(getActivity(), AppLinkWebViewActivity.class);
                        intent.putExtra("linkUrl", linkUrl);
                        intent.putExtra("bankName", bankName);
                        startActivity(intent);
                    }

                }
            });
            tr_header.setPadding(getDINumber(15), 0, getDINumber(15), 0);
            RelativeLayout tr_linear_head = new RelativeLayout(mContext);
            TableRow.LayoutParams params_head = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            params_head.span = 7;
            params_head.weight = 1;
            tr_linear_head.setLayoutParams(params_head);
            // App-link headers use round_cyan_up, and their slab rows end without a closing row,
            // unlike the lv block.
            tr_linear_head.setBackgroundResource(R.drawable.round_cyan_up);
            tr_header.addView(tr_linear_head);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            final TextView tv = new TextView(mContext);
            tv.setLayoutParams(param);
            tv.setText(appLinkBanks[i].getName());
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setPadding(getDINumber(20), getDINumber(15), getDINumber(15), getDINumber(15));
            tv.setTextSize(16);
            tv.setTextColor(white_FFF);
            tr_linear_head.addView(tv);

            RelativeLayout.LayoutParams param_arrow = new RelativeLayout.LayoutParams(getDINumber(30) + getDINumber(20), getDINumber(30));
            param_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
            final ImageView tr_arrow = new ImageView(mContext);
            tr_arrow.setImageResource(R.drawable.click_here);
            tr_arrow.setLayoutParams(param_arrow);
            tr_arrow.setBackgroundDrawable(null);
            tr_arrow.setPadding(0, 0, getDINumber(15), 0);
            tr_linear_head.addView(tr_arrow);

            // Same slab layout as the lv block: lower bound, dash and upper bound from the left,
            // then the right-aligned rate with its mark just left of it.
            for (int b = 0; b < appLinkBanks[i].getNumOfSlabs(); b++) {

                TableRow tr_row = new TableRow(mContext);
                tr_row.setPadding(getDINumber(15), 0, getDINumber(15), 0);
                t.addView(tr_row);
                tr_row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String linkUrl = bankinfo.getLinkUrl();
                        String bankName = bankinfo.getName();

                        if (!linkUrl.equals("")) {

                            Intent intent = new Intent(getActivity(), AppLinkWebViewActivity.class);
                            intent.putExtra("linkUrl", linkUrl);
                            intent.putExtra("bankName", bankName);
                            startActivity(intent);
                        }

                    }
                });

                RelativeLayout linear1 = new RelativeLayout(mContext);

                TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params1.span = 7;
                params1.weight = 1;
                linear1.setLayoutParams(params1);
                linear1.setBackgroundColor(white);
                tr_row.addView(linear1);

                TextView tr_slab_lower = new TextView(RupyaApp.getInstance());
                TextView tr_slab_upper = new TextView(RupyaApp.getInstance());

                TextView tr_slab_dash = new TextView(RupyaApp.getInstance());

                tr_slab_lower.setText(symbol + appLinkBanks[i].getSlabLower(b));
                tr_slab_lower.setTextColor(navy_blue);
                tr_slab_lower.setTypeface(bold);
                tr_slab_lower.setTextSize(16);
                tr_slab_lower.setWidth(getDINumber(80));
                tr_slab_lower.setId(10);
                tr_slab_lower.setPadding(getDINumber(20), getDINumber(15), column_0_padding, getDINumber(15));

                RelativeLayout.LayoutParams dash_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                dash_param.addRule(RelativeLayout.RIGHT_OF, 10);
                dash_param.addRule(RelativeLayout.CENTER_VERTICAL);
                tr_slab_dash.setText("-");
                tr_slab_dash.setLayoutParams(dash_param);
                tr_slab_dash.setId(11);
                tr_slab_dash.setWidth(column_0_width);
                tr_slab_dash.setGravity(Gravity.CENTER);
                tr_slab_dash.setTextColor(subtle_gray);
                tr_slab_dash.setTextSize(16);
                tr_slab_dash.setTypeface(bold);

                tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));
                RelativeLayout.LayoutParams upper_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                upper_param.addRule(RelativeLayout.RIGHT_OF, 11);
                upper_param.addRule(RelativeLayout.CENTER_VERTICAL);

                tr_slab_upper.setText(symbol + appLinkBanks[i].getSlabUpper(b));
                tr_slab_upper.setLayoutParams(upper_param);
                tr_slab_upper.setTextColor(navy_blue);
                tr_slab_upper.setTypeface(bold);
                tr_slab_upper.setTextSize(16);
                tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));

                linear1.addView(tr_slab_lower);
                linear1.addView(tr_slab_dash);
                linear1.addView(tr_slab_upper);

                int color;
                if (delta > 0) {
                    color = green;
                } else if (delta < 0) {
                    color = red;
                } else {
                    color = black;
                }
                RelativeLayout.LayoutParams slab_rate_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                slab_rate_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                slab_rate_param.addRule(RelativeLayout.CENTER_VERTICAL);
                final TextView tr_slab_rate = new TextView(mContext);

                tr_slab_rate.setText(appLinkBanks[i].getSlabRateString(b) + " ");
                tr_slab_rate.setLayoutParams(slab_rate_param);
                tr_slab_rate.setId(12);

                tr_slab_rate.setTextSize(16);
                tr_slab_rate.setTextColor(color);
                tr_slab_rate.setPadding(0, paddingtop, paddingright, paddingright);
                tr_slab_rate.setTypeface(bold);
                tr_slab_rate.setGravity(Gravity.RIGHT);
                linear1.addView(tr_slab_rate);

                Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
                RelativeLayout.LayoutParams rate_flag_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rate_flag_param.addRule(RelativeLayout.LEFT_OF, 12);
                rate_flag_param.addRule(RelativeLayout.CENTER_VERTICAL);
                final TextView tr_slab_rate_flag = new TextView(mContext);
                tr_slab_rate_flag.setText("L");
                tr_slab_rate_flag.setLayoutParams(rate_flag_param);
                tr_slab_rate_flag.setTypeface(tf);
                tr_slab_rate_flag.setTextColor(color);
                tr_slab_rate_flag.setGravity(Gravity.CENTER);
                tr_slab_rate_flag.setTextSize(16);

                tr_slab_rate_flag.setPadding(0, paddingtop, 0, paddingright);
                linear1.addView(tr_slab_rate_flag);
            }
            // 15 dp spacer after each app-link bank.
            TextView tv1 = new TextView(mContext);
            tv1.setHeight(height15);
            t.addView(tv1);
        }

        // Print CompanyLinkedBanks to the view
        int companybanksprinted = 0;
        // Shows banks with display order zero or below whose name differs from the lv bank name,
        // so the lv bank is not drawn twice; if the lv name is null, equals returns false and no
        // bank is left out on that ground.
        for (int i = 0; i < numBanks; i++) {

            if (banks[i].getDisplayOrder() <= 0 && !banks[i].getName().equals(exchange.getlvBankName())) {
                // Continues the count from the app-link loop: with 2 app-link banks and position
                // 3, the ad lands before the second company bank, when companybanksprinted is 1.
                // Values tested here start at numAppLinkBanks while the app-link loop tests only
                // values below it, so for a fixed position the two loops place the ad at most
                // once.
                if (rollingAdInfo.getPosition() == companybanksprinted + numAppLinkBanks && !rollingAdInfo.getName().equals("") && !rollingAdInfo.getLink().equals("")) {

                    addRollingAd(this, t, rollingAdInfo);

                    TextView tv = new TextView(mContext);
                    tv.setHeight(height15);
                    t.addView(tv);
                    hasAdbeenShown = true;
                }
                // Incremented after the ad check, so it counts banks already drawn before this
                // one.
                companybanksprinted += 1;
                TableRow tr_header = new TableRow(mContext);
                tr_header.setPadding(getDINumber(15), 0, getDINumber(15), 0);

                final TextView tv = new TextView(mContext);
                TableRow.LayoutParams params_header = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params_header.weight = 1;
                // Company headers span 5 columns, not the 7 used elsewhere, and are a plain
                // TextView with gray text on round_white_up.
                params_header.span = 5;
                tv.setLayoutParams(params_header);
                tv.setText(banks[i].getName());
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(16);
                tv.setTextColor(gray);
                tv.setPadding(getDINumber(20), getDINumber(15), getDINumber(15), getDINumber(15));
                tv.setBackgroundResource(R.drawable.round_white_up);
                tr_header.addView(tv);
                t.addView(tr_header);
                //Line separator
                View v = new View(RupyaApp.getInstance());
                v.setBackgroundColor(0xFFAAAAAA);
                // Height 1 is raw pixels, not passed through getDINumber, so the separator stays
                // one pixel thick at every density.
                t.addView(v, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1
                ));

                // Company slab rows get no click listener, so only the lv and app-link blocks
                // respond to taps.
                for (int b = 0; b < banks[i].getNumOfSlabs(); b++) {

                    TableRow tr_row = new TableRow(mContext);
                    tr_row.setPadding(getDINumber(15), 0, getDINumber(15), 0);
                    t.addView(tr_row);

                    RelativeLayout linear1 = new RelativeLayout(mContext);

                    TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    params1.span = 7;
                    params1.weight = 1;
                    linear1.setLayoutParams(params1);
                    // The background is set at the end of the iteration, once it is known whether
                    // this is the last slab.
                    tr_row.addView(linear1);

                    TextView tr_slab_lower = new TextView(RupyaApp.getInstance());
                    TextView tr_slab_upper = new TextView(RupyaApp.getInstance());
                    TextView tr_slab_dash = new TextView(RupyaApp.getInstance());

                    tr_slab_lower.setText(symbol + banks[i].getSlabLower(b));
                    tr_slab_lower.setTextColor(navy_blue);
                    tr_slab_lower.setTypeface(bold);
                    tr_slab_lower.setTextSize(16);
                    tr_slab_lower.setWidth(getDINumber(80));
                    tr_slab_lower.setId(10);
                    tr_slab_lower.setPadding(getDINumber(20), getDINumber(15), column_0_padding, getDINumber(15));

                    RelativeLayout.LayoutParams dash_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    dash_param.addRule(RelativeLayout.RIGHT_OF, 10);
                    dash_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    tr_slab_dash.setText("-");
                    tr_slab_dash.setLayoutParams(dash_param);
                    tr_slab_dash.setId(11);
                    tr_slab_dash.setWidth(column_0_width);
                    tr_slab_dash.setGravity(Gravity.CENTER);
                    tr_slab_dash.setTextColor(subtle_gray);
                    tr_slab_dash.setTextSize(16);
                    tr_slab_dash.setTypeface(bold);
                    tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));
                    RelativeLayout.LayoutParams upper_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    upper_param.addRule(RelativeLayout.RIGHT_OF, 11);
                    upper_param.addRule(RelativeLayout.CENTER_VERTICAL);

                    tr_slab_upper.setText(symbol + banks[i].getSlabUpper(b));
                    tr_slab_upper.setLayoutParams(upper_param);
                    tr_slab_upper.setTextColor(navy_blue);
                    tr_slab_upper.setTypeface(bold);
                    tr_slab_upper.setTextSize(16);

                    tr_slab_dash.setPadding(0, getDINumber(15), 0, getDINumber(15));

                    linear1.addView(tr_slab_lower);
                    linear1.addView(tr_slab_dash);
                    linear1.addView(tr_slab_upper);

                    int color;
                    if (delta > 0) {
                        color = green;
                    } else if (delta < 0) {
                        color = red;
                    } else {
                        color = black;
                    }

                    RelativeLayout.LayoutParams slab_rate_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    slab_rate_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    slab_rate_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    final TextView tr_slab_rate = new TextView(mContext);

                    tr_slab_rate.setText(banks[i].getSlabRateString(b) + " ");
                    tr_slab_rate.setLayoutParams(slab_rate_param);
                    tr_slab_rate.setId(12);
                    tr_slab_rate.setTextSize(16);
                    tr_slab_rate.setTextColor(color);
                    tr_slab_rate.setPadding(0, paddingtop, paddingright, paddingright);
                    tr_slab_rate.setTypeface(bold);
                    tr_slab_rate.setGravity(Gravity.RIGHT);
                    linear1.addView(tr_slab_rate);

                    Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
                    RelativeLayout.LayoutParams rate_flag_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rate_flag_param.addRule(RelativeLayout.LEFT_OF, 12);
                    rate_flag_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    final TextView tr_slab_rate_flag = new TextView(mContext);
                    tr_slab_rate_flag.setText("L");
                    tr_slab_rate_flag.setLayoutParams(rate_flag_param);
                    tr_slab_rate_flag.setTypeface(tf);
                    tr_slab_rate_flag.setTextColor(color);
                    tr_slab_rate_flag.setGravity(Gravity.CENTER);
                    tr_slab_rate_flag.setTextSize(16);
                    tr_slab_rate_flag.setPadding(0, paddingtop, 0, paddingright);
                    linear1.addView(tr_slab_rate_flag);

                    // The last slab closes the block with round_white_down. Earlier slabs get
                    // white and a separator, which lands after this row because tr_row was already
                    // added to t. A one-slab bank has no separator under its slab, and a bank with
                    // no slabs ends after the header and its separator.
                    if (b == banks[i].getNumOfSlabs() - 1) {
                        linear1.setBackgroundResource(R.drawable.round_white_down);
                    } else {
                        linear1.setBackgroundColor(white);
                        //Line separator
                        View v2 = new View(mContext);
                        v2.setBackgroundColor(0xFFAAAAAA);
                        t.addView(v2, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1
                        ));
                    }

                } // For loop
                // 15 dp spacer after each company bank.
                TextView tv1 = new TextView(mContext);
                tv1.setHeight(height15);
                t.addView(tv1);

            }
        } // For loop

        // Displays a rollingAdInfo if it wasn't at the given position
        if (!hasAdbeenShown && !rollingAdInfo.getName().equals("") && !rollingAdInfo.getLink().equals("")) {

            // Covers a position past the last block, or any position when no bank is drawn; the ad
            // then sits after all banks.
            addRollingAd(this, t, rollingAdInfo);

            TextView tv = new TextView(mContext);
            tv.setHeight(height15);
            t.addView(tv);

        }

        if (last_updated != null) {
            // Pattern gives the abbreviated month, day, four-digit year and 12-hour time with
            // seconds and an AM/PM marker, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
            String currentDateandTime = sdf.format(last_updated);
            mLastUpdate.setText("Last Updated: " + currentDateandTime);
        }

        // Checks for errors
        if (error) {
            // Runs after the timestamp is set, so when error is true this message replaces it.
            mLastUpdate.setText("Error in Connection, Please try again later ..");
        }
    }

    /**
     * Adds the rolling ad to t: an image of the ad's height in dp, loaded from the ad folder, that
     * opens the ad's link. The exchange table and the favorites page show it this way.
     */
    static void addRollingAd(final Fragment fragment, ViewGroup t, final RollingAdInfo rollingAdInfo) {
        // The application instance builds the views and resolves the intent; the activity itself
        // is started through fragment.
        final Context mContext = RupyaApp.getInstance();
        // Creates a layout to hold the ad
        LinearLayout ad_layout = new LinearLayout(mContext);
        ad_layout.setOrientation(LinearLayout.VERTICAL);

        // Creates the image
        ImageView adImage = new ImageView(mContext);
        // Height is the ad's height in dp converted to pixels and width matches the parent; the
        // same params object, with 15 dp side margins, goes to both the wrapper and the image.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDINumber(rollingAdInfo.getHeight()));
        layoutParams.setMargins(getDINumber(15), 0, getDINumber(15), 0);

        ad_layout.setLayoutParams(layoutParams);
        ad_layout.addView(adImage, layoutParams);
        // Adds the linear layout which contains the image
        t.addView(ad_layout);

        // The ad name is joined directly to a fixed base address, with no encoding.
        String ad_url = "http://www.rates-portal.example/cads/" + rollingAdInfo.getName();
        // Picasso loads asynchronously; fit() waits until the image view has a size, and
        // centerInside() scales the picture to fit within it without cropping.
        Picasso.with(mContext)
                .load(ad_url)
                .fit()
                .centerInside()
                .into(adImage);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parses the ad link into an ACTION_VIEW intent and starts it only if some
                // activity can handle it; otherwise the tap does nothing rather than throwing
                // ActivityNotFoundException.
                Uri uri2 = Uri.parse(rollingAdInfo.getLink());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                if (intent2.resolveActivity(mContext.getPackageManager()) != null) {
                    fragment.startActivity(intent2);
                }
            }
        });
    }

    /**
     * Handles taps on rows of the lv block, reading the lv link and name from RupyaApp at tap
     * time; an empty link does nothing, and a non-empty one opens AppLinkWebViewActivity.
     */
    @Override
    public void onClick(View v) {

        RupyaApp exchange = RupyaApp.getInstance();
        String linkUrl = exchange.getlvLink();
        String bankName = exchange.getlvBankName();
        if (!linkUrl.equals("")) {

            Intent intent = new Intent(getActivity(), AppLinkWebViewActivity.class);
            intent.putExtra("linkUrl", linkUrl);
            intent.putExtra("bankName", bankName);
            startActivity(intent);
        }
    }
}
