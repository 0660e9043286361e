package com.elmerel.contentfactory;

/**
 * Implementations of this interface are given the opportunity
 * to look at a given ContentIdentifier and determine whether
 * they should handle it.
 */
public interface ContentIdentifierFilter {
    /**
     * ChannelContentFactory uses the channel of the first filter that returns true.
     */
    boolean accept(ContentIdentifier id);
}
