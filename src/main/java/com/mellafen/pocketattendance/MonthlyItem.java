/*
 * Holds one attendance entry (record id, day string, date, time and verdict) as public fields with
 * matching getters and setters; nothing here checks or converts the values.
 */
package com.mellafen.pocketattendance;

public class MonthlyItem {
    /**
     * Packed as year*10000 + zero-based month*100 + day; MonthlyAttendance compares and decodes it
     * in that layout.
     */
    public int date;
    public int id;
    public String day;
    public int time;
    public String verdict;


    public MonthlyItem(int ATD_ID,String DAY,int DATE,int TIME,String VERDICT)
    {
        id = ATD_ID;
        day = DAY;
        date = DATE;
        time = TIME;
        verdict = VERDICT;
    }
    public int getId(){
        return  id;
    }

    public String getDay(){
        return day;
    }

    public int getDate(){
        return  date;
    }

    public int getTime(){
        return time;
    }

    public String getVerdict(){
        return verdict;
    }

    public void setId(int ID){
         id=ID;
    }

    public  void setDay(String DAY){
          day=DAY;
    }

    public void setDate(int DATE){
          date=DATE;
    }

    public  void setTime(int TIME){
        time=TIME;
    }

    public void setVerdict(String VERDICT){
        verdict=VERDICT;
    }
}
