/*
 * Stand-in for the links management plug-in's builder utilities (outside this product): takes
 * the links builder out of a project's build spec and puts it back.
 */
package com.ibm.etools.linksmanagement.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class LinksBuilderUtil {
	public static final String BUILDER_ID = "com.ibm.etools.linksmanagement.linksbuilder"; //$NON-NLS-1$

	/** Removes the links builder; returns its former index in the build spec, or -1. */
	public static int removeLinksBuilderFromProject(IProject project) {
		try {
			IProjectDescription description = project.getDescription();
			List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
			for (int i = 0; i < commands.size(); i++) {
				if (BUILDER_ID.equals(((ICommand) commands.get(i)).getBuilderName())) {
					commands.remove(i);
					description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
					project.setDescription(description, null);
					return i;
				}
			}
		} catch (CoreException e) {
			// nothing removed
		}
		return -1;
	}

	/** Puts the links builder back at the index, unless the project has it already. */
	public static void addLinksBuilderToProject(IProject project, int index, IProgressMonitor monitor) {
		try {
			IProjectDescription description = project.getDescription();
			List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
			for (int i = 0; i < commands.size(); i++)
				if (BUILDER_ID.equals(((ICommand) commands.get(i)).getBuilderName()))
					return;
			ICommand command = description.newCommand();
			command.setBuilderName(BUILDER_ID);
			commands.add(Math.min(Math.max(index, 0), commands.size()), command);
			description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, monitor);
		} catch (CoreException e) {
			// the builder stays out
		}
	}

	/** Runs the links builder on the project, fully or incrementally. */
	public static void build(IProject project, boolean full, Map args, IProgressMonitor monitor) throws CoreException {
		project.build(full ? IncrementalProjectBuilder.FULL_BUILD : IncrementalProjectBuilder.INCREMENTAL_BUILD, BUILDER_ID, args, monitor);
	}
}
