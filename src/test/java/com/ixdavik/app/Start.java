/*
 * Prints the title, text and text size of whichever launcher activity the manifest names. It
 * resolves the launch intent, loads that class by name and runs it under Robolectric.
 */
package com.ixdavik.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Starts the manifest's launcher activity under
 * Robolectric, as Android does, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Resolves through the manifest's launcher intent filter; if there is none this is null
		// and the next statement throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixdavik.app");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start and resume, so the fragment's views exist when they are read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TextView text = activity.findViewById(R.id.tvBavani);
		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tvLang)).getText());
		System.out.println("text: " + text.getText());
		// The printed value is the pixel size from getTextSize, not sp.
		System.out.println("text size: " + text.getTextSize() + " px");
	}
}
