package pl.edu.agh.cast.ui.importer.init;

import com.google.common.base.Objects;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.importer.util.ImportDataRetriever;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;
import pl.edu.agh.cast.ui.importer.init.resolver.IImporterStreamHolderResolver;

/**
 * Shared state of the import-init dialog. Every setter except the resolver setter fires a named
 * property change to the dialog and its composites.
 */
public final class ImportInitConfig implements IPropertyChangeProvider {

	public static final String STRATEGY_CHANGED = "STRATEGY_CHANGED";
	public static final String TOKENIZER_CHANGED = "TOKENIZER_CHANGED";
	public static final String FILE_PATH_CHANGED = "FILE_PATH_CHANGED";
	public static final String TEMPLATE_CHANGED = "TEMPLATE_CHANGED";

	/**
	 * Empty means no file chosen yet.
	 */
	private String filePath = "";
	private Pair<ImportTemplate, TemplateMatchResult> template;
	private IImportTokenizer tokenizer;

	/** importing without template by default */
	private boolean importWithTemplateSelected = false;

	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);
	
	/** optional parameter that may be set to represent the multi object-source nature of a particular input format */
	private IImporterStreamHolderResolver resolver;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		// Without this guard, a listener writing the same path back would fire the event again.
		if (Objects.equal(this.filePath, filePath)) {
			return; // do not fire property if value didnt change
		}

		String prevValue = this.filePath;
		this.filePath = filePath;
		pcpHelper.firePropertyChange(FILE_PATH_CHANGED, prevValue, filePath);
		
		// The tokenizer is reset after path listeners have run. A tokenizer set synchronously
		// inside a FILE_PATH_CHANGED handler is therefore cleared again.
		setTokenizer(null);
	}

	public IImportTokenizer getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer(IImportTokenizer tokenizer) {
		this.tokenizer = tokenizer;

		// The old value is always passed as null. Listeners read the current state from the config
		// instead.
		pcpHelper.firePropertyChange(TOKENIZER_CHANGED, null, tokenizer);
	}

	public boolean isImportWithTemplateSelected() {
		return importWithTemplateSelected;
	}

	public void setImportWithTemplateSelected(boolean importWithTemplate) {
		this.importWithTemplateSelected = importWithTemplate;
		pcpHelper.firePropertyChange(STRATEGY_CHANGED, null,
				importWithTemplateSelected);
	}

	public ImportTemplate getTemplate() {
		return template == null ? null : template.getFirst();
	}

	public void setTemplate(Pair<ImportTemplate, TemplateMatchResult> pair) {
		this.template = pair;

		pcpHelper.firePropertyChange(TEMPLATE_CHANGED, null, getTemplate());
	}
	
	/**
	 * Fires no event, so changing only the resolver does not re-evaluate the Next button.
	 */
	public void setStreamHolderResolver(final IImporterStreamHolderResolver resolver) {
		this.resolver = resolver;
	}
	
	public final IImporterStreamHolderResolver getStreamHolderResolver() {
		return resolver;
	}

	public boolean validateInputFile() {
		final File file = new File(filePath);

		if (file.exists() && file.isFile()) {
			return true;
		}

		return false;
	}

	/**
	 * Requires an existing regular file. It also needs a tokenizer without a template, or a
	 * template that has a match result.
	 */
	public boolean isConfigurationValid() {
		boolean validFile = validateInputFile();
		boolean validType = false;

		if (validFile) {
			if (!isImportWithTemplateSelected()) {
				// type detection to be run in background thread
				validType = getTokenizer() != null;
			} else {
				validType = getTemplate() != null && template.getSecond() != null;
			}
		}

		if (validFile && validType) {
			return true;
		}

		return false;
	}

	public List<IStringRow> readFileContents() {
		try {
			// With a template, the template's own tokenizer is used instead of the detected one.
			// Integer.MAX_VALUE reads every row.
			return new ImportDataRetriever(resolveStreamHolder(), importWithTemplateSelected ? template
					.getFirst().getConfig().getTokenizer() : getTokenizer())
					.readRows(Integer.MAX_VALUE);
		} catch (IOException e) {
			// Wrapped unchecked so callers catching Exception see it.
			throw new RuntimeException(e);
		}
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
	 * Resolves stream holder related with current configuration.
	 * 
	 * If no importer stream holder resolver is available {@link #resolver} usual
	 * importer stream holder is returned.
	 * 
	 * @return resolved importer stream holder, never null
	 */
	public IImporterStreamHolder resolveStreamHolder() {
		return resolver != null ? resolver.resolve(filePath) : new ImporterStreamHolder(filePath);
	}
	
	/**
	 * Resolves label related with current configuration. Label is used in places which declare hierarchical structure in input data like mapping summary component. 
	 * 
	 * If no importer stream holder resolver is available {@link #resolver} the file name is returned.
	 * 
	 * @return resolved label
	 */
	public String resolveLabel() {
		return resolver != null ? resolver.getLabel(filePath) : FilenameUtils.getName(filePath);
	}

}
