/*
 * Hosts three pages in a ViewPager and mirrors them as action bar tabs, keeping the two in step: a
 * swipe selects the tab through the page listener, and a tab tap moves the pager through
 * onTabSelected. The adapter builds each page's fragment when the pager asks for it.
 * scan(TextView) remembers the field that should receive the code, and onActivityResult writes the
 * scanned code into it. Each onCreate also registers the repeating expiry check.
 */
package com.org.controladoralimentos;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Launcher activity: the tabs Añadir, Lista and Histórico in a ViewPager, shown as tabs of the
 * action bar. It schedules the daily expiry check and opens the settings from its menu.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * String ids of the tab titles, in page order; its length, 3, is the page count, so getItem
	 * and getPageTitle only ever see positions 0 to 2.
	 */
	private static final int[] TITULOS = { R.string.title_section1,
			R.string.title_section2, R.string.title_section3 };
	private ViewPager mViewPager;
	/** Receives the barcode of the scan started by scan(TextView). */
	private TextView txtCodigo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// On a swipe this tab is not yet selected, so onTabSelected runs and sets the page
				// that is already current.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// Tabs are added before the jump to page 1 below, so the page listener has a tab 1 to
		// select.
		for (int i = 0; i < adapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(adapter.getPageTitle(i))
					.setTabListener(this));
		}
		// Opened from the expiry notification: the list shows the foods near expiry.
		if (getIntent().getBooleanExtra("notification", false)) {
			// Page 1 is Lista; setCurrentItem fires onPageSelected, which selects tab 1 as well.
			mViewPager.setCurrentItem(1);
		}
		// AlarmReceiver checks the expiry dates once a day.
		PendingIntent aviso = PendingIntent.getService(this, 0, new Intent(this,
				AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(
				AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				AlarmManager.INTERVAL_DAY, aviso);
	}

	public void scan(TextView txtCodigo) {
		// Kept for onActivityResult, since the scanner answers asynchronously; the library
		// integrator is built on this activity, so the result comes back here.
		this.txtCodigo = txtCodigo;
		new IntentIntegrator(this).initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results of scans started by a fragment go back to that fragment here.
		super.onActivityResult(requestCode, resultCode, intent);
		// parseActivityResult gives null for a request code that is not the integrator's, so other
		// results leave txtCodigo alone.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
			txtCodigo.setText(scanResult.getContents());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			// True marks the item handled; any other item goes to the default handling below.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Required by TabListener; switching pages needs only onTabSelected.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the Añadir form and 1 the list; any other position gives the history
			// page, which getCount limits to position 2.
			switch (position) {
			case 0:
				return MainFragment.newInstance(1);
			case 1:
				return ListaFragment.newInstance(2);
			default:
				return Historico.newInstance(3);
			}
		}

		@Override
		public int getCount() {
			return TITULOS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Resolved on each call from the resources, so the titles follow the current locale.
			return getString(TITULOS[position]);
		}
	}
}
