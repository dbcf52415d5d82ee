/*
 * Stand-in for a deployable of the old server tools (com.ibm.etools.server.core), outside this
 * product.
 */
package com.ibm.etools.server.core.model;

public interface IDeployable {
	/** The id of the factory that made the deployable. */
	String getFactoryId();

	boolean exists();
}
