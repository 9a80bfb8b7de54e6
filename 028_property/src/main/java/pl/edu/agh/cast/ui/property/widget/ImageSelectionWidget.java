/*
 * Shows the current image on a small toggle button inside a titled group. When the button is
 * pressed, it opens a modal dialog holding an ImageSelectionPanel filled from the resources
 * provider. Picking an image in the dialog notifies the widget's listener, updates the selected
 * resource and its miniature, disposes the panel and closes the dialog. The dialog reads the
 * widget's settings (title, size, columns, margin, labels, image size and selection) each time it
 * opens, so setters take effect on the next press. A resources provider and a selection must be
 * set before the first press.
 */
package pl.edu.agh.cast.ui.property.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.ui.property.section.FigureIconSection;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.factory.CastTabbedPropertySheetWidgetFactory;
import pl.edu.agh.cast.ui.property.widget.handler.ImageSelectionListener;
import pl.edu.agh.cast.ui.util.ImageUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Widget mozny do zastosowania w zakladkach zakladki rozszerzajace propertySheetPage. Wykorzystuje element Button do wywolania Dialog-u, w
 * ktorym mozna wybrac obraz. Przyciesniecie przycisku llbc z obrazem na Button-ie.
 * 
 * 
 */
public class ImageSelectionWidget extends Composite {
    /**
     * stala, pozwalajaca otrzymac widget stylizowany w sposob przypominajacy radiobox
     */
    public static final int RADIO_BOX_STYLE = 1;

    private TabbedPropertySheetWidgetFactory widgetFactory;
    private IResource selected;
    /**
     * Replaced by a fresh top-level shell on every press and disposed once the dialog's open
     * returns; the dialog's own shell is created as its child.
     */
    private Shell shell;
    private int numColumns;
    private int dialogWidth = 400;
    private int dialogHeight = 400;
    private int panelInnerMarign = 20;
    private ImageSelectionListener mouseListener;
    private boolean showLabels = true;
    private String dialogTitle = Messages.ImageSelectionWidget_0;
    private Button miniature;
    private Group group;
    /**
     * Pixel size of the images in the dialog, passed straight to ImageSelectionPanel.
     */
    private Integer imageSize = 48;
    /**
     * Pixel size of the miniature image; the constructor also derives the button's layout hint
     * from it.
     */
    private Integer miniatureSize = 32;
    private Label warning;

    private MouseListener mouseLst = new MouseListener() {
        public void mouseUp(MouseEvent e) {
        }

        public void mouseDown(MouseEvent e) {
            // Runs on press. The temporary parent shell is disposed after open returns, which also
            // disposes the dialog shell, its child, if it still exists.
            shell = new Shell(Display.getCurrent());
            ImageSelectionDialog dialog = new ImageSelectionDialog(shell, numColumns);
            dialog.open();
            shell.dispose();
        }

        public void mouseDoubleClick(MouseEvent e) {
        }
    };
    /**
     * Supplies the group-to-resources map; it is read only when the dialog content is built.
     */
    private FigureIconSection.IconsResourcesProvider resourcesProvider;

    private class ImageSelectionDialog extends Dialog {

        /**
         * Used both as the Dialog style and for the shell that open creates, which makes the
         * dialog modal to the application.
         */
        private static final int DEFAULT_DIALOG_STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        /**
         * Shadows the outer shell field; this is the dialog's own window, a child of the temporary
         * shell.
         */
        protected Shell shell;
        private int numColumns;
        private ImageSelectionPanel imageSelectionPanel;
        private ImageSelectionListener mouseListenerWrapper = new ImageSelectionListener() {
            @Override
            public void imageSelected(IResource resource) {
                // The order matters. The outside listener is called first, then the miniature is
                // rebuilt. Next the panel is disposed, which frees its button images through the
                // panel's dispose listener. Last, the dialog shell closes.
                if (mouseListener != null) {
                    mouseListener.imageSelected(resource);
                }
                setSelected(resource);
                imageSelectionPanel.dispose();
                shell.close();
            }
        };

        public ImageSelectionDialog(Shell shell, int numColumns) {
            super(shell, DEFAULT_DIALOG_STYLE);
            this.numColumns = numColumns;
        }

        /**
         * shell.pack computes a preferred size, and setSize then replaces it with dialogWidth by
         * dialogHeight (400 by 400 unless changed); the window is centred on its parent before it
         * opens.
         */
        public void open() {
            this.shell = new Shell(getParent(), DEFAULT_DIALOG_STYLE);
            shell.layout();
            shell.setText(dialogTitle);
            if (this.createContents()) {
                shell.pack();

                shell.setSize(dialogWidth, dialogHeight);
                SWTHelper.placeDialogInCenter(shell, getParent());
                this.shell.open();
                SWTHelper.waitForClose(shell);
            }

        }

