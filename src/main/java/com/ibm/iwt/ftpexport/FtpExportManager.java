/*
 * Keeps a registry of publish engine plugins, keyed both by id and by display name, and runs a
 * publish pass with the engine chosen by that name. initialize must run first, because it
 * registers the built-in FTP engine under its localized name. The public publish(Vector, ...)
 * stores the engine and the export operation in fields, resets the counters, sets the engine up,
 * walks projects, folders and files recursively, and publishes each file. The recursive helpers
 * rely on those fields being set. Its finally block pushes a stats string to the operation and
 * then shuts the engine down.
 */
package com.ibm.iwt.ftpexport;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftpexport.wizards.FtpExportOperation;
import com.ibm.iwt.publish.api.IPublishEngine;
import com.ibm.iwt.publish.api.IPublishEnginePlugin;
import com.ibm.iwt.publish.api.IPublishManager;
import com.ibm.iwt.publish.api.PublishBaseOperation;
import com.ibm.iwt.publish.api.PublishEnginePlugin;
import com.ibm.iwt.publish.api.PublishException;
import com.ibm.iwt.publish.api.PublishInfo;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.util.ManifestParser;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FtpExportManager implements IPublishManager {

	private String fHomeFolder = "";
	
	/**
	 * Looked up by plugin id; fPluginTypeMap holds the same plugins keyed by display name, which
	 * is the publishType string that publish(...) receives.
	 */
	private Hashtable fPluginIdMap = new Hashtable();
	private Hashtable fPluginTypeMap = new Hashtable();
	/**
	 * Set only for the span of a publish(Vector, ...) call and cleared in its finally block;
	 * single-file publish and publishFile depend on it being set.
	 */
	private IPublishEngine fPublishEngine = null;
	private FtpExportOperation fFtpExportOperation = null;
	
	// stats
	private int fSuccessfulCount = 0;
	/**
	 * These counters and path lists are reset at the start of every publish run, so they describe
	 * the latest run only.
	 */
	private int fFailedCount = 0;
	private String fSuccessfulFiles = "";
	private String fFailedFiles = "";
	/**
	 * Cleared when the user answers IGNOREALL, so the rest of that run records failures without
	 * prompting.
	 */
	private boolean fPromptErrorIgnore = true;
	/**
	 * Holds the overwrite query cast to IContinueQuery, so publish(...) needs an implementation of
	 * IContinueQuery or the cast throws ClassCastException.
	 */
	private IContinueQuery continueImplementor = null;
	
	static final String EXPORT_ENGINE_FOLDER_NAME = "ExportEngines"; //$NON-NLS-1$
	static final String EXPORT_ENGINE_MANIFEST_FILE_NAME = "plugin.xml"; //$NON-NLS-1$
	static final String EXPORT_ENGINE_MANIFEST_ELEMENT_PLUGIN = "plugin"; //$NON-NLS-1$
	
	static final String FTP_EXPORT_PUBLISHER_ID = "com.ibm.iwt.ftpexport.FtpExportEngine"; //$NON-NLS-1$
	static final String FTP_EXPORT_PUBLISHER_NAME = ResourceHandler.getString("FTP_Export_UI_"); //$NON-NLS-1$
	
/**
 * Adds the basic local FTP publisher.
 */
public void addFTPExportPublisher() {

	// addPlugin returns null for an id that is already registered, so this relies on running once
	// per manager, as initialize does.
	IPublishEnginePlugin plugin = addPlugin(FTP_EXPORT_PUBLISHER_ID);
	plugin.setClassName("com.ibm.iwt.ftpexport.FtpExportEngine"); //$NON-NLS-1$
	plugin.setName(FTP_EXPORT_PUBLISHER_NAME);
	plugin.setVendorName("IBM"); //$NON-NLS-1$
	plugin.setVersion("1.0"); //$NON-NLS-1$
	// The type key is the localized name, so callers must pass that same string as publishType.
	addPublishType(plugin.getName(), plugin);

}

/**
 * Adds a publish manager plugin.
 */
private IPublishEnginePlugin addPlugin(String id) {
	PublishEnginePlugin plugin = null;
		
	// On a duplicate id the first registration is kept and null is returned, which processManifest
	// uses to skip the second manifest.
	if (hasPluginById(id) == null) {
		plugin = new PublishEnginePlugin(id);
		fPluginIdMap.put(id, plugin);
	}
	
	return plugin;
}

/**
 * Adds a publish type.
 */
private void addPublishType(String publishType, IPublishEnginePlugin plugin) {

	fPluginTypeMap.put(publishType, plugin);

}

/**
 * Gets the fully qualified path of the folder containing the export engines.
 */
public String getExportEnginePath() {
	// For example, a home folder of "/opt/wd" gives "/opt/wd/ExportEngines".
	return new File(fHomeFolder, EXPORT_ENGINE_FOLDER_NAME).getPath();
}

/**
 * Gets the count of failed published files.
 */
public int getFailedCount() {
	return fFailedCount;
}

/**
 * Gets the string containing the error published file path.
 */
public String getFailedFiles() {
	return fFailedFiles;
}

/**
 * Returns the registered publishing methods.
 */
public Vector getPublishMethods() {

	Vector values = new Vector();
	// Hashtable enumeration order is unspecified, so the returned names have no guaranteed order.
	Enumeration e = fPluginIdMap.elements();
	
	while (e.hasMoreElements()) {
		IPublishEnginePlugin plugin = (IPublishEnginePlugin) e.nextElement();
		values.addElement(plugin.getName());
	}
	return values;

}

/**
 * Returns the progress monitor used by the export operation.
 */
public IProgressMonitor getProgressMonitor() {

	//	Use a Null monitor if one not being used
	IProgressMonitor monitor = new NullProgressMonitor();
	// Outside a publish run the operation field is null, so callers get a monitor that ignores all
	// calls.
	if (fFtpExportOperation != null) {
		monitor = ((PublishBaseOperation)fFtpExportOperation).getProgressMonitor();
	}
	
	return monitor;

}

/**
 * Gets the count of successful published files.
 */
public int getSuccessfulCount() {
	return fSuccessfulCount;
}

/**
 * Gets the string containing the successfully published file path.
 */
public String getSuccessfulFiles() {
	return fSuccessfulFiles;
}

/**
 * Trying finding a plugin by ID.
 * @return com.ibm.iwt.publish.api.IPublishEnginePlugin
 */
public IPublishEnginePlugin hasPluginById(String id) {
	return (IPublishEnginePlugin) fPluginIdMap.get(id);
}

/**
 * Trying finding a plugin by publish type.
 * @return com.ibm.iwt.publish.api.IPublishEnginePlugin
 */
public IPublishEnginePlugin hasPluginByType(String publishType) {
	return (IPublishEnginePlugin) fPluginTypeMap.get(publishType);
}

/**
 * Initializes the manager.
 */
public void initialize(String homeFolder) throws PublishException {
	fHomeFolder = homeFolder;
	loadPlugins();
}

/**
 * Loads a plugin.
 * This action is not used for FTP Export plugins.
 */
private void loadPlugin(String pluginPath) {
	try {	
		File xmlFile = new File(pluginPath);
		ManifestParser parser = new ManifestParser();
		Document doc = parser.parse(xmlFile.getPath());
		
		processManifest(pluginPath, doc.getDocumentElement());
	} catch (Exception e) {
		// Any parse or manifest error is swallowed, so a bad manifest simply registers nothing.
		return;
	}
}

/**
 * Loads publisher plugins.
 */
private void loadPlugins() {
	addFTPExportPublisher();
}

/**
 * Records a failed publish.
 */
private void processFailedPublish(PublishInfo publishInfo) {	
	fFailedCount++;
	// Each failed path goes on its own tab-indented line, e.g. "\n\tWebContent/a.html".
	fFailedFiles = fFailedFiles + "\n\t" + publishInfo.getPublishPath(); //$NON-NLS-1$

}

/**
 * Processes a Publish Manager plugin manifest.
 */
private void processManifest(String path, Node manifestNode) {

	// End of document
	if (manifestNode == null)
		return;

	// <plugin>
	if ((manifestNode.getNodeType() == Node.ELEMENT_NODE) 
		&& (manifestNode.getNodeName().equals(EXPORT_ENGINE_MANIFEST_ELEMENT_PLUGIN))) {

		// Only the root element is examined; a missing id attribute throws here, and loadPlugin
		// swallows that.
		NamedNodeMap attributes = manifestNode.getAttributes();

		// Attributes
		IPublishEnginePlugin plugin = addPlugin(attributes.getNamedItem("id").getNodeValue()); //$NON-NLS-1$

		if (plugin != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if (attributes.item(i).getNodeName().equals("name")) { //$NON-NLS-1$
					plugin.setName(attributes.item(i).getNodeValue());
				} else if (attributes.item(i).getNodeName().equals("version")) { //$NON-NLS-1$
					plugin.setVersion(attributes.item(i).getNodeValue());
		        } else if (attributes.item(i).getNodeName().equals("description")) { //$NON-NLS-1$
					plugin.setDescription(attributes.item(i).getNodeValue());
	 			} else if (attributes.item(i).getNodeName().equals("class")) { //$NON-NLS-1$
	 				plugin.setClassName(attributes.item(i).getNodeValue());
	 			} else if (attributes.item(i).getNodeName().equals("vendor-name")) { //$NON-NLS-1$
	 				plugin.setVendorName(attributes.item(i).getNodeValue());
	 			}					
			}
			
			// A plugin with no engine stays in the id map but gets no type entry, so it is listed
			// by getPublishMethods yet cannot be chosen by publish(...).
			if (plugin.getPublishEngine() == null) {
				return;
			}
			
			addPublishType(plugin.getName(), plugin);
		}

	} 
}

