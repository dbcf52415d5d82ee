/*
 * Stand-in for the J2EE tooling's empty runnable (outside this product).
 */
package com.ibm.etools.j2ee.common.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class NullRunnableWithProgress implements IRunnableWithProgress {
	public void run(IProgressMonitor monitor) {
	}
}
