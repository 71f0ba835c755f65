// Stand-in for the Kochava analytics tracker: logs the configuration and each event sent,
// with the event's type and every field that was set.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker
{
	static final String TAG = "Kochava";

	public static void configure(Configuration configuration)
	{
		Log.i(TAG, "configure guid=" + configuration._appGuid + " loglevel=" + configuration._logLevel);
	}

	/**
	 * Only logs the type and fields; nothing is sent to Kochava as the real tracker does.
	 */
	public static void sendEvent(Event event) { Log.i(TAG, "event " + event._type + " " + event._fields); }

	public static class Configuration
	{
		String _appGuid;
		int _logLevel;
		public Configuration(Context context) {}
		public Configuration setAppGuid(String appGuid) { _appGuid = appGuid; return this; }
		public Configuration setLogLevel(int logLevel) { _logLevel = logLevel; return this; }
	}

	public static class Event
	{
		final int _type;
		final Map<String, Object> _fields = new LinkedHashMap<>();
		public Event(int type) { _type = type; }
		public Event setName(String name) { _fields.put("name", name); return this; }
		public Event setContentType(String contentType) { _fields.put("content_type", contentType); return this; }
		public Event setPrice(double price) { _fields.put("price", price); return this; }
		public Event setCurrency(String currency) { _fields.put("currency", currency); return this; }
	}
}
