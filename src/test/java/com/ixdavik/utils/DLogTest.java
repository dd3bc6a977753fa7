/*
 * Checks that DLog's four log calls reach android.util.Log at the matching levels with the message
 * unchanged, and that showToast puts its text on a toast, using Robolectric's shadow records.
 */
package com.ixdavik.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DLogTest {

	@Test
	public void logsAtEachLevelAndShowsTheToast() {
		DLog.d("tag", "d");
		DLog.i("tag", "i");
		DLog.w("tag", "w");
		DLog.e("tag", "e");
		int[] levels = { Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR };
		// Entry i must come from the i-th call: "diwe" holds the messages in call order, so index
		// i pairs each level with its letter.
		for (int i = 0; i < levels.length; i++) {
			assertEquals(levels[i], ShadowLog.getLogsForTag("tag").get(i).type);
			assertEquals("diwe".substring(i, i + 1), ShadowLog.getLogsForTag("tag").get(i).msg);
		}

		// showToast is given a real Activity from Robolectric as its context.
		DLog.showToast(Robolectric.setupActivity(Activity.class), "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
