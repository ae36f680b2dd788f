/*
 * Stores a student's semester, subjects, weekly timetable, per-date attendance and reminders in
 * one SQLite database and answers every query the app's screens and notifications make against it.
 * Each public method calls open(), runs its SQL and calls close(), and a method that calls another
 * method of this class does so before its own open() or restores the helper afterwards, because
 * every open() replaces the shared helper and database fields. A weekly class is a Time_Table row,
 * and each of its dated meetings is an Attendance row linked by TimeID, laid out one week apart
 * across the semester range. An attendance row's status moves from unknown to pending once it is
 * notified, then to present, absent or cancelled, while its Active flag switches between enabled
 * and disabled. Reminders follow the same not-notified, notified and pending pattern in their own
 * table.
 */
package com.mellafen.pocketattendance;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 Contains the functions to manage the database
 */
public class DbManager {
    // Contains the column names in Semester Table
    public static final String SEMESTER_NAME = "Semester_Name";
    /**
     * Both semester dates are ints built as year*10000 + month*100 + day, where month is the
     * zero-based Calendar month, so comparing the numbers compares the dates.
     */
    public static final String SEMESTER_STARTDATE = "Start_date";
    public static final String SEMESTER_ENDDATE = "End_date";
    // Contains the column names in Subject Table
    public static final String SUBJECT_ID = "SubID";
    public static final String SUBJECT_NAME = "Subject_name";
    public static final String SUBJECT_NOTE = "SubNote";
    // Contains the column names in Time Table
    public static final String TIME_ID = "TimeID";
    public static final String TIME_SUBID = "Sub_ID";
    public static final String TIME_DAY = "Day";
    public static final String TIME_TIME = "Time";
    /**
     * Holds 'yes' or 'no'; an edited or moved class keeps its old row with 'no' and is left out of
     * every timetable query.
     */
    public static final String TIME_ACTIVE = "IsActive";
    public static final String TIME_NOTE = "TimeNote";
    // Contains the column names in Attendance Table
    public static final String ATD_ID = "AtdID";
    public static final String ATD_TIMEID = "Time_ID";
    /**
     * Uses the same year*10000 + zero-based month*100 + day encoding as the semester dates, so
     * ORDER BY and range tests on it follow calendar order.
     */
    public static final String ATD_DATE = "Date";
    /**
     * Values written here are 'unknown', 'pending', 'present', 'absent' and 'cancelled'.
     */
    public static final String ATD_STATUS = "Status";
    /**
     * Values written here are 'enabled' and 'disabled'; rows of a moved class are set to
     * 'disabled' instead of being deleted.
     */
    public static final String ATD_ACTIVE = "Active";
    // Contains the column names in Reminder Table
    public static final String REMINDER_ID = "RemID";
    /**
     * Although it sits with the Reminder names, this is a Time_Table column: 'yes' marks a one-off
     * extra class and 'no' a weekly one.
     */
    public static final String TIME_EXTRA = "ExtraClass";
    public static final String REMINDER_DATE = "Dat";
    public static final String REMINDER_TIME = "Tim";
    public static final String REMINDER_NOTE = "Title";
    public static final String REMINDER_TITLE = "Subjec";
    public static final String REMINDER_STATUS = "Stats";
    // Notify columns of the Attendance and Reminder tables
    public static final String ATD_NOTIFY = "Notify";
    public static final String REMINDER_NOTIFY = "Notif";
    // Table names
    public static final String TABLE_SEMESTER = "Semester";
    public static final String TABLE_SUBJECT = "Subject";
    public static final String TABLE_TIME = "Time_Table";
    public static final String TABLE_ATD = "Attendance";
    public static final String TABLE_REMINDER = "Reminder";
    // Contains the database name
    public static final String DATABASE_NAME = "PocketATD";
    // Database version
    private static final int DATABASE_VERSION = 1;
    // Context used to open the database
    private final Context ourContext;
    // Database instance and its helper
    private SQLiteDatabase ourDatabase;
    /**
     * Every open() replaces both fields. A method that keeps reading its own cursor after calling
     * another DbManager method must put the saved helper back before its close(), as editDayTime
     * and AddMoreClasses do.
     */
    private DbHelper ourHelper;

    /**
     * Only stores the context; no database is opened until a method calls open().
     */
    public DbManager(Context c) {
        ourContext = c;

    }

    /**
     * Creates a new helper on every call, and getWritableDatabase runs DbHelper.onCreate when the
     * database file does not exist yet.
     */
    public void open() {
        ourHelper = new DbHelper(ourContext);
        ourDatabase = ourHelper.getWritableDatabase();
    }

    /**
     * Closes the current helper and then asks the backup service to schedule a backup; this
     * happens after reads as well as writes.
     */
    public void close() {
        ourHelper.close();

        BackupManager bm = new BackupManager(ourContext);
        bm.dataChanged();
    }

