/*
 * Stand-in for the J2EE editors' common plug-in (outside this product): the J2EE level
 * preferred for new projects ("J2EE_1_2" or "J2EE_1_3"), kept in the "com.ibm.etools.j2ee"
 * preferences.
 */
package com.ibm.etools.j2ee.common.presentation;

import org.eclipse.core.runtime.preferences.InstanceScope;

public class CommonEditorPlugin {
	public static final String J2EE_VERSION_PREFERENCE = "j2ee.version";
	private static final CommonEditorPlugin plugin = new CommonEditorPlugin();

	public static CommonEditorPlugin getPlugin() {
		return plugin;
	}

	public String getJ2EEVersionPreference() {
		return new InstanceScope().getNode("com.ibm.etools.j2ee").get(J2EE_VERSION_PREFERENCE, "J2EE_1_3");
	}
}
