/*
 * Builds a ContentFactoryChain from an array of names. It looks up each name with
 * ContentFactoryFactory.get and adds the result to the chain in array order, logging each name
 * when debug logging is on.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryFactory;

import org.apache.log4j.Category;

public class ContentFactoryChainFactory {

	/**
	 * An empty array gives an empty chain.
	 */
	public static ContentFactoryChain get(String[] names){
		ContentFactoryChain chain = new ContentFactoryChain();
		for (int i = 0; i < names.length; i++){
			if (_log.isDebugEnabled()) _log.debug("getting ContentFactory for " + names[i]);
			ContentFactory factory = ContentFactoryFactory.get(names[i]);
			chain.addFactory(factory);
		}
		return chain;
	}
	
	private static final Category _log = Category.getInstance(ContentFactoryChainFactory.class);
}
