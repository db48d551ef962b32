// Replacement of xUtils 2 (not served): the rows of one entity type that DbUtils.findAll reads.
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder other) {
        if (where == null) {
            where = new WhereBuilder();
        }
        where.and(other);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE text ("" when there is none); its values go into args. */
    public String getWhere(List<Object> args) {
        if (where == null || where.clauses.isEmpty()) {
            return "";
        }
        args.addAll(where.args);
        return " WHERE " + where;
    }
}
