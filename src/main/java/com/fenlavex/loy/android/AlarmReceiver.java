/*
 * Turns the alarm broadcast into a notification whose title and text come from the intent's
 * "title" and "text" extras. The content intent starts MainActivity, and auto-cancel removes the
 * notification once it is tapped.
 */
package com.fenlavex.loy.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set in MainActivity.setNotification and posts the reminder, which opens the
 * game when tapped. MainActivity.cancelNotification removes it by the same id.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * The Context-only Notification.Builder constructor is deprecated on newer Android, so its
	 * warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take the new
		// intent's extras.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.star_on)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setContentIntent(open)
				.setAutoCancel(true);
		// A fixed id means a new reminder replaces one that is still showing instead of adding a
		// second one.
		manager.notify(532412, builder.build());
	}
}
