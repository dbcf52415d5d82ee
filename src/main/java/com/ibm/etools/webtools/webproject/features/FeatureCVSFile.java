/*
 * Describes the .cvsignore feature to the web project wizard. It adds no wizard pages, supplies
 * localized label and description text, and hands out a CVSFileOperation that does the actual
 * work. Each createFeatureOperation call builds a new operation bound to the given wizard info.
 */
package com.ibm.etools.webtools.webproject.features;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.IWebProjectFeature;
import com.ibm.etools.webtools.webproject.IWebProjectFeatureOperation;
import com.ibm.etools.webtools.webproject.IWebProjectWizard;
import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A web app *.cvsignore file creation feature.
 */
public class FeatureCVSFile implements IWebProjectFeature {
	protected IWebProjectWizard wtWebProjectWizard;
	protected IWebProjectWizardInfo wtWebProjectInfo;
	protected CVSFileOperation cvsFileOperation;

	/**
	 * Also keeps info in wtWebProjectInfo; the returned operation already has its project info
	 * set.
	 */
	public IWebProjectFeatureOperation createFeatureOperation(IWebProjectWizardInfo info) {
		wtWebProjectInfo = info;
		CVSFileOperation operation = new CVSFileOperation();
		operation.setWebProjectInfo(info);
		return operation;
	}

	/**
	 * An empty array, so the registry reader records a page count of zero and adds no pages for
	 * this feature.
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
		return ResourceHandler.getString("Create_a_default_.cvsignore_file_1");
	}

	public String getDescription() {
		return ResourceHandler.getString("Select_this_feature_to_have_a_.cvsignore_file_generated_for_the_classes_directory_under_the_WEB-INF_directory._2");
	}

	public IWebProjectWizard getWebProjectWizard() {
		return wtWebProjectWizard;
	}

	public void setWebProjectWizard(IWebProjectWizard wizard) {
		wtWebProjectWizard = wizard;
	} 
}
