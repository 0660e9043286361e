package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.Request;
import com.elmerel.contentfactory.Response;
import com.elmerel.contentfactory.channels.ConnectorChannel;
import com.elmerel.contentfactory.elements.BaseContentElement;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;

import java.io.IOException;

import org.apache.catalina.Connector;

/** This class reads content from a Catalina HTTP Connector. */
public class CatalinaConnectorContentFactory implements ContentFactory, ContentIdentifierFilter {

// data members
	private ConnectorChannel _channel;

// constructors
	/**
	 * Constructor specifying the Catalina connector to read data from.
         * @param conn a Catalina HTTP connector.
         */
	public CatalinaConnectorContentFactory(Connector conn) {
		// All requests from this factory go through this one channel.
		_channel = new ConnectorChannel(conn);
	}
	
// ContentFactory API	
	
	/**
	 * Retrieve a ContentElement, using the specified ContentIdentifier.
         * @param id ContentIdentifier
         * @return ContentElement
         * @throws ContentFactoryException
         */
	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		BaseContentElement elt = null;
		try {
			// A non-Request identifier throws ClassCastException, which is caught below and
			// rethrown as ContentFactoryException.
			Request req = (Request)id;
			Response res = new Response();
			_channel.process(req, res);
			// Only exactly 200 counts as success; other 2xx codes and redirects also fail.
			if (res.getStatusCode() != 200) {
				throw new ContentFactoryException("Received unexpected response from Catalina: " + res.getStatusCode());
			}
			String contentType = res.getHeaderValue("Content-Type");
			if (contentType != null) {
				// Media type parameters are dropped, so "text/html; charset=UTF-8" becomes
				// "text/html". The comparisons below are exact and case-sensitive.
				int semicolon = contentType.indexOf(";");
				if (semicolon != -1) {
					contentType = contentType.substring(0,semicolon);
				}
			}
			if ("text/xml".equals(contentType)) {
				elt = new XmlElement(id, res.getContent());
			} else if ("text/html".equals(contentType)) {
				elt = new HtmlElement(id, res.getContent());
			} else if (contentType != null && contentType.startsWith("text/")) {
				elt = new TextElement(id, res.getContent());
			} else {
				elt = new BinaryElement(id, res.getContent());
				// The MIME type is set only on binary elements and may be null when the header is
				// absent.
				elt.setMimeType(contentType);
			}
		} catch (IOException e) {
			throw new ContentFactoryException(e);
		} catch (ClassCastException e) {
			throw new ContentFactoryException(e);
		}
		return elt;
	}

	/**
         * Determines whether the implementing class accepts this type of ContentIdentifier.
         * @param id ContentIdentifier
         * @return boolean
         */
	public boolean accept(ContentIdentifier id) {
		return (id instanceof Request);
	}


}
