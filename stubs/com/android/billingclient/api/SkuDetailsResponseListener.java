// Stand-in for Play Billing 1.x: told of the details of the products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
	void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
