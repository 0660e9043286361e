/*
 * Tests the classpath XSLT helpers. It covers the output type reported for each stylesheet's
 * output method, the three transformXml overloads and Templates caching controlled by a system
 * property. It also covers the configurable transformers, the failures on a missing stylesheet or
 * malformed XML, and relative href resolution against classpath bases.
 */
package com.elmerel.xml.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.junit.Test;

import com.elmerel.entities.BritannicaEntityResolver;

public class TransformTest {

	private static final String XML = "<doc><p>one</p><p>two</p></doc>";

	@Test
	public void outputTypeFollowsTheStylesheetMethod() throws Exception {
		ClasspathTransformSupport support = new ClasspathTransformSupport();
		// A parameter with a null value is accepted alongside the title parameter that the
		// stylesheet uses.
		Map params = new HashMap();
		params.put("title", "T");
		params.put("unused", null);

		TransformResult html = support.transformXml("xsl/html.xsl", XML, params);
		assertEquals(OutputFormat.HTML_TYPE, html.getOutputFormat().getOutputType());
		// The HTML result is trimmed before comparing, whereas the XML result below must match
		// exactly, with no declaration or trailing whitespace.
		assertEquals("<html><h1>T</h1><div>one</div><div>two</div></html>", html.getResult().trim());

		TransformResult xml = support.transformXml("xsl/xml.xsl", support.createSource(new StringReader(XML)), new HashMap());
		assertEquals(OutputFormat.XML_TYPE, xml.getOutputFormat().getOutputType());
		assertEquals("<list><item>one</item><item>two</item></list>", xml.getResult());

		TransformResult text = support.transformXml("xsl/text.xsl", XML);
		assertEquals(OutputFormat.TEXT_TYPE, text.getOutputFormat().getOutputType());
		// text.xsl yields the number of p elements, here 2.
		assertEquals("2", text.getResult());
	}

	@Test
	public void stylesheetsAreCachedUnlessThePropertySaysOtherwise() throws Exception {
		URL xsl = getClass().getClassLoader().getResource("xsl/text.xsl");
		ClasspathTransformSupport cached = new ClasspathTransformSupport();
		// The same URL and key return the identical Templates object while caching is on.
		assertSame(cached.getTemplateForXslResource(xsl, "classpath:/xsl/text.xsl"),
				cached.getTemplateForXslResource(xsl, "classpath:/xsl/text.xsl"));

		// With the property set to "yes", each call compiles a new Templates; the property is
		// cleared in finally so later tests see the default.
		System.setProperty(ClasspathTransformSupport.CACHESTYLESHEETS_PROP, "yes");
		try {
			ClasspathTransformSupport uncached = new ClasspathTransformSupport();
			assertNotSame(uncached.getTemplateForXslResource(xsl, "classpath:/xsl/text.xsl"),
					uncached.getTemplateForXslResource(xsl, "classpath:/xsl/text.xsl"));
		} finally {
			System.clearProperty(ClasspathTransformSupport.CACHESTYLESHEETS_PROP);
		}
	}

	@Test
	public void configurableTransformersTakeAResolverAndACacheFlag() throws Exception {
		ConfigurableClasspathTransformer classpath = new ConfigurableClasspathTransformer(new BritannicaEntityResolver(), false);
		// Null parameters are allowed.
		assertEquals("2", classpath.transformXml("xsl/text.xsl", XML, null).getResult());

		ConfigurableResourceTransformer resource = new ConfigurableResourceTransformer(new BritannicaEntityResolver(), true);
		URL xsl = getClass().getClassLoader().getResource("xsl/xml.xsl");
		TransformResult result = resource.transformXml(xsl, XML, null);
		assertEquals(OutputFormat.XML_TYPE, result.getOutputFormat().getOutputType());
		assertEquals("<list><item>one</item><item>two</item></list>", result.getResult());
		try {
			// A null stylesheet URL raises NullPointerException.
			resource.transformXml(null, XML, null);
			fail("a null stylesheet must be refused");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void missingStylesheetAndBadXmlFail() throws Exception {
		ClasspathTransformSupport support = new ClasspathTransformSupport();
		// The missing resource and the unclosed <doc> must each raise TransformerException.
		String[][] cases = {{"xsl/missing.xsl", XML}, {"xsl/text.xsl", "<doc>"}};
		for (int i = 0; i < cases.length; i++) {
			try {
				support.transformXml(cases[i][0], cases[i][1]);
				fail(cases[i][0] + " " + cases[i][1]);
			} catch (TransformerException expected) {
			}
		}
	}

	@Test
	public void relativeReferencesResolveAgainstAClasspathBase() throws Exception {
		// A relative href resolves against the directory of the base: "/com/x/a.xsl" gives
		// "/com/x/", and "../common/b.xsl" climbs from there to "/com/common/b.xsl". A base ending
		// in "/" is the directory itself, and an absolute href is kept as it is.
		assertEquals("/com/common/b.xsl", ResourceUriResolver.resolveClasspathRefAsAbsolute("../common/b.xsl", "/com/x/a.xsl"));
		assertEquals("/com/x/b.xsl", ResourceUriResolver.resolveClasspathRefAsAbsolute("b.xsl", "/com/x/"));
		assertEquals("/y/b.xsl", ResourceUriResolver.resolveClasspathRefAsAbsolute("/y/b.xsl", "/com/x/a.xsl"));
		try {
			ResourceUriResolver.resolveClasspathRefAsAbsolute("common/", "/com/x/a.xsl");
			fail("a trailing slash must be refused");
		} catch (TransformerException expected) {
		}

		ResourceUriResolver resolver = new ResourceUriResolver();
		// A classpath: base yields a classpath: system id; a resource that is not found, or a base
		// with another scheme, gives null.
		assertEquals("classpath:/common/para.xsl", resolver.resolve("../common/para.xsl", "classpath:/xsl/html.xsl").getSystemId());
		assertNull(resolver.resolve("missing.xsl", "classpath:/xsl/html.xsl"));
		assertNull(resolver.resolve("para.xsl", "file:/common/"));
	}
}
