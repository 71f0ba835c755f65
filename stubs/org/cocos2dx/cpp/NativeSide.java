// Stand-in for the game's native (C++) side: a Robolectric shadow of fgGame that receives its
// native calls and logs each one, with all its arguments, under the tag "native".
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenvarex.fglib.fgGame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(fgGame.class)
public class NativeSide extends ShadowActivity
{
	public static final String TAG = "native";

	@Implementation
	protected static void CallFromJava(String call, String param) { Log.i(TAG, call + " " + param); }

	@Implementation
	protected static void CallFromJava4(String call, String param1, String param2, String param3, String param4)
	{
		Log.i(TAG, call + " " + param1 + " " + param2 + " " + param3 + " " + param4);
	}

	@Implementation
	protected static void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "activityresult " + activity.getLocalClassName() + " " + requestCode + " " + resultCode);
	}
}
