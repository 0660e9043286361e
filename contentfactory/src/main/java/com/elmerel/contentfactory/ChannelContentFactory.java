/*
 * Resolves a content identifier by picking a named Channel through the first filter that accepts
 * it, building a GET request from the identifier's URL, letting the channel fill a Response, and
 * wrapping the response content in an element chosen by its Content-Type. Channels and filter
 * mappings must be registered before lookups, and filters are tried in the order they were added.
 */
package com.elmerel.contentfactory;

import com.elmerel.contentfactory.elements.BaseContentElement;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ChannelContentFactory
    extends BaseContentFactory 
    implements ContentFactory {

    //  CONSTRUCTORS  //
    public ChannelContentFactory() {}

    //  CONTENTFACTORY  //
    public ContentElement getContentElement(ContentIdentifier id)
            throws ContentFactoryException {
        // The channel is found before any request is built; a ChannelNotAvailableException passes
        // straight out, since it is already a ContentFactoryException.
        Channel channel = getChannelFor(id);
        Request req = createRequestFor(id);
        Response res = new Response();
        try {
            channel.process(req, res);
            return getContentElementFor(id, res);
        }
        catch (IOException e) {
            // Only IOException from reading the response content is wrapped here.
            throw new ContentFactoryException(e);
        }
    }

    //  SETTERS  //        
    public void addChannel(String name, Channel channel) {
        // A second channel under the same name replaces the first.
        _channels.put(name, channel);
    }

    public void addChannelMapping(ContentIdentifierFilter filter, String channelname) {
        // Stored as a two-element array of filter and channel name; mappings added earlier take
        // precedence.
        Object[] pair = { filter, channelname };
        _filters.add(pair);
    }

    //  PROTECTED  //        
    protected Channel getChannelFor(ContentIdentifier id)
            throws ChannelNotAvailableException {
        String channelName = null;
        Iterator it = _filters.iterator();
        while(it.hasNext()) {
            Object[] pair = (Object[])it.next();
            if (((ContentIdentifierFilter)pair[0]).accept(id)) {
                channelName = (String)pair[1];
                break;
            }
        }
        // If no filter accepts, channelName stays null, so this finds only a channel registered
        // under a null name; otherwise the exception carries a null message.
        Channel channel = (Channel)_channels.get(channelName);
        if (null == channel)
            throw new ChannelNotAvailableException(channelName);
        return channel;
    }

    protected Request createRequestFor(ContentIdentifier id) {
        // Only URLIdentifier is handled; any other identifier type throws ClassCastException.
        URLIdentifier urlid = (URLIdentifier)id;
        URL url = urlid.getURL();
        Request req = new Request();
        req.setScheme(url.getProtocol());
        // Both "http" and "https" match this prefix; other schemes leave the protocol unset.
        if (url.getProtocol().startsWith("http")) {
            req.setProtocol("HTTP/1.1"); 
        }
        req.setHost(url.getHost());
        // getPort() gives -1 when the URL names no port, and the scheme's default (80 for http,
        // 443 for https) is used then.
        req.setPort((-1 == url.getPort()) ? url.getDefaultPort() : url.getPort());
        req.setMethod("GET");
        req.setPath(getPath(url)); 
        req.setQueryString(getQuery(url));
        return req;
    }

    protected ContentElement getContentElementFor(ContentIdentifier id,
            Response res)
            throws IOException {
        String contentType = res.getHeaderValue("Content-Type");
        // Get rid of any ;... bits at the end of the content type
        if (contentType != null) {
            // "text/html; charset=UTF-8" becomes "text/html", but nothing is trimmed, so
            // "text/html ;x" becomes "text/html " and falls to the generic text branch.
            int semicolon = contentType.indexOf(";");
            if (semicolon != -1) {
                contentType = contentType.substring(0, semicolon);
            }
        }
        BaseContentElement elt = null;
        if ("text/xml".equals(contentType)) {
            elt = new XmlElement(id, res.getContent());
        }
        else if ("text/html".equals(contentType)) {
            elt = new HtmlElement(id, res.getContent());
        }
        else if (contentType != null && contentType.startsWith("text/")) {
            elt = new TextElement(id, res.getContent());
        }
        else {
            // Every non-text type ends here, including a missing header, in which case the mime
            // type set is null.
            elt = new BinaryElement(id, res.getContent());
            elt.setMimeType(contentType);
        }
        return elt;
    }

    protected String getPath(URL url) {
        String file = url.getFile();
        // getFile() includes the query, which starts at the first '?'. For "/a/b?x=1?y" the path is
        // "/a/b" and the query is "x=1?y". With no '?', the query is null.
        int qstringstart = file.indexOf("?");
        if (-1 == qstringstart) return file;
        else return file.substring(0,qstringstart);
    }

    protected String getQuery(URL url) {
        String file = url.getFile();
        int qstringstart = file.indexOf("?");
        // A URL ending in "?" gives an empty query, not null.
        if (-1 == qstringstart) return null;
        else return file.substring(qstringstart+1);
    }

    //  PRIVATE  //        
    private HashMap _channels = new HashMap();
    private ArrayList _filters = new ArrayList();
}
