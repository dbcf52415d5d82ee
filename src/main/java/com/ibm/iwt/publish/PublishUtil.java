package com.ibm.iwt.publish;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PublishUtil {
	/**
	 * This method determines if the parameter elem is a file, or a project or folder of a web project.
	 */
	
	/**
	 * @param elem
	 * @return boolean
	 */
	public static boolean canPublish(Object elem) {	// Is this a publishable file or resource?
		
		// Any file is publishable; projects and folders only when their project has one of the two
		// web natures.
		if (elem instanceof IFile) {
			
			IFile file = (IFile)elem;
			String fileExtension = new Path(file.getName()).getFileExtension();
			// the file extension is not checked, every file is publishable
			
			return true;
			
		} else if (elem instanceof IProject) {
			
			try {
				// A nature lookup error, such as on a closed project, counts as not publishable.
				return (((IProject)elem).hasNature("com.ibm.etools.j2ee.WebNature") ||  ((IProject)elem).hasNature("com.ibm.etools.j2ee.StaticWebNature"))? true : false;
			} catch (CoreException ex) {
				return false;
			}
			
		} else if (elem instanceof IFolder) {
			
			try {
				return (((IFolder)elem).getProject().hasNature("com.ibm.etools.j2ee.WebNature") ||  ((IFolder)elem).getProject().hasNature("com.ibm.etools.j2ee.StaticWebNature"))? true : false;
			} catch (CoreException ex) {
				return false;
			}
			
		}
						
		return false;
		
	}
	/**
	 * Can the selected items be published?
	 * 
	 * @param iworkbenchSelection
	 * @return boolean
	 */
	public static boolean canPublish(ISelection iworkbenchSelection) {
		// do a truth check on all selections often this is the current selection
		boolean enable = false;
		
		if (iworkbenchSelection instanceof IStructuredSelection) {
					
			IStructuredSelection ss = (IStructuredSelection) iworkbenchSelection;
			// can we enable the target
			IResource project = null;	// project should not vary
			IResource resource;
			Iterator iter = ss.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof IResource) {
					resource = (IResource)obj;
				} else {
					// A non-resource item forces false even if earlier items were publishable.
					enable = false; // one of the selections is not a resource
					break;
				}
				
				// get the project from one of the selections
				if (project == null) {
					project = resource.getProject();
					if (project == null) {
						enable = false;
						break;
					}
				} else {
					// compare this project with others
					if (project.equals(resource.getProject()) == false) {
						enable = false;
						break;
					}
				}

				// I may be able to enable this menu item
				if (obj instanceof IFile) {
					// I need at least one publishable file
					if (enable == false){
						enable = canPublish(obj);
					}
				} else if (obj instanceof IProject) {
					// I need at least one publishable project
					if (enable == false) {
						enable = canPublish(obj);
					}
				} else if (obj instanceof IFolder) {
					// I need at least one publishable folder
					if (enable == false) {
					 	enable = canPublish(obj);
					}
				}
				
			}
		}
		
		// An empty selection or one that is not structured gives false.
		return enable;
		
	}
}
