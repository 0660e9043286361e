/*
 * Checks that XML from a delegate factory is run through an XSL stylesheet and comes back as the
 * element class that stylesheet's output calls for, keeping the requesting identifier. XML_FACTORY
 * answers every identifier with the same two-paragraph document, so only the stylesheet changes
 * between cases.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.factories.BaseHtmlContentFactory;
import com.elmerel.contentfactory.factories.BaseXmlContentFactory;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;
import com.elmerel.contentfactory.identifiers.URLIdentifier;
import com.elmerel.contentfactory.transform.ContentElementTransformer;
import com.elmerel.contentfactory.transform.TransformXmlContentFactory;

public class TransformFactoriesTest {

	private static final String XML = "<doc><p>one</p><p>two</p></doc>";

	private static final ContentFactory XML_FACTORY = new ContentFactory() {
		public ContentElement getContentElement(ContentIdentifier id) {
			return new XmlElement(id, XML);
		}
	};

	@Test
	public void delegateXmlIsTransformedByTheStylesheetsMethod() throws Exception {
		TransformXmlContentFactory factory = new TransformXmlContentFactory();
		factory.setXmlDelegateContentFactory(XML_FACTORY);
		SummaryIdentifier id = new SummaryIdentifier(new URLIdentifier("http://h/doc"));
		// page.xsl yields HTML, list.xsl XML and count.xsl text. The test expects the element
		// class to follow the stylesheet, and it trims whitespace around the output.
		Object[][] cases = {
			{"xsl/page.xsl", HtmlElement.class, "<html><body>one</body></html>"},
			{"xsl/list.xsl", XmlElement.class, "<list>2</list>"},
			{"xsl/count.xsl", TextElement.class, "2"},
		};
		for (int i = 0; i < cases.length; i++) {
			factory.setXslResource((String) cases[i][0]);
			ContentElement elt = factory.getContentElement(id);
			assertEquals(cases[i][1], elt.getClass());
			assertEquals(cases[i][2], ((TextElement) elt).getAsString().trim());
			// The result carries the SummaryIdentifier that was asked for.
			assertEquals(id, elt.getContentIdentifier());
		}
		// A plain URL identifier, not a summary, gets null.
		assertNull(factory.getContentElement(new URLIdentifier("http://h/doc")));
		try {
			// A stylesheet resource that can't be found must throw ContentFactoryException.
			new ContentElementTransformer().transformXml("xsl/missing.xsl", id, XML);
			fail("a missing stylesheet must fail");
		} catch (ContentFactoryException expected) {
		}
	}

	@Test
	public void baseFactoriesTransformWithTheirStylesheets() throws Exception {
		URLIdentifier id = new URLIdentifier("http://h/doc");
		// Only transform is called here. The XML base takes its stylesheet path from a hook with
		// no arguments.
		BaseXmlContentFactory xml = new BaseXmlContentFactory() {
			protected String getXslPathForId() {
				return "xsl/list.xsl";
			}
			public ContentElement getContentElement(ContentIdentifier cid) throws ContentFactoryException {
				return null;
			}
			public boolean accept(ContentIdentifier cid) {
				return true;
			}
		};
		assertEquals("<list>2</list>", xml.transform(new XmlElement(id, XML), id).getAsString());

		// The HTML base's hook receives the identifier, so the stylesheet can depend on it.
		BaseHtmlContentFactory html = new BaseHtmlContentFactory() {
			protected String getXslPathForId(ContentIdentifier cid) {
				return "xsl/page.xsl";
			}
			public ContentElement getContentElement(ContentIdentifier cid) throws ContentFactoryException {
				return null;
			}
			public boolean accept(ContentIdentifier cid) {
				return true;
			}
		};
		assertEquals("<html><body>one</body></html>", html.transform(new XmlElement(id, XML), id).getAsString().trim());
	}
}
