/*
 * Wraps the SQLite table "configuration" as insert, upsert, query and delete calls on the
 * inherited mySqliteDB handle. Each row holds a property, its value and a property type. Callers
 * open the adapter before a call and close it after, as ConfigHelper does around each one. Queries
 * hand back the raw Cursor, which the caller must move, read and close.
 */
package com.eldator.topschool.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class ConfigDBAdapter extends TopSchoolDBAdapter {
    //columns of the configuration table
    public static final String KEY_PROPERTY = "property";
    public static final String KEY_VALUE = "value";
    public static final String KEY_PROPERTY_TYPE = "propertytype";

    //name of the table
    private static final String DATABASE_TABLE = "configuration";

	/**
	 * ctx is not kept. The database handle comes from open(Context), which ConfigHelper calls
	 * before each operation.
	 */
	public ConfigDBAdapter(Context ctx) {
	}

	/**
	 * Inserts a configuration record
	 * @param bean configuration whose data will be used to create the record in the database
	 * @return  row id of the record created in the table
	 */
    public int createConfig(ConfigBean bean) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROPERTY, bean.getProperty());
        initialValues.put(KEY_VALUE, bean.getValue());
        initialValues.put(KEY_PROPERTY_TYPE, bean.getPropertyType());
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; the cast to
        // int keeps that -1.
        return  (int) mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
    }


	public boolean updateConfig(ConfigBean bean) {
        ContentValues values = new ContentValues();
        values.put(KEY_PROPERTY, bean.getProperty());
        values.put(KEY_VALUE, bean.getValue());
        values.put(KEY_PROPERTY_TYPE, bean.getPropertyType());

        // Matches every row whose property equals the bean's. The property is bound through the ?
        // placeholder rather than joined into the SQL text.
        int count = mySqliteDB.update(DATABASE_TABLE, values ,KEY_PROPERTY + "=?", new String[]{bean.getProperty()});

        // Example: with no row named "school", count is 0, so the bean is inserted and true is
        // returned. With one matching row, count is 1 and true is returned. Two rows sharing the
        // property are both overwritten and the method returns false.
        if(count == 0)
        {
          //No row was updated, insert the record instead
            mySqliteDB.insert(DATABASE_TABLE, null, values);

            return true;
        }
        else if(count == 1) {
            return true;
        }

        return false;
	}

	/**
	 * This method searches the records by property
	 * @param property property to search by
	 * @return cursor over the matching records
	 */
	public Cursor getRecordsByProperty(String property)  {

		// All three columns are projected so fetchRecordFromCursor can read each one by name. No
		// sort order is given, so when several rows match, their order is whatever SQLite returns.
		Cursor cursor = mySqliteDB.query(DATABASE_TABLE,
				new String[]{KEY_PROPERTY, KEY_PROPERTY_TYPE, KEY_VALUE},
				KEY_PROPERTY + "=?",
				new String[]{property}, 
				null, null, null);


		return cursor;
	}

    public Cursor getRecordsByPropertyType(String propertyType)  {

        Cursor cursor = mySqliteDB.query(DATABASE_TABLE,
                new String[]{KEY_PROPERTY, KEY_PROPERTY_TYPE, KEY_VALUE},
                KEY_PROPERTY_TYPE + "=?",
                new String[]{propertyType},
                null, null, null);


        return cursor;
    }

    /**
     * Runs the same query as getPropertyFromValue: both match the value column and return the same
     * three columns.
     */
    public Cursor getRecordsByValue(String value)  {

        Cursor cursor = mySqliteDB.query(DATABASE_TABLE,
                new String[]{KEY_PROPERTY, KEY_VALUE, KEY_PROPERTY_TYPE},
                KEY_VALUE + " =?",
                new String[]{value},
                 null, null, null);

        return (cursor);
    }

    /**
     * Removes each row with this property; a property that has no row deletes nothing.
     */
    public void deleteUser(String property) {
        mySqliteDB.delete(DATABASE_TABLE, "property=?", new String[]{property});
    }

    public void deletePropertype(String propertytype) {
        mySqliteDB.delete(DATABASE_TABLE, "propertytype=?", new String[]{propertytype});
    }

    /**
     * Deletes by the value column, removing every row whose value equals the argument, whatever
     * its property or type.
     */
    public void deleteAllRecordsByPropertyType(String value) {
        mySqliteDB.delete(DATABASE_TABLE, "value=?", new String[]{value});
    }
    public Cursor getPropertyFromValue(String value)  {

        Cursor cursor = mySqliteDB.query(DATABASE_TABLE,
				new String[]{KEY_PROPERTY, KEY_VALUE,  KEY_PROPERTY_TYPE},
				KEY_VALUE + " =?",
				new String[]{value},
				null, null, null);

        return (cursor);
    }
}
