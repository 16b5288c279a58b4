/*
 * Keeps one lazily created instance per model class. getInstance looks the class up in
 * ModelRegistry, and on a miss builds it by reflection and registers it, so later calls return the
 * same object.
 */
package com.solnorix.etc.model;

public abstract class BaseModel2 {
    @SuppressWarnings("unchecked")
    public static final <T extends BaseModel2> T getInstance(Class<T> modelClass) {
        BaseModel2 model = ModelRegistry.instances.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.newInstance();
                ModelRegistry.register(model);
            } catch (InstantiationException e) {
                throw new RuntimeException(modelClass.getName() + " " + e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(modelClass.getName() + " " + e.toString());
            }
        }
        return (T) model;
    }
}
