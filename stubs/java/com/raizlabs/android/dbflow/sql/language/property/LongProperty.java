// Stand-in for DBFlow's LongProperty: a long column.
package com.raizlabs.android.dbflow.sql.language.property;

public class LongProperty extends BaseProperty<LongProperty> {

    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }
}
