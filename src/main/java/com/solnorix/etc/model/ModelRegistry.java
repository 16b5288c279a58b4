/*
 * Holds the shared model instances keyed by class for BaseModel2.getInstance, and owns one
 * LooperThread worker that startWorker launches.
 */
package com.solnorix.etc.model;

import android.support.v4.util.ArrayMap;

public final class ModelRegistry {

    public static String TAG = ModelRegistry.class.getSimpleName();

    static final ArrayMap<Class<?>, BaseModel2> instances = new ArrayMap<Class<?>, BaseModel2>();
    static final LooperThread worker = new LooperThread();


    private ModelRegistry() {
    }

    public static void startWorker() {
        try {
            // Starting a thread twice throws IllegalThreadStateException; it is caught and
            // printed, so repeated calls leave the single worker running.
            worker.start();
        } catch (Exception ecce) {
            ecce.printStackTrace();
        }

    }

    static void register(BaseModel2 model) throws InstantiationException, IllegalAccessException {
        try {
            instances.put(Class.forName(model.getClass().getName()), model);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
