/*
 * Unchecked exception, so callers need not declare or catch it; each of its four constructors
 * hands its message and cause straight to RuntimeException.
 */
package pl.edu.agh.cast.data.model.property.annotation;

/**
 * 
 * This exception is thrown when invalid property annotation is detected.
 * 
 */
public class PropertyAnnotationException extends RuntimeException {

    private static final long serialVersionUID = -5132704648443717613L;

    /**
     * With no message or cause, getMessage returns null.
     */
    public PropertyAnnotationException() {
        super();
    }

    public PropertyAnnotationException(String message) {
        super(message);
    }

    public PropertyAnnotationException(Throwable t) {
        super(t);
    }

    public PropertyAnnotationException(String message, Throwable t) {
        super(message, t);
    }
}
