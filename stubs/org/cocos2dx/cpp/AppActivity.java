// Stand-in for the cocos2d-x engine's activity: there is no native library to load here.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
	}

	protected void onLoadNativeLibraries() {}
}
