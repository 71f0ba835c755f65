/*
 * Holds the Kochava app id and the key that fgIAPSpecific gives its BillingManager.
 */
package com.fenvarex.fglib;

public class fgGameSpecific {
	public static String KochavaAppGuid = "KOCHAVA_APP_GUID_PLACEHOLDER";

public static String IAPKey()
        {
                return "GOOGLE_PLAY_PUBLIC_KEY_PLACEHOLDER";
        }
}
