/*
 * Reads the com.ibm.etools.webtools.MarkupLanguage extension point to describe markup languages.
 * Static helpers list the distinct simple ids and one label per id. The constructor merges every
 * extension that shares one simple id into a single object holding a name, doc types and content
 * types. If no extension matches, construction fails with a CoreException.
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

	protected String wtId;
	protected String wtName;
	protected IMarkupLanguagelDocType[] wtContentModelDocTypes;
	protected IMarkupLanguageConetntType[] wtContentModelConetntTypes;

	/**
	 * The id is stored before parsing, so getID works even on instances whose parse is overridden.
	 */
	public MarkupLanguage(String id) throws CoreException {
		wtId = id;
		parse(id);
	}

	/**
	 * This method uses the com.ibm.etools.webtools.MarkupLanguage extension
	 * point to return an array of string IDs that each represent a markup
	 * language for which page templates could be defined.
	 */
	public static String[] getIDs() {

		String[] ret = parseIDs();
		return ret;
	}

	/**
	 * Keeps the first occurrence of each simple id, in registry order. For example, extensions
	 * with ids html, html and xhtml give [html, xhtml].
	 */
	protected static String[] parseIDs() {
		// collect the distinct simple ids
		IExtensionPoint extension_point = parseExtensionPoint();
		IExtension[] extensions = extension_point.getExtensions();
		Vector foundIDs = new Vector();
		for (int i = 0; i < extensions.length; i++) {
			String simpleId = extensions[i].getSimpleIdentifier();
			if (!foundIDs.contains(simpleId))
				foundIDs.add(simpleId);
		}
		return (String[]) foundIDs.toArray(new String[foundIDs.size()]);
	}

	protected static IExtensionPoint parseExtensionPoint() {
		IExtensionPoint extension_point = Platform.getExtensionRegistry().getExtensionPoint(MARKUP_LANGUAGE_EXTENSION_POINT_ID);
		return extension_point;
	}

	/**
	 * This method uses the com.ibm.etools.webtools.MarkupLanguage extension
	 * point to return an array of string labels that each represent a markup
	 * language for which page templates could be defined.
	 */
	public static String[] getLabels() {

		String[] ret = parseLabels();
		return ret;
	}

	/**
	 * Walks the extensions in the same order as parseIDs and keeps the first label for each simple
	 * id. For one registry order, label i therefore belongs to id i. For example, html "HTML",
	 * html "HTML 2" and xhtml "XHTML" give ["HTML", "XHTML"].
	 */
	protected static String[] parseLabels() {

		// one label per distinct simple id
		IExtensionPoint extension_point = parseExtensionPoint();
		IExtension[] extensions = extension_point.getExtensions();
		HashMap foundIDs = new HashMap();
		Vector foundLabel = new Vector();
		for (int i = 0; i < extensions.length; i++) {
			String simpleId = extensions[i].getSimpleIdentifier();
			String label = extensions[i].getLabel();
			if (!foundIDs.containsKey(simpleId)) {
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

	/**
	 * Returns an empty array rather than null when parse has not set the field.
	 */
	public IMarkupLanguagelDocType[] getDocTypes() {
		return wtContentModelDocTypes != null ? wtContentModelDocTypes : new IMarkupLanguagelDocType[0];
	}

	public IMarkupLanguageConetntType[] getConetntTypes() {
		return wtContentModelConetntTypes != null ? wtContentModelConetntTypes : new IMarkupLanguageConetntType[0];
	}


	/**
	 * A null extension point gives an empty array. Null extensions and extensions without a simple
	 * id are skipped. The match is a case-sensitive equals, so a null simpleID matches nothing.
	 */
	public static IExtension[] getExtensionsFromSimpleId(IExtensionPoint extensionPoint, String simpleID) {
		IExtension[] ret = new IExtension[0];
		Vector foundExtensions = new Vector();

		if (extensionPoint != null) {
			IExtension[] extensions = extensionPoint.getExtensions();

			for (int i = 0; i < extensions.length; i++) {
				if (extensions[i] != null && extensions[i].getSimpleIdentifier() != null) {
					if (extensions[i].getSimpleIdentifier().equals(simpleID))
						foundExtensions.add(extensions[i]);
				}
			}
			ret = (IExtension[]) foundExtensions.toArray(new IExtension[foundExtensions.size()]);
			return ret;
		}
		return ret;
	}

	/**
	 * Every extension with this id adds to the same lists. wtName ends up as the label of the last
	 * matched extension. Doc types from all of them are kept, and content types are de-duplicated
	 * by label.
	 */
	protected void parse(String id) throws CoreException {

		IExtensionPoint extension_point = parseExtensionPoint();

		IExtension[] extensions = getExtensionsFromSimpleId(extension_point, id);

		boolean oneFound = false;
		Vector doc_types = new Vector();
		Vector content_types = new Vector();
		for (int i = 0; i < extensions.length; i++) {

			IExtension extension = extensions[i];
			if (extension != null) {
				wtName = extension.getLabel();
				IConfigurationElement[] config_elements = extension.getConfigurationElements();

				for (int j = 0; j < config_elements.length; j++) {
					if (config_elements[j] != null) {
						parseDocType(config_elements[j], doc_types);
						parseContentType(config_elements[j], content_types);
					}
				}
				oneFound = true;
			}
		}
		if (oneFound) {
			// Both arrays are set only when at least one extension matched. Otherwise the message
			// is bound with the extension point id and the requested id, and thrown.
			wtContentModelDocTypes = (IMarkupLanguagelDocType[]) doc_types.toArray(new IMarkupLanguagelDocType[doc_types.size()]);
			wtContentModelConetntTypes = (IMarkupLanguageConetntType[]) content_types.toArray(new IMarkupLanguageConetntType[content_types.size()]);
			return;
		} else {
			throw new CoreException(createStatus(NLS.bind(ResourceHandler.There_is_no_markup_extension, new Object[]{MARKUP_LANGUAGE_EXTENSION_POINT_ID, id})));
		}
	}

	/**
	 * Only elements named content_type count. Boolean.valueOf gives true only for "true" in any
	 * case, and false for null or any other text.
	 */
	protected void parseContentType(IConfigurationElement config_element, Vector content_types) {
		if (config_element.getName().equals(CONTENT_TYPE_ELEMENT)) {
			String label = config_element.getAttribute("label");
			boolean defaultBoolean = false;
			try {
				String defaultValue = config_element.getAttribute(DEFAULT_ATT);
				Boolean tmpBool = Boolean.valueOf(defaultValue);
				defaultBoolean = tmpBool.booleanValue();
			} catch (Throwable e) {
				// if this fails, the value stays as false
			}
			IMarkupLanguageConetntType newContentType = new MarkupLanguagelContentType(label, defaultBoolean);
			// The first content type with a given label wins; later ones with the same label are
			// dropped.
			if (!alreadyFoundContentType(content_types, newContentType))
					content_types.add(newContentType);
		}
	}

	/**
	 * Compares by getLabel, which turns a null label into "". Two content types without labels
	 * therefore count as duplicates.
	 */
	private boolean alreadyFoundContentType(Vector contentTypes, IMarkupLanguageConetntType newContentType) {
		// would rather use contains() but that isn't working as expected on
		// objects
		boolean alreadyFoundIt = false;
		IMarkupLanguageConetntType currentType;
		for (int i = 0; !alreadyFoundIt && i < contentTypes.size(); i++) {
			currentType = (IMarkupLanguageConetntType) contentTypes.get(i);
			alreadyFoundIt = currentType.getLabel().equals(newContentType.getLabel());
		}
		return alreadyFoundIt;
	}

	/**
	 * Unlike content types, doc types are not de-duplicated. The same public id declared in two
	 * extensions appears twice.
	 */
	protected void parseDocType(IConfigurationElement config_element, Vector doc_types) {

		if (config_element.getName().equals(DOCTYPE_ELEMENT)) {
			String publicid = config_element.getAttribute(PUBLIC_ID_ATT);
			boolean defaultBoolean = false;
			try {
				String defaultValue = config_element.getAttribute(DEFAULT_ATT);
				Boolean tmpBool = Boolean.valueOf(defaultValue);
				defaultBoolean = tmpBool.booleanValue();
			} catch (Throwable e) {
				// if this fails, the value stays as false
			}
			IMarkupLanguagelDocType newDocType = new MarkupLanguageDocType(publicid, defaultBoolean);
			doc_types.add(newDocType);
		}

	}

	/**
	 * Builds an error status for the plugin id com.ibm.etools.webtools with code 0. It wraps a new
	 * Exception that carries the same message, so the log gets a stack trace.
	 */
	protected IStatus createStatus(String error_message) {
		IStatus status = new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, error_message, new Exception(error_message));
		return status;
	}

}
