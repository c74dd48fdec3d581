/*
 * Shows the foods in the actual table, soonest expiry first, with each row holding a name and a
 * formatted date. Rows are read through getActualAlimentos, split into parallel name and date
 * lists and handed to a new AlimentosAdapter. This runs when the view is created and again each
 * time the fragment becomes visible, so changes made on other pages appear.
 */
package com.org.controladoralimentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class ListaFragment extends Fragment {

	private ArrayList<String> nombres;
	private ArrayList<String> fechas;
	private SQLiteHelper dbHelper;
	private ListView lstAlimentos;
	private static final String ARG_SECTION_NUMBER = "section_number";

	public static ListaFragment newInstance(int sectionNumber) {
		ListaFragment fragment = new ListaFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public ListaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ArrayList<String[]> alimentos;
		dbHelper = new SQLiteHelper(getActivity());

		View rootView = inflater.inflate(R.layout.fragment_lista, container,
				false);
		lstAlimentos = (ListView) rootView.findViewById(R.id.listViewAlimentos);
		alimentos = dbHelper.getActualAlimentos();
		nombres = new ArrayList<String>();
		fechas = new ArrayList<String>();
		// Each array holds the name at index 0 and the date text at index 1; copying both in one
		// loop keeps the pairing that the adapter relies on.
		for (int i = 0; i < alimentos.size(); i++) {
			nombres.add(alimentos.get(i)[0]);
			fechas.add(alimentos.get(i)[1]);
		}
		lstAlimentos.setAdapter(new AlimentosAdapter(nombres, fechas,
				getActivity()));
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Visibility can be reported before onCreateView, while dbHelper is still null.
			if (dbHelper == null) {
				dbHelper = new SQLiteHelper(getActivity());
			}
			// With no view there is no list to refill; onCreateView loads it when it runs.
			if (lstAlimentos != null) {
				ArrayList<String[]> alimentos = dbHelper.getActualAlimentos();
				nombres = new ArrayList<String>();
				fechas = new ArrayList<String>();
				for (int i = 0; i < alimentos.size(); i++) {
					nombres.add(alimentos.get(i)[0]);
					fechas.add(alimentos.get(i)[1]);
				}
				// New lists and a new adapter replace the old ones, so deletions made through the
				// previous adapter are already reflected from the database.
				lstAlimentos.setAdapter(new AlimentosAdapter(nombres, fechas,
						getActivity()));
			}
		}
	}

}
