/*
 * Keeps sign-in data in one SQLite table whose rows pair a unique login with a token. Callers open
 * a database through the helper, read the first row's token with getSession, and then empty the
 * table with cleanSession.
 */
package com.dm.dmbook5.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 225;
    private static final String DATABASE_NAME = "DinectData";
    private static final String TABLE_SESSION = "SESSION";
    private static final String SESSION_TOKEN = "token";
    private static final String SESSION_LOGIN = "login";
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "CREATE TABLE IF NOT EXISTS " +
                TABLE_SESSION + "(" +
                SESSION_LOGIN + " TEXT UNIQUE," +
                SESSION_TOKEN + " TEXT)";
        db.execSQL(create);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses IF NOT EXISTS, so an upgrade keeps the existing table and its
        // rows.
        onCreate(db);
    }

    public String getSession(SQLiteDatabase db) {
        Cursor cursor = db.query( TABLE_SESSION, null, null, null, null, null, "1" );
        String value = null;
        if (cursor.moveToFirst()) {
            // Index 1 is the token column, because the null projection returns columns in table
            // order: login, then token.
            value = cursor.getString( 1 );
        }
        cursor.close();
        return value;
    }

    public void cleanSession(SQLiteDatabase db){
        db.delete(TABLE_SESSION,null,null);
    }
}
