/*
 * Opens a blocking merge dialog over the given datasets and page providers and returns its merge
 * result, or null when the dialog closes with anything but OK; the single-provider variant wraps
 * its argument in a one-element list and delegates.
 */
package pl.edu.agh.cast.ui.merge.config;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.ui.merge.dialog.MergeDialog;
import pl.edu.agh.cast.ui.merge.dialog.page.MergePageProvider;

public final class MergeConfigurator {

	/**
	 * Static-only holder: the constructor throws, so any instantiation, even through reflection,
	 * fails.
	 */
	private MergeConfigurator() {
		throw new IllegalAccessError();
	}

	public static Map<String, Collection<? extends IMergeGroup>> getConfiguration(
			Collection<? extends IDataSet<? extends IElement>> dataSets,
			List<MergePageProvider> pageProviders) {
		MergeDialog dialog = new MergeDialog(CastApplication.getActiveShell(),
				pageProviders,
				dataSets);
		dialog.setBlockOnOpen(true);
		int result = dialog.open();
		return result == Dialog.OK ? dialog.getMergeResult() : null;
	}
	
	public static Map<String, Collection<? extends IMergeGroup>> getConfiguration(
			Collection<? extends IDataSet<? extends IElement>> dataSets,
			MergePageProvider pageFactory) {
		return getConfiguration(dataSets, Collections.singletonList(pageFactory));
	}

}
