/*
 * Lays out one row per input parameter of an operator specification inside a scrollable area: a
 * name label, a tick image and an InputParametersViewer that holds the data sets assigned to that
 * parameter. Two maps keyed by the same viewers tie each viewer to its parameter and to its tick
 * label. When a viewer reports a change, the composite first refreshes the ticks, then rebuilds
 * the merged list of chosen descriptors and fires INPUT_CHANGED to its own listeners. Descriptors
 * can also come in from outside through addDataSetDescriptorSomewhere, which places each one only
 * where its target is unambiguous.
 */
package pl.edu.agh.cast.ui.operator.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.OperatorUtil;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.data.operator.Quantity;
import pl.edu.agh.cast.util.Images;

/**
 * Composite containing specifications of input data for a certain operator.
 *
 */
public class InputParametersComposite extends ScrolledComposite implements
		IPropertyChangeProvider, PropertyChangeListener {

	/**
	 * Property name fired after the chosen descriptors are rebuilt; listeners compare the event
	 * name against this constant.
	 */
	public final static String INPUT_CHANGED = "InputParameterContainersComposite.Input"; //$NON-NLS-1$

	private OperatorSpecification operatorSpecification;
	/**
	 * Holds every viewer created in initGUI; viewersToImagesMap has the same keys, so the methods
	 * below iterate either key set.
	 */
	private Map<InputParametersViewer, AbstractParameter> viewersToParametersMap;
	private Map<InputParametersViewer, Label> viewersToImagesMap;
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);
	/**
	 * Replaced by a fresh list on every viewer change, so lists handed out earlier are not
	 * altered; null until the first change.
	 */
	private List<DataSetDescriptor> chosenDescriptors;
	private Composite mainComposite;

	/**
	 * Constructs new composite.
	 * 
	 * @param parent
	 *            parent composite
	 * @param style
	 *            style
	 * @param operatorSpecification
	 *            specification corresponding to some operator; composite
	 *            contains ui elements corresponding to operator specification
	 *            (although it doesn't register any factory with required
	 *            operator).
	 */
	public InputParametersComposite(Composite parent, int style,
			OperatorSpecification operatorSpecification) {
		// Scroll bars and a border are added to whatever style the caller passes.
		super(parent, style | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		this.operatorSpecification = operatorSpecification;
		viewersToParametersMap = new HashMap<InputParametersViewer, AbstractParameter>();
		viewersToImagesMap = new HashMap<InputParametersViewer, Label>();
		initGUI();
	}

	private void initGUI() {
		mainComposite = new Composite(this, SWT.NONE);
		// Two columns: the name label and the tick image share a row, and each viewer spans both
		// columns on the row below.
		GridLayout mainLayout = new GridLayout(2, false);
		mainComposite.setLayout(mainLayout);

		GridDataFactory labelDataFactory = GridDataFactory
				.createFrom(new GridData(SWT.LEFT, SWT.DEFAULT, false,
						false));
		GridDataFactory imageDataFactory = GridDataFactory
				.createFrom(new GridData(SWT.RIGHT, SWT.DEFAULT, true, false));
		GridData referenceViewerLData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		referenceViewerLData.horizontalSpan = 2;
		GridDataFactory viewerDataFactory = GridDataFactory
				.createFrom(referenceViewerLData);

		for (AbstractParameter parameter : operatorSpecification
				.getInputParameters()) {
			Label parameterLabel = new Label(mainComposite, SWT.NONE);
			parameterLabel.setLayoutData(labelDataFactory.create());
			StringBuilder sb = new StringBuilder();
			// When the parameter has no name, the label falls back to the metadata name of its
			// type, so an unnamed parameter shows that type name followed by a colon.
			if (parameter.getName() != null) {
				sb.append(parameter.getName());
			} else {
				sb.append(MetadataUtil.getMetadata(parameter.getType())
						.getName());
			}
			sb.append(":"); //$NON-NLS-1$
			parameterLabel.setText(sb.toString());
			if (parameter.getDescription() != null) {
				parameterLabel.setToolTipText(parameter.getDescription());
			}

			Label imageLabel = new Label(mainComposite, SWT.NONE);
			imageLabel.setLayoutData(imageDataFactory.create());
			// This tick is provisional; refreshImages at the end of initGUI replaces it according
			// to each parameter's minimum count.
			imageLabel.setImage(Images.getInstance().get("tick.gif")); //$NON-NLS-1$

			InputParametersViewer viewer = new InputParametersViewer(
					mainComposite, SWT.NONE, parameter);
			GridData viewerLData = viewerDataFactory.create();
            if(parameter instanceof Parameter) {
                viewerLData.heightHint = 25;
            } else {
                viewerLData.heightHint = 80;
            }
			viewer.setLayoutData(viewerLData);
			// The composite listens to each viewer; its propertyChange turns viewer events into
			// refreshed ticks and an INPUT_CHANGED event.
			viewer.addPropertyChangeListener(this);

			viewersToParametersMap.put(viewer, parameter);
			viewersToImagesMap.put(viewer, imageLabel);
		}

		setContent(mainComposite);
		// The minimum size is computed once, after all rows exist; with expansion enabled the
		// content fills the visible area, and scroll bars appear only when that area is smaller
		// than this size.
		setMinSize(mainComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setExpandVertical(true);
		setExpandHorizontal(true);

		refreshImages();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	/**
	 * Update chosen DataSetDescriptors and fire PropertyChangeEvent.
	 */
	private void chosenDescriptorsChanged() {
		// A set merges the viewers' descriptors, so a data set assigned to two parameters appears
		// only once; the list order follows the set, not the parameter order.
		Set<DataSetDescriptor> descriptors = new HashSet<DataSetDescriptor>();
		for (InputParametersViewer viewer : viewersToParametersMap.keySet()) {
			descriptors.addAll(viewer.getDescriptors());
		}
		chosenDescriptors = new ArrayList<DataSetDescriptor>(descriptors);
		pcpHelper.firePropertyChange(INPUT_CHANGED, null, chosenDescriptors);
	}

	/**
	 * Mark (with a tick) required inputs that are already filled.
	 */
	private void refreshImages() {
		for (InputParametersViewer viewer : viewersToImagesMap.keySet()) {
			Quantity quantity = OperatorUtil
					.getQuantity(viewersToParametersMap.get(viewer));
			Label imageLabel = viewersToImagesMap.get(viewer);
			String imageId;
			// Only required parameters get a tick: with a minimum count of 2, one descriptor shows
			// none and two show the tick; a parameter with a minimum of 0 never shows one.
			if (quantity.getMinCount() > 0
					&& viewer.getDescriptors().size() >= quantity.getMinCount()) {
				imageId = "tick.gif"; //$NON-NLS-1$
			} else {
				imageId = null;
			}
			imageLabel.setImage(Images.getInstance().get(imageId));
		}
	}

	/**
	 * Add the provided DataSetDescriptor to the inputs, if there is exactly one
	 * entry that the descriptor could be put to.
	 * 
	 * @param newDescriptor
	 */
	public void addDataSetDescriptorSomewhere(DataSetDescriptor newDescriptor) {
		// Scans all viewers: if none accepts, the descriptor is not placed; a second accepting
		// viewer returns at once; only a single match receives the descriptor.
		InputParametersViewer foundViewer = null;
		for (InputParametersViewer viewer : viewersToImagesMap.keySet()) {
			if (viewer.canAdd(newDescriptor)) {
				if (foundViewer == null) {
					foundViewer = viewer;
				} else {
					return; // there is more than one entry
				}
			}
		}
		if (foundViewer != null) {
			foundViewer.add(newDescriptor);
		}
	}

	/**
	 * @return the chosenDescriptors
	 */
	public List<DataSetDescriptor> getChosenDescriptors() {
		return chosenDescriptors;
	}

	/**
	 * Clear all underlying InputParametersViewers.
	 */
	public void clearDescriptors() {
		for (InputParametersViewer viewer : viewersToParametersMap.keySet()) {
			// Fires no event itself; ticks and chosen descriptors update only if the viewers
			// report that they were cleared.
			viewer.clearViewer();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to the viewers' input event name, and refreshes the ticks before notifying
		// listeners.
		if ("InputParameterViewerComposite.Input" //$NON-NLS-1$
				.equals(evt.getPropertyName())) {
			refreshImages();
			chosenDescriptorsChanged();
		}
	}
}
