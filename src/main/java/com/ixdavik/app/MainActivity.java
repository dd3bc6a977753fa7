/*
 * Launch activity that adds one TFragment, built for the LANGUAGE constant, to its content view
 * and leaves all loading and display to that fragment.
 */
package com.ixdavik.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixdavik.fragment.TFragment;

/**
 * The start: shows TFragment for one language that the bundled database holds.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Passed unchanged to TFragment; MainActivityTest expects the English title and text.
	 */
	static final String LANGUAGE = "English";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state: a TFragment that Android restored would have lost its lang and would load
		// nothing, so a new one is added on every create instead.
		super.onCreate(null);
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new TFragment(LANGUAGE)).commit();
	}
}
