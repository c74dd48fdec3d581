/*
 * Tests the Lista page: setup stores three current foods out of expiry order, two of them also in
 * history, and then shows tab 1 so the list reloads. shown() reads each laid-out row as "name
 * date;", and tapRow clicks a button inside a row. The tests check the order by nearest expiry and
 * the delete button's confirm dialog with both answers. They also check the recipe dialog, whose
 * positive answer opens a browser view of a search made of "receta", the food's name and the typed
 * ingredients, joined by spaces.
 */
package com.org.controladoralimentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaTest {

	/**
	 * 86,400,000 ms per day.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Taken once per test, so the expected dates are built from the same instant as the stored
	 * ones.
	 */
	private final long now = System.currentTimeMillis();
	private MainActivity activity = Ui.start();

	@Before
	public void addFoodsAndShowList() {
		// Added while the Lista tab already exists, so they show only through its reload.
		SQLiteHelper db = new SQLiteHelper(activity);
		db.guardarAlimentoHistorico("Queso", now + 9 * DAY, "3");
		db.guardarAlimentoActual("Queso", now + 9 * DAY, "3");
		db.guardarAlimentoHistorico("Leche", now + 2 * DAY, "1");
		db.guardarAlimentoActual("Leche", now + 2 * DAY, "1");
		db.guardarAlimentoActual("Yogur", now + 5 * DAY, "2");
		Ui.tab(activity, 1);
	}

	private String shown() {
		ListView list = Ui.view(activity, R.id.listViewAlimentos);
		StringBuilder rows = new StringBuilder();
		// getChildCount counts only the rows the list has laid out; with three short rows that is
		// all of them.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(((TextView) list.getChildAt(i).findViewById(R.id.textViewListName)).getText())
					.append(' ')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.textViewListDate)).getText())
					.append(';');
		}
		return rows.toString();
	}

	private void tapRow(int position, int button) {
		ListView list = Ui.view(activity, R.id.listViewAlimentos);
		Ui.click(list.getChildAt(position).findViewById(button));
	}

	@Test
	public void listsCurrentFoodsEarliestExpiryFirst() {
		// Inserted as Queso, Leche, Yogur but shown by expiry: 2, 5 and 9 days ahead.
		assertEquals("Leche " + Ui.day(now + 2 * DAY) + ";Yogur " + Ui.day(now + 5 * DAY) + ";Queso "
				+ Ui.day(now + 9 * DAY) + ";", shown());
	}

	@Test
	public void deleteRemovesTheRowAndKeepsTheHistory() {
		// Row 0 is Leche, the earliest expiry.
		tapRow(0, R.id.imageButtonBorrar);
		assertEquals("Eliminar el alimento?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Ui.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Alimento eliminado correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("Yogur " + Ui.day(now + 5 * DAY) + ";Queso " + Ui.day(now + 9 * DAY) + ";", shown());
		assertNull(Ui.row(activity, "actual", "Leche"));
		// Deleting removes the food from actual only; history keeps Leche, so it can still be
		// re-added from Histórico.
		assertNotNull(Ui.row(activity, "historico", "Leche"));
		assertNotNull(Ui.row(activity, "actual", "Queso"));
	}

	@Test
	public void cancelKeepsTheRow() {
		tapRow(1, R.id.imageButtonBorrar);
		Ui.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, ((ListView) Ui.view(activity, R.id.listViewAlimentos)).getChildCount());
		assertNotNull(Ui.row(activity, "actual", "Yogur"));
	}

	@Test
	public void recipeOpensTheBrowserWithNameAndIngredients() {
		// Row 2 is Queso, whose name goes into the search.
		tapRow(2, R.id.imageButtonCocinar);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) dialog.findViewById(R.id.editTextIngredientes)).setText("tomate");
		Ui.answer(DialogInterface.BUTTON_POSITIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.google.com/#q=receta Queso tomate", browser.getDataString());
	}
}
