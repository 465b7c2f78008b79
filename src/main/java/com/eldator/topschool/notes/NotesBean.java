/*
 * Plain holder for one note row. NotesDBHelper fills it in fromCursor and reads it in toValues,
 * and ReminderBrodcast reads its topic for the notification text.
 */
package com.eldator.topschool.notes;

/**
 * One note. reminderDate and reminderTime stay null when the note has no reminder.
 */
public class NotesBean {
    /**
     * Set only when the bean is read from the table. toValues leaves it out, so an insert ignores
     * it and an update uses it only to pick the row.
     */
    private int notesId;
    private String notesTopic;
    private String notesDetails;
    private String reminderDate;
    private String reminderTime;

    public int getNotesId() {
        return notesId;
    }

    public void setNotesId(int notesId) {
        this.notesId = notesId;
    }

    public String getNotesTopic() {
        return notesTopic;
    }

    public void setNotesTopic(String notesTopic) {
        this.notesTopic = notesTopic;
    }

    public String getNotesDetails() {
        return notesDetails;
    }

    public void setNotesDetails(String notesDetails) {
        this.notesDetails = notesDetails;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }
}
