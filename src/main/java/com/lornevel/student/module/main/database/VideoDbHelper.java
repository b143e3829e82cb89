/*
 * Creates video.db through SQLiteOpenHelper, which runs onCreate once when the file is first
 * opened. That builds the video table with an autoincrement id and userid, seqid, fragment and
 * position text columns.
 */
package com.lornevel.student.module.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornevel.library.util.Logger2;

public class VideoDbHelper extends SQLiteOpenHelper {
    private static Integer dbVersion = 1;

    public VideoDbHelper(Context context) {
        super(context, "video.db", null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql="create table '"+"video"+"'(id integer primary key autoincrement," +
                "userid varchar(64),seqid varchar(64),fragment varchar(10),position varchar(10))";
        Logger2.e( "数据库已创建，表名为==="+"video");
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Empty, so raising dbVersion leaves an existing table's schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
