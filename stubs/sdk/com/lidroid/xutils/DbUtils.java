// Stand-in for xUtils' com.lidroid.xutils.DbUtils: a small object store on android.database.sqlite. Each class
// maps to one table (named like xUtils: the class name with '.' as '_'), one column per instance field of a
// simple type; the field "id" (or "_id") is the primary key.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final DaoConfig config;
    private SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<String>();

    private DbUtils(DaoConfig config) {
        this.config = config;
        this.database = openDatabase(config);
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.getDbName());
        if (db == null || db.database == null || !db.database.isOpen()) {
            db = new DbUtils(config);
            INSTANCES.put(config.getDbName(), db);
        }
        return db;
    }

    private static SQLiteDatabase openDatabase(DaoConfig config) {
        SQLiteDatabase db = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        // Only the version number changes here. In xUtils a changed version calls the config's
        // upgrade listener or drops all tables, so in this stub tables and rows from the older
        // version remain.
        if (db.getVersion() != config.getDbVersion()) {
            db.setVersion(config.getDbVersion());
        }
        return db;
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            Field idField = idField(type);
            ensureTable(type, idField);
            ContentValues values = new ContentValues();
            boolean autoId = isAutoIncrement(idField) && isZero(idField.get(entity));
            for (Field f : columns(type)) {
                if (f.getName().equals(idField.getName()) && autoId) continue;
                putValue(values, f.getName(), f.get(entity));
            }
            long rowId = database.insertWithOnConflict(quote(tableName(type)), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException("insert failed: " + tableName(type));
            }
            if (autoId) {
                setValue(entity, idField, rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        try {
            Field idField = idField(entityType);
            ensureTable(entityType, idField);
            Cursor c = database.query(quote(tableName(entityType)), null, quote(idField.getName()) + "=?",
                    new String[] { String.valueOf(idValue) }, null, null, null, "1");
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field f : columns(entityType)) {
                    int index = c.getColumnIndex(f.getName());
                    if (index >= 0 && !c.isNull(index)) {
                        setFromCursor(entity, f, c, index);
                    }
                }
                return entity;
            } finally {
                c.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void close() {
        synchronized (DbUtils.class) {
            if (INSTANCES.get(config.getDbName()) == this) {
                INSTANCES.remove(config.getDbName());
            }
        }
        synchronized (this) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            knownTables.clear();
        }
    }

    private static String tableName(Class<?> type) {
        // The class name is always used. xUtils takes the name from a @Table annotation when one
        // is present, and this stub ignores that annotation.
        return type.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> type) throws DbException {
        // Only a field named id or _id is accepted. xUtils first looks for a field marked @Id,
        // which this stub does not check.
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        throw new DbException("no id field in " + type.getName());
    }

    private static boolean isAutoIncrement(Field idField) {
        Class<?> t = idField.getType();
        boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        return integer && idField.getAnnotation(NoAutoIncrement.class) == null;
    }

    private static boolean isZero(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private void ensureTable(Class<?> type, Field idField) {
        String table = tableName(type);
        if (knownTables.contains(table)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        boolean first = true;
        for (Field f : columns(type)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f.getName().equals(idField.getName())) {
                sql.append(" PRIMARY KEY");
                if (isAutoIncrement(f)) sql.append(" AUTOINCREMENT");
            }
        }
        sql.append(')');
        database.execSQL(sql.toString());
        knownTables.add(table);
    }

    private static void putValue(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof java.util.Date) {
            values.put(key, ((java.util.Date) v).getTime());
        } else if (v instanceof Character) {
            values.put(key, v.toString());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static void setValue(Object entity, Field f, long value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, (int) value);
        } else {
            f.set(entity, value);
        }
    }

    private static void setFromCursor(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
        else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
        else if (t == short.class || t == Short.class) f.set(entity, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(entity, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
        else if (t == java.util.Date.class) f.set(entity, new java.util.Date(c.getLong(i)));
        else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        else if (t == String.class) f.set(entity, c.getString(i));
        else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s != null && s.length() > 0) f.set(entity, s.charAt(0));
        } else if (t == byte[].class) f.set(entity, c.getBlob(i));
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
