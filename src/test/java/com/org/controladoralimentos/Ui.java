package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** What the tests do as a user of the app: start it, tap, pick a date, scan, read the tables. */
final class Ui {

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The barcode scanner is another app: here it is installed, and answers through the test.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android",
				"com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		// Implicit intents only match filters with CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Without a matching activity the ZXing integrator shows its install dialog instead of
		// starting the scan.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
		return activity;
	}

	static void idle() {
		// Runs the main-looper tasks due within the next 2 seconds, so the work posted by a tap
		// settles before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void tab(Activity activity, int position) {
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(position));
		idle();
	}

	static <T extends View> T view(Activity activity, int id) {
		// The cast to T is unchecked, so a wrong type fails with ClassCastException at the caller.
		return activity.findViewById(id);
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	/** Taps the date field and picks the day; month is 1-based here. */
	static void pickDate(Activity activity, int id, int year, int month, int day) {
		click(view(activity, id));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so March (3) becomes 2.
		dialog.updateDate(year, month - 1, day);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Taps a scan button and answers as the scanner app does. */
	static void scan(Activity activity, int button, String code) {
		click(view(activity, button));
		ShadowActivity shadow = shadowOf(activity);
		// This takes the started intent off the queue; with no scan started it is null and the
		// test fails here.
		Intent started = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
		// ZXing reads "SCAN_RESULT" as the contents, and receiveResult passes the original request
		// code on to onActivityResult.
		shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		idle();
	}

	static void answer(int button) {
		click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
	}

	/** "dd/MM/yyyy barcode" of the food in the table, or null. */
	static String row(Activity activity, String table, String name) {
		Cursor c = new SQLiteHelper(activity).getReadableDatabase().rawQuery(
				"SELECT date, barcode FROM " + table + " WHERE name = ?", new String[] { name });
		// Only the first matching row is read, and its date in millis is formatted like the picked
		// dates.
		String found = c.moveToNext() ? day(c.getLong(0)) + " " + c.getString(1) : null;
		c.close();
		return found;
	}

	static String day(long millis) {
		// This uses the default locale and time zone, the same ones that turn the picked days into
		// millis.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(millis));
	}
}
