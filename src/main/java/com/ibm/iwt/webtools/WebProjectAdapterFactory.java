/*
 * Adapts a project to a URI resolver when the requested adapter type is the URIResolver class,
 * which is loaded reflectively and cached in a static field on first use. The resolver depends on
 * the project's web nature: a J2EE project gets one kind and a static project another. Any other
 * nature, or any error, yields null.
 */
package com.ibm.iwt.webtools;

import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.IStaticWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class
WebProjectAdapterFactory implements IAdapterFactory {
	static Class uriResolverClass;
	public Object 
	getAdapter(Object adaptable, Class adapterType) {
		AbstractBaseWebProjectURIResolver converter = null;
		// The class lookup sits outside the try, so a NoClassDefFoundError from loadClass
		// propagates instead of giving null.
		if (adapterType == (uriResolverClass != null ? uriResolverClass : (uriResolverClass = loadClass("com.ibm.sed.util.URIResolver")))) {
			try {
				IBaseWebNature webNature = WebNatureRuntimeUtilities.getRuntime((IProject)adaptable);
				if (webNature != null) {
					if (webNature.isJ2EE())
						converter = new WebProjectURIResolver((IProject)adaptable, (IJ2EEWebNature)webNature);
					else if (webNature.isStatic())
						converter = new StaticWebProjectURIResolver((IProject)adaptable, (IStaticWebNature)webNature);
				}
			}
			catch (Throwable t) {
				// If there is any exception, return null
			}
		}
		return converter;
	}
	public Class[]
	getAdapterList() {
		return (new Class[] {
			uriResolverClass != null ? uriResolverClass : (uriResolverClass = loadClass("com.ibm.sed.util.URIResolver"))}); 
	}

	static Class
	loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error, so callers that handle only checked exceptions do not absorb a
			// missing class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
