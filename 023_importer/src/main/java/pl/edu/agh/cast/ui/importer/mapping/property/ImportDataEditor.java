package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.editor.StringEditor;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.type.ConfiguratorDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * Defines the editor mechanism for setting the value of <b>import data</b> property
 * of the parsed relationship. Next to the text field it shows a button that opens
 * the configurator dialog.
 */
public class ImportDataEditor extends StringEditor {

	/**
	 * Forcing focus onto the button first moves focus off the text field before the dialog opens.
	 * The dialog's result is ignored.
	 */
	private class ConfiguratorInitializer extends SelectionAdapter {
		@Override
		public void widgetSelected(final SelectionEvent event) {
			configurationButton.forceFocus();
			final Shell shell = configurationButton.getShell();
			new ConfiguratorDialog(shell, propertyConfig, contentProvider).open();
		}
	}

	private Composite container;
	private ImageButton configurationButton;

	protected final PropertyConfig propertyConfig;
	private final TableContentProvider contentProvider;

	public ImportDataEditor(final TableItem tableItem, final PropertyConfig propertyConfig, TableContentProvider contentProvider) {
		super(tableItem);
		this.propertyConfig = propertyConfig;
		this.contentProvider = contentProvider;
	}

	@Override
	protected void createContent(final Composite parent) {
		// The text field is created first so that it sits left of the button in the two-column
		// grid.
		createEditableContent(parent);
		createConfigureButton(parent);
	}

	/*
	 * Creates the standard text field of the string editor, stretched horizontally.
	 */
	protected void createEditableContent(final Composite parent) {
		super.createContent(parent);
		// Only the text field grabs spare width, so the button keeps its preferred size.
		text.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// A column dropped on the text field maps to the property as on the rest of its row,
		// rather than being typed in as plain text.
		DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE);
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetEvent event) {
				event.detail = DND.DROP_COPY;
			}

			@Override
			public void drop(DropTargetEvent event) {
				getProperty().setValue(handleDND(String.format("[%s]", event.data))); //$NON-NLS-1$
			}
		});
	}

	private void createConfigureButton(Composite parent) {
		this.configurationButton = new ImageButton(parent);
		configurationButton.setImage(CommonImages.CONFIG_ICON);
		configurationButton.setToolTipText(Messages.ImportDataEditor_Configure);

		configurationButton.addSelectionListener(new ConfiguratorInitializer());
		GridDataFactory.fillDefaults().applyTo(configurationButton);
	}

	protected Composite getContainer() {
		return this.container;
	}

	protected ImageButton getConfigurationButton() {
		return this.configurationButton;
	}

	protected PropertyConfig getPropertyConfig() {
		return this.propertyConfig;
	}

	protected TableContentProvider getContentProvider() {
		return this.contentProvider;
	}

	@Override
	public void setErrorState(PropStatus status) {
		super.setErrorState(status);
		// The container and button take the status colour too, so the whole cell shows it, not
		// only the text field.
		configurationButton.getParent().setBackground(status.getColor());
		configurationButton.setBackground(status.getColor());
	}
	
	/**
	 * The container exists only after this call. getContainer and getContent return null before
	 * it. Its width is fixed at 100 and its current height is kept.
	 */
	protected Composite resolveContainer(Composite parent) {
		this.container = new Composite(parent, SWT.NONE);
		container.setLayout(createLayout());	
		container.setBackground(parent.getBackground());
		container.setSize(100, container.getSize().y);
		// The table gives focus to this container (the row's editor control): typing belongs in
		// the text field.
		container.addListener(SWT.FocusIn, event -> text.setFocus());
		return container;
	}

	/*
	 * Creates a two-column grid layout without spacing. 
	 */
	protected GridLayout createLayout() {
		// Zero spacing places the button directly against the text field.
		return GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).create();
	}

	protected Control getContent() {
		return this.container;
	}

}
