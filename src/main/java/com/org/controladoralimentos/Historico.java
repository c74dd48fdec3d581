/*
 * Re-adds a food from the history table to the current-food table with a new expiry date. The name
 * is the history match for a scanned barcode when one was found, and otherwise the spinner choice;
 * the spinner lists every history name. The date comes from a DatePickerDialog that writes into
 * mycalendar. The spinner is refilled when the view is created and each time the fragment becomes
 * visible, so foods saved on another page show up. Scan results arrive in onActivityResult and
 * fill the barcode and name fields that the save button reads.
 */
package com.org.controladoralimentos;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Historico extends Fragment {

	/**
	 * Holds the chosen expiry date; it starts as the moment the fragment was made, and only year,
	 * month and day are ever changed.
	 */
	private Calendar mycalendar = Calendar.getInstance();
	private EditText editDate;
	private ImageButton btnScan;
	private Button btnSave;
	private SQLiteHelper dbHelper;
	private Spinner spnAlimentos;
	private TextView txtCodigo;
	private TextView txtNombre;
	private static final String ARG_SECTION_NUMBER = "section_number";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView runs, so the reload at the end of onCreateView finds
		// it ready.
		dbHelper = new SQLiteHelper(getActivity());
	}

	public static Historico newInstance(int sectionNumber) {
		Historico fragment = new Historico();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public Historico() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_historico,
				container, false);
		spnAlimentos = (Spinner) rootView
				.findViewById(R.id.spinnerHistorico);
		txtCodigo = (TextView) rootView.findViewById(R.id.textViewName);
		txtNombre = (TextView) rootView.findViewById(R.id.textViewCodigo);
		btnScan = (ImageButton) rootView.findViewById(R.id.imageButtonScan);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});

		btnSave = (Button) rootView.findViewById(R.id.buttonGuardar);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text;
				// A name found by barcode takes priority, and the spinner is used only when the
				// lookup left that field empty.
				if (!txtNombre.getText().toString().isEmpty()) {
					text = txtNombre.getText().toString();
				} else if (spnAlimentos.getSelectedItem() != null) {
					text = spnAlimentos.getSelectedItem().toString();
				} else {
					// The history is empty: there is no food to re-add.
					Toast.makeText(getActivity(),
							"Error, no hay ningún alimento seleccionado",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// If no date was picked, the creation time held in mycalendar is saved. A 0 result
				// means the insert threw, for example because name is the primary key of actual
				// and the food is already there.
				if (1 == dbHelper.guardarAlimentoActual(text,
						mycalendar.getTimeInMillis(), txtCodigo.getText()
								.toString())) {
					Toast.makeText(getActivity(),
							"Alimento añadido correctamente", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(),
							"Error, ya existe un alimento con ese nombre",
							Toast.LENGTH_SHORT).show();
				}
			}
		});


		editDate = (EditText) rootView.findViewById(R.id.EditTextDate);

		// create an OnDateSetListener
		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Hour, minute and second keep the values they had when mycalendar was created, so
				// only the day is chosen.
				mycalendar.set(Calendar.YEAR, year);
				mycalendar.set(Calendar.MONTH, monthOfYear);
				mycalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};

		editDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), date, mycalendar
						.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
						mycalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		reloadSpinner();
		return rootView;
	}

	private void updateLabel() {
		String myFormat = "dd/MM/yyyy";
		// Two-digit day and month with a four-digit year, the same pattern getActualAlimentos uses
		// for the list.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
		editDate.setText(sdf.format(mycalendar.getTime()));
	}

	public void reloadSpinner() {
		// A visibility hint can arrive before onCreate or onCreateView; the reload is then
		// skipped, and onCreateView performs it later.
		if (dbHelper != null && spnAlimentos != null) {
			ArrayList<String> arrayAlimentos = dbHelper.getHistoricoAlimentos();
			if (arrayAlimentos != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_item, arrayAlimentos);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnAlimentos.setAdapter(adapter);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshing on each show picks up foods that MainFragment added to history while this
		// page was hidden.
		if (isVisibleToUser) {
			reloadSpinner();
		}
	}

	public void scan() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// A null result is ignored. Otherwise the barcode is shown and looked up in history, and
		// an unknown barcode yields an empty name, so the spinner choice is used on save.
		if (scanResult != null) {
			txtCodigo.setText(scanResult.getContents());
			txtNombre.setText(dbHelper.obtenerPorCodigo(scanResult.getContents()));
		}
	}

}
