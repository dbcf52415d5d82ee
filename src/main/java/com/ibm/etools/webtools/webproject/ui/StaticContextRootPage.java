/*
 * A wizard page that keeps the new web project's context root in a WebProjectInfo and mirrors it
 * in a StaticContextRootComposite. When the page is shown, it fills the field with the project
 * name unless the user has already edited it. Each edit in the composite writes the text to the
 * info object, marks the root as changed by the user and revalidates. The page is complete only
 * while the composite reports no error. createControl must run before setVisible, which uses the
 * composite.
 */
package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.j2ee.common.wizard.IJ2EEProjectWizard;
import com.ibm.iwt.webproject.WebProjectInfo;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Purpose: Provides context root support
 */
public class StaticContextRootPage extends WizardPage {
	private boolean contextRootModified;

	public IJ2EEProjectWizard parentWizard;

	public String infoPopID;
	private StaticContextRootComposite contextRootGroup;
	private WebProjectInfo wtWebProjectInfo;
	protected Listener contextRootModifyListener = new Listener() {
		public void handleEvent(Event event) {
			setContextRoot(contextRootGroup.getContextRoot());
			contextRootModified = true;
		}
	};
	/**
	 * Method StaticContextRootPage.
	 * 
	 * @param pageName
	 */
	public StaticContextRootPage(String pageName, WebProjectInfo info) {
		super(pageName);
		wtWebProjectInfo = info;
	}
	public StaticContextRootPage(String pageName, WebProjectInfo info, 
			IPath contentLocation) {
		super(pageName);
		wtWebProjectInfo = info;
	}
	protected void createContextRootGroup(Composite parent) {

		contextRootGroup = new StaticContextRootComposite(parent);
		// The composite runs its own validation before calling this, so validatePage reads the
		// error for the new text.
		Listener listener = new Listener() {
			public void handleEvent(Event evt) {
				wtWebProjectInfo.setContextRoot(contextRootGroup.getContextRoot());
				contextRootModified = true;
				validatePage();
			}
		};
		contextRootGroup.addModifyListener(listener);
	}

	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gd);

		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
		// Help is set up from infoPopID at this point, so setInfoPopID must be called before
		// createControl to take effect.
		setupInfopop(composite);


		createContextRootGroup(composite);
	}
	public String getContextRoot() {
		// The value in the info object wins. The field is read only when the info holds none, and
		// null is returned when neither exists.
		if (wtWebProjectInfo.getContextRoot()!=null)
			return wtWebProjectInfo.getContextRoot();
		if (contextRootGroup != null)
			return contextRootGroup.getContextRoot();
        return null;
	}
	/**
	 * Answer the id to be used to setup the infopop
	 * 
	 * @return String
	 */
	public String getInfoPopID() {
		return infoPopID;
	}

	/**
	 * Answer the parentWizard
	 * 
	 * @return IJ2EEProjectWizard
	 */
	public IJ2EEProjectWizard getParentWizard() {
		return parentWizard;
	}

	/**
	 * Sets the context root
	 * 
	 * @param aContextRoot
	 *            java.lang.String
	 */
	public void setContextRoot(String aContextRoot) {
		wtWebProjectInfo.setContextRoot(aContextRoot);
	}

	/**
	 * Sets the id to be used to setup the infopop
	 * 
	 * @param newInfoPopID
	 *            String
	 */
	public void setInfoPopID(String newInfoPopID) {
		infoPopID = newInfoPopID;
	}

	/**
	 * Sets the parentWizard.
	 * 
	 * @param parentWizard
	 *            The parentWizard to set
	 */
	public void setParentWizard(IJ2EEProjectWizard parentWizard) {
		this.parentWizard = parentWizard;
	}

	/**
	 * Setup the infopop for the wizard
	 * 
	 * @param control
	 *            org.eclipse.swt.widgets.Control
	 */
	protected void setupInfopop(Control control) {
		String helpID = getInfoPopID();
		if (helpID != null)
			WorkbenchHelp.setHelp(control, new String[] { helpID });
	}

	protected void validatePage() {

		String errorMessage = null;
		setErrorMessage(contextRootGroup.getErrorMessage());

		// The page is complete exactly when the composite's latest validation gave no error.
		if (getErrorMessage() == null) {
			setPageComplete(true);
		} else
			setPageComplete(false);
	}

	public void setVisible(boolean visible){
	    String projectName = null;
		 if (wtWebProjectInfo!=null)
		 	projectName = wtWebProjectInfo.getProjectName();
				 	
		 // Example: a project named "Foo" seeds the field with "Foo".
		 if (projectName!=null && !contextRootModified){
		 	// setText on the field raises Modify, and its listener sets contextRootModified to
		 	// true, so the flag is reset below. Otherwise the seeding would count as a user edit,
		 	// and a later project rename would no longer reach this field.
		 	contextRootGroup.setContextRoot(projectName);
		 	this.setContextRoot(projectName);
		 	contextRootModified = false;
		 }
		// Clears any shown error when the page is displayed; isPageComplete still checks the
		// composite's error.
		setErrorMessage(null);
		contextRootGroup.setFocus();
        
        super.setVisible(visible);
	}
	
	public boolean isPageComplete() {
	      // The composite's current error is checked as well, so the page stays incomplete for an
	      // invalid root even if setPageComplete(true) was called.
	      boolean result = super.isPageComplete();
	
	      if (result) {
			result = contextRootGroup.getErrorMessage() == null;
	        }
	      return result;
	    }
}
