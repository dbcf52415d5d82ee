/*
 * Preference page with two check boxes and a one-column radio group for link handling. All three
 * are kept in the web tools plug-in's preference store, and the field editors load and save their
 * values there.
 */
package com.ibm.itp.wt.ui;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WebToolingLinkStylePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
public WebToolingLinkStylePreferencePage() {
	// GRID lays the field editors out in a grid on the page.
	super(GRID);
	setPreferenceStore(WebToolsPlugin.getDefault().getPreferenceStore());
}

protected void createFieldEditors() {
	
	createLinkStyleControls(getFieldEditorParent());
}

protected void createLinkStyleControls(Composite parent) {
	//Should links be modified automatically
	BooleanFieldEditor autoBoolEditor = new BooleanFieldEditor("com.ibm.etools.webtools.automodify", IWebToolingLabels.AUTO_MODIFY_LINK_LABEL, parent);
	addField(autoBoolEditor);
	
	BooleanFieldEditor promptBoolEditor = new BooleanFieldEditor("com.ibm.etools.webtools.modifyprompt", IWebToolingLabels.MODIFY_LINK_PROMPT_LABEL, parent);
	addField(promptBoolEditor);
	
	// Stores DOC_RELATIVE or DOC_ROOT_RELATIVE under com.ibm.etools.webtools.linkstyle, depending
	// on the chosen button; 1 is the column count.
	RadioGroupFieldEditor linkStyles =
		new RadioGroupFieldEditor(
			"com.ibm.etools.webtools.linkstyle",
			IWebToolingLabels.LINK_STYLE_LABEL,
			1,
			new String[][] { { IWebToolingLabels.DOCUMENT_RELATIVE_LABEL, "DOC_RELATIVE"}, {
				IWebToolingLabels.DOCUMENT_RELATIVE_ROOT_LABEL, "DOC_ROOT_RELATIVE" }},
			parent);
	addField(linkStyles);
}

/**
 * Nothing needs the workbench here, since the store is already set in the constructor.
 */
public void init(IWorkbench workbench) {
}
}
