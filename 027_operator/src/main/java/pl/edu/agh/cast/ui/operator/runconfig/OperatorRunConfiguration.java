package pl.edu.agh.cast.ui.operator.runconfig;

/**
 * The operator run configuration defines default actions that should be performed within an operator category upon
 * successful operator run. It can specify the default save data and open in editor actions for an operator category.
 * The configuration can be defined with three possible states: <code>TRUE</code>, <code>FALSE</code> and
 * <code>ASK</code> - the state of the actions can be explicitly set to true or false, or the user will be prompted to
 * choose the action if the configuration state for the action is set to <code>ASK</code>.
 * 
 */
public class OperatorRunConfiguration {

    /**
     * Enumeration with possible states for the default action flags.
     */
    public enum ActionFlag {
        /**
         * ASK means the user is prompted to choose: whether to save before the operator runs, whether to
         * open once its result is there.
         */
        TRUE, FALSE, ASK
    }

    /**
     * These fields are set only in the constructor and have no setters, so the values never change
     * after creation.
     */
    private String categoryId;

    private ActionFlag saveFlag;

    private ActionFlag openEditorFlag;

    /**
     * Creates a new operator run configuration for the specified operator category with the specified default actions.
     * 
     * @param categoryId - identifier of the operator category for which the run configuration is defined.
     * @param saveFlag - flag of the save action.
     * @param openEditorFlag - flag of the open editor action.
     */
    public OperatorRunConfiguration(final String categoryId, final ActionFlag saveFlag,
            final ActionFlag openEditorFlag) {
        this.categoryId = categoryId;
        this.saveFlag = saveFlag;
        this.openEditorFlag = openEditorFlag;
    }

    /**
     * Returns identifier of the operator category for which the run configuration is defined.
     * 
     * @return identifier of the operator category
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the flag of the save action.
     * 
     * @return the save action flag.
     */
    public ActionFlag getSaveFlag() {
        return saveFlag;
    }

    /**
     * Returns the flag of the open editor action.
     * 
     * @return the open editor action flag
     */
    public ActionFlag getOpenEditorFlag() {
        return openEditorFlag;
    }

    @Override
    public String toString() {
        // Produces "categoryId:save:open", e.g. "default:ASK:ASK" for the fallback configuration.
        return String.format("%s:%s:%s", categoryId, saveFlag, openEditorFlag); //$NON-NLS-1$
    }

}
