package com.solnorix.validation.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.DateFormat;

/**
 * The field's text must be a date that is no Saturday or Sunday, read with datePattern or, when
 * that is empty, with the locale's date format of dateStyle.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DateNoWeekend {
    String datePattern() default "";

    int dateStyle() default DateFormat.DEFAULT;

    int order() default 0;

    int messageId() default 0;
}
