package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.jsp.tagext.cache.CacheTag;
import com.elmerel.util.cache.Cache;

import java.util.Date;

import org.apache.log4j.Category;

/**
 *
 * <code>CachingFactory</code> wraps another content factory and stores
 * the elements it produces in a named object cache, so that later requests
 * for the same identifier can be served from the cache.
 */
public class CachingFactory implements ContentFactory, ContentIdentifierFilter {

// constructors	
	
	/**
	 * Empty constructor. The wrapped factory is assigned
	 * separately by the caller via <code>setFactory</code>.
	 */
	public CachingFactory() {
	}

	/**
	 * Null is rejected by setFactory.
	 */
	public CachingFactory(ContentFactory factory) {
		setFactory(factory);
	}

// ContentFactoryFilter implementation	
	
	/**
         * Determines whether the delegate factory accepts the identifier.
         * @param id ContentIdentifier
         * @return boolean indicating whether the factory can construct a content element for the
         *  supplied type
         */
	public boolean accept(ContentIdentifier id) {
		// The empty constructor leaves no factory, so accept cannot answer until setFactory is
		// called.
		if (null == _factory) {
			throw new NullPointerException("Cannot call accept method before assigning a factory.");
		}
		// Acceptance is delegated, so a wrapped factory that is not also a filter cannot answer
		// accept.
		if (!(_factory instanceof ContentIdentifierFilter)) {
			throw new IllegalArgumentException("Cannot call accept on CachingFactory if wrapper " + 
			        "factory does not implement ContentIdentifierFilter.");
		}
		return ((ContentIdentifierFilter)_factory).accept(id);
	}

// public API	
	
	/**
         * Assign an already instantiated factory for use by this wrapping factory.
         * @param factory Factory whose elements this CachingFactory caches.
         */
	public void setFactory(ContentFactory factory) {
		if (null == factory) {
			throw new NullPointerException("Argument must not be null.");
		}
		_factory = factory; 
	}

	/**
         * Set name of the cache. 
         * @param cacheName String name of cache to be used to store elements
         */
	public void setCacheName(String cacheName) {
		_cacheName = cacheName; 
	}

	/**
         * Set the time to live for elements placed in the cache.
         * @param ttl long milliseconds the cached item is valid.
         */
	public void setTtl(long ttl) {
		_ttl = ttl; 
	}

// implement the required method	
	/**
         * Retrieve a content element, first looking in the cache. If the
         * element is not in the cache, retrieve from the delegate factory.
         * Any newly constructed elements are placed into the cache.
         * @param id ContentIdentifier for the requested element
         * @return ContentElement
         */
	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		
		_log.debug("processing element");

		ContentElement elt = null;
		
		// Any failure while reading the cache is logged and treated as a miss, so the wrapped
		// factory is still consulted.
		try {
		    elt = getFromCache(id);
		}
		catch (RuntimeException re) {
		    _log.warn("RuntimeException trying to obtain " + id + " from cache", re);
		}
		catch (Exception e) {
		    _log.warn("Exception trying to obtain " + id + " from cache", e);
		}

		if (null == elt) {
			// This throws NullPointerException if no factory was ever assigned.
			elt = _factory.getContentElement(id);
		    // Null results are never stored, so every request for that id reaches the wrapped
		    // factory again.
		    if (null != elt) {
		        try {
    		        Cache cache = CacheTag.getCache(_cacheName);
    		        if (null != cache) {
					// HTML is rewrapped with marker comments before it is stored. Because elt is
					// reassigned, the caller on this miss receives the same decorated markup as
					// later cache hits.
					if (elt instanceof HtmlElement) {
						HtmlElement htmlElt = (HtmlElement)elt;
						elt = new HtmlElement(htmlElt.getContentIdentifier(),
							    	  addCacheDate(htmlElt.getAsString()));
					}
	    		        // The expiry is an absolute time: now plus ttl. With the default ttl, an
	    		        // element stored at time T expires at T + 3,600,000 ms.
	    		        cache.store(id.cacheKey(), elt, new Long(System.currentTimeMillis() + _ttl), null, null);
                }
			}
		        catch (RuntimeException re) {
		            // Store failures are only logged; the freshly built element is still returned.
		            _log.warn("RuntimeException trying to store " + id + " to cache", re);
		        }
		        catch (Exception e) {
		            _log.warn("Exception trying to store " + id + " to cache", e);
		        }
		    }
		}

		return elt;
	}

	/**
	 * The markers record the wrapped factory class and the time the element was stored. They
	 * surround the original markup.
	 */
	private String addCacheDate(String asString) {
		StringBuffer buf = new StringBuffer();
		buf.append("<!-- cacheFactory");
		if (_factory != null) {
			buf.append(" wrappedFactory=\"");
			buf.append(_factory.getClass());
			buf.append("\"");
		}
		buf.append(" -->");
		buf.append("<!-- Generated ");
		buf.append(String.valueOf(new Date()));
		buf.append(" -->");
		buf.append(asString);
		buf.append("<!-- /cacheFactory -->");
		return buf.toString();
	}
	
// private implementation methods	

	private ContentElement getFromCache(ContentIdentifier id) throws Exception {
		// A missing cache, including a null name, counts as a miss. The store step likewise skips
		// caching.
		Cache cache = CacheTag.getCache(_cacheName);
		if(null == cache) {
			if (_log.isDebugEnabled()) {
				_log.debug("No cache named " + _cacheName + " found.");
			}
			return null;
		}
		return (ContentElement)cache.retrieve(id.cacheKey());
	}
	
// private data members	

	private ContentFactory _factory = null;
	private String _cacheName = null;
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms.
	 */
	private long _ttl = 1000 * 60 * 60; // 1 hr default in ms

	private static final Category _log = Category.getInstance(CachingFactory.class);

}
