/*
 * Rejects dates that fall on a Saturday or Sunday, for fields marked with DateNoWeekend; the base
 * class holds the rest of the date handling.
 */
package com.solnorix.validation.form.validators;

import android.text.TextUtils;

import com.solnorix.validation.form.annotations.DateNoWeekend;
import com.solnorix.validation.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@ValidatorFor(DateNoWeekend.class)
public class WeekendDateValidator extends BaseDateValidator {

    @Override protected DateFormat getDateFormat(Annotation annotation) {
        DateNoWeekend ann = (DateNoWeekend) annotation;
        DateFormat dateFormat;
        // An empty datePattern falls back to the default-locale formatter for the annotation's
        // dateStyle. Otherwise the pattern is used exactly as given.
        if (TextUtils.isEmpty(ann.datePattern())) {
            dateFormat = DateFormat.getDateInstance(ann.dateStyle());
        } else {
            dateFormat = new SimpleDateFormat(ann.datePattern());
        }
        return dateFormat;
    }

    @Override protected boolean validateDate(Calendar calendar, Annotation annotation) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Every weekday from Monday to Friday passes.
        return dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY;
    }
}
