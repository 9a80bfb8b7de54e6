package pl.edu.agh.cast.ui.importer.type;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.factory.IConfiguratorFactory;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

/**
 * A composite containing content of regular value configurator dialog. This is
 * type-specific composite and contains of two sub-composites.
 */
public class CommonConfigComposite extends Composite {

	/**
	 * Hint of preview labels.
	 */
	public static final int PREVIEW_LABELS_WIDHT_HINT = 120;

	private PreviewComposite previewLayer;
	private PropertyConfig propertyConfig;
	private TableContentProvider contentProvider;
	private IConfiguratorFactory configuratorFactory;
	private ConfiguratorDialog configuratorDialog;
	/**
	 * Assigned in createContent, not in the constructors, and null until then.
	 */
	private ConfigurationArea configurationLayer;

	/**
	 * Creates new instance of this composite.
	 * 
	 * @param parent
	 *            parent parent root composite,
	 * @param configDialog
	 *            currently displayed configurator dialog,
	 * @param factory
	 *            factory used for creating specific configurator.
	 */
	CommonConfigComposite(final Composite parent,
			final ConfiguratorDialog configDialog,
			final IConfiguratorFactory factory) {
		super(parent, SWT.NONE);
		this.configuratorDialog = configDialog;
		// Fails at once on a dialog without property config or content provider, so the getters
		// never return null for these.
		this.propertyConfig = Objects.requireNonNull(configDialog
				.getPropertyConfig());
		this.contentProvider = Objects.requireNonNull(configDialog
				.getContentProvider());
		this.configuratorFactory = Objects.requireNonNull(factory);
	}

	/**
	 * Creates new instance of this composite.
	 * 
	 * @param parent
	 *            parent root composite,
	 * @param configDialog
	 *            currently displayed configurator dialog.
	 */
	CommonConfigComposite(final Composite parent,
			final ConfiguratorDialog configDialog) {
		// Leaves configuratorFactory null. The preview then uses the property config's own type,
		// and the configuration area builds no configurator section.
		super(parent, SWT.NONE);
		this.configuratorDialog = configDialog;
		this.propertyConfig = Objects.requireNonNull(configDialog
				.getPropertyConfig());
		this.contentProvider = Objects.requireNonNull(configDialog
				.getContentProvider());
	}

	/**
	 * Returns currently displayed configurator dialog.
	 * 
	 * @return configurator dialog.
	 */
	public final ConfiguratorDialog getConfiguratorDialog() {
		return this.configuratorDialog;
	}

	/**
	 * Returns currently constructed configurator. It has a value only if
	 * {@link IConfiguratorFactory} was used for constructing this
	 * composite. Otherwise method returns null value.
	 * 
	 * @return constructed configurator or null,
	 */
	public final AbstractConfiguratorComposite getConfigurator() {
		// configurationLayer is assigned only in createContent, so this must not be called before
		// it. It yields null when no factory was given, because the area then builds no
		// configurator.
		return this.configurationLayer.getConfigurator();
	}

	/**
	 * Returns currently configured {@link PropertyConfig} object containing all
	 * necessary information about imported column/attribute.
	 * 
	 * @return property config.
	 */
	public final PropertyConfig getPropertyConfig() {
		return this.propertyConfig;
	}

	/**
	 * Returns currently configured {@link TableContentProvider} object
	 * containing all necessary information about file and its structure.
	 * 
	 * @return content provider.
	 */
	public final TableContentProvider getContentProvider() {
		return this.contentProvider;
	}

	/**
	 * Returns currently configured {@link IConfiguratorFactory} used for
	 * creating properly configuration value configuration composite. In case of
	 * using default value configurator it will return null value.
	 * 
	 * @return configurator factory.
	 */
	public final IConfiguratorFactory getConfiguratorFactory() {
		return this.configuratorFactory;
	}

	/**
	 * Returns currently using {@link PreviewComposite} composite. This method
	 * allows getting access to this components in order to change it contents
	 * directly or attach in some listeners.
	 * 
	 * @return preview composite.
	 */
	public final PreviewComposite getPreview() {
		return this.previewLayer;
	}

	/**
	 * Returns the configuration layer.
	 * 
	 * @see ConfigurationArea
	 * @return configuration area.
	 */
	public final ConfigurationArea getConfigurationLayer() {
		return configurationLayer;
	}

	/**
	 * Shows preview layer and disables configuration layer.
	 */
	protected final void showPreview() {
		// The two selection flags are always set opposite to each other, so exactly one layer
		// reports itself as active.
		this.previewLayer.selectionChanged(true);
		this.configurationLayer.getPatternComposite().selectionChanged(false);
		showContent(this.previewLayer);
	}

	/**
	 * Shows configuration layer and disables preview layer.
	 */
	protected final void showConfigurator() {
		this.previewLayer.selectionChanged(false);
		this.configurationLayer.getPatternComposite().selectionChanged(true);
		showContent(this.configurationLayer);
	}

	/**
	 * Performs creation of this composite by executing all necessary methods.
	 * This is the main method building properly composite.
	 */
	final void createContent() {
		// Order matters: showContent casts getLayout() to StackLayout, so the layout must be set
		// first, and both layers must exist before one becomes topControl.
		configureContainer();
		fillWorkspace();
		showContent(this.configurationLayer);
	}

	/**
	 * Activates (show) specific content.
	 * 
	 * @param layerToShow
	 *            layer which will be shown.
	 */
	private void showContent(final Composite layerToShow) {
		// The cast holds only after configureContainer has run. The layout pass is needed because
		// StackLayout shows only topControl, and setting the field alone does not rearrange the
		// children.
		StackLayout layout = (StackLayout) getLayout();
		layout.topControl = layerToShow;
		redraw();
		layout();
		layerToShow.setFocus();
	}

	/**
	 * Builds container for both layers.
	 */
	private void configureContainer() {
		setLayout(new StackLayout());
	}

	/**
	 * Fills container by created composites.
	 */
	private void fillWorkspace() {
		// Both layers are children of this stacked container, and only the one set as topControl
		// is visible at a time.
		previewLayer = createPreview(this);
		configurationLayer = createConfigurationArea(this);
	}

	/**
	 * Creates preview composite and configures it.
	 * 
	 * @param container
	 *            parent container for preview composite.
	 * @return adequate preview composite.
	 */
	private PreviewComposite createPreview(final Composite container) {
		// With a factory, the preview validates against the factory's type rather than the type
		// currently in the property config.
		if (!Objects.equals(this.configuratorFactory, null)) {
			return new PreviewComposite(container, PropertyType
					.forType(this.configuratorFactory.getType()).getValidator());
		}
		return new PreviewComposite(container, this.propertyConfig.getType()
				.getValidator());
	}

	/**
	 * Creates configuration area which has all necessary controls for properly
	 * providing configuration objects.
	 * 
	 * @param parent
	 *            parent for all controls.
	 * @return composite filled with controls.
	 */
	private ConfigurationArea createConfigurationArea(final Composite parent) {
		return new ConfigurationArea(parent, this);
	}

	/**
	 * Checks that current instance of this composite has created configurator
	 * factory.
	 * 
	 * @return true if composite has configurator factory, otherwise false.
	 */
	boolean hasConfiguratorFactory() {
		return !Objects.equals(this.configuratorFactory, null);
	}
}
