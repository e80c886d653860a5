package com.briledor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adds an income or an expense. Optional extra "type" ("income" or "expense") preselects the kind;
 * without it the user picks it. Stored as DBDailylife.saveTransaction expects: date "yyyy-MM-dd",
 * time "hh:mm AM", month name, and the moment (ms) as date_time.
 */
public class Add_Expences extends AppCompatActivity {

    protected EditText price, desc;
    protected TextView dateText, timeText;
    protected Spinner cat, pay, addto;
    protected DBDailylife connection;
    /**
     * The chosen date and time; seconds are dropped.
     */
    protected Calendar when = Calendar.getInstance();
    protected final List<String> addTo = Arrays.asList("Income", "Expense");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_expense);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transaction");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        price = (EditText) findViewById(R.id.price);
        desc = (EditText) findViewById(R.id.desc);
        dateText = (TextView) findViewById(R.id.dateText);
        timeText = (TextView) findViewById(R.id.timeText);
        cat = (Spinner) findViewById(R.id.category);
        pay = (Spinner) findViewById(R.id.paymode);
        addto = (Spinner) findViewById(R.id.addto);

        DBDailylife.createInstance(this);
        connection = DBDailylife.getInstance();
        cat.setAdapter(listAdapter(connection.getCategories()));
        pay.setAdapter(listAdapter(connection.getPaymodes()));
        addto.setAdapter(listAdapter(addTo.toArray(new String[0])));

        String type = getIntent().getStringExtra("type");
        if ("income".equalsIgnoreCase(type)) {
            addto.setSelection(0);
            getSupportActionBar().setTitle("Add Income");
        } else if ("expense".equalsIgnoreCase(type)) {
            addto.setSelection(1);
            getSupportActionBar().setTitle("Add Expense");
        }

        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        showDateTime();

        findViewById(R.id.dateLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Add_Expences.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        when.set(year, month, day);
                        showDateTime();
                    }
                }, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.timeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Add_Expences.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        when.set(Calendar.HOUR_OF_DAY, hour);
                        when.set(Calendar.MINUTE, minute);
                        showDateTime();
                    }
                }, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), false).show();
            }
        });
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (price.getText().toString().trim().length() == 0) {
                    price.setError("please enter price here");
                    price.requestFocus();
                } else {
                    int amount;
                    try {
                        amount = Integer.parseInt(price.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        price.setError("please enter a whole amount");
                        price.requestFocus();
                        return;
                    }
                    save(amount);
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void save(int amount) {
        connection.saveTransaction(amount, selected(cat), getDate(), getTime(), desc.getText().toString(),
                selected(pay), selected(addto).toLowerCase(), Utility.getMonthName(when.get(Calendar.MONTH)),
                "" + when.getTimeInMillis());
        Toast.makeText(this, "Transaction added...", Toast.LENGTH_LONG).show();
    }

    protected String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(when.getTime());
    }

    protected String getTime() {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(when.getTime());
    }

    protected void showDateTime() {
        dateText.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(when.getTime()));
        timeText.setText(getTime());
    }

    /**
     * The spinner's item, or "" when its list is empty (every category deleted).
     */
    protected static String selected(Spinner spinner) {
        return spinner.getSelectedItem() != null ? spinner.getSelectedItem().toString() : "";
    }

    /**
     * Rows of the given names; a null list (empty table) gives no rows.
     */
    protected ArrayAdapter<String> listAdapter(String[] items) {
        List<String> list = new ArrayList<String>();
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_single_item, R.id.spinnerItem, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Index of name in the spinner (ignoring case, as types are stored lower-cased), 0 if absent.
     */
    protected static int indexOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
