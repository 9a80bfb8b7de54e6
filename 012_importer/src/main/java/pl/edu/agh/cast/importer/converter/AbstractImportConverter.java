/*
 * Base for converters that fill a data set of type T: init stores the column name-to-index
 * mapping, setIgnoredProperties stores a row-to-property multimap, and getDataSet returns whatever
 * dataSet a subclass assigns. setLogger, finish and abort do nothing here. All three fields are
 * left out of XStream output, so after loading they stay null until init and setIgnoredProperties
 * run again.
 */
package pl.edu.agh.cast.importer.converter;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Map;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.importer.log.ImportLogger;

public abstract class AbstractImportConverter<T extends IDataSet<?>> implements
		IImportConverter<T> {

	@XStreamOmitField
	protected T dataSet;
	@XStreamOmitField
	protected Map<String, Integer> columnIndexMap;
	@XStreamOmitField
	protected Multimap<Integer, String> ignoredProperties;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean init(Map<String, Integer> columnIndexMapping,
			String fileName, String sheetName, boolean isImportReal) {
		// A null mapping throws NullPointerException; otherwise the map is kept as given and init
		// always returns true.
		Preconditions.checkNotNull(columnIndexMapping);
		columnIndexMap = columnIndexMapping;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogger(ImportLogger logger) {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish() {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void abort() {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T getDataSet() {
		return dataSet;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIgnoredProperties(Multimap<Integer, String> ignoredProperties) {
		// May be null; PropertyReader.process treats a null multimap as nothing ignored.
		this.ignoredProperties = ignoredProperties;
	}

	/**
	 * Sets the property readers used for the given type.
	 */
	public abstract void setConfigMap(String typeName, ReaderMap readers);

}
