/*
 * Shows a single task's details when opened from its notification. onCreate loads the task row
 * named by the "NotifID" extra, fills in the description, the date converted from yyyy-MM-dd to
 * dd-MMM-yyyy, and the time, then cancels the notification posted under that same id. Both the
 * edit button and the up arrow only close the screen.
 */
package com.briledor;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TaskNotification extends AppCompatActivity{

	private int transID;
	private TextView textDesc;
	private TextView textTime;
	private TextView textDate;
	private Button saveButton;
	private DBDailylife connection;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_notification);
		Toolbar mToolbar =  (Toolbar) findViewById(R.id.toolbar_actionbar_reminder);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Task");
		Utility.applyFontForToolbarTitle(this,mToolbar);
		
		textDesc = (TextView) findViewById(R.id.txtDesc);
		textDate = (TextView)findViewById(R.id.txtDate);
		textTime = (TextView)findViewById(R.id.txtTime);
		saveButton = (Button)findViewById(R.id.editBtn);

		DBDailylife.createInstance(TaskNotification.this);
		connection = DBDailylife.getInstance();
		// The launching intent must carry extras with the task id set by MySimpleNotification.
		transID = getIntent().getExtras().getInt("NotifID");
		Cursor tmp = connection.getTaskById(transID);
		// When no row matches, the text fields keep their layout defaults.
		if(tmp.moveToFirst())
		{
			textDesc.setText(tmp.getString(tmp.getColumnIndex("desc")));
			String str = tmp.getString(tmp.getColumnIndex("tdate"));
			Log.d("date","------------> "+str);
			// A stored value such as yyyy-MM-dd is shown as dd-MMM-yyyy with English month
			// abbreviations; an unparseable value leaves the date text unset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			try {
				Date d1 = sdf.parse(str);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d1);
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
				textDate.setText(sdf1.format(d1));
			} catch (ParseException e) {
                e.printStackTrace();
            }
			textTime.setText(tmp.getString(tmp.getColumnIndex("ttime")));
		}
		tmp.close();
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Despite the field name, the button only closes the screen and saves nothing.
				finish();
				
				
			}
		});

		NotificationManager nm =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id that MySimpleNotification passed to notify, so exactly that
		// notification is removed.
		nm.cancel(getIntent().getExtras().getInt("NotifID"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResult = true;
		if(item.getItemId() == android.R.id.home)
		{
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}
		else
		{
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;
	}

}