/**
 * Records a successful publish.
 */
private void processSuccessfulPublish(PublishInfo publishInfo) {	
	fSuccessfulCount++;
	fSuccessfulFiles = fSuccessfulFiles + "\n\t" + publishInfo.getPublishPath(); //$NON-NLS-1$
}

/**
 * Publishes a publish transfer object.
 */
public void publish(PublishInfo publishInfo) throws PublishException {
	// Delegates to the engine chosen for the current run; it is valid only while fPublishEngine is
	// set.
	fPublishEngine.publish(publishInfo);
}

/**
 * Iterate over resources and publish.
 */
public void publish(Vector resources, PublishServerInfo info, String publishType, IOverwriteQuery overwriteImplementor, PublishBaseOperation publishOperation) throws PublishException {

	IPublishEnginePlugin plugin = hasPluginByType(publishType);
	// The operation is stored before the plugin lookup, but the lookup failures below throw
	// without updating stats.
	fFtpExportOperation = (FtpExportOperation)publishOperation;
	
	if (plugin == null) {
		throw new PublishException(ResourceHandler.getString("Publish_engine_plugin_not__UI_"), 1); //$NON-NLS-1$
	}

	fPublishEngine = plugin.getPublishEngine();
	
	if (fPublishEngine == null) {
		throw new PublishException(ResourceHandler.getString("Publish_engine_plugin_not_1_UI_"), 1); //$NON-NLS-1$
	}
	
	// Reset the publish stats
	fSuccessfulCount = 0;
	fFailedCount = 0;
	fSuccessfulFiles = ""; //$NON-NLS-1$
	fFailedFiles = ""; //$NON-NLS-1$
	fPromptErrorIgnore = true;
	
	continueImplementor = (IContinueQuery) overwriteImplementor;
	
	// If setup fails, the engine is shut down (errors from shutdown are ignored), the zero stats
	// are reported and the original exception is rethrown.
	try { 
		fPublishEngine.setProgressMonitor(((FtpExportOperation)fFtpExportOperation).getProgressMonitor());
		fPublishEngine.setup(info);
		fPublishEngine.setOverwriteQuery(overwriteImplementor);
	} catch (PublishException ex) {
		try { 
			fPublishEngine.shutdown();	
			fPublishEngine = null;
		} catch (Exception e) { }
		
		updateOperationStats();
		throw ex;
	}

	try { 
		// iterate based on IContainer 
		int size = resources.size();
		// Only IProject, IFolder and IFile elements are published; anything else in the vector is
		// skipped.
		for (int i=0; i< size; i++) {
			
			Object resource = resources.elementAt(i);
			
			if (resource instanceof IProject) {
				publishProject((IProject) resource, getProgressMonitor());
			} else if (resource instanceof IFolder) {
				publishFolder((IFolder) resource, getProgressMonitor());
			} else if (resource instanceof IFile) {
				publishFile((IFile) resource, getProgressMonitor());
			}
		}
		
	} catch (PublishException ex) {
		throw ex;
	} finally {
		// Stats must be pushed before the operation field is cleared, because updateOperationStats
		// calls into it; this runs on success and on abort alike.
		updateOperationStats();
		fFtpExportOperation = null;
		fPublishEngine.shutdown();	
		fPublishEngine = null;
	}
}

