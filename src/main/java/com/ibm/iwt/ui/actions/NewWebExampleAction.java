package com.ibm.iwt.ui.actions;

import com.ibm.iwt.examples.wizards.WebExampleCreationWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * Action class that allows the user to launch an example wizard from the
 * workbench. 
 */

public class NewWebExampleAction extends AbstractOpenWizardWorkbenchAction {


	/**
	 * Creates a new example wizard action.
	 */
	public NewWebExampleAction() {
		
		super();
	}

	public NewWebExampleAction(
		IWorkbench aWorkbench,
		String aLabel,
		Class[] anArgList) {
		// Passes false as the fourth argument to the superclass; its meaning is defined there.
		super(aWorkbench, aLabel, anArgList, false);
	}


	/* (non javadoc)
	 * Creates the wizard.
	 */
	protected Wizard createWizard() {
		// Each call builds a new wizard instance rather than reusing one.
		return new WebExampleCreationWizard();
	}

	/* (non-Javadoc)
		 * @see AbstractOpenWizardWorkbenchAction#shouldAcceptElement(java.lang.Object)
		 */
	protected boolean shouldAcceptElement(Object anObject) {
		// Accepts every element, so any selection enables the action.
		return true;
	}

}
