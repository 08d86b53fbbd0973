/*
 * Opens the "amberMusic.db" SQLite database at version 1. The first time it is created, it builds
 * three tables: lastPlay, loveMusic and MyMusicList. onUpgrade does nothing, so raising the
 * version changes no tables.
 */
package com.fenverio.mymusictest.dhhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    /** 数据库名 **/
    private final static String DBName = "amberMusic.db";

    public DBHelper(Context context) {
        super(context, DBName, null, 1);
    }

    /** 创建表结构 **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // In lastPlay, lastCurDuration and isType are required, while musicId and musicListName
        // may be null.
        String LAST_PLAY = "create table lastPlay(id integer primary key autoincrement,"
                + "musicId integer,lastCurDuration varchar(100) not null,"
                + "isType integer not null,musicListName varchar(200))";
        db.execSQL(LAST_PLAY);
        String LOVE_MUSIC = "create table loveMusic(id integer primary key autoincrement,"
                + "musicId integer not null" + ")";
        db.execSQL(LOVE_MUSIC);
        String MY_MUSIC_LIST = "create table MyMusicList(id integer primary key autoincrement,"
                + "musicListName varchar(100) not null,musicIds varchar(1000))";
        db.execSQL(MY_MUSIC_LIST);
        Log.e("amber", "创建数据库表了");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
