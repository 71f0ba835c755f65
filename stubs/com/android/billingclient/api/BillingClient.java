// Stand-in for Play Billing 1.x's client and the store behind it. The store answers on the main
// looper, as the real service answers later. Products listed and purchases owned start empty and
// change only through a test's own call; a purchase flow is always answered unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient
{
	public static class BillingResponse
	{
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static class SkuType
	{
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	static final String TAG = "BillingStore";

	/** The store's products; each one's sku type is the "type" of its JSON. */
	public static final List<SkuDetails> listed = new ArrayList<>();
	/** The store's owned purchases, each with its sku type. */
	public static final Map<Purchase, String> owned = new LinkedHashMap<>();

	final Handler _main = new Handler(Looper.getMainLooper());
	final PurchasesUpdatedListener _listener;
	BillingClient(PurchasesUpdatedListener listener) { _listener = listener; }

	public static Builder newBuilder(Context context) { return new Builder(); }

	public static class Builder
	{
		PurchasesUpdatedListener _listener;
		public Builder setListener(PurchasesUpdatedListener listener) { _listener = listener; return this; }
		/**
		 * No listener check here; the real builder throws when none is set.
		 */
		public BillingClient build() { return new BillingClient(_listener); }
	}

	public void startConnection(final BillingClientStateListener listener)
	{
		// Always answers OK here; the real client can report a failed setup.
		_main.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
	}

	public void endConnection() { Log.i(TAG, "endConnection"); }

	public Purchase.PurchasesResult queryPurchases(String skuType)
	{
		List<Purchase> purchases = new ArrayList<>();
		for (Map.Entry<Purchase, String> entry : owned.entrySet())
			if (entry.getValue().equals(skuType))
				purchases.add(entry.getKey());
		return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
	{
		final List<SkuDetails> details = new ArrayList<>();
		for (SkuDetails product : listed)
			if (product.getType().equals(params._type) && params._skus.contains(product.getSku()))
				details.add(product);
		_main.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		Log.i(TAG, "launchBillingFlow " + params._sku + " " + params._type);
		_main.post(() -> _listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
		return BillingResponse.OK;
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener)
	{
		Purchase consumed = null;
		for (Purchase purchase : owned.keySet())
			if (purchase.getPurchaseToken().equals(purchaseToken))
				consumed = purchase;
		final int response = owned.remove(consumed) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
		_main.post(() -> listener.onConsumeResponse(response, purchaseToken));
	}
}