        private boolean createContents() {
            shell.setLayout(new FillLayout(SWT.VERTICAL));
            // Passes the current selection so that its button is highlighted; selected must not be
            // null here, because the panel compares resource ids.
            imageSelectionPanel = new ImageSelectionPanel(shell, SWT.NONE, widgetFactory, resourcesProvider
                    .getResources(), selected, numColumns, panelInnerMarign, showLabels, imageSize);
            imageSelectionPanel.addSelectionListener(mouseListenerWrapper);
            return true;
        }
    }

    /**
     * @param parent
     * @param style
     * @param widgetFactory
     */
    public ImageSelectionWidget(Composite parent, int style, CastTabbedPropertySheetWidgetFactory widgetFactory) {

        super(parent, style);
        this.widgetFactory = widgetFactory;
        setLayout(new FillLayout());
        setBackground(widgetFactory.getColors().getBackground());

        group = new Group(this, SWT.NONE);
        // Two columns place the miniature button and the warning label side by side.
        GridLayout groupLayout = new GridLayout(2, false);
        // IMPROVE two-column layout for an option (label+checkbox) leads to ugly layout - try use one-column in the
        // beginning
        // if labels are eneble , two-column layout should be used as below
        groupLayout.marginWidth = 10;
        groupLayout.marginHeight = 6;
        group.setLayout(groupLayout);
        group.setText(Messages.ImageSelectionWidget_0);
        group.setBackground(widgetFactory.getColors().getBackground());

        // The press is handled by a mouse listener on this toggle button, not by a selection
        // listener.
        miniature = widgetFactory.createButton(group, "", SWT.TOGGLE);
        GridData miniatureLData = new GridData();
        // With the default miniature size of 32, the hint is 42 by 42. A later setMiniatureSize
        // call does not change this hint; it only changes images built by later setSelected calls.
        miniatureLData.widthHint = miniatureSize + 10;
        miniatureLData.heightHint = miniatureSize + 10;
        miniature.setLayoutData(miniatureLData);
        miniature.addMouseListener(mouseLst);

        warning = widgetFactory.createWarning(group, "");
    }

    /**
     * Okresla maksymalna liczbe w rzedzie.
     * 
     * @param numColumns
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
    }

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public void setPanelInnerMarign(int panelInnerMarign) {
        this.panelInnerMarign = panelInnerMarign;
    }

    public void addSelectionListener(ImageSelectionListener selMouseListener) {
        this.mouseListener = selMouseListener;
    }

    public void removeSelectionListener(ImageSelectionListener selMouseListener) {
        // Only one listener is held, and this clears it.
        this.mouseListener = null;
    }

    /**
     * Metoda ustawiajaca aktualnie wybrany obraz. W dialogu obraz ze zwiekszonym obramowaniem. Przy otwarciu dialogu
     * obiekt wybrany jest wyroznany obramowaniem.
     * 
     * @param selected
     */
    public void setSelected(IResource selected) {
        // The previous miniature image is disposed before it is replaced, so each selection
        // releases the image it replaces.
        if (miniature.getImage() != null) {
            miniature.getImage().dispose();
        }
        this.selected = selected;
        miniature.setImage(ImageUtil.getImage(this.selected, miniatureSize, miniatureSize));
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setGroupName(String groupName) {
        group.setText(groupName);
    }

    /**
     * Metoda ustawiajaca rozmiar wyswietlanego obrazka
     * 
     * @param imageSize
     */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Metoda ustawiajaca rozmiar miniatury
     * 
     * @param miniatureSize
     */
    public void setMiniatureSize(int miniatureSize) {
        this.miniatureSize = miniatureSize;
    }

    public IResource getSelected() {
        return selected;
    }

    public void disposeImages() {
        // These checks let the method run after the button is disposed or before any image was
        // set.
        if (miniature != null && !miniature.isDisposed() && miniature.getImage() != null) {
            miniature.getImage().dispose();
        }
    }

    public void setWarningVisible(boolean flag) {
        warning.setVisible(flag);
    }

    public void setWarningTooltip(String tooltipText) {
        warning.setToolTipText(tooltipText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The group's children are switched explicitly, as well as the widget itself.
        for (Control control : group.getChildren()) {
            control.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setResourcesProvider(FigureIconSection.IconsResourcesProvider iconsResourcesProvider) {
        this.resourcesProvider = iconsResourcesProvider;
    }
}