/**
 * Publishes a file resource.
 */
private void publishFile(IFile file, IProgressMonitor progressMonitor) throws PublishException {

	// Publish file resource
	PublishInfo publishInfo = new PublishInfo();
	publishInfo.setLocalFile(file);
	publishInfo.setPublishMethod(fPublishEngine.getName());
	publishInfo.setPublishPath(file.getProjectRelativePath().toString());	
	
	if (fFtpExportOperation != null) {
		// A true result stops the whole run with a PublishException carrying the current success
		// and failure counts.
		if (((FtpExportOperation)fFtpExportOperation).reportDetailedProgress(null)) {
			throw new PublishException(ResourceHandler.getString("publish_excep_EXC_", new Object[] { Integer.toString(getSuccessfulCount()), Integer.toString(getFailedCount())})); //$NON-NLS-1$
		}

		((FtpExportOperation)fFtpExportOperation).updateMonitor(progressMonitor, file.getFullPath().toString());
	
	}
	
	// A file counts as successful only if publish returns without throwing; every exception first
	// counts it as failed.
	try {
		publish(publishInfo);
		processSuccessfulPublish(publishInfo);
	} catch (PublishException ex) {
		processFailedPublish(publishInfo);
		// Type 8 aborts the run; type 9 is recorded without a prompt; type 7 uses the file message
		// and any other type uses the folder message.
		if (ex.getExceptionType() == 8) {
			throw new PublishException(ResourceHandler.getString("publish_excep_EXC_", new Object[] { Integer.toString(getSuccessfulCount()), Integer.toString(getFailedCount())})); //$NON-NLS-1$
		} else if ((fPromptErrorIgnore) && (ex.getExceptionType() != 9)) {
			String question = null;
			
			if (ex.getExceptionType() == 7) {
				question = ResourceHandler.getString("fileString_UI_", new Object[] { publishInfo.getPublishPath()}); //$NON-NLS-1$
			} else {
				question = ResourceHandler.getString("folder_for_file_UI_", new Object[] { publishInfo.getPublishPath()}); //$NON-NLS-1$
			}
			
			// NO aborts the run, IGNOREALL suppresses later prompts, and any other answer goes on
			// to the next file.
			String answer = continueImplementor.queryFileError(question);
			if (answer.equals(IContinueQuery.NO)) {
				throw new PublishException(ResourceHandler.getString("publish_excep_EXC_", new Object[] { Integer.toString(getSuccessfulCount()), Integer.toString(getFailedCount())})); //$NON-NLS-1$
			} else if (answer.equals(IContinueQuery.IGNOREALL)) {
				fPromptErrorIgnore = false;
			}
		}
	}
}

