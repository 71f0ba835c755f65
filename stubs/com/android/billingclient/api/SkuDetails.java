// Stand-in for Play Billing 1.x: a product's details, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	final JSONObject _json;

	public SkuDetails(String jsonSkuDetails) throws JSONException { _json = new JSONObject(jsonSkuDetails); }

	public String getSku() { return _json.optString("productId"); }
	public String getType() { return _json.optString("type"); }
	public String getPrice() { return _json.optString("price"); }
	public long getPriceAmountMicros() { return _json.optLong("price_amount_micros"); }
	public String getPriceCurrencyCode() { return _json.optString("price_currency_code"); }
	public String getSubscriptionPeriod() { return _json.optString("subscriptionPeriod"); }
	public String getFreeTrialPeriod() { return _json.optString("freeTrialPeriod"); }
}
