/*
 * Implements fgIAP on top of BillingManager and Google Play Billing. Nothing talks to the store
 * until native sends iapinit. InitIAPs then creates the BillingManager with
 * mBillingUpdatesListener, and the setup callback marks the helper active and queries prices for
 * both item types. Non-consumables and subscriptions in a purchase update are reported at once.
 * Consumables are consumed first and reported only when consumption succeeds, tracked by purchase
 * token in _purchasing_consumables. Subscriptions missing from an update are reported as not
 * purchased.
 */
package com.fenvarex.fglib;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenvarex.fglib.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//billing
public class fgIAPSpecific
		extends fgIAP
{
	public static String TAG = "fgIapGoogle";
	
	fgAppLovin _appLovin = null;
	public	fgIAPSpecific(fgGame originator, fgAppLovin appLovinPtr) 
	{ 
		 super(originator);  
		 _appLovin = appLovinPtr;
	}

	@Override
	void _Log(String line) { _game.Log(TAG, line); }

    /**
     * Maps a purchase token to the purchase awaiting consumption, so onConsumeFinished, which gets
     * only the token, can report the right purchase.
     */
    Map<String, Purchase> _purchasing_consumables = new HashMap<>();
    String Key()
    {
		return fgGameSpecific.IAPKey();
    }
    BillingManager _billing_manager;

    boolean _active = false;

	int REQUEST_CODE = 94315;
    

    @Override
	void onResume()
	{
		super.onResume();

		//reacquire possible missed purchases
		if (_billing_manager != null && _active)
        {
            _billing_manager.queryPurchases();
        }
	}

	@Override
	void	Init()
	{
		super.Init();
	}
	@Override
	void	Term()
	{
		super.Term();
		// The manager is null until iapinit, and resetting it to null makes a later onResume skip
		// the query.
		if (_billing_manager != null)
			_billing_manager.destroy();
		_billing_manager = null;
	}
	void DEBUG_ConsumeAllPurchases() {
    }

	@Override
	public boolean Purchase(String sku, String data) {
		if (super.Purchase(sku, data))
		{
			// The type string follows the list that holds the sku, so _iaps items are bought as
			// "inapp" and _subs items as "subs".
			for (fgIAPItem iap : _iaps) {
				if (iap.id.equals(sku)) {
					_billing_manager.initiatePurchaseFlow(sku, "inapp");
				}
			}
			
			for (fgIAPItem iap : _subs) {
				if (iap.id.equals(sku)) {
					_billing_manager.initiatePurchaseFlow(sku, "subs");
				}
			}
		}
		return false;
	}

	void _setAsPurchased(Purchase purchase)
	{
		// Looks the item up again to attach the user data stored by Purchase.
		final fgIAPItem iap  = _FindItem(purchase.getSku());

		setAsPurchased(iap, purchase.getOriginalJson(), purchase.getSignature());
	}
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
    BillingManager.BillingUpdatesListener mBillingUpdatesListener = new BillingManager.BillingUpdatesListener()
    {
            @Override
            public void onBillingClientSetupFinished() 
			{
				// Set before querying, so onResume re-queries purchases from this point on.
				_active = true;
				QuerySkuDetails();
            }

            @Override
            public void onConsumeFinished(String token, int result) 
			{
                    // On any other result the entry stays in _purchasing_consumables and nothing
                    // is reported.
                    if (result == BillingResponse.OK) {
                            // Successfully consumed,
							_Log("Consumption successful");
							_setAsPurchased(_purchasing_consumables.remove(token));
                    }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) 
			{
				// Starts with every subscription id and removes each one found in this update,
				// then reports the rest as not purchased, so with subscriptions a and b and only a
				// present, a is reported purchased and b not purchased.
				List<String>listSubs = new ArrayList<>();

				for (fgIAPItem iap : _subs) {
					listSubs.add(iap.id);
				}

				for (Purchase purchase : purchases) {
                    fgIAPItem iap = _FindItem(purchase.getSku());

					// A sku this game did not register is skipped.
					if (iap == null)
						continue;
					// Consumables are reported only from onConsumeFinished, after the store
					// confirms consumption.
					if (iap.consumable) 
					{
						_Log("Consuming");
						_purchasing_consumables.put(purchase.getPurchaseToken(), purchase);
						_billing_manager.consumeAsync(purchase.getPurchaseToken());
					}
					else 
					{
						_setAsPurchased(purchase);

						if (iap.subscription)
							listSubs.remove(iap.id);
					}
                }

				for (String sub : listSubs)
				{
					setAsNotPurchased(sub);
				}
            }
    };

	/**
	 * Sends two queries to the same listener, one per item type, and since each response calls
	 * Inited, a full setup reports twice.
	 */
	void QuerySkuDetails() {
        List<String> skuList = new ArrayList<> ();

        for (fgIAPItem iap : _iaps) {
            skuList.add(iap.id);
        }
        _billing_manager.querySkuDetailsAsync("inapp", skuList,
                mSkuDetailsListener);

        List<String> subsList = new ArrayList<> ();
        for (fgIAPItem iap : _subs) {
            subsList.add(iap.id);
        }
        _billing_manager.querySkuDetailsAsync("subs", subsList,
                mSkuDetailsListener);
    }
	
	// Listener that's called when we finish querying the details
	 SkuDetailsResponseListener mSkuDetailsListener = new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(int result, List<SkuDetails> skuDetailsList) {
				_Log("Query inventory finished.");

				// Is it a failure?
				if (result != BillingResponse.OK || skuDetailsList == null) {
					_Log("failed inventory query");
					Inited(false);
					return;
				}

				for (SkuDetails detail: skuDetailsList)
				{
					// Price micros divided by 10000 give hundredths of the currency unit, so 1.99
					// is 1990000 micros, giving 199.
					int amount = (int)(detail.getPriceAmountMicros() / 10000);


					// The subscription period and the free-trial period fill the last two slots,
					// and a null in either becomes an empty string.
					sendInfos(detail.getSku(), detail.getPrice(), amount, detail.getPriceCurrencyCode(), detail.getSubscriptionPeriod() == null ? "" : detail.getSubscriptionPeriod(), detail.getFreeTrialPeriod() == null ? "" : detail.getFreeTrialPeriod());
				}

				Inited(true);
			}
		};


	@Override
	void InitIAPs(final String[] listNotConsumables, final String[] listConsumables, final String[] listSubscriptions)
	{
		super.InitIAPs(listNotConsumables, listConsumables, listSubscriptions);
        // Created here rather than in Init, so it exists only once the item lists are known, and
        // setup completion then triggers the price query.
        _billing_manager = new BillingManager(_game, 	mBillingUpdatesListener);  // Create a new BillingManager.
        _billing_manager.BASE_64_ENCODED_PUBLIC_KEY = Key();
	}

	@Override
	boolean IsActive()
	{
        return _active;
	}
}
