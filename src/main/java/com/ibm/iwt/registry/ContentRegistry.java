package com.ibm.iwt.registry;

import com.ibm.iwt.util.ManifestParser;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registry Class for the fileExtensions.
 * 
 * 1> Loads in the extensions and creates Content Property objects of each. 2> Allows the retrieval
 * of the properties for a particular extension
 * 
 */
public class ContentRegistry implements IContentRegistry
{
    public static final String CONFIGURATION_FILE = "registry.xml";
    public static final String CFG_ELEMENT_REGISTRY = "REGISTRY";
    public static final String CFG_ELEMENT_RESOURCE = "RESOURCE";
    public static final String CFG_ATTRIBUTE_FILE_EXTENSION = "file_extension";
    public static final String CFG_ATTRIBUTE_MIMETYPE_MAJOR = "mimetype_major";
    public static final String CFG_ATTRIBUTE_MIMETYPE_MINOR = "mimetype_minor";
    public static final String CFG_ATTRIBUTE_CAN_FIX_LINKS = "can_fix_links";
    public static final String CFG_ATTRIBUTE_TYPE = "type";
    public static final String CFG_ATTRIBUTE_PUBLISHABLE = "publishable";

    public static final String ATTRIBUTE_VALUE_YES = "yes";
    public static final String ATTRIBUTE_VALUE_NO = "no";
    public static final String ATTRIBUTE_VALUE_TYPE_A = "A";
    public static final String ATTRIBUTE_VALUE_TYPE_B = "B";
    public static final String ATTRIBUTE_VALUE_TRUE = "T";
    public static final String ATTRIBUTE_VALUE_FALSE = "F";

    /**
     * Default properties for unregistered extensions; getContentProperty hands back a new
     * instance with these values and the looked-up file extension on each lookup.
     */
    public static ContentProperties UNKNOWN_EXT = new ContentProperties("", "text", "plain", false,
	    false, false);

    private String fRegistryLocation;
    /**
     * Keys are the file_extension values exactly as written in the file, so lookups are
     * case-sensitive, and a later RESOURCE entry with the same extension replaces the earlier one.
     */
    private Hashtable fRegistry = new Hashtable();

    /**
     * Creates registry and loads the current list.
     */
    public ContentRegistry(String location)
    {
	fRegistryLocation = location;
	// If the configuration file is missing, the registry stays empty and every lookup falls back
	// to UNKNOWN_EXT.
	load();
    }

    /**
     * Gets the content properties for the file.
     * 
     * @param fileName
     *            Name of the file
     */
    public IContentProperties getContentProperty(String fileName)
    {
	String extension = getFileExtension(fileName);
	ContentProperties ext = null;
	if (extension != null)
	{
	    // gets the properties for the file extension.
	    ext = (ContentProperties) fRegistry.get(extension);
	}

	// if no properties found or the extension was set to null,
	// get the properties for the UNKNOWN_EXT
	if (ext == null)
	{
	    // A new instance per lookup, so an earlier result for an unknown file keeps its own
	    // extension.
	    ext = new ContentProperties(extension, "text", "plain", false, false, false);
	}
	return ext;

    }

    /**
     * Creates a registry for the given location.
     */
    public static IContentRegistry getContentRegistry(String location)
    {
	return new ContentRegistry(location);
    }

    /**
     * Returns the extension from a file name.
     */
    public String getFileExtension(String fileName)
    {
	String extension = fileName;

	// look for an extension.
	int index = fileName.lastIndexOf(".");
	// With index > 0, a leading dot does not count, so ".cvsignore" is returned whole; a name
	// without a dot is also returned whole, and "a." gives "".
	if (index > 0)
	{
	    extension = fileName.substring(index + 1);

	}

	return extension;
    }

    /**
     * Gets mimetype for the extension
     */
    public String getMimeType(String fileName)
    {
	final String defaultMimeType = "text/plain";

	return getContentProperty(fileName).getMimeType();

    }

    public Hashtable getRegistry()
    {
	return fRegistry;
    }

    /**
     * Determines the MIME type for Web Tooling for this file. Like getMimeType, but will return null
     * if the file is one of our special ones which gets its own MIME type.
     * 
     * @param fileName
     *            Name of the file
     */
    public String getWebToolingMimeType(String fileName)
    {
	String mime = null;
	IContentProperties ext = getContentProperty(fileName);

	// Files whose links can be fixed get null here rather than a MIME type.
	if (!ext.canFixLinks())
	{
	    mime = ext.getMimeType();
	}
	return mime;
    }

