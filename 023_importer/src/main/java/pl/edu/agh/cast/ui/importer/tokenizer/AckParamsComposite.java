/*
 * Shows a panel holding only a vertical label that says there is nothing to configure for this
 * tokenizer. It keeps no state, takes no input and fires no events.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.ui.importer.util.Messages;

public class AckParamsComposite extends Composite {

	public AckParamsComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.VERTICAL));
		Label infoLbl = new Label(this, SWT.NONE);
		infoLbl.setText(Messages.AckParamsComposite_NothingToConfigure);
	}

}
