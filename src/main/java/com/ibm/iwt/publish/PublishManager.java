package com.ibm.iwt.publish;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.publish.api.IPublishEngine;
import com.ibm.iwt.publish.api.IPublishEnginePlugin;
import com.ibm.iwt.publish.api.IPublishManager;
import com.ibm.iwt.publish.api.PublishBaseOperation;
import com.ibm.iwt.publish.api.PublishEnginePlugin;
import com.ibm.iwt.publish.api.PublishException;
import com.ibm.iwt.publish.api.PublishInfo;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.publish.wizards.PublishOperation;
import com.ibm.iwt.util.ManifestParser;
import com.ibm.iwt.util.UserMessages;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Loads publish engine descriptors from the PublishEngines folder under the home folder and drives
 * a publish run over selected resources, counting successes and failures.
 */
public class PublishManager implements IPublishManager {
	private String fHomeFolder = "";
	/**
	 * fPluginIdMap holds every loaded plugin by manifest id; fPluginTypeMap holds only plugins
	 * with an engine, keyed by their name, and is used to pick the engine for a publish type.
	 */
	private Hashtable fPluginIdMap = new Hashtable();
	private Hashtable fPluginTypeMap = new Hashtable();
	private IPublishEngine fPublishEngine = null;
	
	private PublishOperation fPublishOperation = null;
	
	/**
	 * Counters and path lists are reset at the start of each multi-resource publish and read back
	 * afterwards for the summary.
	 */
	private int fSuccessfulCount = 0;		// count of files successfully published
	private int fFailedCount = 0;			// count of files not published
	private String fSuccessfulFiles = "";
	private String fFailedFiles = "";
	
