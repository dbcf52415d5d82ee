/*
 * Preference page whose only content is a wrapping link whose text comes from
 * ResourceHandler.TaskTagsLinkPreferencePage_0. Clicking the link opens a preference dialog on the
 * page named by the link.
 */
package com.ibm.iwt.ui.filespreferences;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class TaskTagsLinkPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
    protected Control createContents(final Composite parent) {
       
        Composite baseComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        baseComposite.setLayout(layout);
      
        Link migrationLink = new Link(baseComposite, SWT.WRAP);
        migrationLink.setText(ResourceHandler.TaskTagsLinkPreferencePage_0);
        migrationLink.addSelectionListener(new SelectionAdapter() {
            // For an SWT Link, the event text is the href of the clicked anchor, and
            // createPreferenceDialogOn uses it as the id of the preference page to show.
            public void widgetSelected(SelectionEvent e) {
                PreferencesUtil.createPreferenceDialogOn(parent.getShell(), e.text, null, null);
              }      
        });
        
        GridData gData = new GridData();
        // Without a width hint the SWT.WRAP link would not wrap and would lay out as one long
        // line; here it wraps at about 500 pixels.
        gData.widthHint = 500;
        migrationLink.setLayoutData(gData);
        
        return baseComposite;
    }
 
	public void init(IWorkbench workbench) {
		
	}
		
}
