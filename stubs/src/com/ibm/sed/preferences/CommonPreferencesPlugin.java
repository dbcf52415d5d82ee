/*
 * Stand-in for the structured editor's common preferences plug-in (outside this product): named
 * preference stores, kept in the workspace's instance preferences under their id.
 */
package com.ibm.sed.preferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class CommonPreferencesPlugin {
	private static final CommonPreferencesPlugin fDefault = new CommonPreferencesPlugin();

	private final Map fStores = new HashMap();

	public static CommonPreferencesPlugin getDefault() {
		return fDefault;
	}

	public synchronized IPreferenceStore getPreferenceStore(String id) {
		IPreferenceStore store = (IPreferenceStore) fStores.get(id);
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), id);
			fStores.put(id, store);
		}
		return store;
	}

	public void savePreferenceStore(String id) {
		try {
			((ScopedPreferenceStore) getPreferenceStore(id)).save();
		} catch (IOException e) {
			Platform.getLog(Platform.getBundle("com.ibm.etools.webtools")).log(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, id, e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
