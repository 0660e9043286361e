package com.elmerel.contentfactory.channels;

import com.elmerel.contentfactory.Channel;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.Request;
import com.elmerel.contentfactory.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;

import org.apache.catalina.Connector;
import org.apache.catalina.HttpRequest;
import org.apache.catalina.HttpResponse;
import org.apache.catalina.util.RequestUtil;
import org.apache.log4j.Category;

/**
 * Internally runs an HTTP request in Tomcat.  This channel basically
 * just needs a configured Connector in order to run requests in the
 * context of that Connector's Container.
 * 
 * @see Channel
 */
public class ConnectorChannel implements Channel {

    /** Constructor */
    public ConnectorChannel() {
        // Leaves the connector null; setConnector must be called before process.
        this(null);
    }

    /** Constructor that accepts the Connector of interest */
    public ConnectorChannel(Connector conn) {
        setConnector(conn);
    }
    
    /** Sets the Connector for this channel */
    public void setConnector(Connector conn) {
        _connector = conn;
    }

    /** Processes the request through the Connector's container */
    public void process(Request req, Response res) throws ContentFactoryException {
        process(req,res,null);
    }

    /**
     * Processes the request through the Connector's container, passing the
     * given attributes on as request attributes, and reads the status line,
     * headers and content of the result into the Response.
     */
    public void process(Request req, Response res, Map attributes) throws ContentFactoryException {
        _log.debug("process");
        // Request and response are linked in both directions before the container sees them.
        HttpRequest hreq = createConnectorRequest(req,attributes);
        HttpResponse hres =
            (HttpResponse) _connector.createResponse();
        hreq.setResponse(hres);
        hres.setRequest(hreq);
        // The whole response, status line and headers included, is buffered in memory.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        hres.setStream(buf);
        try {
            _connector.getContainer().invoke(hreq,hres);
            // Called before the buffer is read, so all output written so far is in buf.
            hres.finishResponse();
        } catch (IOException e) {
            throw new ContentFactoryException(e);
        } catch (ServletException e) {
            throw new ContentFactoryException(e);
        }

        ByteArrayInputStream in =
            new ByteArrayInputStream(buf.toByteArray());
        // The order matters: the status line, then the headers up to the first blank line, and
        // whatever bytes are left become the content.
        try {
            readStatusLine(in, res);
            readHeaders(in, res);
            res.setContent(in);
        } catch (IOException e) {
            throw new ContentFactoryException(e);
        }
    }

    /**
     * "HTTP/1.1 200 OK" gives at=8, to=12, code 200 and text "OK". "HTTP/1.1 200" sets the code
     * but leaves the status text unset.
     */
    private void readStatusLine(InputStream in, Response res) throws IOException {
        String statusLine = readLine(in);
        if ( null == statusLine || !statusLine.startsWith("HTTP/") ) {
            throw new IOException("Error in parsing the status line from the response: expected a line starting with \"HTTP/\"");
        } else {
            int at = statusLine.indexOf(" ");
            if ( at < 0 ) {
                throw new IOException("Unable to parse the status line: " + statusLine);
            }
            int to = statusLine.indexOf(" ", at+1);
            if ( to < 0 ) {
                to = statusLine.length();
            }
            try {
                res.setStatusCode(Integer.parseInt(statusLine.substring( at + 1, to)));
            } catch (NumberFormatException e) {
                throw new IOException("Unable to parse status code from status line: " + statusLine);
            }
            try {
                if ( to < statusLine.length() ) {
                    res.setStatusText(statusLine.substring(to + 1));
                }
            } catch (StringIndexOutOfBoundsException e) {
                throw new IOException("Status text not specified: " + statusLine);
            }
        }
    }

    private void readHeaders(InputStream in, Response res) throws IOException {
        // Ends at the first empty line or at end of stream. Lines without a colon are skipped.
        for (String line = readLine(in); null != line && 0 < line.length(); line = readLine(in)) {
            int colon = line.indexOf(":");
            if ( 0 > colon ) {
                continue;
            }
            // Splits at the first colon only, so "Host: a:80" gives the name "Host" and the value
            // "a:80".
            String name = line.substring(0,colon).trim();
            String value = line.substring(colon+1).trim();
            res.addHeader(name, value);
        }
    }

    /**
     * Each byte becomes one char, so this reads single-byte text only. A "\r" is dropped wherever
     * it appears. Returns null only at end of stream with nothing read.
     */
    private String readLine(InputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        for (;;) {
            int ch = in.read();
            if ( ch < 0 ) {
                if ( 0 == buf.length() ) {
                    return null;
                } else {
                    return buf.toString();
                }
            } else if (ch == '\r') {
                continue;
            } else if (ch == '\n') {
                return buf.toString();
            } else {
                buf.append((char) ch);
            }
        }        
    }

    /**
     * Creates the Tomcat HttpRequest to use when communicating with the requested server.
     *
     * @param req base Request to use when creating the internal Tomcat request.
     * @param attributes attributes to set on the internal request; may be null.
     * @return Tomcat HttpRequest that was initialized based on the passed Request.
     * @see org.apache.catalina.HttpRequest
     */
    protected HttpRequest createConnectorRequest(Request req,Map attributes) {
        _log.debug("createConnectorRequest");
        HttpRequest hreq = (HttpRequest) _connector.createRequest();
        hreq.setMethod(req.getMethod());
        hreq.setProtocol(req.getProtocol());
        // The internal request always reports the loopback address as its client.
        hreq.setRemoteAddr("127.0.0.1");
        hreq.setScheme(req.getScheme());
        hreq.setServerName(req.getHost());
        hreq.setServerPort(req.getPort());
        hreq.setStream(req.getRequestBody());
        hreq.setRequestURI(req.getPath());
        hreq.setQueryString(req.getQueryString());
        for (int i=0;i<req.getHeaderNames().length;i++) {
            String name = req.getHeaderNames()[i];
            String value = req.getHeaderValue( name );
            hreq.addHeader( name, value );
            // Cookie headers are kept as headers and are also parsed into cookie objects, since
            // the container reads cookies separately.
            if ( name.toLowerCase().equals("cookie") ) {
                Cookie[] cookies = RequestUtil.parseCookieHeader( value );
                for (int j=0;j<cookies.length;j++) {
                    hreq.addCookie( cookies[j] );
                }
            }
        }
    if (null != attributes)
      {
        // Keys must be Strings, or the cast throws.
        Iterator it = attributes.keySet().iterator();
        ServletRequest sreq = hreq.getRequest();
        while ( it.hasNext() ) {
          String name = (String) it.next();
          Object value = attributes.get( name );
          sreq.setAttribute(name, value);
        }
      }
        return hreq;
    }


    /** Instance of the Tomcat connector. */
    private Connector _connector = null;
    private static final Category _log = Category.getInstance(ConnectorChannel.class);

}
