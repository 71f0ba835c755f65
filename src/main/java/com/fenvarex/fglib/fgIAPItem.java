package com.fenvarex.fglib;

/**
 * One product the game registered; user_data is the caller's data, returned with the purchase.
 */
class fgIAPItem
{
	String id;
	boolean consumable;
	boolean subscription;
	/**
	 * Empty, not null, until the caller sets it.
	 */
	String user_data = "";

	fgIAPItem(String id, boolean consumable, boolean subscription)
	{
		this.id = id;
		this.consumable = consumable;
		this.subscription = subscription;
	}
}
