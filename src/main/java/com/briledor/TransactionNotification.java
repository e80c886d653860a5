/*
 * Shows one stored reminder, read from DBDailylife by the int extra "NotifID", and lets the user
 * turn it into a transaction. onCreate fills the text views from the first cursor row, wires the
 * two buttons and then cancels the system notification with that same id, so one value serves as
 * both the reminder row key and the notification id. The save happens as soon as the save button
 * is tapped; the dialog that follows only decides whether to open Edit_Expense with the returned
 * value or simply close.
 */
package com.briledor;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TransactionNotification extends AppCompatActivity {

    TextView title,textCategory, textDesc, textDate, textTime, textPrice, textMode;
    Button saveButton, cancelButton;
    DBDailylife connection;
    /**
     * year, month and day are set only when the stored date parses; month comes from Calendar and
     * is zero-based, so the third month gives 2.
     */
    int transID, year, month, day;
    String notificationAlarmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_simple_notification);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_reminder);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminder");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        title = (TextView) findViewById(R.id.txtLabel);
        textCategory = (TextView) findViewById(R.id.txtCat);
        textDesc = (TextView) findViewById(R.id.txtDesc);
        textDate = (TextView) findViewById(R.id.txtDate);
        textTime = (TextView) findViewById(R.id.txtTime);
        textPrice = (TextView) findViewById(R.id.txtPrice);
        textMode = (TextView) findViewById(R.id.txtMode);
        saveButton = (Button) findViewById(R.id.editBtn);
        cancelButton = (Button) findViewById(R.id.delBtn);
        // createInstance runs before getInstance so the shared DBDailylife exists even when this
        // activity is the first screen opened.
        DBDailylife.createInstance(this);
        connection =DBDailylife.getInstance();

        // Requires the launching intent to carry extras; getInt returns 0 when "NotifID" is
        // absent, and the same value is read again below to cancel the notification.
        transID = this.getIntent().getExtras().getInt("NotifID");
        Cursor cur = connection.getReminderById(transID);
        // If no row matches, the views keep their layout defaults, but the save button still acts
        // on transID.
        if(cur.moveToFirst()) {
            title.setText(cur.getString(cur.getColumnIndex("title")));
            textCategory.setText(cur.getString(cur.getColumnIndex("category")));
            textDesc.setText(cur.getString(cur.getColumnIndex("desc")));

            notificationAlarmId = cur.getString(cur.getColumnIndex("notification_id"));
            String strDate = cur.getString(cur.getColumnIndex("tdate"));
            Log.d("date",""+"------------> "+strDate);
            // The date column is parsed as yyyy-MM-dd and shown again as dd-MMM-yyyy, with the
            // month as a short name in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateUtil = sdf.parse(strDate);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(dateUtil);
                year = mCalendar.get(mCalendar.YEAR);
                month = mCalendar.get(mCalendar.MONTH);
                day = mCalendar.get(mCalendar.DAY_OF_MONTH);

                SimpleDateFormat out = new SimpleDateFormat("dd-MMM-yyyy");
                textDate.setText(out.format(dateUtil));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            textTime.setText(cur.getString(cur.getColumnIndex("ttime")));
            // The amount is read with getInt and shown as a plain integer string.
            textPrice.setText(String.valueOf(cur.getInt(cur.getColumnIndex("amount"))));
            textMode.setText(cur.getString(cur.getColumnIndex("pay_mode")));
        }
        cur.close();

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save runs at once, before the dialog appears, so both Yes and No leave the
                // reminder already saved; the returned long is narrowed to int.
                final int res = (int) connection.saveToTransaction(transID);
                AlertDialog.Builder myDialog = new AlertDialog.Builder(TransactionNotification.this);
                myDialog.setTitle("Transaction");
                myDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Intent i = new Intent(TransactionNotification.this, Edit_Expense.class
                                );
                                // Edit_Expense receives the value as a String extra under
                                // "transID", not as an int.
                                i.putExtra("transID", String.valueOf(res));
                                startActivity(i);
                                dialog.dismiss();
                                // finish removes this screen, so Back from the editor does not
                                // return to the reminder.
                                finish();
                            }
                        });
                myDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });



                myDialog.setMessage("Transaction saved successfully.Do you want to edit?");
                AlertDialog alert = myDialog.create();
                alert.show();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }});

        //cancel the notification
        NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is dismissed as soon as the screen opens, whether or not the user
        // saves.
        nm.cancel(getIntent().getExtras().getInt("NotifID"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        // Up closes the screen with the anim_three and anim_four transition, the same pair
        // LorlaRiaActivity uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            val=true;
        } else {
            val=super.onOptionsItemSelected(item);
        }
        return val;
    }
}
