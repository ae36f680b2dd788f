/*
 * Mutable holder for one subject name, set by the constructor and changeable through its setter.
 */
package com.mellafen.pocketattendance;

public class SubjectItem {
    String SUB = "";
    public SubjectItem(String sub)
    {
        this.SUB = sub;
    }

    public String getSUB() {
        return SUB;
    }

    public void setSUB(String SUB) {
        this.SUB = SUB;
    }
}
