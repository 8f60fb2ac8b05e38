/*
 * ORMLite open helper for the lihan.db database at schema version 1, with tables for Audio, User
 * and Video. get() caches one helper per application context. Any version change drops all three
 * tables and recreates them, which discards stored rows.
 */
package com.symeza.lihan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.User;
import com.symeza.lihan.bean.Video;

import java.sql.SQLException;

/**
 * 数据库: audiotable, usertable and videotable.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * This array sets the order in which the tables are created and dropped.
     */
    private static final Class<?>[] TABLES = {Audio.class, User.class, Video.class};
    private static DBHelper instance;
    private final Context appContext;

    private DBHelper(Context context) {
        super(context, "lihan.db", null, 1);
        appContext = context;
    }

    /** One helper per application context. */
    public static synchronized DBHelper get(Context context) {
        // Normalizes to the application context so that activities passing themselves share one
        // helper instead of each creating its own.
        Context app = context.getApplicationContext();
        // If a different application context is passed, it replaces the cached helper.
        if (instance == null || instance.appContext != app) instance = new DBHelper(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            for (Class<?> c : TABLES) TableUtils.createTable(cs, c);
        } catch (SQLException e) {
            // The SQLException is wrapped so that a schema failure surfaces as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        try {
            // The true flag tells ORMLite to ignore errors, such as a table that does not exist
            // yet.
            for (Class<?> c : TABLES) TableUtils.dropTable(cs, c, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(db, cs);
    }
}
