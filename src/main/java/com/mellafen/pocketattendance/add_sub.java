/*
 * Lists the stored subjects and lets the user add, rename or delete them. Adding checks the typed
 * name, inserts it through DbManager and reports the outcome in a dialog. Rename and delete arrive
 * as callbacks from CustomSubjectAdapter through the SubjectChangeListener methods and run with
 * NotificationService stopped, starting it again afterwards. Every path ends with refresh, which
 * rebuilds the list from the database.
 */
package com.mellafen.pocketattendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class add_sub extends AppCompatActivity implements View.OnClickListener ,CustomSubjectAdapter.SubjectChangeListener
{

    ListView subList;
    ArrayList<SubjectItem> myData;
    CustomSubjectAdapter myAdapter;
    EditText sub_name;
    Button enter;
    /**
     * Created when the field is initialised and shared by refresh and both adapter callbacks;
     * onClick uses its own local instance instead.
     */
    DbManager db = new DbManager(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sub);
        sub_name = (EditText) findViewById(R.id.editText1);
        enter = (Button) findViewById(R.id.button1);
        subList = (ListView) findViewById(R.id.subListView);
        enter.setOnClickListener(this);
        myData = new ArrayList<>();
        myData = db.getSubData();
        myAdapter = new CustomSubjectAdapter(this, myData);
        myAdapter.setSubjectChangeListener();
        subList.setAdapter(myAdapter);
        getSupportActionBar().setTitle("Add Subject");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button1:
                // work stays true only when the name passes both checks and insertSub returns
                // without throwing; the finally block reads it to decide whether to show the
                // success dialog.
                boolean work = true;
                String name = sub_name.getText().toString();
                try{
                    DbManager db = new DbManager(this);
                    if(name.equalsIgnoreCase("")){
                        work = false;
                        Toast.makeText(this, "Enter Subject Name", Toast.LENGTH_LONG).show();}
                    else if(db.getSubjectID(name) != -1){
                        work = false;
                        Toast.makeText(this, "Subject Already Exits", Toast.LENGTH_LONG).show();
                    }
                    else
                        db.insertSub(name);
                }
                catch(Exception e) {
                    // Clearing work here stops the finally block from also showing the success
                    // dialog after this failure dialog.
                    work = false;
                    Dialog d = new Dialog(this);
                    d.setTitle("Failed");
                    TextView tv = new TextView(this);
                    tv.setText(name +" can't be added. \nCheck for special symbols");
                    tv.setPadding(10, 10, 10, 10);
                    tv.setTextSize(18);
                    d.setContentView(tv);
                    d.show();
                }
                finally{
                    if(work){
                        sub_name.setText("");
                        Dialog d = new Dialog(this);
                        d.setTitle("Subject Added");
                        TextView tv = new TextView(this);
                        tv.setText(name +" is successfully added to the list.");
                        tv.setPadding(10, 10, 10, 10);
                        tv.setTextSize(18);
                        d.setContentView(tv);
                        d.show();
                    }
                }
                refresh();
                break;
        }
    }
    /**
     * Replaces the list contents with a fresh query and attaches a new adapter with its listener
     * set again, instead of notifying the existing adapter.
     */
    public void refresh()
    {
        myData.clear();
        myData = db.getSubData();
        myAdapter = new CustomSubjectAdapter(this, myData);
        myAdapter.setSubjectChangeListener();
        subList.setAdapter(myAdapter);
    }

    @Override
    public void OnChangeListener(String old_sub,String new_sub) {
        stopService(new Intent(this, NotificationService.class));
        try{
            db.updateSub(old_sub, new_sub);
        }
        catch(Exception e) {
            Dialog d = new Dialog(this);
            d.setTitle("Failed");
            TextView tv = new TextView(this);
            tv.setText(new_sub +" can't be added. \nCheck for special symbols");
            tv.setPadding(10, 10, 10, 10);
            tv.setTextSize(18);
            d.setContentView(tv);
            d.show();
        }
        // A failed update still restarts the service and refreshes, so the list shows whatever is
        // actually stored.
        startService(new Intent(this, NotificationService.class));
        refresh();

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    public void OnDeleteListener(String sub) {
        // Same stop, change, restart and refresh order as a rename, but deleteSub has no error
        // handling around it.
        stopService(new Intent(this, NotificationService.class));
        db.deleteSub(sub);
        startService(new Intent(this, NotificationService.class));
        refresh();
    }

}
