package com.solnorix.validation.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must be a whole number bounded by value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MinValue {
    long value();

    ComparingPolicy policy() default ComparingPolicy.INCLUSIVE;

    int order() default 0;

    int messageId() default 0;
}
