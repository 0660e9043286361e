package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * <code>ContentFactoryChain</code> allows a new ContentFactory
 * to be constructed by linking a sequence of {@link ContentIdentifierFilter}
 * / {@link ContentFactory} pairs. When a request for content is received,
 * the first link in the chain is tried. If the filter for that link
 * accepts the ContentIdentifier, it is the designated filter.
 * Otherwise, this process continues until the appropriate filter
 * is found, at which point it is invoked.
 * */
public class ContentFactoryChain extends BaseContentFactory implements ContentFactory, ContentIdentifierFilter {

	/**
	 * Pairs a filter with the factory it guards. The two may be different objects.
	 */
	private class Link {
		public Link(ContentIdentifierFilter filter, ContentFactory factory) {
			_filter = filter;
			_factory = factory; 
		}
		public ContentIdentifierFilter getFilter() {
			return _filter;
		}
		public ContentFactory getFactory() {
			return _factory;
		}
		private ContentIdentifierFilter _filter = null;
		private ContentFactory _factory = null; 
	}
	private List _chain = new ArrayList();
	private static final Category _log = Category.getInstance(ContentFactoryChain.class);
	
	/**
         * Gets the ContentElement from the first factory in the chain whose filter
         * accepts the id, raising a ContentFactoryException if none does.
         * @param id ContentIdentifier
         * @return ContentElement
         * @throws ContentFactoryException
         */
	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		// Links are tried in insertion order and the first accepting filter wins. An exception
		// from that factory propagates, and no later link is tried.
		for (int i = 0; i < _chain.size(); ++i) {
			Link link = (Link) _chain.get(i);
			if (link.getFilter().accept(id)) {
				ContentFactory factory = link.getFactory();
				if (_log.isDebugEnabled()) {
					_log.debug("chain resolved to content factory " + factory);
				}
				return factory.getContentElement(id);
			}
		}
		// The class name is appended only when the id is non-null, since a null id has no class.
		throw new ContentFactoryException("No accepting link found in the chain for " +
				id + (null==id ? "" : " (" + id.getClass() + ")"));
	}
	
	/**
        * Determines whether the factory accepts this id.
        * @param id ContentIdentifier
        * @return boolean indicating whether the factory can construct a content element for the
        *  supplied ContentIdentifier
        */
	public boolean accept(ContentIdentifier id) {
		// This uses the same first-match test as getContentElement, so a true result means a
		// factory will be selected.
		for (int i = 0; i < _chain.size(); ++i) {
			Link link = (Link) _chain.get(i);
			if (link.getFilter().accept(id)) {
				return true;
			}
		}
		return false;
	}
	/**
         * Add a new content factory to the chain. This factory will function as
         * its own accept filter for searching for the correct element.
         * @param factory Content factory to be added to the end of the chain.
         */
	public void addFactory(ContentFactory factory) {
		// A null factory passes this check and is stored as both filter and factory.
		if (!(factory instanceof ContentIdentifierFilter) && (factory != null)) {
			throw new ClassCastException("Expected instance of ContentIdentifierFiler, but found: " + factory.getClass());
		}
		addFactory((ContentIdentifierFilter) factory, factory);
	}
	/**
         * Add a new content factory to the chain. The factory will be filtered
         * using the supplied filter. 
         * @param filter ContentIdentifierFilter to capture the ContentIdentifiers that
         * the factory should process.
         * @param factory Content factory to be added to the end of the chain.
         */
	public void addFactory(ContentIdentifierFilter filter, ContentFactory factory) {
		_chain.add(new Link(filter, factory));
	}
	
	public void addFactory(int index, ContentIdentifierFilter filter, ContentFactory factory) {
		// This inserts before the existing link at index and shifts later links back. The index
		// must be from 0 to getSize().
		_chain.add(index, new Link(filter, factory));
	}
	
	public void setFactory(int index, ContentIdentifierFilter filter, ContentFactory factory) {
		// This replaces the link at index. The index must be below getSize().
		_chain.set(index, new Link(filter, factory));
	}
	
	
	
	public ContentIdentifierFilter getFilter(int i) {
		return ((Link) _chain.get(i)).getFilter();
	}

	public ContentFactory getFactory(int i) {
		return ((Link) _chain.get(i)).getFactory();
	}

	public int getSize() {
		return _chain.size();
	}
}
