package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A List representation of a collection of 
 * {@link ContentElement ContentElements}.
 */
public class ListElement extends BaseContentElement {

    /**
     * A shortcut constructor for <code>ListElement</code> that assumes
     * an initially-empty list and a mimetype of <i>multipart/mixed</i>.
     *
     * @param id the list's {@link
     * ContentIdentifier ContentIdentifier}
     */
    public ListElement(ContentIdentifier id) {
        // Starts with a new mutable list, so add works.
        this(id,new ArrayList(),"multipart/mixed");
    }

    /** 
     * A shortcut constructor for <code>ListElement</code> that assumes
     * a mimetype of <i>multipart/mixed</i>.
     *
     * @param id the list's {@link
     * ContentIdentifier ContentIdentifier}.
     * @param elements the list data contained in this element.
     */
    public ListElement(ContentIdentifier id, List elements) {
        this(id,elements,"multipart/mixed");
    }

    /**
     * Constructs a <code>ListElement</code> with the specified
     * {@link ContentIdentifier ContentIdentifier}, mimetype,  
     * and the data contained in the list.
     *
     * @param id the list's {@link
     * ContentIdentifier ContentIdentifier}.
     * @param elements the list data contained in this element.
     * @param mimeType the mimetype for the list
     */
    public ListElement(ContentIdentifier id,List elements,String mimeType) {
        super(id,mimeType);
        // The list passed in is kept, not copied. add() writes into the caller's list and fails if
        // that list is unmodifiable.
        setContentElements( elements );
    }

    /** Returns the list of all child ContentElements contained in this list */
    public List getContentElements() {
        return Collections.unmodifiableList(_elements);
    }

    /** Sets the list of child ContentElements; null gives an empty list */
    public void setContentElements(List elements) {
        // A null list becomes an empty one, so size() and add() never see null.
        _elements = elements != null ? elements : new ArrayList();
    }

    /** Returns the size of the list. */
    public int size() {
        return _elements.size();
    }

    /** Returns the <i>i</i><sup>th</sup> ContentElement */
    public ContentElement get(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size(), and ClassCastException if the
        // entry is not a ContentElement.
        return (ContentElement) _elements.get(i);
    }

    /** Adds the ContentElement to our list of elements */
    public void add( ContentElement el ) {
        _elements.add(el);
    }
    
    //-----------  java.lang.Object  --------------------
    
    /**
     * Returns true if the elements contained within this list are equal.
     *
     * @param o the Object to compare to.  If Object <i>o</i> is not a
     * <code>ListElement</code>, then this method returns false.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        // Compares only the child lists, in order, so the identifier and mimetype are ignored.
        if ( o instanceof ListElement ) {
            List ours   = this.getContentElements();
            List theirs = ((ListElement) o).getContentElements();
            equals = ours.equals(theirs);
        }

        return equals;

    }

    @Override
    public int hashCode() {
        // Uses the class name and the child list, the same fields equals uses.
        int hashCode = getClass().getName().hashCode();
        hashCode ^= getContentElements().hashCode();
        return hashCode;
    }
   
    private List _elements;
}
