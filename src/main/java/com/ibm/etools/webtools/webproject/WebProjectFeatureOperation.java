/*
 * Base for feature operations that keeps the shell and wizard info in package-visible fields. Both
 * stay null until their setters run. Subclasses supply run, which reads them.
 */
package com.ibm.etools.webtools.webproject;

import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public abstract class WebProjectFeatureOperation implements IWebProjectFeatureOperation
{
	Shell wtShell = null;
	IWebProjectWizardInfo wtWebProjectWizardInfo = null;
	
	public WebProjectFeatureOperation()
	{
		super();
	}
	
	public void setShell(Shell shell)
	{
		wtShell = shell;
	}
	
	public void setWebProjectInfo(IWebProjectWizardInfo webProjectWizardInfo)
	{
		wtWebProjectWizardInfo = webProjectWizardInfo;
	}	
	
	/**
	 * Subclasses do the work here under the IRunnableWithProgress contract, wrapping failures in
	 * InvocationTargetException and signalling cancellation with InterruptedException.
	 */
	abstract public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException;
}
