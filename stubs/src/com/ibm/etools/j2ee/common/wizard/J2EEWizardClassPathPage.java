/*
 * Stand-in for the J2EE tooling's class path page of the new module wizards (outside this
 * product).
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.common.nls.ResourceHandler;

public class J2EEWizardClassPathPage extends AbstractModuleDependencyWizardPage {

	public J2EEWizardClassPathPage(IJ2EEProjectWizard wizard) {
		super("J2EEWizardClassPathPage", wizard); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("Class_path_page_title_UI_")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("Class_path_page_desc_UI_")); //$NON-NLS-1$
	}
}
