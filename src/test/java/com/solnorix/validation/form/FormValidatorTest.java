package com.solnorix.validation.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solnorix.validation.form.annotations.ComparingPolicy;
import com.solnorix.validation.form.annotations.DateNoWeekend;
import com.solnorix.validation.form.annotations.MaxValue;
import com.solnorix.validation.form.annotations.MinValue;
import com.solnorix.validation.form.annotations.NotEmpty;
import com.solnorix.validation.form.callback.SimpleErrorPopupCallback;
import com.solnorix.validation.form.validators.IdCardValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    static class Form {
        @NotEmpty(order = 2, messageId = android.R.string.cancel)
        EditText second;
        @NotEmpty(order = 1, messageId = android.R.string.ok)
        EditText first;
    }

    static class Rules {
        @MinValue(value = 1, policy = ComparingPolicy.EXCLUSIVE, order = 1)
        @MaxValue(value = 10, order = 2)
        String count;
        @DateNoWeekend(datePattern = "yyyy-MM-dd", order = 3)
        String day;
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void emptyFieldIsRejectedInOrderAndFilledFormPasses() {
        Form form = new Form();
        form.first = new EditText(activity);
        form.second = new EditText(activity);
        SimpleErrorPopupCallback callback = new SimpleErrorPopupCallback(activity, true);

        assertFalse(FormValidator.validate(form, callback));
        assertEquals(activity.getString(android.R.string.ok), form.first.getError().toString());
        assertNull(form.second.getError());

        form.first.setText("3");
        assertFalse(FormValidator.validate(form, callback));
        assertEquals(activity.getString(android.R.string.cancel), form.second.getError().toString());

        form.second.setText("5");
        assertTrue(FormValidator.validate(form, callback));
    }

    @Test
    public void valueBoundsAndWeekendDates() {
        Rules rules = new Rules();
        rules.day = "2026-12-14"; // a Monday
        rules.count = "1";        // the exclusive minimum itself fails
        assertFalse(FormValidator.validate(rules, null));
        rules.count = "10";       // the inclusive maximum passes
        assertTrue(FormValidator.validate(rules, null));
        rules.count = "11";
        assertFalse(FormValidator.validate(rules, null));
        rules.count = "x";
        assertFalse(FormValidator.validate(rules, null));
        rules.count = "2";
        rules.day = "2026-12-13"; // a Sunday
        assertFalse(FormValidator.validate(rules, null));
        rules.day = "not a date";
        assertFalse(FormValidator.validate(rules, null));
    }

    @Test
    public void idCardChecksum() {
        IdCardValidator validator = new IdCardValidator();
        assertTrue(validator.check("11010519491231002X"));
        assertTrue(validator.check("11010519491231002x"));
        assertFalse(validator.check("110105194912310021"));
        assertFalse(validator.check("1101051949123100"));
    }
}
