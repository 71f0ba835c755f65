/*
 * Tests fgGame under Robolectric, with the native side, billing store and ad and analytics SDKs
 * replaced by stubs that log under their own tags; most tests assert on those logs. setUp empties
 * the billing store's static product and purchase lists, then builds and starts a fresh activity.
 * Calls made by the native side go through OnNativeThread, so they run off the main thread and
 * anything they post has run before the assertions.
 */
package com.fenvarex.fglib;

import static com.fenvarex.fglib.GameHost.Logs;
import static com.fenvarex.fglib.GameHost.OnNativeThread;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenvarex.thermometers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class fgGameTest
{
	ActivityController<fgGame> controller;
	fgGame game;

	@Before
	public void setUp()
	{
		// These lists are static, so without clearing, entries from an earlier test would still be
		// in the store.
		BillingClient.listed.clear();
		BillingClient.owned.clear();
		controller = Robolectric.buildActivity(fgGame.class).setup();
		game = controller.get();
	}

	AlarmManager Alarms() { return game.getSystemService(AlarmManager.class); }
	NotificationManager Notifications() { return game.getSystemService(NotificationManager.class); }

	@Test
	public void start_sendsCacheDirVersionAndInstantFlag()
	{
		// The exact list checks that startup sends these three native calls and no others.
		assertEquals(asList("cachedir " + game.getCacheDir() + "/path/", "version_name 2.2.2", "googleplay_instant 0"), Logs("native"));
		assertTrue(Logs("Kochava").contains("configure guid=" + fgGameSpecific.KochavaAppGuid + " loglevel=2"));
	}

	@Test
	public void lifecycle_reachesAdsAndRequeriesPurchasesOnResume() throws Exception
	{
		OnNativeThread(() -> fgGame.CallFromCPP("iapinit", new String[0], new String[0], new String[] { "vip" }));
		// setup() already ran start and resume, so Chartboost logs onStart and onResume before
		// these five calls. IronSource logs only resume and pause.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(asList("onStart", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestroy"), Logs("Chartboost"));
		assertEquals(asList("onResume", "onPause", "onResume", "onPause"), Logs("IronSource"));
		// Two reports: one from the query after the billing connection set up, one from the
		// requery on the second resume.
		assertEquals(2, Logs("native").stream().filter("iapnotpurchased vip"::equals).count());
		assertEquals(asList("endConnection"), Logs("BillingStore"));
	}

	@Test
	public void back_runsActivityBackWhenAdsDoNotTakeIt()
	{
		game.onBackPressed();
		// The Chartboost stub declines the back press, so the activity's own handling finishes it.
		assertTrue(game.isFinishing());
	}

	@Test
	public void notificationSet_thenCancel_changesTheAlarm() throws Exception
	{
		OnNativeThread(() -> fgGame.CallFromCPP("notificationset", new String[] { "daily", "60", "Come back" }));
		assertNotNull(Notifications().getNotificationChannel(fgNotifications.CHANNEL_ID));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(Alarms()).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// A delay of 60 seconds gives 60000 ms after the shadow clock's current time.
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs());
		assertEquals(fgNotificationsReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		OnNativeThread(() -> fgGame.CallFromCPP("notificationcancel", "never_set"));
		// Cancelling an id that was never set leaves the one alarm in place and is only logged.
		assertEquals(1, shadowOf(Alarms()).getScheduledAlarms().size());
		assertTrue(Logs("fgNotifications").contains("Cancel not occured never_set"));
		OnNativeThread(() -> fgGame.CallFromCPP("notificationcancel", "daily"));
		assertTrue(shadowOf(Alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmFires_showsNotification_tapReportsOriginOnce() throws Exception
	{
		ShadowAlarmManager.setAutoSchedule(true);
		OnNativeThread(() -> fgGame.CallFromCPP("notificationset", new String[] { "daily", "5", "Come back" }));
		// With auto-schedule on, advancing 6 seconds fires the alarm set for 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Notification notification = shadowOf(Notifications()).getNotification("daily", 0);
		assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());

		notification.contentIntent.send();
		controller.newIntent(shadowOf(game).getNextStartedActivity());
		// Exactly one origin report, sent when the tapped notification's intent reaches the
		// activity as a new intent.
		assertEquals(1, Logs("native").stream().filter("notificationorigin daily"::equals).count());
	}

	@Test
	public void launchFromNotification_reportsOriginAndDropsTheExtra()
	{
		// Clearing drops setUp's startup logs, so only the launched activity's reports remain.
		ShadowLog.clear();
		Intent intent = new Intent(game, fgGame.class).putExtra("notification", "daily");
		fgGame launched = Robolectric.buildActivity(fgGame.class, intent).setup().get();
		assertTrue(Logs("native").contains("notificationorigin daily"));
		// The extra is gone from the intent once its origin has been reported.
		assertNull(launched.getIntent().getStringExtra("notification"));
	}

	@Test
	public void share_opensTheShareSheetWithText() throws Exception
	{
		OnNativeThread(() -> fgGame.CallFromCPP("share", new String[] { "Level 3", "My score" }));
		Intent first = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, first.getAction());
		Intent shared = first.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Level 3", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My score", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		OnNativeThread(() -> fgGame.CallFromCPP("share", new String[] { "Level 4" }));
		shared = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Level 4", shared.getStringExtra(Intent.EXTRA_TEXT));
		// With a single entry, no subject extra is put on the shared intent.
		assertFalse(shared.hasExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void kochava_sendsEvents_badPriceAsZero_unknownNameLogged() throws Exception
	{
		ShadowLog.clear();
		for (String[] event : new String[][] { { "ad_view" }, { "level_complete", "7" }, { "tutorial_complete" },
				{ "purchase", "coins", "inapp", "2.5", "EUR" }, { "purchase", "coins", "inapp", "n/a", "EUR" }, { "jump" } })
			OnNativeThread(() -> fgGame.CallFromCPP("kochava", event));
		// Traced from the six calls: ad_view, level_complete, tutorial_complete and the two
		// purchases each send one event. A price of "n/a" is sent as 0.0 and its currency as ???,
		// and jump sends nothing.
		assertEquals(asList("event 12 {}", "event 5 {name=7}", "event 10 {}",
				"event 6 {name=coins, content_type=inapp, price=2.5, currency=EUR}",
				"event 6 {name=coins, content_type=inapp, price=0.0, currency=???}"), Logs("Kochava"));
		// The unknown name is only logged under fgKochava.
		assertEquals(asList("Unknown event"), Logs("fgKochava"));
	}

	@Test
	public void activityResult_reachesNativeSide()
	{
		game.onActivityResult(7, Activity.RESULT_OK, null);
		// RESULT_OK is -1, so request 7 arrives as "7 -1".
		assertTrue(Logs("native").contains("activityresult com.fenvarex.fglib.fgGame 7 -1"));
	}

	@Test
	public void dispatch_logsUnknownCalls_acceptsIgnoredOnes() throws Exception
	{
		for (String call : new String[] { "notificationaskpermissions", "debug", "amazonads", "nope" })
			OnNativeThread(() -> fgGame.CallFromCPP(call, ""));
		OnNativeThread(() -> fgGame.CallFromCPP("nope", new String[0]));
		OnNativeThread(() -> fgGame.CallFromCPP("nope", new String[0], new String[0], new String[0]));
		// The three ignored calls log nothing; "nope" through each overload logs with that
		// overload's prefix.
		assertEquals(asList("(str)UNKNOWN CALL nope", "(list)UNKNOWN CALL nope", "(list,list)UNKNOWN CALL nope"), Logs("fgGame"));
	}

	// In-app purchases

	void InitIAPs(String[] notConsumables, String[] consumables, String[] subscriptions) throws Exception
	{
		OnNativeThread(() -> fgGame.CallFromCPP("iapinit", notConsumables, consumables, subscriptions));
	}

	static Purchase Owned(String type, String sku, String token) throws Exception
	{
		// Every purchase gets the same fixed signature, so it passes only where BillingManager's
		// verification is bypassed.
		Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "c2lnbmF0dXJl");
		// Recording the sku type lets queryPurchases return the purchase for the matching type.
		BillingClient.owned.put(purchase, type);
		return purchase;
	}

	@Test
	public void iapInit_reportsListedDetails_unownedSubscriptions_notUnverifiedPurchases() throws Exception
	{
		BillingClient.listed.add(new SkuDetails("{\"productId\":\"coins\",\"type\":\"inapp\",\"price\":\"1.99 €\",\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}"));
		BillingClient.listed.add(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"4.99 €\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\",\"subscriptionPeriod\":\"P1M\",\"freeTrialPeriod\":\"P1W\"}"));
		BillingClient.listed.add(new SkuDetails("{\"productId\":\"gems\",\"type\":\"inapp\",\"price\":\"9.99 €\",\"price_amount_micros\":9990000,\"price_currency_code\":\"EUR\"}"));
		Owned("inapp", "remove_ads", "t1");
		InitIAPs(new String[] { "remove_ads" }, new String[] { "coins" }, new String[] { "vip" });
		List<String> native_ = Logs("native");
		// 1990000 micros gives "199", i.e. micros divided by 10000. In-app items have empty
		// periods, hence the trailing "::". The subscription vip is listed but not owned, so it is
		// reported as not purchased.
		assertTrue(native_.containsAll(asList("iapdetails coins:1.99 €:199:EUR::", "iapdetails vip:4.99 €:499:EUR:P1M:P1W", "iapinited success", "iapnotpurchased vip")));
		// gems is listed in the store but was never registered, so its details are not reported.
		assertFalse(native_.toString().contains("gems"));
		// remove_ads is owned, but its signature does not verify, so BillingManager drops it
		// before any report.
		assertFalse(native_.toString().contains("iappurchased"));
	}

	@Test
	public void iapPurchase_startsFlowWithType_unknownSkuLogged() throws Exception
	{
		InitIAPs(new String[] { "remove_ads" }, new String[0], new String[] { "vip" });
		ShadowLog.clear();
		for (String sku : new String[] { "remove_ads", "vip", "nope" })
			OnNativeThread(() -> fgGame.CallFromCPP("iappurchase", new String[] { sku, "" }));
		// remove_ads was registered as not consumable and gets inapp; vip gets subs.
		assertEquals(asList("launchBillingFlow remove_ads inapp", "launchBillingFlow vip subs"), Logs("BillingStore"));
		assertEquals(asList("Could not find iap nope"), Logs("fgIap"));
		// The stub answers every flow as cancelled, and BillingManager drops that answer, so
		// nothing reaches the native side.
		assertTrue(Logs("native").isEmpty());
	}

	@Test
	public void purchasesUpdate_consumesEachConsumable_reportsSubscription_skipsUnknownSku() throws Exception
	{
		InitIAPs(new String[0], new String[] { "coins", "gems" }, new String[] { "vip" });
		// "level 3" becomes coins' user data and is reported with its purchase; the other items
		// keep "" and show a double space.
		OnNativeThread(() -> fgGame.CallFromCPP("iappurchase", new String[] { "coins", "level 3" }));
		Purchase coins = Owned("inapp", "coins", "t1");
		Purchase vip = Owned("subs", "vip", "t2");
		Purchase gems = Owned("inapp", "gems", "t3");
		ShadowLog.clear();
		((fgIAPSpecific) game._iap).mBillingUpdatesListener.onPurchasesUpdated(asList(coins, Owned("inapp", "old_pack", "t4"), vip, gems));
		shadowOf(Looper.getMainLooper()).idle();
		// The call above goes straight to the update listener and skips signature checks. vip is
		// reported at once; coins and gems only once their consume answers run on the looper,
		// hence this order. old_pack was never registered, so it is skipped.
		assertEquals(asList("iappurchased vip  " + vip.getOriginalJson() + " c2lnbmF0dXJl",
				"iappurchased coins level 3 " + coins.getOriginalJson() + " c2lnbmF0dXJl",
				"iappurchased gems  " + gems.getOriginalJson() + " c2lnbmF0dXJl"), Logs("native"));
		// Consuming coins removed it from the store's owned purchases.
		assertFalse(BillingClient.owned.containsKey(coins));
	}

	@Test
	public void failedDetailsQuery_reportsInitedError()
	{
		ShadowLog.clear();
		((fgIAPSpecific) game._iap).mSkuDetailsListener.onSkuDetailsResponse(6, null);
		// A failed details query with a null list reports only the error.
		assertEquals(asList("iapinited error"), Logs("native"));
	}
}
