/*
 * Reads fields, writes fields and calls methods by name through reflection, calling setAccessible
 * so that private members can be used. Lookups use getDeclared* on the object's runtime class
 * only, so members declared only in a superclass throw NoSuchFieldException or
 * NoSuchMethodException. All checked exceptions pass to the caller.
 */
package com.melnevik.gw1smarthome.tools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TsvReflectionUtil {
	
    public static Object getValue(Object object, String propertyName) throws IllegalAccessException, NoSuchFieldException {
        Field f = object.getClass().getDeclaredField(propertyName);
        f.setAccessible(true);
        return f.get(object);
    }

    public static void setValue(Object object, String propertyName, Object value) throws NoSuchFieldException, SecurityException, IllegalArgumentException,
            IllegalAccessException {
        Field f = object.getClass().getDeclaredField(propertyName);
        f.setAccessible(true);

        // Primitive fields take boxed values and are unboxed by Field.set; a value of the wrong
        // type throws IllegalArgumentException.
        f.set(object, value);
    }

    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // parameterTypes must match the declaration exactly, for example int.class rather than
        // Integer.class.
        Method method = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        // An exception thrown by the called method arrives wrapped in InvocationTargetException.
        return method.invoke(object, parameters);
    }
}
