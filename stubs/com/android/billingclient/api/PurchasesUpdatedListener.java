// Stand-in for Play Billing 1.x: told of owned purchases and of a purchase flow's answer.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
{
	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
