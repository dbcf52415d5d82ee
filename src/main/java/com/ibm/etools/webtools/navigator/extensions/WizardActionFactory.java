package com.ibm.etools.webtools.navigator.extensions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.actions.NewWizardShortcutAction;
import org.eclipse.ui.internal.dialogs.WorkbenchWizardElement;
import org.eclipse.ui.internal.registry.WizardsRegistryReader;

/**
 * A cache of Actions for wizard-based (from Wizard Registry) extensions. These
 * are only created the first time they are requested. <br>
 * <br>
 * The data is basically a Map Wizard-ID -> IAction. The reader is instantiated
 * for the 'newWizards' key.
 */
public class WizardActionFactory {
	private Map fActions = new HashMap();
	private WizardsRegistryReader fReader = new WizardsRegistryReader(PlatformUI.PLUGIN_ID, "newWizards"); //$NON-NLS-1$

	public IAction getAction(String wizardId) {
		IAction action = (IAction) fActions.get(wizardId);
		// Only found wizards are cached; an unknown ID is looked up in the registry again on every
		// call and returns null.
		if (action == null) {
			// If not already cached, we don't want
			// to keep requesting registry info.
			WorkbenchWizardElement wizardElem = fReader.findWizard(wizardId);
			if (wizardElem != null) {
				// Create new New-Wizard action and
				// cache it.
				action = new NewWizardShortcutAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), wizardElem);
				fActions.put(wizardId, action);
			}
		}
		return action;
	}
}
