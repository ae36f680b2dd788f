/*
 * Drives the add_sub screen reached from fab1, starting with two stored subjects that each have
 * one class. It adds a subject, checks the toasts for an empty and a duplicate name, renames
 * through a row's edit dialog and refuses a taken name. It then deletes a row and uses SQL to
 * confirm that the subject's classes and attendance rows went with it. The helpers act only
 * through views and the list's adapter, and names() reads the list in adapter order, which the
 * asserts show sorted by name rather than by insertion.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Subjects are added, renamed and deleted (with their classes) on the add_sub screen. */
public class SubjectTest extends AppTest {

    @Test
    public void addRenameAndDeleteSubjects() throws Exception {
        // The semester covers today, and the check at the end that Attendance is not empty relies
        // on Bio's class still having rows after Chem is removed.
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        db.insertSub("Chem");
        db.insertSub("Bio");
        db.insertClass(db.getSubjectID("Chem"), 1, 900);
        db.insertClass(db.getSubjectID("Bio"), 2, 900);
        MainActivity main = launch(null);
        main.findViewById(R.id.fab1).performClick();
        add_sub screen = follow(main);

        add(screen, "Math");
        // Math was added last but sorts between neither, so the list order Bio, Chem, Math is
        // alphabetical.
        assertEquals("Bio, Chem, Math", names(screen));
        add(screen, "");
        assertEquals("Enter Subject Name", ShadowToast.getTextOfLatestToast());
        add(screen, "Chem");
        assertEquals("Subject Already Exits", ShadowToast.getTextOfLatestToast());
        // The database call itself also returns false for a stored name, not only the screen's
        // check.
        assertFalse("a stored name is refused", db.insertSub("Chem"));
        assertEquals("Bio, Chem, Math", names(screen));

        // Position 2 is Math in the sorted list, and renaming it to Bio is refused with a toast,
        // leaving the names unchanged.
        rename(screen, 2, "Bio");
        assertEquals("Subject name already exists", ShadowToast.getTextOfLatestToast());
        rename(screen, 2, "Maths");
        assertEquals("Bio, Chem, Maths", names(screen));

        // Position 1 is Chem; its delete asks for confirmation, which the positive button gives.
        row(screen, 1, R.id.sub_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bio, Maths", names(screen));
        assertEquals("Bio Maths", sql("SELECT group_concat(Subject_name, ' ') FROM Subject"));
        // A Time_Table row whose Sub_ID matches no subject would show that Chem's class survived,
        // so the count must be 0.
        assertEquals("0", sql("SELECT COUNT(*) FROM Time_Table WHERE Sub_ID NOT IN (SELECT SubID FROM Subject)"));
        // Every Attendance row must join to a class of Bio, so no row of Chem's class may remain.
        assertEquals(sql("SELECT COUNT(*) FROM Attendance"), sql("SELECT COUNT(*) FROM Attendance, Time_Table"
                + " WHERE TimeID = Time_ID AND Sub_ID = " + db.getSubjectID("Bio")));
        // This shows Attendance is not empty, so the previous check does not pass merely on an
        // empty table.
        assertEquals("1", sql("SELECT COUNT(*) > 0 FROM Attendance"));
    }

    private void add(add_sub screen, String name) {
        ((EditText) screen.findViewById(R.id.editText1)).setText(name);
        screen.findViewById(R.id.button1).performClick();
    }

    private void rename(add_sub screen, int position, String name) {
        // The edit click opens a dialog whose text field the adapter keeps in et. The new name is
        // typed there before the positive button is pressed.
        CustomSubjectAdapter adapter = row(screen, position, R.id.sub_edit);
        adapter.et.setText(name);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks a button of a subject row; returns the list's adapter. */
    private static CustomSubjectAdapter row(add_sub screen, int position, int button) {
        ListView list = (ListView) screen.findViewById(R.id.subListView);
        CustomSubjectAdapter adapter = (CustomSubjectAdapter) list.getAdapter();
        // The click handlers of a freshly built row act on the adapter's data at that position, so
        // the row need not be on screen.
        adapter.getView(position, null, list).findViewById(button).performClick();
        return adapter;
    }

    private static String names(add_sub screen) {
        CustomSubjectAdapter adapter = (CustomSubjectAdapter) ((ListView) screen.findViewById(R.id.subListView)).getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(i > 0 ? ", " : "").append(adapter.getItem(i).getSUB());
        }
        return text.toString();
    }
}
