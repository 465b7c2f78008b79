package com.eldator.topschool.attendence;

/**
 * An attendance entry kept in the app context.
 */
public class AttendenceBean {
}
