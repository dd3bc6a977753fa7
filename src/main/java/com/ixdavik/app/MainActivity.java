package com.ixdavik.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixdavik.fragment.TFragment;

/**
 * The start: shows TFragment for one language that the bundled database holds.
 */
public class MainActivity extends FragmentActivity {

	static final String LANGUAGE = "English";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced on every create, because a TFragment that Android restores has lost its lang.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new TFragment(LANGUAGE)).commit();
	}
}
