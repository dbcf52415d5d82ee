/*
 * Migration step that removes one builder command, matched by its fixed builder id, from a
 * project's build spec. getResourcesToChange reports the .project file when that builder is
 * present and null otherwise. migrate rebuilds the command array without the first matching
 * command and saves the project description. Core failures yield null or an ERROR status.
 */
package com.ibm.iwt.webtools;

import com.ibm.etools.common.migration.framework.AbstractMigration;
import com.ibm.etools.common.migration.framework.IMigrationStatus;
import com.ibm.etools.common.migration.framework.MigrationStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveTaskListBuilderOperation extends AbstractMigration {
	
	public RemoveTaskListBuilderOperation() {
		
	}
	/**
	 * Determines if this is a resource we have to actually change
	 */
	public List<IFile> getResourcesToChange(IProject project, IProgressMonitor monitor) {
		try{
			ICommand[] builders = project.getDescription().getBuildSpec();
			if(builders == null || builders.length <= 0)
				return null;
			
			for(ICommand cmd: builders){
				if("com.ibm.sse.model.structuredbuilder".equals(cmd.getBuilderName())){
					List<IFile> ret = new ArrayList<IFile>(1);
					// The build spec is stored in .project, so that is the only file reported as
					// changing.
					ret.add(project.getFile(".project")); //$NON-NLS-1$
					return ret;
				}
			}
			return null;
		}
		catch(CoreException e){
			// Failure to read the description is treated as nothing to change.
			return null;
		}
	}

	public IMigrationStatus migrate(IProject project, IProgressMonitor monitor) {
		try{
			ICommand[] builders = project.getDescription().getBuildSpec();
			if(builders != null && builders.length > 0){
				// foundIndex counts the commands before the first match and is used only when
				// found is true.
				int foundIndex = 0;
				boolean found = false;
				for(ICommand cmd: builders){
					if("com.ibm.sse.model.structuredbuilder".equals(cmd.getBuilderName())){
						found = true;
						break;
					}
					foundIndex++;
				}
				if(found){
					// The new array is one element shorter, holding every command except the
					// match.
					ICommand[] updated = new ICommand[builders.length-1];
					if(foundIndex == 0){
						System.arraycopy(builders, 1, updated, 0, builders.length-1);
					}
					else if(foundIndex == builders.length-1){
						System.arraycopy(builders, 0, updated, 0, builders.length-1);
					}
					else{
						System.arraycopy(builders, 0, updated, 0, foundIndex);
						// Middle case example: with 4 commands and a match at index 1, index 0 is
						// copied, then indices 2 and 3 go to 1 and 2, a length of 4-1-1=2.
						System.arraycopy(builders, foundIndex+1, updated, foundIndex, builders.length-foundIndex-1);
					}
					IProjectDescription desc = project.getDescription();
					desc.setBuildSpec(updated);
					// FORCE is passed so the description is written even if the resource is out of
					// sync with the file system.
					project.setDescription(desc, IResource.FORCE, monitor);
				}
			}
		}
		catch(CoreException e){
			return new MigrationStatus(new Status(IStatus.ERROR,"com.ibm.etools.webtools", e.getMessage())); //$NON-NLS-1$
		}
		// OK is returned whether or not the builder was found.
		return new MigrationStatus(Status.OK_STATUS);
	}
}
