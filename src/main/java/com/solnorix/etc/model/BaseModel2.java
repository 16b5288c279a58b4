package com.solnorix.etc.model;

public abstract class BaseModel2 {
    @SuppressWarnings("unchecked")
    public static final <T extends BaseModel2> T getInstance(Class<T> c) {
        BaseModel2 model = ModelRegistry.instances.get(c);
        if (model == null) {
            try {
                model = c.newInstance();
                ModelRegistry.register(model);
            } catch (InstantiationException e) {
                throw new RuntimeException(c.getName() + " " + e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(c.getName() + " " + e.toString());
            }
        }
        return (T) model;
    }
}
