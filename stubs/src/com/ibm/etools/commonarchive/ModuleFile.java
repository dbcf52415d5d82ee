/*
 * Stand-in for the J2EE common archive's module archive (outside this product).
 */
package com.ibm.etools.commonarchive;

public interface ModuleFile {
	/** The file system path the archive was opened from. */
	String getURI();
}
