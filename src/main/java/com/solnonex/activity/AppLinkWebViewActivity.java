/*
 * Shows the page at the intent's linkUrl extra in a WebView, with the bankName extra as the action
 * bar title. The layout's back button steps through the web view's own history, while the action
 * bar's up arrow closes the activity.
 */
package com.solnonex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnonex.R;

/**
 * A bank's page: the extra linkUrl in a web view, titled with the extra bankName.
 */
public class AppLinkWebViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_webview);

		getSupportActionBar().setTitle(getIntent().getStringExtra("bankName"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Final so that the back button's listener below can reach the same web view.
		final WebView webView = (WebView)findViewById(R.id.webview);
		// links stay inside the web view
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is switched on before the load, so scripts on the first page already run.
		webView.loadUrl(getIntent().getStringExtra("linkUrl"));

		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// This steps back inside the web view's history only, so the activity stays open.
				webView.goBack();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow enabled above arrives as android.R.id.home, and finishing returns to the
		// screen that started this page.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
