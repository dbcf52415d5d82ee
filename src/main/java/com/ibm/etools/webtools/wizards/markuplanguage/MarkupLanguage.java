/*
 * Reads markup-language definitions contributed to the com.ibm.etools.webtools.MarkupLanguage
 * extension point. Static methods list the distinct simple ids of contributing extensions and
 * their labels in the same order. The constructor gathers every extension that shares one id: it
 * takes the name from an extension label and collects doctype and content_type configuration
 * elements into arrays. parse throws CoreException when no extension has the id, so a constructed
 * instance has both arrays set.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

import com.ibm.etools.webtools.nls.ResourceHandler;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class MarkupLanguage implements IMarkupLanguage {

	protected String 									wtId;							                                      //the id of the Content
	protected String 									wtName;                                                             //A human readable name for the Content
	/**
	 * Filled by parse in extension order, then element order. Entries with the same public id are
	 * all kept.
	 */
	protected IMarkupLanguagelDocType                   wtContentModelDocTypes[];                                 //the doc types for the page
	/**
	 * Filled by parse with at most one entry per label; the first one seen wins.
	 */
	protected IMarkupLanguageConetntType				wtContentModelConetntTypes[];                               //the content types for this content


	/**
	 * The id is stored before parsing, and parse throws CoreException when no extension matches
	 * it.
	 */
	public MarkupLanguage(String id) throws CoreException{
		super();
		wtId = id;
		parse(id);
	}

	public static String[] getIDs() {
		String[] ret = parseIDs();
		return ret;
	}

	/**
	 * Keeps ids in first-seen order and drops repeats using equals. For example, extensions with
	 * ids html, xhtml and html give {"html","xhtml"}.
	 */
	protected static String[] parseIDs() {
		IExtensionPoint extension_point = parseExtensionPoint();
		IExtension[] extensions = extension_point.getExtensions();
		Vector foundIDs = new Vector();
		String simpleId;
		for (int i = 0; i < extensions.length; i++) {
			simpleId = extensions[i].getSimpleIdentifier();
			if(!foundIDs.contains(simpleId)){
				foundIDs.add(simpleId);
			}
		}
		return (String[]) foundIDs.toArray(new String[foundIDs.size()]);
	}
	
	protected static IExtensionPoint parseExtensionPoint(){
		IExtensionPoint extension_point = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.etools.webtools.MarkupLanguage"); //$NON-NLS-1$
		return extension_point;
	}

	public static String[] getLabels() {
		String[] ret = parseLabels();
		return ret;
	}
	
	/**
	 * Uses the same first-occurrence rule and iteration as parseIDs. For the same extension array,
	 * label i therefore belongs to the first extension with id i, and the two results line up
	 * index by index.
	 */
	protected static String[] parseLabels() {
		IExtensionPoint extension_point = parseExtensionPoint();
		IExtension[] extensions = extension_point.getExtensions();
		HashMap foundIDs = new HashMap();
		Vector foundLabel = new Vector();
		String simpleId;
		String label;
		for (int i = 0; i < extensions.length; i++) {
			simpleId = extensions[i].getSimpleIdentifier();
			label = extensions[i].getLabel();
			if(!foundIDs.containsKey(simpleId)){
				foundIDs.put(simpleId, label);
				foundLabel.add(label);
			}
		}
		return (String[]) foundLabel.toArray(new String[foundLabel.size()]);
	}


	public String getID() {
		return wtId;
	}

	public String getName() {
		return wtName;
	}

	public IMarkupLanguagelDocType[] getDocTypes() {
		// Returns the stored array itself, so a caller that changes its elements changes this
		// instance. An empty array replaces null.
		return (wtContentModelDocTypes != null ? wtContentModelDocTypes : new IMarkupLanguagelDocType[0]);
	}

	public IMarkupLanguageConetntType[] getConetntTypes() {
		return (wtContentModelConetntTypes != null ? wtContentModelConetntTypes : new IMarkupLanguageConetntType[0]);
	}

		
	/**
	 * Returns an empty array for a null extension point. Null extensions and extensions with a
	 * null id are skipped, so a null simpleID matches nothing.
	 */
	public static IExtension[] getExtensionsFromSimpleId(IExtensionPoint extensionPoint, String simpleID){
		IExtension[] ret = new IExtension[0];
		Vector foundExtensions = new Vector();
		if(extensionPoint != null){
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				if(extensions[i] != null &&
						extensions[i].getSimpleIdentifier() != null &&
						extensions[i].getSimpleIdentifier().equals(simpleID))
					foundExtensions.add(extensions[i]);
			}
			ret = (IExtension[]) foundExtensions.toArray(new IExtension[foundExtensions.size()]);
		}
		return ret; 
	}
	
	/**
	 * Every matching extension contributes elements, and wtName ends as the label of the last
	 * non-null match. If none is non-null, the CoreException message is bound to the extension
	 * point id and the requested id.
	 */
	protected void parse(String id) throws CoreException{ 
		IExtensionPoint extension_point = parseExtensionPoint();
		IExtension [] extensions = getExtensionsFromSimpleId(extension_point, id);
		IExtension extension;
		IConfigurationElement [] config_elements;
		boolean oneFound = false;
		Vector doc_types = new Vector();
		Vector content_types = new Vector();
		for(int i = 0;i< extensions.length;i++)
		{
			extension = extensions[i];
			if(extension != null) {
				wtName = extension.getLabel();
				config_elements = extension.getConfigurationElements();
				for(int j=0;j<config_elements.length;j++)
				{
					if(config_elements[j] != null)
					{                  
						// Each element is offered to both parsers, but each parser checks the
						// element name, so at most one of them records it.
						parseDocType(config_elements[j], doc_types);
						parseContentType(config_elements[j], content_types);
					}
				}
				oneFound = true;
			}
		}
		if(oneFound){
	        wtContentModelDocTypes = (IMarkupLanguagelDocType[])doc_types.toArray(new IMarkupLanguagelDocType[doc_types.size()]);
	        wtContentModelConetntTypes = (IMarkupLanguageConetntType[])content_types.toArray(new IMarkupLanguageConetntType[content_types.size()]);			
		}
		else{
			throw new CoreException(createStatus(NLS.bind(ResourceHandler.There_is_no_markup_extension, new Object[]{"com.ibm.etools.webtools.MarkupLanguage", id}))); //$NON-NLS-1$
		}
	}		
		
	/**
	 * Boolean.valueOf yields true only for "true" in any letter case. A missing attribute gives
	 * null and so false. A content type whose label was already seen is dropped, together with its
	 * default flag.
	 */
	protected void parseContentType(IConfigurationElement config_element, Vector content_types) {
		if(config_element.getName().equals("content_type")){ //$NON-NLS-1$
			String label;
			label =	config_element.getAttribute("label"); //$NON-NLS-1$
			boolean defaultBoolean = false;
			try{
				String defaultValue = config_element.getAttribute("default"); //$NON-NLS-1$
				Boolean tmpBool = Boolean.valueOf(defaultValue);
				defaultBoolean = tmpBool.booleanValue();
			}catch (Throwable e) {
				// keep false as the default
			}
			IMarkupLanguageConetntType newContentType = new MarkupLanguagelContentType(label,defaultBoolean);
			if(!alreadyFoundContentType(content_types, newContentType)){
				content_types.add(newContentType);
			}
		}

	}
	
	/**
	 * A linear scan by label equality that stops at the first match.
	 */
	private boolean alreadyFoundContentType(Vector contentTypes, IMarkupLanguageConetntType newContentType){
		boolean alreadyFoundIt = false;
		for (int i= 0; !alreadyFoundIt && i<contentTypes.size(); i++){
			IMarkupLanguageConetntType currentType = (IMarkupLanguageConetntType)contentTypes.get(i);
			alreadyFoundIt = (currentType.getLabel().equals(newContentType.getLabel()));			
		}
		return alreadyFoundIt;
	}

	/**
	 * Unlike content types, doc types are not checked for repeats. The default flag follows the
	 * same rule as in parseContentType.
	 */
	protected void parseDocType(IConfigurationElement config_element, Vector doc_types) {
		if(config_element.getName().equals("doctype")){ //$NON-NLS-1$
			String publicid;
			publicid = config_element.getAttribute("publicid"); //$NON-NLS-1$
			boolean defaultBoolean = false;
			try {
				String defaultValue = config_element.getAttribute("default"); //$NON-NLS-1$
				Boolean tmpBool = Boolean.valueOf(defaultValue);
				defaultBoolean = tmpBool.booleanValue();
			} catch (Throwable e) {
			}
			MarkupLanguageDocType newDocType = new MarkupLanguageDocType(publicid,defaultBoolean);
			doc_types.add(newDocType);
		}		
	}
		
	/**
	 * Builds an ERROR status for plugin id com.ibm.etools.webtools with code Status.OK. It
	 * attaches a new Exception carrying the same message.
	 */
	protected IStatus createStatus(String error_message) {
		IStatus status = new Status(IStatus.ERROR, "com.ibm.etools.webtools", Status.OK, error_message, new Exception(error_message)); //$NON-NLS-1$
		return status;
	}
}
