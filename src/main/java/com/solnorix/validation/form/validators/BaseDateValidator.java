/*
 * Turns field text into a Calendar through the subclass's DateFormat, then lets the subclass judge
 * that Calendar; both hooks get the field's annotation so they can read its settings.
 */
package com.solnorix.validation.form.validators;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Reads the text as a date and checks the date; empty or unreadable text fails.
 */
public abstract class BaseDateValidator extends BaseValidator<CharSequence> {

    protected abstract DateFormat getDateFormat(Annotation annotation);

    protected abstract boolean validateDate(Calendar calendar, Annotation annotation);

    @Override public boolean validate(Annotation annotation, CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Calendar.getInstance uses the default time zone and locale, so the day fields
        // validateDate reads are local.
        Calendar calendar = Calendar.getInstance();
        try {
            // DateFormat.parse(String) may stop before the end of the text, so trailing characters
            // after a readable date do not fail here.
            calendar.setTime(getDateFormat(annotation).parse(value.toString()));
        } catch (ParseException e) {
            return false;
        }
        return validateDate(calendar, annotation);
    }
}
