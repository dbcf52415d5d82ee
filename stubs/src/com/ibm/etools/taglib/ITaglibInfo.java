/*
 * Stand-in for a taglib of the taglib registry (com.ibm.etools.taglib), outside this product.
 */
package com.ibm.etools.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ITaglibInfo {
	/** A new stream on the TLD, which the caller closes. */
	InputStream getTLDStream() throws ZipException, IOException, CoreException;

	/** The URI the TLD declares, or the "/"-rooted path of a TLD that declares none. */
	String getURI();

	/** Whether the TLD is in the class folder of a library project of the module. */
	boolean isLibModule();

	/** The project of the TLD. */
	IProject getSourceProject();
}
