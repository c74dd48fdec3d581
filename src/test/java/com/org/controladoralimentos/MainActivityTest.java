/*
 * Checks the first screen of a freshly built MainActivity: three tabs titled Añadir, Lista and
 * Histórico in that order, the pager on page 0, and the visible name and date fields of the Añadir
 * form.
 */
package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsThreeTabsAndTheAddForm() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Añadir", bar.getTabAt(0).getText());
		assertEquals("Lista", bar.getTabAt(1).getText());
		assertEquals("Histórico", bar.getTabAt(2).getText());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		View form = activity.findViewById(R.id.editTextNombre);
		// isShown is true only when the view and every ancestor are visible, so the form's page is
		// the one on screen.
		assertTrue(form.isShown());
		assertTrue(activity.findViewById(R.id.editTextFecha).isShown());
	}
}
