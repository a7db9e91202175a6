// Stand-in for the StartApp SDK's set-up call: nothing is set up, nothing goes to a network.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
