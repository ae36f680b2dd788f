/*
 * Shows the text returned by DbManager.getSubTable in a single TextView, once, when the activity
 * is created.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class view_sub extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_sub);
		
		TextView tv=(TextView)findViewById(R.id.textView1);
		DbManager db_manage=new DbManager(this);
		String info=db_manage.getSubTable();
		tv.setText(info);
		
		
		
		
	}

}
