/*
 * Static access to file preferences kept in the web tools plugin's preference store, plus instance
 * helpers that build SWT widgets laid out with GridData. Every static getter and setter first
 * fetches the store through getPreferenceStore. When that store is null, getters return false or a
 * new empty string and setters do nothing. initializeDefaults registers the defaults the getters
 * fall back on when a key has no stored value, so it should run before they are read. The PREF_STR
 * constants are label texts copied from resource bundle fields when the class loads.
 */
package com.ibm.iwt.ui.filespreferences;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * Set up the text contents to Resource bundles
 *
 */
public class FilesPreferenceUtil 
{
	/**
	 * String contents in File preference (Page name, Group names, Label etc)
	 */
	public static final String PREF_STR_ADD					= ResourceHandler.Add____UI_;
	public static final String PREF_STR_DELETE				= ResourceHandler.Delete_UI_;
	public static final String PREF_STR_EDIT				= ResourceHandler.Edit_UI_;
	public static final String PREF_STR_FILE_GROUP1			= ResourceHandler.File_group1;
	public static final String PREF_STR_FILE_CRLF			= ResourceHandler.File_crlf;
	public static final String PREF_STR_FILE_HTMLEXT		= ResourceHandler.File_htmlext;
	public static final String PREF_STR_FILE_OUTCODE		= ResourceHandler.File_outcode;
	public static final String PREF_STR_FILE_INCODE			= ResourceHandler.File_incode;
	public static final String PREF_STR_FILE_DOCTYPE		= ResourceHandler.File_doctype;
	public static final String PREF_STR_FILE_GENERATOR		= ResourceHandler.File_generator;
	public static final String PREF_STR_FILE_GROUP2			= ResourceHandler.File_group2;
	public static final String PREF_STR_FILE_GROUP3			= ResourceHandler.File_group3;
	public static final String PREF_STR_FILE_ENCODE			= ResourceHandler.File_encode;
	public static final String PREF_STR_FILE_CTRL_LF		= ResourceHandler.File_ctrl_lf;
	public static final String PREF_STR_FILE_CTRL_CR		= ResourceHandler.File_ctrl_cr;
	public static final String PREF_STR_FILE_CTRL_CRLF		= ResourceHandler.File_ctrl_crlf;
	public static final String PREF_STR_FILE_CTRL_NOXFER	= ResourceHandler.File_ctrl_noxfer;
	public static final String PREF_STR_FILE_CTRL_AUTO		= ResourceHandler.File_ctrl_auto;
	public static final String PREF_STR_FILE_CTRL_DEFAULT	= ResourceHandler.File_ctrl_default;
	public static final String PREF_STR_FILE_PUBLICID		= ResourceHandler.File_publicid;
	public static final String PREF_STR_FILE_SYSTEMID		= ResourceHandler.File_systemid;
	public static final String PREF_STR_FILE_INVLIDIDS		= ResourceHandler.File_invalidids;
	public static final String PREF_STR_FILE_INVALIDTOKEN	= ResourceHandler.File_invalidtokens;
	public static final String PREF_STR_FILE_DOCTYPE_NORMAL	= ResourceHandler.File_doctype_normal;
	public static final String PREF_STR_FILE_DOCTYPE_FRAME	= ResourceHandler.File_doctype_frame;
	public static final String PREF_STR_FILES_GROUP_CREATING_OR_SAVING = ResourceHandler.Files_group_creating_or_saving;
	public static final String PREF_STR_FILES_GROUP_CREATING = ResourceHandler.Files_group_creating;
	

	/**
	 * Keeping access object to external source for "File" preference.
	 */
	public static IFilesPreferences fFiles = null;


	/**
	 * Constructor
	 */
	public FilesPreferenceUtil() 
	{
		super();
	}

	/**
	 * Left-aligned check box that fills its grid cell horizontally.
	 */
	public Button createCheckBox(Composite group, String label)
	{
		Button button = new Button(group, SWT.LEFT | SWT.CHECK);
		button.setText(label);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		button.setLayoutData(data);
		return button;
	}
	
	/**
	 * Combo with the caller's style bits, stretched across its cell horizontally.
	 */
	public Combo createCombo(Composite parent, int iStyle)
	{
		Combo fCombo = new Combo(parent, iStyle);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		fCombo.setLayoutData(data);
		return fCombo;
	}

