package com.solnonex.adapter;

import com.solnonex.RupyaApp;

/**
 * The bank tab: the web page of TrendsFragment's form, on the banks page.
 */
public class BankFragment extends TrendsFragment {

	@Override
	public void update_url() {
		RupyaApp application = RupyaApp.getInstance();
		url = new String(
				"http://www.vendor.example/apps/IND/" + application.getCurrencyStr() + "/html_pages/banks.php?PhoneID="
						+ RupyaApp.id(application) + "&&AppVersion=" + application.getVersionString() + "au");
	}
}
