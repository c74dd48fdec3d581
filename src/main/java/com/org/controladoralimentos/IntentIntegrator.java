package com.org.controladoralimentos;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * ZXing's integrator for a support Fragment: the served one takes only an Activity or an
 * android.app.Fragment, so this one starts the scan through the fragment, whose
 * onActivityResult then gets the result.
 */
public class IntentIntegrator extends com.google.zxing.integration.android.IntentIntegrator {

	private final Fragment fragment;

	public IntentIntegrator(Fragment fragment) {
		// getActivity() is null until the fragment is attached, so build this only from an
		// attached fragment.
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	protected void startActivityForResult(Intent intent, int code) {
		fragment.startActivityForResult(intent, code);
	}
}
