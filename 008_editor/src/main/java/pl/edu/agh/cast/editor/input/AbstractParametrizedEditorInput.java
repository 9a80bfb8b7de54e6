/*
 * Editor input base class that looks up named parameters in a map supplied at construction.
 */
package pl.edu.agh.cast.editor.input;

import java.util.Collections;
import java.util.Map;

public abstract class AbstractParametrizedEditorInput implements IParametrizedEditorInput {

    private Map<String, Object> paremeters = Collections.emptyMap();

    public AbstractParametrizedEditorInput(Map<String, Object> paremeters) {
        // A null map keeps the empty default, so every lookup returns null.
        if (paremeters != null) {
            this.paremeters = paremeters;
        }
    }

    @Override
    public Object getParameter(String key) {
        return paremeters.get(key);
    }
}
