/*
 * Drives the Añadir form as a user would: type a name, pick a date, optionally scan a barcode, and
 * tap Guardar. Each test then checks the toast, the form fields and the rows that Ui.row reads
 * from the actual and historico tables.
 */
package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnadirTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own freshly started
	 * activity.
	 */
	private MainActivity activity = Ui.start();

	private void add(String name, int day, String code) {
		Ui.type(activity, R.id.editTextNombre, name);
		Ui.pickDate(activity, R.id.editTextFecha, 2027, 3, day);
		// With a null code no scan runs, so the barcode is stored empty and Ui.row gives the date
		// followed by a trailing space, as in "15/03/2027 ".
		if (code != null) {
			Ui.scan(activity, R.id.imageButton1, code);
		}
		Ui.click(Ui.view(activity, R.id.buttonGuardar));
	}

	@Test
	public void addsFoodsWithDateAndScannedBarcodeToBothTables() {
		add("Leche", 15, "8410000000011");
		// Month 3 in pickDate is March, hence 15/03/2027.
		assertEquals("15/03/2027", ((TextView) Ui.view(activity, R.id.editTextFecha)).getText().toString());
		assertEquals("8410000000011", ((TextView) Ui.view(activity, R.id.textViewCodigoBarras)).getText().toString());
		assertEquals("Alimento añadido correctamente", ShadowToast.getTextOfLatestToast());
		add("Yogur", 20, "8410000000028");
		for (String table : new String[] { "actual", "historico" }) {
			assertEquals("15/03/2027 8410000000011", Ui.row(activity, table, "Leche"));
			assertEquals("20/03/2027 8410000000028", Ui.row(activity, table, "Yogur"));
		}
	}

	@Test
	public void sameNameAgainIsRefused() {
		add("Leche", 15, null);
		// The second save, with the same name and day 18, is refused, and the stored row keeps day
		// 15.
		add("Leche", 18, null);
		assertEquals("Error, ya existe un alimento con ese nombre", ShadowToast.getTextOfLatestToast());
		assertEquals("15/03/2027 ", Ui.row(activity, "actual", "Leche"));
	}

	@Test
	public void emptyNameAndDateShowErrorsAndStoreNothing() {
		Ui.click(Ui.view(activity, R.id.buttonGuardar));
		assertNotNull(((TextView) Ui.view(activity, R.id.editTextNombre)).getError());
		assertNotNull(((TextView) Ui.view(activity, R.id.editTextFecha)).getError());
		Ui.type(activity, R.id.editTextNombre, "Leche");
		// The date is still empty here, so this save stores nothing either.
		Ui.click(Ui.view(activity, R.id.buttonGuardar));
		assertNull(Ui.row(activity, "actual", "Leche"));
		assertNull(Ui.row(activity, "historico", "Leche"));
	}
}
