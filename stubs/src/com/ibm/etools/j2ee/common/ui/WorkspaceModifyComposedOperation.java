/*
 * Stand-in for the J2EE tooling's composed workspace operation (outside this product): runs
 * the added runnables in order as one workspace modification.
 */
package com.ibm.etools.j2ee.common.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class WorkspaceModifyComposedOperation extends WorkspaceModifyOperation {
	private final List runnables = new ArrayList();

	public void addRunnable(IRunnableWithProgress runnable) {
		runnables.add(runnable);
	}

	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		monitor.beginTask("", runnables.size()); //$NON-NLS-1$
		try {
			for (int i = 0; i < runnables.size(); i++) {
				if (monitor.isCanceled())
					throw new InterruptedException();
				((IRunnableWithProgress) runnables.get(i)).run(new SubProgressMonitor(monitor, 1));
			}
		} finally {
			monitor.done();
		}
	}
}
