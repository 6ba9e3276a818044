/*
 * Stores scheduled alarms for EPG programmes and live streams in two SQLite tables, and reads them
 * back as alert objects. init must run once with a Context before getInstance, which otherwise
 * throws. Each data method opens the writable database itself. If that fails with SQLiteException,
 * it logs and returns a sentinel (false, null or -1) instead of throwing. Each table has a
 * composite unique key with ON CONFLICT REPLACE, so inserting an alarm that already exists
 * overwrites it rather than duplicating it. getAlerts merges rows from both tables into one list.
 */
package cz.pelvalin.cra.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import cz.pelvalin.cra.core.models.alerts.AlertData;
import cz.pelvalin.cra.core.models.alerts.EpgAlertData;
import cz.pelvalin.cra.core.models.alerts.LiveStreamAlertData;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cra_database.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, so every stored alarm is
     * lost.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Shared helper, set by the first init call and never cleared afterwards.
     */
    private static Database instance = null;

    private Database(@NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Throws IllegalStateException until init has run at least once.
     */
    public static Database getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Database is not initialized");
        }
        return instance;
    }

    /**
     * Later calls do nothing, so only the Context from the first call is kept.
     */
    public static void init(@NonNull Context context) {
        if (instance == null) {
            instance = new Database(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created, and again from onUpgrade after the old
        // tables are dropped.
        db.execSQL(Tables.EPG_ALARM_DATA.getCreateSql());
        db.execSQL(Tables.LIVESTREAM_ALARM_DATA.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is discarded rather than migrated: for example, opening a version 3 file with
        // version 4 empties both alarm tables.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.EPG_ALARM_DATA.getTableName());
            db.execSQL("DROP TABLE IF EXISTS " + Tables.LIVESTREAM_ALARM_DATA.getTableName());
            onCreate(db);
        }
    }

    /**
     * Matches on the same three columns that form the EPG table's unique key, so at most one row
     * can match. Also returns false when the database cannot be opened.
     */
    public boolean hasEpgAlarm(@NonNull String channelExternalId, @NonNull String productTitle, long time) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return false;
        }

        boolean result = false;
        // time is passed as its decimal string, the form the TEXT column holds it in.
        String[] selectionArgs = {channelExternalId, productTitle, Long.toString(time)};
        // Only the row count is needed, so the cursor is closed as soon as it has been counted.
        final Cursor cursor = db.query(Tables.EPG_ALARM_DATA.getTableName(), null, "channelExternalId=? AND productTitle=? AND time=?", selectionArgs, null, null, null);
        if (cursor != null) {
            final int cursorCount = cursor.getCount();
            cursor.close();

            result = cursorCount > 0;
        }

        return result;
    }

    /**
     * Returns an unfiltered, unordered cursor that the caller must close. Returns null when the
     * database cannot be opened.
     */
    public Cursor getEpgAlarms() {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return null;
        }

        return db.query(Tables.EPG_ALARM_DATA.getTableName(), null, null, null, null, null, null);
    }

    /**
     * Returns the new row id, or -1 when the database cannot be opened or the insert fails.
     * Inserting the same channelExternalId, productTitle and time again replaces the earlier row
     * through the table's ON CONFLICT REPLACE rule.
     */
    public long insertEpgAlarm(@NonNull String channelExternalId, String productId, @NonNull String productTitle, long time, long timeEnd, String productDescription, String productImageUrl, Map<String, String> channelImages, @NonNull String channelId, String productAnnotation, String channelName) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("productTitle", productTitle);
        values.put("time", time);
        values.put("timeEnd", timeEnd);
        values.put("productDescription", productDescription);
        values.put("productImageUrl", productImageUrl);
        // A null map is stored as an empty string rather than SQL NULL. getAlerts parses this
        // column only when DataUtils.hasText accepts it.
        String value = "";
        if (channelImages != null) {
            Gson gson = new Gson();
            // The map is stored as one JSON object string, e.g. a single entry with key "logo"
            // becomes {"logo":"…"}.
            value = gson.toJson(channelImages);
        }
        values.put("channelImages", value);
        // The channelId argument goes into the streamId column, and getAlerts reads that column
        // back into channelId.
        values.put("streamId", channelId);
        values.put("productAnnotation", productAnnotation);
        values.put("channelExternalId", channelExternalId);
        values.put("channelName", channelName);

        return db.insert(Tables.EPG_ALARM_DATA.getTableName(), null, values);
    }

    /**
     * Deletes by the full unique key, so the result is 0 or 1 rows, or -1 when the database cannot
     * be opened.
     */
    public int deleteEpgAlarm(@NonNull String channelExternalId, @NonNull String productTitle, long time) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return -1;
        }

        String[] whereArgs = {channelExternalId, productTitle, Long.toString(time)};
        return db.delete(Tables.EPG_ALARM_DATA.getTableName(), "channelExternalId=? AND productTitle=? AND time=?", whereArgs);
    }

    /**
     * Returns EPG alarms first, then live stream alarms, each group ordered by its time column.
     * Returns null only when the database cannot be opened; otherwise the list may be empty. A row
     * is kept when its start is at or after start and its end is strictly before end. Example:
     * with start=1000 and end=5000, a row with time 1000 and timeEnd 4999 is kept, but timeEnd
     * 5000 is dropped.
     */
    public ArrayList<AlertData> getAlerts(long start, long end) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return null;
        }

        ArrayList<AlertData> alertDataList = new ArrayList<>();

        // Both columns are TEXT and the arguments are strings, so the range test and the ordering
        // compare text. That matches numeric order when the values have the same number of digits.
        String[] selectionArgs = {Long.toString(start), Long.toString(end)};
        final Cursor epgCursor = db.query(Tables.EPG_ALARM_DATA.getTableName(), null, "time>=? AND timeEnd<?", selectionArgs, null, null, "time");
        if (epgCursor != null) {

            if (epgCursor.moveToFirst()) {
                while (!epgCursor.isAfterLast()) {
                    EpgAlertData epgAlertData = new EpgAlertData();
                    epgAlertData.productId = epgCursor.getString(epgCursor.getColumnIndex("productId"));
                    epgAlertData.title = epgCursor.getString(epgCursor.getColumnIndex("productTitle"));
                    // The times come back as text, so they are parsed, and Long.parseLong throws
                    // NumberFormatException on non-numeric text.
                    epgAlertData.startTime = Long.parseLong(epgCursor.getString(epgCursor.getColumnIndex("time")));
                    epgAlertData.endTime = Long.parseLong(epgCursor.getString(epgCursor.getColumnIndex("timeEnd")));
                    epgAlertData.description = epgCursor.getString(epgCursor.getColumnIndex("productDescription"));
                    epgAlertData.imageUrl = epgCursor.getString(epgCursor.getColumnIndex("productImageUrl"));
                    String jsonImages = epgCursor.getString(epgCursor.getColumnIndex("channelImages"));
                    if (DataUtils.hasText(jsonImages)) {
                        Gson gson = new Gson();
                        // Deserialising into the raw HashMap class lets Gson pick the value types
                        // from the JSON, and values written as strings by insertEpgAlarm come back
                        // as strings.
                        Map<String, String> channelImagesHashMap = gson.fromJson(jsonImages, new HashMap<String, String>().getClass());
                        // A null result, e.g. from the JSON literal null, leaves channelImages
                        // unassigned.
                        if (channelImagesHashMap != null) {
                            epgAlertData.channelImages = channelImagesHashMap;
                        }
                    }
                    epgAlertData.channelId = epgCursor.getString(epgCursor.getColumnIndex("streamId"));
                    epgAlertData.annotation = epgCursor.getString(epgCursor.getColumnIndex("productAnnotation"));
                    epgAlertData.channelExternalId = epgCursor.getString(epgCursor.getColumnIndex("channelExternalId"));
                    epgAlertData.channelName = epgCursor.getString(epgCursor.getColumnIndex("channelName"));

                    alertDataList.add(epgAlertData);

                    // Without this step isAfterLast never becomes true and the loop does not end.
                    epgCursor.moveToNext();
                }
            }
            epgCursor.close();
        }

        // Live stream rows hold only id, title, the two times and the image URL, so only those
        // fields are filled.
        final Cursor livestreamCursor = db.query(Tables.LIVESTREAM_ALARM_DATA.getTableName(), null, "time>=? AND timeEnd<?", selectionArgs, null, null, "time");
        if (livestreamCursor != null) {

            if (livestreamCursor.moveToFirst()) {
                while (!livestreamCursor.isAfterLast()) {
                    LiveStreamAlertData liveStreamAlertData = new LiveStreamAlertData();
                    liveStreamAlertData.productId = livestreamCursor.getString(livestreamCursor.getColumnIndex("productId"));
                    liveStreamAlertData.title = livestreamCursor.getString(livestreamCursor.getColumnIndex("productTitle"));
                    liveStreamAlertData.startTime = Long.parseLong(livestreamCursor.getString(livestreamCursor.getColumnIndex("time")));
                    liveStreamAlertData.endTime = Long.parseLong(livestreamCursor.getString(livestreamCursor.getColumnIndex("timeEnd")));
                    liveStreamAlertData.imageUrl = livestreamCursor.getString(livestreamCursor.getColumnIndex("productImageUrl"));

                    alertDataList.add(liveStreamAlertData);

                    livestreamCursor.moveToNext();
                }
            }
            livestreamCursor.close();
        }

        return alertDataList;

    }

    /**
     * Returns the new row id or -1. A second insert with the same productId and time replaces the
     * earlier row even if the title differs.
     */
    public long insertLiveStreamAlarm(String productId, @NonNull String productTitle, long time, long timeEnd, String productImageUrl) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("productTitle", productTitle);
        values.put("time", time);
        values.put("timeEnd", timeEnd);
        values.put("productImageUrl", productImageUrl);

        return db.insert(Tables.LIVESTREAM_ALARM_DATA.getTableName(), null, values);
    }

    /**
     * Returns a cursor over every live stream row that the caller must close. Returns null when
     * the database cannot be opened.
     */
    public Cursor getLiveStreamAlarms() {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return null;
        }

        return db.query(Tables.LIVESTREAM_ALARM_DATA.getTableName(), null, null, null, null, null, null);
    }

    /**
     * The filter adds productTitle to the table's unique key (productId, time), so a row is
     * removed only when its stored title also matches.
     */
    public int deleteLiveStreamAlarm(@NonNull String productId, @NonNull String productTitle, long time) {
        final SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to get writable database.");
            return -1;
        }

        String[] whereArgs = {productId, productTitle, Long.toString(time)};
        return db.delete(Tables.LIVESTREAM_ALARM_DATA.getTableName(), "productId=? AND productTitle=? AND time=?", whereArgs);
    }

    /**
     * Each constant pairs a table name with its column definitions. The column names here must
     * match the string literals used in the queries and ContentValues above.
     */
    private enum Tables {

        /**
         * id INTEGER PRIMARY KEY aliases SQLite's rowid, which is the value insert returns. A null
         * channelExternalId violates NOT NULL, so such an insert fails.
         */
        EPG_ALARM_DATA(
                "EpgAlarmData",
                "id INTEGER PRIMARY KEY," +
                        "productId TEXT," +
                        "productTitle TEXT," +
                        "time TEXT," +
                        "timeEnd TEXT," +
                        "streamId TEXT," +
                        "productImageUrl TEXT," +
                        "channelImages TEXT," +
                        "productDescription TEXT," +
                        "productAnnotation TEXT," +
                        "channelExternalId TEXT NOT NULL," +
                        "channelName TEXT," +
                        "CONSTRAINT unq UNIQUE (channelExternalId, productTitle, time) " +
                        " on conflict replace"),

        /**
         * Uniqueness here is productId plus time only, so the title is not part of the key.
         */
        LIVESTREAM_ALARM_DATA(
                "LiveStreamAlarmData",
                "id INTEGER PRIMARY KEY," +
                        "productId TEXT," +
                        "productTitle TEXT," +
                        "time TEXT, " +
                        "timeEnd TEXT, " +
                        "productImageUrl TEXT, " +
                        "CONSTRAINT unq UNIQUE (productId, time) " +
                        " on conflict replace"),;

        private final String tableName;
        private final String columns;

        Tables(@NonNull String tableName, @NonNull String columns) {
            this.tableName = tableName;
            this.columns = columns;
        }

        public String getCreateSql() {
            // For example, this yields "CREATE TABLE EpgAlarmData (id INTEGER PRIMARY KEY,… on
            // conflict replace );".
            return "CREATE TABLE " + tableName + " (" + columns + " );";
        }

        public String getTableName() {
            return tableName;
        }
    }
}
