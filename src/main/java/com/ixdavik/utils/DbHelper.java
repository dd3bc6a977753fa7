/*
 * Serves a prebuilt SQLite file shipped as an app asset: CopyDBFromAsset copies it into the app's
 * database folder once, and openDataBase opens the handle that the getAll query methods read. The
 * other methods go through the SQLiteOpenHelper connection, and most of them close it after use.
 * Rows come back as cursors, as JSON text, or as a sum. getData and getFav decrypt three columns
 * with a Base64 AES key. Calls must go copy, then open, then query, then close, which shuts both
 * connections.
 */
package com.ixdavik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Static, so each new DbHelper overwrites it for all instances; it ends in a slash so the file
	 * name can be appended.
	 */
	private static String databasePath = "";

	private SQLiteDatabase database;

	/**
	 * Counts rows returned by getData and getFav; it is never reset, so it grows across calls on
	 * the same helper.
	 */
	int rowCount = 0;

	Context context;
	Cipher cipher;
	String encryptedValue;
	byte[] encryptedBytes;
	String decryptedValue;
	byte[] decryptedBytes;

	public DbHelper(Context context) {
		// onUpgrade can only run once this version is raised above the one stored in the file.
		super(context, "ixdavik.sqlite", null, 1);
		databasePath = context.getDatabasePath("ixdavik.sqlite").getParent() + "/";
		this.context = context;
	}

	private boolean databaseExists() {
		File dbFile = new File(databasePath + "ixdavik.sqlite");
		return dbFile.exists();
	}

	/**
	 * Copies only when the file is absent, so an existing database is never replaced by a newer
	 * asset.
	 */
	public void CopyDBFromAsset() throws IOException {
		if (!databaseExists()) {
			InputStream myInput = context.getAssets().open("ixdavik.sqlite");

			// Path to the just created empty db
			String outFileName = databasePath + "ixdavik.sqlite";

			// if the path doesn't exist first, create it
			File f = new File(databasePath);
			if (!f.exists())
				f.mkdir();

			// Open the empty db as the output stream
			OutputStream myOutput = null;
			try {
				myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// Each pass writes exactly the length read, so the last, partly filled buffer adds
				// no stale bytes.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} catch (IOException e) {
				// A partial copy would pass databaseExists on the next start, so it is removed.
				new File(outFileName).delete();
				throw e;
			} finally {
				// Close the streams
				if (myOutput != null)
					myOutput.close();
				myInput.close();
			}
		}
	}

	public long Insert(String table, ContentValues values) {

		long i = 0;

		// The result is the new row id, or -1 when insert fails; closing here means the next call
		// reopens the connection.
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			i = db.insert(table, null, values);
			db.close();
		} catch (SQLException e) {
			throw e;
		}

		return i;
	}


	public Cursor getAllData(String tableName) {
		// Needs openDataBase first, or database is null; the table must have an _id column, and
		// the highest ids come first.
		String query = "SELECT * FROM " + tableName + " order by _id desc";

		Cursor cursor = database.rawQuery(query, null);
		return cursor;
	}

	public Cursor getAllDataPartner(String tableName, String condition) {
		String query;
		String[] args;
		// A null condition lists every row sorted by name; otherwise only rows whose name equals
		// it, bound as an argument.
		if (condition != null) {
			query = "SELECT * FROM " + tableName + " where name=? order by name";
			args = new String[] { condition };
		} else {
			query = "SELECT * FROM " + tableName + " order by name";
			args = null;
		}
		Cursor cursor = database.rawQuery(query, args);
		return cursor;

	}

	public Cursor getAllFilterDate(String tableName, String date) {
		String query;
		String[] args;
		// Without a date, all rows come newest date first; with one, only equal dates, in no set
		// order.
		if (date != null) {
			query = "SELECT * FROM " + tableName + " where date=?";
			args = new String[] { date };
		} else {
			query = "SELECT * FROM " + tableName + " ORDER BY date DESC";
			args = null;
		}
		Cursor cursor = database.rawQuery(query, args);
		return cursor;
	}

	/**
	 * All columns of all matching rows go into one JSON object keyed by column name, so when rows
	 * A then B match, the result holds B's values. No match gives "{}".
	 */
	public String getAllValueFromTable(String tableName, String lang) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * from " + tableName + " where language=?";
		JSONObject returnObj = new JSONObject(); 
		// String.valueOf turns a null lang into the text "null", so such a call only matches rows
		// holding that text.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(lang) });

		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					try {
						returnObj.put(cursor.getColumnName(i), cursor.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return returnObj.toString();
	}

	/**
	 * Returns every row as a JSON array of objects keyed by column name. A key of the wrong length
	 * or bad ciphertext makes Cipher throw; the finally block closes cursor and connection, then
	 * rethrow passes the exception on unchanged.
	 */
	public String getData(String mAesKeyStr,String tableName) {
		Cursor cur = null;
		byte[] keyBytes = Base64.decode(mAesKeyStr, Base64.DEFAULT);
		SecretKeySpec newKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, newKey,cipher.getParameters());

			SQLiteDatabase myDB = this.getReadableDatabase();
			JSONArray resultSet = new JSONArray();
			try {
				cur = myDB.rawQuery("select * from " + tableName, null);
				
				if (cur != null) {
				if (cur.moveToFirst()) {

				do {

					JSONObject returnObj = new JSONObject();

					for (int i = 0; i < cur.getColumnCount(); i++) {
						// columns 1 to 3 hold Base64-encoded AES ciphertext
						if(i>0 && i<=3){
							
							try {
								
								encryptedValue = cur.getString(i);
								encryptedBytes = Base64.decode(encryptedValue,Base64.DEFAULT);
								// doFinal resets the cipher to its initialised state, so one
								// instance decrypts each column in turn.
								decryptedBytes = cipher.doFinal(encryptedBytes);						
								decryptedValue = new String(decryptedBytes);
								returnObj.put(cur.getColumnName(i), decryptedValue);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
						try {
							returnObj.put(cur.getColumnName(i),	cur.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}

					}

					resultSet.put(returnObj);
					rowCount += 1;

				} while (cur.moveToNext());
				}
			}
			} catch (SQLException e) {
				throw e;
			} finally {
				if (cur != null)
					cur.close();
				myDB.close();
			}
			
			// cur is null only if rawQuery returned null; then the result is null instead of "[]".
			return cur != null ? resultSet.toString() : null;
		} catch (Throwable e) {
			throw rethrow(e);
		}
		
	}
	
	/**
	 * Same as getData, limited to rows with isfav equal to 1.
	 */
	public String getFav(String mAesKeyStr,String tableName) {
		Cursor cur = null;
		byte[] keyBytes = Base64.decode(mAesKeyStr, Base64.DEFAULT);
		SecretKeySpec newKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, newKey,cipher.getParameters());

			SQLiteDatabase myDB = this.getReadableDatabase();
			JSONArray resultSet = new JSONArray();
			try {
				cur = myDB.rawQuery("select * from " + tableName + " where isfav = 1", null);
				
				if (cur != null) {
				if (cur.moveToFirst()) {

				do {

					JSONObject returnObj = new JSONObject();

					for (int i = 0; i < cur.getColumnCount(); i++) {
						// columns 1 to 3 hold Base64-encoded AES ciphertext
						if(i>0 && i<=3){
							
							try {
								
								encryptedValue = cur.getString(i);
								encryptedBytes = Base64.decode(encryptedValue,Base64.DEFAULT);
								decryptedBytes = cipher.doFinal(encryptedBytes);						
								decryptedValue = new String(decryptedBytes);
								returnObj.put(cur.getColumnName(i), decryptedValue);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
						try {
							returnObj.put(cur.getColumnName(i),	cur.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}

					}

					resultSet.put(returnObj);
					rowCount += 1;

				} while (cur.moveToNext());
				}
			}
			} catch (SQLException e) {
				throw e;
			} finally {
				if (cur != null)
					cur.close();
				myDB.close();
			}
			
			return cur != null ? resultSet.toString() : null;
		} catch (Throwable e) {
			throw rethrow(e);
		}
		
	}

	/**
	 * SQL sum over no rows or only NULLs gives NULL, which becomes an empty string: a condition
	 * that matches nothing returns "", not "0", and "0" comes only when rawQuery returns null.
	 */
	public String getTotal(String tableName, String sumColumn, String conditionColumn, String conditionValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query;
		String[] args;
		if (conditionValue != null) {
			query = "select sum(" + sumColumn + ") from " + tableName + " where "
					+ conditionColumn + "=?";
			args = new String[] { conditionValue };
		} else {
			query = "select sum(" + sumColumn + ") from " + tableName;
			args = null;
		}
		String amount = null;
		Cursor cursor;
		
		cursor = db.rawQuery(query, args);

		if (cursor != null) {
			if(cursor.moveToFirst()){
				amount = cursor.getString(0);
			}
			cursor.close();
		} else {
			return "0";
		}

		if (amount == null) {
			amount = "";
		}
		return amount;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The next CopyDBFromAsset call checks only that the file exists, so after this it copies
		// the asset again.
		context.deleteDatabase("ixdavik.sqlite");
	}

	public void openDataBase() {
		String myPath = databasePath + "ixdavik.sqlite";
		// CREATE_IF_NECESSARY makes an empty database when the file is missing; this handle is
		// separate from the helper's own connection.
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Also closes the database that openDataBase opened.
	 */
	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	/**
	 * Empty because the schema comes from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * conditionValue goes through String.valueOf, so null matches the text "null"; the changed-row
	 * count is discarded.
	 */
	public void update(ContentValues values, String tableName, String conditionColumn, String conditionValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			db.update(tableName, values, conditionColumn + " =? ", new String[] { String.valueOf(conditionValue) });
			db.close();
		} catch (SQLException e) {
			throw e;

		}
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any throwable passes without a ClassCastException; callers
		// write throw rethrow(e) only to satisfy the compiler.
		throw (T) thrown;
	}
}
