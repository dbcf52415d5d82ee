package com.ibm.iwt.webtools;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builder that performs no work.
 */
public class LibDirBuilder extends IncrementalProjectBuilder implements IResourceDeltaVisitor{

	/**
	 * Returning null reports no other projects this build depends on.
	 */
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		return null;
	}
	
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Returning false stops the visitor from descending into child deltas.
		return false;
	}

}
