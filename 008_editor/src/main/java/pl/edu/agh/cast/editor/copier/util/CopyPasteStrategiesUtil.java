package pl.edu.agh.cast.editor.copier.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.copier.IElementCopyStrategy;
import pl.edu.agh.cast.data.model.copier.IPasteStrategy;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.ui.util.ImageUtil;

/**
 * Utility class for paste and copy strategies.
 */
public final class CopyPasteStrategiesUtil {

    private static final String EP_ID = "pl.edu.agh.cast.editor.copyPaste.strategy"; //$NON-NLS-1$

    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    private static final String PASTE_STARTEGY_ELEMENT = "pasteStrategy"; //$NON-NLS-1$

    private static final String PASTE_STARTEGY_ELEMENTS = "pasteStrategies"; //$NON-NLS-1$

    private static final String IS_DEFAULT_ATTRIBUTE = "isDefault"; //$NON-NLS-1$

    private static final String COPY_STARTEGY_ELEMENT = "copyStrategy"; //$NON-NLS-1$

    private static final String COPY_STARTEGY_ELEMENTS = "copyStrategies"; //$NON-NLS-1$

    private static final String SEPARATOR = ":"; //$NON-NLS-1$

    // data set type -> content type -> paste strategy
    private Map<Type, MultiMap<Class<?>, IPasteStrategy>> pasteStrategiesMap;

    // data set type -> content type -> paste strategy
    private Map<Type, Map<Class<?>, IPasteStrategy>> predefinedDefaultStrategiesMap;

    // data set type -> copy strategy
    private MultiMap<Type, IElementCopyStrategy> copyStrategiesMap;

