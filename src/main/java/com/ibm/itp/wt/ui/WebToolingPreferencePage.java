package com.ibm.itp.wt.ui;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * An empty preference page serving as the parent node for the web tooling
 * preference pages.
 */
public class WebToolingPreferencePage extends PreferencePage 
		implements IWorkbenchPreferencePage {
	/**
	 * Returns an empty composite so the page has no controls of its own.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		return composite;
	}

	public void init(IWorkbench workbench) {
		
	}

}
