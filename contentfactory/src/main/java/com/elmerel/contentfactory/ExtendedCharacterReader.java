/*
 * Translates character entities as text streams through, using a static HashMap from entity key to
 * replacement text. The static initializer fills the map, and convertEntity adds to it when it
 * parses a numeric entity. When read() meets '&', it pulls the rest of a possible entity with
 * extractEntity and turns it into a replacement string with convertEntity, or keeps the raw text
 * when no ';' closed it. It then hands out that string one char per call through _replacement and
 * _idx before it touches the source again. storeEntity keeps _maxKeyLength at the longest key
 * passed to it, which bounds how far extractEntity reads ahead.
 */
package com.elmerel.contentfactory;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Reader that replaces character entities such as "&eacute;" or "&#233;" with text from a chart
 * shared by every instance. The translation happens one character at a time in read().
 */
public class ExtendedCharacterReader extends FilterReader
{
	// Constructors
	//
	public ExtendedCharacterReader(Reader source)
	{
		super(source);
		// The static initializer has already run when this executes, so the buffer starts with
		// room for the longest named key, ten chars for "&thetasym;".
		_inBuf = new StringBuffer(getMaxKeyLength());
	}
	
	// Implementation of FilterReader
	//
    public int read() throws IOException
	{
		int result = -1;
		// A pending replacement is drained first, one char per call; the source is read again only
		// once _idx has passed its end, and a null replacement counts as empty.
		if(_replacement != null && _idx < _replacement.length())
		{
			result = _replacement.charAt(_idx);
			_idx++;
		}
		else
		{
			int src = in.read();
			// A -1 from the source casts to char 0xFFFF, not '&', so end of input falls to the
			// else branch and is returned as -1.
			if((char) src == '&')
			{
				// Resetting the index before extraction makes the recursive read() below start at
				// the first char of the new replacement.
				_idx = 0;
				// Text that does not close with ';' within the length bound, such as "& b" or a
				// lone "&" at end of input, is kept as its raw chars, so nothing read ahead is
				// lost.
				String entity = extractEntity(in);
				if(entity.endsWith(";"))
					_replacement = convertEntity(entity);
				else _replacement = entity;
				// The recursive call returns the first char of the replacement, or reads on from
				// the source when the replacement is empty or null; for example "&trade;x" yields
				// 'x' here.
				result = read();
			}
			else result = src;
		}
		return result;
	}
	
	/**
	 * Reads through read() one char at a time, so entities are translated here as well.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		int count = 0;
		int next = -1;
		while(count < len && (next = read()) != -1)
			cbuf[off + count++] = (char) next;
		// End of stream is reported only when nothing was copied and room was asked for; a call
		// with len 0 returns 0, and a partial fill returns its count even if the source ended.
		return (count == 0 && len > 0) ? -1 : count;
	}
	
	// Internal methods
	//
	protected String extractEntity(Reader input) throws IOException
	{
		// The buffer is cleared and reseeded with the '&' that read() already consumed, so the
		// returned text has the same form as chart keys such as "&eacute;".
		_inBuf.setLength(0);
		_inBuf.append('&');
		boolean found = false;
		do
		{
			int src = input.read();
			if(src == -1) break;
			found = (char) src == ';';
			_inBuf.append((char) src);
		} while(!found && _inBuf.length() <= getMaxKeyLength());
		// The loop stops at ';', at end of input, or once the buffer is longer than
		// getMaxKeyLength(); with a maximum of 10 it returns at most 11 chars.
		return _inBuf.toString();
	}
	
	/**
	 * Looks the key up in the shared chart first. On a miss, a key with '#' is parsed as a decimal
	 * number and cached; a key without '#' gives null, which read() treats as an empty
	 * replacement, so the entity text is dropped.
	 */
	private String convertEntity(String key)
	{
		String val = (String)_chart.get(key);
		if(null != val)
		{
			if(_log.isDebugEnabled())
				_log.debug("Found entity " + key + " from chart: ***" + val + "***"); 
			return val;
		}
		
		// not in the chart, fall back to parsing a numeric entity
		//
		if(_log.isDebugEnabled())
			_log.debug("Replacing entity " + key + " with numeric equivalent"); 
		// Any key containing '#' is treated as numeric, e.g. "&#8364;" parses to 8364. Only
		// decimal digits between the first '#' and the ';' are accepted. "&#x41;" fails parsing,
		// is logged and yields null. The int is narrowed to a 16-bit char.
		int numSignLoc = key.indexOf("#");
		if(numSignLoc != -1)
		{
			try
			{
				// The digits end at the first ';', which is the key's last char because
				// extractEntity stops there; "&#0065;" misses the chart key "&#65;", parses to 65
				// and yields 'A'.
				int intVal = Integer.parseInt(key.substring(numSignLoc + 1, key.indexOf(";")));
				val = String.valueOf((char) intVal);
				_log.warn("Adding entity for: " + key + " intVal: " + intVal);
				// Caching through storeEntity makes the result visible to every instance and may
				// raise _maxKeyLength, which widens later read-ahead.
				storeEntity(key, val);
			} catch(NumberFormatException e)
			{
				_log.warn("Should be numeric entity, not added", e);
			}
		}
		return val;
	}
	
