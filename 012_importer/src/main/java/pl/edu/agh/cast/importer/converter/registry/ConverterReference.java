/*
 * Wraps one converter class; its package-private constructor means only code in this package, such
 * as the registry, can create one.
 */
package pl.edu.agh.cast.importer.converter.registry;

import pl.edu.agh.cast.importer.converter.IImportConverter;

public final class ConverterReference {

    private Class<IImportConverter<?>> clazz;

    ConverterReference(Class<IImportConverter<?>> clazz) {
        this.clazz = clazz;
    }

    public Class<IImportConverter<?>> getClazz() {
        return clazz;
    }


}
