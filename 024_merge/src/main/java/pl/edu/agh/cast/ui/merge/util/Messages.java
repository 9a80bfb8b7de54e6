/*
 * Supplies the localized user-interface strings for the merge screens, dialogs, actions and
 * template management as public static fields. When the class is first loaded, its static block
 * asks Eclipse's NLS to read the properties bundle and copy each entry into the field of the same
 * name. Other code reads the fields directly, and no call order is needed.
 */
package pl.edu.agh.cast.ui.merge.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * This is the base name that NLS resolves to messages.properties in this package, plus
	 * locale-specific variants such as messages_de.properties, which take precedence for matching
	 * locales.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.merge.util.messages"; //$NON-NLS-1$
	
	/**
	 * Each field name must match a key in the bundle exactly. If a field is renamed without
	 * renaming its key, NLS fills that field with a missing-message notice instead of the text.
	 */
	public static String ConfigurationPage_ChooseTemplateHeader;
	public static String ConfigurationPage_MakeChangesHeader;
	public static String ConfigurationPage_SeePreviewHeader;
	public static String ConfigurationPage_ShowConflictedGroupsOnly;
	
	public static String MergeConfigurationPage_GroupsContainConflicts;
	public static String MergeConfigurationPage_NoValuesToMergeInfo;
	
	public static String MarkResolvedAction_MarkAllPropertiesValid;
	
	public static String MarkAllResolvedAction_MarkAllResolved;
	public static String MarkAllResolvedAction_ResolvingConflicts;
	
	public static String MergeConfigurationPage_SelectGroupToEdit;
	
	public static String MergeInfoComposite_MergeConflictsCount;

	public static String NextConflictNavigationAction_NextConflict;

	public static String PreviousConflictNavigationAction_PreviousConflict;

	public static String MergePreviewComposite_Group;

	public static String MergeTemplatesComposite_DeleteTemplate;
	public static String MergeTemplatesComposite_EditTemplate;
	public static String MergeTemplatesComposite_NameAlreadyExists;
	public static String MergeTemplatesComposite_NewTemplate;
	public static String MergeTemplatesComposite_RemovingTemplateQuestionDescription;
	public static String MergeTemplatesComposite_RemovingTemplateQuestionTitle;
	
	public static String MergeDialog_CreatingResultProgressMessage;
	public static String MergeDialog_MergeButton;
	public static String MergeDialog_NextButton;
	public static String MergeDialog_Title;
	
	public static String MergeGroupEditingComposite_GroupSkipped;
	public static String MergeGroupEditingComposite_Revert;

	public static String MergeGroupPropertyEditor_EmptyValue;
	public static String MergeGroupPropertyEditor_MarkAsResolved;

	public static String MergeGroupProperty_ConflictResolved;
	public static String MergeGroupProperty_ResolveConflict;

	public static String SkipGroupAction_DontSkipGroup;
	public static String SkipGroupAction_SkipGroup;
	
	public static String TemplateManagementComposite_BlockedKeyModification;
	public static String TemplateManagementComposite_ChooseMergeKeys;
	public static String TemplateManagementComposite_SetAdditionalOptions;
	public static String TemplateManagementComposite_TemplateNameHeader;
	
	public static String TemplateManagementDialog_SaveAsLabel;
	public static String TemplateManagementDialog_SaveButton;
	public static String TemplateManagementDialog_Title;
	
	public static String TemplateResultTable_GroupColumnName;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Keeping the constructor private stops anyone creating an instance, since every value lives
	 * in static fields.
	 */
	private Messages() {
	}
}
