/*
 * Validates a form object by reflection against annotated field rules. A static table maps each
 * annotation type to the validator that its ValidatorFor annotation names. validate gathers a Rule
 * for every field annotation that has a validator, across the class and its superclasses. It sorts
 * the rules by their order value and checks each field's value, or a TextView's text, in turn. The
 * first failure goes to the callback with the field's view and the rule's message id, and checking
 * stops there.
 */
package com.solnorix.validation.form;

import android.view.View;
import android.widget.TextView;

import com.solnorix.validation.form.annotations.ValidatorFor;
import com.solnorix.validation.form.callback.ValidationCallback;
import com.solnorix.validation.form.validators.BaseValidator;
import com.solnorix.validation.form.validators.NotEmptyValidator;
import com.solnorix.validation.form.validators.ValueValidator;
import com.solnorix.validation.form.validators.WeekendDateValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the annotated fields of a form (an activity or any object) in ascending order and stops
 * at the first failure. A text view field is checked by its text.
 */
public final class FormValidator {

    /**
     * This table is filled only in the static block and only read after that.
     */
    private static final Map<Class<? extends Annotation>, BaseValidator> VALIDATORS =
            new HashMap<Class<? extends Annotation>, BaseValidator>();

    static {
        register(new NotEmptyValidator());
        register(new ValueValidator());
        register(new WeekendDateValidator());
    }

    private FormValidator() {
    }

    private static void register(BaseValidator validator) {
        // A validator class without ValidatorFor fails with a NullPointerException here, during
        // class initialization. If two validators claim the same annotation type, the later
        // registration wins.
        for (Class<? extends Annotation> type : validator.getClass().getAnnotation(ValidatorFor.class).value()) {
            VALIDATORS.put(type, validator);
        }
    }

    /**
     * @return true when every rule passes
     */
    @SuppressWarnings("unchecked")
    public static boolean validate(Object form, ValidationCallback callback) {
        List<Rule> rules = new ArrayList<Rule>();
        // Superclass fields are included, private ones too, up to but not including Object.
        for (Class<?> c = form.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                for (Annotation annotation : field.getAnnotations()) {
                    // Annotations with no registered validator are skipped; a field with two rule
                    // annotations gets two rules.
                    if (VALIDATORS.containsKey(annotation.annotationType())) {
                        rules.add(new Rule(field, annotation));
                    }
                }
            }
        }
        // Ascending order, and Collections.sort is stable, so rules with equal order keep the
        // order in which they were gathered.
        Collections.sort(rules, new Comparator<Rule>() {
            @Override
            public int compare(Rule a, Rule b) {
                return a.order - b.order;
            }
        });
        for (Rule rule : rules) {
            Object value;
            try {
                // setAccessible is needed to read private fields; the access exception it could
                // still raise becomes an unchecked IllegalStateException.
                rule.field.setAccessible(true);
                value = rule.field.get(form);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Validators see a text view's CharSequence, not the view, and see every other value
            // as it is.
            Object checked = value instanceof TextView ? ((TextView) value).getText() : value;
            if (!VALIDATORS.get(rule.annotation.annotationType()).validate(rule.annotation, checked)) {
                if (callback != null) {
                    // The view goes to the callback only when the field holds a View; other fields
                    // report null.
                    callback.onValidationFailed(value instanceof View ? (View) value : null, rule.messageId);
                }
                return false;
            }
        }
        return true;
    }

    private static final class Rule {
        final Field field;
        final Annotation annotation;
        final int order;
        final int messageId;

        Rule(Field field, Annotation annotation) {
            this.field = field;
            this.annotation = annotation;
            this.order = intMember(annotation, "order");
            this.messageId = intMember(annotation, "messageId");
        }

        /**
         * The member is read by name, so an annotation without order or messageId, or a failing
         * read, gives 0.
         */
        private static int intMember(Annotation annotation, String name) {
            try {
                return (Integer) annotation.annotationType().getMethod(name).invoke(annotation);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
