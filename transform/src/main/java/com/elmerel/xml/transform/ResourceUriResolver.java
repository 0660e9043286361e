package com.elmerel.xml.transform;

import java.io.InputStream;
import java.util.StringTokenizer;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;

/**
 * Resolves stylesheet references relative to a 'classpath:' base
 * by loading them through the context class loader.
 */
public class ResourceUriResolver implements URIResolver {

	public Source resolve(String href, String base) throws TransformerException {

		Source retval = null;

		if (_log.isDebugEnabled()) {
			_log.debug("Resolving href: " + href + " and base: " + base);
		}

		// base must be non-null. Only "classpath:" bases are handled; for others null is returned,
		// so the processor falls back to its default resolution.
		if (base.startsWith("classpath:")) {
			// 10 is the length of "classpath:". For example, "classpath:/com/x/a.xsl" becomes
			// "/com/x/a.xsl".
			String classpathBase = base.substring(10, base.length());
			String absoluteHref = resolveClasspathRefAsAbsolute(href, classpathBase);

			if (_log.isDebugEnabled()) {
				_log.debug("classpath = " + classpathBase);
				_log.debug("absolute href = " + absoluteHref);
			}

			// The leading slash is dropped because class-loader resource names are relative. This
			// assumes the absolute href starts with "/".
			InputStream in = Thread.currentThread()
					.getContextClassLoader()
					.getResourceAsStream(absoluteHref.substring(1, absoluteHref.length()));

			if (in != null) {
				_log.debug("Found resource in classpath");

				retval = new StreamSource(in);
				// Keeping the "classpath:" prefix lets includes inside this file resolve relative
				// to it in turn.
				retval.setSystemId("classpath:" + absoluteHref);
			}
		}

		// Null when the base is not classpath or the resource was not found.
		return retval;
	}


	/** logger */
	private static final Category _log = Category.getInstance(ResourceUriResolver.class);


	/**
	 * Determine an absolute classpath uri given a reference and a base.
	 * If the reference is not already absolute, it is assumed to be relative
	 * to the base.
	 *
	 * @param pathRef url style path reference
	 * @param absoluteBase absolute url base
	 * @return absolute url
	 * @throws TransformerException if path contains trailing slash
	 */
	protected static String resolveClasspathRefAsAbsolute(String pathRef, String absoluteBase)
			throws TransformerException {
		// check for invalid path
		if (pathRef.endsWith("/")) {
			// A trailing slash is rejected because the result would name a directory, not a
			// stylesheet.
			throw new TransformerException("uri references must not end in slash: " + pathRef);
		}

		// already absolute
		if (pathRef.startsWith("/"))
			return pathRef;

		// trim the base url back to its directory if needed
		if (absoluteBase.charAt(absoluteBase.length() - 1) != '/') {
			// Trims to the directory, e.g. "/com/x/a.xsl" becomes "/com/x/". A base with no slash
			// becomes empty.
			absoluteBase = absoluteBase.substring(0, absoluteBase.lastIndexOf('/') + 1);
		}

		// attach the relative url to the base
		String retval = absoluteBase;
		StringTokenizer tokenizer = new StringTokenizer(pathRef, "/");

		String token;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			if (token.equals("..")) {
				// found parent dir directive, backup one dir
				int trimIndex = retval.lastIndexOf("/", retval.length() - 2);
				if (trimIndex > -1)
					retval = retval.substring(0, trimIndex + 1);
			} else {
				// append token
				retval += token;
				// Together, base "/com/x/a.xsl" and href "../common/b.xsl" give
				// "/com/common/b.xsl", with no slash after the last token.
				if (tokenizer.hasMoreTokens())
					retval += "/";
			}
		}

		return retval;
	}
}
