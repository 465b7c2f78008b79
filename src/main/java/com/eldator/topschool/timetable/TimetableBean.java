/*
 * Holds one timetable slot for a user and day. TimetableListAdapter splits timeValue at its first
 * '-' into start and end, splits subjectValu at its first '(' into subject and teacher, and treats
 * meeting_id as a joinable link when it contains "http".
 */
package com.eldator.topschool.timetable;

public class TimetableBean {
private String timeValue;
private String subjectValu;
private String meeting_id;
public String getMeeting_id() {
	return meeting_id;
}
public void setMeeting_id(String meeting_id) {
	this.meeting_id = meeting_id;
}
private String userID;
private String timeTableDay;
public String getTimeValue() {
	return timeValue;
}
public void setTimeValue(String timeValue) {
	this.timeValue = timeValue;
}
public String getSubjectValu() {
	return subjectValu;
}
public void setSubjectValu(String subjectValu) {
	this.subjectValu = subjectValu;
}
public String getUserID() {
	return userID;
}
public void setUserID(String userID) {
	this.userID = userID;
}
public String getTimeTableDay() {
	return timeTableDay;
}
public void setTimeTableDay(String timeTableDay) {
	this.timeTableDay = timeTableDay;
}
}
