/*
 * Shows a list of daily tips fetched from a server and manages one single-shot alarm that sends a
 * "daily_tip" broadcast to ReminderReceiver. The reminder state lives in SessionManager: an
 * enabled flag, the alarm time and notification id as strings, and an optional recurrence rule,
 * which onCreate reads back to set the toggle and the reminder text. Tapping the reminder text
 * while the toggle is on opens ReminderPickers, whose callbacks onReminderPicked and
 * onRecurrenceReminderPicked cancel the old alarm, schedule the new one and store the state. The
 * tip list is loaded once per onCreate by an AsyncTask, and tapping a row opens
 * FullScreenImageActivity with that tip's link.
 */
package com.lorlaria;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.jalrovia.date.DateHelper;
import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.jalrovia.utils.date.DateUtils;
import com.jalrovia.utils.date.ReminderPickers;
import com.ralvivik.CountryDetailsHelper;
import com.ralvivik.LorlaRiaHelper;
import com.rentavan.ReminderReceiver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LorlaRiaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, OnReminderPickedListener {

    /**
     * Replaced whole by the server response; the adapter, its getCount and onItemClick all index
     * into this field, so it must remain the list the adapter was built with.
     */
    private ArrayList<CountryDetailsHelper> tipsList = new ArrayList<>();
    private ToggleButton toggleButton;
    private TextView repeatTime;
    private ListView listView;
    private SessionManager session;
    /**
     * Used directly as the RTC_WAKEUP trigger time, so it holds a wall-clock time in milliseconds
     * from the picker.
     */
    private long reminderInterval;
    private String reminderRecurrenceRule;
    /**
     * Hold the current ReminderPickers, which serves as both the date listener and the time
     * listener.
     */
    public DatePickerDialog.OnDateSetListener onReminderDateSetListener;
    public TimePickerDialog.OnTimeSetListener onReminderTimeSetListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lorlaria);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_lorlaria);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daily Tips");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        // createInstance runs before getInstance so the session singleton exists when this screen
        // is opened first.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        repeatTime = (TextView) findViewById(R.id.repeat_time);
        toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
        listView = (ListView) findViewById(R.id.tips_listview);
        listView.setOnItemClickListener(this);

        repeatTime.setOnClickListener(onReminderClick);

        // The toggle is restored before its listener is attached, so this first setChecked does
        // not write back to the session.
        if(session.isLorlaRiaEnabled()){
            toggleButton.setChecked(true);
            repeatTime.setSelected(true);
        }else{
            toggleButton.setChecked(false);
            repeatTime.setSelected(false);
        }

        // A stored recurrence rule takes precedence; it is rendered with the stored alarm time,
        // which Long.valueOf parses from its string form.
        if (session.getLorlaRiaRecurrenceRule() != null) {
            repeatTime.setText(DateHelper.getNoteRecurrentReminderText(Long.valueOf(session.getLorlariaAlarmTime()), session.getLorlaRiaRecurrenceRule()));
        } else if (session.getLorlariaAlarmTime() != null) {
            repeatTime.setText(DateHelper.getNoteReminderText(Long.valueOf(session.getLorlariaAlarmTime())));
        } else {
            repeatTime.setText("Enable reminder");
        }

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    // When a time is already stored, enabling only sets the flag; the existing
                    // alarm is not scheduled again here.
                    if(session.getLorlariaAlarmTime()!=null){
                        session.setLorlaRiaEnabled(true);
                        repeatTime.setSelected(true);
                    }else{
                        // No reminder time set yet, so open the picker
                        session.setLorlaRiaEnabled(true);
                        repeatTime.setSelected(true);
                        // performClick runs onReminderClick, and because the toggle is already
                        // checked at this point, the picker opens.
                        repeatTime.performClick();

                    }
                }else{
                    // Turning the toggle off only clears the flag and the selected state of the
                    // text.
                    session.setLorlaRiaEnabled(false);
                    repeatTime.setSelected(false);
                }
            }
        });

        // Without a network the list stays empty and no error is shown.
        if(Utility.isNetworkAvailable(this)){
            try{
                // The request body is an empty JSON object; params passes the endpoint and then
                // this body to doInBackground, in that order.
                JSONObject jsonObject=new JSONObject();

                Utility.printLog("JSONObject = " + jsonObject.toString());
                String[] params = {"https://api.tips-service.example/tips/lorlariaCategory", jsonObject.toString()};
                new BackGroundGetLorlaRia().execute(params);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            val= true;
        } else {
            val= super.onOptionsItemSelected(item);
        }
        return val;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("IMAGE", tipsList.get(position).getUrllink());
        startActivity(intent);

    }

    private class BackGroundGetLorlaRia extends AsyncTask<String, Void, String> {
        /**
         * Built together with the task, which onCreate creates on the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(LorlaRiaActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();

            // Not cancelable, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; a null return is treated as a failure in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // dismiss can throw IllegalArgumentException when the activity's window is already
            // gone, so the exception is caught and logged.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Utility.printLog("Exception " + e.toString());
                }
            }

            try {
                if (result != null) {
                    Gson gson = new Gson();
                    LorlaRiaHelper tipsResponse = gson.fromJson(result, LorlaRiaHelper.class);
                    // A response with no categories leaves the current list in place and shows no
                    // alert; only a null result or an exception during parsing shows the error
                    // alert.
                    if (tipsResponse != null &&
                            tipsResponse.getCategory() != null && tipsResponse.getCategory().size() > 0) {
                        tipsList = tipsResponse.getCategory();

                        // The adapter receives the same list object as tipsList, which keeps its
                        // items and getCount in step.
                        AdapterforLorlaRia tipsAdapter = new AdapterforLorlaRia(LorlaRiaActivity.this, R.layout.lorlaria_row_item, tipsList);
                        listView.setAdapter(tipsAdapter);

                    }
                } else {
                    Utility.showErrorAlert(LorlaRiaActivity.this);
                }

            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(LorlaRiaActivity.this);

            }

        }
    }

    private class AdapterforLorlaRia extends ArrayAdapter<CountryDetailsHelper> {
        Context context;
        LayoutInflater mInflater;

        public AdapterforLorlaRia(Context context, int resourceId,
                                   ArrayList<CountryDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // convertView is reused when the ListView supplies one, so a row is inflated only when
            // there is none to recycle.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.lorlaria_row_item, parent, false);
            }
            TextView name = (TextView) view.findViewById(R.id.tip_name);
            name.setText(tipsList.get(position).getName());

            return view;
        }

        @Override
        public int getCount() {
            // Counts tipsList directly instead of using ArrayAdapter's own item count.
            return tipsList.size();
        }
    }

    private View.OnClickListener onReminderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens only while the toggle is on; taps on the text while it is off do
            // nothing.
            if(toggleButton.isChecked()){
                ReminderPickers reminderPicker = new ReminderPickers(LorlaRiaActivity.this, LorlaRiaActivity.this, 0);
                Long presetDateTime = DateUtils.getNextMinute();
                reminderPicker.pick(presetDateTime, null);
                onReminderDateSetListener = reminderPicker;
                onReminderTimeSetListener = reminderPicker;
            }
        }
    };

    @Override
    public void onReminderPicked(long reminder) {
        this.reminderInterval = reminder;
        Utility.printLog("onReminderPicked " + reminder);
        repeatTime.setText(DateHelper.getNoteReminderText(reminder));

        // Cancel the previously scheduled alarm, if any
        if(session.getLorlariaNotificationId()!=null && session.getLorlariaNotificationId().length()>0){
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent myIntent = new Intent(this, ReminderReceiver.class);

            // Integer.valueOf needs a numeric string, which holds because the id is always stored
            // as uniqueId+"" below.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf(session.getLorlariaNotificationId()), myIntent, 0);

            if (pendingIntent != null) {
                // Cancelling both the alarm and the PendingIntent stops the old alarm from firing
                // alongside the new one.
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }

        // Daily Tips Notification

        int uniqueId=NotificationID.getID();

        // The request code comes from NotificationID, so each pick gets a separate PendingIntent
        // instead of updating the previous one.
        Intent intent = new Intent(this, ReminderReceiver.class);
        intent.putExtra("TYPE", "daily_tip");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // set delivers a single broadcast at the picked time; no repeating alarm is scheduled
        // here.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminderInterval, pendingIntent);

        // Storing the time and id as strings lets onCreate restore the text and lets the next pick
        // find and cancel this alarm.
        session.setLorlaRiaEnabled(true);
        session.setLorlariaAlarmTime(reminderInterval+"");
        session.setLorlariaNotificationId(uniqueId+"");

    }

    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        Utility.printLog("onReminderPicked recurrenceRule=" + recurrenceRule);
        this.reminderRecurrenceRule = recurrenceRule;

        // An empty or null rule clears any stored rule, so onCreate falls back to the one-off
        // reminder text.
        if (!TextUtils.isEmpty(recurrenceRule)) {
            session.setLorlaRiaRecurrenceRule(reminderRecurrenceRule);
            // Uses the reminderInterval field set by onReminderPicked on this instance; it is 0 if
            // no time has been picked since the activity was created.
            repeatTime.setText(DateHelper.getNoteRecurrentReminderText(reminderInterval, recurrenceRule));
        } else {
            session.setLorlaRiaRecurrenceRule(null);
        }

    }

    /**
     * Hands out increasing ids 1, 2, 3 and so on; the counter is static and kept in memory, so the
     * sequence starts again at 1 in each new process.
     */
    public static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);
        public static int getID() {
            return counter.incrementAndGet();
        }
    }

}
