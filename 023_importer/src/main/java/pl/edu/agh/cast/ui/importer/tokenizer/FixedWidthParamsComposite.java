/*
 * Shows the user two wrapped instruction labels, from Messages, explaining how to create and
 * delete column breaks in the fixed-width preview.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.ui.importer.util.Messages;

public class FixedWidthParamsComposite extends Composite {

    public FixedWidthParamsComposite(Composite parent, int style) {
        super(parent, style);

        // Vertical stacking with a 10-pixel gap; the fixed 230-pixel width of each label makes
        // SWT.WRAP break the text into lines.
        RowLayout layout = new RowLayout(SWT.VERTICAL);
        layout.spacing = 10;
        this.setLayout(layout);
        Label infoToCreateLbl = new Label(this, SWT.WRAP);
        infoToCreateLbl.setText(Messages.FixedWidthParamsComposite_ToCreateColumnBreakInfo);
        RowData rd = new RowData();
        rd.width = 230;
        infoToCreateLbl.setLayoutData(rd);

        Label infoToDeleteLbl = new Label(this, SWT.WRAP);
        infoToDeleteLbl.setText(Messages.FixedWidthParamsComposite_ToDeleteColumnBreakInfo);
        rd = new RowData();
        rd.width = 230;
        infoToDeleteLbl.setLayoutData(rd);
    }

}
