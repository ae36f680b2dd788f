/*
 * Holds a reminder's note, title, time, date and id as a mutable value object with getters and
 * setters. The constructor overwrites the empty-string defaults of NOTE and TITLE with whatever it
 * receives, null included.
 */
package com.mellafen.pocketattendance;

public class ReminderItem {

    String NOTE="";
    String TITLE="";
    int TIME ;
    int DATE ;
    int ID ;
    public ReminderItem(String note,String title,int time,int date,int id)
    {
        NOTE = note;
        TITLE = title;
        TIME = time;
        DATE = date;
        ID = id;
    }
    public int getDATE()
    {
        return DATE;
    }
    public String getNOTE()
    {
        return NOTE;
    }
    public String getTITLE()
    {
        return TITLE;
    }
    public int getTIME()
    {
        return TIME;
    }
    public int getID() {return ID;}

    public void setDATE(int DATE) {
        this.DATE = DATE;
    }
    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }
    public  void setTIME (int TIME) {
        this.TIME = TIME;
    }
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
}
