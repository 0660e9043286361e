package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Base implementation of the {@link ContentElement ContentElement} interface 
 * that provides sensible (i.e., safe) implementations of the abstract methods.
 */
public abstract class BaseContentElement implements ContentElement {

    /** Constructs a new <code>BaseContentElement</code> with a null 
     * conentIdentifier and mimeType */
    public BaseContentElement() {
        // Both fields stay null until set.
        this(null,null);
    }

    /**
     * Constructs a <code>ContentElement</code> with the {@link
     * ContentIdentifier ContentIdentifier} and null mimetype.
     * 
     * @param id identifies this ContentElement
     */
    public BaseContentElement(ContentIdentifier id) {
        this(id,null);
    }

    /** Constructs a <code>BaseContentElement</code> with the 
     * specified {@link ContentIdentifier ContentIdentifier} and mimetype */
    public BaseContentElement(ContentIdentifier id, String mimetype) {
        setContentIdentifier(id);
        setMimeType(mimetype);
    }

    /** @see ContentElement#getMimeType */
    public String getMimeType() {
        return _mimeType;
    }

    /** @see ContentElement#setMimeType */
    public void setMimeType(String type) {
        _mimeType = type;
    }

    /** @see ContentElement#getContentIdentifier*/
    public ContentIdentifier getContentIdentifier() {
        return _contentIdentifier;
    }

    /** @see ContentElement#setContentIdentifier*/
    public void setContentIdentifier(ContentIdentifier contentId) {
        _contentIdentifier = contentId;
    }

    //-------------- java.lang.Object ---------

    /**
     * Returns true if this element's contentIdentifiers are equal.
     *
     * @param o the Object to compare to
     * @return true if this element's contentIdentifiers are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Only the content identifiers are compared, so mimetype is ignored. Two elements with
        // null identifiers are equal, whatever their subclass.
        boolean equals = false;
            // just check the ContentIdentifier for equality.
        if ( o != null && o instanceof BaseContentElement ) {
            BaseContentElement that = (BaseContentElement) o;
            equals = nullOrEqual( this.getContentIdentifier(),
                                  that.getContentIdentifier() );
        }
        return equals;
    }

    /** Returns the hashcode as defined by our definition of equals() */
    @Override
    public int hashCode() {
        // With a null identifier every element hashes to the same constant, which matches equals.
        // Otherwise the constant is shifted left by 2 and XORed with the identifier's hash.
        int hash = "BaseContentElement".hashCode();
        if ( getContentIdentifier() != null ) {
            hash <<= 2;
            hash ^= getContentIdentifier().hashCode();
        }
        return hash;
    }

    protected boolean nullOrEqual(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    private String _mimeType = null;
    private ContentIdentifier _contentIdentifier = null;

}
