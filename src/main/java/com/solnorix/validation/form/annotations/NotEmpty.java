package com.solnorix.validation.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must not be empty. Fields are checked by ascending order; messageId is the
 * string shown when the check fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotEmpty {
    int order() default 0;

    int messageId() default 0;
}
