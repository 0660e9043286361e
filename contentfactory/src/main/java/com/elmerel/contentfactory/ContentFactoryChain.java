package com.elmerel.contentfactory;

/**
 * This is just a wrapper around the chain in the factories package.
 * 
 */
public class ContentFactoryChain
    extends com.elmerel.contentfactory.factories.ContentFactoryChain {
}
