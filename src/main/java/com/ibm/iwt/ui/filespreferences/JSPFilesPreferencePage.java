/*
 * Preference page for JSP files that adds an output-encoding setting on top of the inherited
 * creating-or-saving group. doGetPreferenceStore and doSavePreferenceStore both use the
 * "com.ibm.sed.manage.JSP" store id, so values are read from and saved to the same store. The
 * creating-group methods for defaults, loading and storing all dereference
 * fOutputEncodingSettings, so they work only after createContentsForCreatingGroup has set it. All
 * three read or write the single key "outputCodeset".
 */
package com.ibm.iwt.ui.filespreferences;

import com.ibm.etools.webtools.wizards.util.AdvancedEncodingSettings;
import com.ibm.sed.preferences.CommonPreferencesPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.help.WorkbenchHelp;

public class JSPFilesPreferencePage extends FilesPreferencePage {
	/**
	 * Output encoding setting group
	 */
	protected AdvancedEncodingSettings fOutputEncodingSettings = null;

	/**
	 * Override doGetPreferenceStore
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return CommonPreferencesPlugin.getDefault().getPreferenceStore("com.ibm.sed.manage.JSP"); //$NON-NLS-1$
	}

	/**
	 * Override doSavePreferenceStore
	 */
	protected void doSavePreferenceStore() {
		// save changes
		CommonPreferencesPlugin.getDefault().savePreferenceStore("com.ibm.sed.manage.JSP"); //$NON-NLS-1$
	}

	/**
	 * Override createContents
	 * @param parent Composite
	 * @return Control
	 */
	protected Control createContents(Composite parent) {
		Composite composite = (Composite)super.createContents(parent);

		WorkbenchHelp.setHelp(composite, "com.ibm.sed.editor.xmlp1000"); //$NON-NLS-1$

		createContentsForCreatingOrSavingGroup(composite);
		createContentsForCreatingGroup(composite);
		setSize(composite);
		
		// This stays after the group creation so that fOutputEncodingSettings, set in
		// createContentsForCreatingGroup, is non-null before any value is pushed into it.
		loadPreferences();

		return composite;
	}

	/**
	 * Create Contents for Creating group
	 * @param parent Composite
	 */
	protected void createContentsForCreatingGroup(Composite parent) {
		Composite composite;
		GridData data;
		Group group;

		// create group
		group = createGroup(parent, 1);
		group.setText(FilesPreferenceUtil.PREF_STR_FILE_GROUP2);

		// composite for charset group
		composite = createComposite(group, 1);
		// The cast relies on createComposite having attached GridData as the layout data; any
		// other layout data type would throw ClassCastException here.
		data = (GridData)composite.getLayoutData();
		data.grabExcessHorizontalSpace = true;

		// online help
		WorkbenchHelp.setHelp(composite, "com.ibm.sed.editor.xmlp7300"); //$NON-NLS-1$

		// output encoding settings group
		fOutputEncodingSettings = new AdvancedEncodingSettings(composite, FilesPreferenceUtil.PREF_STR_FILE_OUTCODE);
	}

	/**
	 * Override performDefaults
	 */
	protected void performDefaults() {
		performDefaultsForCreatingOrSavingGroup();
		performDefaultsForCreatingGroup();
		super.performDefaults();
	}

	/**
	 * PerformDefaults for CreatingGroup
	 */
	protected void performDefaultsForCreatingGroup() {
		IPreferenceStore store = getPreferenceStore();
		// This line changes only the widget, setting it to the store's default for
		// "outputCodeset"; the stored value itself is written in storeValuesForCreatingGroup.
		fOutputEncodingSettings.setIANATag(store.getDefaultString("outputCodeset")); //$NON-NLS-1$
	}

	/**
	 * LoadPreferences
	 */
	protected void initializeValues() {
		initializeValuesForCreatingOrSavingGroup();
		initializeValuesForCreatingGroup();
	}

	/**
	 * LoadPreferences for Creating group
	 */
	protected void initializeValuesForCreatingGroup() {
		String tmp = null;

		IPreferenceStore store = getPreferenceStore();
		tmp = store.getString("outputCodeset"); //$NON-NLS-1$
		fOutputEncodingSettings.setIANATag(tmp);
	}

	/**
	 * Store the preferences
	 */
	protected void storeValues() {
		storeValuesForCreatingOrSavingGroup(); 
		storeValuesForCreatingGroup();
	}

	/**
	 * Store the preferences for CreatingGroup
	 */
	protected void storeValuesForCreatingGroup() {
		IPreferenceStore store = getPreferenceStore();
		// Writes the widget's IANA tag back under the same "outputCodeset" key that
		// initializeValuesForCreatingGroup reads.
		store.setValue("outputCodeset", fOutputEncodingSettings.getIANATag()); //$NON-NLS-1$
	}
}
