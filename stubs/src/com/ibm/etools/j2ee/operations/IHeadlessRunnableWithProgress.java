/*
 * Stand-in for the J2EE tooling's headless runnable (outside this product): the same contract as
 * the WTP one, which the progress wrapper runs.
 */
package com.ibm.etools.j2ee.operations;

public interface IHeadlessRunnableWithProgress extends org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress {
}
