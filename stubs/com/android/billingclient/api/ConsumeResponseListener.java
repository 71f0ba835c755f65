// Stand-in for Play Billing 1.x: told when a purchase token is consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
	void onConsumeResponse(int responseCode, String purchaseToken);
}
