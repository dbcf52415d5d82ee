/*
 * Callback that receives progress objects and more detailed progress objects, each returning a
 * boolean.
 */
package com.ibm.iwt.util;

public interface IOperationProgressListener {

	public abstract boolean reportProgress(Object progressObject);
	
	public abstract boolean reportDetailedProgress(Object detailedObject);

}
