package com.ibm.iwt.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a wizard in a dialog, after initializing it with the workbench and the current
 * selection when it is a workbench wizard.
 */
public abstract class AbstractOpenWizardAction extends Action {
	/**
	 * When null, getWorkbench falls back to the platform workbench.
	 */
	private IWorkbench workbench;
	private Class[] acceptedTypes;
	private boolean noChecking;

	/**
	 * Leaves acceptedTypes null and noChecking false, so run still checks each element with
	 * shouldAcceptElement but accepts any type.
	 */
	protected AbstractOpenWizardAction() {
	}

	/**
	 * @param acceptedTypes the types the selected elements must have, or null for any
	 * @param noChecking whether the wizard opens whatever is selected
	 */
	public AbstractOpenWizardAction(IWorkbench workbench, String label, Class[] acceptedTypes, boolean noChecking) {
		super(label);
		this.workbench = workbench;
		this.acceptedTypes = acceptedTypes;
		this.noChecking = noChecking;
	}

	public void setWorkbench(IWorkbench workbench) {
		this.workbench = workbench;
	}

	protected IWorkbench getWorkbench() {
		return workbench != null ? workbench : PlatformUI.getWorkbench();
	}

	protected abstract Wizard createWizard();

	/** Whether the wizard may open on the selected element. */
	protected abstract boolean shouldAcceptElement(Object element);

	public void run() {
		IStructuredSelection selection = getCurrentSelection();
		// An empty selection passes canOpenOn, so the wizard can open with nothing selected.
		if (!noChecking && !canOpenOn(selection))
			return;
		Wizard wizard = createWizard();
		// The wizard is initialized before dialog.create(), which is where the dialog builds the
		// wizard's pages.
		if (wizard instanceof IWorkbenchWizard)
			((IWorkbenchWizard) wizard).init(getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		dialog.open();
	}

	/** Every selected element is of an accepted type and accepted. */
	protected boolean canOpenOn(IStructuredSelection selection) {
		Object[] elements = selection.toArray();
		for (int i = 0; i < elements.length; i++) {
			boolean typeOk = acceptedTypes == null;
			// A null acceptedTypes skips this loop, because typeOk already starts true.
			for (int j = 0; !typeOk && j < acceptedTypes.length; j++)
				typeOk = acceptedTypes[j].isInstance(elements[i]);
			if (!typeOk || !shouldAcceptElement(elements[i]))
				return false;
		}
		return true;
	}

	protected IStructuredSelection getCurrentSelection() {
		IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
		// Without an active window, or with a selection that is not structured, this returns the
		// empty selection.
		ISelection selection = window == null ? null : window.getSelectionService().getSelection();
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}
}
