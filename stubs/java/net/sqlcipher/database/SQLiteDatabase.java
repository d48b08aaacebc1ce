// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its AAR ships only native
// libraries). Plain, unencrypted: it wraps an android.database.sqlite.SQLiteDatabase.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; the plain database needs none. */
    public static void loadLibs(Context context) {
    }
}
