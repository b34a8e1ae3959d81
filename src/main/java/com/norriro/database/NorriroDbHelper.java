/*
 * Creates the schema of norriro.db for NorriroDao. onCreate builds the category, norriro and store
 * tables in one transaction. onUpgrade drops all three in its own transaction and then calls
 * onCreate again.
 */
package com.norriro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NorriroDbHelper extends SQLiteOpenHelper {
    NorriroDbHelper(Context context) {
        // This is version 1 of norriro.db. Raising the version runs onUpgrade, which drops and
        // rebuilds every table, so stored rows and cached recipes are lost.
        super(context, "norriro.db", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("create table category(cid varchar primary key, name varchar, parentname varchar)");
            // shipuid is the primary key of norriro, so each id can be cached only once; a second
            // insert with the same id fails.
            db.execSQL("create table norriro(shipuid varchar primary key, shipuname varchar, description varchar, image varchar, buzhou varchar, cailiao varchar, tip varchar, imagepath varchar)");
            // id is an integer primary key, so inserting null lets SQLite assign the next row id.
            // shipuid has no unique constraint here, so the same id can appear in several rows.
            db.execSQL("create table store(id integer primary key, shipuid varchar, name varchar, type varchar, addtime varchar)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            db.endTransaction();
            e.printStackTrace();
        }
        db.endTransaction();
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS norriro");
            db.execSQL("DROP TABLE IF EXISTS store");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            db.endTransaction();
            e.printStackTrace();
        }
        db.endTransaction();
        // onCreate runs only after the drop transaction has ended, so the tables are created again
        // in a fresh transaction of their own.
        onCreate(db);
    }
}
