package com.ibm.iwt.ui.actions;

import com.ibm.itp.wt.ui.WebProjectWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * This will bring up the Web Project Wizard.
 * 
 *
 */
public class NewWebProjectAction extends AbstractOpenWizardWorkbenchAction {

	/**
	 * NewWebProjectAction default constructor
	 */
	public NewWebProjectAction()
    {
		// Leaves the workbench unset until init() supplies one from the window.
		super();
	}
	/**
	 * NewWebProjectAction constructor.
	 */
	public NewWebProjectAction(IWorkbench pWorkbench, String pTitle, Class[] pTargetElementClasses )
    {
		// Always opens in multi-target mode; the target classes are dropped by the superclass
		// constructor chain.
		super(pWorkbench, pTitle, pTargetElementClasses, false);
	}
	/**
	 * create wizard
	 */
	protected Wizard createWizard()
    {
		// A new wizard instance is created on each call.
		return new WebProjectWizard();
	}
	/**
	 * Accepts any target element.
	 */
	protected boolean shouldAcceptElement(Object pTargetElement)
    {
		// Returning true means no selected element filters out this action.
		return true;
	}
}
