/*
 * Gives higher-level access to the configuration table. Each public method opens ConfigDBAdapter
 * with the stored Context, runs its adapter calls and closes the adapter again. Writes go through
 * updateConfig, which updates by property or inserts when no row has that property. Single lookups
 * read only the first matching row and fall back to an empty string or a fresh ConfigBean when
 * nothing matches. The list methods walk every matching row, and all rows become ConfigBean
 * objects through fetchRecordFromCursor.
 */
package com.eldator.topschool.configuration;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class ConfigHelper {
    Context mContext;
    /**
     * One adapter is created per helper and reopened for each call.
     */
    private ConfigDBAdapter configDBAdapter;



    public ConfigHelper(Context context) {
        this.mContext = context;
        configDBAdapter = new ConfigDBAdapter(mContext);
    }
    public boolean addConfiguration(ConfigBean bean){
        configDBAdapter.open(mContext);
        boolean result = configDBAdapter.updateConfig(bean);
        configDBAdapter.close();
        return result;
    }

    /**
     * Each bean is upserted in list order on one open connection. The returned flag is that of the
     * last bean only, and an empty list returns false.
     */
    public boolean addBulkConfiguration(ArrayList<ConfigBean> beans){
        configDBAdapter.open(mContext);
        boolean result = false;
        for (int i =0; i < beans.size();i++){
            result = configDBAdapter.updateConfig(beans.get(i));
        }
        configDBAdapter.close();
        return result;
    }


    /**
     * Returns the value column of the first row with this property, or an empty string when none
     * matches.
     */
    public String fetchRecordsByProprty( String property) {
        String value = "";
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByProperty(property);
        if (cursor != null) {
            // moveToFirst on an empty cursor leaves it after the last row, so isAfterLast is what
            // separates "no match" from a found row.
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                value = cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_VALUE));
            }


            cursor.close();
            configDBAdapter.close();

        }
        return value;
    }

    /**
     * Looks rows up by property but returns their propertytype column, taken from the first
     * matching row, or an empty string when none matches.
     */
    public String fetchPropertyValueByProprty( String property) {
        String propertyType = "";
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByProperty(property);
        if (cursor != null) {
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                propertyType = cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY_TYPE));
            }

            cursor.close();
            configDBAdapter.close();

        }
        return propertyType;
    }

    public void deleteRecord(String property){
        configDBAdapter.open(mContext);
        configDBAdapter.deleteUser(property);
        configDBAdapter.close();
    }
    public void deleteRecordByPropertyTyape(String propertytype){
        configDBAdapter.open(mContext);
        configDBAdapter.deletePropertype(propertytype);
        configDBAdapter.close();
    }
    public void deleteValueRecordsByPopertyType(String value){
        configDBAdapter.open(mContext);
        configDBAdapter.deleteAllRecordsByPropertyType(value);
        configDBAdapter.close();
    }

        /**
         * Runs the same deletion as deleteRecord.
         */
        public void deleteUserDetails( String property){
            configDBAdapter.open(mContext);
            configDBAdapter.deleteUser(property);
            configDBAdapter.close();
        }
    /**
     * With no match, the ConfigBean built at the start is returned, so the result is not null.
     * Only the first row of this type is used.
     */
    public ConfigBean fetchRecordsByProprtyType( String proprtyType) {

        ConfigBean bean = new ConfigBean();
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByPropertyType(proprtyType);
        if (cursor != null) {
            cursor.moveToFirst();
           if (!cursor.isAfterLast()){
                bean = fetchRecordFromCursor(cursor);
            }
        cursor.close();
            configDBAdapter.close();

        }
        return bean;
    }

    public ConfigBean fetchRecordsByValue(String value) {
        ConfigBean bean = new ConfigBean();
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByValue(value);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                bean = fetchRecordFromCursor(cursor);
            }
            cursor.close();
            configDBAdapter.close();

        }
        return bean;
    }

    public ConfigBean fetchRecordsByProperty(String property) {
        ConfigBean bean = new ConfigBean();
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByProperty(property);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                bean = fetchRecordFromCursor(cursor);
            }
            cursor.close();
            configDBAdapter.close();

        }
        return bean;
    }

    /**
     * Collects every row of this property type in cursor order. An exception while reading is
     * printed, and the beans read up to that point are still returned.
     */
    public ArrayList<ConfigBean> fetchAllRecordsFromPropertType(String propertyType){
        ConfigBean bean;
        ArrayList<ConfigBean> configBeans = new ArrayList<ConfigBean>();

        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getRecordsByPropertyType(propertyType);
        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {


                    bean = fetchRecordFromCursor(cursor);
                    configBeans.add(bean);
                    cursor.moveToNext();
                }

            }catch (Exception e ){e.printStackTrace();}
            cursor.close();
            configDBAdapter.close();
        }
        return configBeans;
    }





    /**
     * Walks rows the same way as fetchAllRecordsFromPropertType, but over rows whose value column
     * equals the argument.
     */
    public ArrayList<ConfigBean> fetPropertyFromvalue(String value){
        ConfigBean bean;
        ArrayList<ConfigBean> configBeans = new ArrayList<ConfigBean>();
        configDBAdapter.open(mContext);
        Cursor cursor = configDBAdapter.getPropertyFromValue(value);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                        bean = fetchRecordFromCursor(cursor);
                        configBeans.add(bean);


                    cursor.moveToNext();
                }

            }catch (Exception e ){e.printStackTrace();}
            cursor.close();
            configDBAdapter.close();
        }
        return configBeans;
    }

    /**
     * Reads each column by name, so it works for any projection that holds all three columns in
     * any order, such as getRecordsByValue's. The cursor must already sit on a row, and this
     * method does not move it.
     */
    public  ConfigBean fetchRecordFromCursor(Cursor cursor){
        ConfigBean bean = new ConfigBean();
        bean.setProperty(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY)));
        bean.setValue(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_VALUE)));
        bean.setPropertyType(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY_TYPE)));
        return bean;
    }


}
