package com.ibm.iwt.webtools;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/*
 *  Builder that removes the markers left behind by the old links management builder.
 */
public class OldLinksBuilderMarkerCleanup extends IncrementalProjectBuilder {

	/**
	 * Static, so the cleanup runs once per session no matter how many projects or builder
	 * instances call build; volatile makes the flag set by one build thread visible to the others.
	 */
	private static volatile boolean cleanedUp = false;

	private static final String LINKS_BUILDER_PLUGIN_ID = "com.ibm.etools.links.management"; //$NON-NLS-1$
	private static final String LINKS_BUILDER_MARKER_ID = LINKS_BUILDER_PLUGIN_ID + ".brokenlinks_problem"; //$NON-NLS-1$
	private static final String LINKS_BUILDER_MARKER_EXCEEDED_ID = LINKS_BUILDER_PLUGIN_ID + ".maxbrokenlinksexceeded_problem"; //$NON-NLS-1$

	@SuppressWarnings("rawtypes")
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		// See if we've already done the cleanup, which should only happen once.
		if (!cleanedUp) {
			// Clean up the markers the first time that this builder is asked
			// to build *any* project.

			/*
			 * Get the project involved in the build.
			 */
			IProject project = getProject();
			if (project == null) {
				// A null project leaves the flag unset, so the next build tries the cleanup again.
				return null;
			}

			/*
			 * Remove all the markers of the older types from the whole workspace.
			 */
			project.getWorkspace().getRoot().deleteMarkers(LINKS_BUILDER_MARKER_ID, false, IResource.DEPTH_INFINITE);

			// Deleting from the workspace root at infinite depth clears these markers on every
			// project, not just the one being built; subtypes are not included.
			project.getWorkspace().getRoot().deleteMarkers(LINKS_BUILDER_MARKER_EXCEEDED_ID, false, IResource.DEPTH_INFINITE);
		}
		// Set even when the block was skipped, and only after both deletions succeed; if either
		// throws, the flag stays false and a later build retries.
		cleanedUp = true;

		// Returning null asks for no delta tracking of other projects.
		return null;
	}
}
