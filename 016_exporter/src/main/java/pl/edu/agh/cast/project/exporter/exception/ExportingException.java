/*
 * Unchecked exception that carries an optional message and cause; since it extends
 * RuntimeException, methods throwing it need not declare it, and callers need not catch it.
 */
package pl.edu.agh.cast.project.exporter.exception;

public class ExportingException extends RuntimeException {

    private static final long serialVersionUID = 828121184022218554L;

    public ExportingException() {
        super();
    }

    public ExportingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportingException(String message) {
        super(message);
    }

    public ExportingException(Throwable cause) {
        super(cause);
    }

}
