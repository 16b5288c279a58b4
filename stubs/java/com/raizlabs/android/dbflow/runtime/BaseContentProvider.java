// Stand-in for DBFlow's BaseContentProvider: only its PropertyConverter (column name to property) is used.
package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider extends ContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String columnName);
    }
}
