/*
 * Keeps the app's local SQLite store, which ships as the asset OT.sqlite3 and is copied into the
 * app's databases directory the first time the helper is built and no readable file is there.
 * Callers get the shared instance through getInstance and must call open() so that myDataBase is
 * set, because every query and write method below uses that field directly. The stored data covers
 * login details, settings, notification counters, content items, prayers, prayer likes and a
 * playlist. Content and prayer lists are saved through batch methods that insert or update each
 * item by id inside one transaction. Most read methods select a whole table and filter the rows in
 * Java.
 */
package com.renvirel.main.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.settingsXML;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {

	/**
	 * Single shared helper handed out by getInstance; it stays null until the first call.
	 */
	private static DB sInstance;
	/**
	 * Absolute directory of the database file. It is static and filled in by the constructor, so
	 * checkdatabase and copydatabase only work after a constructor has run.
	 */
	private static String DB_PATH = "";
	/**
	 * Used both as the name of the bundled asset and as the file name on the device, so the two
	 * must stay the same.
	 */
	private static String DB_NAME="OT.sqlite3";

	/**
	 * Connection that every query method uses; it is null until open() runs.
	 */
	public SQLiteDatabase myDataBase; 

	/**
	 * Context whose asset manager supplies the bundled database file during a copy.
	 */
	private Context mycontext;

	/**
	 * Builds the helper and makes sure a usable database file exists before any caller opens it,
	 * copying the asset when the check fails.
	 */
	public DB(Context context) {


		// Schema version 2 with no cursor factory. onCreate and onUpgrade are empty, so the copied
		// asset file supplies the schema.
		super(context, DB_NAME, null, 2);
		this.mycontext=context;
		String dataDir = context.getApplicationInfo().dataDir;
		// This path has to be set before checkdatabase below, because that check builds its file
		// path from it.
		DB_PATH = dataDir +"/databases/";
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			System.out.println("Database doesn't exist");
			createdatabase();

		}
	}


	/**
	 * Synchronized, so two threads calling at once cannot each build a helper and run the copy
	 * twice.
	 */
	public static synchronized DB getInstance(Context context) {

		if (sInstance == null) {
			// The application context is kept rather than the caller's, so an activity passed in
			// is not held for the life of the process.
			sInstance = new DB(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Copies the asset only when checkdatabase still finds no openable file.
	 */
	public void createdatabase() 
	{
		System.out.println("create database");
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			// Opening through the helper creates the databases directory and an empty file at the
			// target path, which the FileOutputStream in copydatabase needs in order to open it.
			this.getReadableDatabase();
			// Releases the helper's handle on the empty file before its bytes are overwritten by
			// the copy.
			this.close();
			try {

				copydatabase();

			} catch (IOException e) {

				// Rethrown as an unchecked Error, so a failed copy stops the constructor instead
				// of leaving a half-built helper.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Same steps as createdatabase but with no existence check, so any current file, with the
	 * login, settings and synced rows it holds, is replaced by the bundled asset.
	 */
	public void createnewdatabase() throws IOException
	{
		this.getReadableDatabase();
		this.close();
		try {

			copydatabase();

		} catch (IOException e) {

			throw new Error("Error copying database");
		}


	}


	/**
	 * Reports whether a database file at DB_PATH + DB_NAME can be opened. A missing or unreadable
	 * file gives false, and a file that opens is closed again straight away.
	 */
	private boolean checkdatabase() {

		SQLiteDatabase db = null;

		try{
			String databasePath = DB_PATH + DB_NAME;
			// When openDatabase throws, db stays null and the method falls through to return
			// false.
			db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
		}catch(SQLiteException e){    
			// database missing or unreadable
		}

		if(db != null){
			db.close();
		}

		return db == null ? false:true;
	}

	/**
	 * Streams the asset byte for byte over the file at DB_PATH + DB_NAME.
	 */
	private void copydatabase() throws IOException {

		//Open your local db as the input stream
		InputStream myinput = mycontext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outputfilename= DB_PATH+ DB_NAME;
		//Open the empty db as the output stream
		OutputStream myoutput = new FileOutputStream(outputfilename);
		// transfer byte to inputfile to outputfile
		byte[] buffer = new byte[4096];
		int length;
		// read returns -1 at end of stream, which ends the loop. A 10,000-byte asset is written in
		// chunks of 4096, 4096 and 1808 bytes.
		while ((length = myinput.read(buffer))>0){
			myoutput.write(buffer, 0, length);
		}

		//Close the streams
		myoutput.flush();
		myoutput.close();
		myinput.close();


	}

	/**
	 * Must be called before any query method; without it myDataBase is null and the first rawQuery
	 * or execSQL throws a NullPointerException.
	 */
	public void open(){

		this.myDataBase = this.getWritableDatabase(); 

	}

	/**
	 * Closes the connection from open() as well as the helper's own. The field keeps its old
	 * reference, so calls made after this need open() again.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	/**
	 * Left empty because the schema arrives with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Keeps one set of login details: an UPDATE with no WHERE when the table has rows, or an
	 * INSERT when it is empty. String.valueOf turns a null argument into the text "null", which is
	 * then stored.
	 */
	public void setFBLogin(String name, String email) {

		Cursor c = myDataBase.rawQuery("SELECT * FROM LOGIN;", null);

		try {

			if (c.getCount() != 0) {

				c.moveToNext();

				String sql = "UPDATE LOGIN SET NAME = ?, EMAIL =?;";

				// With no WHERE clause, every row in LOGIN receives the new name and email.
				myDataBase.execSQL(sql, new Object[] { String.valueOf(name), String.valueOf(email) });

			} else {
				String sql = "INSERT INTO LOGIN(NAME, EMAIL) VALUES(?,?)";

				myDataBase.execSQL(sql, new Object[] { String.valueOf(name), String.valueOf(email) });
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	/**
	 * Returns NAME from the first row the query yields, or an empty string when LOGIN has no rows;
	 * getFBemail below does the same for EMAIL.
	 */
	public String getFBname() {
		Cursor c = myDataBase.rawQuery("SELECT * FROM LOGIN;", null);

		try {

			if (c.getCount() == 0) {
				return "";
			}

			c.moveToNext();

			return c.getString(c.getColumnIndex("NAME"));

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}
	
	public String getFBemail() {
		Cursor c = myDataBase.rawQuery("SELECT * FROM LOGIN;", null);

		try {

			if (c.getCount() == 0) {
				return "";
			}

			c.moveToNext();

			return c.getString(c.getColumnIndex("EMAIL"));

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}


	/**
	 * Same update-or-insert pattern as setFBLogin, for the SETTINGS table. Each field is stored as
	 * its String.valueOf text, so the number 7 becomes "7" and a null field becomes "null".
	 */
	public void setSettings(settingsXML settings) {

		Cursor c = myDataBase.rawQuery("SELECT * FROM SETTINGS;", null);

		try {

			if (c.getCount() != 0) {

				c.moveToNext();

				// There is no WHERE clause, so every row changes.
				String sql = "UPDATE SETTINGS SET HOSTNAME = ?, WEEKLY_REFRESH =?, DAILY_REFRESH =?, REFRESH_DATE =?;";

				myDataBase.execSQL(sql, new Object[] { String.valueOf(settings.host_name), String.valueOf(settings.weekly_auto_refresh), String.valueOf(settings.daily_auto_refresh), String.valueOf(settings.refresh_date) });

			} else {
				String sql = "INSERT INTO SETTINGS(HOSTNAME, WEEKLY_REFRESH, DAILY_REFRESH, REFRESH_DATE) VALUES(?,?,?,?)";


				myDataBase.execSQL(sql, new Object[] { String.valueOf(settings.host_name), String.valueOf(settings.weekly_auto_refresh), String.valueOf(settings.daily_auto_refresh), String.valueOf(settings.refresh_date) });
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Reads WEEKLY_REFRESH from the first row, with "00" as the result when SETTINGS is empty.
	 * getDailyRefresh uses the same default, and getRefreshDate returns "0" instead.
	 */
	public String getWeeklyRefresh() {
		Cursor c = myDataBase.rawQuery("SELECT * FROM SETTINGS;", null);

		try {

			if (c.getCount() == 0) {
				return "00";
			}

			c.moveToNext();

			return c.getString(c.getColumnIndex("WEEKLY_REFRESH"));

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}

	public String getRefreshDate() {
		Cursor c = myDataBase.rawQuery("SELECT * FROM SETTINGS;", null);

		try {

			if (c.getCount() == 0) {
				return "0";
			}

			c.moveToNext();

			return c.getString(c.getColumnIndex("REFRESH_DATE"));

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}

	public String getDailyRefresh() {
		Cursor c = myDataBase.rawQuery("SELECT * FROM SETTINGS;", null);

		try {

			if (c.getCount() == 0) {
				return "00";
			}

			c.moveToNext();

			return c.getString(c.getColumnIndex("DAILY_REFRESH"));

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}


	/**
	 * Adds one row per call with no check for duplicates, so each call raises the count that
	 * getCountNotif reports for that channel.
	 */
	public void insertNotif(String channel) {
		String sql = "INSERT INTO NOTIFICATION (CHANNEL) VALUES (?);";
		myDataBase.execSQL(sql, new Object[] { String.valueOf(channel) });
	}

	/**
	 * Counts the rows for the exact channel text. Three insertNotif calls for one channel give 3
	 * until deleteNotif removes them.
	 */
	public int getCountNotif(String channel) {
		String query = "SELECT * FROM NOTIFICATION WHERE CHANNEL=?;";
		Cursor c = myDataBase.rawQuery(query, new String[] { String.valueOf(channel) });
		try {

			return c.getCount();

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Removes every row for the channel, which takes its count back to 0.
	 */
	public void deleteNotif(String channel) {

		String sql = "DELETE FROM NOTIFICATION WHERE CHANNEL = ?;";
		myDataBase.execSQL(sql, new Object[] { String.valueOf(channel) });
	}
	
	/**
	 * A null WHERE clause on delete removes every row in NOTIFICATION.
	 */
	public void deleteAllNotif() {

		myDataBase.delete("NOTIFICATION",null,null);
	}
	

	/**
	 * True as soon as CONTENTS has at least one row. cursor starts as null so the finally block
	 * can run even if rawQuery throws.
	 */
	public boolean checkIfThereIsContent() {
		String query = "SELECT * FROM CONTENTS;";
		Cursor cursor = null;
		boolean to_return = false;
		try {

			cursor = myDataBase.rawQuery(query, null);

			if (cursor.getCount() != 0) {
				to_return = true;
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return to_return;
	}

	/**
	 * Walks every content row in the order the query returns them and stops at the first match. It
	 * returns null when no channel matches.
	 */
	public Contents getContentByAnnouncements() {
		String query = "SELECT * FROM CONTENTS;";
		Cursor cursor = myDataBase.rawQuery(query, null);
		try {
			while (cursor.moveToNext()) {
				Contents content = new Contents();

				content = extractContent(cursor);

				// A case-sensitive substring test, so a channel named "Church Announcements"
				// matches but "announcements" does not.
				if (content.channel.contains("Announcements")) {
				    return content;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	
	/**
	 * Saves a list of content items in one transaction, inserting ids that are not yet stored and
	 * updating the others. An empty list commits a transaction that changes nothing.
	 */
	public void BatchAdd(ArrayList<Contents> arrContent) {
	
		// Both statements are compiled once and rebound for each item, rather than being parsed
		// again on every pass of the loop.
		SQLiteStatement insertStmt = myDataBase.compileStatement("INSERT INTO CONTENTS (CONTENTID, CONTENTTYPE, CONTENTURL, CONTENTTITLE, CONTENTAUTHOR, CONTENTICON, CONTENTBANNER, CONTENTLOCATION," +
				"CHANNEL, CATEGORY, PUBLISHDATE, UNPUBLISHDATE, HEADER1, TEXT1, HEADER2, TEXT2, HEADER3, TEXT3, HEADER4, TEXT4) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		SQLiteStatement updateStmt = myDataBase.compileStatement("UPDATE CONTENTS SET CONTENTTYPE =?, CONTENTURL =?, CONTENTTITLE =?, CONTENTAUTHOR =?, CONTENTICON =?, CONTENTBANNER =?, CONTENTLOCATION =?, " +
				"CHANNEL =?, CATEGORY =?, PUBLISHDATE =?, UNPUBLISHDATE =?, HEADER1 =?, TEXT1 =?, HEADER2 =?, TEXT2 =?, HEADER3 =?, TEXT3 =?, HEADER4 =?, TEXT4 =? WHERE CONTENTID=?;");
		
		// If any bind or execute throws, setTransactionSuccessful is never reached, so
		// endTransaction rolls back the whole batch and no item is saved.
		myDataBase.beginTransaction();
		try {
		
		for (int i = 0; i < arrContent.size(); i++) {

			// checkContent runs on the same connection inside the open transaction, so it sees
			// rows inserted earlier in this loop. When a list holds id "42" twice, the first entry
			// is inserted and the second updates it.
			if (!checkContent(arrContent.get(i).contentid)) {
				// insert new content
		
				insertStmt.clearBindings();
				// bindString throws IllegalArgumentException on a null value, so every field of
				// every item must be non-null or the whole batch rolls back.
				insertStmt.bindString(1, arrContent.get(i).contentid);
				insertStmt.bindString(2, arrContent.get(i).contenttype);
				insertStmt.bindString(3, arrContent.get(i).contenturl);
				insertStmt.bindString(4, arrContent.get(i).contenttitle);
				insertStmt.bindString(5, arrContent.get(i).contentauthor);
				insertStmt.bindString(6, arrContent.get(i).contenticon);
				insertStmt.bindString(7, arrContent.get(i).contentbanner);
				insertStmt.bindString(8, arrContent.get(i).contentlocation);
				insertStmt.bindString(9, arrContent.get(i).channel);
				insertStmt.bindString(10, arrContent.get(i).category);
				insertStmt.bindString(11, arrContent.get(i).publishdate);
				insertStmt.bindString(12, arrContent.get(i).unpublishdate);
				insertStmt.bindString(13, arrContent.get(i).detailheader1);
				insertStmt.bindString(14, arrContent.get(i).detailtext1);
				insertStmt.bindString(15, arrContent.get(i).detailheader2);
				insertStmt.bindString(16, arrContent.get(i).detailtext2);
				insertStmt.bindString(17, arrContent.get(i).detailheader3);
				insertStmt.bindString(18, arrContent.get(i).detailtext3);
				insertStmt.bindString(19, arrContent.get(i).detailheader4);
				insertStmt.bindString(20, arrContent.get(i).detailtext4);
				
				insertStmt.execute();
			} else {
				// update content
				
				updateStmt.clearBindings();
				updateStmt.bindString(1, arrContent.get(i).contenttype);
				updateStmt.bindString(2, arrContent.get(i).contenturl);
				updateStmt.bindString(3, arrContent.get(i).contenttitle);
				updateStmt.bindString(4, arrContent.get(i).contentauthor);
				updateStmt.bindString(5, arrContent.get(i).contenticon);
				updateStmt.bindString(6, arrContent.get(i).contentbanner);
				updateStmt.bindString(7, arrContent.get(i).contentlocation);
				updateStmt.bindString(8, arrContent.get(i).channel);
				updateStmt.bindString(9, arrContent.get(i).category);
				updateStmt.bindString(10, arrContent.get(i).publishdate);
				updateStmt.bindString(11, arrContent.get(i).unpublishdate);
				updateStmt.bindString(12, arrContent.get(i).detailheader1);
				updateStmt.bindString(13, arrContent.get(i).detailtext1);
				updateStmt.bindString(14, arrContent.get(i).detailheader2);
				updateStmt.bindString(15, arrContent.get(i).detailtext2);
				updateStmt.bindString(16, arrContent.get(i).detailheader3);
				updateStmt.bindString(17, arrContent.get(i).detailtext3);
				updateStmt.bindString(18, arrContent.get(i).detailheader4);
				updateStmt.bindString(19, arrContent.get(i).detailtext4);
				// The id goes last because it fills the WHERE placeholder, which follows the
				// nineteen SET placeholders.
				updateStmt.bindString(20, arrContent.get(i).contentid);
				
				updateStmt.execute();
			}
		}
		
		myDataBase.setTransactionSuccessful();
		} finally {
		myDataBase.endTransaction();
		insertStmt.close();
		updateStmt.close();
		}
	}


	// returns all the content of selected channel
	public ArrayList<Contents> getContent(String channelToGet) {

		// The channel is compared case-insensitively, while the "video of the week" exclusion is a
		// case-sensitive substring test on the category. Asking for "news" returns a row with
		// channel "News" unless its category contains "video of the week".
		ArrayList<Contents> arrContent = new ArrayList<Contents>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM CONTENTS;", null);
		try {
			while (cursor.moveToNext()) {
				Contents content = new Contents();

				content = extractContent(cursor);

				if (content.channel.equalsIgnoreCase(channelToGet) && !content.category.contains("video of the week")) {
					arrContent.add(content);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrContent;
	}

	// returns all content
	public ArrayList<Contents> getContent() {

		// Every row in CONTENTS, unfiltered, in the order the query returns them.
		ArrayList<Contents> arrContent = new ArrayList<Contents>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM CONTENTS;", null);
		try {
			while (cursor.moveToNext()) {
				Contents content = new Contents();

				content = extractContent(cursor);
				arrContent.add(content);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrContent;
	}

	/**
	 * Reads the row the cursor is on at the moment, by column name. Callers must move the cursor
	 * onto a row first.
	 */
	private Contents extractContent(Cursor cursor)
	{
		Contents content = new Contents();

		content.contentid = cursor.getString(cursor
				.getColumnIndex("CONTENTID"));
		content.contenttype = cursor.getString(cursor
				.getColumnIndex("CONTENTTYPE"));
		content.contenturl = cursor.getString(cursor
				.getColumnIndex("CONTENTURL"));
		content.contenttitle = cursor.getString(cursor
				.getColumnIndex("CONTENTTITLE"));
		content.contentauthor = cursor.getString(cursor
				.getColumnIndex("CONTENTAUTHOR"));
		content.contenticon = cursor.getString(cursor
				.getColumnIndex("CONTENTICON"));
		content.contentbanner = cursor.getString(cursor
				.getColumnIndex("CONTENTBANNER"));
		content.contentlocation = cursor
				.getString(cursor.getColumnIndex("CONTENTLOCATION"));
		content.channel = cursor.getString(cursor.getColumnIndex("CHANNEL"));
		content.category = cursor.getString(cursor.getColumnIndex("CATEGORY"));
		content.publishdate = cursor.getString(cursor
				.getColumnIndex("PUBLISHDATE"));
		content.unpublishdate = cursor.getString(cursor
				.getColumnIndex("UNPUBLISHDATE"));
		content.detailheader1 = cursor.getString(cursor
				.getColumnIndex("HEADER1"));
		content.detailtext1 = cursor.getString(cursor.getColumnIndex("TEXT1"));
		content.detailheader2 = cursor.getString(cursor
				.getColumnIndex("HEADER2"));
		content.detailtext2 = cursor.getString(cursor.getColumnIndex("TEXT2"));
		content.detailheader3 = cursor.getString(cursor
				.getColumnIndex("HEADER3"));
		content.detailtext3 = cursor.getString(cursor.getColumnIndex("TEXT3"));
		content.detailheader4 = cursor.getString(cursor
				.getColumnIndex("HEADER4"));
		content.detailtext4 = cursor.getString(cursor.getColumnIndex("TEXT4"));

		return content;
	}

	/**
	 * Keeps the rows whose category contains the argument as a case-sensitive substring, so
	 * "video" would pick out "video of the week" items.
	 */
	public ArrayList<Contents> getContentByCategory(String content_category) {
		ArrayList<Contents> arrContent = new ArrayList<Contents>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM CONTENTS;", null);
		try {
			while (cursor.moveToNext()) {
				Contents content = new Contents();

				content = extractContent(cursor);

				if (content.category.contains(content_category)) {
					arrContent.add(content);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrContent;
	}

	/**
	 * Loads the single row whose CONTENTID equals the argument.
	 */
	public Contents getContentByFeelings(String contentid) {
		String query = "SELECT * FROM CONTENTS WHERE CONTENTID=?;";
		Cursor cursor = myDataBase.rawQuery(query, new String[] { String.valueOf(contentid) });
		// The id has to match a stored row: with no match this move leaves the cursor past the
		// end, and extractContent then throws when it reads from it.
		cursor.moveToNext();

		try {

			return extractContent(cursor);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes only rows whose UNPUBLISHDATE text equals the argument exactly; it does not compare
	 * dates as earlier or later.
	 */
	public void DeleteContentByDate(String date) {
		String del = "DELETE FROM CONTENTS WHERE UNPUBLISHDATE = ?;";

		myDataBase.execSQL(del, new Object[] { String.valueOf(date) });
	}

	public void DeleteContentByID(String contentid) {
		String del = "DELETE FROM CONTENTS WHERE CONTENTID = ?;";

		myDataBase.execSQL(del, new Object[] { String.valueOf(contentid) });
	}

	/**
	 * Reports whether a content row with this id exists, and is used by BatchAdd to choose between
	 * insert and update.
	 */
	public Boolean checkContent(String contentid) {
		Boolean hasRecords = false;

		Cursor c = myDataBase.rawQuery("SELECT * FROM CONTENTS WHERE CONTENTID=?;", new String[] { String.valueOf(contentid) });

		try {

			if (c.getCount() != 0) {
				//if record exists, return true

				c.moveToNext();

				// Confirms that the first returned row carries the same id text before reporting a
				// match.
				if (contentid.equals(c.getString(c.getColumnIndex("CONTENTID")))) {

					hasRecords = true;

				}

			} else {
				hasRecords = false;
			}

			return hasRecords;

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}
	
	
//	Prayer Wall Lines
	
	public void DeletePrayerByID(String prayerid) {
		// Removes the prayer from the shared PRAYERS table only; a copy kept in MY_PRAYERS is left
		// as it is.
		String del = "DELETE FROM PRAYERS WHERE PRAYER_ID = ?;";

		myDataBase.execSQL(del, new Object[] { String.valueOf(prayerid) });
	}
	
	/**
	 * The MY_PRAYERS counterpart of DeletePrayerByID.
	 */
	public void DeleteMyPrayerByID(String prayerid) {
		String del = "DELETE FROM MY_PRAYERS WHERE PRAYER_ID = ?;";

		myDataBase.execSQL(del, new Object[] { String.valueOf(prayerid) });
	}

	/**
	 * Same existence test as checkContent, against PRAYERS, and is what PrayerBatchAdd uses to
	 * choose insert or update.
	 */
	public Boolean checkPrayerContent(String prayer_id) {
		Boolean hasRecords = false;

		Cursor c = myDataBase.rawQuery("SELECT * FROM PRAYERS WHERE PRAYER_ID=?;", new String[] { String.valueOf(prayer_id) });

		try {

			if (c.getCount() != 0) {
				//if record exists, return true

				c.moveToNext();

				if (prayer_id.equals(c.getString(c.getColumnIndex("PRAYER_ID")))) {

					hasRecords = true;

				}

			} else {
				hasRecords = false;
			}

			return hasRecords;

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Same existence test against MY_PRAYERS, used by MyPrayerBatchAdd.
	 */
	public Boolean checkMyPrayerContent(String prayer_id) {
		Boolean hasRecords = false;

		Cursor c = myDataBase.rawQuery("SELECT * FROM MY_PRAYERS WHERE PRAYER_ID=?;", new String[] { String.valueOf(prayer_id) });

		try {

			if (c.getCount() != 0) {
				//if record exists, return true

				c.moveToNext();

				if (prayer_id.equals(c.getString(c.getColumnIndex("PRAYER_ID")))) {

					hasRecords = true;

				}

			} else {
				hasRecords = false;
			}

			return hasRecords;

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Upserts prayers into PRAYERS in one transaction, with the same rollback-on-any-failure and
	 * non-null field rules as BatchAdd.
	 */
	public void PrayerBatchAdd(ArrayList<prayers> arrPrayers) {
		
		SQLiteStatement insertStmt = myDataBase.compileStatement("INSERT INTO PRAYERS (PRAYER_ID, SUBJECT, BODY, NAME, EMAIL, PRAYER_COUNT, DATE_POSTED, STATUS) VALUES(?,?,?,?,?,?,?,?)");
		
		SQLiteStatement updateStmt = myDataBase.compileStatement("UPDATE PRAYERS SET SUBJECT =?, BODY =?, NAME =?, EMAIL =?, PRAYER_COUNT =?, DATE_POSTED =?, STATUS =? WHERE PRAYER_ID=?;");
		
		myDataBase.beginTransaction();
		try {
		
		for (int i = 0; i < arrPrayers.size(); i++) {

			// The lookup sees rows inserted earlier in this same batch, so a repeated prayer_id is
			// inserted once and then updated.
			if (!checkPrayerContent(arrPrayers.get(i).prayer_id)) {
				// insert new prayer
		
				insertStmt.clearBindings();
				insertStmt.bindString(1, arrPrayers.get(i).prayer_id);
				insertStmt.bindString(2, arrPrayers.get(i).prayer_subject);
				insertStmt.bindString(3, arrPrayers.get(i).prayer_body);
				insertStmt.bindString(4, arrPrayers.get(i).prayer_name);
				insertStmt.bindString(5, arrPrayers.get(i).prayer_email);
				insertStmt.bindString(6, arrPrayers.get(i).prayer_prayercount);
				insertStmt.bindString(7, arrPrayers.get(i).prayer_date_posted);
				insertStmt.bindString(8, arrPrayers.get(i).prayer_status);
				
				insertStmt.execute();
			} else {
				// update prayer
				
				updateStmt.clearBindings();
				updateStmt.bindString(1, arrPrayers.get(i).prayer_subject);
				updateStmt.bindString(2, arrPrayers.get(i).prayer_body);
				updateStmt.bindString(3, arrPrayers.get(i).prayer_name);
				updateStmt.bindString(4, arrPrayers.get(i).prayer_email);
				updateStmt.bindString(5,arrPrayers.get(i).prayer_prayercount);
				updateStmt.bindString(6, arrPrayers.get(i).prayer_date_posted);
				updateStmt.bindString(7, arrPrayers.get(i).prayer_status);
				updateStmt.bindString(8, arrPrayers.get(i).prayer_id);
				
				updateStmt.execute();
			}
		}
		
		myDataBase.setTransactionSuccessful();
		} finally {
		myDataBase.endTransaction();
		insertStmt.close();
		updateStmt.close();
		}
	}
	
	/**
	 * Returns only prayers whose status is exactly "Approved", case-sensitive, with rows in any
	 * other status left out.
	 */
	public ArrayList<prayers> getPrayers() {
		ArrayList<prayers> arrPrayers = new ArrayList<prayers>();
		ArrayList<prayers> arrTemp = new ArrayList<prayers>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM PRAYERS;", null);
		try {
			while (cursor.moveToNext()) {
				prayers prayer = new prayers();

				prayer = extractPrayer(cursor);

				// Any other status, including "approved" in lower case, is skipped.
				if (prayer.prayer_status.equals("Approved")) {
					arrTemp.add(prayer);
				}
			}
			
			// newest first
			for(int x = (arrTemp.size() - 1); x >= 0; x--) {
				// Reads the filtered list from its end. If the query yields approved rows A, B, C,
				// the result is C, B, A.
				arrPrayers.add(arrTemp.get(x));
			}
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrPrayers;
	}
	
	/**
	 * Same upsert as PrayerBatchAdd, but against MY_PRAYERS and its own existence check.
	 */
	public void MyPrayerBatchAdd(ArrayList<prayers> arrPrayers) {
		
		SQLiteStatement insertStmt = myDataBase.compileStatement("INSERT INTO MY_PRAYERS (PRAYER_ID, SUBJECT, BODY, NAME, EMAIL, PRAYER_COUNT, DATE_POSTED, STATUS) VALUES(?,?,?,?,?,?,?,?)");
		
		SQLiteStatement updateStmt = myDataBase.compileStatement("UPDATE MY_PRAYERS SET SUBJECT =?, BODY =?, NAME =?, EMAIL =?, PRAYER_COUNT =?, DATE_POSTED =?, STATUS =? WHERE PRAYER_ID=?;");
		
		myDataBase.beginTransaction();
		try {
		
		for (int i = 0; i < arrPrayers.size(); i++) {

			if (!checkMyPrayerContent(arrPrayers.get(i).prayer_id)) {
				// insert new prayer
		
				insertStmt.clearBindings();
				insertStmt.bindString(1, arrPrayers.get(i).prayer_id);
				insertStmt.bindString(2, arrPrayers.get(i).prayer_subject);
				insertStmt.bindString(3, arrPrayers.get(i).prayer_body);
				insertStmt.bindString(4, arrPrayers.get(i).prayer_name);
				insertStmt.bindString(5, arrPrayers.get(i).prayer_email);
				insertStmt.bindString(6, arrPrayers.get(i).prayer_prayercount);
				insertStmt.bindString(7, arrPrayers.get(i).prayer_date_posted);
				insertStmt.bindString(8, arrPrayers.get(i).prayer_status);
				
				insertStmt.execute();
			} else {
				// update prayer
				
				updateStmt.clearBindings();
				updateStmt.bindString(1, arrPrayers.get(i).prayer_subject);
				updateStmt.bindString(2, arrPrayers.get(i).prayer_body);
				updateStmt.bindString(3, arrPrayers.get(i).prayer_name);
				updateStmt.bindString(4, arrPrayers.get(i).prayer_email);
				updateStmt.bindString(5,arrPrayers.get(i).prayer_prayercount);
				updateStmt.bindString(6, arrPrayers.get(i).prayer_date_posted);
				updateStmt.bindString(7, arrPrayers.get(i).prayer_status);
				updateStmt.bindString(8, arrPrayers.get(i).prayer_id);
				
				updateStmt.execute();
			}
		}
		
		myDataBase.setTransactionSuccessful();
		} finally {
		myDataBase.endTransaction();
		insertStmt.close();
		updateStmt.close();
		}
	}
	
	/**
	 * Same "Approved" filter and reversal as getPrayers, applied to MY_PRAYERS.
	 */
	public ArrayList<prayers> getMyPrayers() {
		ArrayList<prayers> arrPrayers = new ArrayList<prayers>();
		ArrayList<prayers> arrTemp = new ArrayList<prayers>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM MY_PRAYERS;", null);
		try {
			
			while (cursor.moveToNext()) {
				prayers prayer = new prayers();

				prayer = extractPrayer(cursor);

				if (prayer.prayer_status.equals("Approved")) {
					arrTemp.add(prayer);
				}
			}
					
			// newest first
			for(int x = (arrTemp.size() - 1); x >= 0; x--) {
				arrPrayers.add(arrTemp.get(x));
			}
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrPrayers;
	}
	
	/**
	 * Scans MY_PRAYERS for the first row with this exact id and returns null when none matches.
	 * Unlike getMyPrayers it does not filter on status, so a prayer that is not approved can still
	 * be returned.
	 */
	public prayers extractOneMyPrayer(String prayer_id) {

		Cursor cursor = myDataBase.rawQuery("SELECT * FROM MY_PRAYERS;", null);
		try {
			while (cursor.moveToNext()) {
				prayers prayer = new prayers();

				prayer = extractPrayer(cursor);

				if (prayer.prayer_id.equals(prayer_id)) {
				    return prayer;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Builds a prayer from the cursor's current row by column name; the caller positions the
	 * cursor first.
	 */
	private prayers extractPrayer(Cursor cursor)
	{
		prayers prayer = new prayers();

		prayer.prayer_id = cursor.getString(cursor
				.getColumnIndex("PRAYER_ID"));
		prayer.prayer_subject = cursor.getString(cursor
				.getColumnIndex("SUBJECT"));
		prayer.prayer_body = cursor.getString(cursor
				.getColumnIndex("BODY"));
		prayer.prayer_name = cursor.getString(cursor
				.getColumnIndex("NAME"));
		prayer.prayer_email = cursor.getString(cursor
				.getColumnIndex("EMAIL"));
		prayer.prayer_prayercount = cursor
				.getString(cursor.getColumnIndex("PRAYER_COUNT"));
		prayer.prayer_date_posted = cursor.getString(cursor.getColumnIndex("DATE_POSTED"));
		prayer.prayer_status = cursor
				.getString(cursor.getColumnIndex("STATUS"));
		return prayer;
	}
	
	/**
	 * Adds a like row with no duplicate check; checkPrayerLike is the way to learn whether one
	 * already exists.
	 */
	public void insertLike(String prayer_id) {
		String sql = "INSERT INTO PRAYER_LIKES (PRAYER_ID) VALUES (?);";
		myDataBase.execSQL(sql, new Object[] { String.valueOf(prayer_id) });
	}
	
	/**
	 * True when PRAYER_LIKES holds at least one row whose PRAYER_ID text matches the argument.
	 */
	public Boolean checkPrayerLike(String prayer_id) {
		Boolean hasRecords = false;

		Cursor c = myDataBase.rawQuery("SELECT * FROM PRAYER_LIKES WHERE PRAYER_ID=?;", new String[] { String.valueOf(prayer_id) });

		try {

			if (c.getCount() != 0) {
				//if record exists, return true

				c.moveToNext();

				if (prayer_id.equals(c.getString(c.getColumnIndex("PRAYER_ID")))) {

					hasRecords = true;

				}

			} else {
				hasRecords = false;
			}

			return hasRecords;

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}

	
	/**
	 * Appends one row with no check for an id that is already listed; positions are stored as the
	 * given text.
	 */
	public void insertPlaylist(String contentid, String position) {
		String sql = "INSERT INTO PLAYLIST (CONTENTID, POSITION) VALUES (?,?);";
		myDataBase.execSQL(sql, new Object[] { String.valueOf(contentid), String.valueOf(position) });
	}
	
	/**
	 * A null WHERE clause removes every entry in PLAYLIST.
	 */
	public void deletePlaylist() {

		myDataBase.delete("PLAYLIST",null,null);
	}
	
	/**
	 * Returns the content ids in the order the query yields rows, without sorting by POSITION.
	 */
	public ArrayList<String> getPlaylist() {
		ArrayList<String> arrContent = new ArrayList<String>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM PLAYLIST;", null);
		try {
			while (cursor.moveToNext()) {
				
				arrContent.add(cursor.getString(cursor.getColumnIndex("CONTENTID")));
			
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrContent;
	}
	
	/**
	 * Runs the same query as getPlaylist, so both lists line up index by index as long as the
	 * table does not change between the two calls.
	 */
	public ArrayList<String> getPlaylistPositions() {
		ArrayList<String> arrPositions = new ArrayList<String>();
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM PLAYLIST;", null);
		try {
			while (cursor.moveToNext()) {
				
				arrPositions.add(cursor.getString(cursor.getColumnIndex("POSITION")));
			
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return arrPositions;
	}
}
