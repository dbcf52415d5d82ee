/*
 * Maps nature IDs to int weights stored as boxed values in a HashMap, and answers
 * NatureWeightedUtil.NO_WEIGHT (-1) for any ID with no entry.
 */
package com.ibm.etools.webtools.natureutils;

import java.util.HashMap;
import java.util.Map;

public class NatureWeights {

	private Map map;

	public NatureWeights() {
		map = new HashMap();
	}

	public int get(String natureID) {
		Integer weightInt = (Integer) map.get(natureID);
		if (weightInt != null)
			return weightInt.intValue();
		else
			return NatureWeightedUtil.NO_WEIGHT;
	}

	public void put(String natureID, int weight) {
		map.put(natureID, new Integer(weight));
	}

	public void remove(String natureID) {
		map.remove(natureID);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * Unlike get, which answers -1 for a missing ID, this reports whether an entry exists at all.
	 */
	public boolean containsNature(String natureId) {
		return map.containsKey(natureId);
	}

}
