/*
 * Tests the Histórico page, which re-adds a food from the history table with a new date. Setup
 * stores Leche and Yogur in history with date 0, stores Yogur also as current, then shows tab 2;
 * save() picks a May 2027 day and taps that page's Guardar. A scanned barcode known to the history
 * replaces the spinner's choice, and an unknown one keeps it. A food that is already current, or
 * no choice at all, is refused with a toast.
 */
package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	private MainActivity activity = Ui.start();

	@Before
	public void historyOfTwoFoodsOneStillCurrent() {
		SQLiteHelper db = new SQLiteHelper(activity);
		// Date 0 is the epoch; Ui.day(0) formats it in the default time zone for the Yogur check.
		db.guardarAlimentoHistorico("Leche", 0, "8410000000011");
		db.guardarAlimentoHistorico("Yogur", 0, "8410000000028");
		db.guardarAlimentoActual("Yogur", 0, "8410000000028");
		Ui.tab(activity, 2);
	}

	private void save(int day) {
		Ui.pickDate(activity, R.id.EditTextDate, 2027, 5, day);
		// Añadir has a Guardar button too: this is the one of the Histórico page.
		View page = (View) Ui.view(activity, R.id.spinnerHistorico).getParent();
		Ui.click(page.findViewById(R.id.buttonGuardar));
	}

	@Test
	public void readdsTheFoodChosenInTheSpinnerWithANewDate() {
		Spinner spinner = Ui.view(activity, R.id.spinnerHistorico);
		assertEquals(2, spinner.getCount());
		// Position 0 is Leche here, as the saved row shows.
		spinner.setSelection(0);
		save(10);
		assertEquals("Alimento añadido correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("10/05/2027 ", Ui.row(activity, "actual", "Leche"));
	}

	@Test
	public void scannedBarcodeFindsTheNameThatIsSaved() {
		((Spinner) Ui.view(activity, R.id.spinnerHistorico)).setSelection(1);
		Ui.scan(activity, R.id.imageButtonScan, "8410000000011");
		// The code lands in textViewName and the found name in textViewCodigo; the saved row
		// follows the scan, Leche, not the spinner's Yogur.
		assertEquals("8410000000011", ((TextView) Ui.view(activity, R.id.textViewName)).getText().toString());
		assertEquals("Leche", ((TextView) Ui.view(activity, R.id.textViewCodigo)).getText().toString());
		save(12);
		assertEquals("12/05/2027 8410000000011", Ui.row(activity, "actual", "Leche"));
	}

	@Test
	public void foodAlreadyCurrentIsRefused() {
		((Spinner) Ui.view(activity, R.id.spinnerHistorico)).setSelection(1);
		save(12);
		assertEquals("Error, ya existe un alimento con ese nombre", ShadowToast.getTextOfLatestToast());
		assertEquals(Ui.day(0) + " 8410000000028", Ui.row(activity, "actual", "Yogur"));
	}

	@Test
	public void unknownBarcodeLeavesTheNameEmptyAndSavesTheSpinnerChoice() {
		((Spinner) Ui.view(activity, R.id.spinnerHistorico)).setSelection(0);
		Ui.scan(activity, R.id.imageButtonScan, "999");
		assertEquals("", ((TextView) Ui.view(activity, R.id.textViewCodigo)).getText().toString());
		save(14);
		// The barcode 999 is still stored, together with the spinner's Leche.
		assertEquals("14/05/2027 999", Ui.row(activity, "actual", "Leche"));
	}

	@Test
	public void emptyHistoryWithNoScannedNameIsRefused() {
		new SQLiteHelper(activity).getWritableDatabase().execSQL("DELETE FROM historico");
		// Leaving tab 2 and coming back makes the page reload its now empty spinner.
		Ui.tab(activity, 1);
		Ui.tab(activity, 2);
		save(16);
		assertEquals("Error, no hay ningún alimento seleccionado", ShadowToast.getTextOfLatestToast());
	}
}
