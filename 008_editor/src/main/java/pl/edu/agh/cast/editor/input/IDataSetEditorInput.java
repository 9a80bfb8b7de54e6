package pl.edu.agh.cast.editor.input;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Interface for editor's inputs that provides access to a data set held by the input.
 */
public interface IDataSetEditorInput<M extends IDataSet<? extends IElement>> extends
        IParametrizedEditorInput {

    /**
     * Returns data set for this input. In general it will read (and parse) data set from files or
     * create a new one. Thus the method may take a significant time to execute. If data set has
     * been loaded during this editor work session this data set will be returned. In other case it
     * needs to load data set from dataset files.
     * 
     * @return data set
     */
    M loadDataSet();
}
