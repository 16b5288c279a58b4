/*
 * Checks that a text value is a whole number within the bound set by a MinValue or MaxValue
 * annotation. The text is parsed to a long and compared with the annotation's value, using strict
 * comparison when the policy is EXCLUSIVE and inclusive comparison otherwise.
 */
package com.solnorix.validation.form.validators;

import android.text.TextUtils;

import com.solnorix.validation.form.annotations.ComparingPolicy;
import com.solnorix.validation.form.annotations.MaxValue;
import com.solnorix.validation.form.annotations.MinValue;
import com.solnorix.validation.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

@ValidatorFor(value = {MinValue.class, MaxValue.class})
public class ValueValidator extends BaseValidator<CharSequence> {

    @Override public boolean validate(Annotation annotation, CharSequence value) {
        boolean valid = false;
        // Null or empty text skips every check and leaves valid false, so a blank field fails both
        // bounds.
        if (!TextUtils.isEmpty(value)) {
            long target;
            try {
                // Text that is not an integer, or is too large for a long, throws here and fails
                // validation.
                target = Long.parseLong(value.toString());
            } catch (NumberFormatException e) {
                return false;
            }

            if (annotation instanceof MinValue) {
                ComparingPolicy policy = ((MinValue) annotation).policy();
                long min = ((MinValue) annotation).value();
                if (policy == ComparingPolicy.EXCLUSIVE) {
                    // Example: min 5 with input "5" gives false under EXCLUSIVE and true under any
                    // other policy.
                    valid = target > min;
                } else {
                    valid = target >= min;
                }
            } else if (annotation instanceof MaxValue) {
                ComparingPolicy policy = ((MaxValue) annotation).policy();
                long max = ((MaxValue) annotation).value();
                if (policy == ComparingPolicy.EXCLUSIVE) {
                    valid = target < max;
                } else {
                    valid = target <= max;
                }
            } else {
                // Only the two registered annotation types are expected, so any other annotation
                // is rejected by throwing.
                throw new IllegalStateException("unknown annotation for ValueValidator " + annotation);
            }
        }

        return valid;
    }
}
