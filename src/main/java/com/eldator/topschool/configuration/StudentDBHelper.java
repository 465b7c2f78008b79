package com.eldator.topschool.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

/**
 * Data access for the "student" table; the database is opened and closed around each operation.
 */
public class StudentDBHelper extends TopSchoolDBAdapter {

    public static final String TABLE = "student";
    Context mContext;

    public StudentDBHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Inserts the student, replacing an earlier row with the same user id.
     */
    public void addStudent(StudentBean bean) {
        ContentValues values = new ContentValues();
        values.put("userId", bean.getUserId());
        values.put("name", bean.getName());
        values.put("className", bean.getClassName());
        open(mContext);
        mySqliteDB.replace(TABLE, null, values);
        close();
    }

    /**
     * Returns null when the user has no row.
     */
    public StudentBean fetchRecordByUserId(String userId) {
        StudentBean bean = null;
        open(mContext);
        Cursor cursor = mySqliteDB.query(TABLE, new String[]{"userId", "name", "className"},
                "userId=?", new String[]{userId}, null, null, null);
        if (cursor.moveToFirst()) {
            bean = new StudentBean();
            bean.setUserId(cursor.getString(0));
            bean.setName(cursor.getString(1));
            bean.setClassName(cursor.getString(2));
        }
        cursor.close();
        close();
        return bean;
    }
}
