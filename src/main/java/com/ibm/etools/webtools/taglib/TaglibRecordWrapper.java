/*
 * Wraps one JSP taglib record and answers questions about it by switching on its record type (JAR,
 * TLD or URL) and casting to the matching record interface. A caller-set prefix can replace the
 * record's short name. Two wrappers are equal when their URI and prefix both match without regard
 * to case.
 */
package com.ibm.etools.webtools.taglib;

import com.ibm.iwt.util.FileURL;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.jsp.core.taglib.IJarRecord;
import org.eclipse.jst.jsp.core.taglib.ITLDRecord;
import org.eclipse.jst.jsp.core.taglib.ITaglibRecord;
import org.eclipse.jst.jsp.core.taglib.IURLRecord;

/**
 * Wraps an ITaglibRecord and provides some basic info on that taglib
 * Very minimalistic at this point
 */
public class TaglibRecordWrapper {
	private ITaglibRecord taglib;
	/**
	 * Stays null until overrideDefaultPrefix gets a non-empty value; while it is null, getPrefix
	 * uses the record's own short name.
	 */
	private String prefixOverride = null;
	
	
	public TaglibRecordWrapper(ITaglibRecord taglib) {
		this.taglib = taglib;
	}
	
	public boolean isInJar() {
		int type = taglib.getRecordType();
		// URL records count as in a jar along with JAR records, and every other type gives false.
		if(type == ITaglibRecord.JAR || type == ITaglibRecord.URL) { return true;	}
		return false;
	}
	
	public boolean isWebXMLEntry() {
		int type = taglib.getRecordType();
		if(type == ITaglibRecord.TLD) { return true;	}
		return false;
	}
	
	public String  getPrefix() {
		int type = taglib.getRecordType();
		
		String retPrefix = null;
		if(prefixOverride != null) {
			retPrefix = prefixOverride;
		} else {
			// A record type outside the three cases leaves the result null.
			switch(type) {
				case ITaglibRecord.JAR:
					retPrefix = ((IJarRecord)taglib).getShortName();
					break;
				case ITaglibRecord.TLD:
					retPrefix = ((ITLDRecord)taglib).getShortName();
					break;
				case ITaglibRecord.URL:
					retPrefix = ((IURLRecord)taglib).getShortName();
					break;
			}
		}
		return retPrefix;
	}
	
	public void overrideDefaultPrefix(String newPrefix) {
		// Null or empty input is ignored, so an earlier override stays in force and can never be
		// cleared.
		if(newPrefix == null || newPrefix.equals("")) {
		} else {
			prefixOverride = newPrefix;
		}
	}
	
	public String getURI() {
		//Find out the type of taglibrecord this is
		int type = taglib.getRecordType();		
		
		// Returned as the empty string when the type matches none of the cases.
		String uri = "";
		
		switch(type) {
			case ITaglibRecord.JAR:
				IJarRecord jarRecord = (IJarRecord)taglib;
				uri = jarRecord.getURI();
				break;
			case ITaglibRecord.TLD:
				ITLDRecord tldRecord = (ITLDRecord)taglib;
				uri = tldRecord.getURI();
				break;
			case ITaglibRecord.URL:
				IURLRecord urlRecord = (IURLRecord)taglib;
				uri = urlRecord.getURI();
				break;
		}
		return uri;
	}
	
	public IPath getLocation() {
		//Find out the type of taglibrecord this is
		int type = taglib.getRecordType();
		IPath path = null;

		
		switch(type) {
			case ITaglibRecord.JAR:
				path = ((IJarRecord)taglib).getLocation();
				break;
			case ITaglibRecord.TLD:
				path = ((ITLDRecord)taglib).getPath();
				break;
			case ITaglibRecord.URL:
				// The URL record's base location is a string, so it is wrapped in a Path.
				path = new Path(((IURLRecord)taglib).getBaseLocation());
				break;
		}
		return path;
	}
	
	public InputStream getTLDStream() throws IOException {
		InputStream tldStream = null;
		//Find out the type of taglibrecord this is
		int type = taglib.getRecordType();
		URL url = null;

		
		// Only TLD and URL records are opened, and other types return null. The caller owns and
		// must close any stream returned.
		switch(type) {
			case ITaglibRecord.TLD:
				url = new URL(FileURL.getURL(((ITLDRecord)taglib).getPath()));
				tldStream = url.openStream();
				break;
			case ITaglibRecord.URL:
				url = ((IURLRecord)taglib).getURL();
				tldStream = url.openStream();
				break;
		}
		return tldStream;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof TaglibRecordWrapper) {
			TaglibRecordWrapper that = (TaglibRecordWrapper)obj;
			// Both checks ignore case, e.g. URI "abc" with prefix "c" equals URI "ABC" with prefix
			// "C". A null URI or prefix on this side means unequal.
			boolean sameURI    = (this.getURI() != null	 && this.getURI().equalsIgnoreCase(that.getURI()));
			boolean samePrefix = (this.getPrefix() != null && this.getPrefix().equalsIgnoreCase(that.getPrefix()));
			if(sameURI && samePrefix) {
				return true;
			} else {
				return false;
			}
		}
		// Reached only for null or non-wrapper arguments, where Object's identity test gives
		// false.
		return super.equals(obj);
	}	
	
	public boolean isURIFromTLD() {
		//Find out the type of taglibrecord this is
		int type = taglib.getRecordType();
		
		// True for every record type except the literal 8.
		if(type != 8) {
			return true;
		} else {
			return false;
		}
	}

	public static TaglibRecordWrapper[] wrapper(ITaglibRecord[] taglibs) {
		// One new wrapper per record, in the same order; an empty input gives an empty array.
		TaglibRecordWrapper[] wrapperArray = new TaglibRecordWrapper[taglibs.length];
		for(int i=0;i < taglibs.length; i++) {
			wrapperArray[i] = new TaglibRecordWrapper(taglibs[i]);
		}
		return wrapperArray;
	}
	
	public ITaglibRecord getTaglibRecord() {
		return taglib;
	}
}
