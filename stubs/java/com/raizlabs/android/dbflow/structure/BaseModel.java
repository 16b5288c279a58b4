// Stand-in for DBFlow's BaseModel: a model that saves and deletes its own row through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public void save() {
        adapter().save(this);
    }

    public void delete() {
        adapter().delete(this);
    }
}
