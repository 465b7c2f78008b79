/*
 * Maps GeneralNotifciationModelClass objects to rows of the generalNotifications table through the
 * inherited mySqliteDB handle. Every method calls the inherited open(mContext) first and close()
 * last, so the handle is used only between those two calls and nothing stays open between
 * operations.
 */
package com.eldator.generalNotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

import java.util.ArrayList;

/**
 * Data access for the stored general notifications. The database is opened and closed around
 * each operation.
 */
public class GeneralNotificationDbHelper extends TopSchoolDBAdapter {

    public static final String TABLE = "generalNotifications";
    /**
     * Passed to open on every operation; the constructor sets it once.
     */
    Context mContext;

    public GeneralNotificationDbHelper(Context context) {
        this.mContext = context;
    }

    public void addNotification(GeneralNotifciationModelClass model) {
        // Each model field goes to the column of the same name, so a null field is stored as null.
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("user_id", model.getUser_id());
        values.put("notification_message", model.getNotification_message());
        values.put("notification_type", model.getNotification_type());
        values.put("is_read_value", model.getIs_read_value());
        values.put("is_synced_value", model.getIs_synced_value());
        open(mContext);
        mySqliteDB.insert(TABLE, null, values);
        close();
    }

    /**
     * Removes every stored notification of the type.
     */
    public void delete(String type) {
        open(mContext);
        mySqliteDB.delete(TABLE, "notification_type=?", new String[]{type});
        close();
    }

    /**
     * Sets the read flag of every stored notification to the model's is_read_value.
     */
    public void updateNotificationDetails(GeneralNotifciationModelClass model) {
        ContentValues values = new ContentValues();
        values.put("is_read_value", model.getIs_read_value());
        open(mContext);
        // A null where clause matches every row, whatever its user or type; only is_read_value is
        // taken from the model.
        mySqliteDB.update(TABLE, values, null, null);
        close();
    }

    public ArrayList<GeneralNotifciationModelClass> fetchAllNotifications() {
        ArrayList<GeneralNotifciationModelClass> list = new ArrayList<GeneralNotifciationModelClass>();
        open(mContext);
        // There is no selection and no order, so rows of all users and types come back in the
        // order SQLite returns them.
        Cursor cursor = mySqliteDB.query(TABLE, new String[]{"id", "user_id", "notification_message",
                "notification_type", "is_read_value", "is_synced_value"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            GeneralNotifciationModelClass model = new GeneralNotifciationModelClass();
            // Indexes 0 to 5 follow the projection array above; changing that array means changing
            // these indexes.
            model.setId(cursor.getString(0));
            model.setUser_id(cursor.getString(1));
            model.setNotification_message(cursor.getString(2));
            model.setNotification_type(cursor.getString(3));
            model.setIs_read_value(cursor.getString(4));
            model.setIs_synced_value(cursor.getString(5));
            list.add(model);
        }
        // The cursor is closed before close(), so it is not read after its database is shut.
        cursor.close();
        close();
        return list;
    }
}
