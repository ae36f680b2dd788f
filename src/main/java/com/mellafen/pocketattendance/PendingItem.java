/*
 * Holds a subject name, packed date, packed time and attendance record id (AtdID) as a mutable
 * value object; the constructor sets these four and leaves imageId at its default of 0.
 */
package com.mellafen.pocketattendance;

public class PendingItem {
   int Date;
   int Time;
   String Sub;
   int AtdID;
   int imageId;

    public PendingItem(String sub,int date,int time,int ATDID){

        Sub=sub;
        Date=date;
        Time=time;
        AtdID=ATDID;

    }

    public String getSub(){
        return  Sub;
    }

    public int getDate() {return Date;}

    public int getTime(){return Time;}

    public  int getAtdID(){ return  AtdID;}

    public void setDate(int date){
        Date=date;
    }

    public void setTime(int time){
        Time=time;
    }
    public  void setAtdID(int Id){
        AtdID=Id;
    }

    public void setSub(String sub){
        Sub=sub;
    }


}
