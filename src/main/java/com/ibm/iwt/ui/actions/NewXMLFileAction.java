package com.ibm.iwt.ui.actions;

import com.ibm.etools.xmlbuilder.wizards.NewXMLWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * This will bring up the New XML File Wizard
 * 
 *
 */
public class NewXMLFileAction extends AbstractOpenWizardWorkbenchAction {

	/**
	 * NewXMLFileAction default constructor
	 */
	public NewXMLFileAction()
    {
		// Leaves the workbench unset until init() supplies one from the window.
		super();
	}
	/**
	 * NewXMLFileAction constructor.
	 */
	public NewXMLFileAction(IWorkbench pWorkbench, String pTitle, Class[] pTargetElementClasses )
    {
		// Always multi-target; the target classes never reach the superclass, since the
		// constructor it calls passes null.
		super(pWorkbench, pTitle, pTargetElementClasses, false);
	}
	/**
	 * create wizard
	 */
	protected Wizard createWizard()
    {
		// A new wizard instance is created on each call.
		return new NewXMLWizard();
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
