package com.ibm.etools.webtools.webproject.features.templates;

/**
 * This is the interface that must be implemented by a new type of template provider.  This interface can also be implemented by a
 * new type of template provider to provide its own logic how to get the content of the template.
 */
public interface IWebProjectFileTemplate {

	/**
	 * This method will return the generated content, this is the entry point to an implementation
	 * 
	 * @return the generated content
	 */
	public String generate();


}
