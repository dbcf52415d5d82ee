package com.ibm.itp.wt.nature;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The runtime of the static web nature: the web content of a static web project.
 */
public class StaticWebNatureRuntime extends WebNatureRuntime implements IStaticWebNature {
	public static final String NATURE_ID = "com.ibm.etools.j2ee.StaticWebNature"; //$NON-NLS-1$

	public StaticWebNatureRuntime() {
		super(STATIC_TYPE);
	}

	/** The runtime of the project's static web nature, or null. */
	public static StaticWebNatureRuntime getRuntime(IProject project) {
		try {
			// Null when the project lacks the static web nature or the lookup fails, for example
			// on a closed project.
			return (StaticWebNatureRuntime) project.getNature(NATURE_ID);
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Static projects take their own preference, separate from J2EE projects.
	 */
	protected String getDefaultWebContentName() {
		return J2EEPlugin.getDefault().getPreferenceStaticWebContentName();
	}
}
