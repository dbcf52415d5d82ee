package com.ibm.itp.wt.nature;

import com.ibm.etools.server.core.model.IDeployable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * The web settings common to J2EE and static web projects.
 */
public interface IBaseWebNature extends IProjectNature {
	/** Web nature type of a static web project. */
	int STATIC_TYPE = 0;
	/** Web nature type of a J2EE web project. */
	int J2EE_TYPE = 1;

	boolean isJ2EE();

	boolean isStatic();

	/** The folder whose contents are published: the web content folder. */
	IContainer getRootPublishableFolder();

	/** The workspace path of the web content folder. */
	IPath getWebModulePath();

	/**
	 * WebNatureRuntime falls back to the project name when no context root is set.
	 */
	String getContextRoot();

	/** The name of the web content folder. */
	String getModuleServerRootName();

	/**
	 * One of STATIC_TYPE or J2EE_TYPE.
	 */
	int getWebNatureType();

	void setWebNatureType(int type);

	/** The ids of the web project features the project was made with. */
	String[] getFeatureIds();

	/** The folder that holds the project's style sheets. */
	IResource getCSSFolder();

	/** The server deployable made for the project, or null before one is made. */
	IDeployable getDeployable();

	/**
	 * Held in memory only; WebNatureRuntime does not write it to the settings file.
	 */
	void setDeployable(IDeployable deployable);
}
