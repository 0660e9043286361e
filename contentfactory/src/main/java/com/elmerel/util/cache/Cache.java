/*
 * Keeps values in a map of two-slot arrays, value then absolute expiry, under the instance lock.
 * Expiry is checked only when an entry is read, so a stale entry stays until someone retrieves it.
 */
package com.elmerel.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A named object cache in memory. Each entry may carry an absolute expiry time in ms.
 */
public class Cache {

	/**
	 * Returns null on a miss, or once the entry has expired (it is dropped then).
	 */
	public synchronized Object retrieve(String key) {
		Object[] entry = (Object[]) _entries.get(key);
		if (null == entry) {
			return null;
		}
		Long expiresAt = (Long) entry[1];
		// An entry whose expiry equals the current time already counts as gone: stored with
		// expiresAt 1000, a read at 1000 returns null.
		if (null != expiresAt && System.currentTimeMillis() >= expiresAt.longValue()) {
			_entries.remove(key);
			return null;
		}
		return entry[0];
	}

	/**
	 * @param expiresAt absolute time in ms after which the entry is gone; null never expires
	 * @param unused1 not used; callers pass null
	 * @param unused2 not used; callers pass null
	 */
	public synchronized void store(String key, Object value, Long expiresAt, Object unused1, Object unused2) {
		_entries.put(key, new Object[] { value, expiresAt });
	}

	/**
	 * Key to Object[]{value, expiresAt}; store replaces any earlier entry under the same key.
	 */
	private Map _entries = new HashMap();
}
