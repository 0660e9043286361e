package com.elmerel.contentfactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class Request extends BaseMessage implements ContentIdentifier
{
	// Constructors
	//
	public Request()
	{
	}
	
	/**
	 * Builds a GET request for localhost port 80 from a path with an optional query.
	 */
	public Request(String pathAndQuery)
	{
		this();
		
		setProtocol("HTTP/1.1");
		setHost("localhost");
		setPort(80);
		setMethod("GET");

		// The split is at the first '?', so "/a?b?c=1" gives path "/a" and query "b?c=1".
		int split = pathAndQuery.indexOf("?");
		if(split != -1)
		{
			setPath(pathAndQuery.substring(0, split));
			setQueryString(pathAndQuery.substring(split + 1, pathAndQuery.length()));
		}
		else setPath(pathAndQuery);
	}
	
	public Set transientBeanProperties()
	{
		return Collections.EMPTY_SET;
	}
	
	// ContentIdentifier
	//
	public String getProtocol() { return _protocol; }
	public void setProtocol(String protocol) { _protocol = protocol; }

	public String getScheme() { return _scheme; }
	public void setScheme(String scheme) { _scheme = scheme; }

	public String getHost() { return _host; }
	public void setHost(String host) { _host = host; }
	
	public String getMethod() { return _method; }
	public void setMethod(String method) { _method = method; }
	
	public int getPort() { return _port; }
	public void setPort(int port) { _port = port; }
	
	public String getPath() { return _path; }
	public void setPath(String path) { _path = path; }
	
	/**
	 * The raw query string comes first, then each parameter value as name=value. Items are joined
	 * with '&' and the values are not encoded. A null value gives the bare name. Names follow
	 * HashMap order, e.g. "a=1&b=2&b".
	 */
	public String getQueryString() 
	{ 
		StringBuffer buf = new StringBuffer();

		boolean needamp = false;
		if(null != _queryString && _queryString.length() > 0)
		{
			buf.append(_queryString);
			needamp = true;
		}
		
		String[] names = getParameterNames();
		for(int i=0; i < names.length; i++)
		{
			String[] values = getParameterValues(names[i]);
			if(null != values)
			{
				for(int j=0; j < values.length; j++)
				{
					if(needamp) buf.append("&");
					else needamp = true;
					buf.append(names[i]);
					if(null != values[j])
					{
						buf.append("=");
						buf.append(values[j]);
					}
				}
			}
		}
		
		return buf.toString();
	}
	public void setQueryString(String qs) { this._queryString = qs; }
	public String[] getParameterValues(String name) 
	{ 
		Parameter param = (Parameter)_params.get(name);
		if(null == param) return null;
		return param.getValues();
	}
	public String[] getParameterNames() { return NameMultivaluePair.getNVPNames(_params); }
	/**
	 * Appends to existing values. setParameter replaces them instead.
	 */
	public void addParameter(String name, String value)
	{
		Parameter param = (Parameter)_params.get(name);
		if(null == param) 
		{
			param = new Parameter(name, value);
			_params.put(param.getName(), param);
		}
		else param.addValue(value);
	}
	public void setParameter(String name, String value)
	{
		Parameter param = new Parameter(name, value);
		_params.put(param.getName(), param);
	}

	// Create a bean-compatible property
	//
	public InputStream getRequestBody()
	{
		// The body is always empty, and a new stream is returned on each call.
		return new ByteArrayInputStream(new byte[0]);
	}
	
	// query parameter convenience method to retrieve the
	// value of a particular query parameter. If the
	// query parameter exists w/out an '=' value, the
	// empty string is returned. If the query parameter
	// does not exist, a null is returned.
	//
	public String getQueryParameter(String parameter)
	{
		// The rebuilt string is searched with an '&' on each side, so only a whole name matches,
		// never the end of another name or a value.
		String queryString = "&" + getQueryString() + "&";
		
		// search for parameter value
		//
		int start = queryString.indexOf("&" + parameter + "=");
		if(start == -1) 
			return queryString.indexOf("&" + parameter + "&") != -1 ? "" : null;
		
		// parameter found, return value
		//
		start += parameter.length() + 2;
		int end = queryString.indexOf("&", start);
		return end == -1 ? queryString.substring(start) : queryString.substring(start, end);
	}

	// Instance variables
	//
	private String _protocol = "HTTP/1.1";
	private String _scheme = "http";
	private String _host = null;
	private String _method = "GET";
	/**
	 * -1 until a port is set.
	 */
	private int _port = -1;
	private String _path = null;
	private String _queryString = null;
	private HashMap _params = new HashMap();
}
