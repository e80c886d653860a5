package com.app.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.norvinex.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with a month and a year wheel. Call build(positive, negative), then show(); the
 * positive listener reads getSelectedMonthName().
 */
public class MonthYearPicker {

    private static final int YEARS_AROUND = 10;

    private final Activity activity;
    private final String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private AlertDialog dialog;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
    }

    public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Calendar now = Calendar.getInstance();

        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // getMonths() has a 13th, empty entry; the wheel shows only the twelve names.
        String[] names = new String[12];
        System.arraycopy(months, 0, names, 0, 12);
        monthPicker.setDisplayedValues(names);
        monthPicker.setValue(now.get(Calendar.MONTH));
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int year = now.get(Calendar.YEAR);
        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(year - YEARS_AROUND);
        yearPicker.setMaxValue(year + YEARS_AROUND);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        layout.addView(monthPicker, params);
        layout.addView(yearPicker, params);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(Utility.typeface(activity, activity.getString(R.string.shared_select_month)))
                .setView(layout)
                .setPositiveButton(Utility.typeface(activity, activity.getString(R.string.ok)), positive)
                .setNegativeButton(Utility.typeface(activity, activity.getString(R.string.shared_cancel)), negative)
                .create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /** The full English month name, the same text as Utility.getMonthName(month). */
    public String getSelectedMonthName() {
        return months[monthPicker.getValue()];
    }
}
