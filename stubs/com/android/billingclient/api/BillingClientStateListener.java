// Stand-in for Play Billing 1.x: told when the connection to the store is set up.
package com.android.billingclient.api;

/**
 * Lacks onBillingServiceDisconnected, which the real listener also declares.
 */
public interface BillingClientStateListener
{
	void onBillingSetupFinished(int responseCode);
}
