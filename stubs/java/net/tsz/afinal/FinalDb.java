/*
 * Stand-in for the afinal library's FinalDb (not served by any registry): a small ORM over
 * android.database.sqlite. One table per entity class (created on first use), one column per
 * non-static field of a supported type, and an INTEGER PRIMARY KEY AUTOINCREMENT from the field
 * named "id" (or "_id").
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database file at context.getDatabasePath(dbName). */
    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Inserts the object and writes the generated row id back into its id field. */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        long rowId = db.insert(table(clazz), null, values(entity));
        Field id = idField(clazz);
        if (rowId != -1 && id != null) {
            set(id, entity, rowId);
        }
    }

    public void update(Object entity) {
        db.update(table(entity.getClass()), values(entity), idField(entity.getClass()).getName() + "=?", idArg(entity));
    }

    public void delete(Object entity) {
        db.delete(table(entity.getClass()), idField(entity.getClass()).getName() + "=?", idArg(entity));
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    /** The where clause is used as given (without "where"). */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy);
        try {
            List<Field> fields = fields(clazz);
            while (c.moveToNext()) {
                T item = newInstance(clazz);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, item, read(c, i, f.getType()));
                    }
                }
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private String table(Class<?> clazz) {
        // The table name always comes from the class name here; afinal's own FinalDb takes a name
        // given by its @Table annotation first.
        String name = clazz.getName().replace('.', '_').replace('$', '_');
        synchronized (created) {
            if (created.add(clazz)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
                Field id = idField(clazz);
                String sep = "";
                if (id != null) {
                    sql.append(id.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                    sep = ", ";
                }
                for (Field f : fields(clazz)) {
                    if (!f.equals(id)) {
                        sql.append(sep).append(f.getName()).append(' ').append(sqlType(f.getType()));
                        sep = ", ";
                    }
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return name;
    }

    /** The persisted fields: declared non-static, non-transient fields of supported types, superclasses included. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only the Java transient modifier leaves a field out here; afinal's own FinalDb
                // also leaves out fields marked with its @Transient annotation.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        return null;
    }

    /**
     * A field of any other type, such as java.util.Date, gets no column and is never stored here,
     * whereas afinal's own FinalDb also stores dates.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field f : fields(entity.getClass())) {
            if (f.equals(id)) continue;
            Object v = get(f, entity);
            String k = f.getName();
            if (v == null) cv.putNull(k);
            else if (v instanceof String) cv.put(k, (String) v);
            else if (v instanceof Boolean) cv.put(k, ((Boolean) v) ? 1 : 0);
            else if (v instanceof Integer) cv.put(k, (Integer) v);
            else if (v instanceof Long) cv.put(k, (Long) v);
            else if (v instanceof Float) cv.put(k, (Float) v);
            else cv.put(k, (Double) v);
        }
        return cv;
    }

    private static String[] idArg(Object entity) {
        return new String[] { String.valueOf(get(idField(entity.getClass()), entity)) };
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a field, converting a long row id to the id field's int type when needed. */
    private static void set(Field f, Object o, Object v) {
        try {
            Class<?> t = f.getType();
            if ((t == int.class || t == Integer.class) && v instanceof Long) v = (int) (long) (Long) v;
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
