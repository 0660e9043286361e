/*
 * Exercises the factories that wrap other factories or choose between them. These are script-built
 * factories looked up by name, a chain that asks the first link whose filter accepts, a caching
 * wrapper and an optional wrapper. It also checks how a channel factory turns a URL identifier
 * into a request. answering returns fixed text and EchoFactory counts its calls, so each test can
 * tell which link answered and how often.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.factories.CachingFactory;
import com.elmerel.contentfactory.factories.ContentFactoryChain;
import com.elmerel.contentfactory.factories.ContentFactoryChainFactory;
import com.elmerel.contentfactory.factories.OptionalFactory;
import com.elmerel.contentfactory.identifiers.AcceptPathFilter;
import com.elmerel.contentfactory.identifiers.AcceptProtocolFilter;
import com.elmerel.contentfactory.identifiers.AlwaysAcceptFilter;
import com.elmerel.contentfactory.identifiers.IdentifierTypeFilter;
import com.elmerel.contentfactory.identifiers.OptionalIdentifier;
import com.elmerel.contentfactory.identifiers.RelativeLocationIdentifier;
import com.elmerel.contentfactory.identifiers.URLIdentifier;
import com.elmerel.jsp.tagext.cache.CacheTag;

public class FactoriesTest {

	/**
	 * A factory that answers any identifier with a TextElement of the given text, so a test can
	 * tell which chain link answered.
	 */
	private static ContentFactory answering(final String text) {
		return new ContentFactory() {
			public ContentElement getContentElement(ContentIdentifier id) {
				return new TextElement(id, text);
			}
		};
	}

	private static String text(ContentFactory factory, ContentIdentifier id) throws Exception {
		return ((TextElement) factory.getContentElement(id)).getAsString();
	}

	@Test
	public void jellyScriptsGiveTheirFactoriesByName() throws Exception {
		// The no-argument get gives the factory named default. Its page carries the cacheFactory
		// marker naming EchoFactory, and the same text sits in the cache named jelly under the
		// identifier's cache key.
		ContentFactory factory = ContentFactoryFactory.get();
		assertSame(factory, ContentFactoryFactory.get("default"));
		URLIdentifier id = new URLIdentifier("http://h/a");
		String page = text(factory, id);
		assertTrue(page, page.startsWith("<!-- cacheFactory wrappedFactory=\"class com.elmerel.contentfactory.EchoFactory\" -->"));
		assertEquals(page, ((TextElement) CacheTag.getCache("jelly").retrieve(id.cacheKey())).getAsString());

		// A chain of the scripts named echo then default. EchoFactory accepts URL identifiers, so
		// it answers first with the bare page.
		ContentFactoryChain chain = ContentFactoryChainFactory.get(new String[] {"echo", "default"});
		assertEquals(2, chain.getSize());
		assertTrue(chain.getFactory(0) instanceof EchoFactory);
		assertEquals("<p>http://h/a</p>", text(chain, id));

		try {
			ContentFactoryFactory.get("missing");
			fail("a missing script must fail");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void channelRequestsTakeTheSchemesPortAndWholeParameterNames() throws Exception {
		ChannelContentFactory channels = new ChannelContentFactory();
		// Without a port the scheme decides it, 443 for https and 80 for http; an explicit port
		// wins.
		assertEquals(443, channels.createRequestFor(new URLIdentifier("https://h/a")).getPort());
		assertEquals(80, channels.createRequestFor(new URLIdentifier("http://h/a")).getPort());
		assertEquals(8443, channels.createRequestFor(new URLIdentifier("https://h:8443/a")).getPort());

		// Parameter names match whole: a does not find ab, c is only a value, and flag with no =
		// gives an empty string.
		Request req = channels.createRequestFor(new URLIdentifier("http://h/a?ab=1&b=2&flag&x=c"));
		assertEquals("2", req.getQueryParameter("b"));
		assertEquals("1", req.getQueryParameter("ab"));
		assertEquals("", req.getQueryParameter("flag"));
		assertNull(req.getQueryParameter("c"));
		assertNull(req.getQueryParameter("a"));
	}

	@Test
	public void chainAsksTheFirstAcceptingLink() throws Exception {
		ContentFactoryChain chain = new ContentFactoryChain();
		// Links are asked in order and the first accepting one answers. A URL with path /a goes to
		// the path filter, though its ftp scheme would also match the next link.
		chain.addFactory(new AcceptPathFilter("/a"), answering("path"));
		// Upper-case FTP still accepts ftp URLs, so the protocol match ignores case.
		chain.addFactory(new AcceptProtocolFilter("FTP"), answering("protocol"));
		chain.addFactory(new IdentifierTypeFilter(RelativeLocationIdentifier.class.getName()), answering("type"));
		assertEquals("path", text(chain, new URLIdentifier("ftp://h/a?x=1")));
		assertEquals("protocol", text(chain, new URLIdentifier("ftp://h/b")));
		assertEquals("type", text(chain, new RelativeLocationIdentifier("b")));
		try {
			// No link accepts an http URL off /a, so the chain throws rather than returning null.
			chain.getContentElement(new URLIdentifier("http://h/b"));
			fail("no link accepts it");
		} catch (ContentFactoryException expected) {
		}
		// An always-accepting link added last catches whatever the earlier ones refused.
		chain.addFactory(new AlwaysAcceptFilter(), answering("always"));
		assertEquals("always", text(chain, new URLIdentifier("http://h/b")));
	}

	@Test
	public void cachingFactoryServesFromItsCacheWithinTheTtl() throws Exception {
		EchoFactory echo = new EchoFactory();
		CachingFactory caching = new CachingFactory(echo);
		caching.setCacheName("test");
		URLIdentifier id = new URLIdentifier("http://h/c");
		// The first answer is the echo page framed by cacheFactory markers, with a Generated
		// comment whose text varies. That is why a pattern is matched rather than an exact string.
		String first = text(caching, id);
		assertTrue(first, first.matches("<!-- cacheFactory wrappedFactory=\"class com.elmerel.contentfactory.EchoFactory\" -->"
				+ "<!-- Generated [^>]* --><p>http://h/c</p><!-- /cacheFactory -->"));
		// The same text again, with still one echo call, means the second answer came from the
		// cache named test.
		assertEquals(first, text(caching, id));
		assertEquals(1, echo.calls);

		// With a TTL of 0, both requests for another URL reach echo: 1 + 2 = 3 calls.
		caching.setTtl(0);
		caching.getContentElement(new URLIdentifier("http://h/d"));
		caching.getContentElement(new URLIdentifier("http://h/d"));
		assertEquals(3, echo.calls);

		// Without a cache name the wrapper adds no markers and doesn't serve from a cache: the
		// answer is the bare page, and echo gets a fourth call.
		CachingFactory unnamed = new CachingFactory(echo);
		assertEquals("<p>http://h/c</p>", text(unnamed, id));
		assertEquals(4, echo.calls);
	}

	@Test
	public void optionalFactoryGivesNullInsteadOfAnException() throws Exception {
		OptionalFactory optional = new OptionalFactory(new ContentFactoryChain());
		URLIdentifier id = new URLIdentifier("http://h/e");
		// wrap returns an already optional identifier as it is, and returns null for null.
		OptionalIdentifier wrapped = OptionalIdentifier.wrap(id);
		assertSame(wrapped, OptionalIdentifier.wrap(wrapped));
		assertNull(OptionalIdentifier.wrap(null));
		// An empty chain accepts nothing; under OptionalFactory that gives null instead of an
		// exception.
		assertNull(optional.getContentElement(wrapped));
		assertEquals("x", text(new OptionalFactory(answering("x")), wrapped));
		try {
			// A plain identifier, not wrapped, is refused with an exception.
			optional.getContentElement(id);
			fail("only an optional identifier is taken");
		} catch (ContentFactoryException expected) {
		}
	}
}
