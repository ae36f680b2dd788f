/*
 * Holds one row of the attendance list: either a warning row showing a pending-class count, or a
 * subject row with present, absent and pending counts that CustomAttendanceAdapter turns into a
 * percentage.
 */
package com.mellafen.pocketattendance;

public class AttendanceItem {

    /**
     * True selects the warning layout in CustomAttendanceAdapter, which then reads only
     * pendingCount.
     */
    boolean warning;
    int pendingCount;
    String subject;
    int presentCount;
    int absentCount;

    // Constructor for displaying warning of pending classes
    public AttendanceItem(boolean warn, int count){
        warning = warn;
        pendingCount = count;
        // Empty subject and zero counts keep the unused fields defined for a warning row.
        subject = "";
        presentCount = 0;
        absentCount = 0;
    }

    // constructor for displaying subject attendance
    public AttendanceItem(String sub, int present, int absent, int pending){
        warning = false;
        pendingCount = pending;
        subject = sub;
        presentCount = present;
        absentCount = absent;
    }

    // getters
    public boolean isWarning() {
        return warning;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public String getSubject() {
        return subject;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public int getAbsentCount() {
        return absentCount;
    }

    // setters
    public void setWarning(boolean warn) {
        this.warning = warn;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPresentCount(int presentCount) {
        this.presentCount = presentCount;
    }

    public void setAbsentCount(int absentCount) {
        this.absentCount = absentCount;
    }
}
