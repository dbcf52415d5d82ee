/*
 * Workbench action that converts links in the selected web-project resources to a style the user
 * picks. Each selection change calls validateSelected without collecting resources, only to enable
 * or disable the action. run validates again with collection, which refills fSelectedResources,
 * then opens ConvertLinksDialog. Unless that dialog was cancelled, run passes the collected
 * resources and the chosen style to a LinkConverterOperation shown under a progress dialog.
 * fSelection and fSelectedResources carry state between these calls, so run depends on
 * selectionChanged having stored a selection first; with none stored, validation fails and the
 * action is disabled.
 */
package com.ibm.iwt.ui.wizards;

import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.iwt.webtools.LinkConverterOperation;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ConvertLinksAction implements
		IWorkbenchWindowActionDelegate {
	/**
	 * Set by init; getWindow falls back to the active workbench window while this is still null.
	 */
	IWorkbenchWindow fWindow;
	IStructuredSelection fSelection = null;
	/**
	 * Resources handed to the converter; cleared and refilled only by validateSelected calls that
	 * pass getResources as true.
	 */
	Vector fSelectedResources = new Vector();

	public ConvertLinksAction() {
		super();
	}

	/**
	 * Returns false only when the operation throws InvocationTargetException, after showing that
	 * exception's message in an error dialog; normal completion and user cancellation both return
	 * true.
	 */
	public boolean convertLinks(int linkStyle, Shell shell) {
		LinkConverterOperation lcOp;
	
		try {
			lcOp = new LinkConverterOperation (fSelectedResources, linkStyle);
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		//run in the UI thread with a cancelable progress monitor
			try {
				dialog.run(false, true, lcOp);
			} catch (InterruptedException e) {
	
				// A cancel from the progress monitor arrives here as InterruptedException and is
				// reported the same as completion.
				return true;		
			}
		
			return true;
		}
		catch (InvocationTargetException e) {
			MessageDialog.openError(shell, ResourceHandler.getString("Error_UI_"), e.getMessage());  //$NON-NLS-1$
			return false;
		}
		
	}

	/**
	 * We can use this method to dispose of any system
	 * resources we previously allocated.
	 * 
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
		// nothing to do
	}

	/**
	 * Lazily resolves the window so run can still find a parent shell when init was never called.
	 */
	protected IWorkbenchWindow getWindow() {
		if (fWindow == null) {
			fWindow = ((AbstractUIPlugin) WebToolsPlugin.getDefault())
				.getWorkbench().getActiveWorkbenchWindow();
		}
		return fWindow;
	}

	/**
	 * We will cache window object in order to
	 * be able to provide parent shell for the message dialog.
	 * 
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}

	/**
	 * Tries the web nature id first and then the static web nature id; a null project, a project
	 * with neither nature, or a CoreException from the lookup all count as not a web project.
	 */
	boolean isAWebProject(IProject project) {
		IBaseWebNature webnature = null;
		IProjectNature nature = null;
		
		if (project ==null )
			return false;
		try {
							
			if (project.hasNature("com.ibm.etools.j2ee.WebNature"))   //$NON-NLS-1$
				nature = project.getNature("com.ibm.etools.j2ee.WebNature");  //$NON-NLS-1$
			else 
				if (project.hasNature("com.ibm.etools.j2ee.StaticWebNature")) //$NON-NLS-1$
					nature = project.getNature("com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
				else 
					return false;

			webnature = (IBaseWebNature) nature;
		}
		catch (CoreException e) {
			return false;
		}

		return true;
		
	}

	/**
	 * A file counts as parsable when the links builder has a link collector registered for it.
	 */
	public boolean isParsable(IFile file) {
	    LinksBuilderPlugin linksBuilder = LinksBuilderPlugin.getLinksBuilderPlugin();

	    if (linksBuilder.getLinkCollectorManager().getCollector(file) == null)
	    	return false;
	    else
	    	return true;
	}

	/**
	 * The web-project check runs before the collector lookup, so files outside web projects never
	 * reach isParsable.
	 */
	public boolean isValidFile(IFile resource) {
		IFile file = resource;

		if (!isAWebProject(resource.getProject()))
			return false;

		return  isParsable(file) ;

	}

	public boolean isValidFolder(IFolder resource) {
		if (isAWebProject(resource.getProject()))
			return true;
		return false;
	}

	public boolean isValidProject(IProject resource) {

		if (isAWebProject(resource))
			return true;
		return false;
	}

	/**
	 * Rejects inaccessible resources and resources in a closed project; a resource with a null
	 * project passes.
	 */
	public boolean isValidResource(IResource resource)  {
		IProject project;
		
		if (!resource.isAccessible())
			return false;

		project = resource.getProject();
		if (project != null && !project.isOpen())
			return false;
		
		return true;
	}

	
	/**
	 * DEPTH_ZERO tests only the resource itself, not its children.
	 */
	public boolean isValidResourceLocal(IResource resource) {
		return resource.isLocal(IResource.DEPTH_ZERO);

	}

	public boolean populateSelected(ISelection selection) {

		return false;
	}

	/**
	 * The action has been activated. The argument of the method represents the
	 * 'real' action sitting in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		// Passing true refreshes fSelectedResources, so the conversion works on exactly what is
		// validated now; the action is disabled while the dialog is open and enabled again
		// afterwards, but stays disabled when validation fails.
		if (validateSelected(fSelection, true)) {
			ConvertLinksDialog dialog = new ConvertLinksDialog(getWindow()
					.getShell());
			((Action) action).setEnabled(false);
			dialog.create();
			// The dialog blocks on open, so the cancel flag and link style read next are final.
			dialog.open();
			if (!dialog.isCancelledSelected())
				convertLinks(dialog.getLinkStyle(), getWindow().getShell());
			((Action) action).setEnabled(true);

		} else
			((Action) action).setEnabled(false);
	}

	/**
	 * Selection in the workbench has been changed. We  
	 * can change the state of the 'real' action here.
	 *
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		boolean enabled = false;        
        
		// A selection that is not structured leaves fSelection unchanged and disables the action.
		if (selection instanceof IStructuredSelection) {
			fSelection = (IStructuredSelection) selection;

			enabled = validateSelected(fSelection, false);

		}


		((Action) action).setEnabled(enabled);
	}

	/**
	 * Returns true when at least one element is a valid file, folder or project, but false at once
	 * if accessible resources span two projects. For example, a valid folder in project A followed
	 * by a file in project B returns false even though the folder passed. Non-resources and
	 * inaccessible resources are skipped without affecting the result.
	 */
	public boolean validateSelected(ISelection sel, boolean getResources) {
		IStructuredSelection ss;
		IResource residlocal;
		boolean atleastone = false;
		Iterator itr;
		boolean valid=false;
		IProject currentProject = null;

			
		if (!(sel instanceof IStructuredSelection))
			return false;

		ss = (IStructuredSelection) sel;
		fSelection = (IStructuredSelection) sel;
		itr = ss.iterator();
		if (getResources) fSelectedResources.removeAllElements();

		while (itr.hasNext()) {
			Object element = itr.next();
			valid = false;
			if (!(element instanceof IResource))
				continue;

			residlocal = (IResource) element;
			if (!isValidResource(residlocal))
				continue;
			
			// The first accessible resource fixes the project that every later one must match.
			if (currentProject ==null)
				currentProject = residlocal.getProject();
			
			// all selected resources must belong to the same project
			if (!((IResource)residlocal.getProject()).equals((IResource)currentProject))
				return false;
			
			// The locality check comes after the project check, so a non-local resource from
			// another project still fails the whole selection.
			if (!isValidResourceLocal(residlocal))
				continue;

			// Any other resource type, such as the workspace root, leaves valid false.
			switch (residlocal.getType()) {
				case IResource.FILE :
					valid = isValidFile((IFile) residlocal);
					break;
				case IResource.FOLDER :
					valid = isValidFolder((IFolder) residlocal);
					break;
				case IResource.PROJECT :
					valid = isValidProject((IProject) residlocal);
					break;
			}
			if (valid)
				atleastone = true;
			if (valid && getResources)
				fSelectedResources.addElement(residlocal);
		}

		return atleastone;


	}



	
}
