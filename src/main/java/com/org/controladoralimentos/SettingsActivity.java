package com.org.controladoralimentos;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the "dias" window within which AlarmReceiver warns of an expiry.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Only addPreferencesFromResource is deprecated here, and this silences its warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
