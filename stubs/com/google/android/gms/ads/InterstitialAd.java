// Stand-in for the ad service's full-screen ad, which can't be had here: no ad ever loads, so
// isLoaded() stays false and the listener hears that the load failed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	/** The code of a load that found no ad to show. */
	private static final int NO_FILL = 3;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
