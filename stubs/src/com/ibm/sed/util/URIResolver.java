/*
 * Stand-in for the structured editor's URI resolver type, outside this product: the resolver an
 * editor gets from a project's adapter, with the members of the platform's resolver.
 */
package com.ibm.sed.util;

public interface URIResolver extends org.eclipse.wst.sse.core.internal.util.URIResolver {
}
