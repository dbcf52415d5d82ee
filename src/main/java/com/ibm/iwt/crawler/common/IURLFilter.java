package com.ibm.iwt.crawler.common;

import com.ibm.etools.net.ResourceElement;

import java.net.URL;

/*====================================================================
 * Interface for the model provider's "Page Filter".
 *
 * The Page Filter controls which web pages will be returned from
 * the crawler.
 *
 */
public interface IURLFilter {
	/**
	 * Field NO_LIMIT
	 */
	public static final int NO_LIMIT = -1;

	/**
	 * Absolute path, separated by '\'.
	 * To exclude an entire directory regardless of where in the
	 * taget location it was found, specifying just the name of
	 * the directory separated by a '\'. Like this: "\dirName1".
	 */
	public void addExcludedFolder(String excludedFolder);

	/**
	 * Add a single host name or address.  It is valid to specify a single
	 * '*' as wildcard symbol, but not with any prefix or suffix.
	 */
	public void addSiteHostname(String ipAddr);

	/**
	 * Return true if the selected page is a link back to a page which
	 * has already been visited.
	 * A link will be false the first time it's called.  The second time it is called
	 * for the same page, it will be true.
	 */
	public boolean isABackLink(URL linkLocation);

	/**
	 * Specify the number of levels of links away from the seed URL you wish to
	 * crawl for the site.
	 */
	public boolean isAllowedDepth(int depth);

	/**
	 * Accept pattern matching with '*' wildcards.
	 *  ---Pattern match applies to the entire URL string, just --> http://hostname/dir<-- please.
	 * The entire pattern is anchored to the start of the string.  You can't have a wildcard at the
	 * start, but you can have a wildcard at the end for a prefix match. Literal asterisks can be
	 *  inserted by escaping with a '\'.
	 */
	public boolean isAnExcludedUrl(URL aUrlName);

	/**
	 * Accept pattern matching with '*' wildcards.
	 * The entire pattern is anchored to the start of the string.  You can't have a wildcard at the
	 * start, but you can have a wildcard at the end for a prefix match. Literal asterisks can be
	 *  inserted by escaping with a '\'.
	 */
	public boolean isAnIncludedUrl(URL aUrlName);

	public boolean isInSiteHosts(URL aUrlName);

	/**
	 * @param re
	 * @return boolean
	 */
	public boolean shouldCrawl(ResourceElement re);

}
