/*
 * Identifier that wraps another identifier, which getDelegateContentIdentifier returns, and
 * declares four type-name string constants.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public interface ContentIdentifierWrapper extends ContentIdentifier {

    public String PAGE_TYPE = "PAGE";
    public String GIST_TYPE = "GIST";
    public String SUMMARY_TYPE = "SUMMARY";
    public String NONE_TYPE = "NONE";

    public ContentIdentifier getDelegateContentIdentifier();

}
