/*
 * Turns an object's declared fields, private and static ones included, into a name-to-value map,
 * logs that map at warn level and wraps it in TaskParams. Inherited fields are left out because
 * getDeclaredFields covers only the runtime class.
 */
package com.solnorix.etc.utils;

import android.support.v4.util.ArrayMap;

import com.solnorix.httptask.task.TaskParams;
import com.solnorix.utils.LogUtil;

import java.lang.reflect.Field;

public final class ReflectUtils {

    private ReflectUtils() {

    }

    public static TaskParams fieldsToTask(Object object) {
        ArrayMap<String, Object> taskMap = new ArrayMap<String, Object>();
        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                try {
                    taskMap.put(field.getName(), field.get(object));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        LogUtil.logWarn(ReflectUtils.class.getSimpleName(), String.format(object.getClass().getSimpleName() + " = %s", taskMap));
        return new TaskParams(taskMap);
    }

}
