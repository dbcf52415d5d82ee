/*
 * An operation run through IRunnableWithProgress.run; callers hand it the shell and wizard info
 * through the two setters.
 */
package com.ibm.etools.webtools.webproject;

import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public interface IWebProjectFeatureOperation extends IRunnableWithProgress
{
  public void setShell(Shell shell); 
	public void setWebProjectInfo(IWebProjectWizardInfo webProjectWizardInfo);
}
