package com.ibm.iwt.webtools;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.sse.core.internal.util.URIResolver;

/**
 * Adds no behavior; all resolution comes from the base class.
 */
public class StaticWebProjectURIResolver extends AbstractBaseWebProjectURIResolver implements URIResolver {

	/**
	 * The component must be non-null.
	 */
	public StaticWebProjectURIResolver(IVirtualComponent component) {
		super(component);
	}

}
