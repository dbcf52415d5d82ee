/*
 * Stand-in for the outcome of a migration step (com.ibm.etools.common.migration), outside this
 * product.
 */
package com.ibm.etools.common.migration.framework;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MigrationStatus extends Status implements IMigrationStatus {
	public MigrationStatus(IStatus status) {
		super(status.getSeverity(), status.getPlugin(), status.getCode(), status.getMessage(), status.getException());
	}
}
