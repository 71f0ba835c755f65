/*
 * Sends analytics events to Kochava's Tracker. The constructor configures the tracker once, using
 * the app id from fgGameSpecific. EventFromGame turns the string arrays that native code sends
 * under the kochava call into typed events: the first element names the event and the rest carry
 * its data. Unknown event names are only logged.
 */
package com.fenvarex.fglib;

import android.util.Log;

import com.kochava.base.Tracker;

class fgKochava
{
	public String TAG = "fgKochava";
	fgGame	_game;
	fgKochava(fgGame originator) 
	{
	    Log.d("fgKochava","fgKochava");
		
		_game = originator;

        // log level: 3 when debugging, 2 otherwise
        Tracker.configure(
            new Tracker.Configuration(originator)
                .setAppGuid(fgGameSpecific.KochavaAppGuid)
                
                .setLogLevel(fgGenerated.BuildConfig_DEBUG() ? 3 : 2)
                );
                
	}

	void EventFromGame(final String[] param)
	{
	    // The layouts are ["level_complete", id] and ["purchase", id, type, price, currency],
	    // while the other two events carry no data.
	    if (param[0].equals("ad_view"))
	        AdView();
	    else if (param[0].equals("level_complete"))
	        LevelComplete(param[1]);
	    else if (param[0].equals("tutorial_complete"))
	        TutorialComplete();
		else if (param[0].equals("purchase")) {
		    String currency = param[4];
			float price;
		    // A price that does not parse, such as "1,99", still sends the event, with price 0 and
		    // currency "???".
		    try {
				price = Float.parseFloat(param[3]);
			} catch (NumberFormatException e) {
				price = 0;
				currency = "???";
			}
			
		    Purchase(param[1], param[2], price, currency);
		} else {
	        Log.e(TAG, "Unknown event");
	    }
	}
	
	//tutorial_complete
    void TutorialComplete() {
        // Each helper builds a Tracker.Event from a numeric type code, and level and purchase
        // events add fields through the builder.
        Tracker.sendEvent(new Tracker.Event(10));
    }

    //ad_view
	void AdView() {
        Tracker.sendEvent(new Tracker.Event(12));
    }

    //level_complete
	void LevelComplete(final String id) {
        Tracker.sendEvent(new Tracker.Event(5).setName(id));
    }

    //purchase
	void Purchase(String id, String type, float price, String currency) {
        Tracker.sendEvent(new Tracker.Event(6)
            .setName(id)
            .setContentType(type)
            .setPrice(price)
            .setCurrency(currency));
    }
}
