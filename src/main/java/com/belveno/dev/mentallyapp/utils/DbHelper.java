/*
 * Keeps the app's data in an ORMLite database opened through the SQLCipher variant of the open
 * helper. On first open it creates one table per model class, and on a version change it migrates
 * or rebuilds those tables. It also offers generic read, write and delete helpers keyed by model
 * class. Every helper gets its DAO from getDao(clazz), so the class passed in must be one of the
 * mapped tables. Several queries name the columns date, userId and recordDeleted directly, so any
 * model used with them must declare those columns. The static where builds the one-pair parameter
 * maps that query, queryFirst and queryDelete take.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.CANTest;
import com.belveno.dev.mentallyapp.model.Event;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.User;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "mentally.db";
    /**
     * Raising this makes the helper call onUpgrade on existing installs, and the branches there
     * test the stored old version against fixed numbers.
     */
    private static final int DB_VERSION = 4;
    private static final String TAG = DbHelper.class.getSimpleName();
    protected static final String DB_PASS = "DB_PASSWORD_PLACEHOLDER";

    public DbHelper(Context context) {
        // The cast on null selects the superclass constructor overload that takes a File; the
        // name, version and DB_PASS passphrase are all handed to it.
        super(context, DB_NAME, null, DB_VERSION, (File) null, DB_PASS);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Stress.class);
            TableUtils.createTable(connectionSource, Relax.class);
            TableUtils.createTable(connectionSource, Focus.class);
            TableUtils.createTable(connectionSource, Breathing.class);
            TableUtils.createTable(connectionSource, Meditation.class);
            TableUtils.createTable(connectionSource, CANTest.class);
            TableUtils.createTable(connectionSource, Audio.class);
            TableUtils.createTable(connectionSource, Event.class);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Uses the helper's own connection source rather than the parameter; every drop and create
        // below goes through it.
        ConnectionSource conn = this.getConnectionSource();

        try {
            Dao userDao = getDao(User.class);

            // Only User is changed in place, so its rows survive; coming from version 1, both new
            // columns are added and hold NULL for existing rows.
            if (oldVersion < 2) {
                userDao.executeRaw("ALTER TABLE 'User' ADD COLUMN synced BOOLEAN;");
                userDao.executeRaw("ALTER TABLE 'User' ADD COLUMN guest BOOLEAN;");
            }

            // Dropping Event here lets updateTables recreate it with the current schema when
            // coming from version 3 or 4.
            if (oldVersion == 3) {
                TableUtils.dropTable(conn, Event.class, true);
            }

            if (oldVersion == 4) {
                TableUtils.dropTable(conn, Event.class, true);
            }

            // These tables are dropped whatever the old version was, so their stored rows are lost
            // and they come back empty; User and Audio are neither dropped nor recreated here.
            TableUtils.dropTable(conn, Stress.class, true);
            TableUtils.dropTable(conn, Relax.class, true);
            TableUtils.dropTable(conn, Focus.class, true);
            TableUtils.dropTable(conn, Breathing.class, true);
            TableUtils.dropTable(conn, Meditation.class, true);
            TableUtils.dropTable(conn, CANTest.class, true);
            updateTables(conn);
            // The app-wide dbUpdated flag is set only for a session that is logged in and not in
            // offline mode.
            if (TheApp.getApp().getPrefs().isLogged() && !TheApp.getApp().getPrefs().isLoggedOffline()) {
                TheApp.setDbUpdated(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates, from the current model classes, the six tables onUpgrade dropped plus Event, and
     * turns any SQLException into a RuntimeException.
     */
    private void updateTables(ConnectionSource conn) {
        try {
            TableUtils.createTable(conn, Stress.class);
            TableUtils.createTable(conn, Relax.class);
            TableUtils.createTable(conn, Focus.class);
            TableUtils.createTable(conn, Breathing.class);
            TableUtils.createTable(conn, Meditation.class);
            TableUtils.createTable(conn, CANTest.class);
            TableUtils.createTable(conn, Event.class);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> getAll(Class<T> clazz) throws SQLException {
        return getDao(clazz).queryForAll();
    }

    /**
     * Here sort is a column name; for example getAllOrdered(Stress.class, "date", false) returns
     * the newest rows first.
     */
    public <T> List<T> getAllOrdered(Class<T> clazz, String sort, boolean ascending) throws SQLException {
        return getDao(clazz).queryBuilder().orderBy(sort, ascending).query();
    }

    /**
     * Orders by the date column descending with a limit of 1, so the single row returned is the
     * newest; returns null when the table is empty.
     */
    public <T> T getLastValue(Class<T> clazz) throws SQLException {
        Dao<T, ?> someDao = getDao(clazz);
        QueryBuilder<T, ?> queryBuilder = someDao.queryBuilder();
        queryBuilder.orderBy("date", false);
        queryBuilder.limit(1L);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        List<T> tempList = someDao.query(preparedQuery);
        if (tempList != null && tempList.size() > 0) {
            return tempList.get(0);
        }
        return null;
    }

    public <T> List<T> getObjectsByDate(String userId, Date since, Date till, Class<T> clazz) throws SQLException {
        // Shorthand that passes false for order, so rows come back newest first.
        return getObjectsByDate(userId, since, till, false, clazz);
    }

    /**
     * Returns the user's records that are not marked as deleted and whose date lies
     * between the given dates, ordered by date.
     *
     * @param userId owner of the records
     * @param since  start of the date range
     * @param till   end of the date range
     * @param order  true for ascending, false for descending order
     * @param clazz  record type
     * @param <T>    record type
     * @return the matching records
     * @throws SQLException
     */
    public <T> List<T> getObjectsByDate(String userId, Date since, Date till, boolean order, Class<T> clazz) throws SQLException {
        Dao<T, ?> someDao = getDao(clazz);
        QueryBuilder queryBuilder = someDao.queryBuilder();
        // BETWEEN includes both end dates, and all three conditions must hold, so deleted rows and
        // other users' rows are left out.
        queryBuilder.where()
                .between("date", since, till)
                .and().eq("recordDeleted", false)
                .and().eq("userId", userId);
        queryBuilder.orderBy("date", order);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return someDao.query(preparedQuery);
    }

    /**
     * Unlike getObjectsByDate, there is no user filter, no deletion filter and no ordering, so
     * rows come back in whatever order the database returns them.
     */
    public <T> List<T> getRecordByDate(Date since, Date till, Class<T> clazz) throws SQLException {
        Dao<T, ?> someDao = getDao(clazz);
        QueryBuilder queryBuilder = someDao.queryBuilder();
        queryBuilder.where()
                .between("date", since, till);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return someDao.query(preparedQuery);
    }

    /**
     * Filters by date range and user but not by recordDeleted, and applies no ordering.
     */
    public <T> List<T> getEvents(Date since, Date till, Class<T> clazz, String userId) throws SQLException {
        Dao<T, ?> someDao = getDao(clazz);
        QueryBuilder queryBuilder = someDao.queryBuilder();

        queryBuilder.where().between("date", since, till).and().eq("userId", userId);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return someDao.query(preparedQuery);
    }

    public <T> List<T> queryOrdered(Class<T> clazz, Map<String, Object> params, String orderField) throws SQLException {
        Dao<T, ?> dao = getDao(clazz);

        QueryBuilder<T, ?> queryBuilder = dao.queryBuilder();
        Where<T, ?> where = queryBuilder.where();

        // Each eq pushes one clause, and the following and(n) joins the last n pushed clauses with
        // AND; for example two entries give a = ? AND b = ?.
        for (Map.Entry<String, Object> p : params.entrySet()) {
            where.eq(p.getKey(), p.getValue());
        }

        where.and(params.size());

        // The result is always sorted ascending by orderField.
        PreparedQuery<T> preparedQuery = queryBuilder.orderBy(orderField, true).prepare();

        return dao.query(preparedQuery);
    }

    public <T> void updateObject(Class<T> clazz, T object) throws SQLException {
        // createOrUpdate inserts when no row has the object's id and otherwise updates that row.
        getDao(clazz).createOrUpdate(object);
    }

    public <T> void updateObjects(Class<T> clazz, Collection<T> objects) throws SQLException {
        Dao<T, ?> dao = getDao(clazz);
        // Each object is written in its own call with no enclosing transaction, so a failure part
        // way leaves the earlier objects written.
        for (T object : objects) dao.createOrUpdate(object);
    }

    public <T> T getById(Class<T> clazz, Object id) throws SQLException {
        // The unchecked cast lets any id object be passed; its type is not checked at compile
        // time.
        return ((Dao<T, Object>) getDao(clazz)).queryForId(id);
    }

    public <T> List<T> query(Class<T> clazz, Map<String, Object> params) throws SQLException {
        // Matches rows in which every key column equals its mapped value.
        return getDao(clazz).queryForFieldValues(params);
    }

    public <T> T queryFirst(Class<T> clazz, Map<String, Object> params) throws SQLException {
        List<T> list = getDao(clazz).queryForFieldValues(params);

        // No order is applied, so with several matches the row returned is whichever the database
        // yields first; null when nothing matches.
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T object) throws SQLException {
        // The DAO is looked up from the object's runtime class, so no Class argument is needed;
        // the status tells whether a row was created or updated.
        return ((Dao) getDao(object.getClass())).createOrUpdate(object);
    }

    public <T> int deleteById(Class<T> clazz, Object id) throws SQLException {
        // Returns the number of rows removed, 0 when no row has that id.
        return ((Dao<T, Object>) getDao(clazz)).deleteById(id);
    }

    public <T> int deleteObjects(Class<T> clazz, Collection<T> objects) throws SQLException {
        return getDao(clazz).delete(objects);
    }

    /**
     * Attention! This deletes everything from one table.
     *
     * @param clazz
     * @param <T>
     * @throws SQLException
     */
    public <T> void deleteAll(Class<T> clazz) throws SQLException {
        getDao(clazz).deleteBuilder().delete();
    }

    public <T> void queryDelete(Class<T> clazz, Map<String, Object> params) throws SQLException {
        // Works in two separate calls: the matching rows are loaded first and then deleted as a
        // collection.
        getDao(clazz).delete(query(clazz, params));
    }

    /**
     * For example, where("userId", id) gives a map for query, queryFirst or queryDelete that
     * matches on that one column.
     */
    public static HashMap<String, Object> where(String column, Object value) {
        HashMap<String, Object> params = new HashMap<>();

        params.put(column, value);

        return params;
    }

}
