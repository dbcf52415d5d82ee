/*
 * Installs the CSS facet by creating theme/Master.css under the web component's root folder when
 * it is absent. The file is filled with the text MasterCSSFile generates and then run through the
 * CSS cleanup processor. setCleanUpFormatStrategy first copies the case preferences from CSS core
 * into the shared cleanup strategy instance. CoreExceptions and IOExceptions are logged through
 * WebToolsPlugin, not thrown to the caller.
 */
package com.ibm.etools.webtools.webproject.facets;

import com.ibm.etools.webtools.webproject.features.templates.MasterCSSFile;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.css.core.internal.CSSCorePlugin;
import org.eclipse.wst.css.core.internal.cleanup.CSSCleanupStrategy;
import org.eclipse.wst.css.core.internal.cleanup.CSSCleanupStrategyImpl;
import org.eclipse.wst.css.core.internal.cleanup.CleanupProcessorCSS;
import org.eclipse.wst.sse.core.internal.cleanup.IStructuredCleanupProcessor;

/**
 * Handles the installation of the CSS facet
 */
public class CSSFacetInstallDelegate implements IDelegate {
	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		IPath fileName = null;
		try {
			IVirtualComponent component = (IVirtualComponent)ComponentCore.createComponent(project);
			// A project that is not a component is left untouched.
			if (component != null) {
				IVirtualFolder cssFolder = component.getRootFolder().getFolder(DEFAULT_CSS_FOLDER_NAME);
				if (!cssFolder.exists()) cssFolder.create(IVirtualResource.NONE, monitor);
				
				// Project-relative, for example web/theme/Master.css. Prefixing the project path
				// /P then gives /P/web/theme/Master.css.
				fileName = cssFolder.getProjectRelativePath().append(DEFAULT_CSS_FILE_NAME);
			
				IPath projectPath = component.getProject().getFullPath();
				IFile outputFile = ResourcesPlugin.getWorkspace().getRoot().getFile(projectPath.append(fileName));
				// Refreshing first lets exists() see a file made outside the workspace. Creating
				// over an existing resource would fail.
				outputFile.refreshLocal(IResource.DEPTH_INFINITE, null);
				if (!outputFile.exists()) {
					String contents = new MasterCSSFile().generate();					
					// getBytes uses the platform default charset.
					InputStream sourceStream = new ByteArrayInputStream(contents.getBytes());
					outputFile.create(sourceStream, true, null);
					
					IStructuredCleanupProcessor processor = new CleanupProcessorCSS();
					// Must run before cleanupFile so the cleanup uses the current case
					// preferences.
					setCleanUpFormatStrategy();
					try {
						// If cleanup throws IOException, the error is logged and the new file
						// stays in place, uncleaned.
						processor.cleanupFile(outputFile);
					} catch (IOException e) {
					    WebToolsPlugin.getDefault().write(e);
					}
				}
			}
		} catch (CoreException e) {
		    WebToolsPlugin.getDefault().write(e);
		}
	}
	
	public static final String DEFAULT_CSS_FILE_NAME = "Master.css";
	public static final String DEFAULT_CSS_FOLDER_NAME = "theme";
		
	/**
	 * set cleanUp format strategy
	 */
	protected static void setCleanUpFormatStrategy() {
        CSSCleanupStrategy cleanupStrategy = CSSCleanupStrategyImpl.getInstance();
        Preferences cssPrefs = CSSCorePlugin.getDefault().getPluginPreferences();
        
        int identCaseInt = cssPrefs.getInt("identifierCase");
        cleanupStrategy.setIdentCase(convertCSSCasePref(identCaseInt));

        int propNameCaseInt = cssPrefs.getInt("propNameCase");
        cleanupStrategy.setPropNameCase(convertCSSCasePref(propNameCaseInt));

        int propValueCaseInt = cssPrefs.getInt("propValueCase");
        cleanupStrategy.setPropValueCase(convertCSSCasePref(propValueCaseInt));

        // Selector tags reuse the identifier case preference; no separate preference is read for
        // them.
        cleanupStrategy.setSelectorTagCase(convertCSSCasePref(identCaseInt));
        
        cleanupStrategy.setQuoteValues(false);
    }
    
	// maps the preference case value (1 = lower, 2 = upper) to the cleanup strategy case value
	private static short convertCSSCasePref(int intPref) {
		short shortPref = 0;
        switch (intPref) {
        case 1:
            shortPref = 1;
            break;

        case 2:
            shortPref = 2;
            break;
            
        default:
            shortPref = 0;
            break;
        }
		return shortPref;
    }
}
