// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.exception;

public class DbOperationException extends RuntimeException {
    public DbOperationException(Throwable cause) {
        super(cause);
    }
}
