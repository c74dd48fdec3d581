/*
 * Provides a form for adding a new food: a name, an expiry date picked in a DatePickerDialog, and
 * a barcode set by scanning. Saving writes to the history table first, ignoring its outcome, and
 * then to the actual table, whose result decides the message shown. An empty name or date marks
 * those fields with errors instead of saving. The scan button passes the barcode TextView to
 * MainActivity.scan, and changeText lets outside code set that barcode.
 */
package com.org.controladoralimentos;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainFragment extends Fragment {

	private Calendar mycalendar = Calendar.getInstance();
	private EditText editDate, txtName;
	private ImageButton btnScan;
	private Button save;
	private TextView txtCodigo;
	private SQLiteHelper dbHelper;
	private static final String ARG_SECTION_NUMBER = "section_number";

	public static MainFragment newInstance(int sectionNumber) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);
		editDate = (EditText) rootView.findViewById(R.id.editTextFecha);
		// Made non-focusable so a tap opens the date picker rather than the keyboard; only
		// updateLabel fills the field.
		editDate.setFocusable(false);
		txtName = (EditText) rootView.findViewById(R.id.editTextNombre);
		txtCodigo = (TextView) rootView.findViewById(R.id.textViewCodigoBarras);
		dbHelper = new SQLiteHelper(getActivity());
		btnScan = (ImageButton) rootView.findViewById(R.id.imageButton1);
		btnScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).scan(txtCodigo);
			}
		});
		save = (Button) rootView.findViewById(R.id.buttonGuardar);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!editDate.getText().toString().isEmpty()
						&& !txtName.getText().toString().isEmpty()) {
					// A history insert that throws, such as for a name already in history, is only
					// logged, so the food can still be added to actual.
					dbHelper.guardarAlimentoHistorico(txtName.getText()
							.toString(), mycalendar.getTimeInMillis(), txtCodigo
							.getText().toString());
					// 0 is returned when name already exists in actual, because name is that
					// table's primary key.
					if (1 == dbHelper.guardarAlimentoActual(txtName.getText()
							.toString(), mycalendar.getTimeInMillis(),
							txtCodigo.getText().toString())) {
						Toast.makeText(getActivity(), "Alimento añadido correctamente", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(),
								"Error, ya existe un alimento con ese nombre",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Both checks run so that each empty field gets its own error mark.
					if (editDate.getText().toString().isEmpty()) {
						editDate.setError("No puede estar vacío");
					}
					if (txtName.getText().toString().isEmpty()) {
						txtName.setError("No puede estar vacío");
					}
				}
			}
		});

		// create an OnDateSetListener
		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Because the time of day is not reset, the saved millis are the picked date at
				// the clock time when this fragment was created.
				mycalendar.set(Calendar.YEAR, year);
				mycalendar.set(Calendar.MONTH, monthOfYear);
				mycalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};

		editDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the last chosen date, or on today before any choice is made.
				new DatePickerDialog(getActivity(), date, mycalendar
						.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
						mycalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		return rootView;
	} 

	private void updateLabel() {
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
		editDate.setText(sdf.format(mycalendar.getTime()));
	}

	/**
	 * Sets the barcode that is shown and later saved with the food; txtCodigo exists only after
	 * onCreateView.
	 */
	public void changeText(String text) {
		txtCodigo.setText(text);
	}
}
