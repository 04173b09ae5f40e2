/*
 * Turns each received alarm broadcast into one reminder notification with the default notification
 * sound, vibration, a blinking red light and custom collapsed and expanded layouts. Tapping it
 * opens LoginActivity. Every call posts with the same id, so a new alarm replaces the notification
 * still on screen instead of adding a second one.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.caltabex.lovesecretdiary.R;

/**
 * Shows the reminder notification when the alarm broadcast is received.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
		
        Intent mainIntent = new Intent(context, LoginActivity.class);
		// CLEAR_TOP removes any activities above an existing LoginActivity in the task, so the tap
		// lands on the login screen.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms, updating
		// it rather than creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//now we will build our notification
		Notification.Builder notification = new Notification.Builder(context);
		
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.setSound(soundUri);

		notification.setContentText(context.getResources().getString(R.string.custom_notification));
        notification.setSmallIcon(R.mipmap.ic_launcher);

        notification.setAutoCancel(true);
		notification.setAutoCancel(true).setWhen(when).setContentIntent(contentIntent);
		// The first value is a delay, then on and off times: wait 1 s, vibrate 1 s, pause 1 s,
		// vibrate 1 s, pause 1 s.
		notification.setVibrate(new long[]{1000,1000,1000,1000,1000});

        // Opaque red LED, lit 500 ms and dark 500 ms in turn.
        notification.setLights(0xFFFF0000,500,500);

		Notification realNoti = notification.build();
        realNoti.ledARGB = 0xFFFF0000;

        RemoteViews myContentView = new RemoteViews(context.getPackageName(),  R.layout.notification);
        String str = context.getResources().getString(R.string.collapsed);
        String str2 = context.getResources().getString(R.string.collapsed2);
        myContentView.setTextViewText(R.id.textView, str);
        myContentView.setTextViewText(R.id.textView2,str2);

        // Assigning contentView after build makes this custom layout, with the two collapsed
        // strings, the collapsed look of the notification.
        realNoti.contentView = myContentView;

        // bigContentView only exists from Jelly Bean on, so older devices get just the collapsed
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            RemoteViews myBigNotiView = new RemoteViews(context.getPackageName(),  R.layout.notification_expanded);
            realNoti.bigContentView = myBigNotiView;
        }

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, realNoti);
	}
}
