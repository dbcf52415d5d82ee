/*
 * Stand-in for the J2EE tooling's project selection validator (outside this product): accepts
 * the projects of one J2EE kind (2 = web, 3 = any EAR, 7 = J2EE 1.3 EAR).
 */
package com.ibm.etools.j2ee.common.dialogs;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class J2EEProjectSelectionValidator {
	private final int type;

	public J2EEProjectSelectionValidator(int type) {
		this.type = type;
	}

	public boolean isValid(IProject project) {
		try {
			if (!project.isOpen())
				return false;
			switch (type) {
				case 2 :
					return project.hasNature("com.ibm.etools.j2ee.WebNature"); //$NON-NLS-1$
				case 3 :
					return project.hasNature("com.ibm.etools.j2ee.EARNature") || project.hasNature("com.ibm.etools.j2ee.EAR13Nature"); //$NON-NLS-1$ //$NON-NLS-2$
				case 7 :
					return project.hasNature("com.ibm.etools.j2ee.EAR13Nature"); //$NON-NLS-1$
				default :
					return true;
			}
		} catch (CoreException e) {
			return false;
		}
	}
}
