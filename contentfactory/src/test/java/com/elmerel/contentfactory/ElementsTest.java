/*
 * Builds each element type from strings, streams and bytes and checks its body, MIME type and
 * parsed document. It also covers the entity-translating reader, DataBody's two body forms across
 * serialization, list order, page arithmetic and SAX-style XML output. The tests share one empty
 * URLIdentifier, since these checks never look at it.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

import com.elmerel.contentfactory.elements.BatchElement;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.ListElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.URLIdentifier;
import com.elmerel.contentfactory.pagination.PaginationCalculator;
import com.elmerel.contentfactory.pagination.Paginator;
import com.elmerel.contentfactory.xml.XmlSerializer;

public class ElementsTest {

	private static final URLIdentifier ID = new URLIdentifier();

	@Test
	public void textXmlAndBinaryElementsReadTheirBodies() throws Exception {
		// The bytes are Latin-1, so the element must decode them with the charset given, not a
		// default, to get the é back.
		TextElement text = new TextElement(ID, new ByteArrayInputStream("caf\u00e9".getBytes("ISO-8859-1")), "ISO-8859-1");
		assertEquals("caf\u00e9", text.getAsString());
		assertEquals("text/plain", text.getMimeType());

		// The DOCTYPE names a DTD on a host that can't resolve, so the test expects parsing to go
		// through without the DTD.
		XmlElement xml = new XmlElement(ID, "<!DOCTYPE d SYSTEM \"http://nowhere.invalid/d.dtd\"><d><e>x</e></d>");
		assertEquals("x", xml.getDocument().getDocumentElement().getTextContent());
		assertEquals("text/xml", xml.getMimeType());

		BinaryElement bin = new BinaryElement(ID, new ByteArrayInputStream(new byte[] {0, 1}), "image/gif");
		assertArrayEquals(new byte[] {0, 1}, bin.getAsByteArray());
		assertEquals("image/gif", bin.getMimeType());
	}

	@Test
	public void htmlBecomesADomWithItsEntitiesAsCharacters() throws Exception {
		// Named and numeric entities become characters in the DOM, even with the p and body left
		// unclosed. larr becomes the two characters <-, eacute becomes é, and 8364 becomes the
		// euro sign.
		HtmlElement html = new HtmlElement(ID, "<html><body><p>a &larr; b &eacute;&#8364;</html>");
		assertEquals("a <- b \u00e9\u20ac", html.getDocument().getElementsByTagName("p").item(0).getFirstChild().getNodeValue());
		assertEquals("text/html", html.getMimeType());
		HtmlElement loose = new HtmlElement(ID, "<html><body><p>a<br>b</html>");
		// This getDocument takes an entity resolver; the one given answers null for every entity.
		// The unclosed p holding a br must still parse, leaving b as the p's last child.
		assertEquals("b", loose.getDocument((publicId, systemId) -> null).getElementsByTagName("p").item(0).getLastChild().getNodeValue());

		// The reader rewrites arrow and bracket entities as escaped markup. It drops an unknown
		// entity, hence the two spaces before &amp x, and passes an ampersand without a semicolon
		// through unchanged.
		String read = Util.consumeReader(new ExtendedCharacterReader(new StringReader(
				"&harr; &lArr; &hArr; &lang;&rang; &lsaquo;&rsaquo; &rarr; &unknown; &amp x")));
		assertEquals("&lt;-&gt; &lt;= &lt;=&gt; &lt;&gt; &lt;&gt; -&gt;  &amp x", read);
		// A letter entity becomes the character itself, while an arrow stays as escaped text.
		// readLine shows the reader also works through a BufferedReader.
		assertEquals("a \u00e9 &lt;- b", new BufferedReader(new ExtendedCharacterReader(new StringReader("a &eacute; &larr; b"))).readLine());
	}

	/**
	 * Round-trips a body through Java serialization in memory.
	 */
	private static DataBody serialized(DataBody body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(body);
		out.close();
		return (DataBody) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void dataBodyKeepsItsLatestBody() throws Exception {
		// The UTF-8 bytes of café; getAsString must decode them back.
		byte[] cafe = "caf\u00e9".getBytes("UTF-8");
		DataBody read = new DataBody();
		read.setAsByteArray(cafe);
		assertEquals("caf\u00e9", read.getAsString());
		assertArrayEquals(cafe, read.getAsByteArray());
		DataBody copy = serialized(read);
		assertEquals("caf\u00e9", copy.getAsString());
		assertArrayEquals(cafe, copy.getAsByteArray());

		// Serialized before any string was read from it, to show that a body with only its bytes
		// set survives the round trip, even twice.
		DataBody unread = new DataBody();
		unread.setAsByteArray(cafe);
		DataBody unreadCopy = serialized(unread);
		assertEquals("caf\u00e9", unread.getAsString());
		assertArrayEquals(cafe, serialized(unreadCopy).getAsByteArray());

		DataBody replaced = new DataBody();
		replaced.setAsByteArray(cafe);
		// The last setter wins: after setAsString the bytes are those of b, not café.
		replaced.setAsString("b");
		assertArrayEquals(new byte[] {'b'}, replaced.getAsByteArray());
	}

	@Test
	public void listAndBatchKeepTheirOrder() throws Exception {
		TextElement a = new TextElement(new URLIdentifier("http://h/a"), "a");
		TextElement b = new TextElement(new URLIdentifier("http://h/b"), "b");
		ListElement list = new ListElement(ID);
		list.add(a);
		list.add(b);
		// ListElement equality compares members in order, so the same two elements reversed are
		// not equal.
		assertEquals(new ListElement(ID, Arrays.asList(new Object[] {a, b})), list);
		assertFalse(new ListElement(ID, Arrays.asList(new Object[] {b, a})).equals(list));
		assertEquals("multipart/mixed", list.getMimeType());

		BatchElement batch = new BatchElement(ID);
		batch.add(a);
		batch.add(b);
		// A batch built with the same adds holds the same elements in the same order.
		assertEquals(list.getContentElements(), batch.getContentElements());
	}

	@Test
	public void paginationXml() throws Exception {
		// Paginator(5, 10) gives a first page of 5 and 10 on each later page. 28 items make pages
		// 1-5, 6-15, 16-25 and 26-28, so page_count is 4, with page 2 current.
		assertEquals("<pagination current_page=\"2\" page_count=\"4\" content_count=\"28\">\n"
				+ "\t<page number=\"1\" content_start=\"1\" content_stop=\"5\"/>\n"
				+ "\t<page number=\"2\" content_start=\"6\" content_stop=\"15\"/>\n"
				+ "\t<page number=\"3\" content_start=\"16\" content_stop=\"25\"/>\n"
				+ "\t<page number=\"4\" content_start=\"26\" content_stop=\"28\"/>\n"
				+ "</pagination>\n", new Paginator(5, 10).getPaginationXml(2, 28));
		// With no content there are no pages, though current_page still echoes the 1 asked for.
		assertEquals("<pagination current_page=\"1\" page_count=\"0\" content_count=\"0\">\n</pagination>\n",
				new Paginator().getPaginationXml(1, 0));

		PaginationCalculator calc = new PaginationCalculator(5, 10);
		// Page 1 of 3 items holds all 3. Page 5 of 28 doesn't exist, since only 4 do, so it's
		// null. The expected offset of page 5 is 5 + 3 × 10 = 35.
		assertEquals(3, calc.getActualPage(1, 3).getContentCount());
		assertEquals(null, calc.getActualPage(5, 28));
		assertEquals(35, calc.getExpectedPage(5).getContentOffset());
	}

	@Test
	public void serializerWritesSaxEventsAsXml() throws Exception {
		StringWriter out = new StringWriter();
		// The output has no XML declaration. startElement returns the serializer, so characters
		// and endElement chain onto it, and characters escapes &.
		XmlSerializer xml = new XmlSerializer(out, "UTF-8", false, true);
		xml.startDocument();
		xml.startElement("a", XmlSerializer.makeAttributes("n", "1")).characters("x & y").endElement("a");
		xml.endDocument();
		assertEquals("<a n=\"1\">x &amp; y</a>", out.toString());
	}
}
