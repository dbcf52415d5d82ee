/*
 * Get and set access to the HTML file extension preference value.
 */
package com.ibm.iwt.ui.filespreferences;

public interface IFilesPreferences 
{
	public String getHTMLFileExt();
	public void setHTMLFileExt(String fHTMLFileExt);
}
