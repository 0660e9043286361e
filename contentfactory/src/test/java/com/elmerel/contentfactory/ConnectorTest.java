/*
 * Starts one HTTP connector in front of a servlet of this test and asks content factories for
 * pages through it, checking which element class each content type yields. The class setup builds
 * the container once and the tests share it. The direct connector factory and a channel factory
 * with a protocol mapping both reach the same servlet. The servlet's answers echo the request, so
 * a test can see which path and query got through.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Loader;
import org.apache.catalina.connector.http.HttpConnector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardWrapper;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elmerel.contentfactory.channels.ConnectorChannel;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.factories.CatalinaConnectorContentFactory;
import com.elmerel.contentfactory.identifiers.AcceptProtocolFilter;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

/**
 * Runs requests through a Tomcat 4.1 HTTP connector whose container is a servlet of this test,
 * inside a context, as a web application holding the library would.
 */
public class ConnectorTest {

	/**
	 * Answers by file extension: .bin gives three fixed bytes as PNG, and .xml, .html and .txt
	 * give a UTF-8 page of that type. Anything else gets a 404.
	 */
	public static class Pages extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			String path = req.getRequestURI();
			if (path.endsWith(".bin")) {
				res.setContentType("image/png");
				res.getOutputStream().write(new byte[] {1, 2, 3});
				return;
			}
			String type = path.endsWith(".xml") ? "text/xml" : path.endsWith(".html") ? "text/html" : path.endsWith(".txt") ? "text/plain" : null;
			if (null == type) {
				res.sendError(404);
				return;
			}
			res.setContentType(type + "; charset=UTF-8");
			// Echoes the URI and raw query. With no query the concatenation writes the word null,
			// so the page for /a.html reads <p>/a.html null</p>.
			res.getWriter().write("<p>" + path + " " + req.getQueryString() + "</p>");
		}
	}

	private static HttpConnector _connector;

	@BeforeClass
	public static void startContainer() throws Exception {
		// Points catalina.base at the temp directory, for the container to use as its base.
		System.setProperty("catalina.base", System.getProperty("java.io.tmpdir"));
		final ClassLoader cl = ConnectorTest.class.getClassLoader();
		StandardContext context = new StandardContext();
		context.setDocBase("");
		context.setAvailable(true);
		// The loader proxy answers getClassLoader with the test's own class loader and returns
		// null for every other method, so the servlet class loads from the test classpath.
		context.setLoader((Loader) Proxy.newProxyInstance(cl, new Class[] {Loader.class},
				(proxy, method, args) -> "getClassLoader".equals(method.getName()) ? cl : null));
		StandardWrapper wrapper = new StandardWrapper();
		wrapper.setName("pages");
		wrapper.setServletClass(Pages.class.getName());
		// Adding the wrapper to the context gives it a parent. The connector's container is the
		// wrapper itself, so every request reaches Pages whatever its path.
		context.addChild(wrapper);
		_connector = new HttpConnector();
		_connector.setContainer(wrapper);
	}

	@Test
	public void contentTypePicksTheElement() throws Exception {
		CatalinaConnectorContentFactory factory = new CatalinaConnectorContentFactory(_connector);
		Object[][] cases = {
			{"/a.xml?x=1", XmlElement.class},
			{"/a.html", HtmlElement.class},
			{"/a.txt", TextElement.class},
		};
		// Each case pairs a request with the element class its content type must yield, and each
		// body must start with the echoed path.
		for (int i = 0; i < cases.length; i++) {
			Request req = new Request((String) cases[i][0]);
			ContentElement elt = factory.getContentElement(req);
			assertEquals(cases[i][1], elt.getClass());
			assertTrue(((TextElement) elt).getAsString(), ((TextElement) elt).getAsString().startsWith("<p>/a."));
		}
		// With a query the echo carries it: a.xml with x=1 gives <p>/a.xml x=1</p>.
		assertEquals("<p>/a.xml x=1</p>", ((TextElement) factory.getContentElement(new Request("/a.xml?x=1"))).getAsString());
		BinaryElement bin = (BinaryElement) factory.getContentElement(new Request("/a.bin"));
		assertEquals("image/png", bin.getMimeType());
		assertArrayEquals(new byte[] {1, 2, 3}, bin.getAsByteArray());

		// The servlet's 404 must surface as a ContentFactoryException, not as an element.
		try {
			factory.getContentElement(new Request("/missing"));
			fail("a 404 must fail");
		} catch (ContentFactoryException expected) {
		}
	}

	@Test
	public void channelFactoryMapsUrlsToTheConnector() throws Exception {
		ChannelContentFactory factory = new ChannelContentFactory();
		// Requests whose identifier's protocol is http go to the channel named tomcat, which wraps
		// the shared connector.
		factory.addChannel("tomcat", new ConnectorChannel(_connector));
		factory.addChannelMapping(new AcceptProtocolFilter("http"), "tomcat");
		// Only the path and query show in the echo, here b.html and y=2.
		ContentElement elt = factory.getContentElement(new URLIdentifier("http://localhost:8080/b.html?y=2"));
		assertEquals(HtmlElement.class, elt.getClass());
		assertEquals("<p>/b.html y=2</p>", ((HtmlElement) elt).getAsString());
		// No mapping matches ftp, so the factory must throw ChannelNotAvailableException.
		try {
			factory.getContentElement(new URLIdentifier("ftp://localhost/b.html"));
			fail("no channel is mapped for ftp");
		} catch (ChannelNotAvailableException expected) {
		}
	}
}
