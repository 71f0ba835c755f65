// Stand-in for the Chartboost ads SDK: logs each lifecycle call; no ad is ever on screen.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	static final String TAG = "Chartboost";

	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	/** False: no ad is showing, so the back press is not taken. */
	public static boolean onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
		return false;
	}
}
