/*
 * Checks the stored foods each time this service is started and, when at least one of them expires
 * within the configured number of days, posts a notification that opens MainActivity with a
 * "notification" extra set to true. The service then stops itself whether or not anything was
 * posted.
 */
package com.org.controladoralimentos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends Service {
	/**
	 * Shared by every start of this service; obtenerCaducables reads both the actual table and the
	 * day-count preference through it.
	 */
	private SQLiteHelper dbHelper=new SQLiteHelper(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Nothing is posted when no stored date falls inside the window, and a notification from
		// an earlier check is left as it is.
		if(dbHelper.obtenerCaducables()){
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.ic_stat_controladoralimentos)
			        .setContentTitle("Controlador Alimentos")
			        .setTicker("Controlador Alimentos: Tiene alimentos a punto de caducar")
			        .setContentText("Tiene alimentos a punto de caducar")
			        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
			        .setLights(Color.GREEN, 2000, 1000)
			        .setAutoCancel(true);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(this, MainActivity.class);
			resultIntent.putExtra("notification", true);
			// TaskStackBuilder wraps the intent in a back stack, so leaving MainActivity from the
			// notification follows that stack.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras on each check.
			PendingIntent resultPendingIntent =
			    stackBuilder.getPendingIntent(
			        0,
			        PendingIntent.FLAG_UPDATE_CURRENT
			    );
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 1 lets the next check replace this notification rather than add another.
			mNotificationManager.notify(1, mBuilder.build());
		}
		// One check per start: the alarm starts it again the next day.
		stopSelf(startId);
		// If the process is killed after stopSelf, the system does not restart the service on its
		// own.
		return START_NOT_STICKY;
	}

}
