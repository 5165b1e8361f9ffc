/*
 * Short-lived service that, each time it is created, checks when the app last ran, posts a
 * reminder notification if that was over three days ago and notifications are enabled, schedules
 * itself again three days out, and stops. It only reads the "enabled" and "lastRun" keys of its
 * preferences file; nothing in this class writes them.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class CheckRecentRun extends Service {

	private static Long MILLISECS_PER_DAY = 24l * 60 * 60 * 1000; // 24hrs x 60mins x 60secs x 1000ms
	/**
	 * 3 × 86,400,000 = 259,200,000 ms, used both as the inactivity threshold and as the alarm
	 * interval.
	 */
	private static long delay = 3 * MILLISECS_PER_DAY;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences settings = getSharedPreferences(getPackageName() + ".checkrecentrun", 0);

		boolean enabled = settings.getBoolean("enabled",true);
		// Defaulting to Long.MAX_VALUE makes the comparison below false when no run was ever
		// recorded, so no notification goes out then.
		Long lastRun = settings.getLong("lastRun", Long.MAX_VALUE );
		
		if (enabled) {
			if ( lastRun < (System.currentTimeMillis() - delay) ) {
				sendNotification();
			}
		}
		setAlarm();
		stopSelf();
	}

	public void setAlarm() {
		Intent serviceIntent = new Intent(this, CheckRecentRun.class);
		// FLAG_CANCEL_CURRENT with the fixed request code replaces any earlier pending intent, so
		// only one alarm stays armed; the one-shot alarm recreates the service, whose onCreate
		// sets the next one.
		PendingIntent pi = PendingIntent.getService(this, 131313, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
	}

	public void sendNotification() {

		String weMissYou = String.format(getString(R.string.notification_we_miss_you), getString(R.string.app_name));
		String pleasePlay = String.format(getString(R.string.notification_please_play), getString(R.string.app_name));
		String pleaseComeback = String.format(getString(R.string.notification_please_comeback), getString(R.string.app_name));

		Intent mainIntent = new Intent(this, DubstepPadsActivity.class);

		Notification noti = new Notification.Builder(this)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 131314, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setContentTitle(weMissYou)
				.setContentText(pleasePlay)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.notification)
				.setTicker(pleaseComeback)
				.setWhen(System.currentTimeMillis())
				.getNotification();

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fixed id makes each new reminder replace the previous one instead of stacking.
		nm.notify(131315, noti);
	}
}
