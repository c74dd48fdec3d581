/*
 * Tests the daily expiry check end to end: check() stores one current food, takes the alarm
 * MainActivity scheduled, and confirms its daily interval and its AlarmReceiver target. It then
 * runs that service with the saved intent and returns every notification posted. With the default
 * setting a food 23 hours away is notified and one 72 hours away is not. A setting of 4 days
 * brings the 72-hour food in, and a food already 48 hours past its date is notified.
 */
package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvisoTest {

	/**
	 * 3,600,000 ms; check(23) stores a date 82,800,000 ms from now.
	 */
	private static final long HOUR = 3600 * 1000L;
	private MainActivity activity = Ui.start();

	/** Runs the check that MainActivity scheduled, with one food expiring after the given hours. */
	private List<Notification> check(long hours) {
		new SQLiteHelper(activity).guardarAlimentoActual("Leche",
				System.currentTimeMillis() + hours * HOUR, "");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), started.getComponent().getClassName());
		// startCommand runs the check once, as the alarm would.
		Robolectric.buildService(AlarmReceiver.class, started).create().startCommand(0, 1);
		return shadowOf((NotificationManager) activity.getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void foodExpiringTomorrowIsNotifiedAndTheNotificationOpensTheList() {
		List<Notification> posted = check(23);
		assertEquals(1, posted.size());
		assertEquals("Tiene alimentos a punto de caducar",
				shadowOf(posted.get(0)).getContentText().toString());
		// MainActivity started from the last saved intent must land on page 1 and tab 1, as
		// onCreate does for a notification.
		Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class,
				opened[opened.length - 1]).setup().get();
		assertEquals(1, ((ViewPager) reopened.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, reopened.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void foodBeyondTheWindowIsNotNotified() {
		assertTrue(check(3 * 24).isEmpty());
	}

	@Test
	public void moreDaysSetInTheSettingsBringItIn() {
		// Opening the settings through the menu checks that the item starts SettingsActivity;
		// setText on the "dias" preference stores the new value before check runs.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings)
				.setup().get();
		((EditTextPreference) screen.findPreference("dias")).setText("4");
		assertEquals(1, check(3 * 24).size());
	}

	@Test
	public void expiredFoodIsNotified() {
		assertEquals(1, check(-48).size());
	}
}
