/*
 * Holds one configuration row as three strings, property, value and property type, with a plain
 * getter and setter for each and no checks.
 */
package com.eldator.topschool.configuration;

/**
 * One row of the configuration table. Every field is null until set.
 */
public class ConfigBean {
    /**
     * HolidayClass strips the user prefix from this key to show the date.
     */
    private String property;
    private String value;
    private String propertyType;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }
}
