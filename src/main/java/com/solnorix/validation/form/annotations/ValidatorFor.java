/*
 * Marks a validator class with the field annotation types it checks; kept at runtime so it can be
 * read by reflection.
 */
package com.solnorix.validation.form.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the field annotations a validator checks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValidatorFor {
    /**
     * One validator may list several annotation types.
     */
    Class<? extends Annotation>[] value();
}
