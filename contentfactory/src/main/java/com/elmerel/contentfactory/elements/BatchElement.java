package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A BatchElement is a {@link ContentElement ContentElement} that 
 * contains a list of other ContentElements, kept in the order they
 * were added.  The BatchElement itself has a default mimetype of
 * <b>multipart/mixed</b>.
 */
// @todo ContentElements are mutable -- need to decide if ContentElements
// contained in this or any other composite ContentElement are mutable
// or whether there should be defensive copying to preserve immutability.
public class BatchElement extends BaseContentElement {

    /** 
     * Constructs a BatchElement with the specified {@link
     * ContentIdentifier ContentIdentifier}.  
     * The mimetype is set to <b>multipart/mixed</b>.
     */
    public BatchElement(ContentIdentifier cid) {
        // The default mimetype is set here, but setMimeType can still change it.
        this(cid,"multipart/mixed");
    }

    /** 
     * Constructs a BatchElement with the specified {@link
     * ContentIdentifier ContentIdentifier} and mimetype.
     */
    public BatchElement(ContentIdentifier cid, String mimeType) {
        super(cid, mimeType);
        // The list starts empty and grows only through add.
        _elements = new ArrayList();
    }

    /** Adds the {@link ContentElement ContentElement} to this batch */
    public void add(ContentElement element) {
        _elements.add(element);
    }

    /** Returns the number of ContentElements in this batch element */
    public int size() {
        return _elements.size();
    }

    /** Returns the list of all child ContentElements contained in this 
     * batch element.  */
    public List getContentElements() {
        // This is a read-only view over the live list, so later adds show through it.
        return Collections.unmodifiableList(_elements);
    }


    //-----------  java.lang.Object  --------------------
    

    /**
     * Returns true if the elements contained within this batch are equal.
     *
     * @param o the Object to compare to.  If Object <i>o</i> is not a
     * <code>BatchElement</code>, then this method returns false.
     */
    @Override
    public boolean equals(Object o) {
        // Compares only the child lists, in order, so the identifier and mimetype are ignored.
        boolean equals = false;

        if ( o instanceof BatchElement ) {
            List ours   = this.getContentElements();
            List theirs = ((BatchElement) o).getContentElements();
            equals = ours.equals(theirs);
        }

        return equals;

    }

    /** Returns a hashcode compatible with equals */
    @Override
    public int hashCode() {
        // Uses the class name and the child list, the same fields equals uses.
        int hashCode = getClass().getName().hashCode();
        hashCode ^= getContentElements().hashCode();
        return hashCode;
    }
    
    /** The list of child ContentElements for this BatchElement */
    private ArrayList _elements = null;

}
