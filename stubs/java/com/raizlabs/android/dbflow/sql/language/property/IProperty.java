// Stand-in for DBFlow's IProperty: something that names a column or an expression in a query.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getQuery();
}
