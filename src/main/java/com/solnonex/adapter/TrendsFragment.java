/*
 * Shows a remote trends page in a web view, keeping ordinary links inside the view while sending
 * mailto links to an email chooser and tel links to the dialer. The view and its handlers are
 * built once in onCreateView. Each onResume recomputes the address with update_url and then loads
 * it, so the page reflects the app's current currency and version on every resume. The back button
 * walks the web view's own history.
 */
package com.solnonex.adapter;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solnonex.R;
import com.solnonex.RupyaApp;

public class TrendsFragment extends Fragment {
	private WebView mWebView;
	private ImageButton mBackButton;
	protected String url;
	
	public TrendsFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		mWebView = (WebView) rootView.findViewById(R.id.webview);
		// Every link is claimed by returning true, so the web view's default loading never runs
		// and the branches below choose the target.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					// MailTo.parse splits the link into recipient, subject and body; any part the
					// link lacks is simply left off the intent.
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					if (mt.getTo() != null) {
						i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
					}
					if (mt.getSubject() != null) {
						i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					}
					if (mt.getBody() != null) {
						i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					}
					startActivity(Intent.createChooser(i, "Email:"));

				} else if (url.startsWith("tel:")) {
					Uri number = Uri.parse(url);
					// The dialer opens with the number already entered; no call is placed without
					// the user.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
					startActivity(callIntent);

				} else {
					// any other link stays inside the web view
					mWebView.loadUrl(url);

				}
				return true;

			};

		});
		mWebView.getSettings().setJavaScriptEnabled(true);

		mBackButton = (ImageButton) rootView.findViewById(R.id.web_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWebView.goBack();
			}

		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		update_url();
		mWebView.loadUrl(url);
	}

	public void update_url() {
		RupyaApp application = RupyaApp.getInstance();
		// The query carries the id from RupyaApp.id and the version string with "au" appended, but
		// no market parameter; the address is rebuilt on each call, so it follows the current
		// currency string.
		url = new String(
				"http://www.vendor.example/apps/IND/" + application.getCurrencyStr() + "/html_pages/trends.php?PhoneID="
						+ RupyaApp.id(application) + "&&AppVersion=" + application.getVersionString() + "au");
	}
}
