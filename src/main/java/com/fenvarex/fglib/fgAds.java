/*
 * Forwards activity lifecycle events to the Chartboost and IronSource ad libraries, and IronSource
 * receives only resume and pause.
 */
package com.fenvarex.fglib;

import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.IronSource;

class fgAds
{
	public String TAG = "fgAds";
	fgGame	_game;
	fgAds(fgGame originator) {_game = originator;}
	
	void	onStart() 
	{ 
		Chartboost.onStart(_game);
	}
	void	onResume()
	{
		Chartboost.onResume(_game);
		IronSource.onResume(_game);
	}
	void	onPause() 
	{
		Chartboost.onPause(_game);
		IronSource.onPause(_game);
	}
	void	onStop()
	{
		Chartboost.onStop(_game);
	}
	void	onDestroy() 
	{ 
		Chartboost.onDestroy(_game);
	}
	/**
	 * Returns Chartboost's answer, and fgGame runs its default back action only when this is
	 * false.
	 */
	boolean onBackPressed()	{ return Chartboost.onBackPressed(); }
	void	message(String message)	
	{ 

	}
}
