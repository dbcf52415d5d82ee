/*
 * Stand-in for the links model's link properties (outside this product).
 */
package com.ibm.etools.linkscollection.linksmodel;

public class LinkProperties {
	private final boolean fBroken;
	private final boolean fExternal;
	private final boolean fUnverified;
	private final boolean fSelfLink;

	LinkProperties(boolean broken, boolean external, boolean unverified, boolean selfLink) {
		fBroken = broken;
		fExternal = external;
		fUnverified = unverified;
		fSelfLink = selfLink;
	}

	/** The target is a local file that does not exist. */
	public boolean isBroken() {
		return fBroken;
	}

	/** The link has a scheme other than file (http, ftp, mailto ...), so it was not checked. */
	public boolean isExternal() {
		return fExternal;
	}

	/** The link holds server-side code, so its target cannot be told. */
	public boolean isUnverified() {
		return fUnverified;
	}

	/** The link points back at the page it is in. */
	public boolean isSelfLink() {
		return fSelfLink;
	}
}