    // returns an arraylist of Strings containing names of all subjects stored in the database
    public ArrayList<String> getSub() {
        open();
        // COLLATE NOCASE sorts the names without regard to case. getSubID uses the same ordering,
        // so index i in this list and index i in that one refer to the same subject.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM Subject ORDER BY Subject_name COLLATE NOCASE ", null);
        ArrayList<String> ans = new ArrayList<String>();
        int isubname = c.getColumnIndex(SUBJECT_NAME);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            ans.add(c.getString(isubname));
        }
        close();
        return ans;
    }

    // returns an arraylist of Integers storing Subject ID of all subjects stored
    // in the database, returned in Sorted order of subject name
    public ArrayList<Integer> getSubID() {
        open();
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM Subject ORDER BY Subject_name COLLATE NOCASE ", null);
        ArrayList<Integer> ans = new ArrayList<Integer>();
        // Returns IDs in the same order as getSub's names, so callers can pair the two lists by
        // position.
        int isubid = c.getColumnIndex(DbManager.SUBJECT_ID);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            ans.add(c.getInt(isubid));
        }
        close();
        return ans;
    }

    // returns true if successfully inserted false otehrwise
    public boolean insertSub(String name) {
        ContentValues cv = new ContentValues();
        cv.put(SUBJECT_NAME, name);
        open();
        // Checks for an existing row with exactly this name, bound as a parameter. SQLite's
        // default comparison is case-sensitive, so names that differ only in case both get
        // inserted.
        Cursor c = ourDatabase.rawQuery("SELECT SubID, Subject_name FROM Subject WHERE Subject_name = ?", new String[]{String.valueOf(name)});
        String ans = "";
        boolean already = false;
        int isubid = c.getColumnIndex(SUBJECT_ID);
        int isubname = c.getColumnIndex(SUBJECT_NAME);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            already = true;
            ans = ans + c.getString(isubid) + " " + c.getString(isubname) + "\n";
        }
        // Inserts only when the lookup found no row, and the result is true exactly in that case.
        if (!already)
            ourDatabase.insert(TABLE_SUBJECT, null, cv);
        close();
        return !already;
    }

    /*
     returns true if there's a class on selected day and time otherwise false
     */
    public boolean isClassOn(int selectedDay, int selectedTime) {
        open();
        boolean ans;
        // Only active weekly rows count as a clash, so extra classes and deactivated old rows
        // never block a new class at the same day and time.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_TIME + " WHERE " + TIME_DAY + " = " + selectedDay + " AND " + TIME_TIME + " = " + selectedTime + " AND " + TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no' ", null);
        if (c.getCount() > 0)
            ans = true;
        else
            ans = false;
        close();
        return ans;
    }

    // returns true if successfully inserted,
    // otherwise returns false indicating that apparently a class is already taking place at the
    //    provided time and day
    public boolean insertClass(int sub_id, int dayofclass, int time) {
        // A new weekly class starts active ('yes') and regular ('no' in the extra column).
        ContentValues cv = new ContentValues();
        cv.put(TIME_SUBID, sub_id);
        cv.put(TIME_DAY, dayofclass);
        cv.put(TIME_TIME, time);
        cv.put(TIME_ACTIVE, "yes");
        cv.put(TIME_EXTRA, "no");

        boolean isClass;
        // Runs before this method's own open() because isClassOn opens and closes a helper of its
        // own, which would leave ourDatabase pointing at a closed database.
        isClass = isClassOn(dayofclass, time);

        open();
        if (!isClass)
            ourDatabase.insert(TABLE_TIME, null, cv);
        else
            Toast.makeText(ourContext, " Already have a class at this day and time ", Toast.LENGTH_LONG).show();
        close();
        // Attendance rows are made only after the timetable row has been inserted and the helper
        // closed, because makeEntriesInATD looks up the new TimeID and opens its own connection.
        if (!isClass)
            makeEntriesInATD(sub_id, time, dayofclass);
        return !isClass;
    }

    /*
      makes entries for a class in attendance table
     */
    public void makeEntriesInATD(int subID, int time, int dayID) {
        // Requires a stored semester row; both dates are read before this method opens its own
        // connection.
        int startdate = getStartDate();
        int enddate = getEndDate();


        int timeID = getTimeID(subID, time, dayID);


        // Splits the packed date by digits: a value ending in 0215 gives day 15 and month index 2,
        // and the rest is the year. Calendar.set takes the same zero-based month, so no adjustment
        // is needed.
        int startday = startdate % 100;
        startdate = startdate / 100;
        int startmonth = startdate % 100;
        int startyear = startdate / 100;
        Calendar start = Calendar.getInstance();
        start.set(startyear, startmonth, startday);

        int endday = enddate % 100;
        enddate = enddate / 100;
        int endmonth = enddate % 100;
        int endyear = enddate / 100;
        Calendar end = Calendar.getInstance();
        end.set(endyear, endmonth, endday);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to 6, which
        // matches the values stored in the Day column.
        int startDayIndex = start.get(Calendar.DAY_OF_WEEK);
        startDayIndex--;
        // Moves start forward to the first matching weekday on or after the semester start. If the
        // start is index 4 and the class day is 1, it adds 7-(4-1)=4 days. If the start is index 1
        // and the class day is 4, it adds 3. If they are equal, the start date itself is used.
        if (startDayIndex > dayID) {
            start.add(Calendar.DATE, 7 - (startDayIndex - dayID));
        } else if (startDayIndex < dayID) {
            start.add(Calendar.DATE, dayID - startDayIndex);
        }

        open();
        // The end date is inclusive, so this writes one row per week from the first meeting
        // through the last on or before the semester end.
        while (start.compareTo(end) <= 0) {
            ContentValues cv = new ContentValues();
            cv.put(ATD_TIMEID, timeID);
            // Repacks the date with the same zero-based month encoding the semester dates use, so
            // range queries on Date line up.
            cv.put(ATD_DATE, start.get(Calendar.YEAR) * 10000 + start.get(Calendar.MONTH) * 100 + start.get(Calendar.DATE));
            cv.put(ATD_NOTIFY, "no");
            cv.put(ATD_STATUS, "unknown");
            cv.put(ATD_ACTIVE, "enabled");
            ourDatabase.insert(TABLE_ATD, null, cv);

            start.add(Calendar.DATE, 7);
        }
        close();
    }

    // returns the Time ID of the class that takes place at the specified day and time and subjectId
    public int getTimeID(int sub_id, int time, int day) {
        // Requires a matching active row; an empty cursor cannot be read. Deactivated rows with
        // the same subject, day and time are skipped. Extra classes are not filtered out, and the
        // first returned row wins.
        open();
        Cursor c = ourDatabase.rawQuery("SELECT *  FROM Time_Table WHERE Time = " + time + " AND Day = " + day + " AND Sub_ID = " + sub_id + " AND IsActive = 'yes' ", null);
        int timeID;
        c.moveToFirst();
        timeID = c.getInt(c.getColumnIndex(TIME_ID));
        close();
        return timeID;

    }

    // returns the start date of the semester
    public int getStartDate() {

        // Reads the first Semester row; insertSemester refuses to add a second one, so there is at
        // most one.
        open();
        Cursor c = ourDatabase.rawQuery("SELECT " + SEMESTER_STARTDATE + " FROM Semester", null);
        int ans;
        c.moveToFirst();
        ans = c.getInt(c.getColumnIndex(SEMESTER_STARTDATE));
        close();
        return ans;
    }

    // returns the end date of the semester
    public int getEndDate() {
        open();
        Cursor c = ourDatabase.rawQuery("SELECT " + SEMESTER_ENDDATE + " FROM Semester", null);
        int ans;
        c.moveToFirst();
        ans = c.getInt(c.getColumnIndex(SEMESTER_ENDDATE));
        close();
        return ans;
    }


    /*
    Returns a string containing the table information stored in Subject table
     */
    public String getSubTable() {
        // Builds one "id name" line per subject, in whatever order SQLite returns them.
        open();
        Cursor c = ourDatabase.rawQuery("SELECT * FROM Subject", null);
        String ans = "";
        int isubid = c.getColumnIndex(DbManager.SUBJECT_ID);
        int isubname = c.getColumnIndex(DbManager.SUBJECT_NAME);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            ans = ans + c.getString(isubid) + " " + c.getString(isubname) + "\n";
        }
        close();
        return ans;
    }

    // Returns true if semester info is already added to the database
    public boolean checkSem() {
        // True when the Semester table has at least one row.
        boolean ans = false;
        open();
        Cursor c = ourDatabase.query(TABLE_SEMESTER, null, null, null, null, null, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            ans = true;
        }
        close();
        return ans;
    }

    // returns true if successfully inserted in the database otherwise
    // false indicating that the semester info is already stored
    public boolean insertSemester(String s, int integerdate1, int integerdate2) {
        // Adds the semester only when the table is empty, so a second call returns false and
        // changes nothing; editSemester is the way to change an existing one.
        ContentValues cv = new ContentValues();
        cv.put(SEMESTER_NAME, s);
        cv.put(SEMESTER_STARTDATE, integerdate1);
        cv.put(SEMESTER_ENDDATE, integerdate2);
        open();
        Cursor c = ourDatabase.query(TABLE_SEMESTER, null, null, null, null, null, null);
        boolean ans = false;
        c.moveToFirst();
        if (!c.isAfterLast())
            ans = false;
        else
            ans = true;
        if (ans)
            ourDatabase.insert(TABLE_SEMESTER, null, cv);
        close();
        return ans;
    }

    /*
    Returns a string, that contains all the information of the subject table in a direct readable form
     */
    public String subData() {
        String res = "";
        open();
        Cursor c = ourDatabase.query(DbManager.TABLE_SUBJECT, null, null, null, null, null, null);

        // A fixed header line comes first. A subject with no note prints "null" in the last
        // column, because Java string concatenation turns a null into that word.
        res = res + "SubID   Subject_name    SubNote\n";


        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            res = res + c.getString(c.getColumnIndex(DbManager.SUBJECT_ID)) + "       " + c.getString(c.getColumnIndex(DbManager.SUBJECT_NAME)) + "       "
                    + c.getString(c.getColumnIndex(DbManager.SUBJECT_NOTE)) + "\n";
        }

        close();
        return res;
    }

    /*
    Returns a string, that contains all the information of the ATTENDANCE table in a direct readable form
     */
    public String atdData() {
        String res = "";
        open();
        Cursor c = ourDatabase.query(DbManager.TABLE_ATD, null, null, null, null, null, null);

        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            // Columns appear as ID, TimeID, date, notify flag, active flag and status, separated
            // by two spaces.
            res = res + c.getString(c.getColumnIndex(DbManager.ATD_ID)) + "  " + c.getString(c.getColumnIndex(DbManager.ATD_TIMEID)) + "  " + c.getString(c.getColumnIndex
                    (DbManager.ATD_DATE)) + "  " + c.getString(c.getColumnIndex(DbManager.ATD_NOTIFY)) + "  " + c.getString(c.getColumnIndex(DbManager.ATD_ACTIVE)) + "  " + c.getString
                    (c.getColumnIndex(DbManager.ATD_STATUS)) + "\n";
        }

        close();
        return res;
    }

    /*
    Returns a string containing the information of the SEMESTER table in a direct readable form
     */
    public String semData() {
        String res = "";
        open();
        Cursor c = ourDatabase.query(DbManager.TABLE_SEMESTER, null, null, null, null, null, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            // Prints name, start and end as stored, so the dates appear in their packed integer
            // form.
            res = res + c.getString(c.getColumnIndex(DbManager.SEMESTER_NAME)) + "  " + c.getString(c.getColumnIndex(DbManager.SEMESTER_STARTDATE)) + "  " +
                    c.getString(c.getColumnIndex(DbManager.SEMESTER_ENDDATE)) + "\n";
        }

        close();
        return res;
    }

    /*
     Returns a string containing the information of the Time_Table in a direct readable
    form
     */
    public String timetableData() {
        String res = "";
        open();
        Cursor c = ourDatabase.query(DbManager.TABLE_TIME, null, null, null, null, null, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            // Columns appear as TimeID, day index, subject ID, time, active flag, extra flag and
            // note.
            res = res + c.getString(c.getColumnIndex(DbManager.TIME_ID)) + "  " + c.getString(c.getColumnIndex(DbManager.TIME_DAY)) + "  " + c.getString(c.getColumnIndex(DbManager
                    .TIME_SUBID)) + "  " + c.getString(c.getColumnIndex(DbManager.TIME_TIME)) + "  " + c.getString(c.getColumnIndex(DbManager.TIME_ACTIVE)) + " " + c.getString(c
                    .getColumnIndex(DbManager.TIME_EXTRA)) + " " + c.getString(c.getColumnIndex(DbManager.TIME_NOTE)) + "\n";
        }

        close();

        return res;
    }

    /*
  Returns a string containing the information of the Reminder Table in a direct readable form
   */
    public String reminderData() {
        String res = "";
        open();
        Cursor c = ourDatabase.query(DbManager.TABLE_REMINDER, null, null, null, null, null, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            // Prints the ID and then the columns named by REMINDER_NOTE, REMINDER_TIME,
            // REMINDER_DATE and REMINDER_NOTIFY; the status and the REMINDER_TITLE column are not
            // included.
            res = res + c.getString(c.getColumnIndex(DbManager.REMINDER_ID)) + "  " + c.getString(c.getColumnIndex(DbManager.REMINDER_NOTE)) + "  " + c.getString(c.getColumnIndex
                    (DbManager
                            .REMINDER_TIME)) + "  " + c.getString(c.getColumnIndex(DbManager.REMINDER_DATE)) + "  " + c.getString(c.getColumnIndex(DbManager
                    .REMINDER_NOTIFY)) + "\n";
        }

        close();
        return res;
    }

    /*
   Returns a bundle type data structure that contains information of the next class:
   subject name , AtdID , date , time
    */
    public Bundle getNextClassBundle() {
        Bundle nextClassBundle = new Bundle();
        open();
        try {
            // Joins subject, timetable and attendance through SubID=Sub_ID and TimeID=Time_ID. The
            // distinct column names keep unqualified names unambiguous. Sorting by packed date and
            // then time puts the earliest meeting that is enabled, active, not yet notified and
            // still unknown first.
            Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_SUBJECT + " , " + TABLE_TIME + " , " + TABLE_ATD + " WHERE " + SUBJECT_ID + " = " + TIME_SUBID + " AND " + TIME_ID + " = "
                    + ATD_TIMEID + " AND " + ATD_ACTIVE + " = 'enabled'  AND " + TIME_ACTIVE + " = 'yes'  AND " + ATD_NOTIFY + " ='no' AND " + ATD_STATUS + " ='unknown' ORDER BY " + ATD_DATE
                    + " , " + TIME_TIME, null);
            c.moveToFirst();
            // Callers check IsClass first; the other four keys are set only when a meeting was
            // found.
            if (!c.isAfterLast()) {
                nextClassBundle.putBoolean("IsClass", true);
                nextClassBundle.putString("Subject_name", c.getString(c.getColumnIndex(DbManager.SUBJECT_NAME)));
                nextClassBundle.putInt("AtdID", c.getInt(c.getColumnIndex(DbManager.ATD_ID)));
                nextClassBundle.putInt("Date", c.getInt(c.getColumnIndex(DbManager.ATD_DATE)));
                nextClassBundle.putInt("Time", c.getInt(c.getColumnIndex(DbManager.TIME_TIME)));
            } else
                nextClassBundle.putBoolean("IsClass", false);

        } catch (Exception e) {
        }
        // An exception inside the try is swallowed, so the bundle may come back without an IsClass
        // key or with only some keys set.
        close();
        return nextClassBundle;
    }

    /*
    Returns a string containing the subnames and dates of upcoming classes
     */
    public String getNextClasses() {

        open();
        // Uses the same filter and order as getNextClassBundle but returns every matching meeting,
        // one text line each.
        Cursor c = ourDatabase.rawQuery("SELECT * FROM " + TABLE_SUBJECT + " , " + TABLE_TIME + " , " + TABLE_ATD + " WHERE " + SUBJECT_ID + " = " + TIME_SUBID + " AND " + TIME_ID + " = "
                + ATD_TIMEID + " AND " + ATD_ACTIVE + " = 'enabled'  AND " + TIME_ACTIVE + " = 'yes'  AND " + ATD_NOTIFY + " = 'no' AND " + ATD_STATUS + " = 'unknown' ORDER BY " + ATD_DATE + " , " +
                TIME_TIME, null);
        String ans = "";
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            ans = ans + c.getString(c.getColumnIndex(SUBJECT_NAME)) + "  " + c.getString(c.getColumnIndex(ATD_DATE)) + "  " + c.getString(c.getColumnIndex(TIME_TIME)) + "  " + c
                    .getString(c.getColumnIndex(ATD_ID)) + "  " + c.getString(c.getColumnIndex(ATD_ACTIVE)) + "  " + c.getString(c.getColumnIndex(ATD_NOTIFY)) + "\n";
        }

        close();
        return ans;
    }

    /*
    changes the value of AtdID Row with a specific value to Notified with pending status
     */
    public void changeATDStatus(int atdId) {
        open();
        // Marks one meeting as notified and pending. This drops it from the next-class queries,
        // which need notify 'no' and status 'unknown', and adds it to getPendingList.
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_NOTIFY + " = 'yes' , " + ATD_STATUS + " = 'pending' WHERE " + ATD_ID + " = " + atdId);
        close();
    }

    /*
    Returns an array list of type TabListItem that contains the list of subjects in a particular day
    The list contains subject name , day , time of class , time id
     */
    public ArrayList<TabListItem> getSubjectList(int day) {
        ArrayList<TabListItem> list = new ArrayList<TabListItem>();
        // The string array is indexed by the stored day values 0 to 6, so it needs at least seven
        // entries.
        String[] days = ourContext.getResources().getStringArray(R.array.days);
        open();
        // Lists only active weekly classes for the given day, earliest time first, each with its
        // TimeID for later edits.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_TIME + " , " + TABLE_SUBJECT + " WHERE " + TIME_DAY + " = " + day + " AND " + TIME_SUBID + " = " + SUBJECT_ID + " AND " +
                TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no'  ORDER BY " + TIME_TIME, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            list.add(new TabListItem(c.getString(c.getColumnIndex(SUBJECT_NAME)), days[day], c.getInt(c.getColumnIndex(TIME_TIME)), c.getInt(c.getColumnIndex(TIME_ID))));
        }
        close();
        return list;
    }

    // Returns an ArrayList<TabListItem> list, containing the regular classes of the subject with the given id,
    // ordered by day (starting with 0) and time
    public ArrayList<TabListItem> getDayList(int subID) {
        ArrayList<TabListItem> list = new ArrayList<TabListItem>();
        String[] days = ourContext.getResources().getStringArray(R.array.days);
        open();
        // Lists the subject's active weekly classes ordered by day index and then time, with each
        // day's name taken from the same array by the stored index.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_TIME + " , " + TABLE_SUBJECT + " WHERE " + SUBJECT_ID + " = " + subID + " AND " + TIME_SUBID + " = " + SUBJECT_ID + " AND " +
                TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no'  ORDER BY " + TIME_DAY + " , " + TIME_TIME, null);

        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            list.add(new TabListItem(c.getString(c.getColumnIndex(SUBJECT_NAME)), days[c.getInt(c.getColumnIndex(TIME_DAY))], c.getInt(c.getColumnIndex(TIME_TIME)), c.getInt(c.getColumnIndex
                    (TIME_ID))));
        }
        close();
        return list;
    }

    // returns the subject id of a particular subject from the database
    public int getSubjectID(String sub) {
        // Returns -1 when no subject has exactly this name. AUTOINCREMENT IDs start at 1, so
        // queries built with -1 match no rows.
        int ret = -1;
        open();
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_SUBJECT + " WHERE " + SUBJECT_NAME + " = ?", new String[]{String.valueOf(sub)});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            ret = c.getInt(c.getColumnIndex(SUBJECT_ID));
        }
        close();
        return ret;
    }

    // Returns the integer value of the day starting from 0 to 6
    public int getDayIndex(String day) {
        String[] days = ourContext.getResources().getStringArray(R.array.days);
        int i = 0;
        // The loop reads only the first seven entries. When the name is not found, i ends at 7,
        // which is past every valid day index.
        for (; i < 7; i++)
            if (days[i].equals(day)) {
                break;
            }
        return i;
    }

    /*
    Edits the name of the Subject for a particular class , keeping rest same
     */
    public void editSubject(String curr_sub, String curr_day, int curr_time, String selected_sub) {
        // Both IDs are looked up before this method opens its own connection, because getSubjectID
        // opens and closes one itself.
        int curr_subID = getSubjectID(curr_sub);
        int selected_subID = getSubjectID(selected_sub);
        int currDay = getDayIndex(curr_day);
        int currTime = curr_time;
        open();
        // Only the Sub_ID of the active weekly row changes. Attendance rows point at its TimeID,
        // so all of that slot's past and future meetings now count for the newly selected subject.
        ourDatabase.execSQL(" UPDATE " + TABLE_TIME + " SET " + TIME_SUBID + " = " + selected_subID + " WHERE " + TIME_SUBID + " = " + curr_subID + " AND " + TIME_TIME + " = " + currTime
                + " AND " + TIME_DAY + " = " + currDay + " AND " + TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no' ");
        close();
    }

    /*
   Edits the time of a classs on a particular day keeping rest same
    */
    public void editTime(String curr_sub, String curr_day, int curr_time, int selected_time) {
        int curr_subID = getSubjectID(curr_sub);
        int currDay = getDayIndex(curr_day);
        int currTime = curr_time;
        int selectedTime = selected_time;
        boolean exist = false;
        // Checks the new time on the unchanged day for a clash with any active weekly class.
        if (isClassOn(currDay, selectedTime))
            exist = true;
        if (exist == true)
            Toast.makeText(ourContext, "Class already present at this time and day!!", Toast.LENGTH_LONG).show();
        else {
            open();
            // Changes the time in place, so the existing attendance rows keep their dates and
            // statuses.
            ourDatabase.execSQL(" UPDATE " + TABLE_TIME + " SET " + TIME_TIME + " = " + selectedTime + " WHERE " + TIME_SUBID + " = " + curr_subID + " AND " + TIME_TIME + " = " + currTime
                    + " AND " + TIME_DAY + " = " + currDay + " AND " + TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no' ");
            close();
        }
    }


    /*
    sets active state to no in timetable
     */
    public void deactivateTimeID(int id) {
        open();
        // Only regular rows are deactivated; an extra class with this ID stays active.
        ourDatabase.execSQL("UPDATE " + TABLE_TIME + " SET " + TIME_ACTIVE + " = 'no' WHERE TimeID = " + id + " AND " + TIME_EXTRA + " = 'no' ");
        close();
    }

    /*
  sets active state to disabled in attendance
   */
    public void deactivateATD(int id) {
        open();
        // Disables every attendance row of this TimeID, past ones included. The next-class
        // queries, isClass, cancel_classes_between and getUnnotifiedSubjectCount skip them, while
        // the present, absent and pending counts and getPendingList do not filter on Active.
        ourDatabase.execSQL("UPDATE " + TABLE_ATD + " SET " + ATD_ACTIVE + " = 'disabled' WHERE " + ATD_TIMEID + " = " + id);
        close();
    }

    /*
    edits the day in which the particular class, by making changes in all the tables
     */
    public void editDay(String curr_sub, String curr_day, int curr_time, String selected_day) {
        int curr_subID = getSubjectID(curr_sub);
        int currDay = getDayIndex(curr_day);
        int currTime = curr_time;
        int selectedDay = getDayIndex(selected_day);
        boolean exist = false;
        // The clash check uses the new day at the unchanged time.
        if (isClassOn(selectedDay, currTime))
            exist = true;
        if (exist == true)
            Toast.makeText(ourContext, "A Class already present at the same day and time !!", Toast.LENGTH_LONG).show();
        else {
            // The ID has to be read before deactivateTimeID, because getTimeID only finds rows
            // still marked active.
            int id = getTimeID(curr_subID, currTime, currDay);
            deactivateATD(id);
            deactivateTimeID(id);
            // The new row gets fresh attendance rows for the whole semester from its start date,
            // while the old slot's rows stay in the table disabled.
            insertClass(curr_subID, selectedDay, currTime);
        }
    }

    /*
     edits the day and time of the particular class, by making changes in all the tables
     */
    public void editDayTime(String curr_sub, String curr_day, int curr_time, String selected_day, int selected_time) {
        int curr_subID = getSubjectID(curr_sub);
        int currDay = getDayIndex(curr_day);
        int currTime = curr_time;
        int selectedDay = getDayIndex(selected_day);
        int selectedTime = selected_time;
        boolean exist = false;
        open();
        // isClassOn opens and closes a helper of its own; the one opened here is closed below.
        DbHelper helper = ourHelper;
        if (isClassOn(selectedDay, selectedTime))
            exist = true;
        ourHelper = helper;
        close();
        if (exist == true)
            Toast.makeText(ourContext, "A Class already present at the same day and time !!", Toast.LENGTH_LONG).show();
        else {
            // Looked up after the clash check has closed its connection, and then used for both
            // deactivations.
            int id = getTimeID(curr_subID, currTime, currDay);

            deactivateATD(id);
            deactivateTimeID(id);

            insertClass(curr_subID, selectedDay, selectedTime);
        }
    }

    /**
     * Unlike editDay and editDayTime, this removes the old slot's timetable and attendance rows
     * outright, so its recorded verdicts are lost. The new subject, day and time get a full
     * semester of fresh rows.
     */
    public void addNewAndDeletePrevious(String curr_sub, String curr_day, int curr_time, String selected_sub, String selected_day, int selected_time) {
        int curr_subID = getSubjectID(curr_sub);
        int currDay = getDayIndex(curr_day);
        int currTime = curr_time;
        int selected_subID = getSubjectID(selected_sub);
        int selectedDay = getDayIndex(selected_day);
        int selectedTime = selected_time;
        if (isClassOn(selectedDay, selectedTime)) {
            Toast.makeText(ourContext, "A Class already present at the same day and time !!", Toast.LENGTH_LONG).show();
        } else {
            int id = getTimeID(curr_subID, currTime, currDay);
            // Attendance rows are deleted first, while the ID taken from the timetable row is
            // still at hand; the order of the two deletes does not affect the result, since both
            // use that ID.
            deleteFromATD(id);
            deleteFromTimeTable(id);
            insertClass(selected_subID, selectedDay, selectedTime);
        }
    }


    /*
    Completely removes the class int the time table , based on the TimeID value
     */
    public void deleteFromTimeTable(int id) {
        open();
        // Deletes by ID without checking the active or extra flags.
        ourDatabase.delete(DbManager.TABLE_TIME, "TimeID = " + id, null);
        close();
    }

    /*
    Completely removes the classes from the attendance srable with a specific TimeID
     */
    public void deleteFromATD(int id) {
        open();
        ourDatabase.delete(TABLE_ATD, "Time_ID = " + id, null);
        close();
    }

    /*
    Returns a List of PendingItem containing pending status of all classes
     */
    public List<PendingItem> getPendingList() {
        List<PendingItem> list = new ArrayList<PendingItem>();

        open();
        // Selects meetings that were notified and are still pending, oldest first. There is no
        // test on Active, so a disabled meeting left pending is still listed.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_ATD + " , " + TABLE_TIME + " , " + TABLE_SUBJECT + " WHERE " + TIME_ID + " = " + ATD_TIMEID + " AND " + SUBJECT_ID + " = "
                + TIME_SUBID + " AND " + ATD_NOTIFY + " = 'yes' AND " + ATD_STATUS + " = 'pending' ORDER BY " + ATD_DATE + " , " + TIME_TIME, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            int date = c.getInt(c.getColumnIndex(ATD_DATE));
            String sub_name = c.getString(c.getColumnIndex(SUBJECT_NAME));
            int time = c.getInt(c.getColumnIndex(TIME_TIME));
            int id = c.getInt(c.getColumnIndex(ATD_ID));
            list.add(new PendingItem(sub_name, date, time, id));
        }

        close();
        return list;
    }

    /*
    Makes cancelled status to all the required classes
     */
    public void cancel_classes_between(String subject, int integerdate1, int integerdate2) {
        int subjectID = getSubjectID(subject);
        open();
        // Both bounds are inclusive packed dates. Only enabled rows change, and any status among
        // them is overwritten, present and absent included. The subquery takes every timetable row
        // of the subject, including inactive and extra ones.
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_STATUS + " = 'cancelled'  WHERE " + ATD_DATE + " >= " + integerdate1 + " AND " + ATD_DATE + " <= " + integerdate2 + " AND "
                + ATD_ACTIVE + " = 'enabled' AND " + ATD_TIMEID + " IN ( SELECT " + TIME_ID + " FROM " + TABLE_TIME + " WHERE " + TIME_SUBID + " = " + subjectID + " ) ");
        close();
    }


    /**
     * Collects the subject names in the same case-insensitive order as getSub. For each name it
     * runs three COUNT queries over the joined tables, one each for present, absent and pending;
     * cancelled and unknown meetings are not counted.
     */
    public ArrayList<AttendanceItem> getAttendanceCountForAllSubjects() {
        ArrayList<AttendanceItem> myData = new ArrayList<>();
        ArrayList<String> subName = new ArrayList<>();
        open();
        Cursor c = ourDatabase.rawQuery("SELECT * FROM " + TABLE_SUBJECT + " ORDER BY " + SUBJECT_NAME + " COLLATE NOCASE", null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            String sub = c.getString(c.getColumnIndex(SUBJECT_NAME));
            subName.add(sub);
        }

        for (int i = 0; i < subName.size(); i++) {
            // COUNT(*) always returns exactly one row, so moveToFirst followed by getInt(0) is
            // valid even when the count is zero.
            c = ourDatabase.rawQuery(" SELECT COUNT(*) AS PRESENT FROM " + TABLE_SUBJECT + ", " + TABLE_TIME + " , " + TABLE_ATD + " WHERE " + SUBJECT_ID + " = " + TIME_SUBID + " AND " +
                    TIME_ID + " = " + ATD_TIMEID + " AND " + SUBJECT_NAME + " = ? AND " + ATD_STATUS + " = 'present' ", new String[]{String.valueOf(subName.get(i))});
            c.moveToFirst();
            int present = c.getInt(0);

            c = ourDatabase.rawQuery(" SELECT  COUNT(*) AS ABSENT FROM " + TABLE_SUBJECT + ", " + TABLE_TIME + " , " + TABLE_ATD + " WHERE " + SUBJECT_ID + " = " + TIME_SUBID + " AND " +
                    TIME_ID + " = " + ATD_TIMEID + " AND " + SUBJECT_NAME + " = ? AND " + ATD_STATUS + " = 'absent' ", new String[]{String.valueOf(subName.get(i))});
            c.moveToFirst();
            int absent = c.getInt(0);

            c = ourDatabase.rawQuery(" SELECT  COUNT(*) AS PENDING FROM " + TABLE_SUBJECT + ", " + TABLE_TIME + " , " + TABLE_ATD + " WHERE " + SUBJECT_ID + " = " + TIME_SUBID + " AND " +
                    TIME_ID + " = " + ATD_TIMEID + " AND " + SUBJECT_NAME + " = ? AND " + ATD_STATUS + " = 'pending' ", new String[]{String.valueOf(subName.get(i))});
            c.moveToFirst();
            int pending = c.getInt(0);

            myData.add(new AttendanceItem(subName.get(i), present, absent, pending));
        }

        close();

        return myData;
    }

    public int getPendingCount() {
        open();
        // Counts pending attendance rows across all subjects, with no test on Active or on the
        // timetable row.
        Cursor c = ourDatabase.rawQuery("SELECT COUNT(*) FROM " + TABLE_ATD + " WHERE " + ATD_STATUS + " = 'pending' ", null);
        c.moveToFirst();
        int ans = c.getInt(0);
        close();
        return ans;
    }


    /*
    changes atd status from the table to present
     */
    public void mark_present(int atd_id) {
        open();
        // Sets the verdict for one meeting; none of the three marking methods checks the previous
        // status.
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_STATUS + " = 'present'  WHERE " + ATD_ID + " = " + atd_id);
        close();
    }


    public void mark_absent(int atd_id) {
        open();
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_STATUS + " = 'absent'  WHERE " + ATD_ID + " = " + atd_id);
        close();
    }

    public void mark_class_cancelled(int atd_id) {
        open();
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_STATUS + " = 'cancelled'  WHERE " + ATD_ID + " = " + atd_id);
        close();
    }

    /*
    Adds an extra class to timetable and also makes the corresponding ATD entry
     */
    public void add_extra_class(String s, int integerdate1, int time_of_class) {
        // The subject ID is looked up before this method opens its own connection.
        int subID = getSubjectID(s);
        ContentValues cv = new ContentValues();
        Calendar calendar = Calendar.getInstance();

        // Packed date decoding: a value ending in 0215 gives month index 2 and day 15, and the
        // rest is the year.
        int year = integerdate1 / 10000;
        int month = (integerdate1 % 10000) / 100;
        int date = integerdate1 % 100;
        calendar.set(year, month, date);

        cv.put(TIME_SUBID, subID);
        // Stores the weekday of the given date as 0 (Sunday) to 6, the same range weekly classes
        // use.
        cv.put(TIME_DAY, calendar.get(Calendar.DAY_OF_WEEK) - 1);
        cv.put(TIME_TIME, time_of_class);
        cv.put(TIME_ACTIVE, "yes");
        cv.put(TIME_EXTRA, "yes");

        int dayIdx = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        open();
        // Inserts without a clash check, so an extra class may share a slot with a weekly one.
        ourDatabase.insert(TABLE_TIME, null, cv);

        // Reads back the TimeID by matching all the inserted fields. If several extra rows match,
        // the first one returned gets the attendance row.
        Cursor c = ourDatabase.rawQuery(" SELECT " + TIME_ID + " FROM " + TABLE_TIME + " WHERE " + TIME_SUBID + " = " + subID + " AND " + TIME_DAY + " = " + dayIdx + " AND " + TIME_TIME + " = " + time_of_class + " AND " + TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA +"= 'yes' ", null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            int timeId = c.getInt(0);

            ContentValues cv2 = new ContentValues();
            cv2.put(ATD_TIMEID, timeId);
            // An extra class gets exactly one attendance row, on the given date, starting as
            // unknown, not notified and enabled.
            cv2.put(ATD_DATE, integerdate1);
            cv2.put(ATD_NOTIFY, "no");
            cv2.put(ATD_STATUS, "unknown");
            cv2.put(ATD_ACTIVE, "enabled");
            ourDatabase.insert(TABLE_ATD, null, cv2);
        }
        close();
    }

    // Adds a new reminder to the database
    public void add_reminder(String title, String note, int integerdate1, int time_of_class) {
        open();
        // New reminders start as not notified and unknown, so getNextReminderBundle and
        // getUpcomingReminderData pick them up.
        ContentValues cv = new ContentValues();

        cv.put(REMINDER_TITLE, title);
        cv.put(REMINDER_NOTE, note);
        cv.put(REMINDER_DATE, integerdate1);
        cv.put(REMINDER_TIME, time_of_class);
        cv.put(REMINDER_NOTIFY, "no");
        cv.put(REMINDER_STATUS, "unknown");

        ourDatabase.insert(TABLE_REMINDER, null, cv);
        close();
    }

    // Returns a Bundle datastructure containing information of next upcoming reminder
    public Bundle getNextReminderBundle() {
        Bundle nextClassBundle = new Bundle();
        open();
        try {
            // Takes the earliest reminder that is still unknown and not yet notified, using packed
            // date and then time.
            Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_REMINDER + " WHERE " + REMINDER_STATUS + " = 'unknown' AND " + REMINDER_NOTIFY + " = 'no' ORDER BY " + REMINDER_DATE + " , "
                    + REMINDER_TIME, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                // The key IsClass is shared with getNextClassBundle; here it means a reminder was
                // found.
                nextClassBundle.putBoolean("IsClass", true);
                // Reminder column names double as Bundle keys here; the readers use the same
                // constants.
                nextClassBundle.putInt(REMINDER_DATE, c.getInt(c.getColumnIndex(REMINDER_DATE)));
                nextClassBundle.putInt(REMINDER_TIME, c.getInt(c.getColumnIndex(REMINDER_TIME)));
                nextClassBundle.putInt(REMINDER_ID, c.getInt(c.getColumnIndex(REMINDER_ID)));
                nextClassBundle.putString(REMINDER_TITLE, c.getString(c.getColumnIndex(REMINDER_TITLE)));
                nextClassBundle.putString(REMINDER_NOTE, c.getString(c.getColumnIndex(REMINDER_NOTE)));
            } else
                nextClassBundle.putBoolean("IsClass", false);

        } catch (Exception e) {
        }
        close();
        return nextClassBundle;
    }

    // Function that changes status of reminder as notified and pending
    public void changeReminderStatus(int val) {
        open();
        // After this the reminder has notify 'yes' and moves from the upcoming list to the
        // archived list.
        ourDatabase.execSQL(" UPDATE " + TABLE_REMINDER + " SET " + REMINDER_NOTIFY + " = 'yes' , " + REMINDER_STATUS + " = 'pending' WHERE " + REMINDER_ID + " = " + val);
        close();
    }

    // Returns MonthlyItem of a particular Subject a particular Month
    public ArrayList<MonthlyItem> getSubMonthlyAttendance(int subID, int Date) {
        ArrayList<MonthlyItem> myData = new ArrayList<MonthlyItem>();
        String[] Days = ourContext.getResources().getStringArray(R.array.days);

        open();
        // The window runs from Date to Date+30 inclusive. If Date ends in 01, it covers days 01 to
        // 31 of that month index. Unknown meetings are left out, but disabled ones are kept.
        Cursor c = ourDatabase.rawQuery("SELECT * FROM " + TABLE_ATD + " , " + TABLE_TIME + " WHERE " + TIME_ID + " = " + ATD_TIMEID + " AND " + TIME_SUBID + " = " + subID + " AND "
                + ATD_DATE + " >=" + Date + " AND " + ATD_DATE + " < " + (Date + 31) + " AND " + ATD_STATUS + " != 'unknown' ORDER BY " + ATD_DATE + " , " + TIME_TIME, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(ATD_ID));
            // Uses the timetable row's stored day index, so an extra class shows the weekday of
            // its own date.
            String day = Days[c.getInt(c.getColumnIndex(TIME_DAY))];
            int date = c.getInt(c.getColumnIndex(ATD_DATE));
            int time = c.getInt(c.getColumnIndex(TIME_TIME));
            String verdict = c.getString(c.getColumnIndex(ATD_STATUS));
            myData.add(new MonthlyItem(id, day, date, time, verdict));
        }
        close();
        return myData;
    }

    public void changeATDVerdict(int id, int verdict) {
        // Verdict 0 gives present, 1 absent and 2 cancelled. Any other index throws inside the
        // try, the exception is swallowed, and no row is changed.
        String[] VERDICTS = {"present", "absent", "cancelled"};
        open();
        try {
            ourDatabase.execSQL("UPDATE " + TABLE_ATD + " SET " + ATD_STATUS + " = '" + VERDICTS[verdict] + "' WHERE " + ATD_ID + " = " + id);
        } catch (Exception e) {
        }
        close();
    }

    public ArrayList<ReminderItem> getUpcomingReminderData() {
        ArrayList<ReminderItem> myData = new ArrayList<>();

        open();
        // In the shown code the notify column is only ever set to 'no' or 'yes', so every reminder
        // appears in exactly one of this list and the archived one.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_REMINDER + " WHERE " + REMINDER_NOTIFY + " = 'no'  ORDER BY " + REMINDER_DATE + " , " + REMINDER_TIME, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            myData.add(new ReminderItem(c.getString(c.getColumnIndex(REMINDER_NOTE)), c.getString(c.getColumnIndex(REMINDER_TITLE)), c.getInt(c.getColumnIndex(REMINDER_TIME)), c.getInt(c
                    .getColumnIndex(REMINDER_DATE)), c.getInt(c.getColumnIndex(REMINDER_ID))));
        }

        close();
        return myData;
    }

    public ArrayList<ReminderItem> getArchivedReminderData() {
        ArrayList<ReminderItem> myData = new ArrayList<>();

        open();
        // Archived means a notification has been raised; a reminder whose status was set back to
        // 'unknown' by editReminder returns to the upcoming list.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_REMINDER + " WHERE " + REMINDER_NOTIFY + " = 'yes'  ORDER BY " + REMINDER_DATE + " , " + REMINDER_TIME, null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            myData.add(new ReminderItem(c.getString(c.getColumnIndex(REMINDER_NOTE)), c.getString(c.getColumnIndex(REMINDER_TITLE)), c.getInt(c.getColumnIndex(REMINDER_TIME)), c.getInt(c
                    .getColumnIndex(REMINDER_DATE)), c.getInt(c.getColumnIndex(REMINDER_ID))));
        }

        close();
        return myData;
    }

    public void deleteReminder(int id) {
        // As in editReminder, the service is stopped before the delete and started after it.
        ourContext.stopService(new Intent(ourContext, ReminderNotificationService.class));
        open();
        // Deletes by ID; an ID that matches no reminder changes nothing.
        ourDatabase.execSQL(" DELETE FROM " + TABLE_REMINDER + " WHERE " + REMINDER_ID + " = " + id);
        close();
        ourContext.startService(new Intent(ourContext, ReminderNotificationService.class));
    }

    public void deleteAll() {
        // Empties semester, subject, timetable and attendance, while reminders are kept. Deleting
        // rows does not reset SQLite AUTOINCREMENT counters, so new IDs keep counting up.
        open();
        ourDatabase.delete(DbManager.TABLE_SEMESTER, null, null);
        ourDatabase.delete(DbManager.TABLE_SUBJECT, null, null);
        ourDatabase.delete(TABLE_TIME, null, null);
        ourDatabase.delete(TABLE_ATD, null, null);
        close();
    }

    public int getIntValue(Calendar cal) {
        int val = 0;
        // Packs a Calendar the same way the stored dates are packed; year Y, month index 2 and day
        // 15 give Y*10000 + 215.
        val += cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        return val;
    }

    public String getDefaulterSubjects(Calendar cal) {
        String subs = "";
        ArrayList<AttendanceItem> subdata = getAttendanceCountForAllSubjects();
        // The threshold is a whole percentage from the default shared preferences, 75 when unset.
        int per = PreferenceManager.getDefaultSharedPreferences(ourContext).getInt("DEFAULTATTENDANCE", 75);
        for (int i = 0; i < subdata.size(); i++) {
            String subject = subdata.get(i).getSubject();
            // Only subjects with a meeting on cal's date that is still enabled, unknown and not
            // notified are checked.
            if (isClass(subject, cal)) {
                int present = subdata.get(i).getPresentCount();
                int absent = subdata.get(i).getAbsentCount();
                int pending = subdata.get(i).getPendingCount();
                // Skips subjects with no counted meetings, which also keeps the division below
                // from dividing by zero.
                if (present + absent + pending == 0) continue;
                // For example, 6 present, 2 absent and 2 pending give 6/10*100 = 60, which is at
                // or below 75, so the subject is listed. Pending meetings lower the percentage
                // just as absences do.
                double percent = ((double) (present)) / (present + absent + pending) * 100;
                if (percent <= per * 1.0)
                    subs = subs + "," + subject;
            }
        }
        // Each name was added with a leading comma, so dropping the first character leaves "A,B";
        // an empty result stays empty.
        if (subs.length() >= 1)
            subs = subs.substring(1, subs.length());
        return subs;
    }

    public boolean isClass(String sub, Calendar cal) {
        // Packs the date with the zero-based Calendar month, matching how attendance dates are
        // stored.
        int date = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        // Looked up before this method's own open(), because getSubjectID opens and closes a
        // connection itself.
        int subid = getSubjectID(sub);
        open();
        Cursor c = ourDatabase.rawQuery(" SELECT *  FROM " + TABLE_ATD + " , " + TABLE_TIME + " WHERE " + TIME_ID + " = " + ATD_TIMEID + " AND " + TIME_SUBID + " = " + subid + " AND " + ATD_DATE
                + " = " + date + " AND " + ATD_NOTIFY + " = 'no' AND " + ATD_ACTIVE + " = 'enabled' AND " + ATD_STATUS + " = 'unknown' ", null);
        boolean bool;
        if (c.getCount() > 0) bool = true;
        else bool = false;
        close();
        return bool;
    }

    public void updateSub(String old_sub, String new_sub) {
        open();
        // Renames every row with the old name, using bound parameters. Timetable and attendance
        // rows refer to the subject by ID, so they follow the new name.
        ourDatabase.execSQL(" UPDATE " + TABLE_SUBJECT + " SET " + SUBJECT_NAME + " = ? WHERE " + SUBJECT_NAME + " = ?",
                new Object[]{String.valueOf(new_sub), String.valueOf(old_sub)});
        close();
    }

    public void deleteSub(String sub) {
        int subId = getSubjectID(sub);
        open();
        // Attendance rows are deleted first, because this subquery finds them through the
        // subject's timetable rows, which the next statement removes.
        ourDatabase.execSQL(" DELETE FROM " + TABLE_ATD + " WHERE " + ATD_TIMEID + " IN ( SELECT " + TIME_ID + " FROM " + TABLE_TIME + " WHERE " + TIME_SUBID + " = " + subId + " ) ");
        ourDatabase.execSQL(" DELETE FROM " + TABLE_TIME + " WHERE " + TIME_SUBID + " = " + subId);
        ourDatabase.execSQL(" DELETE FROM " + TABLE_SUBJECT + " WHERE " + SUBJECT_ID + " = " + subId);
        close();
    }

    public ArrayList<SubjectItem> getSubData() {
        ArrayList<SubjectItem> myData = new ArrayList<>();
        open();
        // Each item carries only the subject name, in case-insensitive order.
        Cursor c = ourDatabase.rawQuery("SELECT * FROM " + TABLE_SUBJECT + " ORDER BY " + SUBJECT_NAME + " COLLATE NOCASE ", null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            myData.add(new SubjectItem(c.getString(c.getColumnIndex(SUBJECT_NAME))));
        }
        close();
        return myData;
    }

    public String getSemName() {
        open();
        // Requires a stored semester row; the name comes from the first row.
        Cursor c = ourDatabase.rawQuery("SELECT " + SEMESTER_NAME + " FROM " + TABLE_SEMESTER, null);
        c.moveToFirst();
        String ans = c.getString(c.getColumnIndex(SEMESTER_NAME));
        close();
        return ans;
    }

    public void makeMoreEntries(int subId, int time, int day, int startdate, int enddate) {
        // Looked up before this method opens, since getTimeID opens and closes a connection
        // itself; it needs an active row for this subject, time and day.
        int timeID = getTimeID(subId, time, day);
        int startday = startdate % 100;
        int startMonthYear = startdate / 100;
        int startmonth = startMonthYear % 100;
        int startyear = startMonthYear / 100;
        Calendar start = Calendar.getInstance();
        start.set(startyear, startmonth, startday);

        int endday = enddate % 100;
        int endMonthYear = enddate / 100;
        int endmonth = endMonthYear % 100;
        int endyear = endMonthYear / 100;
        Calendar end = Calendar.getInstance();
        end.set(endyear, endmonth, endday);

        // Moves to the first occurrence of the class weekday on or after startdate. With a start
        // at index 6 and a class on 0, it adds 7-(6-0)=1 day.
        int startDayIndex = start.get(Calendar.DAY_OF_WEEK);
        startDayIndex--;
        if (startDayIndex > day) {
            start.add(Calendar.DATE, 7 - (startDayIndex - day));
        } else if (startDayIndex < day) {
            start.add(Calendar.DATE, day - startDayIndex);
        }

        open();
        // Adds one enabled, unknown, not-notified row per week up to and including enddate.
        while (start.compareTo(end) <= 0) {
            ContentValues cv = new ContentValues();
            cv.put(ATD_TIMEID, timeID);
            cv.put(ATD_DATE, start.get(Calendar.YEAR) * 10000 + start.get(Calendar.MONTH) * 100 + start.get(Calendar.DATE));
            cv.put(ATD_NOTIFY, "no");
            cv.put(ATD_STATUS, "unknown");
            cv.put(ATD_ACTIVE, "enabled");
            ourDatabase.insert(TABLE_ATD, null, cv);
            start.add(Calendar.DATE, 7);
        }
        close();
    }

    public void AddMoreClasses(int from, int to) {
        open();
        DbHelper helper = ourHelper;
        // Only active weekly classes are extended; extra classes keep their single meeting.
        Cursor c = ourDatabase.rawQuery(" SELECT * FROM " + TABLE_TIME + " WHERE " + TIME_ACTIVE + " = 'yes' AND " + TIME_EXTRA + " = 'no' ", null);
        c.moveToFirst();
        for (; !c.isAfterLast(); c.moveToNext()) {
            int subId = c.getInt(c.getColumnIndex(TIME_SUBID));
            int day = c.getInt(c.getColumnIndex(TIME_DAY));
            int time = c.getInt(c.getColumnIndex(TIME_TIME));
            // Each call opens and closes its own connection, which replaces ourHelper while this
            // cursor is still being read.
            makeMoreEntries(subId, time, day, from, to);
        }
        // makeMoreEntries opens and closes helpers of its own; the one backing c is closed here.
        ourHelper = helper;
        close();
    }

    public void RemoveClasses(int from, int to) {
        open();
        // Deletes every attendance row in the inclusive packed-date range, whatever its subject,
        // status or active flag, extra classes included.
        ourDatabase.execSQL(" DELETE FROM " + TABLE_ATD + " WHERE " + ATD_DATE + " >= " + from + " AND " + ATD_DATE + " <= " + to);
        close();
    }

    public Calendar getCalendarValue(int val) {
        Calendar cal = Calendar.getInstance();
        int d = val % 100;
        int i = val / 100;
        int m = i % 100;
        int y = i / 100;
        // The month is passed unchanged as a zero-based Calendar month. Hour, minute and second
        // stay those of the current moment.
        cal.set(y, m, d);
        return cal;
    }

    public void editSemester(String s, int startdate, int enddate) {
        // The old dates are read before anything is written, since the branches below compare
        // against them.
        int prevStartDate = getStartDate();
        int prevEndDate = getEndDate();
        open();
        // The UPDATE has no WHERE clause and renames every Semester row; insertSemester keeps that
        // to one row.
        ourDatabase.execSQL(" UPDATE " + TABLE_SEMESTER + " SET " + SEMESTER_NAME + " = ? ", new Object[]{String.valueOf(s)});
        close();
        if (startdate != prevStartDate) {
            if (startdate < prevStartDate) {
                Calendar cal = getCalendarValue(prevStartDate);
                cal.add(Calendar.DATE, -1);
                // Calendar arithmetic handles month edges. Day 1 of month index 3 minus one day
                // becomes the last day of month index 2, so the added range ends just before the
                // old start and does not duplicate it.
                int parm = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE);
                AddMoreClasses(startdate, parm);
            } else {
                Calendar cal = getCalendarValue(startdate);
                cal.add(Calendar.DATE, -1);
                int parm = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE);
                // A later start removes meetings from the old start up to the day before the new
                // one, keeping the new start date's own meetings.
                RemoveClasses(prevStartDate, parm);
            }
        }
        if (enddate != prevEndDate) {
            if (enddate > prevEndDate) {
                Calendar cal = getCalendarValue(prevEndDate);
                cal.add(Calendar.DATE, 1);
                // A later end adds meetings from the day after the old end through the new end.
                int parm = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE);
                AddMoreClasses(parm, enddate);
            } else {
                Calendar cal = getCalendarValue(enddate);
                cal.add(Calendar.DATE, 1);
                int parm = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE);
                // An earlier end removes meetings from the day after the new end through the old
                // end.
                RemoveClasses(parm, prevEndDate);
            }
        }
        open();
        // The stored dates are updated last, after the attendance rows for the added and removed
        // ranges have been adjusted.
        ourDatabase.execSQL(" UPDATE " + TABLE_SEMESTER + " SET " + SEMESTER_STARTDATE + " = " + startdate);
        ourDatabase.execSQL(" UPDATE " + TABLE_SEMESTER + " SET " + SEMESTER_ENDDATE + " = " + enddate);
        close();
    }

    public int getUnnotifiedSubjectCount(int time, int caltime, int date, int caldate) {
        open();
        // Counts enabled, unknown, not-notified meetings dated on or after date that are already
        // due. That means meetings on caldate at or before caltime, and any meeting before
        // caldate.
        Cursor c = ourDatabase.rawQuery(" SELECT COUNT(*) FROM " + TABLE_ATD + " , " + TABLE_TIME + " WHERE " + TIME_ID + " = " + ATD_TIMEID + " AND " + ATD_NOTIFY + " = 'no' AND " + ATD_ACTIVE
                + " = 'enabled' AND " + ATD_STATUS + " = 'unknown' AND " + ATD_DATE + " >= " + date + " AND " + " ( " + " ( " + ATD_DATE + " = " + caldate + " AND " + TIME_TIME + " <= " +
                caltime + " ) " + " OR " + " ( " + ATD_DATE + " < " + caldate + " ) )", null);
        c.moveToFirst();
        int ans = c.getInt(0);
        // Marks exactly the set just counted as notified and pending, using the same conditions in
        // the subquery, so the next call does not count them again.
        ourDatabase.execSQL(" UPDATE " + TABLE_ATD + " SET " + ATD_NOTIFY + " = 'yes' , " + ATD_STATUS + " = 'pending' WHERE " + ATD_ID + " IN ( " + " SELECT " + ATD_ID + " FROM " + TABLE_ATD + " , "
                + TABLE_TIME + " WHERE " + TIME_ID + " = " + ATD_TIMEID + " AND " + ATD_NOTIFY + " = 'no' AND " + ATD_ACTIVE + " = 'enabled' AND " + ATD_STATUS + " = 'unknown' AND " + ATD_DATE +
                " >= " + date + " AND " + " ( " + " ( " + ATD_DATE + " = " + caldate + " AND " + TIME_TIME + " <= " + caltime + " ) " + " OR " + " ( " + ATD_DATE + " < " + caldate + " ) ) " + " ) ");
        close();
        return ans;
    }

    public void editReminder(int id, int date, int time, String note, String title) {

        ourContext.stopService(new Intent(ourContext, ReminderNotificationService.class));
        open();
        // Resets the status to unknown and the notify flag to no, so the edited reminder is due
        // again and shows in the upcoming list. Note and title are bound as parameters.
        ourDatabase.execSQL(" UPDATE " + TABLE_REMINDER + " SET " + REMINDER_DATE + " = " + date + " , " + REMINDER_TIME + " = " + time + " , " + REMINDER_NOTE + " = ? , "
                + REMINDER_TITLE + " = ? , " + REMINDER_STATUS + " = 'unknown' , " + REMINDER_NOTIFY + " = 'no'  WHERE " + REMINDER_ID + " = " + id,
                new Object[]{String.valueOf(note), String.valueOf(title)});
        close();

        // The service is started again only after the database write and close have finished.
        ourContext.startService(new Intent(ourContext, ReminderNotificationService.class));

    }

    /**
     * Holds the table definitions and creates them; a new instance is built on every
     * DbManager.open().
     */
    private static class DbHelper extends SQLiteOpenHelper {
        // Table creation statements
        public static final String CreateSemTable = "CREATE TABLE "
                + TABLE_SEMESTER + " (" +
                SEMESTER_NAME + " TEXT NOT NULL, " +
                SEMESTER_STARTDATE + " INTEGER NOT NULL, " +
                SEMESTER_ENDDATE + " INTEGER NOT NULL " +
                ");";
        public static final String CreateSubTable = "CREATE TABLE "
                + TABLE_SUBJECT + " (" +
                SUBJECT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SUBJECT_NAME + " TEXT NOT NULL, " +
                SUBJECT_NOTE + " TEXT " +
                ");";
        /**
         * Sub_ID refers to Subject.SubID and Day holds 0 (Sunday) to 6; IsActive and ExtraClass
         * hold 'yes' or 'no'.
         */
        public static final String CreateTimeTable = "CREATE TABLE "
                + TABLE_TIME + " (" +
                TIME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TIME_SUBID + " INTEGER NOT NULL, " +
                TIME_DAY + " INTEGER NOT NULL, " +
                TIME_TIME + " INTEGER NOT NULL, " +
                TIME_ACTIVE + " TEXT NOT NULL, " +
                TIME_EXTRA + " TEXT NOT NULL, " +
                TIME_NOTE + " TEXT " +
                ");";
        /**
         * Time_ID refers to Time_Table.TimeID; Date holds a packed integer date.
         */
        public static final String CreateATDTable = "CREATE TABLE "
                + TABLE_ATD + " (" +
                ATD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ATD_TIMEID + " INTEGER NOT NULL, " +
                ATD_DATE + " INTEGER NOT NULL, " +
                ATD_STATUS + " TEXT NOT NULL, " +
                ATD_ACTIVE + " TEXT NOT NULL, " +
                ATD_NOTIFY + " TEXT NOT NULL " +
                ");";
        /**
         * Dat and Tim are integers sorted together for ordering; Stats and Notif must be set on
         * every insert.
         */
        public static final String CreateReminderTable = "CREATE TABLE "
                + TABLE_REMINDER + " (" +
                REMINDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                REMINDER_DATE + " INTEGER NOT NULL, " +
                REMINDER_TIME + " INTEGER NOT NULL, " +
                REMINDER_NOTE + " TEXT, " +
                REMINDER_TITLE + " TEXT, " +
                REMINDER_STATUS + " TEXT NOT NULL, " +
                REMINDER_NOTIFY + " TEXT NOT NULL " +
                ");";


        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, when the database file is first created, and creates all five tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CreateSemTable);
            db.execSQL(CreateSubTable);
            db.execSQL(CreateTimeTable);
            db.execSQL(CreateATDTable);
            db.execSQL(CreateReminderTable);
        }

        /**
         * Runs only when DATABASE_VERSION is higher than the version stored in the file. The rows
         * of each dropped table are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER);
            onCreate(db);
        }
    }
}
