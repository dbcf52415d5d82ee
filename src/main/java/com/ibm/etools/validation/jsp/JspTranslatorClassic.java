package com.ibm.etools.validation.jsp;

import org.eclipse.core.resources.IProject;

/**
 * Translator for level 0 (JSP 1.1): the same JSP translator as level 1, which also reads JSP 1.1
 * pages.
 */
public class JspTranslatorClassic extends JspTranslator {

	public JspTranslatorClassic(IProject aProject) throws Exception {
		super(aProject);
	}

	/**
	 * Level 0 makes JspTranslatorManager replace this translator when level 1 is asked for the
	 * same project.
	 */
	public int getJSPLevel() {
		return 0;
	}
}
