/*
 * Shows the notification when an alarm scheduled by fgNotifications fires. It reads the id and
 * text extras and shows the text under the app name with the launcher icon. A tap opens fgGame
 * with the id in a "notification" extra, and fgGame reports that id to native code as
 * notificationorigin.
 */
package com.fenvarex.fglib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class fgNotificationsReceiver
		extends BroadcastReceiver 
{
	public String TAG = "fgNotificationsReceiver";
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "Receiver::onReceive " + context + " " + intent);
		
		final String id = intent.getStringExtra("name");
		final String text = intent.getStringExtra("text");
		
		Intent mainintent = new Intent(context, fgGame.class);
		// REORDER_TO_FRONT brings a running fgGame forward, so the tap reaches it through
		// onNewIntent instead of creating a new activity.
		mainintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainintent.putExtra("notification", id);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainintent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), fgGenerated.R_mipmap_ic_launcher());
		
		// Uses the channel that fgNotifications creates on Android O and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, fgNotifications.CHANNEL_ID);

		builder.setContentTitle(context.getString(fgGenerated.R_string_app_name()));
		builder.setContentText(text);
		builder.setSmallIcon(fgGenerated.R_mipmap_ic_launcher()); //icon
		builder.setLargeIcon(b);
		
		builder.setTicker(text);
		// Auto-cancel removes the notification when it is tapped.
		builder.setAutoCancel(true);
		
		//Sound, vibration, lights
		builder.setDefaults(Notification.DEFAULT_ALL);
		
		builder.setContentIntent(contentIntent);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id serves as the tag with the fixed number 0, so a later alarm for the same id
		// replaces the shown notification instead of adding one.
		notificationManager.notify(id, 0, builder.build());
	}
}
