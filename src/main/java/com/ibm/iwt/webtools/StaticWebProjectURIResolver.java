/*
 * Resolver for static web projects. Both constructors defer to the base resolver, which works from
 * a virtual component or from a static web nature's content folder and context root.
 */
package com.ibm.iwt.webtools;

import com.ibm.itp.wt.nature.IStaticWebNature;
import com.ibm.sed.util.URIResolver;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class StaticWebProjectURIResolver extends AbstractBaseWebProjectURIResolver implements URIResolver {

	public StaticWebProjectURIResolver(IVirtualComponent component) {
		super(component);
	}

	public StaticWebProjectURIResolver(IProject project, IStaticWebNature nature) {
		super(project, nature);
	}

}
