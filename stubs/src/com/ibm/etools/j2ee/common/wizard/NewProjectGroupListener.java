/*
 * Stand-in for the J2EE tooling's new-project group listener (outside this product).
 */
package com.ibm.etools.j2ee.common.wizard;

import org.eclipse.swt.widgets.Event;

public interface NewProjectGroupListener {
	void projectNameModified(Event event);

	void locationPathModified(Event event);

	/** The "use default location" check box was changed. */
	void useDefLocSelectionlocationPathModified(Event event);
}
