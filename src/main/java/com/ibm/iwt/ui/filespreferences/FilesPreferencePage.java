/*
 * Abstract preference page section for the line ending used when files are created or saved. A
 * subclass must build the combo with createContentsForCreatingOrSavingGroup before any load,
 * default or store method runs, since those all dereference fEndOfLineCode. Values pass between
 * the combo text and the preference store under FilesPreferenceNames.ENDOFLINECODE. performOk
 * hands the final save to the subclass.
 */
package com.ibm.iwt.ui.filespreferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.sse.ui.internal.preferences.ui.AbstractPreferencePage;

public abstract class FilesPreferencePage extends AbstractPreferencePage 
{
	protected FilesPreferenceUtil util = new FilesPreferenceUtil();

	/**
	 * Controls of "File > Creating or Saving" group
	 */
	protected Combo fEndOfLineCode = null;

	/**
	 * Implements its save action.
	 */
	protected abstract void doSavePreferenceStore();
	

	/**
	 * Creates page contents.
	 */
	protected void createContentsForCreatingOrSavingGroup(Composite parent) 
	{
		Group group = createGroup(parent, 2);
		group.setText(FilesPreferenceUtil.PREF_STR_FILE_GROUP1);

		// The casts below assume createComposite gave the composite GridData; a span of 2 makes it
		// cover both columns of the two-column group.
		Composite internalComposite = createComposite(group, 2);
		((GridData)internalComposite.getLayoutData()).horizontalSpan=2;
		((GridData)internalComposite.getLayoutData()).grabExcessHorizontalSpace = true;

		PlatformUI.getWorkbench().getHelpSystem().setHelp(internalComposite, "com.ibm.sed.editor.xmlp7000"); //$NON-NLS-1$
		createLabel(internalComposite, FilesPreferenceUtil.PREF_STR_FILE_CRLF);
		fEndOfLineCode = createDropDownBox(internalComposite);
		fEndOfLineCode.add("EOL_Unix");
		fEndOfLineCode.add("EOL_Mac");
		fEndOfLineCode.add("EOL_Windows");
		// The blank last item lets the user choose no line-ending setting, which is stored as an
		// empty string.
		fEndOfLineCode.add("");//None
	}


	/**
	 * Sets default values.
	 */
	protected void performDefaultsForCreatingOrSavingGroup() 
	{
		IPreferenceStore store = getPreferenceStore();

		// Reads the store's default rather than its current value; an empty default clears the
		// combo text.
		String endOfLineCode = store.getDefaultString(FilesPreferenceNames.ENDOFLINECODE);
	    if(endOfLineCode.length() > 0)
	      fEndOfLineCode.setText(endOfLineCode);
	    else
	  	  fEndOfLineCode.setText("");
	}


	/**
	 * Initializes values.
	 */
	protected void initializeValuesForCreatingOrSavingGroup() 
	{
		IPreferenceStore store = getPreferenceStore();

		// Loads the current stored value, so a previously saved choice such as EOL_Windows
		// reappears as the combo text.
		String endOfLineCode = store.getString(FilesPreferenceNames.ENDOFLINECODE);
	    if(endOfLineCode.length() > 0)
	      fEndOfLineCode.setText(endOfLineCode);
	    else
	      fEndOfLineCode.setText("");
	}
	

	/**
	 * Stores values.
	 */
	protected void storeValuesForCreatingOrSavingGroup() 
	{
		IPreferenceStore store = getPreferenceStore();
		// The combo text is stored as is: picking EOL_Mac saves "EOL_Mac" under the endOfLineCode
		// key, and the blank item saves "".
		String endOfLineCode = fEndOfLineCode.getText();

		if (endOfLineCode.compareTo("")==0) 
		  store.setValue(FilesPreferenceNames.ENDOFLINECODE, "");
	    else 
	 	  store.setValue(FilesPreferenceNames.ENDOFLINECODE, endOfLineCode);
	}
	


	/**
	 * Stores values.
	 */
	public boolean performOk()
	{
		// The subclass save runs after the superclass handling; the returned flag is the
		// superclass result and is not changed by the save.
		boolean result = super.performOk();

		doSavePreferenceStore();
		
		return result;
	}

}