    /**
     * Loads content based on fileName.
     */
    private void load()
    {
	// Find and parse configuration file.
	File configFile = new File(fRegistryLocation, CONFIGURATION_FILE);
	if (configFile.exists() == false)
	{
	    return;
	}
	try
	{
	    ManifestParser configFileParser = new ManifestParser();
	    // The parser returns a document, and only its root element is processed.
	    processConfigurationFile(configFileParser.parse(configFile.getPath()).getDocumentElement());
	}
	catch (Exception ex)
	{
	    ContentRegistryToDo.throwError(ex);
	}

    }

    public static void main(String[] args)
    {
	ContentRegistry registry = new ContentRegistry(args[0]);
	registry.load();
    }

    /**
     * Appends the content of the configuration file to the blank ContentRegistry object.
     * 
     * @param registryElement
     *            The document element (root of XML document)
     */
    private void processConfigurationFile(Node registryElement)
    {

	// Empty registry - escape
	if (registryElement == null)
	{
	    return;
	}
	// If the root node is a registry, process all resources from the Registry
	if (registryElement.getNodeType() == Node.ELEMENT_NODE
		&& registryElement.getNodeName().equalsIgnoreCase(CFG_ELEMENT_REGISTRY))
	{
	    NodeList nodeList = registryElement.getChildNodes();

	    int listSize = 0;
	    if (nodeList != null)
	    {
		listSize = nodeList.getLength();
		for (int i = 0; i < listSize; i++)
		{
		    // Text and comment nodes between RESOURCE elements are skipped. Child element names
		    // are not checked, so any element is read as a resource.
		    if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
		    {
			try
			{
			    processElementResources(nodeList.item(i));
			}
			catch (Exception ex)
			{
			    // A failure on one resource is reported, and the loop carries on with the next
			    // child.
			    ContentRegistryToDo.throwError(ex.getMessage());
			}
		    }
		}
	    }
	}
    }

    /**
     * Adds the properties for each particular resource, to the registry attribute.
     * 
     * @param resource
     *            The element node that contains the resource
     */
    void processElementResources(Node resource)
    {
	if (resource == null)
	{
	    return;
	}
	// get attributes.
	NamedNodeMap attributes = resource.getAttributes();

	// Scan resource attributes and add properties to current Symbols set.
	String fileExtension = "";
	// Without explicit attributes, the MIME type is "text/plain", matching UNKNOWN_EXT.
	String mimetypeMajor = "text";
	String mimetypeMinor = "plain";
	String canFixLinks = "";
	String axisType = "";
	String publishable = "F";
	for (int j = 0; j < attributes.getLength(); j++)
	{
	    if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_FILE_EXTENSION))
	    {
		fileExtension = attributes.item(j).getNodeValue();
	    }
	    else if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_MIMETYPE_MAJOR))
	    {
		mimetypeMajor = attributes.item(j).getNodeValue();
	    }
	    else if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_MIMETYPE_MINOR))
	    {
		mimetypeMinor = attributes.item(j).getNodeValue();
	    }
	    else if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_CAN_FIX_LINKS))
	    {
		canFixLinks = attributes.item(j).getNodeValue();
	    }
	    else if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_TYPE))
	    {
		axisType = attributes.item(j).getNodeValue();
	    }
	    else if (attributes.item(j).getNodeName().equalsIgnoreCase(CFG_ATTRIBUTE_PUBLISHABLE))
	    {
		publishable = attributes.item(j).getNodeValue();
	    }
	}
	// Anything other than "no", even a missing attribute, turns link fixing on.
	boolean canFixLinkProperty = true;
	if (ATTRIBUTE_VALUE_NO.equalsIgnoreCase(canFixLinks))
	{
	    canFixLinkProperty = false;
	}
	boolean axisTypeProperty = false;
	// Only "A" means ASCII; "B", a missing value or anything else means binary.
	if (ATTRIBUTE_VALUE_TYPE_A.equalsIgnoreCase(axisType))
	{
	    axisTypeProperty = true;
	}
	boolean publishableProperty = false;
	// Only "T" means publishable; the default "F" and any other value mean not publishable.
	if (ATTRIBUTE_VALUE_TRUE.equalsIgnoreCase(publishable))
	{
	    publishableProperty = true;
	}
	fRegistry.put(fileExtension, new ContentProperties(fileExtension, mimetypeMajor, mimetypeMinor, canFixLinkProperty, axisTypeProperty,
		publishableProperty));
    }
}
