/*
 * Connects a Play Billing client as soon as it is built; when setup succeeds it tells the listener
 * and at once queries owned purchases. Every purchase list, whether from that query or from the
 * client's own updates, passes through onPurchasesUpdated, which keeps only purchases whose
 * signature checks out against the public key and hands them to the listener. Details queries,
 * purchase flows and consumes go straight to the client, and consume results come back through the
 * listener. The key must be set before setup finishes, or the first owned purchases are all
 * dropped.
 */
package com.fenvarex.fglib.billing;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client: connects on creation, and hands on only purchases whose signature
 * verifies against BASE_64_ENCODED_PUBLIC_KEY.
 */
public class BillingManager
		implements PurchasesUpdatedListener
{
	public interface BillingUpdatesListener
	{
		void onBillingClientSetupFinished();
		void onConsumeFinished(String token, int result);
		void onPurchasesUpdated(List<Purchase> purchases);
	}

	public static String TAG = "BillingManager";

	/**
	 * The store's public key, X.509 in base 64; set by the owner right after creation.
	 */
	public String BASE_64_ENCODED_PUBLIC_KEY;

	Activity _activity;
	BillingUpdatesListener _listener;
	BillingClient _client;

	public BillingManager(Activity activity, BillingUpdatesListener listener)
	{
		_activity = activity;
		_listener = listener;
		// Passing this as listener sends purchase-flow answers from the client to
		// onPurchasesUpdated below, through the same verification as queried purchases.
		_client = BillingClient.newBuilder(activity).setListener(this).build();
		_client.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(int responseCode)
			{
				if (responseCode == BillingResponse.OK)
				{
					_listener.onBillingClientSetupFinished();
					// Runs only after a successful setup, so the listener hears of owned items
					// without waiting for a purchase.
					queryPurchases();
				}
				else
					Log.w(TAG, "Billing setup failed " + responseCode);
			}
		});
	}

	/**
	 * Owned in-app items and subscriptions, handed on as one update.
	 */
	public void queryPurchases()
	{
		List<Purchase> purchases = new ArrayList<>();
		// A type whose query fails is logged and left out, so the update still carries the other
		// type's purchases.
		for (String type : new String[] { BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS })
		{
			Purchase.PurchasesResult result = _client.queryPurchases(type);
			if (result.getResponseCode() == BillingResponse.OK)
				purchases.addAll(result.getPurchasesList());
			else
				Log.w(TAG, "Query purchases " + type + " failed " + result.getResponseCode());
		}
		// Passes OK even when both queries failed; the listener then gets an empty list rather
		// than no call.
		onPurchasesUpdated(BillingResponse.OK, purchases);
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		// Any other code, such as a cancelled flow, returns before the listener is called, so it
		// hears nothing for that answer.
		if (responseCode != BillingResponse.OK)
		{
			Log.i(TAG, "Purchases update answered " + responseCode);
			return;
		}
		List<Purchase> verified = new ArrayList<>();
		for (Purchase purchase : purchases)
		{
			if (_Verify(purchase))
				verified.add(purchase);
			else
				Log.w(TAG, "Signature not verified for " + purchase.getSku());
		}
		_listener.onPurchasesUpdated(verified);
	}

	/**
	 * SHA1withRSA over the original JSON; a key that does not decode verifies nothing.
	 */
	boolean _Verify(Purchase purchase)
	{
		try
		{
			// The key is decoded on every call. A null key, bad base 64 or a wrong key type throws
			// and lands in the catch, so that purchase is dropped.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			// The signature covers the exact bytes of the store's JSON, so it must be the original
			// string and not a re-serialised copy.
			signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
			return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener listener)
	{
		_client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener);
	}

	public void initiatePurchaseFlow(String sku, String type)
	{
		_client.launchBillingFlow(_activity, BillingFlowParams.newBuilder().setSku(sku).setType(type).build());
	}

	public void consumeAsync(String token)
	{
		_client.consumeAsync(token, new ConsumeResponseListener()
		{
			@Override
			public void onConsumeResponse(int responseCode, String purchaseToken)
			{
				// The listener takes the token first and the code second, the reverse of this
				// callback's order.
				_listener.onConsumeFinished(purchaseToken, responseCode);
			}
		});
	}

	public void destroy()
	{
		_client.endConnection();
	}
}
