/*
 * Keeps page bookmarks per issue in a SQLite table, one row per issue id with its page numbers
 * joined by ';' in a single text column. The constructor only builds the helper; openDB must run
 * before any other method, since they all use db directly. Adding appends to an existing row or
 * inserts a new one; removing rebuilds the list without the page and deletes the row once nothing
 * is left. DBHelper creates the table and on a version change drops and recreates it, so stored
 * bookmarks are lost.
 */
package com.pridevex.fithealthymagazine.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridevex.fithealthymagazine.utility.FormManager;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class InternalStorage {

    String DATABASE_NAME = "Signed_Notes_DATABASE";
    String TABLE_NAME = "JOB_DATA";
    String PRIMARY_KEY_NAME = "id";
    String COL_PARAMS = "bookmarks";
    /**
     * Raising this runs DBHelper.onUpgrade, which drops every stored bookmark.
     */
    int DATABASE_VERSION = 1;

    Context context;
    SQLiteDatabase db;
    DBHelper dbHelper;

    public InternalStorage(Context context) {
        this.context = context;
        dbHelper = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * False before openDB has run, or if both attempts in openDB failed.
     */
    public boolean isOpen() {
        if (db == null) {
            return false;
        }
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /**
     * Falls back to getReadableDatabase if the writable open throws; if that throws too, db keeps
     * its old value and a toast shows the error.
     */
    public void openDB() {
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            try {
                db = dbHelper.getReadableDatabase();
            } catch (Exception ex) {
                FormManager.showTost(context, "Problem in Internal Storage - " + ex.getMessage());
            }
        }
    }

    /**
     * Example: a row holding "3;7" plus page 12 becomes "3;7;12". Pages already stored are not
     * checked, so the same page can be appended twice.
     */
    public void addBookmarkPage(String issueId, int pageNo) {
        if (hasRecord(issueId)) {
            String bookmarksStr = getIssueBookmarksStr(issueId);
            bookmarksStr += ";" + pageNo;
            updateRecord(issueId, bookmarksStr);
        } else {
            ContentValues xcontentValues = new ContentValues();
            xcontentValues.put(PRIMARY_KEY_NAME, issueId);
            xcontentValues.put(COL_PARAMS, pageNo + "");
            db.insert(TABLE_NAME, null, xcontentValues);
        }
    }

    /**
     * Returns the pages as strings in stored order, or an empty list when the issue has no row or
     * its value is empty.
     */
    public ArrayList<String> getBookmarks(String issueId) {

        ArrayList<String> xBookmarks;

        if (hasRecord(issueId)) {
            String bookmarkStr = getIssueBookmarksStr(issueId);
            if (!bookmarkStr.equals("")) {
                StringTokenizer st = new StringTokenizer(bookmarkStr, ";");
                xBookmarks = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    xBookmarks.add(st.nextToken());
                }
                return xBookmarks;
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Example: "3;7;12" minus page 7 is rewritten as "3;12"; removing the last page deletes the
     * row, and a page that is not stored leaves the string unchanged.
     */
    public void removeBookmark(String issueId, int pageNo) {
        String bookmarkStr = getIssueBookmarksStr(issueId);
        StringTokenizer st = new StringTokenizer(bookmarkStr, ";");
        ArrayList<String> newBookMarks = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            newBookMarks.add(st.nextToken());
        }

        // Because the argument is a String this calls remove(Object), dropping only the first
        // matching token rather than an index.
        newBookMarks.remove(pageNo + "");
        if (newBookMarks.size() > 0) {
            String newBookmarkPageStr = newBookMarks.get(0);
            for (int i = 1; i < newBookMarks.size(); i++) {
                newBookmarkPageStr = newBookmarkPageStr + ";" + newBookMarks.get(i);
            }
            updateRecord(issueId, newBookmarkPageStr);
        } else {
            deleteParams(issueId);
        }
    }

    private int updateRecord(String issueId, String newBookmarkPageStr) {
        ContentValues cv = new ContentValues();
        cv.put(COL_PARAMS, newBookmarkPageStr);
        // Returns the count of rows changed, which is 0 when the issue has no row.
        return db.update(TABLE_NAME, cv, PRIMARY_KEY_NAME + " = ?", new String[]{issueId});
    }

    /**
     * Reads the first matching row, or returns "" when there is none, which callers treat as no
     * bookmarks.
     */
    private String getIssueBookmarksStr(String issueId) {
        Cursor cursor = db.rawQuery("SELECT " + COL_PARAMS + " FROM " + TABLE_NAME + " WHERE "
                + PRIMARY_KEY_NAME + " = ?", new String[]{issueId});
        String string;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            string = cursor.getString(cursor.getColumnIndex(COL_PARAMS));
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Same query as getIssueBookmarksStr; true when at least one row has this id.
     */
    public boolean hasRecord(String issueId) {
        Cursor cursor = db.rawQuery("SELECT " + COL_PARAMS + " FROM " + TABLE_NAME + " WHERE "
                + PRIMARY_KEY_NAME + " = ?", new String[]{issueId});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * The caller receives the open cursor and has to close it.
     */
    public Cursor getAll() {
        return db.query(TABLE_NAME, new String[]{PRIMARY_KEY_NAME, COL_PARAMS}, null, null, null, null, null);
    }

    public int count() {
        Cursor c = db.query(TABLE_NAME, new String[]{COL_PARAMS}, null, null, null, null, null);
        return c.getCount();
    }

    /**
     * Deletes every row with this id and returns how many were removed.
     */
    public int deleteParams(String issueId) {
        return db.delete(TABLE_NAME, PRIMARY_KEY_NAME + " = ?", new String[]{issueId});
    }

    public boolean deleteDB() {
        return context.deleteDatabase(DATABASE_NAME);
    }

    public void closeDB() {
        db.close();
    }

    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The id column has no key or unique constraint, so one row per issue depends on
            // addBookmarkPage checking hasRecord before inserting.
            String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + PRIMARY_KEY_NAME
                    + " text, " + COL_PARAMS + " text)";
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }
}
