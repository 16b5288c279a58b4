package com.solnorix.validation.form.annotations;

/**
 * Whether a bound itself passes.
 */
public enum ComparingPolicy {
    INCLUSIVE, EXCLUSIVE
}
