package com.ibm.itp.wt.ui;

import com.ibm.etools.logger.proxy.Logger;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This page is part of the web project properties pages.  It allows the user to
 * edit the project's dependencies on library modules.
 *
 */
public class LibModulePropertiesPage extends PropertyPage {
	private LibModuleComposite libModuleControl;
	private IProject project = null;
/**
 * The constructor
 */
public LibModulePropertiesPage(){
	super();
	}
/**
 * Creates the page contents for a web project.
 */
protected Control createContents(Composite parent) {
	// Re-read on every call, so the field holds null when the selected element is not a web
	// project, and the page then returns no control.
	project = getWebProject();
	Control theControl = null;
	if (project != null) {
		// check project for a J2EE web runtime
		if (WebNatureRuntimeUtilities.getJ2EERuntime(project) != null) {
			Composite container = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			container.setLayout(layout);
			container.setLayoutData(new GridData(GridData.FILL_BOTH));
			WorkbenchHelp.setHelp(container, new String [] {"com.ibm.etools.webtools.proj1000"});
			libModuleControl = new LibModuleComposite(container, project);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			// Fixed height hint so the module list gets a usable size inside a dialog that would
			// otherwise size it to its content.
			gd.heightHint = 300;
			libModuleControl.setLayoutData(gd);
			theControl = container;
		} else {
			// show a message for web projects without a J2EE runtime
			Label label = null;
			String message;
			// Static web projects get their own message; any other web project without a J2EE
			// runtime gets the generic one.
			if (WebNatureRuntimeUtilities.hasStaticRuntime(project)) {
				message = ResourceHandler.getString("Web_Library_settings_are_not_available_on_static_web_projects_1"); //$NON-NLS-1$
			} else {
				message = com.ibm.etools.webtools.nls.ResourceHandler.getString("Web_settings_are_not_avail_UI__2"); //$NON-NLS-1$
			}
			label = new Label(parent, SWT.NONE);
			label.setText(message);
			theControl = label;
		}
	}
	return theControl;
}
/**
 * Creates the page, or a message label if there is no open web project.
 */
public void createControl(Composite parent) {
	project = getWebProject();
	// A closed project is treated like a non-web project: only a label is shown and createContents
	// is never reached through the superclass.
	boolean closed = project != null && project.isOpen() == false;
	if (project == null || closed) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(ResourceHandler.getString("Web_settings_are_not_avail_UI__3")); //$NON-NLS-1$
		setControl(label);
	} else {
		// The superclass calls createContents, which builds the module composite.
		super.createControl(parent);
	}
}
/**
 * Return the selected element if it is a web project, otherwise return
 * null
 * 
 * @return the web project
 */
private IProject getWebProject() {
	IAdaptable adaptable = getElement();
	if (adaptable == null) {
		return null;
	} else if (adaptable instanceof IProject) {
		// Only IProject elements are checked; other adaptables yield null even if they adapt to a
		// project.
		if (isWebProject((IProject)adaptable)) 
			return (IProject)adaptable;
	}
	return null;
}
/**
 * Is the web project nature set on the input project
 * 
 * @return true if the project has the web nature
 */
private boolean isWebProject(IProject element){
	boolean result = false;
	try {
		result = element.hasNature("com.ibm.etools.j2ee.WebNature");
	} catch (CoreException ce) {
		// Reports the nature lookup failure to the user and treats the project as not being a web
		// project.
		ErrorDialog.openError(
			getControl() == null ? null : getControl().getShell(),
			ResourceHandler.getString(ResourceHandler.getString("BuildPathspropertyPage.error_4")),
			null, //no special message
			ce.getStatus());
		return false;
	}
	return result;
}
/**
 * Returns the update operation of the lib module control
 * @return LibModuleUpdateOperation
 */
private LibModuleUpdateOperation getUpdateOperation() {
	return libModuleControl.getUpdateOperation();
}
/**
 * This method is called if the user presses the default button in the properties
 * dialog.
 */
protected void performDefaults() {
	super.performDefaults();
}
/**
 * This method is called by the framework when the user presses ok.
 * Runs the lib module update operation, if there is one.
 */
public boolean performOk() {
	project = getWebProject();
	// A static web nature ends OK early with success, before the lib module control is touched.
	if (project != null && WebNatureRuntimeUtilities.getRuntime(project).getWebNatureType() == IBaseWebNature.STATIC_TYPE) return true;
	// get the operation to run
	LibModuleUpdateOperation op = libModuleControl == null ? null : libModuleControl.getUpdateOperation();
	if (project != null && project.isOpen()) {
		if (op != null) {
			Shell shell = getControl().getShell();
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
			try {
				IRunnableWithProgress runnable = new RunnableWithProgressWrapper(op);
				// Runs forked and cancelable; the operation's CoreException arrives wrapped in
				// InvocationTargetException.
				pmd.run(true, true, runnable);
			} catch (InvocationTargetException ex) {
				Throwable throwable = ex.getTargetException();
				if (throwable instanceof CoreException) {
					ErrorDialog.openError(
						getShell(),
						ResourceHandler.getString("Error_5"), //$NON-NLS-1$
						null,
						((CoreException)throwable).getStatus());
				} else {
					Logger logger = Logger.getLogger("com.ibm.etools.j2ee");
					logger.logError(ex);
					MessageDialog.openError(
						getShell(),
						ResourceHandler.getString("Error_6"), //$NON-NLS-1$
						ResourceHandler.getString("Error_updating_Web_Properties_7_ERROR_") //$NON-NLS-1$
					); 
				}
				// Returning false keeps the dialog open so the user can retry or cancel.
				return false;
			} catch (InterruptedException iex) {
				//do nothing when the user canceled the operation
				return false;
			}
		}
	}
	// A null operation means nothing changed, so OK succeeds without work.
	return true;
	}
}
