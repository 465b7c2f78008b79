/*
 * Holds one row of the generalNotifications table as six strings, one per column of the same name;
 * GeneralNotificationDbHelper copies them to and from the database in the column order id,
 * user_id, notification_message, notification_type, is_read_value, is_synced_value.
 */
package com.eldator.generalNotification;

/**
 * One general notification as stored in the local database. The flags are "0" or "1".
 */
public class GeneralNotifciationModelClass {
    /**
     * Kept as a string, like every field here, so the helper stores and reads it with put and
     * getString and no conversion.
     */
    private String id;
    private String user_id;
    private String notification_message;
    private String notification_type;
    /**
     * updateNotificationDetails reads only this field of a model.
     */
    private String is_read_value;
    private String is_synced_value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getIs_read_value() {
        return is_read_value;
    }

    public void setIs_read_value(String is_read_value) {
        this.is_read_value = is_read_value;
    }

    public String getIs_synced_value() {
        return is_synced_value;
    }

    public void setIs_synced_value(String is_synced_value) {
        this.is_synced_value = is_synced_value;
    }
}
