// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.sql;

/** SELECT of one entity class with an optional condition. */
public class Selector2<T> {
    public final Class<T> type;
    public Condition condition;

    Selector2(Class<T> type) {
        this.type = type;
    }

    public static <T> Selector2<T> from(Class<T> type) {
        return new Selector2<>(type);
    }

    public Selector2<T> where(String column, String op, Object value) {
        condition = condition == null ? Condition.of(column, op, value) : condition.and(column, op, value);
        return this;
    }
}
