// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

public class ColumnValue {
    public String name;
    public Object value;

    public ColumnValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
