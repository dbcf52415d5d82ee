/*
 * Offers the default CSS file feature to the web project wizard. It has no pages of its own and
 * supplies localized label and description text. Each createFeatureOperation call returns a new
 * CSSFileOperation bound to the given wizard info, and that operation writes Master.css.
 */
package com.ibm.etools.webtools.webproject.features;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.IWebProjectFeature;
import com.ibm.etools.webtools.webproject.IWebProjectFeatureOperation;
import com.ibm.etools.webtools.webproject.IWebProjectWizard;
import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A web project feature that generates a default CSS file.
 */
public class WebProjectCSSFile implements IWebProjectFeature {
	protected IWebProjectWizard wtWebProjectWizard;
	protected IWebProjectWizardInfo wtWebProjectInfo;
	protected CSSFileOperation cssFileOperation;

	/**
	 * Also keeps info in wtWebProjectInfo; the returned operation already has its project info
	 * set.
	 */
	public IWebProjectFeatureOperation createFeatureOperation(IWebProjectWizardInfo info) {
		wtWebProjectInfo = info;
		CSSFileOperation operation = new CSSFileOperation();
		operation.setWebProjectInfo(info);
		return operation;
	}

	/**
	 * An empty array, so the registry reader counts zero pages and adds none for this feature.
	 */
	public org.eclipse.jface.wizard.IWizardPage[] getPages() {
		return new IWizardPage[] {};
	}

	/**
	 * With no pages there is no first or last page either.
	 */
	public IWizardPage getLastPage() {
		return null;
	}

	public IWizardPage getFirstPage() {
		return null;
	}

	/**
	 * Both texts are looked up by key in the localized resources.
	 */
	public String getLabel() {		
		return ResourceHandler.getString("Create_a_default_CSS_file_1");
	}

	public String getDescription() {
		return ResourceHandler.getString("Select_this_feature_to_have_a_CSS_file_generated_for_your_project_2");
	}

	public IWebProjectWizard getWebProjectWizard() {
		return wtWebProjectWizard;
	}

	public void setWebProjectWizard(IWebProjectWizard wizard) {
		wtWebProjectWizard = wizard;
	} 
}