	/**
	 * Every named entry goes through here, so _maxKeyLength covers each key put by this method;
	 * putting an existing key again replaces its value.
	 */
	private static void storeEntity(String key, String value)
	{
		if(key.length() > _maxKeyLength)
			_maxKeyLength = key.length();
		_chart.put(key, value);
	}
	/**
	 * Narrows the int to one UTF-16 char, so values above 65535 wrap; every value passed in the
	 * initializer is below that.
	 */
	private static void storeEntity(String key, int value)
	{
		storeEntity(key, String.valueOf((char) value));
	}
	
	// Instance variables
	//
	private StringBuffer _inBuf = null;
	/**
	 * Text waiting to be returned by read(), either from the chart or the raw read-ahead; null
	 * before the first '&'.
	 */
	private String _replacement = null;
	/**
	 * Position of the next char of _replacement to hand out.
	 */
	private int _idx = 0;
	
	// Static utilities
	//
	private static int getMaxKeyLength()
	{
		// Because the value is static, a numeric key cached by one instance changes the read-ahead
		// of all instances.
		return _maxKeyLength;
	}
	
	// Static variables
	//
	private static int _maxKeyLength = 0;
	/**
	 * Maps the full entity text, including '&' and ';', to its replacement string.
	 */
	private static Map _chart = new HashMap();
	private static final Category _log
		= Category.getInstance(ExtendedCharacterReader.class);
	
