// Stand-in for the MSQLite library (com.michaldabski.msqlite.MSQLiteOpenHelper, not served): an open
// helper that creates one table per model class (named after the class, one column per field) and
// inserts a model object's fields as parameters.
package com.michaldabski.msqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class MSQLiteOpenHelper extends SQLiteOpenHelper {
    private final Class<?>[] trackedClasses;

    public MSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                             Class<?>... trackedClasses) {
        super(context, name, factory, version);
        this.trackedClasses = trackedClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> type : trackedClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `")
                    .append(type.getSimpleName()).append("` (");
            List<Field> fields = fields(type);
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) sql.append(", ");
                sql.append('`').append(fields.get(i).getName()).append("` ").append(columnType(fields.get(i).getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> type : trackedClasses) {
            db.execSQL("DROP TABLE IF EXISTS `" + type.getSimpleName() + "`");
        }
        onCreate(db);
    }

    public static long insert(SQLiteDatabase db, Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(item.getClass())) {
                Object value = field.get(item);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value);
                else if (value instanceof Float || value instanceof Double) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else if (value instanceof byte[]) values.put(name, (byte[]) value);
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.insert(item.getClass().getSimpleName(), null, values);
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static String columnType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if ((t.isPrimitive() && t != char.class) || Number.class.isAssignableFrom(t) || t == Boolean.class) return "INTEGER";
        return t == byte[].class ? "BLOB" : "TEXT";
    }
}
