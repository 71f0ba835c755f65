/*
 * Holds only a tag and its owning activity, and fgGame passes it to fgIAPSpecific.
 */
package com.fenvarex.fglib;

class fgAppLovin
{
	public String TAG = "fgAppLovin";
	fgGame _game;
	fgAppLovin(fgGame originator) { _game = originator; }
}
