/*
 * Stores event reminders in one SQLite table, eventdatatable, where every column except the
 * autoincrement id is TEXT. insertEventDetails writes a batch of EventModel rows in one
 * transaction. getEventDetails reads the rows back and splits them into upcoming or past relative
 * to the current time, and getUpComingEventDetails picks the next active alarm. UpdateEvent and
 * deleteEvent change one row by id. Activity is stored as "1" or "0", and both readers treat only
 * "1" as active.
 */
package com.pelvavex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.android.objects.EventModel;
import com.pelvavex.photosuit.utils.AppLogger;

import java.util.ArrayList;
import java.util.Date;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String database = "event_reminder";
    /**
     * Kept as a string and parsed in the constructor, so it must stay a valid integer; raising it
     * makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    public static final String version = "1";

    public final String event_table = "eventdatatable";
    public static final String ID = "id";
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_NAME = "event_name";
    public static final String DATE = "event_date";
    public static final String IN_DURATION = "in_duration";
    public static final String DURATION = "duration";
    public static final String ALARM_TIME = "alarm_time";
    public static final String IS_ACTIVE = "is_active";

    final String TAG = "DbHelper";

    String create_table = "Create table " + event_table + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EVENT_ID + " TEXT, " +
            EVENT_NAME + " TEXT, " +
            DATE + " TEXT, " +
            IN_DURATION + " TEXT, " +
            DURATION + " TEXT, " +
            ALARM_TIME + " TEXT," +
            IS_ACTIVE + " TEXT" +
            ");";

    public DataBaseHelper(Context context) {
        super(context, database, null, Integer.parseInt(version));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the create statement only when upgrading from a version below 2; with the version
        // at 1 no upgrade is triggered.
        if (oldVersion < 2) {
            db.execSQL(create_table);
        }
    }

    /**
     * Every row gets the same event_id argument rather than the model's own event_id. Each field
     * is turned into text with + "", so a null field is stored as the string "null".
     */
    public void insertEventDetails(Context context, ArrayList<EventModel> events, long event_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            AppLogger.log(TAG, "PropDetail array size is - " + events.size());
            // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch, so either every row lands or
            // none does. The exception is only logged and is not rethrown.
            db.beginTransaction();
            String insertSql = "INSERT INTO " + event_table + " (" + EVENT_ID + ", " + EVENT_NAME + ", " + DATE + ", " + IN_DURATION + ", " +
                    DURATION + ", " + ALARM_TIME + ", " + IS_ACTIVE + ") VALUES (?, ?, ?, ?, ?, ?, ?)";

            SQLiteStatement stmt = db.compileStatement(insertSql);
            for (int i = 0; i < events.size(); i++) {

                EventModel eventModel = events.get(i);
                // The compiled statement is reused for each row, so clearing the bindings keeps
                // values from the previous row from carrying over.
                stmt.clearBindings();
                stmt.bindString(1, event_id + "");
                stmt.bindString(2, eventModel.event_name + "");
                stmt.bindString(3, eventModel.date + "");
                stmt.bindString(4, eventModel.in_duration + "");
                stmt.bindString(5, eventModel.duration + "");
                stmt.bindString(6, eventModel.alarm_time + "");
                // Writes "1" or "0", the only forms the readers check against "1".
                if (eventModel.is_active) {
                    stmt.bindString(7, "1");
                } else {
                    stmt.bindString(7, "0");
                }
                stmt.executeInsert();
                AppLogger.log(TAG, "858585858 1 Event Details added successfully- " + stmt.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.log(TAG, "Event Detail Exception- " + ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * When isUpcomingList is true, only events whose alarm_time is still ahead are returned,
     * active ones first and then inactive ones, each in ascending alarm_time order. When it is
     * false, only events at or before now are returned, in descending alarm_time order.
     */
    public ArrayList<EventModel> getEventDetails(boolean isUpcomingList) {

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM " + event_table);
        if (isUpcomingList) {
            sb.append(" ORDER BY " + ALARM_TIME + " ASC");
        } else {
            sb.append(" ORDER BY " + ALARM_TIME + " DESC");
        }

        // The SQL ORDER BY sets the order within each group; the loop below only filters and
        // partitions rows, so each group keeps that order.
        Cursor cursor = db.rawQuery(sb.toString(), null);
        ArrayList<EventModel> list = new ArrayList<>();
        AppLogger.log(TAG, "Cursor size is- " + cursor.getCount());
        Date today = new Date();

        ArrayList<EventModel> activeList = new ArrayList<>();
        ArrayList<EventModel> inActiveList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EventModel model = new EventModel();
                    model.id = cursor.getInt(cursor.getColumnIndex(ID));
                    model.event_id = cursor.getLong(cursor.getColumnIndex(EVENT_ID));
                    model.event_name = cursor.getString(cursor.getColumnIndex(EVENT_NAME));
                    model.date = cursor.getLong(cursor.getColumnIndex(DATE));
                    model.duration = cursor.getLong(cursor.getColumnIndex(DURATION));
                    model.in_duration = cursor.getString(cursor.getColumnIndex(IN_DURATION));
                    model.alarm_time = cursor.getLong(cursor.getColumnIndex(ALARM_TIME));

                    String active = cursor.getString(cursor.getColumnIndex(IS_ACTIVE));
                    if (active.equals("1")) {
                        model.is_active = true;
                    } else {
                        model.is_active = false;
                    }

                    // The test is strictly less-than. With now = 1000, a row with alarm_time 1500
                    // is upcoming, while one with alarm_time 1000 counts as past.
                    if (today.getTime() < model.alarm_time) {
                        if(isUpcomingList) {
                            if (model.is_active) {
                                activeList.add(model);
                            } else {
                                inActiveList.add(model);
                            }
                        }

                    } else {
                        if (!isUpcomingList) {
                            list.add(model);
                        }
                    }

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // Active rows come first, then inactive ones. For example, rows read in ascending order as
        // B(1500, inactive), A(2000, active), C(3000, active) come out as A, C, B.
        if (isUpcomingList) {
            if (activeList.size() > 0) {
                for (int i = 0; i < activeList.size(); i++) {
                    list.add(activeList.get(i));
                }

            }

            if (inActiveList.size() > 0) {
                for (int i = 0; i < inActiveList.size(); i++) {
                    list.add(inActiveList.get(i));
                }

            }
        }

        return list;
    }

    /**
     * Scans active rows in ascending alarm_time order and stops at the first one whose alarm_time
     * is after now. It returns null when there are no active rows, or when the query fails before
     * any row is read. If every active alarm is already past, the loop runs out and the last row
     * read is returned.
     */
    public EventModel getUpComingEventDetails() {

        EventModel model = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // LIKE with no wildcards matches only the exact text "1".
            cursor = db.rawQuery("SELECT * FROM " + event_table + " where " + IS_ACTIVE + " LIKE '1' ORDER BY " + ALARM_TIME + " ASC", null);

            AppLogger.log(TAG, "Cursor size is- " + cursor.getCount());
            Date today = new Date();

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        model = new EventModel();
                        model.id = cursor.getInt(cursor.getColumnIndex(ID));
                        model.event_id = cursor.getLong(cursor.getColumnIndex(EVENT_ID));
                        model.event_name = cursor.getString(cursor.getColumnIndex(EVENT_NAME));
                        model.date = cursor.getLong(cursor.getColumnIndex(DATE));
                        model.duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                        model.in_duration = cursor.getString(cursor.getColumnIndex(IN_DURATION));
                        model.alarm_time = cursor.getLong(cursor.getColumnIndex(ALARM_TIME));

                        String active = cursor.getString(cursor.getColumnIndex(IS_ACTIVE));
                        if (active.equals("1")) {
                            model.is_active = true;
                        } else {
                            model.is_active = false;
                        }

                        // model is reassigned on every row, so breaking here is what keeps the
                        // returned value on the first future alarm.
                        if (today.getTime() < model.alarm_time) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log(TAG, "Up Coming Event Detail Exception- " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return model;
    }

    /**
     * active_status is stored as given, and the readers count a row as active only when this value
     * is "1".
     */
    public void UpdateEvent(int id, String active_status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_ACTIVE, active_status);

        // The id is quoted, but the INTEGER affinity of the id column makes SQLite compare '5'
        // numerically with row 5.
        db.update(event_table, values, ID + "= '"
                + id + "'", null);
    }

    public boolean deleteEvent(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed, so this is false when no row has that id.
        int count = db.delete(event_table, ID + " = '" + id + "'", null);
        return count > 0;
    }
}