	final static String PUBLISH_ENGINE_FOLDER_NAME = "PublishEngines";
	final static String PUBLISH_ENGINE_MANIFEST_FILE_NAME = "plugin.xml";
	final static String PUBLISH_ENGINE_MANIFEST_ELEMENT_PLUGIN = "plugin";
	
/**
 * Constructor for PublishManager
 */
public PublishManager() {
	super();
}
/**
 * Method addPlugin.
 * Add a publish engine plugin to the internal structures
 * 
 * @param pluginId
 */
private IPublishEnginePlugin addPlugin(String pluginId) {
	// Add a plugin to the engine map
	PublishEnginePlugin eplugin = null;
	// Returns null when the id is already registered, so the first manifest with an id wins and
	// later ones are ignored.
	if (hasPluginById(pluginId) == null) {
		eplugin = new PublishEnginePlugin(pluginId);
		fPluginIdMap.put(pluginId, eplugin);
	}
	return eplugin;	
}
/**
 * Method addPublishType.
 * Add a publication type
 * 
 * @param pluginName
 * @param plugin
 */
private void addPublishType(String pluginName, IPublishEnginePlugin plugin) {

	// Keyed by display name, so two plugins with the same name leave only the last one loaded.
	fPluginTypeMap.put(pluginName, plugin);

}
/**
 * @see IPublishManager#getFailedCount()
 */
public int getFailedCount() {
	return fFailedCount;
}
public String getFailedFiles() {
	return fFailedFiles;
}
/**
 * Retrieve the path of the publish engine plugin registry
 * 
 * @return String
 */
public String getPublishEnginePath() {
	// get the path of the publish engines registry location
	File enginesFolder = new File(fHomeFolder, PUBLISH_ENGINE_FOLDER_NAME);
	return enginesFolder.getPath();
}
/**
 * @see IPublishManager#getPublishMethods()
 */
public Vector getPublishMethods() {
	// return the publish methods
	
	Vector publishMethods = new Vector();
	
	Enumeration enumElements;
	IPublishEnginePlugin plugin;

	// Lists every plugin by id, including those whose engine could not be created, so a name here
	// may have no entry in the type map.
	enumElements = fPluginIdMap.elements();
	while (enumElements.hasMoreElements()) {
		plugin = (IPublishEnginePlugin)enumElements.nextElement();
		publishMethods.addElement(plugin.getName());
	}
	
	return publishMethods;
	
}
/**
 * @see IPublishManager#getSuccessfulCount()
 */
public int getSuccessfulCount() {
	return fSuccessfulCount;
}
public String getSuccessfulFiles() {
	return fSuccessfulFiles;
}
/**
 * Method hasPluginById.
 * Does the engine plugin id exist?
 * 
 * @param id
 * 
 * @return the plugin with this id, or null
 */
public IPublishEnginePlugin hasPluginById(String id) {
	
	return (IPublishEnginePlugin) fPluginIdMap.get(id);

}
/**
 * Method hasPluginByType.
 * Checks to see if the publish engine exists.
 * 
 * @param publishEngineType
 * 
 * @return the plugin for this type, or null
 */
public IPublishEnginePlugin hasPluginByType(String publishEngineType) {
	// does a publishing engine exist for the publish engine type
	
	return (IPublishEnginePlugin) fPluginTypeMap.get(publishEngineType);

}
/**
 * Method initialize.
 * Initialize the publishing config.
 * 
 * Load the engines
 * 
 * @param homeFolderPath
 * 
 */
public void initialize(String homeFolderPath) throws PublishException {

	fHomeFolder = homeFolderPath;

	// Load the plugins
	loadPlugins();
}
/**
 * Method loadPlugin.
 * load a single plugin
 * 
 * @param manifestPath
 */
private void loadPlugin(String manifestPath) {

	// Any parse or processing error drops this one plugin silently so the other engines still
	// load.
	try {
		// Parse the plugin manifest
		ManifestParser parser;
		Document document;
		File manifestFile = new File(manifestPath);
		parser = new ManifestParser();
		document = parser.parse(manifestFile.getPath());
		
		// Process the plugin
		processManifest(manifestPath, document.getDocumentElement());
	} catch (Exception e) { }

}
/**
 * Method loadPlugins.
 * Load all available plugins
 * 
 * 
 */
private void loadPlugins() {

	File engineFolder = new File(getPublishEnginePath());
	String[] folderList = engineFolder.list();
	// list returns null when the folder is missing or unreadable, which simply means no engines.
	if (folderList == null) { return; }	// no engines folder
	String folder;
	File folderFile;
	File manifestFile;
	for (int f=0; f<folderList.length; f++) {
		folder = folderList[f];
		folderFile = new File(engineFolder, folder);
		if (folderFile.isDirectory()) {
			// see if a plugin manifest exists in this directory
			manifestFile = new File(folderFile, PUBLISH_ENGINE_MANIFEST_FILE_NAME);
			if (manifestFile.exists()) { loadPlugin(manifestFile.getPath()); }
		}
	}

}
/**
 * Method processFailedPublish.
 * Increment the file fail count
 * 
 * @param publishInfo
 */
private void processFailedPublish(PublishInfo publishInfo) {
	fFailedCount++;
	// Each path goes on its own indented line, for example "\n  web/index.html", ready for a
	// summary message.
	fFailedFiles = fFailedFiles + "\n  " + publishInfo.getPublishPath();
}
/**
 * Process a manifest
 * 
 * @param manifestPath
 * @param node
 */
private void processManifest(String manifestPath, Node node) {

	if (node == null) {	return; }

	// move through the manifest doc and process info
	if (node.getNodeType() == Node.ELEMENT_NODE) {
		String nodeName;
		nodeName = node.getNodeName();
		if  (nodeName.equals(PUBLISH_ENGINE_MANIFEST_ELEMENT_PLUGIN)) {
			// Process the plugin node
			NamedNodeMap nodeMap;
			Node getAttribute;
			nodeMap = node.getAttributes();
			getAttribute = nodeMap.getNamedItem("id");
			IPublishEnginePlugin plugin;
			// A manifest without an id attribute throws here; loadPlugin swallows it and skips the
			// plugin.
			plugin = addPlugin(getAttribute.getNodeValue());
			if (plugin == null) { return; }	// duplicate id
			for (int i=0; i<nodeMap.getLength(); i++) {
				if (nodeMap.item(i).getNodeName().equals("name")) {
					plugin.setName(nodeMap.item(i).getNodeValue());
				} else if (nodeMap.item(i).getNodeName().equals("version")) {
					plugin.setVersion(nodeMap.item(i).getNodeValue());
				} else if (nodeMap.item(i).getNodeName().equals("description")) {
					plugin.setDescription(nodeMap.item(i).getNodeValue());
				} else if (nodeMap.item(i).getNodeName().equals("class")) {
					plugin.setClassName(nodeMap.item(i).getNodeValue());
				} else if (nodeMap.item(i).getNodeName().equals("vendor-name")) {
					plugin.setVendorName(nodeMap.item(i).getNodeValue());
				}
			}
			// The engine is created from the class attribute, so a plugin with no usable class is
			// kept by id but cannot be chosen as a publish type.
			if (plugin.getPublishEngine() == null ) { return; }	// engine is missing
			addPublishType(plugin.getName(), plugin);
		}
	}

}
/**
 * Method processSuccessfulPublish.
 * Increment the success count
 * 
 * @param publishInfo
 */
private void processSuccessfulPublish(PublishInfo publishInfo) {
	fSuccessfulCount++;
	fSuccessfulFiles = fSuccessfulFiles + "\n  " + publishInfo.getPublishPath();
}
/**
 * @see IPublishManager#publish(PublishInfo)
 */
public void publish(PublishInfo publishInfo) throws PublishException {
	fPublishEngine.publish(publishInfo);		
}
/**
 * @see IPublishManager#publish(Vector, PublishServerInfo, String, IOverwriteQuery, PublishBaseOperation)
 */
public void publish(Vector resources, PublishServerInfo serverInfo, String publishType, IOverwriteQuery overwriteQuery, PublishBaseOperation operation ) throws PublishException {

	IPublishEnginePlugin plugin = hasPluginByType(publishType);

	// The operation must be a PublishOperation or the cast throws before anything is set up.
	fPublishOperation = (PublishOperation)operation;
	
	if (plugin == null) {
		throw new PublishException(ResourceHandler.getString("Publish_engine_plugin_not__EXC_"), 1);
	}
	
	fPublishEngine = plugin.getPublishEngine();
	
	if (fPublishEngine == null) {
		throw new PublishException(ResourceHandler.getString("Publish_engine_plugin_not_1_EXC_"), 1);
	}
	
	// Counts are reset only after the engine is found, so a rejected type leaves the previous
	// run's results readable.
	fSuccessfulCount = 0;
	fFailedCount = 0;
	fSuccessfulFiles = "";
	fFailedFiles = "";
	
	// setup opens the connection; if it fails the engine is shut down at once and the original
	// error is rethrown, with any shutdown error ignored.
	try {
		// Initialize the engine and server
		fPublishEngine.setProgressMonitor(fPublishOperation.getProgressMonitor());

		fPublishEngine.setup(serverInfo);
		fPublishEngine.setOverwriteQuery(overwriteQuery);
	} catch (PublishException exc) {
		
		try {
			fPublishEngine.shutdown();
			fPublishEngine = null;
		} catch (Exception ex) {}
		
		throw exc;
	}
	
	try {
		// Walk each selection
		Object obj;
		// Items that are not projects, folders or files are skipped without being counted.
		for (int i=0; i<resources.size(); i++) {
			obj = resources.elementAt(i);
			if (obj instanceof IProject) {
				publishProject((IProject)obj);
			} else if (obj instanceof IFolder) {
				publishFolder((IFolder)obj);
			} else if (obj instanceof IFile) {
				publishFile((IFile)obj);
			}
		}
	} catch (PublishException ex) {
		throw ex;
	} finally {
		fPublishOperation = null;
		fPublishEngine.shutdown();
		fPublishEngine = null;
	}
	
}
/** 
 * 
 * @exception PublishException
 */
private void publishFile(IFile file) throws PublishException {
	// the file to publish

	// create the publish info
	PublishInfo publishInfo = new PublishInfo();
	publishInfo.setLocalFile(file);
	publishInfo.setPublishMethod(fPublishEngine.getName());
	publishInfo.setPublishPath(file.getProjectRelativePath().toString());

	// make sure that we can publish
	if (PublishUtil.canPublish(file) == false) {
		// mark as failed
		processFailedPublish(publishInfo);
		return;
	}
	
	if (fPublishOperation != null) {
		// reportDetailedProgress returning true means the user cancelled; the run stops with a
		// type 8 error carrying the counts so far.
		if (fPublishOperation.reportDetailedProgress(null)) {
			// user canceled, return
			throw new PublishException(ResourceHandler.getString("8concat_EXC_", new Object[] { new Integer(getSuccessfulCount()),new Integer(getFailedCount()) } ), 8);
		}
		fPublishOperation.updateMonitor(file.getFullPath().toString());
	}
	
	try {

		publish(publishInfo);
		
		processSuccessfulPublish(publishInfo);
		
	} catch (PublishException ex) {
			
		processFailedPublish(publishInfo);
		
		// Only a type 8 failure ends the run; type 7 shows a warning and continues, and all other
		// types are counted silently.
		if (ex.getExceptionType() == 8) {
			throw new PublishException(ResourceHandler.getString("8concat_EXC_", new Object[] { new Integer(getSuccessfulCount()),new Integer(getFailedCount()) } ), 8);
		} else if (ex.getExceptionType() == 7) {
			// file error so alert the user
			UserMessages userMessages = new UserMessages((Shell)null,ResourceHandler.getString("Warning_UI_"),ResourceHandler.getString("4concat_EXC_", new Object[] { publishInfo.getPublishPath() } ));
			userMessages.display();				
		}

	}

}
/**
 * 
 * @exception PublishException
 */
private void publishFolder(IFolder folder) throws PublishException {
	
	if (fPublishOperation != null) {
		fPublishOperation.updateMonitor(folder.getFullPath().toString());
	}
	
	try {
	
		IResource[] resources = ((IContainer)folder).members();
	
		IResource resource;
		for (int f=0; f<resources.length; f++) {
			resource = resources[f];
			// Recurses depth first into subfolders; anything that is neither folder nor file is
			// skipped.
			if (resource.getType() == IResource.FOLDER) {
				publishFolder((IFolder)resource);
			} else if (resource.getType() == IResource.FILE) {
				publishFile((IFile)resource);
			}
		}
		
	} catch (CoreException cx) {
		// A members failure aborts the whole run with a PublishException that carries no message.
		throw new PublishException();
	}
}
/**
 * 
 * @exception PublishException
 */
private void publishProject(IProject project) throws PublishException {
	
	if (fPublishOperation != null) {
		fPublishOperation.updateMonitor(project.getFullPath().toString());
	}
	
	try {
	
		IResource[] resources = ((IContainer)project).members();
	
		IResource resource;
		for (int f=0; f<resources.length; f++) {
			resource = resources[f];
			if (resource.getType() == IResource.FOLDER) {
				publishFolder((IFolder)resource);
			} else if (resource.getType() == IResource.FILE) {
				publishFile((IFile)resource);
			}
		}
		
	} catch (CoreException cx) {
		throw new PublishException();
	}
}
}
