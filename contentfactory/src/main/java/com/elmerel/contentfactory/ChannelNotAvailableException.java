package com.elmerel.contentfactory;

/**
 * This exception gets thrown when a ChannelContentFactory
 * cannot find a Channel in its table for a given request.
 */
public class ChannelNotAvailableException 
    extends ContentFactoryException {
    
    //  CONSTRUCTORS  //
    public ChannelNotAvailableException() {
        // getChannelFor() passes the channel name as the message, and that name can be null.
        super("ChannelNotAvailableException");
    }

    public ChannelNotAvailableException(String message) {
        super(message);
    }

    public ChannelNotAvailableException(Exception e) {
        super("ChannelNotAvailableException",e);
    }

    public ChannelNotAvailableException(String message, Exception e) {
        super(message,e);
    }
}
