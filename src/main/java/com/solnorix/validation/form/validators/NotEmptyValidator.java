/*
 * Passes any text that is non-null and has at least one character; text of only spaces passes.
 */
package com.solnorix.validation.form.validators;

import android.text.TextUtils;

import com.solnorix.validation.form.annotations.NotEmpty;
import com.solnorix.validation.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

@ValidatorFor(NotEmpty.class)
public class NotEmptyValidator extends BaseValidator<CharSequence> {

    /**
     * The annotation carries nothing this check uses.
     */
    @Override public boolean validate(Annotation annotation, CharSequence value) {
        return !TextUtils.isEmpty(value);
    }
}
