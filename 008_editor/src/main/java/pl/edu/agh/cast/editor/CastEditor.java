package pl.edu.agh.cast.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.ICancelledDataSet;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.query.filter.ISelector;
import pl.edu.agh.cast.editor.input.IDataSetEditorInput;
import pl.edu.agh.cast.editor.search.IEditorSearchStrategy;

/**
 * Abstract superclass for each editor in this application. Each editor is
 * associated with a particular {@link IDataSet} within Content Provider.
 * <p>
 * Each {@link IEditorInput} implements the {@link IDataSetEditorInput}
 * interface, which ensures that the associated data set can be properly
 * obtained by this Editor.
 * <p>
 * Each editor can have its own search strategy, which must implement the
 * {@link IEditorSearchStrategy} interface, to provide editor-specific search
 * capabilities.
 * 
 * @see IDataSet
 * @see PresentationElement
 * @see IEditorSearchStrategy
 * @see IDataSetEditorInput
 * @see IEditorSelectionProvider
 * 
 * @param <M>
 *            {@link IDataSet}'es type
 */
public abstract class CastEditor<M extends IDataSet<? extends IElement>>
		extends EditorPart implements ISelectionListener,
		PropertyChangeListener {

	private static final String NULL_INPUT_MESSAGE = "Editor's input cannot be null.";

	private static final String NULL_DATA_SET_MESSAGE = "Cannot obtain data set from input: %s";

	private IEditorSearchStrategy searchStrategy;

	private M model;

	private boolean cancelled;
	
	/**
	 * @return if the dataset opened in this editor is in Cancelled mode
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IllegalStateException
	 *             if obtaining established data set is not possible. This
	 *             condition usually indicates that the input ceased to be
	 *             valid, i.e. a data set has been deleted from the CP in the
	 *             meantime.
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// Reset before the input is set, so a reused instance never keeps the flag from a previous
		// data set; doSetInput sets it again from the new data set.
		cancelled = false;
		// When the data set cannot be obtained, the IllegalStateException is swallowed. The model
		// then stays null and the part input stays unset, because doSetInput throws before
		// super.setInput runs.
		try {
			setSite(site);
			setInput(input);
		} catch (IllegalStateException ignored) {
			// if obtaining data set is not possible ignore this exception
		} catch (Throwable t) {
			// Any other failure, including the IllegalArgumentException for a null input, is
			// reported as a PartInitException.
			throw new PartInitException("Cannot initialize editor", t);
		}
	}

	public M getModel() {
		return model;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #createSearchStrategy()
	 */
	public IEditorSearchStrategy getSearchStrategy() {
		// Created lazily on first use. If createSearchStrategy returns null, it is called again on
		// every later call.
		if (searchStrategy == null)
			searchStrategy = createSearchStrategy();
		return searchStrategy;
	}

    public void navigateToElement(IPresentationElement<? extends IElement> element) {
	    
	}

    public void selectElements(Collection<? extends IPresentationElement<? extends IElement>> elements) {
        
    }

    public Collection<? extends IElement> getSelection() {
        return Collections.emptySet();
    }

    public List<? extends IPresentationElement<? extends IElement>> find(ISelector<String> selector) {
        return Collections.emptyList();
    }
	
	/**
	 * This implementation ignores data set properties other then name
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only name changes are handled. getModel() is not null here because this listener is
		// registered only through hookModel on an assigned model.
		if (evt.getPropertyName().equals("AbstractDataSet.Name")) {
			String name = getModel().getName();
			setPartName(name);
			setTitleToolTip(name);
		}
	}

	/**
	 * This implementation unhooks this editor from model's property changes.
	 */
	@Override
	public void dispose() {
		// The model can be null when init swallowed the failure to load the data set.
		if (getModel() != null) {
			unhookModel(getModel());
		}
		super.dispose();
	}

	/**
	 * Creates an {@link IEditorSearchStrategy} for this editor. Default
	 * implementation returns null, which indicates that the {@link Type} of
	 * this editor does not support search feature.
	 * 
	 * @return editor's search strategy
	 */
	protected IEditorSearchStrategy createSearchStrategy() {
		return null;
	}

	// ----------- INPUT MANAGEMENT ------------//
	/**
	 * @throws IllegalArgumentException
	 *             if the provided input is null
	 * @throws IllegalStateException
	 *             if obtaining the associated {@link IDataSet} is not possible
	 */
	@Override
	protected void setInput(IEditorInput input) {
		// The model is resolved first, so a failing input never reaches the part and no listener
		// sees an input without a model.
		doSetInput(input);
		super.setInput(input);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the provided input is null
	 * @throws IllegalStateException
	 *             if obtaining the associated {@link IDataSet} is not possible
	 */
	@Override
	protected void setInputWithNotify(IEditorInput input) {
		doSetInput(input);
		super.setInputWithNotify(input);
	}

	/**
	 * Performs input change actions with null and exception checks.
	 * 
	 * @throws IllegalArgumentException
	 *             if the provided input is null
	 * @throws IllegalStateException
	 *             if obtaining the associated {@link IDataSet} is not
	 *             possible
	 */
	private void doSetInput(IEditorInput input) {
		if (input == null)
			throw new IllegalArgumentException(NULL_INPUT_MESSAGE);

		M dataSet = getDataSetFromInput(input);

		if (dataSet != null) {
			// setModel unhooks the previous model first, so the editor listens to exactly one data
			// set.
			setModel(dataSet);
			// The initial title comes from the input; later renames arrive through propertyChange.
			setPartName(input.getName());
			// Recomputed on every input change, so switching inputs can move the editor into or
			// out of cancelled mode.
			cancelled = (dataSet instanceof ICancelledDataSet);
		} else {
			throw new IllegalStateException(String.format(
					NULL_DATA_SET_MESSAGE, input));
		}
	}

	// ---------- UTILITY METHODS -------------//
	/**
	 * Obtains {@link IDataSet} associated with this editor from the specified
	 * input. It is assumed, that the input will be a type of
	 * {@link IDataSetEditorInput}. This implementation invokes the
	 * {@link IDataSetEditorInput#loadDataSet()} method.
	 * 
	 * @param editorInput
	 *            to load data set from within this method
	 * @return data set from input, or null if the input is not an
	 *         {@link IDataSetEditorInput}
	 */
	protected M getDataSetFromInput(IEditorInput editorInput) {
		// Inputs of any other type yield null, which doSetInput turns into an
		// IllegalStateException.
		M dataSet = null;
		if (editorInput instanceof IDataSetEditorInput) {
			@SuppressWarnings("unchecked")
			IDataSetEditorInput<M> dataSetEditorInput = (IDataSetEditorInput<M>) editorInput;
			dataSet = dataSetEditorInput.loadDataSet();
		}
		return dataSet;
	}

	/**
	 * The model must not be null, because hookModel calls a method on it.
	 */
	protected void setModel(M model) {
		if (getModel() != null) {
			unhookModel(getModel());
		}
		// Assign the member variable before calling hookModel.
		// Otherwise, the getModel() in hookModel would return a stale model
		// making hook/unhook impossible
		this.model = model;
		hookModel(getModel());
	}

	protected void unhookModel(M modelToUnhook) {
		modelToUnhook.removePropertyChangeListener(this);
	}

	protected void hookModel(M modelToHook) {
		modelToHook.addPropertyChangeListener(this);
	}

}
