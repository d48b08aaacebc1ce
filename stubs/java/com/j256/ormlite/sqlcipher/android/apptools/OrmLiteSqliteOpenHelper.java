// Stand-in for OrmLite's SQLCipher helper (ormlite-sqlcipher). SQLCipher's AAR ships only native
// libraries, so this hands the work to ormlite-android's helper over plain android.database.sqlite:
// the database is NOT encrypted and the password is ignored.
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
                                   File configFile, String password) {
        // A file already encrypted by real SQLCipher will not open through this plain helper.
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
        onCreate(new SQLiteDatabase(database), connectionSource);
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {
        onUpgrade(new SQLiteDatabase(database), connectionSource, oldVersion, newVersion);
    }
}
