/*
 * Holds one student row as three strings matching the student table's columns, filled and read by
 * StudentDBHelper.
 */
package com.eldator.topschool.configuration;

/**
 * One student of the signed-in account, as stored in the student table.
 */
public class StudentBean {
    /**
     * Primary key of the student table, so adding a second bean with the same id replaces the
     * first.
     */
    private String userId;
    private String name;
    private String className;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
