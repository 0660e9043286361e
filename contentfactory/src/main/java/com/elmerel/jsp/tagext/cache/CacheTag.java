/*
 * Hands out Cache objects by name from one static map, creating each on first request, so every
 * caller asking for a name gets the same instance.
 */
package com.elmerel.jsp.tagext.cache;

import com.elmerel.util.cache.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the named caches, each made on its first use and shared by all its users.
 */
public class CacheTag {

	/**
	 * Returns the cache of that name; a null name gives null, which callers take as "no cache".
	 */
	public static synchronized Cache getCache(String name) {
		if (null == name) {
			return null;
		}
		Cache cache = (Cache) _caches.get(name);
		if (null == cache) {
			cache = new Cache();
			_caches.put(name, cache);
		}
		return cache;
	}

	/**
	 * Maps names to Cache. It is touched only inside the class-locked getCache, which keeps lookup
	 * and creation together as one step.
	 */
	private static final Map _caches = new HashMap();
}
