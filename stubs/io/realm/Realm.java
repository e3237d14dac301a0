/*
 * Stand-in for Realm Java's Realm (2.x-4.x API; the registry serves only 10.x, which needs native
 * code). It keeps the objects of each model class in memory, keyed by their @PrimaryKey field, and
 * writes them as JSON to <files dir>/<configuration name>.json at every commit, reading that file
 * back when an instance is opened. Stored ("managed") objects are returned by copyToRealm and the
 * queries; copyFromRealm hands out detached copies.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;
    /**
     * One instance per file is shared by all threads and never closed or counted, unlike Realm,
     * whose instances are confined to the thread that opened them.
     */
    private static final Map<String, Realm> sInstances = new LinkedHashMap<>();

    private final File mFile;
    private final Map<Class<?>, Map<Object, Object>> mStore = new LinkedHashMap<>();
    private final Gson mGson = new Gson();
    private boolean mInTransaction;

    private Realm(File file) {
        mFile = file;
        load();
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmConfiguration configuration = sDefaultConfiguration != null
                ? sDefaultConfiguration : new RealmConfiguration.Builder().build();
        File file = new File(sContext.getFilesDir(), configuration.name + ".json");
        Realm realm = sInstances.get(file.getPath());
        if (realm == null) {
            realm = new Realm(file);
            sInstances.put(file.getPath(), realm);
        }
        return realm;
    }

    public void beginTransaction() {
        // Because the instance is shared, a second thread beginning a write gets this exception
        // here, whereas Realm makes it wait for the other transaction.
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mInTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        mInTransaction = false;
        save();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        Object key = primaryKey(object);
        Map<Object, Object> table = table(object.getClass());
        if (key != null && table.containsKey(key)) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        // The copy is shallow: nested objects and lists stay shared with the argument, and the
        // returned object can be changed outside a transaction, neither of which Realm allows.
        E managed = copy(object);
        // A null or absent key gets a fresh key object, so null keys never clash, whereas Realm
        // accepts one null primary key per class.
        table.put(key != null ? key : new Object(), managed);
        return managed;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Object key = primaryKey(object);
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated");
        }
        E managed = copy(object);
        table(object.getClass()).put(key, managed);
        return managed;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        // Copies any object, managed or not, and only shallowly, whereas Realm throws for an
        // unmanaged object and copies the whole graph.
        return copy(object);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> List<E> stored(Class<E> clazz) {
        List<E> items = new ArrayList<>();
        for (Object o : table(clazz).values()) {
            items.add((E) o);
        }
        return items;
    }

    private void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private Map<Object, Object> table(Class<?> clazz) {
        Map<Object, Object> table = mStore.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            mStore.put(clazz, table);
        }
        return table;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Object fieldValue(Object object, String name) {
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(name)) {
                try {
                    return f.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "'");
    }

    private static Object primaryKey(Object object) {
        try {
            for (Field f : fields(object.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f.get(object);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(object.getClass())) {
                f.set(copy, f.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        if (!mFile.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(mFile), "UTF-8")) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                Map<Object, Object> table = table(clazz);
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    Object item = mGson.fromJson(element, clazz);
                    Object key = primaryKey(item);
                    table.put(key != null ? key : new Object(), item);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + mFile, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, Map<Object, Object>> entry : mStore.entrySet()) {
            JsonArray array = new JsonArray();
            for (Object item : entry.getValue().values()) {
                array.add(mGson.toJsonTree(item));
            }
            root.add(entry.getKey().getName(), array);
        }
        mFile.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8")) {
            mGson.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
    }
}
