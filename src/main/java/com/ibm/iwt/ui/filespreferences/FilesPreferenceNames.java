/*
 * Shared string constants for the file preferences. They cover preference store keys, HTML
 * document type public identifiers, text forms of booleans, and named line-ending tokens paired
 * with their character sequences. Interface fields are implicitly public, static and final.
 */
package com.ibm.iwt.ui.filespreferences;

public interface FilesPreferenceNames {

	/**
	 * Entries Creating group
	 */
	static final String HTMLSUFFIX = "html"; //$NON-NLS-1$
	/**
	 * Public identifiers for the HTML 4.01 Transitional document type and, on the next line, the
	 * Frameset one.
	 */
	static final String DEFAULT_PUBLICID = "-//W3C//DTD HTML 4.01 Transitional//EN"; //$NON-NLS-1$
	static final String DEFAULT_PUBLICID_FRAME = "-//W3C//DTD HTML 4.01 Frameset//EN"; //$NON-NLS-1$
	static final String BOOL_TRUE = "true"; //$NON-NLS-1$
	static final String BOOL_FALSE = "false"; //$NON-NLS-1$	
	
	static final String FILE = "file"; //$NON-NLS-1$

	/**
	 * Preference store key names; ENDOFLINECODE is the key the preference page reads and writes
	 * for the line-ending choice.
	 */
	static final String ENDOFLINECODE = "endOfLineCode"; //$NON-NLS-1$
	static final String DEFAULTSUFFIX = "defaultSuffix"; //$NON-NLS-1$
	static final String CHECKDOCTYPE = "checkdocType"; //$NON-NLS-1$
	static final String GENERATECONTENTTYPE = "generateContentType"; //$NON-NLS-1$
	static final String GENERATOROUT = "generatorOut"; //$NON-NLS-1$
	static final String OUTPUTCODESET = "outputCodeset"; //$NON-NLS-1$
	static final String INPUTCODESET = "inputCodeset"; //$NON-NLS-1$
	
	/**
	 * Each token name pairs with its characters: LF is "\n", CR is "\r", and CRLF is the
	 * two-character sequence "\r\n".
	 */
	static final String LF = "LF"; //$NON-NLS-1$ 
	static final String STRING_LF = "\n"; //$NON-NLS-1$ 
	static final String CR = "CR"; //$NON-NLS-1$
	static final String STRING_CR = "\r"; //$NON-NLS-1$	
	static final String CRLF = "CRLF"; //$NON-NLS-1$
	static final String STRING_CRLF = "\r\n"; //$NON-NLS-1$

	static final String PUBLICID = "publicID"; //$NON-NLS-1$
	static final String SYSTEMID = "systemID"; //$NON-NLS-1$

	static final String GENERATOR = "IBM WebSphere Studio"; //$NON-NLS-1$
	static final String PUBLICID_FRAME = "publicIDFrame"; //$NON-NLS-1$
	static final String SYSTEMID_FRAME = "systemIDFrame"; //$NON-NLS-1$
}
