package com.ibm.etools.webtools.server.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed-size cache; the list holds keys most recent first and the map holds values, and both must
 * stay in step.
 */
public class LRUCache {

	private java.util.List<Object> elementList = Collections.synchronizedList(new ArrayList<Object>());

	private java.util.Map<Object, Object> cacheMap = Collections.synchronizedMap(new HashMap<Object, Object>());

	private int maxElements;

	/**
	 * Constructor.
	 * 
	 * @param maxElements
	 */
	public LRUCache(int maxElements) {
		this.maxElements = maxElements;
	}

	/**
	 * Add a new key/value element (cache entry) to the map.
	 * <p>
	 * First, the key must NOT be null.
	 * <p>
	 * Next look to see if the key already exists in cacheMap:
	 * <ul>
	 * <li>If so, replace the value in the map and move the key to the first
	 * position in the list (e.g. touch).</li>
	 * <li>If not, then check to see if the cache will allow 1 more element:
	 * <ul>
	 * <li> If not, remove the last element (the least recently used)</li>
	 * <li>Add the new key/value element to the cacheMap and the first position
	 * in the list (refer note one)</li>
	 * 
	 * @param key
	 * @param value
	 */
	public void put(Object key, Object value) {

		// if the item is in the map, then move it to
		// the front of the queue (most recently used position)
		if (cacheMap.get(key) != null) {
			// moves existing key to head of list
			touch(key);
			cacheMap.put(key, value);
		} else {

			// add new item
			if (!checkSpace()) {
				// If no space, remove the last item in the queue.
				// (the least recently used)
				removeCacheEntry(elementList.get(elementList.size() - 1));
			}
			addCacheEntry(key, value);
		}
	}

	/**
	 * Get the object from the cacheMap.
	 * <p>
	 * Next, touch() is invoked for the object, thus moving it to the top of the
	 * queue if in the map.
	 * 
	 * @param key
	 * @return the cached value, or null
	 */
	public Object get(Object key) {
		Object value = cacheMap.get(key);
		// Touching on get means a read also protects the key from eviction.
		touch(key);
		return value;
	}

	public void remove(Object key) {
		removeCacheEntry(key);
	}

	/**
	 * Add a new cache entry
	 * <p>
	 * When adding a key do the following:
	 * <ul>
	 * <li> Add the key at the front of the elementList and add the key/value
	 * pair to the cacheMap</li>
	 * 
	 * @param key
	 * @param value
	 */
	protected void addCacheEntry(Object key, Object value) {
		// The duplicate check keeps each key in the list only once.
		if (!elementList.contains(key)) {
			elementList.add(0, key);
			cacheMap.put(key, value);
		}
	}

	/**
	 * Remove a cache entry identified by the key
	 * <p>
	 * When removing a key do the following:
	 * <ul>
	 * <li> Remove the key from the (List) elementList, then from the cacheMap</li>
	 * 
	 * @param key
	 */
	protected void removeCacheEntry(Object key) {
		elementList.remove(key);
		cacheMap.remove(key);
	}

	/**
	 * Check if map contains key
	 * 
	 * @param key
	 * @return true if the key is cached
	 */
	public boolean containsKey(Object key) {
		return cacheMap.containsKey(key);
	}

	/**
	 * Touch. This function is used when an object is added or accessed. It moves
	 * the object to the head of the list, indicating the most recent use.
	 * <p>
	 * When touching:
	 * <ul>
	 * <li>if found the key is moved to the head of the list</li>
	 * <li>if the key is not found nothing happens</li>
	 * 
	 * @param key
	 */
	private void touch(Object key) {
		// if the element is not in the list, then return
		if (!elementList.contains(key))
			return;
		// otherwise, if you find it, move it to the head of the list
		synchronized (elementList) {
			int k = -1;
			for (int i = 0; i < elementList.size(); i++) {
				if (key.equals(elementList.get(i))) {
					k = i;
					break;
				}
			}
			if (k > -1) {
				// The key is inserted at the head first, which shifts it to k + 1, so that index
				// is removed.
				elementList.add(0, elementList.get(k));
				elementList.remove(k + 1);
			}
		}
	}

	/**
	 * Check to see if the cache can support 1 more element
	 * 
	 * @return true if there is room for one more element
	 */
	private boolean checkSpace() {
		// Full once size reaches maxElements; with maxElements 10 an eleventh key evicts one.
		if (elementList.size() > maxElements - 1)
			return false;
		return true;
	}

	/**
	 * Clear the list and the map
	 */
	public void clear() {
		elementList.clear();
		cacheMap.clear();
	}

	/**
	 * Getter - returns number of elements in cacheMap ()
	 * 
	 * @return the number of cached elements
	 */
	public int size() {
		return cacheMap.size();
	}

}
