/*
 * Stand-in for the Realm object store (io.realm), which runs only on Android with its native
 * library and a build-time bytecode step. This is a small in-memory store with the members the app
 * calls: it really keeps, finds, creates and deletes the app's objects, in memory, for as long as
 * the device (the app's files folder) lasts.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {
    static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static boolean initialised;
    private static String device;

    private boolean closed;
    private boolean inTransaction;

    /**
     * Opens the store of this device, kept like Realm's file in the app's files folder: it
     * outlasts a restart of the app's process, and another device (folder) starts empty.
     */
    public static void init(Context context) {
        synchronized (STORE) {
            String files = context.getFilesDir().getPath();
            if (!files.equals(device)) {
                STORE.clear();
                device = files;
            }
            initialised = true;
        }
    }

    public static Realm getDefaultInstance() {
        if (!initialised) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction is open");
        }
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Creates and stores an object whose primary key is primaryKey; the key must be new. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        synchronized (STORE) {
            Field key = primaryKeyField(clazz);
            if (key == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no primary key");
            }
            if (new RealmQuery<>(clazz).equalTo(key.getName(), (String) primaryKey).findFirst() != null) {
                throw new IllegalArgumentException("Primary key already used: " + primaryKey);
            }
            try {
                E object = clazz.getDeclaredConstructor().newInstance();
                key.set(object, primaryKey);
                STORE.computeIfAbsent(clazz, c -> new ArrayList<>()).add(object);
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the object, and with it every link and list entry of other objects that points to it. */
    static void delete(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects == null || !objects.remove(object)) {
                throw new IllegalStateException("The object is not in the store");
            }
            for (List<RealmObject> list : STORE.values()) {
                for (RealmObject other : list) {
                    for (Field f : other.getClass().getDeclaredFields()) {
                        f.setAccessible(true);
                        Object value = get(f, other);
                        if (value == object) {
                            try {
                                f.set(other, null);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        } else if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(item -> item == object);
                        }
                    }
                }
            }
        }
    }

    static boolean matches(Object object, String fieldName, String value) {
        return Objects.equals(get(field(object.getClass(), fieldName), object), value);
    }
}