    /**
     * Reads every contribution to the extension point once, on the first getInstance() call. If a
     * strategy class cannot be instantiated, construction stops with a RuntimeException, and no
     * instance is ever created.
     */
    private CopyPasteStrategiesUtil() {
        IConfigurationElement[] elementsLists =
                Platform.getExtensionRegistry().getConfigurationElementsFor(EP_ID);
        pasteStrategiesMap = new HashMap<Type, MultiMap<Class<?>, IPasteStrategy>>();
        predefinedDefaultStrategiesMap = new HashMap<Type, Map<Class<?>, IPasteStrategy>>();
        copyStrategiesMap = new MultiMap<Type, IElementCopyStrategy>();
        // Only top-level elements named pasteStrategies or copyStrategies are read, and only their
        // pasteStrategy or copyStrategy children. Elements with any other name are skipped without
        // notice.
        for (IConfigurationElement elementsList : elementsLists) {
            if (elementsList.getName().equals(PASTE_STARTEGY_ELEMENTS)) {
                for (IConfigurationElement element : elementsList.getChildren()) {
                    if (element.getName().equals(PASTE_STARTEGY_ELEMENT)) {
                        try {
                            IPasteStrategy strategy =
                                    (IPasteStrategy) element.createExecutableExtension(CLASS_ATTRIBUTE);
                            // Paste strategies are grouped by target data set type and then by the
                            // exact supported content class. Several strategies may share the same
                            // pair, and all of them are kept.
                            if (pasteStrategiesMap.containsKey(strategy.getTargetDataSetType())) {
                                if (pasteStrategiesMap.get(strategy.getTargetDataSetType()).getMap()
                                        .keySet().contains(strategy.getSupportedContentClass())) {
                                    pasteStrategiesMap.get(strategy.getTargetDataSetType())
                                            .get(strategy.getSupportedContentClass()).add(strategy);
                                } else {
                                    // A content class seen for the first time under a known type
                                    // starts its list with this one strategy.
                                    pasteStrategiesMap.get(strategy.getTargetDataSetType()).put(
                                            strategy.getSupportedContentClass(),
                                            new IPasteStrategy[] {strategy});
                                }
                            } else {
                                MultiMap<Class<?>, IPasteStrategy> multiMap =
                                        new MultiMap<Class<?>, IPasteStrategy>();
                                multiMap.put(strategy.getSupportedContentClass(),
                                        new IPasteStrategy[] {strategy});
                                pasteStrategiesMap.put(strategy.getTargetDataSetType(), multiMap);
                                // The defaults map gets an empty inner map whenever the paste map
                                // gets a new type. This keeps the outer lookup in the isDefault
                                // check from returning null, so both maps must be created
                                // together.
                                predefinedDefaultStrategiesMap.put(strategy.getTargetDataSetType(),
                                        new HashMap<Class<?>, IPasteStrategy>());
                            }
                            // isDefault is optional. Boolean.parseBoolean treats a missing (null)
                            // attribute as false.
                            if (Boolean.parseBoolean(element.getAttribute(IS_DEFAULT_ATTRIBUTE))) {
                                // At most one predefined default is allowed per type and exact
                                // content class. A second one fails construction of the whole
                                // utility.
                                if (predefinedDefaultStrategiesMap.get(
                                        strategy.getTargetDataSetType()).get(
                                        strategy.getSupportedContentClass()) != null) {
                                    throw new RuntimeException(
                                            "More then one paste strategy is selected as predefined default for " + strategy.getSupportedContentClass() + " in type " + strategy.getTargetDataSetType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                }
                                predefinedDefaultStrategiesMap.get(strategy.getTargetDataSetType())
                                        .put(strategy.getSupportedContentClass(), strategy);
                            }
                        } catch (CoreException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            } else if (elementsList.getName().equals(COPY_STARTEGY_ELEMENTS)) {
                for (IConfigurationElement element : elementsList.getChildren()) {
                    if (element.getName().equals(COPY_STARTEGY_ELEMENT)) {
                        try {
                            IElementCopyStrategy strategy =
                                    (IElementCopyStrategy) element
                                            .createExecutableExtension(CLASS_ATTRIBUTE);
                            // Copy strategies are grouped only by source data set type. Duplicates
                            // are kept in registration order.
                            if (copyStrategiesMap.getMap().containsKey(
                                    strategy.getSourceDataSetType())) {
                                copyStrategiesMap.get(strategy.getSourceDataSetType()).add(strategy);
                            } else {
                                copyStrategiesMap.put(strategy.getSourceDataSetType(),
                                        new IElementCopyStrategy[] {strategy});
                            }
                        } catch (CoreException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Singleton holder.
     */
    private static final class SingletonHolder {
        /**
         * The holder class is initialized only on first access, so the registry is read lazily.
         * Class initialization runs once, even when the first calls are concurrent.
         */
        private static final CopyPasteStrategiesUtil INSTANCE = new CopyPasteStrategiesUtil();
    }

    /**
     * Returns instance of the singleton.
     */
    public static CopyPasteStrategiesUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns paste strategies for pasting content of class <code>contentClass</code> to the
     * target data set of type <code>dataSetTargetType</code>.
     * 
     * @param dataSetTargetType
     *            type of target data set
     * @param contentClass
     *            class of content to paste
     * 
     * @return collection of paste strategies for given parameters
     */
    public final Collection<IPasteStrategy> getPasteStrategies(Type dataSetTargetType,
            Class<?> contentClass) {
        // Matching uses isAssignableFrom, so strategies registered for a supertype or interface of
        // contentClass also apply. For example, strategies for Object match every content class.
        // The set removes duplicates, and the result is empty, never null, when the type is
        // unknown.
        HashSet<IPasteStrategy> matchingStrategies = new HashSet<IPasteStrategy>();
        if (pasteStrategiesMap.get(dataSetTargetType) != null) {
            for (Class<?> t : pasteStrategiesMap.get(dataSetTargetType).getMap().keySet()) {
                if (t.isAssignableFrom(contentClass)) {
                    matchingStrategies.addAll(pasteStrategiesMap.get(dataSetTargetType).get(t));
                }
            }
        }
        return Collections.unmodifiableCollection(matchingStrategies);
    }

    /**
     * Setter method for default paste strategy for contents of a given type and of a given content
     * class that can be pasted on a data set of a given type.
     * 
     * @param targetType
     *            type of data set to which content shall be pasted.
     * @param contentClass
     *            class of content that shall be pasted.
     * @param pasteStrategy
     *            strategy that should take care of pasting contents to a datas et. May be null if
     *            there is no default paste strategy for this operation.
     */
    public final void setDefaultPasteStrategy(Type targetType, Class<?> contentClass,
            IPasteStrategy pasteStrategy) {
        // Key format is "<type>:pasteStrategy:<content class canonical name>", and the value is
        // the strategy's canonical class name. A null strategy stores null under the same key.
        if (pasteStrategy != null) {
            UserPreferences.getInstance().setPreference(
                    targetType + SEPARATOR + PASTE_STARTEGY_ELEMENT + SEPARATOR
                            + contentClass.getCanonicalName(),
                    pasteStrategy.getClass().getCanonicalName());
        } else {
            UserPreferences.getInstance().setPreference(
                    targetType + SEPARATOR + PASTE_STARTEGY_ELEMENT + SEPARATOR
                            + contentClass.getCanonicalName(), null);
        }
    }

    /**
     * Getter method for default paste strategy for contents of a given type and of a given content
     * class that can be pasted on a data set of a given type.
     * 
     * @param targetDataSetType
     *            type of data set to which content shall be pasted.
     * @param contentClass
     *            class of content that shall be pasted.
     * @return paste strategy that should take care of pasting contents to a dataset or null, if it
     *         was not defined.
     */
    public final IPasteStrategy getDefaultPasteStrategy(Type targetDataSetType, Class<?> contentClass) {
        // Must build the key exactly as setDefaultPasteStrategy does. The stored choice is matched
        // by class name, so two registered instances of one class cannot be told apart.
        String pasteStrategyClassName =
                UserPreferences.getInstance().getPreference(
                    targetDataSetType + SEPARATOR + PASTE_STARTEGY_ELEMENT + SEPARATOR
                            + contentClass.getCanonicalName());
        Collection<IPasteStrategy> strategies = getPasteStrategies(targetDataSetType, contentClass);
        for (IPasteStrategy pasteStrategy : strategies) {
            if (pasteStrategy.getClass().getCanonicalName().equals(pasteStrategyClassName)) {
                return pasteStrategy;
            }
        }
        // With no stored choice, or one that no longer matches, a single candidate becomes the
        // default. With zero or several candidates the result is null.
        if (strategies.size() == 1)
            return strategies.iterator().next();
        return null;
    }

    /**
     * Getter method for predefined default paste strategy for contents of a given type and of a
     * given content class that can be pasted on a data set of a given type.
     * 
     * @param targetDataSetType
     *            type of data set to which content shall be pasted.
     * @param contentClass
     *            class of content that shall be pasted.
     * @return paste strategy that should take care of pasting contents to a dataset or null, if it
     *         was not defined.
     */
    public final IPasteStrategy getPredefinedDefaultPasteStrategy(Type targetDataSetType,
            Class<?> contentClass) {
        // Looks up the exact content class, unlike getPasteStrategies. A default registered for a
        // superclass is not found for a subclass.
        if (predefinedDefaultStrategiesMap.containsKey(targetDataSetType)) {
            return predefinedDefaultStrategiesMap.get(targetDataSetType).get(contentClass);
        }
        return null;
    }

    /**
     * Returns copy strategies for given data set type.
     * 
     * @param dataSetType
     *            type of data set
     * @return collection of copy strategies for given data set type, null if none exist
     */
    public final Collection<IElementCopyStrategy> getCopyStrategies(Type dataSetType) {
        // Returns null rather than an empty collection for a type with no copy strategies, so
        // callers must check for null.
        List<IElementCopyStrategy> copyStrategies = copyStrategiesMap.get(dataSetType);
        if (copyStrategies == null) {
            return null;
        } else {
            return Collections.unmodifiableCollection(copyStrategies);
        }
    }

    /**
     * Returns default copy strategy for given data set type.
     * 
     * @param dataSetType
     *            type of data set
     * @return default copy strategy for given source type
     */
    public final IElementCopyStrategy getDefaultCopyStrategy(Type dataSetType) {
        Collection<IElementCopyStrategy> strategies = getCopyStrategies(dataSetType);
        // A default exists only when exactly one copy strategy is registered. With none or several
        // the result is null.
        if (strategies != null && strategies.size() == 1) {
            return strategies.iterator().next();
        }
        return null;
    }

    /**
     * Returns first available content from clipboard. The following data types are verified:
     * <code>TextTransfer.getInstance()</code>, <code>FileTransfer.getInstance()</code>,
     * <code>ImageTransfer.getInstance()</code>. If none found, tries to obtain contents from the
     * default GEF clipboard.
     * 
     * @return first available content from clipboard
     */
    public Object getContents() {
        // order: TextTransfer, FileTransfer, ImageTransfer
        Object contents = CastApplication.getClipboard().getContents(TextTransfer.getInstance());
        // The order matters: text wins over files, files over images, and all of them over the GEF
        // clipboard when several formats are present.
        if (contents == null) {
            contents = CastApplication.getClipboard().getContents(FileTransfer.getInstance());
            // contents is not null, but we may paste only images
            if (contents != null) {
                // A file list is used only if every file looks like an image. Otherwise the search
                // falls through to ImageTransfer and then the GEF clipboard.
                if (!areOnlyImageFiles(contents)) {
                    contents = null;
                }
            }
        }
        if (contents == null) {
            contents = CastApplication.getClipboard().getContents(ImageTransfer.getInstance());
        }
        if (contents == null) {
            contents = Clipboard.getDefault().getContents();
        }
        return contents;
    }

    /**
     * Expects the String[] that FileTransfer yields. Only the extensions are checked, and an empty
     * array counts as all images.
     */
    private boolean areOnlyImageFiles(Object contents) {
        String[] fileNames = (String[]) contents;
        for (String fileName : fileNames) {
            if (!ImageUtil.hasImageExtension(fileName)) {
                return false;
            }
        }
        return true;
    }

}
