// Stand-in for DBFlow's IntProperty: an int column; in and notIn make bound conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends BaseProperty<IntProperty> {

    public IntProperty(Class<?> table, String name) {
        super(table, name);
    }

    public Condition in(int first, int... rest) {
        return condition("IN", values(first, rest));
    }

    public Condition notIn(int first, int... rest) {
        return condition("NOT IN", values(first, rest));
    }

    private static Object[] values(int first, int[] rest) {
        Object[] values = new Object[rest.length + 1];
        values[0] = first;
        for (int i = 0; i < rest.length; i++) {
            values[i + 1] = rest[i];
        }
        return values;
    }
}
