// Stand-in for Play Billing 1.x: a purchase, read from the store's JSON, with its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase
{
	final String _originalJson;
	final String _signature;
	final JSONObject _json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		_originalJson = jsonPurchaseInfo;
		_signature = signature;
		_json = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku() { return _json.optString("productId"); }
	/**
	 * Reads only purchaseToken; Play Billing 1.x reads a token field first and falls back to
	 * purchaseToken.
	 */
	public String getPurchaseToken() { return _json.optString("purchaseToken"); }
	public String getOriginalJson() { return _originalJson; }
	public String getSignature() { return _signature; }

	public static class PurchasesResult
	{
		final int _responseCode;
		final List<Purchase> _purchases;
		PurchasesResult(int responseCode, List<Purchase> purchases) { _responseCode = responseCode; _purchases = purchases; }
		public int getResponseCode() { return _responseCode; }
		public List<Purchase> getPurchasesList() { return _purchases; }
	}
}
