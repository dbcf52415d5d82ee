/*
 * Extends the overwrite query with a per-file error prompt, whose answers include IGNOREALL.
 */
package com.ibm.iwt.ftpexport;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.ui.dialogs.IOverwriteQuery;

public interface IContinueQuery extends IOverwriteQuery {

	public static final String IGNOREALL = ResourceHandler.getString("IGNORE_ALL_UI_"); //$NON-NLS-1$

	public String queryFileError(String filePath);
}
