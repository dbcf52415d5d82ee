package com.ibm.etools.webtools.webproject;

import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Lets features reach their wizard's project info and registry reader, and ask for suggested
 * pages.
 */
public interface IWebProjectWizard
{	       
	/*
	 * Returns the page suggested after the given page.
	 */
	public IWizardPage getNextSuggestedPage(IWizardPage page);
	
	/*
	 * Returns the page suggested before the given page.
	 */
	public IWizardPage getPreviousSuggestedPage(IWizardPage page);  
	
	/*
	 * Returns the web project wizard info.
	 */
	public IWebProjectWizardInfo getWebProjectWizardInfo(); 
	
	/**
	 * May return null when no registry reader has been assigned.
	 */
	public WebProjectWizardRegistryReader getWebProjectRegistryReader();

}