	// Static initializers
	//
	static
	{
		// handle numeric entities for values below 256. The 'special'
		// cases correspond to '&#60;' and '&#62;'
		//
		for(int i=0; i < 256; i++)
		{
			// These keys are put directly and do not touch _maxKeyLength. At six chars at most
			// ("&#255;"), they are shorter than the named keys added below.
			String repl = null;
			// Char values 60 and 62 map to escaped text rather than the raw char, matching the
			// "&lt;" and "&gt;" entries below, so these numeric forms do not yield a bare angle
			// bracket.
			if(i == 60) repl = "&lt;";
			else
			if(i == 62) repl = "&gt;";
			else repl = String.valueOf((char) i);
			_chart.put("&#" + i + ";", repl);
		}

		// handle 'special' entities
		//
		storeEntity("&quot;", 34);
		storeEntity("&amp;", 38);
		// Mapping an entity to itself lets it pass through unchanged, since read() never rescans
		// replacement text for '&'.
		storeEntity("&lt;", "&lt;");
		storeEntity("&gt;", "&gt;");

		// handle entities for values from 160 to 255
		//
		storeEntity("&nbsp;", " ");
		storeEntity("&iexcl;", 161);
		storeEntity("&cent;", 162);
		storeEntity("&pound;", 163);
		storeEntity("&curren;", 164);
		storeEntity("&yen;", 165);
		storeEntity("&brvbar;", 166);
		storeEntity("&sect;", 167);
		storeEntity("&uml;", 168);
		storeEntity("&copy;", 169);
		storeEntity("&ordf;", 170);
		storeEntity("&laquo;", 171);
		storeEntity("&not;", 172);
		storeEntity("&shy;", 173);
		storeEntity("&reg;", 174);
		storeEntity("&macr;", 175);
		storeEntity("&deg;", 176);
		storeEntity("&plusmn;", 177);
		storeEntity("&sup2;", 178);
		storeEntity("&sup3;", 179);
		storeEntity("&acute;", 180);
		storeEntity("&micro;", 181);
		storeEntity("&para;", 182);
		storeEntity("&middot;", 183);
		storeEntity("&cedil;", 184);
		storeEntity("&sup1;", 185);
		storeEntity("&ordm;", 186);
		storeEntity("&raquo;", 187);
		storeEntity("&frac14;", 188);
		storeEntity("&frac12;", 189);
		storeEntity("&frac34;", 190);
		storeEntity("&iquest;", 191);
		storeEntity("&Agrave;", 192);
		storeEntity("&Aacute;", 193);
		storeEntity("&Acirc;", 194);
		storeEntity("&Atilde;", 195);
		storeEntity("&Auml;", 196);
		storeEntity("&Aring;", 197);
		storeEntity("&AElig;", 198);
		storeEntity("&Ccedil;", 199);
		storeEntity("&Egrave;", 200);
		storeEntity("&Eacute;", 201);
		storeEntity("&Ecirc;", 202);
		storeEntity("&Euml;", 203);
		storeEntity("&Igrave;", 204);
		storeEntity("&Iacute;", 205);
		storeEntity("&Icirc;", 206);
		storeEntity("&Iuml;", 207);
		storeEntity("&ETH;", 208);
		storeEntity("&Ntilde;", 209);
		storeEntity("&Ograve;", 210);
		storeEntity("&Oacute;", 211);
		storeEntity("&Ocirc;", 212);
		storeEntity("&Otilde;", 213);
		storeEntity("&Ouml;", 214);
		storeEntity("&times;", 215);
		storeEntity("&Oslash;", 216);
		storeEntity("&Ugrave;", 217);
		storeEntity("&Uacute;", 218);
		storeEntity("&Ucirc;", 219);
		storeEntity("&Uuml;", 220);
		storeEntity("&Yacute;", 221);
		storeEntity("&THORN;", 222);
		storeEntity("&szlig;", 223);
		storeEntity("&agrave;", 224);
		storeEntity("&aacute;", 225);
		storeEntity("&acirc;", 226);
		storeEntity("&atilde;", 227);
		storeEntity("&auml;", 228);
		storeEntity("&aring;", 229);
		storeEntity("&aelig;", 230);
		storeEntity("&ccedil;", 231);
		storeEntity("&egrave;", 232);
		storeEntity("&eacute;", 233);
		storeEntity("&ecirc;", 234);
		storeEntity("&euml;", 235);
		storeEntity("&igrave;", 236);
		storeEntity("&iacute;", 237);
		storeEntity("&icirc;", 238);
		storeEntity("&iuml;", 239);
		storeEntity("&eth;", 240);
		storeEntity("&ntilde;", 241);
		storeEntity("&ograve;", 242);
		storeEntity("&oacute;", 243);
		storeEntity("&ocirc;", 244);
		storeEntity("&otilde;", 245);
		storeEntity("&ouml;", 246);
		storeEntity("&divide;", 247);
		storeEntity("&oslash;", 248);
		storeEntity("&ugrave;", 249);
		storeEntity("&uacute;", 250);
		storeEntity("&ucirc;", 251);
		storeEntity("&uuml;", 252);
		storeEntity("&yacute;", 253);
		storeEntity("&thorn;", 254);
		storeEntity("&yuml;", 255);

		// handle entities for values from 402 to 9830
		//
		storeEntity("&fnof;", 402);
		storeEntity("&Alpha;", 913);
		storeEntity("&Beta;", 914);
		storeEntity("&Gamma;", 915);
		storeEntity("&Delta;", 916);
		storeEntity("&Epsilon;", 917);
		storeEntity("&Zeta;", 918);
		storeEntity("&Eta;", 919);
		storeEntity("&Theta;", 920);
		storeEntity("&Iota;", 921);
		storeEntity("&Kappa;", 922);
		storeEntity("&Lambda;", 923);
		storeEntity("&Mu;", 924);
		storeEntity("&Nu;", 925);
		storeEntity("&Xi;", 926);
		storeEntity("&Omicron;", 927);
		storeEntity("&Pi;", 928);
		storeEntity("&Rho;", 929);
		storeEntity("&Sigma;", 931);
		storeEntity("&Tau;", 932);
		storeEntity("&Upsilon;", 933);
		storeEntity("&Phi;", 934);
		storeEntity("&Chi;", 935);
		storeEntity("&Psi;", 936);
		storeEntity("&Omega;", 937);
		storeEntity("&alpha;", 945);
		storeEntity("&beta;", 946);
		storeEntity("&gamma;", 947);
		storeEntity("&delta;", 948);
		storeEntity("&epsilon;", 949);
		storeEntity("&zeta;", 950);
		storeEntity("&eta;", 951);
		storeEntity("&theta;", 952);
		storeEntity("&iota;", 953);
		storeEntity("&kappa;", 954);
		storeEntity("&lambda;", 955);
		storeEntity("&mu;", 956);
		storeEntity("&nu;", 957);
		storeEntity("&xi;", 958);
		storeEntity("&omicron;", 959);
		storeEntity("&pi;", 960);
		storeEntity("&rho;", 961);
		storeEntity("&sigmaf;", 962);
		storeEntity("&sigma;", 963);
		storeEntity("&tau;", 964);
		storeEntity("&upsilon;", 965);
		storeEntity("&phi;", 966);
		storeEntity("&chi;", 967);
		storeEntity("&psi;", 968);
		storeEntity("&omega;", 969);
		storeEntity("&thetasym;", 952);
		storeEntity("&upsih;", 978);
		storeEntity("&piv;", 960);
		storeEntity("&bull;", 8226);
		// A replacement may be longer than one char; read() hands out "..." over three calls.
		storeEntity("&hellip;", "...");
		storeEntity("&prime;", 180);
		storeEntity("&Prime;", 180);
		storeEntity("&oline;", 175);
		storeEntity("&frasl;", "/");
		// An empty replacement removes the entity; read() moves straight on to the next source
		// char.
		storeEntity("&weierp;", "");
		storeEntity("&image;", "");
		storeEntity("&real;", "");
		storeEntity("&trade;", "");
		storeEntity("&alefsym;", "");
		// The replacement comes out as the four chars "&lt;-", not as "<-".
		storeEntity("&larr;", "&lt;-");
		storeEntity("&uarr;", 8593);
		storeEntity("&rarr;", "-&gt;");
		storeEntity("&darr;", 8595);
		storeEntity("&harr;", "&lt;-&gt;");
		storeEntity("&crarr;", 8629);
		storeEntity("&lArr;", "&lt;=");
		storeEntity("&uArr;", 8657);
		storeEntity("&rArr;", "=&gt;");
		storeEntity("&dArr;", 8659);
		storeEntity("&hArr;", "&lt;=&gt;");
		storeEntity("&forall;", 8704);
		storeEntity("&part;", 8706);
		storeEntity("&exist;", 8707);
		storeEntity("&empty;", 8709);
		storeEntity("&nabla;", 8711);
		storeEntity("&isin;", 8712);
		storeEntity("&notin;", 8713);
		storeEntity("&ni;", 8715);
		storeEntity("&prod;", 8719);
		storeEntity("&sum;", 8721);
		storeEntity("&minus;", 8722);
		storeEntity("&lowast;", 8727);
		storeEntity("&radic;", 8730);
		storeEntity("&prop;", 8733);
		storeEntity("&infin;", 8734);
		storeEntity("&ang;", 8736);
		storeEntity("&and;", 8743);
		storeEntity("&or;", 8744);
		storeEntity("&cap;", 8745);
		storeEntity("&cup;", 8746);
		storeEntity("&int;", 8747);
		storeEntity("&there4;", 8756);
		storeEntity("&sim;", 8764);
		storeEntity("&cong;", 8773);
		storeEntity("&asymp;", 8776);
		storeEntity("&ne;", 8800);
		storeEntity("&equiv;", 8801);
		storeEntity("&le;", 8804);
		storeEntity("&ge;", 8805);
		storeEntity("&sub;", 8834);
		storeEntity("&sup;", 8835);
		storeEntity("&nsub;", 8836);
		storeEntity("&sube;", 8838);
		storeEntity("&supe;", 8839);
		storeEntity("&oplus;", 8853);
		storeEntity("&otimes;", 8855);
		storeEntity("&perp;", 8869);
		storeEntity("&sdot;", 8901);
		storeEntity("&lceil;", 8968);
		storeEntity("&rceil;", 8969);
		storeEntity("&lfloor;", 8970);
		storeEntity("&rfloor;", 8971);
		storeEntity("&lang;", "&lt;");
		storeEntity("&rang;", "&gt;");
		storeEntity("&loz;", 9674);
		storeEntity("&spades;", 9824);
		storeEntity("&clubs;", 9827);
		storeEntity("&hearts;", 9829);
		storeEntity("&diams;", 9830);

		// handle entities for values from 338 to 8364
		//
		storeEntity("&OElig;", 338);
		storeEntity("&oelig;", 339);
		storeEntity("&Scaron;", 352);
		storeEntity("&scaron;", 353);
		storeEntity("&Yuml;", 376);
		storeEntity("&circ;", 710);
		storeEntity("&tilde;", 732);
		storeEntity("&ensp;", " ");
		storeEntity("&emsp;", " ");
		storeEntity("&thinsp;", " ");
		storeEntity("&zwnj;", "|");
		storeEntity("&zwj;", 8205);
		storeEntity("&lrm;", 34);
		storeEntity("&rlm;", 34);
		storeEntity("&ndash;", 150);
		storeEntity("&mdash;", 151);
		storeEntity("&lsquo;", 39);
		storeEntity("&rsquo;", 39);
		storeEntity("&sbquo;", ",");
		storeEntity("&ldquo;", 34);
		storeEntity("&rdquo;", 34);
		storeEntity("&bdquo;", 8222);
		storeEntity("&dagger;", 8224);
		storeEntity("&Dagger;", 8225);
		storeEntity("&permil;", 8240);
		storeEntity("&lsaquo;", "&lt;");
		storeEntity("&rsaquo;", "&gt;");
		storeEntity("&euro;", 8364);
	}
}