/**
 * Publishes a folder resource.
 */
private void publishFolder(IFolder folder, IProgressMonitor progressMonitor) throws PublishException {
	// Each folder takes one unit of its parent's monitor and splits it into one unit per child, so
	// nested folders nest sub-monitors.
	SubProgressMonitor monitor = new SubProgressMonitor(progressMonitor, 1);
	try {
		// publish files
		IResource children[] = ((IContainer)folder).members();
		monitor.beginTask(ResourceHandler.getString("Exporting_..._UI_"), children.length);  //$NON-NLS-1$
		monitor.subTask(folder.getFullPath().toString());

		for (int i=0; i<children.length; i++) {
			IResource currentResource = children[i];
			if (currentResource.getType() == IResource.FOLDER) {
				publishFolder((IFolder)currentResource, monitor);
			} else if (currentResource.getType() == IResource.FILE) {
				publishFile((IFile)currentResource, monitor);
			}
		}
	} catch (CoreException coreException) {
		// members() fails with CoreException when the folder cannot be read; that becomes a
		// PublishException that ends the whole run.
		throw new PublishException();
	} finally {
		monitor.worked(1);
		monitor.done();
	}
}

/**
 * Publishes a project resource.
 */
private void publishProject(IProject project, IProgressMonitor progressMonitor) throws PublishException {

	// Projects are walked the same way as folders, each taking one unit of the operation's
	// monitor.
	SubProgressMonitor monitor = new SubProgressMonitor(progressMonitor, 1);
	try {
		// publish files
		IResource children[] = ((IContainer)project).members();
		monitor.beginTask(ResourceHandler.getString("Exporting_..._UI_"), children.length);  //$NON-NLS-1$
		monitor.subTask(project.getFullPath().toString());

		for (int i=0; i<children.length; i++) {
			IResource currentResource = children[i];
			if (currentResource.getType() == IResource.FOLDER) {
				publishFolder((IFolder)currentResource, monitor);
			} else if (currentResource.getType() == IResource.FILE) {
				publishFile((IFile)currentResource, monitor);
			}
		}
	} catch (CoreException coreException) {
		throw new PublishException();
	} finally {
		monitor.worked(1);
		monitor.done();
	}

}

/**
 * Updates the operation with publish statistics.
 */
public void updateOperationStats() {

	// Integer division truncates: 7 successes out of 9 files gives 700 / 9 = 77. With zero files
	// the percent stays 0, which avoids dividing by zero.
	int percent=0;
	int files=fSuccessfulCount+fFailedCount;
	if (files > 0) {
		percent = (100 * fSuccessfulCount / files);
	}
		
	// Needs a non-null export operation, so it is only usable while a publish run holds one.
	fFtpExportOperation.setStatsString(ResourceHandler.getString("ExportStat_UI_", new Object[] { Integer.toString(fSuccessfulCount), Integer.toString(files), Integer.toString(percent)}));  //$NON-NLS-1$
}


}
