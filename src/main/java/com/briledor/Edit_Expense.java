package com.briledor;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.app.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edits a transaction: extra "transID" is its _id as a String. Its kind (income or expense) is
 * shown but can't be changed, as DBDailylife.updateTransaction keeps it.
 */
public class Edit_Expense extends Add_Expences {

    private int transID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Edit Transaction");

        transID = Integer.parseInt(getIntent().getStringExtra("transID"));
        Cursor cursor = connection.getTransactionById(transID);
        if (cursor.moveToFirst()) {
            price.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("amount"))));
            desc.setText(cursor.getString(cursor.getColumnIndex("desc")));
            cat.setSelection(indexOf(cat, cursor.getString(cursor.getColumnIndex("category"))));
            pay.setSelection(indexOf(pay, cursor.getString(cursor.getColumnIndex("pay_mode"))));
            addto.setSelection(indexOf(addto, cursor.getString(cursor.getColumnIndex("type"))));
            try {
                when.setTime(new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(
                        cursor.getString(cursor.getColumnIndex("tdate")) + " " + cursor.getString(cursor.getColumnIndex("ttime"))));
            } catch (ParseException e) {
                Utility.printLog("Edit_Expense ParseException=" + e.toString());
            }
            showDateTime();
        }
        cursor.close();
        addto.setEnabled(false);
    }

    @Override
    protected void save(int amount) {
        connection.updateTransaction(amount, selected(cat), getDate(), getTime(), desc.getText().toString(),
                selected(pay), transID, Utility.getMonthName(when.get(Calendar.MONTH)), "" + when.getTimeInMillis());
        Toast.makeText(this, "Transaction updated...", Toast.LENGTH_LONG).show();
    }
}