	/**
	 * Composite with a numColumns-column GridLayout that fills its own cell both ways but does not
	 * grab spare space; createGridComposite below is the same with the two grab flags chosen by
	 * the caller.
	 */
	public Composite createComposite(Composite parent, int numColumns)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
		return composite;
	}
	
	public Composite createGridComposite(Composite parent, int numColumns, boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		data.grabExcessVerticalSpace = grabExcessVerticalSpace;
		composite.setLayoutData(data);
		return composite;
	}

	/**
	 * Bordered group with numColumns columns, 2 pixels of horizontal spacing between them, and a
	 * cell that fills and grabs spare width.
	 */
	public Group createGroup(Composite parent, int numColumns)
	{
		Group group = new Group (parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.horizontalSpacing = 2;
		group.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		group.setLayoutData(data);
		return group;
	}

	public Label createLabel(Composite parent, String text)
	{
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}

	public Table createList(Composite parent, int iStyle)
	{
		// The table is always built with a border and single selection.
		Table t = new Table(parent, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData();
		// Sized for three rows: with an item height of 18 pixels the table asks for 54.
		data.heightHint = t.getItemHeight() * 3;
		data.horizontalAlignment = GridData.FILL;
		t.setLayoutData(data);
		return t;
	}

	public Button createPushButton(Composite parent, String label)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		button.setLayoutData(data);
		return button;
	}

	/**
	 * Radio button whose cell grabs spare space in both directions.
	 */
	public Button createRadioButton(Composite group, String label)
	{
		Button button = new Button(group, SWT.RADIO | SWT.LEFT);
		button.setText(label);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		button.setLayoutData(data);
		
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		
		return button;
	}

	/**
	 * Linear, case-sensitive search returning the first exact match or -1; text must not be null
	 * because equals is called on it. With items EOL_Unix, EOL_Mac, EOL_Windows, "EOL_Mac" gives 1
	 * and "eol_mac" gives -1.
	 */
	public int findComboItem(Combo combo, String text) 
	{
		int icount = combo.getItemCount() ;
		for (int i=0; i<icount; i++)
			if (text.equals (combo.getItem(i))) 
				return i;
		return -1;
	}

	/**
	 * Reads the "generateDocumentType" key, which initializeDefaults sets to true, so with no
	 * stored value this returns true.
	 */
	public static boolean getCheckDocType()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return false;
		return store.getBoolean("generateDocumentType"); //$NON-NLS-1$
	}

	/**
	 * With defaults registered and nothing stored, this returns "html".
	 */
	public static String getDefaultSuffix()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return new String();
		return store.getString("defaultSuffix"); //$NON-NLS-1$
	}

	/**
	 * Defaults to the empty string, the same value the preference page stores for its blank combo
	 * item.
	 */
	public static String getEndOfLineCode()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return new String();
		return store.getString("endOfLineCode"); //$NON-NLS-1$
	}

	/**
	 * Defaults to false once initializeDefaults has run.
	 */
	public static boolean getGeneratorContentType()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return false;
		return store.getBoolean("generateContentType"); //$NON-NLS-1$
	}

	/**
	 * Reads the "generateGenerator" key, which defaults to true.
	 */
	public static boolean getGeneratorOut()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return false;
		return store.getBoolean("generateGenerator"); //$NON-NLS-1$
	}

	/**
	 * Input and output codesets both default to the empty string.
	 */
	public static String getInputCodeset()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return new String();
		return store.getString("inputCodeset"); //$NON-NLS-1$
	}

	public static String getOutputCodeset()
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
			return new String();
		return store.getString("outputCodeset"); //$NON-NLS-1$
	}

	/**
	 * The single source of the store for every static accessor; the null checks in the callers
	 * handle this returning null.
	 */
	public static IPreferenceStore getPreferenceStore()
	{
		return WebToolsPlugin.getDefault().getPreferenceStore();
	}

	public static String getPublicID()
	{
		return new String();
	}

	public static String getPublicIDFrame()
	{
		return new String();
	}

	public static String getSystemID()
	{
		return new String();
	}

	public static String getSystemIDFrame()
	{
		return new String();
	}

	/**
	 * Sets defaults only, not current values, so values a user has already stored are kept. The
	 * getters fall back on these defaults when a key has nothing stored.
	 */
	public static void initializeDefaults() {
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setDefault("endOfLineCode", ""); //$NON-NLS-1$
		store.setDefault("outputCodeset", ""); //$NON-NLS-1$
		store.setDefault("inputCodeset", ""); //$NON-NLS-1$
		// The default suffix "html" matches FilesPreferenceNames.HTMLSUFFIX.
		store.setDefault("defaultSuffix", "html"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("generateDocumentType", true); //$NON-NLS-1$
		store.setDefault("generateContentType", false); //$NON-NLS-1$
		store.setDefault("generateGenerator", true); //$NON-NLS-1$
	}

	/**
	 * Each setter writes under the same literal key its getter reads, so a value set here is what
	 * the getter returns next; with a null store the value is dropped.
	 */
	public static void setCheckDocType(boolean bSet)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("generateDocumentType", bSet); //$NON-NLS-1$
	}

	public static void setDefaultSuffix(String suffix)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("defaultSuffix", suffix); //$NON-NLS-1$
	}

	/**
	 * The code is stored as given, with no check against the combo items the preference page
	 * offers.
	 */
	public static void setEndOfLineCode(String code)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("endOfLineCode", code); //$NON-NLS-1$
	}

	public static void setGeneratorContentType(boolean bSet)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("generateContentType", bSet); //$NON-NLS-1$
	}

	public static void setGeneratorOut(boolean bSet)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("generateGenerator", bSet); //$NON-NLS-1$
	}

	public static void setInputCodeset(String codeset)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("inputCodeset", codeset); //$NON-NLS-1$
	}

	/**
	 * Written under "outputCodeset", the key getOutputCodeset reads back.
	 */
	public static void setOutputCodeset(String codeset)
	{
		IPreferenceStore store= getPreferenceStore();
		if (store == null)
		  return;

		store.setValue("outputCodeset", codeset); //$NON-NLS-1$
	}

	public static void setPublicID(String publicId)
	{
	}

	public static void setPublicIDFrame(String publicId)
	{
	}

	public static void setSystemID(String systemId)
	{
	}

	public static void setSystemIDFrame(String systemId)
	{
	}
}
