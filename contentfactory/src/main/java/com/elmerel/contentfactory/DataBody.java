package com.elmerel.contentfactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Category;

/**
 * Holds the source data for something like in an HTTP post
 */
public class DataBody 
    implements Serializable {
    
    public DataBody() {
        // "UTF8" is Java's alias for the UTF-8 charset.
        this("UTF8");
    }
    
    public DataBody(String encoding) {
        setEncoding( encoding );
    }
    
    public void setEncoding(String value) {
        _encoding = value;
    }
    
    public String getEncoding() {
        return _encoding;
    }
        
    /**
     * Reads the stream to its end and closes it, so the stream itself cannot be read again
     * afterwards.
     */
    public byte[] getAsByteArray() 
        throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = getAsInputStream();
        int next = -1;
        while ( ( next = in.read() ) != -1 ) {
            out.write( next );
        }
        
        out.flush();
        out.close();
        in.close();
        
        return out.toByteArray();
    }
    
    public void setAsByteArray(byte[] body) {
        setAsInputStream( new ByteArrayInputStream( body ) );
    }
    
    public InputStream getAsInputStream() {
        
        // A body set as a string, or already decoded, is turned into a new stream on each call,
        // encoded with getEncoding(), so a stream read before is never handed out again.
        if ((_fullyRead || _bodyStream == null) && _buffer != null) {
            try {
                _bodyStream = new ByteArrayInputStream( 
                    _buffer.toString().getBytes( 
                        getEncoding() ) );
            }
            catch ( UnsupportedEncodingException ex ) {
                _log.error( "error creating input stream from data body buffer", ex );
            }
        }
        
        return _bodyStream;
    }
    
    /**
     * A new stream marks the string form as stale, so the next getAsString() decodes it again.
     */
    public void setAsInputStream(InputStream body) {
        _fullyRead = false;
        _bodyStream = body;
    }
    
    public String getAsString() 
        throws IOException {
        return getAsString( getEncoding() );
    }
        
    public String getAsString(String encoding) 
        throws IOException {
        
        // The stream is decoded only once; later calls return the buffered text until a new stream
        // is set.
        if ( ! _fullyRead ) {
            
            _buffer.setLength( 0 );
            Reader reader = null;
            InputStream in = getAsInputStream();

            // A null encoding decodes with the platform default charset.
            if ( encoding == null) {
                reader = new InputStreamReader( in );
            }
            else {
                reader = new InputStreamReader( in, encoding );
            }
            
            int next = -1;
            while ( ( next = reader.read() ) != -1 ) {
                _buffer.append( (char) next );
            }

            reader.close();
            in.close();
            
            _fullyRead = true;
        }

        return _buffer.toString();
    }
    
    public void setAsString(String body) {
        // The string is taken as the body, so getAsString() will not read any stream.
        _fullyRead = true;
        _buffer = new StringBuffer( body );
    }
    
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // Only the body bytes are written. Producing them consumes the current stream, so the body
        // is set again from those bytes.
        byte[] body = getAsByteArray();
        out.writeObject( body );
        out.flush();
        setAsByteArray( body );
    }
    
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The body comes back as a stream, to be decoded on the first getAsString(). Field
        // initializers do not run here, so the buffer and the default encoding are set first.
        _buffer = new StringBuffer();
        setEncoding( "UTF8" );
        setAsByteArray( (byte[]) in.readObject() );
    }

    private InputStream _bodyStream = null;
    private StringBuffer _buffer = new StringBuffer();
    private boolean _fullyRead = false;
    private String _encoding;  
    private static final Category _log = Category.getInstance(DataBody.class);
}
