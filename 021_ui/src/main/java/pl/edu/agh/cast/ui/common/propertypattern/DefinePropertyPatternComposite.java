/*
 * Builds a panel where the user writes a property pattern as free text, inserting property names
 * as bracketed tokens by double-clicking or dragging them from a table. Every edit of the pattern
 * text runs one path: the translator gets the new pattern, the table is re-scanned to bold the
 * names found in brackets, and the preview is rebuilt. A paginator picks which sample object the
 * preview renders. Each edit also fires a CUSTOM_PROPERTIES_TEXT_CHANGE event to registered
 * listeners, carrying the full text.
 */
package pl.edu.agh.cast.ui.common.propertypattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.ui.common.propertypattern.translator.PropertyPatternTranslator;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.common.widget.Paginator;

/**
 * A component which allows user to create pattern on basis of selected model
 * properties. User can choose properties by dragging them from table onto
 * dedicated field or by double-click. Once a new property is added to pattern,
 * it is visually marked in the properties table.
 * 
 * User can also see preview of the pattern applied to example objects.
 * 
 */
public class DefinePropertyPatternComposite extends Composite implements
		IPropertyChangeProvider, PropertyChangeListener {

	/**
	 * Property name of the event fired on every pattern edit; the new value is the whole pattern
	 * text.
	 */
	public static final String CUSTOM_PROPERTIES_TEXT_CHANGE = "DefinePropertyPatternComposite.CustomPropertiesTextChanged";

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	/**
	 * Display names in the order of chosenProperties; table rows are added in the same order, so
	 * an index here is also a row index in propList.
	 */
	private final List<String> propertyNames;
	private final String defaultPattern;
	private final PropertyPatternTranslator translator;
	private final List<IPropertyContainer> sampleObjects;
	private IPropertyContainer chosenExample;

	/**
	 * Composite GUI elements
	 */
	private Table propList;
	private Text customPropertiesText, previewPropertiesText;
	private Font boldFont;
	private Font regularFont;
	private Paginator exampleButtons;

	public DefinePropertyPatternComposite(Composite parent,
			List<MetaProperty> chosenProperties,
			List<IPropertyContainer> sampleObjects, String defaultPattern) {
		super(parent, SWT.NONE);
		this.translator = new PropertyPatternTranslator(chosenProperties);
		translator.setPattern(defaultPattern);
		this.sampleObjects = sampleObjects;
		// Requires at least one sample object; the first one is previewed until the paginator
		// selects another.
		this.chosenExample = sampleObjects.get(0);
		this.defaultPattern = defaultPattern;

		propertyNames = new ArrayList<String>();
		for (MetaProperty mp : chosenProperties) {
			propertyNames.add(mp.getDisplayName());
		}
		initGUI();
	}

	/**
	 * Builds GUI
	 */
	public void initGUI() {
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 15;
		layout.horizontalSpacing = 15;
		setLayout(layout);

		Label actionTextLabel = new Label(this, SWT.NONE);
		GridData actionTextLData = new GridData();
		actionTextLData.verticalAlignment = SWT.LEFT;
		actionTextLData.horizontalSpan = 2;
		actionTextLabel.setLayoutData(actionTextLData);
		actionTextLabel.setText(Messages.DefinePropertyPatternComposite_Choose);

		propList = new Table(this, SWT.BORDER | SWT.V_SCROLL);

		GridData propListLData = new GridData();
		propListLData.verticalAlignment = SWT.LEFT;
		propListLData.verticalSpan = 4;
		propListLData.heightHint = 170;
		propListLData.widthHint = 130;

		propList.setLayoutData(propListLData);

		// The table's own font serves as the unmarked style, and a bold copy of its first FontData
		// marks used properties.
		regularFont = propList.getFont();
		FontData[] fd = regularFont.getFontData();
		fd[0].setStyle(SWT.BOLD);
		boldFont = new Font(Display.getCurrent(), fd[0]);

		propList.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Acts only on the left mouse button, and only when a row is selected.
				if (e.button == 1) {
					int index = ((Table) e.getSource()).getSelectionIndex();
					if (index == -1) {
						return;
					}
					addNewItemToPattern(propList.getItem(index).getText());
					markAsSelected(propList.getItem(index));
				}

			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}

		});

		// Dragging a row exports its display name as plain text, which the pattern field accepts
		// below.
		DragSource source = new DragSource(propList, DND.DROP_COPY);
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		source.setTransfer(types);

		source.addDragListener(new DragSourceAdapter() {

			@Override
			public void dragSetData(DragSourceEvent event) {
				DragSource ds = (DragSource) event.widget;
				Table table = (Table) ds.getControl();
				// Reads the selected row.
				TableItem selection = table.getItem(table.getSelectionIndex());
				event.data = selection.getText();
			}

		});

		for (String prop : propertyNames) {
			TableItem ti = new TableItem(propList, SWT.NONE);
			ti.setText(prop);
		}

		customPropertiesText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData customPropertiesTextLData = new GridData();
		customPropertiesTextLData.heightHint = 50;
		customPropertiesTextLData.widthHint = 290;
		customPropertiesText.setLayoutData(customPropertiesTextLData);
		customPropertiesText.setEnabled(true);
		// Order matters: the translator must hold the new pattern before generatePreview asks it
		// to translate.
		customPropertiesText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				String content = ((Text) e.getSource()).getText();
				translator.setPattern(content);
				parseContent(content);
				generatePreview(content);

			}

		});

		DropTarget target = new DropTarget(customPropertiesText,
				DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {

			@Override
			public void dragEnter(DropTargetEvent event) {
				// A plain drag with no modifier is turned into a copy if the source allows
				// copying, otherwise it is refused.
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY
							: DND.DROP_NONE;
				}
				int n = event.dataTypes.length;
				// If several offered types are text, the last one found wins.
				for (int i = 0; i < n; i++) {
					if (TextTransfer.getInstance().isSupportedType(
							event.dataTypes[i])) {
						event.currentDataType = event.dataTypes[i];
					}
				}
			}

			@Override
			public void dragOver(DropTargetEvent event) {
				event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
			}

			@Override
			public void drop(DropTargetEvent event) {
				String data = (String) event.data;
				// The drop only appends the token; the resulting text change re-runs parseContent,
				// which bolds the property.
				addNewItemToPattern(data);

			}

		});

		Label l = new Label(this, SWT.NONE);
		l.setText(Messages.DefinePropertyPatternComposite_Preview);
		l.setLayoutData(new GridData());

		previewPropertiesText = new Text(this, SWT.MULTI | SWT.WRAP
				| SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		// Reuses the pattern field's layout data, giving the preview the same 290 by 50 size
		// hints.
		previewPropertiesText.setLayoutData(customPropertiesTextLData);

		exampleButtons = new Paginator(this, SWT.NONE);
		GridData exampleButtonsLData = new GridData();
		exampleButtonsLData.horizontalAlignment = SWT.CENTER;
		exampleButtons.setLayoutData(exampleButtonsLData);
		// One page for each sample object, so a page index is a valid index into sampleObjects.
		exampleButtons.setPagesCount(sampleObjects.size());
		exampleButtons.addPropertyChangeListener(this);

		// Setting the text fires the modify listener, which produces the first bold marks, preview
		// and change event.
		customPropertiesText.setText(defaultPattern);

	}

	/**
	 * Parses content of the custom properties field whenever it changes, to
	 * detect which non-custom properties were already used by user and then
	 * marks existing ones.
	 * 
	 * @param content
	 */
	protected void parseContent(String content) {
		// Fired before the empty check, so listeners are also told when the pattern becomes empty.
		pcpHelper.firePropertyChange(CUSTOM_PROPERTIES_TEXT_CHANGE, null,
				content);

		// Marks are rebuilt from scratch, so a property whose token was deleted returns to the
		// regular font.
		clearSelection();

		if (content.isEmpty()) {
			return;
		}

		// Matches a bracketed run with no nested brackets: "[Name] - [Age]" yields "[Name]" and
		// "[Age]".
		Pattern pattern = Pattern.compile("\\[([^\\[\\]]*)\\]");
		Matcher matcher = pattern.matcher(content);

		while (matcher.find() && matcher.group().length() > 0) {
			// Strips the brackets and looks for an exact, case-sensitive match among display
			// names, so "[name]" does not mark "Name".
			int pos = propertyNames.indexOf(content.substring(
					matcher.start() + 1, matcher.end() - 1));

			if (pos != -1) {
				markAsSelected(propList.getItem(pos));
			}
		}

	}

	/**
	 * Adds new property item to pattern.
	 * <p>
	 * The item is appended in square brackets, followed by an extra space.
	 * 
	 * @param item
	 *            name of the property item to add
	 */
	protected void addNewItemToPattern(String item) {
		// For example, "[Name] " plus item "Age" becomes "[Name] [Age] ".
		customPropertiesText.setText(customPropertiesText.getText() + "["
				+ item + "]" + " ");
	}

	/**
	 * Marks property as used. This is done by customizing font weight.
	 * 
	 * @param item
	 */
	private void markAsSelected(TableItem item) {
		item.setFont(boldFont);
	}

	/**
	 * Clears all marks from table. This is needed after changes in the
	 * non-custom property input field
	 */
	private void clearSelection() {
		for (TableItem item : propList.getItems()) {
			item.setFont(regularFont);
		}
	}

	/**
	 * Generates preview of the chosen example object using the current
	 * translation pattern.
	 */
	private void generatePreview(String content) {
		// Uses the pattern already given to the translator, applied to the currently chosen sample
		// object.
		previewPropertiesText.setText(this.translator.translate(chosenExample));
	}

	/**
	 * Listener for example chooser widget.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events from the paginator switch the example.
		if (evt.getSource() == exampleButtons) {
			changeExample();
		}
	}

	private void changeExample() {
		// Selects the sample object at the paginator's current page and rebuilds the preview with
		// the current pattern.
		int index = exampleButtons.getSelection();
		chosenExample = sampleObjects.get(index);
		generatePreview(customPropertiesText.getText());
	}

	public String getPattern() {
		// Returns the raw text as typed, brackets included.
		return customPropertiesText.getText();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

}
