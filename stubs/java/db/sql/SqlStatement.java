// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.sql;

import java.util.ArrayList;
import java.util.List;

/** SQL text with its ? arguments in order. */
public class SqlStatement {
    public String sql;
    public List<Object> args = new ArrayList<>();

    public SqlStatement() {
    }

    public SqlStatement(String sql) {
        this.sql = sql;
    }

    public void addArg(Object arg) {
        args.add(arg);
    }
}
