package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal (not served by any registry): a small object store over
 * android.database.sqlite. assets/litepal.xml names the database (dbname) and the model classes
 * (mapping); each model becomes a table named after the class, its String, int, long, boolean,
 * float and double fields (or their boxes) become columns, and a field named "id" gets the row id.
 * Conditions are SQL with "?" placeholders; the values after them are bound as parameters.
 */
public class LitePal {
    private static final List<Class<?>> TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context ctx) {
        context = ctx;
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /** Opens the database named in litepal.xml on first call and creates the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String name = "litepal";
            List<String> classes = new ArrayList<>();
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if (e == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
            SQLiteDatabase db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db",
                    Context.MODE_PRIVATE, null);
            for (String c : classes) {
                Class<?> type = Class.forName(c);
                StringBuilder sql = new StringBuilder("create table if not exists " + type.getSimpleName()
                        + " (id integer primary key autoincrement");
                for (Field f : columns(type)) {
                    int t = TYPES.indexOf(f.getType());
                    sql.append(", ").append(f.getName()).append(t == 0 ? " text" : t >= 7 ? " real" : " integer");
                }
                db.execSQL(sql.append(")").toString());
            }
            database = db;
            return db;
        } catch (Exception e) {
            throw new RuntimeException("LitePal: cannot open the database of assets/litepal.xml", e);
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    /** conditions[0] is the where clause, the rest its "?" values. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** Deletes the rows matching the where clause in conditions[0] (every row without one). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(modelClass.getSimpleName(), conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** For LitePalSupport.save: inserts the model or, once saved (id > 0), updates its row. Returns the row id. */
    public static long store(LitePalSupport model, long id) {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object v = get(f, model);
            values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
        }
        String table = model.getClass().getSimpleName();
        if (id > 0) {
            getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            id = getDatabase().insert(table, null, values);
            setId(model, id);
        }
        return id;
    }

    /** Builds each row of the cursor into a model, through the model's shortest constructor. */
    static <T> List<T> read(Class<T> type, Cursor cursor) throws Exception {
        Constructor<?> shortest = type.getDeclaredConstructors()[0];
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterTypes().length < shortest.getParameterTypes().length) {
                shortest = c;
            }
        }
        Class<?>[] params = shortest.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            // (byte) 0 widens to any numeric parameter type
            args[i] = params[i] == boolean.class ? (Object) false : params[i] == char.class ? (Object) (char) 0
                    : params[i].isPrimitive() ? (Object) (byte) 0 : null;
        }
        shortest.setAccessible(true);
        List<T> models = new ArrayList<>();
        while (cursor.moveToNext()) {
            T model = type.cast(shortest.newInstance(args));
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndexOrThrow(f.getName());
                int t = TYPES.indexOf(f.getType());
                if (cursor.isNull(i) && !f.getType().isPrimitive()) {
                    f.set(model, null);
                } else {
                    f.set(model, t == 0 ? cursor.getString(i) : t <= 2 ? (Object) cursor.getInt(i)
                            : t <= 4 ? (Object) cursor.getLong(i) : t <= 6 ? (Object) (cursor.getInt(i) != 0)
                            : t <= 8 ? (Object) cursor.getFloat(i) : (Object) cursor.getDouble(i));
                }
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            setId(model, id);
            ((LitePalSupport) model).assignBaseObjId(id);
            models.add(model);
        }
        return models;
    }

    /** The mapped fields of a model and its superclasses up to LitePalSupport; "id" is left out. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && TYPES.contains(f.getType())
                        && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** Writes the row id into the model's own int or long "id" field, if it has one. */
    private static void setId(Object model, long id) {
        for (Class<?> c = model.getClass(); c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int t = TYPES.indexOf(f.getType());
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers()) && t >= 1 && t <= 4) {
                    f.setAccessible(true);
                    try {
                        f.set(model, t <= 2 ? (Object) (int) id : (Object) id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
