/*
 * Adds a status code, status text and a body stream to BaseMessage, as plain get/set pairs.
 */
package com.elmerel.contentfactory;

import java.io.InputStream;

public class Response extends BaseMessage
{
	// Property definitions
	//
	public int getStatusCode() { return _statusCode; }
	/**
	 * Any int is stored unchecked; until this is called, the code stays -1.
	 */
	public void setStatusCode(int sc) { _statusCode = sc; }
	
	public String getStatusText() { return _statusText; }
	public void setStatusText(String statustext) { _statusText = statustext; }
	
	public InputStream getContent() { return _body; }
	public void setContent(InputStream body) { _body = body; }

	// Instance variables
	//
	private int _statusCode = -1;
	private String _statusText = null;
	private InputStream _body = null;
}
