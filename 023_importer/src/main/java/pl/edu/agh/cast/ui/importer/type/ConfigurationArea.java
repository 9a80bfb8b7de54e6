/*
 * Builds the configuration layer that CommonConfigComposite stacks beside its preview: a pattern
 * section with a collapsible splitter panel, an optional configurator section with auto-configure
 * and clear buttons, and a preview-info section. The owning composite supplies the property
 * config, content provider, preview and configurator factory. The configurator section is built
 * only when that factory exists. The splitter composite reports changes to the pattern
 * configurator through a property change listener, and whichever advanced panel is on top decides
 * whether auto-validation receives a splitter or null.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.common.widget.HeaderLabel;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.PatternValueConfigurator;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

final class ConfigurationArea extends Composite {

	/**
	 * Owning composite, read during construction for its property config, factory and preview, so
	 * its constructor must have set those fields before this area is built.
	 */
	private final CommonConfigComposite configComposite;

	private PatternValueConfigurator patternComposite;
	private SplitValueComposite splitterComposite;
	private AbstractConfiguratorComposite configurator;
	private PreviewInfo previewInfo;

	/**
	 * Holds the auto-configure and clear buttons; stays null when there is no configurator
	 * factory, which setConfigurationControlEnabled checks for.
	 */
	private ToolBar confControlBar;

	private Composite advancedHiddenComposite;

	/**
	 * Its topControl also records whether the splitter is in use; getSplitter and the initial
	 * setup in createAdvancedView both rely on it.
	 */
	private StackLayout aCLayout;

	ConfigurationArea(Composite parent, CommonConfigComposite configComposite) {
		super(parent, SWT.NONE);
		this.configComposite = configComposite;
		initGUI();
	}

	/**
	 * Call order sets the vertical order of the sections in this single-column grid.
	 */
	private void initGUI() {
		GridLayoutFactory.fillDefaults().applyTo(this);
		createPatternSplitterSection(this);
		tryCreateConfiguratorArea(this);
		createSettingsVerificationComposite(this);
	}

	private void createPatternSplitterSection(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		GridLayoutFactory.fillDefaults().applyTo(container);

		// Pattern
		final HeaderLabel header = new HeaderLabel(container,
				Messages.CommonValueConfigurator_SelectColumnFile);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(header);

		this.patternComposite = new PatternValueConfigurator(container,
				this.configComposite, this.configComposite.getPropertyConfig()
						.getSplitter());
		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(this.patternComposite);

		// Splitter pattern
		createAdvancedView(container);
		// Adds an empty label to this area, not to the container, leaving a blank spacer row under
		// the pattern section.
		createMargin(this, 1);
	}

	private void createAdvancedView(Composite parent) {
		final Composite advancedContainer = new Composite(parent, SWT.NONE);
		// The negative vertical indent pulls the advanced row 4 pixels up, closer to the pattern
		// configurator.
		GridDataFactory.fillDefaults().grab(true, false).indent(0, -4)
				.applyTo(advancedContainer);

		this.aCLayout = new StackLayout();
		advancedContainer.setLayout(aCLayout);

		advancedHiddenComposite = new Composite(advancedContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(advancedHiddenComposite);

		final Composite advancedShownComposite = new Composite(
				advancedContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2)
				.applyTo(advancedShownComposite);

		final Link advancedLink = new Link(advancedHiddenComposite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).indent(0, 2).applyTo(advancedLink);
		advancedLink.setText(resolveLinkText(Messages.ConfigurationArea_ShowAdvanced));
		advancedLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fires a splitter-changed event before the splitter panel becomes visible, so
				// listeners such as the pattern configurator learn of the splitter again.
				ConfigurationArea.this.splitterComposite.fireSplitterChangedEvent();
				aCLayout.topControl = advancedShownComposite;
				advancedContainer.layout();
			}
		});

		this.splitterComposite = new SplitValueComposite(
				advancedShownComposite, this.configComposite
						.getPropertyConfig().getSplitter());
		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(this.splitterComposite);
		// Needs patternComposite to exist already, which is why createAdvancedView runs only after
		// it is built in createPatternSplitterSection.
		this.splitterComposite
				.addPropertyChangeListener(this.patternComposite);

		final Link hideAdvancedLink = new Link(advancedShownComposite, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 2).applyTo(hideAdvancedLink);
		hideAdvancedLink.setText(resolveLinkText(Messages.ConfigurationArea_HideAdvanced));
		hideAdvancedLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fires the event with null so listeners drop the splitter, matching getSplitter
				// returning null while the hidden panel is on top.
				ConfigurationArea.this.splitterComposite
						.fireSplitterChangedEvent(null);
				aCLayout.topControl = advancedHiddenComposite;
				advancedContainer.layout();
			}
		});

		// The initial panel follows the saved config: with no splitter only the show link appears,
		// otherwise the splitter controls are shown.
		aCLayout.topControl = Objects.equals(configComposite.getPropertyConfig()
				.getSplitter(), null) ? advancedHiddenComposite : advancedShownComposite;
	}
	
	private String resolveLinkText(String textToShow) {
		// SWT Link only makes text inside anchor tags clickable; for example, a message text
		// becomes that same text wrapped in an A element.
		return "<A>" + textToShow + "</A>";
	}

	private void tryCreateConfiguratorArea(final Composite parent) {
		// Without a factory, no header, toolbar, configurator or margin is created, and
		// configurator and confControlBar stay null.
		if (!this.configComposite.hasConfiguratorFactory()) {
			return;
		}
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
		GridLayoutFactory.fillDefaults()
				.spacing(2, LayoutConstants.getSpacing().y).numColumns(2)
				.applyTo(container);

		final HeaderLabel header = new HeaderLabel(container, "");
		GridDataFactory.fillDefaults().grab(true, false).applyTo(header);

		confControlBar = new ToolBar(container, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL)
				.grab(false, false).applyTo(confControlBar);

		final ToolItem autoConfButton = new ToolItem(confControlBar, SWT.PUSH);
		autoConfButton.setImage(ImporterImages.LOADING);
		autoConfButton
				.setToolTipText(Messages.ConfigurationArea_Autoconfigure);
		autoConfButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// With a blank pattern there is nothing to validate, so the click is ignored and
				// the toolbar stays enabled.
				if (StringUtils.isBlank(patternComposite.getPattern())) {
					return;
				}
				// Disables the toolbar while auto-validation runs so further clicks cannot start
				// another run; within this class only setConfigurationControlEnabled turns it back
				// on.
				confControlBar.setEnabled(false);
				configComposite.getPreview().triggerAutoValidation(
						configComposite.getContentProvider(),
						patternComposite.getPattern(), getSplitter(),
						configComposite.getPropertyConfig().getType());
			}
		});

		final ToolItem clearButton = new ToolItem(confControlBar, SWT.PUSH);
		clearButton.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(org.eclipse.ui.ISharedImages.IMG_ELCL_REMOVEALL));
		clearButton.setToolTipText(Messages.ConfigurationArea_ClearSettings);
		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				configurator.reset();
			}
		});

		// The configurator gets the validator from the property config's validation report and the
		// property type, then spans both grid columns below the header and toolbar.
		this.configurator = configComposite.getConfiguratorFactory().create(
				container,
				configComposite.getPropertyConfig().getValidationReport()
						.getValidator(),
				configComposite.getPropertyConfig().getType());
		GridDataFactory.fillDefaults().span(2, 1).indent(0, -4)
				.grab(true, true).applyTo(configurator);

		// The header starts with an empty title because its text comes from the configurator,
		// which must be created after the header to keep the grid order.
		header.setTitle(configurator.getHeader());
		createMargin(this, 2);
	}

	void setConfigurationControlEnabled(boolean status) {
		// The null check covers the case with no factory; the disposed check avoids touching the
		// toolbar after its widget has been disposed.
		if (!Objects.equals(confControlBar, null)
				&& !confControlBar.isDisposed()) {
			confControlBar.setEnabled(status);
		}
	}

	private void createMargin(Composite parent, int colSpan) {
		final Label separator = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(colSpan, 1).applyTo(separator);
	}

	private void createSettingsVerificationComposite(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		GridLayoutFactory.fillDefaults().applyTo(container);

		// Header
		final HeaderLabel header = new HeaderLabel(container,
				Messages.ConfigurationArea_PreviewHeader);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(header);

		// Preview info
		this.previewInfo = new PreviewInfo(container, this.configComposite);
		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(this.previewInfo);
	}

	private IValueSplitter getSplitter() {
		// The splitter counts only while the advanced panel is shown; for example, after the hide
		// link is clicked this returns null even though splitterComposite still holds a splitter.
		return aCLayout.topControl == advancedHiddenComposite ? null
				: splitterComposite.getSplitter();
	}

	public final PreviewInfo getPreviewInfo() {
		return this.previewInfo;
	}

	public final PatternValueConfigurator getPatternComposite() {
		return this.patternComposite;
	}

	public final SplitValueComposite getSplitterComposite() {
		return this.splitterComposite;
	}

	public final AbstractConfiguratorComposite getConfigurator() {
		return configurator;
	}
}
