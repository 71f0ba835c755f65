/*
 * Hosts the game as the cocos2d-x activity and connects it to Android services. onCreate builds
 * the helper objects in dependency order, then reports the cache folder, version name and
 * instant-app flag to native code through CallFromJava. Native code calls back through the static
 * CallFromCPP overloads, which move onto the UI thread and reach the _JNICall overload matching
 * the argument shape, and that overload sends each call name to the matching helper. Lifecycle
 * callbacks are forwarded to the ads and billing helpers. Notification taps arrive as an intent
 * extra that is checked at create and on each new intent.
 */
package com.fenvarex.fglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.instantapps.InstantApps;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;

public class fgGame
	extends AppActivity
{
	/**
	 * Set in onCreate and read by the static CallFromCPP methods to reach the live activity, which
	 * they dereference directly, so it must be set before any native call arrives.
	 */
	public static fgGame Get;
	
	public static String TAG = "fgGame";
	
	/**
	 * Forwards to native only in debug builds, and since fgGenerated's debug flag returns false,
	 * this does nothing.
	 */
	public void Log(String Category, String line) { if (fgGenerated.BuildConfig_DEBUG()) { CallFromJava("log", Category + ":" + line); } }

	protected fgIAP _iap;
	protected fgAds _ads;
	protected fgNotifications _notifications;
	protected fgAppLovin _appLovin;
	protected fgKochava _kochava;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before the base setup so Get is already valid if native code calls back during
		// it.
		Get = this;
		super.onCreate(savedInstanceState);

		// USER_PORTRAIT exists only from API 18, so older devices fall back to the sensor-driven
		// portrait mode.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Created first because the billing helper takes it as a constructor argument.
		_appLovin = new fgAppLovin(this);
		_iap = 
            new fgIAPSpecific(this, _appLovin); 
		// Init does no billing setup, and the BillingManager is created only when native sends
		// iapinit with the item lists.
		_iap.Init();
		_ads = new fgAds(this);
		_notifications = new fgNotifications(this);
		_kochava = new fgKochava(this);

		// Handles a tap that launched the activity fresh, while taps that arrive while it runs
		// come through onNewIntent.
		_CheckFromNotification(getIntent());
		
		// mkdir returns false if the folder already exists, and native receives the absolute path
		// with a trailing slash.
		File cacheDirectory = new File(Get.getCacheDir(), "path/");
		cacheDirectory.mkdir();
        CallFromJava("cachedir", cacheDirectory.getAbsolutePath() + "/");
		
		CallFromJava("version_name", fgGenerated.BuildConfig_VERSION_NAME());
		
		// Sent to native as "1" or "0".
		CallFromJava("googleplay_instant", InstantApps.getPackageManagerCompat(this.getApplicationContext()).isInstantApp() ? "1" : "0");
	}

	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		_ads.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ads are torn down before billing, and Term then destroys the BillingManager and clears
		// it.
		_ads.onDestroy();
		_iap.Term();
	}
	
	void _CheckFromNotification(Intent intent)
	{
		String notification = intent.getStringExtra("notification");
		if (notification != null)
		{
			Log.d(TAG, "notification in intent: " + notification);
			
			CallFromJava("notificationorigin", notification);
			// Clears the extra from the intent returned by getIntent, which is the one onCreate
			// checks.
			getIntent().removeExtra("notification");
		}
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		
		_CheckFromNotification(intent);
    }
	
	@Override
	protected void onResume()
	{
 		super.onResume();
		_ads.onResume();
		_iap.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_ads.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		_ads.onStop();
	}
	@Override
	public void onBackPressed()
	{
 		// Chartboost returns true when it handled the press, so the default back behaviour runs
 		// only on false.
 		if (!_ads.onBackPressed())
			super.onBackPressed();
	}
	
	@Override
	protected void onLoadNativeLibraries() 
	{
		super.onLoadNativeLibraries();
	}

	public static native void CallFromJava(String call, String param);
	public static native void CallFromJava4(String call, String param1, String param2, String param3, String param4);
	/**
	 * May be called from any thread, and posts the call to the UI thread, where _JNICall runs it.
	 */
	public static void CallFromCPP(final String call, final String param) { Get.runOnUiThread(new Runnable() { @Override public void run() { Get._JNICall(call, param); } }); }
	/**
	 * The array is copied because the runnable runs later, so the call keeps the values it had at
	 * call time even if the caller reuses its array.
	 */
	public static void CallFromCPP(final String call, String[] params)  { final String[] param_copy = new String[params.length]; System.arraycopy(params, 0, param_copy, 0, params.length); Get.runOnUiThread(new Runnable() { @Override public void run() { Get._JNICall(call, param_copy); } }); }
	/**
	 * Uses the same pattern with three arrays, each copied separately, and serves iapinit, whose
	 * lists are non-consumables, consumables and subscriptions.
	 */
	public static void CallFromCPP(final String call, String[] params1, String[] params2, String[] params3)  { final String[] param1_copy = new String[params1.length]; System.arraycopy(params1, 0, param1_copy, 0, params1.length); final String[] param2_copy = new String[params2.length]; System.arraycopy(params2, 0, param2_copy, 0, params2.length); final String[] param3_copy = new String[params3.length]; System.arraycopy(params3, 0, param3_copy, 0, params3.length);  Get.runOnUiThread(new Runnable() { @Override public void run() { Get._JNICall(call, param1_copy, param2_copy, param3_copy); } }); }

	// forwards the activity result to the native side, with the current activity
	final static private native void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	/**
	 * Only iapinit takes three lists, and any other name is logged as unknown.
	 */
	void _JNICall(String call, final String[] param, final String[] param2, final String[] param3)
	{
		if (fgGenerated.BuildConfig_DEBUG())
			Log.d(TAG, "JNICall: " + call + " array:" + param.length + " array2:" + param2.length + " array3:" + param3.length);
		
		if (call.equals("iapinit")) {
			_iap.InitIAPs(param, param2, param3);
		}
		else
			Log.e(TAG, "(list,list)UNKNOWN CALL " + call);
	}
	
	void _JNICall(String call, final String[] param)
	{
		if (fgGenerated.BuildConfig_DEBUG())
			Log.d(TAG, "JNICall: " + call + " array:" + param.length);
		
		if (call.equals("notificationset"))
		{
			// Expects an id, a delay in seconds and a text, and a non-numeric delay makes parseInt
			// throw NumberFormatException.
			_notifications.Set(param[0], Integer.parseInt(param[1]), param[2]);
		}
		else if (call.equals("share"))
		{
			// Any array length other than 2 passes an empty second argument, so ["x"] and
			// ["x","y","z"] both pass "".
			fgShare.Share(Get, param[0], param.length == 2 ? param[1] : "");
		}
		else if (call.equals("iappurchase")) {
			// Expects a sku and user data, and the data is stored on the item and returned with
			// the purchase report.
			_iap.Purchase(param[0], param[1]);
        } else if (call.equals("kochava")) {
			// Passes the whole array, and fgKochava reads the event name from the first element.
			_kochava.EventFromGame(param);
        } else
			Log.e(TAG, "(list)UNKNOWN CALL " + call);
	}
	/**
	 * notificationcancel cancels by id, amazonads goes to fgAds.message, and unknown names are
	 * logged.
	 */
	void _JNICall(String call, final String param)
	{
		if (fgGenerated.BuildConfig_DEBUG())
			Log.d(TAG, "JNICall: " + call + " " + param);
		
		if (call.equals("notificationcancel"))
		{
			_notifications.Cancel(param);
		}
		else if (call.equals("notificationaskpermissions"))
		{
		}
        else if (call.equals("amazonads"))
			_ads.message(param);
        else if (call.equals("debug"))
		{
		}
		else
			Log.e(TAG, "(str)UNKNOWN CALL " + call);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Billing sees the result first, then native code receives it together with this activity.
		_iap.onActivityResult(requestCode, resultCode, data);
		
		nativeOnActivityResult(this, requestCode, resultCode, data);
	}
}
