package com.elmerel.contentfactory.identifiers;

/**
 * URLIdentifier for obtaining media objects.
 *
 * A media object may be thought of as a file
 * without a type, such as eb.txt, which has
 * to have its type (MimeType) determined from
 * its contents.
 */
public class MediaIdentifier extends URLIdentifier {

    public MediaIdentifier() {
    }

    /**
     * Stores the path and binary id directly; getPath returns this path, not one from a URL.
     */
    public MediaIdentifier(String path, int binaryId) {
        setPath(path);
        setId(binaryId);
    }

    /**
     * Set the URL of the media object.
     *
     * This should be a complete URL.
     */
    public void setPath(String path) {
        _path = path;
    }

    /**
     * Returns the stored path, which may be null if only the no-arg constructor ran.
     */
    @Override
    public String getPath() {
        return _path;
    }

    /**
     * Set the Id of the media object.
     *
     */
    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    private String _path;
    private int _id;
}
