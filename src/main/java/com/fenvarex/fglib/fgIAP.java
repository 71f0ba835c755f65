/*
 * Keeps the game's catalogue of purchasable items and reports billing events back to native code.
 * Native sends three id lists, and InitIAPs turns them into items: consumable and non-consumable
 * ones go in _iaps, subscriptions in _subs. Purchase looks an item up by sku and stores the
 * caller's data on it. A later setAsPurchased can then return that data with the receipt. A
 * store-specific subclass does the billing work and calls the report methods.
 */
package com.fenvarex.fglib;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

abstract class fgIAP
{
	public String TAG = "fgIap";
	fgGame _game;
	fgIAP(fgGame originator) { _game = originator; }
	
	/**
	 * Holds non-consumable then consumable items, and because InitIAPs only appends, calling it
	 * twice keeps duplicates, with _FindItem returning the first match.
	 */
	List<fgIAPItem>	_iaps = new ArrayList<fgIAPItem>();
	List<fgIAPItem>	_subs = new ArrayList<fgIAPItem>();

	void _Log(String log) { _game.Log(TAG, log); } 

	void	Init() {}
	void	Term() {}

	abstract boolean IsActive();
	
	/**
	 * Native receives "success" or "error".
	 */
	public void	Inited(boolean success) { fgGame.CallFromJava("iapinited", success ? "success" : "error"); }

	public void setAsRestored(String sku) { fgGame.CallFromJava("iaprestored", sku); }
	public void setAsPurchased(fgIAPItem iap, String originalJson, String signature) 
	{ 
		// Sends four separate strings, so the receipt JSON and signature need no escaping, and
		// user_data is the value stored by the last Purchase of this item.
		fgGame.CallFromJava4("iappurchased", iap.id, iap.user_data, originalJson, signature);
	}
	public void setAsNotPurchased(String sku) { fgGame.CallFromJava("iapnotpurchased", sku); }
	/**
	 * The fields are joined with colons, so sku "gems", price "$1.99", amount 199, currency "USD"
	 * and two empty periods give "gems:$1.99:199:USD::".
	 */
	public void sendInfos(String sku, String price, int amount, String currency, String offerType, String priceWithoutTrial) { fgGame.CallFromJava("iapdetails", sku + ":" + price + ":" + Integer.toString(amount) + ":" + currency + ":" + offerType + ":" +  priceWithoutTrial); }
	
	//iap list
	void InitIAPs(final String[] listNotConsumables, final String[] listConsumables, final String[] listSubscriptions)
	{
		_Log("InitIAPs " + listNotConsumables.length + " " + listConsumables.length + " " + listSubscriptions.length);

		for (int i = 0; i < listNotConsumables.length; i++)
		{
			_iaps.add(new fgIAPItem(listNotConsumables[i], false, false));
		}
		for (int i = 0; i < listConsumables.length; i++)
		{
			_iaps.add(new fgIAPItem(listConsumables[i], true, false));
		}
		
		for (int i = 0; i < listSubscriptions.length; i++)
		{
			_subs.add(new fgIAPItem(listSubscriptions[i], false, true));
		}
	}

	//purchase
	boolean Purchase(String sku, String data) {
		// Returns false for an unknown sku, and after a true result fgIAPSpecific starts the store
		// flow.
		fgIAPItem iap = _FindItem(sku);
		if (iap == null) {
			Log.e(TAG, "Could not find iap " + sku); 
			return false;
		}
		else
		{
			iap.user_data = data;
			_Log("Purchasing " + iap.id + " " + iap.consumable + " " +iap.user_data);
			return true;
		}
	}

	/**
	 * Searches _iaps before _subs, so an id found in both resolves to the in-app item, and it
	 * returns null when nothing matches.
	 */
	fgIAPItem _FindItem(String sku)
	{
		for (fgIAPItem current : _iaps)
			if (current.id.equals(sku))
				return current;
		for (fgIAPItem current : _subs)
			if (current.id.equals(sku))
				return current;
		return null;
	}
	
	void onResume() {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}	
}
