/*
 * Stand-in for the persistence library's table description (Room's TableInfo), under the shortened
 * names the app's code calls: a_2 a column, b a foreign key, d an index. a(db, table) reads a
 * table's real columns and indexes from SQLite, so the schema check compares with the file.
 */
package android.arch.b.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class a {
    private final String name;
    private final Map<String, a_2> columns;
    private final Set<b> foreignKeys;
    private final Set<d> indices;

    public a(String name, Map<String, a_2> columns, Set<b> foreignKeys, Set<d> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** Reads the table's columns and the indexes made by CREATE INDEX; foreign keys are not read. */
    public static a a(android.arch.b.a.b db, String table) {
        SQLiteDatabase sqlite = db.database;
        Map<String, a_2> columns = new HashMap<>();
        try (Cursor cursor = sqlite.rawQuery("SELECT name, type, `notnull`, pk FROM pragma_table_info(?)", new String[] {table})) {
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(0), new a_2(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0, cursor.getInt(3)));
            }
        }
        Set<d> indices = new HashSet<>();
        try (Cursor cursor = sqlite.rawQuery("SELECT name, `unique` FROM pragma_index_list(?) WHERE origin = 'c'", new String[] {table})) {
            while (cursor.moveToNext()) {
                List<String> indexColumns = new ArrayList<>();
                try (Cursor info = sqlite.rawQuery("SELECT name FROM pragma_index_info(?) ORDER BY seqno", new String[] {cursor.getString(0)})) {
                    while (info.moveToNext()) {
                        indexColumns.add(info.getString(0));
                    }
                }
                indices.add(new d(cursor.getString(0), cursor.getInt(1) != 0, indexColumns));
            }
        }
        return new a(table, columns, new HashSet<>(), indices);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof a)) {
            return false;
        }
        a other = (a) o;
        return name.equals(other.name) && columns.equals(other.columns)
                && foreignKeys.equals(other.foreignKeys) && indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys, indices);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    /** A column: its name, declared type, NOT NULL, and position in the primary key (0 if none). */
    public static class a_2 {
        private final String name;
        private final String type;
        private final boolean notNull;
        private final int primaryKeyPosition;

        public a_2(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a_2)) {
                return false;
            }
            a_2 other = (a_2) o;
            return name.equals(other.name) && type.equalsIgnoreCase(other.type)
                    && notNull == other.notNull && primaryKeyPosition == other.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, notNull, primaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull + ", primaryKeyPosition=" + primaryKeyPosition + "}";
        }
    }

    /** A foreign key; none of the app's tables declares one. */
    public static class b {
    }

    /** An index: its name, whether it is unique, and its columns in order. */
    public static class d {
        private final String name;
        private final boolean unique;
        private final List<String> columns;

        public d(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof d)) {
                return false;
            }
            d other = (d) o;
            return name.equals(other.name) && unique == other.unique && columns.equals(other.columns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}
