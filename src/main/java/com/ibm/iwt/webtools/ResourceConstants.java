/*
 * Holds preference keys for the publish options and their display labels. It also holds the titles
 * of the resource table's columns, taken from the message bundle class.
 */
package com.ibm.iwt.webtools;

import com.ibm.etools.webtools.nls.ResourceHandler;

/**
 * Internal resource constants
 */
public class ResourceConstants {
		
	//preference names
	public static final String PREFERENCE_PUBLISH_PROMPT_OVERWRITE_ID = "com.ibm.iwt.ui.preferences.publish.promptoverwrite"; //$NON-NLS-1$
	public static final String PREFERENCE_PUBLISH_WARN_FAIL_ID = "com.ibm.iwt.ui.preferences.publish.warnfail"; //$NON-NLS-1$
	public static final String PREFERENCE_PUBLISH_SHOW_SUMMARY_ID = "com.ibm.iwt.ui.preferences.publish.showsummary"; //$NON-NLS-1$

	//preference labels
	public static final String PREFERENCE_PUBLISH_PROMPT_OVERWRITE = ResourceHandler.Prompt_before_overwriting__UI_;
	/**
	 * The labels are read from the bundle's static fields once, when this class initializes.
	 */
	public static final String PREFERENCE_PUBLISH_WARN_FAIL = ResourceHandler.Warn_when_unable_to_publis_UI_;
	public static final String PREFERENCE_PUBLISH_SHOW_SUMMARY = ResourceHandler.Show_summary_dialog_after__UI_;
	public static final String PREFERENCE_RESOURCE_FTP_ASCII = ResourceHandler.Files_in_ASCII_mode_during_UI_;
	
	//preference resources table column titles
	public static final String PREFERENCE_RESOURCE_TABLE_COLUMN_TITLE1 = ResourceHandler.File_Extensions_UI_;
	public static final String PREFERENCE_RESOURCE_TABLE_COLUMN_TITLE3 = ResourceHandler.ASCII_File_UI_;

}
