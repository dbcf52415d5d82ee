package com.ibm.iwt.gallery;

import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IPluginRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * API for Gallery participants.
 * 
 * Constructs structured elements either using the extension point.
 */
public class GalleryRegistryReader {
	private static final String PL_GALLERYFOLDER = "galleryFolders";//$NON-NLS-1$
	private static final String TAG_FOLDER = "folder";//$NON-NLS-1$
	private static final String ATT_ID = "id";//$NON-NLS-1$
	private static final String ATT_LABEL = "label";//$NON-NLS-1$ 
	private static final String ATT_PATH = "path";//$NON-NLS-1$
	private static final String ATT_ICON = "icon";//$NON-NLS-1$
	private static final String ATT_CATEGORY = "category";//$NON-NLS-1$
	private static final String ATT_FILTER = "thumbnailFilter";//$NON-NLS-1$
	private static final String DEFAULT_ICON_PATH = "icons/full/thumbnail16/defaultFolder.gif";//$NON-NLS-1$
	
	/**
	 * Category ids whose child folders were read before the parent folder; the waiting children
	 * themselves are held in tempCache.
	 */
	private List reparentTable;
	private GalleryFolder root;
	private List tempCache;
	private List tempCacheIds;

	public GalleryRegistryReader() {
	}
	/**
	 * Returns an image descriptor for the path relative to the base URL, or null if the URL is malformed.
	 */
	private ImageDescriptor getImageDescriptor(URL base, String path) {
		try {
			URL location = new URL(base, path);
			return ImageDescriptor.createFromURL(location);
		}
		catch (MalformedURLException e) {
		}
		return null;
	}
	/**
	 * Returns the local file system path of a plugin install URL, or null if it cannot be resolved.
	 */
	private IPath getPluginInstallPath(URL installURL) {
		try {
			String  file = installURL.getFile();
			// A trailing slash is dropped before the install URL is resolved to a local path.
			if (file!= null && file.endsWith("/"))
				installURL = new URL(installURL.getProtocol(), installURL.getHost(), installURL.getPort(), file.substring(0, file.length()-1));
			URL localURL = Platform.asLocalURL(installURL);
			file = localURL.getFile();
			if (file != null)
				return new Path(file);
		}
		catch (IOException e) {}
		
		return null;
	}
	/**
	 * Returns the root model which is read from Extension Point. 
	 */
	public GalleryFolder getRoot() {
		
		// The model is read once per reader, and later calls return the same tree. tempCache is
		// cleared afterwards, so children whose category never appeared are dropped.
		if (root == null) {
			root = new GalleryFolder();
			tempCache = new ArrayList();
			tempCacheIds = new ArrayList();
			reparentTable = new ArrayList();
			readRegistry(PL_GALLERYFOLDER);			
			tempCache.clear();			
		}
		return root;	
	}
	/**
	 * Returns whether the path denotes an existing, visible directory.
	 */
	private boolean isValidFolder(IPath path) {
		
		if (path == null)
			return false;
		
		try {
			File folder = new File(path.toOSString());
			// Missing, hidden or non-directory paths are rejected, as is any path the security
			// manager will not let us inspect.
			return (folder.exists() && folder.isDirectory() && !folder.isHidden());
			
		}
		catch (SecurityException e) {
		}
		
		return false;
	}
	/**
	 * Creates a folder from a configuration element and adds it to the model.
	 */
	protected void readElement(IConfigurationElement element) {
		
		// Elements missing an id, label or path, or whose plugin has no local install path, are
		// ignored.
		String id = element.getAttribute(ATT_ID);
		if (id == null)
			return;

		String label = element.getAttribute(ATT_LABEL);
		if (label == null)
			return;
		
		URL url = Platform.getPluginRegistry().getPluginDescriptor(element.getDeclaringExtension().getNamespace()).getInstallURL();
		IPath base = getPluginInstallPath(url);
		if (base == null)
			return;

		String attribute = element.getAttribute(ATT_PATH);
		if (attribute == null)
			return;

		int validCount = 0;
		// The path attribute is a colon-separated list; each entry is trimmed, lowercased and
		// taken relative to the declaring plugin's install directory, e.g. " Clip : Photos" gives
		// <install>/clip and <install>/photos.
		StringTokenizer tokenizer = new StringTokenizer(attribute, ":");
		IPath[] allPaths = new IPath[tokenizer.countTokens()];
		while (tokenizer.hasMoreTokens()) {
			String pathString = tokenizer.nextToken().trim().toLowerCase();
			IPath path = base.append(pathString);
			if (isValidFolder(path)) {
				allPaths[validCount] = path;
				validCount++;
			}
		}
		
		// Only existing entries are kept, packed to the front of allPaths; if none exist, no
		// folder is created.
		if (!(validCount > 0))
			return;
		
		IPath[] validPaths = new IPath[validCount];
		for (int j = 0; validCount > j; j++) {
			validPaths[j] = allPaths[j];
		}
		
		ImageDescriptor iconDescriptor = null;
		attribute = element.getAttribute(ATT_ICON);
		// Without an icon attribute the default icon comes from this plugin; otherwise the icon
		// path is relative to the declaring plugin.
		if (attribute == null) {
			url = WebToolsPlugin.getDefault().getDescriptor().getInstallURL();
			iconDescriptor = getImageDescriptor(url, DEFAULT_ICON_PATH);
		} else {
			url = Platform.getPluginRegistry().getPluginDescriptor(element.getDeclaringExtension().getNamespace()).getInstallURL();
			iconDescriptor = getImageDescriptor(url, attribute);
		}
		
		String filter = element.getAttribute(ATT_FILTER);
		String category = element.getAttribute(ATT_CATEGORY);
		GalleryFolder folder = new GalleryFolder(id, validPaths, iconDescriptor, label, filter);
		
		//reparent potential children in temp caches
		for (int k = 0; k < reparentTable.size(); k++) {
			String sID = (String) reparentTable.get(k);
			if (sID.equals(id)) {
				reparentTable.remove(k);
				for (Iterator itor = tempCache.iterator(); itor.hasNext();) {
					GalleryFolder temp = (GalleryFolder) itor.next();
					String sCat = temp.getCategory();
					if (sCat != null && sCat.equals(sID))
						folder.add(temp);				
				}
				break;
			}
		}

		if (category == null) {
			//parent is the root
			root.add(folder);
		}
		else {
			//find parent in root or cache
			GalleryFolder parent = root.find(element.getAttribute(ATT_CATEGORY));
			if (parent == null && tempCacheIds.contains(category))
				parent = (GalleryFolder) tempCache.get(tempCacheIds.indexOf(category));
			if (parent == null) {
				//parent hasn't been loaded yet, put this in cache
				folder.setCategory(category);
				tempCache.add(folder);
				tempCacheIds.add(id);
				//keep track of parent
				if (!reparentTable.contains(category))
					reparentTable.add(category);
			} else {
				//parent exists, add this directly
				parent.add(folder);
			}
		}		
	}
	/**
	 * Read this extension point.
	 */
	private void readRegistry(String extensionPoint) {
		// Get the gallery model extension point
		IPluginRegistry pluginRegistry = Platform.getPluginRegistry();
		IPluginDescriptor pluginDescriptor = WebToolsPlugin.getDefault().getDescriptor();
		IExtensionPoint extensionPt = pluginRegistry.getExtensionPoint(pluginDescriptor.getUniqueIdentifier(), extensionPoint);
		if (extensionPt == null)
			return;

		new GalleryFolder();

		// For each extension of the extension point
		IExtension[] extensions = extensionPt.getExtensions();		
		// Extensions and their elements are read in registry order, which decides sibling order
		// and which children must wait in the cache.
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++)
				readElement(elements[j]);
		}
	}
}
