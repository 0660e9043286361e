/*
 * Supplies the identifier that the inherited identifier checks run against.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * The check a caller runs on its own identifier, here on one whose location holds characters that
 * must be escaped, one of them above 0xFF.
 */
public class RelativeLocationIdentifierCidTest extends BaseContentIdentifierTest {

    /**
     * JUnit 3 style: the test name is passed up to the base.
     */
    public RelativeLocationIdentifierCidTest(String testName) {
        super(testName);
    }

    protected ContentIdentifier makeContentIdentifier() {
        return new RelativeLocationIdentifier("/a b/\u20ac 5?x=1&y=%");
    }
}
