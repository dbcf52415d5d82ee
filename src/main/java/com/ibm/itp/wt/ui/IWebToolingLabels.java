/*
 * Holds the user-visible labels, titles and messages of the web tooling UI as interface constants.
 * Each one is read from the matching field of ResourceHandler, so the text follows whatever that
 * class holds. Classes refer to them by name, as the link style preference page does for its field
 * editor labels.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.webtools.nls.ResourceHandler;

public interface IWebToolingLabels {
	/**
	 * Every field here is implicitly public, static and final as an interface member, so the
	 * explicit modifiers change nothing.
	 */
	public static final String SERVLET_JAR_LABEL = ResourceHandler.Servlet_jar_file__1;
	public static final String CLIENT_MACHINE_LABEL = ResourceHandler.Client_machine_name__2;
	/**
	 * Title of the link style radio group on the preference page.
	 */
	public static final String LINK_STYLE_LABEL = ResourceHandler.Link_style__3;
	/**
	 * Label shown for the stored value DOC_RELATIVE in that radio group.
	 */
	public static final String DOCUMENT_RELATIVE_LABEL = ResourceHandler.Document_relative_4;
	/**
	 * Label shown for the stored value DOC_ROOT_RELATIVE in that radio group.
	 */
	public static final String DOCUMENT_RELATIVE_ROOT_LABEL = ResourceHandler.Document_root_relative_5;
	public static final String PREPARE_SERVER_TITLE = ResourceHandler.Prepare_WebSphere_server_6;
	public static final String SYNCHRONIZE_BUTTON_LABEL = ResourceHandler.Synchronize_7;
	public static final String CONFIGURE_WEB_APPLICATION_LABEL = ResourceHandler.Configure_a_web_application_for_this_project_8;
	public static final String RESTART_LABEL = ResourceHandler.Restart_application_server_with_debug_mode___9;
	public static final String LAST_MODE_LABEL = ResourceHandler.Last_known_server_debug_mode___10;
	public static final String ENABLED_LABEL = ResourceHandler.Enabled_11;
	public static final String DISABLED_LABEL = ResourceHandler.Disabled_12;
	public static final String UNKNOWN_LABEL = ResourceHandler._Unknown__13;
	public static final String REFRESH_BUTTON_LABEL = ResourceHandler.Refresh_14;
	public static final String OPEN_CHECKBOX_LABEL = ResourceHandler.Open__15;
	public static final String CONFIGURE_LABEL_PREFIX = ResourceHandler.WebSphere_needs_to_be_configured_in_order_to__16;
	public static final String DEBUG_MODE_LABEL = ResourceHandler.debug_17;
	public static final String RUN_MODE_LABEL = ResourceHandler.run_18;
	public static final String CONFIGURE_LABEL_SUFFIX = ResourceHandler._your_project_19;
	public static final String ROOT_URI_LABEL = ResourceHandler.Root_URI_20;
	public static final String DOCUMENT_ROOT_LABEL = ResourceHandler.Document_Root_21;
	public static final String CLASS_PATH_LABEL = ResourceHandler.Class_Path_22;
	public static final String VALUES_PAGE_DESCRIPTION =  ResourceHandler.Define_the_Web_Application_related_settings_23;
	/**
	 * Like the labels above, these messages and titles are fixed once this interface is
	 * initialized, and later changes to the ResourceHandler fields are not seen through them.
	 */
	public static final String INVALID_PROJECT_NAME_MESSAGE = ResourceHandler.Invalid_value_for_Web_Project_name___24;
	public static final String ERROR_DIALOG_TITLE = ResourceHandler.Error_25;
	public static final String INVALID_VALUE = ResourceHandler.Invalid_value___26;
	public static final String DEBUG_TITLE = ResourceHandler.Debug_27;
	public static final String RUN_TITLE = ResourceHandler.Run_28;
	public static final String DEBUG_LAUNCHER_TITLE = ResourceHandler.WebSphere_Debug_29;
	public static final String RUN_LAUNCHER_TITLE = ResourceHandler.WebSphere_Run_30;
	public static final String DEBUG_SETTINGS_NAME = ResourceHandler.debugSettings_31;
	public static final String NEW_PROJECT_PAGE_NAME = ResourceHandler.basicNewProjectPage_32;
	public static final String CONVERT_PROJECT_BASE_PAGE_NAME = ResourceHandler.convertBasePage_33;
	public static final String CONVERT_PROJECT_J2EE_PAGE_NAME = ResourceHandler.convertJ2EEPage_34;
	public static final String CLASSPATH_PROBLEM_LABEL = ResourceHandler.Classpath_Problem_35;
	public static final String CLASSPATH_PROBLEM_DESCRIPTION = ResourceHandler.Error_building_default_web_project_classpath_list_36;
	public static final String WEB_PROJECT_LABEL = ResourceHandler.Web_Project_37;
	public static final String WEB_APPLICATION_VALUES_TITLE = ResourceHandler.Web_Application_Values_38;
	public static final String WEB_APPLICATION_VALUES_NAME = ResourceHandler.webApplicationValues_39;
	/**
	 * Label of the check box stored under com.ibm.etools.webtools.automodify on the preference
	 * page.
	 */
	public static final String AUTO_MODIFY_LINK_LABEL = ResourceHandler.Modify_all_links_in_the_project_automatically_40;
	/**
	 * Label of the check box stored under com.ibm.etools.webtools.modifyprompt on the same page.
	 */
	public static final String MODIFY_LINK_PROMPT_LABEL = ResourceHandler.Prompt_before_modifing_links_in_the_project_41;
	
}
