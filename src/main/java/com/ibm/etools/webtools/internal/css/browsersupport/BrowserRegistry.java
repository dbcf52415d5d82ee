/*
 * Loads a bundled XML profile that says which browsers support which CSS properties, and answers
 * lookups by property name and by browser id. A SAX handler fills three static maps while parsing:
 * property name to Property, browser id to display name, and an interning map so each id/version
 * pair has one Browser instance. Parsing happens once, in the constructor run by the first
 * getInstance call; later calls only read the maps.
 */
package com.ibm.etools.webtools.internal.css.browsersupport;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

//\u5206\u6790xml\u6587\u4ef6\u4fe1\u606f
public class BrowserRegistry {

	/**
	 * Value object for one browser id and version; equality and hash use both fields, so both must
	 * be non-null, which addBrowser ensures.
	 */
	public static class Browser
	{
		String id;
		String version;

		public Browser(String id, String version)
		{
			this.id = id;
			this.version = version;
		}

		public String getId() {
			return id;
		}

		public String getVersion() {
			return version;
		}

		public boolean equals(Object obj)
		{
			if( !(obj instanceof Browser) )
			{
				return false;
			}

			Browser b = (Browser)obj;

			if( b.id.equals(id) && b.version.equals(version) )
				return true;

			return false;
		}

		public int hashCode()
		{
			return this.id.hashCode() | this.version.hashCode();
		}
	}

	static class Property
	{
		private String fName;
		private List<Browser> fSupportedBrowsers;

		public Property(String name)
		{
			fName = name;
			fSupportedBrowsers = new ArrayList<Browser>(0);
		}

		public String getName() {
			return fName;
		}

		public Iterator<Browser> getSupportedBrowsers()
		{
			return fSupportedBrowsers.iterator();
		}

		/**
		 * A browser element missing either the id or the version attribute is dropped instead of
		 * being recorded.
		 */
		public void addBrowser(String id, String version)
		{
			if (id == null || version == null)
				return;

			// share a single instance per browser/version pair
			Browser newBrowser = new Browser(id, version);

			// Looks up an equal Browser already seen under any property and reuses it, so every
			// property listing the same id and version holds the same instance.
			Browser browser = fBrowsers.get(newBrowser);

			if( browser == null )
			{
				fBrowsers.put(newBrowser, newBrowser);
				browser = newBrowser;
			}

			fSupportedBrowsers.add(browser);
		}
	}

	private class BrowserSupportHandler extends DefaultHandler{

		/**
		 * Holds the property elements currently open; a browser element is attached to the
		 * innermost one, and the stack is popped when that property element ends.
		 */
		private Stack<Property> fStack = new Stack<Property>();

		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException{

			if( "property".equals(qName) )//$NON-NLS-1$
			{
				String name = attributes.getValue("name"); //$NON-NLS-1$
				Property property = new Property(name);
				fStack.push(property);
				// A later property element with the same name replaces the earlier entry in the
				// lookup map.
				fNodes.put(name, property);
			}
			else if( "browser".equals(qName) )//$NON-NLS-1$
			{
				// A browser element that appears outside any property element has nothing to
				// attach to and is ignored.
				if( !fStack.isEmpty() )
				{
					Property property =  fStack.peek();
					property.addBrowser(attributes.getValue("id"), attributes.getValue("version"));//$NON-NLS-1$//$NON-NLS-2$
				}
			}
			else if( "browser-def".equals(qName) )//$NON-NLS-1$
			{
				// browser-def elements supply the display name for a browser id, used later by
				// getBrowserName.
				fBrowserInfo.put(attributes.getValue("id"), attributes.getValue("name"));//$NON-NLS-1$//$NON-NLS-2$
			}
		}

		public void endElement (String uri, String localName, String qName) throws SAXException {
			if( "property".equals(qName) )//$NON-NLS-1$
			{
				fStack.pop();
			}
		}

	}


	private static BrowserRegistry fInstance;
	private static final String PATH = "profiles/browser-profile.xml"; //$NON-NLS-1$
	private static Map<Browser, Browser> fBrowsers;//identify \u552f\u4e00\u6807\u8bc6
	private static Map<String, Property> fNodes;// branch properties
	private static Map<String, String> fBrowserInfo;// browser id to display name


	private BrowserRegistry()
	{
		// The maps must exist before loadRegistry runs, because the handler writes into them
		// during parsing.
		fBrowsers = new HashMap<Browser, Browser>(5);
		fBrowserInfo = new HashMap<String, String>(5);
		fNodes = new HashMap<String, Property>();
		loadRegistry();
	}

	private void loadRegistry()
	{
		XMLReader reader = null;

		// If no parser can be created, the reader stays null and the registry simply remains
		// empty.
		try 
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			reader = saxParser.getXMLReader();
		} catch (ParserConfigurationException e) {
		} catch (FactoryConfigurationError e) {
		} catch (SAXException e) {
		}

		if (reader != null) {
			BrowserSupportHandler sh = new BrowserSupportHandler();
			reader.setContentHandler(sh);
			try 
			{
				// Reads the profile from the plug-in bundle; IO or parse errors are swallowed,
				// leaving whatever entries were added before the failure.
				URL url =
					FileLocator.find(
						Platform.getBundle("com.ibm.etools.webtools"),
						new Path(PATH),
						null);
				reader.parse(new InputSource(url.openStream()));
			} catch (IOException e) {
			} catch (SAXException e) {
			}
		}
	}

	/**
	 * Returned for unknown property names so callers can always loop over the result without a
	 * null check.
	 */
	private static final class EmptyIterator implements Iterator<Browser>
	{
		public boolean hasNext() {
			return false;
		}

		public Browser next() {
			return null;
		}

		public void remove() {

		}
	}

	public Iterator<Browser> getSupportedBrowsers(String property)
	{
		Property prop = fNodes.get(property); 

		return prop != null ? prop.getSupportedBrowsers() : new EmptyIterator();
	}

	public String getBrowserName(Browser browser)
	{
		// Gives null when the profile has no browser-def for this browser's id.
		return fBrowserInfo.get(browser.id);
	}

	/**
	 * Created lazily on first call, which is also when the profile is parsed.
	 */
	public static final BrowserRegistry getInstance() {
		if (fInstance == null) {
			fInstance = new BrowserRegistry();
		}
		return fInstance;
	}

}
