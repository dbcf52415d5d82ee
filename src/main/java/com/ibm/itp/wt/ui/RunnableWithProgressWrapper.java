package com.ibm.itp.wt.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * This adapter class allows a head less runnable with progress (one that runs
 * with no UI) to be run interactively with a progress montior.
 */
public class RunnableWithProgressWrapper implements IRunnableWithProgress {
	// -------------------------------------------------------------------------
	// Member variables
	// -------------------------------------------------------------------------

	/** The headless runnable contained */
	private IHeadlessRunnableWithProgress headlessRunnable;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * This constructor uses the headless runnable whose execution will be
	 * reported to the progress monitor passed into run().
	 */
	public RunnableWithProgressWrapper(
		IHeadlessRunnableWithProgress aHeadlessRunnableWithProgress) {
		// Goes through the setter so subclasses overriding it see the initial runnable too.
		setHeadlessRunnable(aHeadlessRunnableWithProgress);
	}
	
	// -------------------------------------------------------------------------
	// Attribute accessing/mutating methods
	// -------------------------------------------------------------------------

	/**
	 * @return The headless runnable
	 */
	protected IHeadlessRunnableWithProgress getHeadlessRunnable() {
		return headlessRunnable;
	}

	// -------------------------------------------------------------------------
	// Interface methods (impl of IRunnableWithProgress)
	// -------------------------------------------------------------------------

	/**
	 * The headless runnable will be run with this progress monitor passed to it
	 */
	public void run(IProgressMonitor monitor)
		throws InvocationTargetException, InterruptedException {
		// A null runnable throws NullPointerException here; exceptions from the runnable pass to
		// the caller unchanged.
		getHeadlessRunnable().run(monitor);
	}

	/**
	 * Sets the headless runnable whose execution will be monitored during run(
	 * IProgressMonitor )
	 */
	protected void setHeadlessRunnable(IHeadlessRunnableWithProgress newHeadlessRunnable) {
		headlessRunnable = newHeadlessRunnable;
	}
}
