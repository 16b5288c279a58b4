/*
 * Shows a date picker for a TextView and accepts only dates no later than today, writing the
 * choice as yyyy-MM-dd and then running an optional callback. showDatePicker seeds the static
 * year, month and day fields from the given date and opens DatePickerDialog with them. The start
 * listener then checks the pick, updates the text and resets the fields to zero. The static fields
 * and formatter are shared by every instance, so the static helpers setSelectedDate and
 * setTodayText also change what the next picker opens on.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器
 */
public class DateSelector {
    /**
     * Month uses the zero-based Calendar numbering, which DatePickerDialog also expects, so values
     * pass between the two unchanged.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;

    private final Activity activity;
    private final TextView dateTextView;
    /**
     * Fixed-width, zero-padded output lets the listeners compare dates as plain strings, since
     * month 09 sorts before 10 just as it should.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Runnable onDateSetCallback;

    public DateSelector(Activity activity, TextView dateTextView) {
        this.activity = activity;
        this.dateTextView = dateTextView;
    }

    public void setOnDateSetCallback(Runnable onDateSetCallback) {
        this.onDateSetCallback = onDateSetCallback;
    }

    public static void setSelectedDate(Date date) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);
        selectedYear = selectedDate.get(Calendar.YEAR);
        selectedMonth = selectedDate.get(Calendar.MONTH);
        selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Always reseeds from the argument, so the dialog opens on the given date whatever an earlier
     * pick left in the shared fields.
     */
    public void showDatePicker(Date date) {
        setSelectedDate(date);
        DatePickerDialog pickerDialog = new DatePickerDialog(activity,
                startDateSetListener, selectedYear, selectedMonth, selectedDay);
        pickerDialog.show();
    }

    public static void setDateText(TextView textView, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        textView.setText(dateFormat.format(date));
    }

    /**
     * Stores today as the shared selection and writes today's date; the two steps read the clock
     * separately.
     */
    public static void setTodayText(TextView textView) {
        Date today = new Date();
        setSelectedDate(today);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        textView.setText(format.format(calendar.getTime()));
    }

    private final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from the current moment, so the time of day stays and only the date part is
            // replaced; formatting below drops the time again before comparing.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            Date date = calendar.getTime();
            Date today = new Date();
            // Compares day strings, so picking today passes (equal gives 0) and any later day
            // fails with the message below.
            if (dateFormat.format(today).compareTo(dateFormat.format(date)) >= 0) {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                setDateText(dateTextView, date);
                if (onDateSetCallback != null) {
                    onDateSetCallback.run();
                }
            } else {
                Toast.makeText(activity, "您选择的日期不能晚于当前时间！", Toast.LENGTH_LONG).show();
            }
            // Runs on both branches, so the shared fields are zero after every pick from this
            // dialog.
            selectedYear = selectedMonth = selectedDay = 0;
        }
    };

    private final DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            Date date = calendar.getTime();
            Date today = new Date();
            if (dateFormat.format(today).compareTo(dateFormat.format(date)) <= 0) {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                setDateText(dateTextView, date);
            } else {
                Toast.makeText(activity, "您选择的日期不能早于当前时间！", Toast.LENGTH_LONG).show();
            }
            selectedYear = selectedMonth = selectedDay = 0;
        }
    };
}
