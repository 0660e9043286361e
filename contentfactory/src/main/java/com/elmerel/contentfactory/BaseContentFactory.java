package com.elmerel.contentfactory;

/**
 * Common base class for the various content factories.
 * 
 */
public abstract class BaseContentFactory 
    implements ContentFactory {
}
