/*
 * Tests DbHelper on the database copied from assets: insert and update, sorted and filtered
 * cursors, column sums, decrypting AES-encrypted Base64 columns into JSON, and deleting the copy
 * on upgrade. setUp creates the notes and secret tables after opening, since the asset holds only
 * the yamunaji table.
 */
package com.ixdavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	/**
	 * Sixteen bytes, so the helper and getData use an AES-128 key; getData receives it
	 * Base64-encoded.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	private Context context;
	private DbHelper helper;

	// Sets the helper up as TFragment does, then adds the tables that the calls under test read.
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		helper = new DbHelper(context);
		helper.CopyDBFromAsset();
		helper.openDataBase();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, name TEXT, date TEXT, amount INTEGER)");
		db.execSQL("CREATE TABLE secret (id INTEGER PRIMARY KEY, text TEXT, language TEXT, title TEXT, sfile TEXT, isfav INTEGER)");
	}

	/**
	 * Returns what Insert returns: the new row id, or -1 when the insert fails.
	 */
	private long note(int id, String name, String date, int amount) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		values.put("date", date);
		values.put("amount", amount);
		return helper.Insert("notes", values);
	}

	/**
	 * Collects column 0 of every row as text and closes the cursor, so a fresh query can be passed
	 * straight in.
	 */
	private static List<String> ids(Cursor cursor) {
		List<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}

	/**
	 * Stores text, language and title each as Base64 of the AES encryption of the column name, a
	 * space and text, e.g. "title two" for id 2; sfile and isfav stay plain.
	 */
	private void secret(int id, String text, int isfav) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		ContentValues values = new ContentValues();
		values.put("id", id);
		for (String column : new String[] { "text", "language", "title" }) {
			byte[] plain = (column + " " + text).getBytes(StandardCharsets.US_ASCII);
			values.put(column, Base64.getEncoder().encodeToString(cipher.doFinal(plain)));
		}
		values.put("sfile", "s" + id);
		values.put("isfav", isfav);
		helper.Insert("secret", values);
	}

	@Test
	public void insertReturnsTheRowIdOrMinusOneAndUpdateChangesTheMatchingRow() {
		assertEquals(7, note(7, "a", "2026-01-01", 5));
		// The second row reuses primary key 7, so Insert reports -1 instead of throwing.
		assertEquals(-1, note(7, "b", "2026-01-02", 6));

		ContentValues values = new ContentValues();
		values.put("name", "c");
		helper.update(values, "notes", "_id", "7");
		Cursor cursor = helper.getAllDataPartner("notes", "c");
		assertEquals(Arrays.asList("7"), ids(cursor));
	}

	@Test
	public void listsSortAndFilter() {
		note(1, "b", "2026-01-01", 1);
		note(2, "a", "2026-01-03", 2);
		note(3, "b", "2026-01-02", 3);

		// Rows come back by _id descending, not in insert or date order.
		assertEquals(Arrays.asList("3", "2", "1"), ids(helper.getAllData("notes")));
		assertEquals(Arrays.asList("1", "3"), ids(helper.getAllDataPartner("notes", "b")));
		assertEquals("2", ids(helper.getAllDataPartner("notes", null)).get(0));
		assertEquals(Arrays.asList("3"), ids(helper.getAllFilterDate("notes", "2026-01-02")));
		// With a null date all rows come back, latest date first: 2, 3, 1.
		assertEquals(Arrays.asList("2", "3", "1"), ids(helper.getAllFilterDate("notes", null)));
	}

	@Test
	public void getTotalSumsWithAndWithoutConditionAndIsEmptyWhenNoRowMatches() {
		note(1, "a", "2026-01-01", 4);
		note(2, "b", "2026-01-01", 5);
		note(3, "b", "2026-01-02", 6);

		// 4 + 5 + 6 = 15 with no condition; name "b" sums 5 + 6 = 11.
		assertEquals("15", helper.getTotal("notes", "amount", null, null));
		assertEquals("11", helper.getTotal("notes", "amount", "name", "b"));
		// No matching row yields an empty string, not "0".
		assertEquals("", helper.getTotal("notes", "amount", "name", "z"));
	}

	@Test
	public void getDataDecryptsColumns1To3AndGetFavKeepsTheFavourites() throws Exception {
		secret(1, "one", 0);
		secret(2, "two", 1);
		String key = Base64.getEncoder().encodeToString(KEY);

		// getData returns JSON array text with text, language and title decrypted and sfile as
		// stored.
		JSONArray all = new JSONArray(helper.getData(key, "secret"));
		assertEquals(2, all.length());
		assertEquals("text one", all.getJSONObject(0).getString("text"));
		assertEquals("language one", all.getJSONObject(0).getString("language"));
		assertEquals("title one", all.getJSONObject(0).getString("title"));
		assertEquals("s1", all.getJSONObject(0).getString("sfile"));

		// Only the row with isfav 1 is kept.
		JSONArray favourites = new JSONArray(helper.getFav(key, "secret"));
		assertEquals(1, favourites.length());
		assertEquals("title two", favourites.getJSONObject(0).getString("title"));
	}

	@Test(expected = GeneralSecurityException.class)
	public void getDataWithAWrongKeyFails() throws Exception {
		secret(1, "one", 0);
		// Decrypting with a key other than KEY must end in a GeneralSecurityException.
		helper.getData(Base64.getEncoder().encodeToString("fedcba9876543210".getBytes(StandardCharsets.US_ASCII)), "secret");
	}

	@Test
	public void onUpgradeDeletesTheCopySoTheAssetIsCopiedAgain() throws Exception {
		File copy = context.getDatabasePath("ixdavik.sqlite");
		// onUpgrade is called here with a null database and removes the copied file.
		helper.onUpgrade(null, 1, 2);
		assertFalse(copy.exists());

		helper.CopyDBFromAsset();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// A fresh copy holds only the asset's single table, so the tables from setUp are gone.
		assertEquals(Arrays.asList("yamunaji"), ids(db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)));
		db.close();
	}
}
