/*
 * Schedules and cancels local notifications with AlarmManager. When the alarm armed by Set is due,
 * it broadcasts to fgNotificationsReceiver with the id and text as extras, and that receiver
 * builds the visible notification. Each id maps to one PendingIntent, whose request code is the
 * id's hash code. Cancel can therefore rebuild an equal PendingIntent to remove the alarm. Ids set
 * in this object are kept in _enabled_notifications, and Cancel acts only on ids found there.
 */
package com.fenvarex.fglib;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class fgNotifications
{
	public static String CHANNEL_ID = "fgNotifications";

	public String TAG = "fgNotifications";
	fgGame _game;
	fgNotifications(fgGame originator) { _game = originator;}
	
	List<String> _enabled_notifications = new ArrayList<String>();
	void Set(final String id, Integer seconds, final String text)
	{
		// Channels are required from Android O, and creating a channel whose id already exists
		// adds no second one, so repeating this on every Set leaves a single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		{
            Log.d(TAG, "Create notification channel");

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = _game.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
		}
		Log.d(TAG, "Set " + seconds + " " + id);
		
		PendingIntent pendingIntent = _GetPendingIntent(id, text);
		
		final Calendar fireTime = Calendar.getInstance();
		fireTime.setTimeInMillis(System.currentTimeMillis());
		// The fire time is now plus the delay, so seconds = 3600 fires an hour after the call, and
		// RTC_WAKEUP wakes the device for it.
		fireTime.add(Calendar.SECOND, seconds);
		
		final AlarmManager alarmManager = (AlarmManager)_game.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime.getTimeInMillis(), pendingIntent);
		
		// A repeated Set for the same id adds the id again, and because the PendingIntent is
		// equal, the new alarm replaces the old one.
		_enabled_notifications.add(id);
	}
	
	void Cancel(String id) {
		if (_enabled_notifications.contains(id))
		{
			Log.d(TAG, "Cancel " + id);
			// List.remove drops a single occurrence of the id.
			_enabled_notifications.remove(id);
			
			// The text is left out because PendingIntent matching ignores extras, so the same id
			// and request code find the scheduled alarm.
			PendingIntent pendingIntent = _GetPendingIntent(id, null);
			final AlarmManager alarmManager = (AlarmManager)_game.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
		else
			Log.d(TAG, "Cancel not occured " + id);
	}
	
    PendingIntent _GetPendingIntent(String id, String text) {
        Intent intent = new Intent(_game.getApplicationContext(), fgNotificationsReceiver.class);
		intent.putExtra("name", id);
		if (text != null)
			intent.putExtra("text", text);
		
		// FLAG_UPDATE_CURRENT writes the latest text into an existing PendingIntent for this id.
		return PendingIntent.getBroadcast(_game.getApplicationContext(), id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
