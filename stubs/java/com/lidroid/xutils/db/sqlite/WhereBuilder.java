// Replacement of xUtils 2 (not served): one or more "column op value" conditions joined by AND, values as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    final List<String> clauses = new ArrayList<>();
    final List<Object> args = new ArrayList<>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        clauses.add("\"" + columnName + "\" " + op + " ?");
        args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        return this;
    }

    public WhereBuilder and(WhereBuilder other) {
        clauses.add("(" + other.toString() + ")");
        args.addAll(other.args);
        return this;
    }

    @Override
    public String toString() {
        return String.join(" AND ", clauses);
    }
}
