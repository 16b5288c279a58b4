// Stand-in for DBFlow's Property: a typed column; eq() makes a bound condition.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty<Property<T>> {

    public Property(Class<?> table, String name) {
        super(table, name);
    }

    public Condition eq(T value) {
        return condition("=", value);
    }
}
