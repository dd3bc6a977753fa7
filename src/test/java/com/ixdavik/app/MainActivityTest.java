/*
 * Robolectric tests that start MainActivity and check what its TFragment shows. They cover the
 * English title and text, also after recreation, the text size moved by the plus and minus views
 * within fixed bounds, and empty views for a language with no row. The helpers look views up by id
 * on the activity, so the fragment's views must be attached first.
 */
package com.ixdavik.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixdavik.fragment.TFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

// xhdpi gives scaledDensity 2.0, so the 20sp text starts at 40 px as in TFragment's comments.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MainActivityTest {

	/**
	 * Converts the TextView's text to a String so assertEquals can compare it with a literal.
	 */
	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertShowsEnglish(FragmentActivity activity) {
		assertEquals("Morning by the River", text(activity, R.id.tvLang));
		assertEquals("The river flows slowly past the town at dawn.", text(activity, R.id.tvBavani));
	}

	private static void tap(FragmentActivity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * getTextSize is in pixels, so at xhdpi the 20sp text reads as 40.
	 */
	private static float size(FragmentActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvBavani)).getTextSize();
	}

	@Test
	public void startShowsTitleAndTextOfTheLanguageAlsoAfterRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertShowsEnglish(controller.get());

		// recreate goes through a new MainActivity.onCreate, which adds a fresh fragment, so the
		// same text must show again.
		controller.recreate();
		assertShowsEnglish(controller.get());
	}

	@Test
	public void plusGrowsTheTextBy2PxUpTo64() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(40f, size(activity), 0.01f);
		tap(activity, R.id.ivPlus, 1);
		assertEquals(42f, size(activity), 0.01f);
		// Twenty more steps would reach 42 + 40 = 82 px, so reading 64 shows the cap holds.
		tap(activity, R.id.ivPlus, 20);
		assertEquals(64f, size(activity), 0.01f);
	}

	@Test
	public void minusShrinksTheTextBy2PxDownTo22() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		tap(activity, R.id.ivMinus, 1);
		assertEquals(38f, size(activity), 0.01f);
		// Twenty more steps from 38 would reach -2 px; the text must stop at 22.
		tap(activity, R.id.ivMinus, 20);
		assertEquals(22f, size(activity), 0.01f);
	}

	@Test
	public void languageWithNoRowLeavesTitleAndTextEmpty() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new TFragment("Latin")).commit();
		// commit only schedules the replace; running it now attaches the Latin fragment's views
		// before they are read.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals("", text(activity, R.id.tvLang));
		assertEquals("", text(activity, R.id.tvBavani));
	}
}
