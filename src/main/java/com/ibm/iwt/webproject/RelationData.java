package com.ibm.iwt.webproject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The links between the files of one project, kept by target: for each file, the files that
 * link to it and how many times. Files are named by their workspace paths.
 */
public class RelationData {

	/**
	 * One file linking to a target, with the number of its links to it.
	 */
	public static class Link {
		private final String fURL;
		private int fOccurrences = 1;

		Link(String url) {
			fURL = url;
		}

		public String getURL() {
			return fURL;
		}

		public int getOccurrences() {
			return fOccurrences;
		}
	}

	private final Hashtable fInLinks = new Hashtable();

	/**
	 * Records one link from source to target.
	 */
	public synchronized void addLink(String source, String target) {
		// Entries are keyed by target, with one Link per distinct source. The target must not be
		// null, because Hashtable rejects null keys.
		Vector links = (Vector) fInLinks.get(target);
		if (links == null) {
			links = new Vector();
			fInLinks.put(target, links);
		}
		for (int i = 0; i < links.size(); i++) {
			Link link = (Link) links.elementAt(i);
			if (link.fURL.equals(source)) {
				link.fOccurrences++;
				return;
			}
		}
		links.addElement(new Link(source));
	}

	/**
	 * Adds to inlinks a Link for each file that links to the target.
	 */
	public synchronized void getInLinks(String target, Vector inlinks) {
		Vector links = (Vector) fInLinks.get(target);
		if (links != null)
			inlinks.addAll(links);
	}
}
