/*
 * Shared constants for JSP validation: library folder and plug-in names, JasperUtil class names,
 * the temporary translation folder, the message bundle, help and message ids, compile statuses and
 * jar name lists. CompileJavaOp implements this interface so it can use the statuses unqualified.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.etools.validation.war.WARMessageConstants;

public interface JspValidationConstants extends WARMessageConstants{

//  constants for libraries needed to run JSP compilation
	static final String WEBSPHERE_LIB_DIR = "lib";

	static final String WEBSPHERE_JAVA_LIB_DIR = "java";
	
	static final String JSP_LIB_PLUGIN = "com.ibm.etools.websphere.runtime.locator";
	
	/**
	 * JspTranslator in this package imports the class named by JASPERUTIL_CLASS_12 directly.
	 */
	static final String JASPERUTIL_CLASS_12 = "com.ibm.ws.webcontainer.jsp.compiler.ibmtools.JasperUtil";
	
	static final String JASPERUTIL_CLASS_11 = "org.apache.jasper.compiler.ibmtools.JasperUtil";
	
	static final String JSP_TEMP_DIRECTORY = "Jsp2Java";
	
//	resource bundles
	static final String JSP_MESSAGEFILE = "WebTooling";
	
//	help ids for error messages
	static final String HELP_JSP_CONTEXT = "helpJspContext";
	
	static final String HELP_GET_PROJECT = "helpGetProject";
	
	static final String HELP_FULL_BUILD_CONTEXT = "helpFullBuildContext";
	
	static final String HELP_CLEANUP = "helpCleanup";
	
	// statuses for the source of a jsp
	static final int NotAttempted = 0;
	
	/**
	 * CompileJavaOp sets Success on a context compiled without problems, reports compiler errors
	 * as Failed and other problems as Warnings, and sets RunTimeError when a Java source cannot be
	 * read.
	 */
	static final int Success = 1;
	
	static final int Failed = 2;
	
	static final int Warnings = 3;
	
	static final int RunTimeError = 4;
	
	// unique ids for JspValidation messages
	static final String ERROR_JSP_VALIDATION_FAILED = "ERROR_JSP_VALIDATION_FAILED";
	
	static final String ERROR_JSP_VALIDATION_JAVA_TRANSLATION_RUN_TIME = "ERROR_JSP_VALIDATION_JAVA_TRANSLATION_RUN_TIME";
	
	static final String ERROR_JSP_VALIDATION_COMPILATION_RUN_TIME = "ERROR_JSP_VALIDATION_COMPILATION_RUN_TIME";
	
	static final String ERROR_JSP_VALIDATION_JAVA_TRANSLATION = "ERROR_JSP_VALIDATION_JAVA_TRANSLATION";

	static final String ERROR_JSP_VALIDATION_JAVA_COMPILATION = "ERROR_JSP_VALIDATION_JAVA_COMPILATION";
	
	static final String MESSAGE_JSP_VALIDATION_JAVA_TRANSLATION_WARNING = "MESSAGE_JSP_VALIDATION_JAVA_TRANSLATION_WARNING";
	
	static final String MESSAGE_JSP_VALIDATION_COMPILE_WARNING = "MESSAGE_JSP_VALIDATION_COMPILE_WARNING";
		
	static final int ERROR_IN_INCLUDED_FILE=-1;
	
	
	static final String [] WEBSPHERE_JARS_12 = {
			"runtime.jar",
			"webcontainer.jar",
			"bsf.jar",
			"mof.jar",
			"mofj2ee.jar",
			"processintf.jar",
			"ras.jar",
			"wsexception.jar",
			"j2ee.jar"
	};

	static final String [] WEBSPHERE_TOOL_JARS = {
			"tools.jar"
	};
	
	static final String [] WEBSPHERE_JARS_11 = {
			"jsp.jar",
			"websphere.jar",
			"bsf.jar",
			"j2ee.jar"
	};
		
	static final String IDENTIFIER_JAR_V4 ="websphere.jar";

	static final String IDENTIFIER_JAR_V5 ="runtime.jar";


}
