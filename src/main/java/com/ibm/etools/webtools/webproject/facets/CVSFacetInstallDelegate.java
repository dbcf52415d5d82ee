/*
 * Installs the CVS facet by writing a .cvsignore file beside the component's Java output folder,
 * naming that folder. The path comes from the component's java-output-path meta property. An
 * existing file is left as it is. If the property is missing, or creation fails, a message is
 * logged instead.
 */
package com.ibm.etools.webtools.webproject.facets;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Handles the installation of the CVS facet
 */
public class CVSFacetInstallDelegate implements IDelegate {
	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		
		try {
			IVirtualComponent component = (IVirtualComponent)ComponentCore.createComponent(project);
			if (component != null) {
				Properties props = component.getMetaProperties();
				// For example, a java-output-path of web/WEB-INF/classes gives
				// /P/web/WEB-INF/.cvsignore containing "classes". A single-segment path such as
				// bin puts the file at the project root.
				if (props.containsKey("java-output-path")) {
					// Extract the folder name from the java-output-path
					String outputPathString = props.getProperty("java-output-path");
					IPath outputPath = new Path(outputPathString);
					
					// Place the .cvsignore file next to the java-output-path folder
					IPath filePath = outputPath.removeLastSegments(1);
					filePath = filePath.append(CVSIGNORE_FILE_NAME);
					
					IPath fileName = component.getProject().getFullPath().append(filePath);
					IFile outputFile = ResourcesPlugin.getWorkspace().getRoot().getFile(fileName);
					outputFile.refreshLocal(IResource.DEPTH_INFINITE, null);
					// Refreshed first, so a file already on disk is detected and never
					// overwritten.
					if (!outputFile.exists()) {
						// the file content is the class output directory name
						String contents = outputPath.lastSegment();					
						InputStream sourceStream = new ByteArrayInputStream(contents.getBytes());
						outputFile.create(sourceStream, true, null);
					}
				} else {
					// Without the property no file is written; the message is bound with the
					// component name.
					WebToolsPlugin.getDefault().write(NLS.bind(ResourceHandler.CVSFacetInstallDelegate_could_not_find_output_path, component.getName()));
				}
			}
		} catch (CoreException e) {
		    WebToolsPlugin.getDefault().write(e);
		}
	}
	
	public static final String CVSIGNORE_FILE_NAME = ".cvsignore";
}
