/*
 * Stand-in for the outcome of a migration step (com.ibm.etools.common.migration), outside this
 * product.
 */
package com.ibm.etools.common.migration.framework;

import org.eclipse.core.runtime.IStatus;

public interface IMigrationStatus extends IStatus {
}
