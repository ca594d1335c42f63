// Stand-in for the analytics service, which can't be had here: plain, it sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void setUserId(String userId) {
	}

	public static void onEndSession(Context context) {
	}
}
