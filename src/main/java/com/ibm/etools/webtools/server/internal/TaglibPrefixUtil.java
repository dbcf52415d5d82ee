package com.ibm.etools.webtools.server.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Document;

/**
 * A utility class to make it easier to access the list of prefix paired with tablig uri mapping.
 * It assumes that each set of prefix/uri pairs are all unique
 *
 * This class makes extensive use of the HTMLTaglibDirectiveUtil class.
 *
 */
public class TaglibPrefixUtil implements ITagLibChangeListener {
	
	/**
	 * Internal map of prefix names to uri's
	 */
	private HashMap          tagPrefixToTaglibURIMap;

	/**
	 * The model that this prefix mapping is dependent upon
	 */
	private IDOMModel model;
	
	/**
	 * Private constructor
	 * @param model
	 */
	private TaglibPrefixUtil(IDOMModel model) {
		super();
		this.tagPrefixToTaglibURIMap = new HashMap();
		this.model = model;
		// Registering before the first build means later directive changes rebuild this map
		// through taglibDirectiveChanged.
		HTMLTaglibDirectiveUtil.addListener(model,this);
		buildMapping(model);
	}
	
	/**
	 * Gets the mapper utility from the document if possible (will create the mapper if not set)
	 * @param d the document the mapper is based off of
	 * @return the mapper util based off of that document
	 */
	public static TaglibPrefixUtil getMapperUtil(Document d) {
		// The cast runs before the null check, but casting null succeeds, so a null document still
		// returns null.
		IDOMDocument doc = (IDOMDocument)d;
		TaglibPrefixUtil util = null;
		if(d == null) {
			return null;
		} else {
			TaglibUtilityAdapter adapter = (TaglibUtilityAdapter)doc.getAdapterFor(TaglibUtilityAdapter.ADAPTER_KEY);
			if(adapter == null) {
				// Without an adapter the new util is not cached, so each call builds a fresh
				// mapping and registers another listener.
				util = new TaglibPrefixUtil(doc.getModel());
			} else {
				util = adapter.getTaglibPrefixUtil();
				if(util == null) {
					util = new TaglibPrefixUtil(doc.getModel());
					adapter.setTaglibPrefixUtil(util);
				}
			}
		}
		return util;
	}
	
	/**
	 * Gets the uri associated with the prefix 
	 * @param prefix
	 * @return uri for the input prefix (null if nonexistant)
	 */
	public String getUriForPrefix(String prefix) {
		return (String)tagPrefixToTaglibURIMap.get(prefix);
	}
	
	/**
	 * Gets the prefix associated with the uri
	 * @param uri
	 * @return prefix for the input uri (null if nonexistant)
	 */
	public String getPrefixForUri(String uri) {
		// Several prefixes may share a URI; the first one met in HashMap iteration order is
		// returned, which is not stable.
		if(!tagPrefixToTaglibURIMap.containsValue(uri)) { return null; }
		Set entrySet = tagPrefixToTaglibURIMap.entrySet();
		Iterator setlist = entrySet.iterator();
		while(setlist.hasNext()) {
			Map.Entry entry = (Map.Entry)setlist.next();
			// A null URI stored in the map would throw here once a lookup reaches that entry.
			if(((String)entry.getValue()).equals(uri)) {
				return (String)entry.getKey();
			}	
		}
		return null;
	}
	
	/**
	 * Builds a mapping of the taglib directives to uri's from the given model
	 * @param m the model associated with the given doc
	 */
	private void buildMapping(IDOMModel m) {
		// Clearing first keeps removed directives from lingering; a repeated prefix keeps only the
		// last directive's URI.
		tagPrefixToTaglibURIMap.clear();
		Object[] taglibs = HTMLTaglibDirectiveUtil.getTaglibDirectivesEx(m);
		for(int i =0; i < taglibs.length; i++) {
			ITaglibDirective taglib = (ITaglibDirective)taglibs[i];
			tagPrefixToTaglibURIMap.put(taglib.getPrefix(),taglib.getURI());
		}
	}
	
	
	/**
	 * Gets all of the configured taglib uri's for the document
	 * @return the list of each configured taglib uri's String
	 */
	public Iterator getTaglibUris() {
		return tagPrefixToTaglibURIMap.values().iterator();
	}

	/** 
	 * Add the new mapping and dont flush 
	 */
	public void addMapping(String prefix, String uri) {
		// This entry lasts only until the next directive change, since buildMapping clears the
		// whole map.
		tagPrefixToTaglibURIMap.put(prefix, uri);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.etools.webtools.server.internal.ITagLibChangeListener#taglibDirectiveChanged()
	 */
	public void taglibDirectiveChanged() {
		// The model is set in the constructor, so this guard only matters if null was passed in.
		if(model != null) {
			buildMapping(model);
		}
	}
}
