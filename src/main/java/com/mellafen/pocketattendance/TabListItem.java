/*
 * Mutable record of one timetable row, holding a subject and day name, an int time and an int id;
 * the constructor and setters store values as given with no checks.
 */
package com.mellafen.pocketattendance;

public class TabListItem
{
    String sub;
    String day;
    int time;
    int id;
    public TabListItem(String Sub,String Day,int Time,int ID)
    {
        this.sub=Sub;
        this.day=Day;
        this.time=Time;
        this.id=ID;
    }
    public void setTime(int s)
    {
        this.time=s;
    }
    public void setSub(String s)
    {
        this.sub=s;
    }
    public void setDay(String s)
    {
        this.day=s;
    }
    public void setId(int ID){this.id=ID;}
    public int getTime()
    {
        return this.time;
    }
    public String getSub()
    {
        return this.sub;
    }
    public String getDay()
    {
        return this.day;
    }
    public int getId()
    {
        return this.id;
    }

}
