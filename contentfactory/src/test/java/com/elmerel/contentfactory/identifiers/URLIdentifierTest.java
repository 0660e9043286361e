/*
 * Checks URL identifiers: their parts and query parameters, resolving relative locations against a
 * base, and equality between identifier wrappers and identifiers with optional parts.
 */
package com.elmerel.contentfactory.identifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class URLIdentifierTest {

	@Test
	public void urlPartsAndQueryParameters() throws Exception {
		// app is the first path segment, and a repeated a gives both values in order. b without a
		// value reads as null. n holds x, which isn't a number, so the default 7 comes back.
		URLIdentifier id = new URLIdentifier("http://h:8080/app/x/page.html?a=1&a=2&b&n=x#top");
		assertEquals("/app/x/page.html", id.getPath());
		assertEquals("app", id.getApp());
		assertEquals(Arrays.asList(new String[] {"1", "2"}), id.getParameters("a"));
		assertNull(id.getParameter("b"));
		assertEquals(7, id.getIntParameter("n", 7));
		// getURLWithoutRef drops only the fragment, and two identifiers built from the same text
		// are equal.
		assertEquals("http://h:8080/app/x/page.html?a=1&a=2&b&n=x", id.getURLWithoutRef());
		assertEquals(new URLIdentifier("http://h:8080/app/x/page.html?a=1&a=2&b&n=x#top"), id);
	}

	@Test
	public void relativeLocationsResolveAgainstABase() throws Exception {
		URLIdentifier base = new URLIdentifier("http://h:8080/app/x/page.html#top");
		// A bare fragment replaces the base's fragment, and a path from root keeps only scheme,
		// host and port. A relative name replaces the last path segment.
		String[][] cases = {
			{"#end", "http://h:8080/app/x/page.html#end"},
			{"/z", "http://h:8080/z"},
			{"c.html", "http://h:8080/app/x/c.html"},
		};
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][1], new RelativeLocationIdentifier(cases[i][0]).createURLIdentifier(base).toExternalForm());
		}
		assertEquals("http://h/z", new RelativeLocationIdentifier("/z").createURLIdentifier(new URLIdentifier("http://h/a")).toExternalForm());
		// A base with no path resolves c.html under the root.
		assertEquals("http://h/c.html", new RelativeLocationIdentifier("c.html").createURLIdentifier(new URLIdentifier("http://h")).toExternalForm());
		// Slashes in the query and fragment are ignored; only the path /a/p decides the directory.
		assertEquals("http://h/a/c.html", new RelativeLocationIdentifier("c.html").createURLIdentifier(new URLIdentifier("http://h/a/p?u=/x/y#s/t")).toExternalForm());
	}

	@Test
	public void identifiersCompareSymmetricallyWithoutTheirOptionalParts() throws Exception {
		URLIdentifier url = new URLIdentifier("http://h/a");
		BaseContentIdentifierWrapper plain = new BaseContentIdentifierWrapper(url);
		GistIdentifier gist = new GistIdentifier(url);
		assertEquals(plain, new BaseContentIdentifierWrapper(url));
		assertEquals(gist, new GistIdentifier(url));
		// Wrappers of different types are unequal in both directions, so equals stays symmetric.
		assertFalse(plain.equals(gist));
		assertFalse(gist.equals(plain));
		assertFalse(plain.equals(new PageIdentifier(url)));

		assertEquals(new TimelineIdentifier(), new TimelineIdentifier());
		assertEquals(new TimelineIdentifier().hashCode(), new TimelineIdentifier().hashCode());
		// A timeline with a name and one without differ both ways.
		assertFalse(new TimelineIdentifier().equals(new TimelineIdentifier("lib")));
		assertFalse(new TimelineIdentifier("lib").equals(new TimelineIdentifier()));

		OptionalIdentifier empty = new OptionalIdentifier();
		assertEquals(empty, new OptionalIdentifier());
		assertEquals(empty.hashCode(), new OptionalIdentifier().hashCode());
		// An empty optional equals another empty one and shares its hash, but it doesn't equal one
		// wrapping a URL, in either order.
		assertFalse(empty.equals(OptionalIdentifier.wrap(url)));
		assertFalse(OptionalIdentifier.wrap(url).equals(empty));
	}
}
