// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.sql;

import java.util.ArrayList;
import java.util.List;

/** WHERE clauses joined by AND; toString gives "col op ?" text and args the values. */
public class Condition {
    public List<String> clauses = new ArrayList<>();
    public List<Object> args = new ArrayList<>();

    public static Condition of(String column, String op, Object value) {
        return new Condition().and(column, op, value);
    }

    public Condition and(String column, String op, Object value) {
        clauses.add(column + " " + ("==".equals(op) ? "=" : op) + " ?");
        args.add(value);
        return this;
    }

    @Override
    public String toString() {
        return String.join(" AND ", clauses);
    }
}
