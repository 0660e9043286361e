/*
 * Holds an arbitrary content object next to the identifier and mimetype kept by
 * BaseContentElement. Every constructor funnels into the three-argument one, with null content and
 * text/plain as defaults. Equality is inherited and compares only the content identifier, so two
 * mocks with different content still compare equal.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentIdentifier;

/**
 * A pseudo content element -- used in testing.
 */
public class MockContentElement extends BaseContentElement implements ContentElement {

    public MockContentElement() {
        this(null,null,"text/plain");
    }

    public MockContentElement(ContentIdentifier cid) {
        this(cid,null,"text/plain");
    }

    public MockContentElement(ContentIdentifier cid, String mimeType) {
        this(cid,null,mimeType);
    }

    public MockContentElement(ContentIdentifier cid, Object content) {
        this(cid,content,"text/plain");
    }

    public MockContentElement(ContentIdentifier cid, Object content, String mimeType) {
        super(cid,mimeType);
        _content = content;
    }

    /**
     * Returned as given, with no copy made.
     */
    public Object getContent() {
        return _content;
    }

    private Object _content = null;
}
