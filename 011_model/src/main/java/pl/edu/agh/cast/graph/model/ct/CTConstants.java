/*
 * Holds the shared category identifier; the class cannot be instantiated.
 */
package pl.edu.agh.cast.graph.model.ct;

public final class CTConstants {

    public static final String CT_GENERIC_CATEGORY = "generic";

    private CTConstants() {
        // private constructor
    }

}
