package pl.edu.agh.cast.ui.importer.summary;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.ui.common.notification.AbstractNotification;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Displays summary report after performed data import operation.
 */
public final class ImportSummaryNotification extends AbstractNotification {

    private final IDataSet<IElement> dataSet;
    private final ImportTemplate template;

    /**
     * Prepares summary report window.
     * 
     * @param dataSet
     *            Data set that was produced from the imported data
     * @param template
     *            template that was generated from performed import operation
     */
    public ImportSummaryNotification(IDataSet<IElement> dataSet, ImportTemplate template) {
        super(Messages.ImportSummaryNotification_DataImported, 4);
        this.dataSet = dataSet;
        this.template = template;
    }

    /**
     * Adds a new message to the dialog popup.
     */
    @Override
    protected void createContentArea(Composite parent) {
        final Label messageLabel = new Label(parent, SWT.WRAP);
        // The 400 pixel width hint gives the wrapping label a bounded width, so long data set or
        // template names wrap instead of widening the popup.
        messageLabel.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(400, SWT.DEFAULT).create());
        final StringBuilder sb = new StringBuilder();
        // Both fields may be null. Without a data set a generic message is shown. The template
        // part is added only when a template was saved.
        if (dataSet != null) {
            sb.append(String.format(Messages.ImportSummaryNotification_ImportedFileTo, dataSet.getName(),
                    MetadataUtil.getMetadata(dataSet.getType()).getName()));
        } else {
            sb.append(Messages.ImportSummaryNotification_FileImported);
        }
        if (template != null) {
            // Example layout: "<imported message>", a blank line, "<saved template message>", then
            // the template name on its own line.
            sb.append('\n');
            sb.append('\n');
            sb.append(Messages.ImportSummaryNotification_SavedTemplate);
            sb.append('\n');
            sb.append(template.getName());
        }
        messageLabel.setText(sb.toString());
    }
}
