/*
 * Stand-in for the J2EE tooling's new-or-existing project group listener (outside this
 * product).
 */
package com.ibm.etools.j2ee.common.wizard;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

public interface NewExistingProjectGroupListener {
	void projectNameModified(Event event);

	void existingProjectNameModified(Event event);

	void newProjectRadioSelected(SelectionEvent event);

	void existingProjectRadioSelected(SelectionEvent event);

	void locationPathModified(Event event);
}
