/*
 * JUnit base test that each identifier test extends by supplying makeContentIdentifier. Its final
 * tests check reflexive equality, a stable hashCode, inequality with null and with an unrelated
 * identifier, a non-null toString, and a round trip through both URL converters.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.Collections;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Tests designed to make sure that <code>ContentIdentifier</code>
 * implementations behave as they should.
 */
public abstract class BaseContentIdentifierTest extends TestCase {

    public BaseContentIdentifierTest(String testName) {
        super(testName);
    }

    /**
     * Called afresh in each test, and it must not return null.
     */
    protected abstract ContentIdentifier makeContentIdentifier() throws Exception;

    public final void testCidBaseEqualsAndHashCode() throws Exception {
        ContentIdentifier cid = makeContentIdentifier();
        assertNotNull(cid);
        assertEquals(cid, cid);
        assertEquals(cid.hashCode(), cid.hashCode());
        assertTrue(!cid.equals(null));
        // An anonymous identifier of another class, which equals must reject rather than treat all
        // identifiers alike.
        assertTrue(!cid.equals(new ContentIdentifier() {
            @Override
            public Set transientBeanProperties() {
                return Collections.EMPTY_SET;
            }

            @Override
            public String cacheKey() {
                return toString();
            }
        }));
    }

    public final void testCidBaseToAndFromEbcidUrl() throws Exception {
        ContentIdentifier cid = makeContentIdentifier();
        String url = Cid2UrlConverter.convert(cid);
        assertNotNull(url);
        ContentIdentifier cid2 = Url2CidConverter.convert(url);
        assertNotNull(cid2);
        assertEquals(cid, cid2);
        assertEquals(cid2, cid);
        assertEquals(cid.hashCode(), cid2.hashCode());
        // Converting the rebuilt identifier again must give the same text, so property order and
        // encoding must be repeatable.
        String url2 = Cid2UrlConverter.convert(cid2);
        assertEquals(url, url2);
    }
    
    public final void testCidBaseToString() throws Exception {
        assertNotNull(makeContentIdentifier().toString());
    }
}
