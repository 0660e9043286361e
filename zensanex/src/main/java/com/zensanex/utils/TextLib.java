/*
 * Provides static helpers that rewrite tagged article text and search input. Precompiled patterns,
 * plus one regex string built in a static initializer, drive tag removal, tag unwrapping and
 * content extraction. The query methods strip ligatures, dots, elisions and accents.
 * normalizeTitle turns typographic commands into paired style tags. toUtf8 swaps named entities
 * for text through a table that getEntitiesValues builds on first use, while toEntities encodes a
 * fixed set of accented letters the other way. After class loading, the only state any method
 * changes is that entity table, published in one assignment, and _typoTagList, which stays null
 * until makeTypoTagList fills it.
 */
package com.zensanex.utils;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.Normalizer;
import com.ibm.icu.text.Transliterator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and there is no instance state, so callers use the class name directly
 * and never construct it.
 */
public class TextLib {

	/**
	 * Used by getCorpsFromXml. DOTALL lets the body span several lines, and the lazy group stops
	 * at the first closing corps tag, so only the first body element is captured.
	 */
	static Pattern corpsPattern = Pattern.compile( "<corps>(.*?)</corps>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL );
	static Pattern signePattern = Pattern.compile( "et", Pattern.CASE_INSENSITIVE );
	/**
	 * Each of these single-tag patterns captures the text between one opening and the next closing
	 * tag of the same name, lazily, so two sibling elements on one line give two separate matches.
	 * Without DOTALL, an element whose content crosses a newline is not matched and its tags stay
	 * as they are. tag2spanTitre applies the it, sup, inf, sub, rm, rg and pc patterns.
	 */
	static Pattern itPattern = Pattern.compile( "<it>(.*?)</it>", Pattern.CASE_INSENSITIVE );
	static Pattern igPattern = Pattern.compile( "<ig>(.*?)</ig>", Pattern.CASE_INSENSITIVE );
	static Pattern supPattern = Pattern.compile( "<sup>(.*?)</sup>", Pattern.CASE_INSENSITIVE );
	static Pattern infPattern = Pattern.compile( "<inf>(.*?)</inf>", Pattern.CASE_INSENSITIVE );
	static Pattern subPattern = Pattern.compile( "<sub>(.*?)</sub>", Pattern.CASE_INSENSITIVE );
	static Pattern rmPattern = Pattern.compile( "<rm>(.*?)</rm>", Pattern.CASE_INSENSITIVE );
	static Pattern rgPattern = Pattern.compile( "<rg>(.*?)</rg>", Pattern.CASE_INSENSITIVE );
	static Pattern pcPattern = Pattern.compile( "<pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE );
	/**
	 * Parentheses are not nested: on "(a (b) c)" the lazy group stops at the first ')' and
	 * captures "a (b".
	 */
	static Pattern parenthesesPattern = Pattern.compile( "\\((.*?)\\)", Pattern.CASE_INSENSITIVE );
	/**
	 * Matches an opening square bracket that ends an rm run and is followed by a pc element,
	 * capturing only the pc content; getSpanPCCrochet collects these captures.
	 */
	static Pattern spanPcCrochetPattern = Pattern.compile( "\\[</rm><pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE );
	/**
	 * The span patterns match only the exact form class="xx" in double quotes with no other
	 * attribute. A nested span ends the capture early, because the lazy group stops at the first
	 * closing span tag.
	 */
	static Pattern spanRgPattern = Pattern.compile( "<span class=\"rg\">(.*?)</span>", Pattern.CASE_INSENSITIVE );
	static Pattern spanPcPattern = Pattern.compile( "<span class=\"pc\">(.*?)</span>", Pattern.CASE_INSENSITIVE );
	static Pattern spanRmPattern = Pattern.compile( "<span class=\"rm\">(.*?)</span>", Pattern.CASE_INSENSITIVE );
	static Pattern spanItPattern = Pattern.compile( "<span class=\"it\">(.*?)</span>", Pattern.CASE_INSENSITIVE );
	/**
	 * Group 3 is the first run of two or more letter-plus-dot pairs, because the lazy prefix in
	 * group 2 gives way at the earliest position where such a run starts. On "la S.N.C.F. roule"
	 * group 3 is "S.N.C.F.", which getAcrynyme turns into "SNCF".
	 */
	static Pattern accronymPattern = Pattern.compile( "((.*?)(([a-zA-Z]\\.){2,})(.*))", Pattern.CASE_INSENSITIVE);
	/**
	 * Captures everything after the first comma up to the end of the line, including any leading
	 * space: "Lyon, Rhône" gives " Rhône".
	 */
	static Pattern specificateurPattern = Pattern.compile( ",(.*)", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches one tag as far as the first '>', so a '<' that has no later '>' is not matched;
	 * debaliser puts a space in place of each match.
	 */
	static Pattern balisePattern = Pattern.compile( "<([^>]*?)>");
	static Pattern baliseRgPattern = Pattern.compile( "<\\{0,1}RG>");
	/**
	 * Only the ASCII space counts here; tabs, newlines and the other characters in espaces are not
	 * collapsed by the methods that use this pattern.
	 */
	static Pattern blankPattern = Pattern.compile(" {1,}");
	/**
	 * Kept as a String, not a compiled Pattern, and passed to replaceAll, so it is compiled again
	 * on each call of cleanTags and the two cleanTagsForArticleSie methods.
	 */
	private static String trashPattern;
    /**
     * No character is required after the name in the built pattern, so a listed name also matches
     * as a prefix: "<pc>" is removed through "p" and "<media>" already through "med". Adding a
     * short name here widens what is removed.
     */
    static String[] trashTags = {
            "br", "stit", "p", "niv", "cae", "med", "media", "formule", "cl", "date", "rv"};

    // construit le pattern des balises à supprimer à partir de trashTags
    static {
        // The inline (?i) sits inside the group once the prefix is added, turning case-insensitive
        // matching on for the tag names and the rest of the pattern.
        StringBuffer tags = new StringBuffer("(?i)");
        for ( int i = 0 ; i < trashTags.length ; i++ ) {
            tags.append( trashTags[i].toLowerCase() );
            // The bar is written only between entries, so no trailing empty alternative appears;
            // an empty alternative would let the pattern remove every tag.
            if ( i < trashTags.length - 1 ) {
                tags.append( '|' );
            }
        }
        // With the current list the result is "</?((?i)br|stit|p|...|rv){1}.*?/?>", where {1}
        // changes nothing. It removes opening, closing and self-closing forms of each tag,
        // attributes included, and leaves the content between them in place.
        trashPattern = "</?(" + tags.toString() + "){1}.*?/?>";
    }

	//supprimer les balises <p>
	private static Pattern trash3Pattern = Pattern.compile(
            "<p .*?>|</p>|<p>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);


	//supprimer les tags ouvrants et fermants des éléments à ne pas indexer, sans leur contenu
	private static Pattern trash2Pattern = Pattern.compile(
            "</{0,1}(index|med|niv|cae|formule|authorcontrib|refcor|article|id|correl|author|corps|pdv|"
                    +
                    "stit|rv|rv.{0,1}).*?/{0,1}>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    //supprimer les éléments à ne pas indexer avec leur contenu
    private static Pattern trash1Pattern = Pattern.compile(
            "<(assembly|stit|author|cl|titre|formule|patrimoine|date|rv).*?>.*?</(assembly|stit|author|cl|titre|formule|patrimoine|date|rv)>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);


	/**
	 * Matches runs of two or more newline characters; only '\n' is counted, not '\r'.
	 */
	private static Pattern CRPattern = Pattern.compile(
            "(\n{2,})");

	//pattern representant les espaces français
	public static String espaces="["+
        ( '\u00A0')+
        ( '\u8197')+
        ( '\u2002')+
        ( '\u2003')+
        ( '\u2004')+
        ( '\u2005')+
        ( '\u2006')+
        ( '\u2006')+
        ( '\u2007')+
        ( '\u2008')+
        ( '\u2009')+
        " "+// basic espace
        "]";



	/**
	 * Case-sensitive, so only upper-case tags match. Group 1 holds the opening RG tag and its
	 * content, group 2 the closing RG tag, and group 3 a SUP element that follows it directly.
	 */
	static Pattern supAfterRGPattern = Pattern.compile("(<RG>.*?)(</RG>)(<SUP>.*?</SUP>)");

	/**
	 * Needs a delimiter before the numeral (comma, space, parenthesis or '>') and one after it, so
	 * the matched text includes those two characters. Only runs of two to five of the letters I, V
	 * and X count, so a lone "I" or "X" never matches; CASE_INSENSITIVE also accepts "xiv".
	 */
	static Pattern chiffreRomainPattern = Pattern.compile( "([, (>][IVX]{2,5}[ <$])", Pattern.CASE_INSENSITIVE );

	/**
	 * Group 1 must end with a space and the article must come right after it, so an article placed
	 * directly after the opening PC tag is not found. The alternatives are tried left to right:
	 * with "DE LA" in the text the shorter "DE" is taken and " LA ..." falls into group 3, and
	 * "DE" is likewise tried before "DES".
	 */
	static Pattern determinantPattern = Pattern.compile(
            "<PC>( {0,1}.*? )(DE|LA|DE LA|ET|LES|DU|DES|LE|L'|D'|UN|UNE|TON|TA|TES|ME|MA|MES|SA|SES)( {0,1}.*?)</PC>",
            Pattern.CASE_INSENSITIVE );

    /**
     * Decomposes each character, drops the nonspacing marks and recomposes what is left, so
     * "Émile" becomes "Emile". Letters that have no decomposition, such as the œ ligature, come
     * through unchanged, which is why the query methods replace that ligature themselves.
     */
    static Transliterator accentsconverter = Transliterator.getInstance("NFD; [:Nonspacing Mark:] Remove; NFC;");
    /**
     * Built once when the class loads; Transliterator.getInstance throws for an unknown ID, so a
     * bad ID here would make the class fail to initialize.
     */
    static Transliterator toPublishing = Transliterator.getInstance("Any-Publishing");

    /**
     * The whole method is a single call to the shared accent-stripping transliterator.
     */
    public static String desaccentuer( String s ) {
            s = accentsconverter.transliterate( s );
            return s;
    }

	/**
	 * Returns exactly what normalizeSearchQuery returns for the same input.
	 */
	public static String normalizeIndexQuery( String query) {
		query = normalizeSearchQuery( query);
		return query;
	}

	/**
	 * Builds a prefix query: the typed words stay as exact terms, and the last one is added again
	 * with a trailing '*' unless the user has already ended it with a space.
	 */
	public static String normalizeProgressiveSearchQuery( String query) {
		// Case-sensitive and blind to word boundaries, and it only handles the ASCII apostrophe:
		// "l'arbre" becomes "arbre", while "L'arbre" and the curly-apostrophe form are kept.
		query = query.replaceAll( "l'|m'|t'|qu'|n'|s'|j'|d'", "" );
		query = normalizeSearchQuery( query);
		// Example: "l'arbre vert" becomes "arbre vert", then "arbre vert vert*". An empty query
		// ends up as " *", because getLastWord("") returns "".
		if ( !query.endsWith( " " ) ) {
			query = query.concat( " ").concat( getLastWord( query ) ).concat( "*" );
		}
		return query;
	}


	/**
	 * The ligature is replaced before desaccentuer, because the accent stripper leaves it in
	 * place. Removing the dots joins an acronym: "S.N.C.F." becomes "SNCF".
	 */
	public static String normalizeSearchQuery( String query) {
		// (?i) makes both "&OElig;" and "&oelig;" match, and both become lower-case "oe".
		query = query.replaceAll( "(?i)&OElig;", "oe" );
		// Matches only the lower-case ligature character: without UNICODE_CASE, (?i) folds ASCII
		// letters only.
		query = query.replaceAll("(?i)\u0153", "oe" );
		query = query.replaceAll( "[\\.]", "" );
		query = desaccentuer( query);
		return query;
	}

	/**
	 * toUtf8 runs first, so any markup that the entity table inserts, such as the <it> inside
	 * vector entities, is converted to <em> along with the tags already in the text.
	 */
	public static String normalizeDisplayTitleJunior( String query) {
		query = toUtf8( query);
		query = query.replaceAll("(?i)<(/{0,1})it>", "<$1em>");
		// The '>' right after "i" keeps this from matching "<it>", which the line before has
		// already converted; "<IT>chat</IT>" ends up as "<em>chat</em>".
		query = query.replaceAll("(?i)<(/{0,1})i>", "<$1em>");
		query = query.replaceAll("(?i)<(/{0,1})b>", "<$1strong>");
		return query;
	}

	/**
	 * Also turns hyphens, ASCII apostrophes and curly right apostrophes into spaces and
	 * lower-cases the result: "L'Été-Indien" becomes "L Été Indien", then "L Ete Indien", then "l
	 * ete indien".
	 */
	public static String normalizeTitleJunior( String query) {
		query = query.replaceAll( "(?i)&OElig;", "oe" );
		query = query.replaceAll("(?i)\u0153", "oe" );
		query = query.replaceAll( "[\\.]", "" );
		query = query.replaceAll( "[-'\u2019]", " " );
		query = desaccentuer( query);
		query = query.toLowerCase();
		return query;
	}


	public static String normalizeTitle(String title) {
		//NORMALISATION
		//le texte commence dans une balise <RG>

		final String TYPO_PATTERN = "<(.{1,4})>";
		// Any tag of one to four characters counts as a typographic command, so "</>" and "<IT>"
		// match but longer names such as "<VRT2>" do not. The pattern is compiled again on each
		// call.
		Pattern _typo_pattern = Pattern.compile(TYPO_PATTERN, Pattern.CASE_INSENSITIVE);

		//suppression des caractères spéciaux inutiles
		String name = title;

		//suppression de <&> en début de champ
		name = name.replaceFirst("<&>(.*)", "$1");

		//d'autres commandes typo
		name = name.replaceAll("<VJC>", "~");
		// These commands are replaced before the tag pass, because otherwise the pattern above
		// would treat "<Q>", "<VJC>" and "<VER>" as style changes.
		name = name.replaceAll("<Q>", " ");
		name = name.replaceAll("&OElig;", "OE");
		name = name.replaceAll("&oelig;", "oe");
		// This must run after the OElig and oelig replacements, or those entities would become
		// "&#38;OElig;". The "<&>" command is gone by now, so it is not turned into "<&#38;>". The
		// earlier replaceFirst removes the first "<&>" wherever it appears, together with nothing
		// else on its line.
		name = name.replaceAll("&", "&#38;");
		name = name.replaceAll("<VER>", "'");

		// Removes every one-character command written with '!', such as "<!x>", together with its
		// character.
		name = name.replaceAll("<!(.)>", "");

		// Turns the three exponent closers into the generic closer "</>", so the loop below
		// handles them through its own state and writes the correct closing name back from
		// current.
		name = name.replaceAll("(</SUP>|</SUB>|</INF>)", "</>");

		//réécriture des balises typographiques
		Matcher m = _typo_pattern.matcher(name);
		StringBuffer sb = new StringBuffer();
		// The text is assumed to start in an RG run. current names the open style, and
		// before_current remembers one style that was open before an exponent, so only one level
		// of nesting is restored.
		String current = "RG";
		String before_current = "";
		while(m.find()) {
			// Only the bare closer "</>" counts as closing. Something like "</RG>", whose group is
			// "/RG", goes down the opening-tag branch as a style named "/RG".
			if (m.group(1).equalsIgnoreCase("/")) {
				//if it's a closing tag
				if ((current.equals("SUP")) || (current.equals("INF")) || (current.equals("SUB"))) {
					// before_current is empty only after a nested exponent has already been
					// closed, as in SUP, then INF, then two closers; the second closer then ends
					// the SUP and falls back to RM.
					if (before_current.equals( "")) {
						m.appendReplacement(sb, "</" + current + "><RM>");
						current = "RM";
						before_current = "";
					} else {
						m.appendReplacement(sb, "</" + current + ">");
						current = before_current;
						before_current = "";
					}
				} else {
					// Closing any style other than an exponent always returns to RM, whatever
					// style was open before it.
					m.appendReplacement(sb, "</" + current + "><RM>");
					current = "RM";
				}
			} else {
				//if it's an opening tag
				if (!m.group(1).equalsIgnoreCase(current)) {
					//exposants et indices : on retient la balise courante
					if ((m.group(1).equals("SUP")) || (m.group(1).equals("INF")) || (m.group(1).equals("SUB"))) {
						// No appendReplacement is called here, so the original exponent tag is
						// copied into the output unchanged with the next append. For
						// "<RG>Bob<SUP>2</SUP>" the result is "<RG>Bob<SUP>2</SUP></RG>".
						before_current = current;
						current = m.group(1);
					} else {
						// Styles do not nest: opening a new style first closes the current one.
						// "Essai <IT>simple</> titre" becomes "<RG>Essai </RG><IT>simple</IT><RM>
						// titre</RM>".
						m.appendReplacement(sb, "</" + current + "><" + m.group(1) + ">");
						current = m.group(1);
					}
				} else {
					// An opening tag for the style already open is dropped, which also removes a
					// leading "<RG>" because current starts as RG.
					m.appendReplacement(sb, "");
				}
			}
		}

		// Copies the text after the last command; the wrapper added next closes whatever style is
		// still open at the end.
		m.appendTail(sb);

		//ici, il faudrait fermer toutes les balises ouvertes (puisque le pattern sera ouvert entre chaque balise
		//sinon, on obtient une balise décalée.
		//À tester avec: &lt;RRG&gt;Essai &lt;/RRG&gt; &lt;it&gt;simple&lt;/it&gt; &lt;RRG&gt;d'un&lt;/RRG&gt;
		//&lt;it&gt;titre&lt;/it&gt;
		String balised = "<RG>" + sb.toString() + "</" + current + ">";

		// This pair appears when the title starts with a style tag: "<IT>x</>" yields
		// "<RG></RG><IT>x</IT><RM></RM>", and this line removes only the leading empty RG pair.
		balised = balised.replaceAll("<RG></RG>", "");
		// VRT is renamed only after the pass, so during the pass it counted as its own style and
		// closed the run before it.
		balised = balised.replaceAll("<VRT>", "<RG>");
		balised = balised.replaceAll("</VRT>", "</RG>");

		return balised;
	}


	/**
	 * Keeps only the printable code points, then trims, collapses whitespace runs to one space and
	 * removes the space before a comma: "  Paris  ,  France " becomes "Paris, France".
	 */
	public static String normalize( String s ) {
		// With mode NONE the ICU normalizer changes nothing and serves only to step through the
		// string one code point at a time, so supplementary characters arrive whole.
		Normalizer n = new Normalizer( s, Normalizer.NONE , 0);
		StringBuffer r = new StringBuffer();
		int cp;

		while ( ( cp = n.next() ) != Normalizer.DONE ) {
			// Per ICU's printable test, control characters such as newline are dropped here,
			// before the whitespace collapse, so "a\nb" becomes "ab" rather than "a b".
			if ( UCharacter.isPrintable( cp ) ){
				r.append( UCharacter.toString( cp ) );
			}
		}
		return  r.toString().trim().replaceAll( "\\s+", " " ).replace( " ,", ",");
	}

    /**
     * Delegates to the shared Any-Publishing transliterator built when the class loads.
     */
    public static String publishFormat(String s) {
    	return toPublishing.transliterate(s);
    }


	// conversion des entités nommées en caractères UTF-8

	static Pattern htmlEntityPattern = Pattern.compile("&([^ ^#]*?);", Pattern.DOTALL );
	/**
	 * Null until the first lookup or an explicit loadEntityToUtf8HashTable call. It is volatile so
	 * that the table assigned at the end of a load is seen complete by every thread; keys are
	 * case-sensitive.
	 */
	static volatile Hashtable<String, String> entityToUtf8;

	/**
	 * Replaces named entities using the table. Numeric references such as "&#233;" are left as
	 * they are, because the entity name may not contain '#', '^' or a space. An unknown name
	 * becomes its first letter, for example "&foo;" gives "f".
	 */
	public static String toUtf8( String str ) {
		// Markup held in the table, such as "<inf>3</inf>" or the rond and vect fragments, is
		// inserted into the text as real tags. "&amp;", "&lt;" and "&gt;" map to themselves, so
		// escaped markup stays escaped.
		Matcher matcher = htmlEntityPattern.matcher( str );
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			// on créé une sous entité
			String entity = matcher.group(1);
			String replacement = getEntitiesValues( entity );
			if ( replacement == null ) {
				replacement = matcher.group();
			}
			//Le try catch permet de gérer notamment les caractères $, difficiles à géré
			//car ils sont considérés comme des caractères spéciaux dans les backreferences
			//du pattern matcher.
			try {
				// appendReplacement reads '$' and '\' specially. The table values "$" (dollar) and
				// "\" (bsol) make it throw, and the catch retries them escaped.
				matcher.appendReplacement( sb, replacement );
			} catch ( Exception e ) {
				// One leading backslash escapes only the first character of the value, which is
				// enough for the single-character values "$" and "\".
				matcher.appendReplacement( sb, "\\" + replacement );
			}
		}

		// Adds the text after the last entity; input without entities comes back with the same
		// content.
		matcher.appendTail( sb );
		return sb.toString();
	}



	/**
	 * Public, so it can be called at startup to avoid building the table during the first
	 * conversion. Each call builds a fresh table and replaces the previous one.
	 */
	public static void loadEntityToUtf8HashTable() {
		// Filled under a local name and published whole at the end, so that a thread converting
		// text meanwhile never sees a part-filled table.
		Hashtable<String, String> entityToUtf8 = new Hashtable<String, String>();
		// Several pho entries share the same value, so those different entities become the same
		// text after conversion.
		entityToUtf8.put("pho037","\u03b8");
		entityToUtf8.put("pho038","\u028e");
		entityToUtf8.put("pho049","\u0254");
		entityToUtf8.put("pho050","\u0259");
		entityToUtf8.put("pho059","\u0281");
		entityToUtf8.put("pho061","\u0292");
		entityToUtf8.put("pho063","\u0294");
		entityToUtf8.put("pho066","<inf>3</inf>");
		entityToUtf8.put("pho085","\ufffd");
		entityToUtf8.put("pho069","\u00e3");
		entityToUtf8.put("pho071","\u1ebd");
		entityToUtf8.put("pho082","\u00f5");
		entityToUtf8.put("pho097","a");
		entityToUtf8.put("pho098","\ufffd");
		entityToUtf8.put("pho100","\ufffd");
		entityToUtf8.put("pho101","e");
		entityToUtf8.put("pho102","\ufffd");
		entityToUtf8.put("pho103","\ufffd");
		entityToUtf8.put("pho105","i");
		entityToUtf8.put("pho107","\ufffd");
		entityToUtf8.put("pho108","l");
		entityToUtf8.put("pho109","m");
		entityToUtf8.put("pho110","n");
		entityToUtf8.put("pho112","\ufffd");
		entityToUtf8.put("pho114","\ufffd");
		entityToUtf8.put("pho115","s");
		entityToUtf8.put("pho116","t");
		entityToUtf8.put("pho117","\ufffd");
		entityToUtf8.put("pho118","v");
		entityToUtf8.put("pho121","\ufffd");
		entityToUtf8.put("pho122","\ufffd");
		entityToUtf8.put("pho129","\u0283");
		entityToUtf8.put("pho136","\u014b");
		entityToUtf8.put("pho140","\u1d6d");
		entityToUtf8.put("pho149","\ufffd");
		entityToUtf8.put("pho164","\u0153\u0303");
		entityToUtf8.put("pho169","\u0254\u0303");
		entityToUtf8.put("pho174","\u0289");
		entityToUtf8.put("pho231","\u00f0");
		entityToUtf8.put("pho241","\ufffd");
		entityToUtf8.put("pho246","\u0251");
		entityToUtf8.put("pho250","\u025b");
		entityToUtf8.put("pho252","\u00f0");
		entityToUtf8.put("tesh","\u02a7");
		entityToUtf8.put("lmtilde","\u026b");
		entityToUtf8.put("rhook","\u027e");
		entityToUtf8.put("dodot","\u0323");
		entityToUtf8.put("domacr","\u0331");
		entityToUtf8.put("domado","\u0331\u0323");
		entityToUtf8.put("doring","\u0325");
		entityToUtf8.put("domin","\ufffd");
		entityToUtf8.put("dotild","\u0330");
		entityToUtf8.put("docirc","\u032d");
		entityToUtf8.put("updot","\u02d9");
		entityToUtf8.put("upmacr","\u0304");
		entityToUtf8.put("strok","\ufffd");
		entityToUtf8.put("Updot","\ufffd");
		entityToUtf8.put("Upmacr","\ufffd");
		entityToUtf8.put("Ring","\ufffd");
		entityToUtf8.put("Caron","\ufffd");
		entityToUtf8.put("Acute","\u02ca");
		entityToUtf8.put("Grave","\ufffd");
		entityToUtf8.put("Tilde","\u02dc");
		entityToUtf8.put("Circ","\u0302");
		entityToUtf8.put("Uml","\ufffd");
		entityToUtf8.put("Dblac","\ufffd");
		entityToUtf8.put("Breve","\u02d8");
		entityToUtf8.put("Die","\ufffd");
		entityToUtf8.put("fltild","\ufffd");
		entityToUtf8.put("flgrav","\ufffd");
		entityToUtf8.put("acgr1","\u0313\u0301");
		entityToUtf8.put("acgr2","\u0313");
		entityToUtf8.put("acgr3","\u0314");
		entityToUtf8.put("Acgr3","\ufffd");
		entityToUtf8.put("acgr4","\ufffd");
		entityToUtf8.put("acgr5","\u0313\u0301");
		entityToUtf8.put("acgr6","\u0314\u0301");
		entityToUtf8.put("acgr7","\u0313");
		entityToUtf8.put("acgr8","\u0313\u0342");
		entityToUtf8.put("acgr9","\u0313\u0342");
		entityToUtf8.put("acgr10","\u0314\u0342");
		entityToUtf8.put("acgr11","\u00a8\u0301");
		entityToUtf8.put("acgr12","\ufffd");
		entityToUtf8.put("acgr13","\u0329");
		entityToUtf8.put("acgr14","\u0329");
		entityToUtf8.put("acgr15","\u0314\u0301");
		entityToUtf8.put("carpri","\ufffd");
		entityToUtf8.put("jacute","j\u0301");
		entityToUtf8.put("Sgrave","S\u0300");
		entityToUtf8.put("acaron","\u01ce");
		entityToUtf8.put("Gcaron","\u01e6");
		entityToUtf8.put("gcaron","\u01e7");
		entityToUtf8.put("icaron","\u01d0");
		entityToUtf8.put("ucaron","\u01d4");
		entityToUtf8.put("Hdmacr","H\u0332");
		entityToUtf8.put("hdmacr","\u1e96");
		entityToUtf8.put("Ddodot","\u1e0c");
		entityToUtf8.put("Hdodot","\u1e24");
		entityToUtf8.put("Mdodot","\u1e42");
		entityToUtf8.put("Ldodot","\u1e36");
		entityToUtf8.put("Ndodot","\u1e46");
		entityToUtf8.put("Rdodot","\u1e5a");
		entityToUtf8.put("Sdodot","\u1e62");
		entityToUtf8.put("Tdodot","\u1e6c");
		entityToUtf8.put("Zdodot","\u1e92");
		entityToUtf8.put("ddodot","\u1e0d");
		entityToUtf8.put("hdodot","\u1e25");
		entityToUtf8.put("idodot","\u1ecb");
		entityToUtf8.put("mdodot","\u1e43");
		entityToUtf8.put("ndodot","\u1e47");
		entityToUtf8.put("ododot","\u1ecd");
		entityToUtf8.put("rdodot","\u1e5b");
		entityToUtf8.put("sdodot","\u1e63");
		entityToUtf8.put("tdodot","\u1e6d");
		entityToUtf8.put("zdodot","\u1e93");
		entityToUtf8.put("cmacr","c\u0304");
		entityToUtf8.put("gmacr","\u1e21");
		entityToUtf8.put("mmacr","m\u0304");
		entityToUtf8.put("nmacr","n\u0304");
		entityToUtf8.put("pmacr","p\u0304");
		entityToUtf8.put("smacr","s\u0304");
		entityToUtf8.put("xmacr","x\u0304");
		entityToUtf8.put("ymacr","\u0233");
		entityToUtf8.put("ctilde","c\u0303");
		entityToUtf8.put("vtilde","\u1e7d");
		entityToUtf8.put("ptilde","p\u0303");
		entityToUtf8.put("wtilde","w\u0303");
		entityToUtf8.put("xtilde","x\u0303");
		entityToUtf8.put("ftilde","f\u0303");
		entityToUtf8.put("stilde","s\u0303");
		entityToUtf8.put("Xtilde","X\u0303");
		entityToUtf8.put("ytilde","\u1ef9");
		entityToUtf8.put("rtilde","r\u0303");
		entityToUtf8.put("Ctilde","C\u0303");
		entityToUtf8.put("Rtilde","R\u0303");
		entityToUtf8.put("Qtilde","Q\u0303");
		entityToUtf8.put("Ttilde","T\u0303");
		entityToUtf8.put("Htilde","H\u0303");
		entityToUtf8.put("Ptilde","P\u0303");
		entityToUtf8.put("Gtilde","G\u0303");
		entityToUtf8.put("Ftilde","F\u0303");
		entityToUtf8.put("Ltilde","L\u0303");
		entityToUtf8.put("Mtilde","M\u0303");
		entityToUtf8.put("etilde","\u1ebd");
		entityToUtf8.put("mtilde","m\u0303");
		entityToUtf8.put("htilde","h\u0303");
		entityToUtf8.put("lamtil","\u03bb\u0303");
		entityToUtf8.put("alptil","\u03b1\u0303");
		entityToUtf8.put("alpacu","\u03b1\u0301");
		entityToUtf8.put("macute","m\u0301");
		entityToUtf8.put("vacute","v\u0301");
		entityToUtf8.put("pacute","p\u0301");
		entityToUtf8.put("hacute","h\u0301");
		entityToUtf8.put("Tmacr","T\u0304");
		entityToUtf8.put("tmacr","t\u0304");
		entityToUtf8.put("Mmacr","M\u0304");
		entityToUtf8.put("bmacr","b\u0304");
		entityToUtf8.put("fmacr","f\u0304");
		entityToUtf8.put("Fmacr","F\u0304");
		entityToUtf8.put("Bmacr","B\u0304");
		entityToUtf8.put("Dmacr","D\u0304");
		entityToUtf8.put("dmacr","d\u0304");
		entityToUtf8.put("zmacr","z\u0304");
		entityToUtf8.put("lmacr","l\u0304");
		entityToUtf8.put("vmacr","v\u0304");
		entityToUtf8.put("Vmacr","V\u0304");
		entityToUtf8.put("Xmacr","X\u0304");
		entityToUtf8.put("Gmacr","\u1e20");
		entityToUtf8.put("jmacr","j\u0304");
		entityToUtf8.put("Hmacr","H\u0304");
		entityToUtf8.put("hmacr","h\u0304");
		entityToUtf8.put("rmacr","r\u0304");
		entityToUtf8.put("Rmacr","R\u0304");
		entityToUtf8.put("Pmacr","P\u0304");
		entityToUtf8.put("Cmacr","C\u0304");
		entityToUtf8.put("Smacr","S\u0304");
		entityToUtf8.put("lammac","\u03bb\u0304");
		entityToUtf8.put("phimac","\u03d5\u0304");
		entityToUtf8.put("d0dot","0\u0307");
		entityToUtf8.put("d1dot","1\u0307");
		entityToUtf8.put("adot","\u0227");
		entityToUtf8.put("bdot","\u1e03");
		entityToUtf8.put("hdot","\u1e23");
		entityToUtf8.put("jdot","j");
		entityToUtf8.put("mdot","\u1e41");
		entityToUtf8.put("ndot","\u1e45");
		entityToUtf8.put("pdot","\u1e57");
		entityToUtf8.put("qdot","q\u0307");
		entityToUtf8.put("rdot","\u1e59");
		entityToUtf8.put("udot","u\u0307");
		entityToUtf8.put("vdot","v\u0307");
		entityToUtf8.put("xdot","\u1e8b");
		entityToUtf8.put("ydot","\u1e8f");
		entityToUtf8.put("Adot","\u0226");
		entityToUtf8.put("Bdot","\u1e02");
		entityToUtf8.put("Kdot","K\u0307");
		entityToUtf8.put("Ldot","L\u0307");
		entityToUtf8.put("Mdot","\u1e40");
		entityToUtf8.put("Ndot","\u1e44");
		entityToUtf8.put("Odot","\u022e");
		entityToUtf8.put("Pdot","\u1e56");
		entityToUtf8.put("Qdot","Q");
		entityToUtf8.put("Sdot","\u1e60");
		entityToUtf8.put("Udot","U\u0307");
		entityToUtf8.put("Vdot","V\u0307");
		entityToUtf8.put("iring","i\u030a");
		entityToUtf8.put("rring","r\u030a");
		entityToUtf8.put("mring","m\u030a");
		entityToUtf8.put("nring","n\u030a");
		entityToUtf8.put("lring","l\u030a");
		entityToUtf8.put("ering","e\u030a");
		entityToUtf8.put("Ering","E\u030a");
		entityToUtf8.put("zring","z\u030a");
		entityToUtf8.put("rdring","r\u0325");
		entityToUtf8.put("Rdring","R\u0325");
		entityToUtf8.put("jcaron","\u01f0");
		entityToUtf8.put("kcaron","\u01e9");
		entityToUtf8.put("vcaron","v\u030c");
		entityToUtf8.put("ycaron","y\u030c");
		entityToUtf8.put("Ycaron","Y\u030c");
		entityToUtf8.put("Jcaron","J\u030c");
		entityToUtf8.put("Acaron","\u01cd");
		entityToUtf8.put("Ucaron","\u01d3");
		entityToUtf8.put("ocaron","\u01d2");
		entityToUtf8.put("Ocaron","\u01d1");
		entityToUtf8.put("ebreve","e\u0306");
		entityToUtf8.put("ibreve","i\u0306");
		entityToUtf8.put("obreve","o\u0306");
		entityToUtf8.put("Obreve","O\u0306");
		entityToUtf8.put("numl","n\u0308");
		entityToUtf8.put("suml","s\u0308");
		entityToUtf8.put("xuml","x\u0308");
		entityToUtf8.put("zuml","z\u0308");
		entityToUtf8.put("macr0","0\u0304");
		entityToUtf8.put("macr1","1\u0304");
		entityToUtf8.put("macr2","2\u0304");
		entityToUtf8.put("macr3","3\u0304");
		entityToUtf8.put("macr4","4\u0304");
		entityToUtf8.put("macr5","5\u0304");
		entityToUtf8.put("macr6","6\u0304");
		entityToUtf8.put("macr7","7\u0304");
		entityToUtf8.put("macr8","8\u0304");
		entityToUtf8.put("macr9","9\u0304");
		// The Rond, Angl, goth and vect families map to markup fragments rather than to
		// characters, and toUtf8 inserts them into the text as tags.
		entityToUtf8.put("RondA","<rond>A</rond>");
		entityToUtf8.put("RondB","<rond>B</rond>");
		entityToUtf8.put("RondC","<rond>C</rond>");
		entityToUtf8.put("RondD","<rond>D</rond>");
		entityToUtf8.put("RondE","<rond>E</rond>");
		entityToUtf8.put("RondF","<rond>F</rond>");
		entityToUtf8.put("RondG","<rond>G</rond>");
		entityToUtf8.put("RondH","<rond>H</rond>");
		entityToUtf8.put("RondI","<rond>I</rond>");
		entityToUtf8.put("RondJ","<rond>J</rond>");
		entityToUtf8.put("RondK","<rond>K</rond>");
		entityToUtf8.put("RondL","<rond>L</rond>");
		entityToUtf8.put("RondM","<rond>M</rond>");
		entityToUtf8.put("RondN","<rond>N</rond>");
		entityToUtf8.put("RondO","<rond>O</rond>");
		entityToUtf8.put("RondP","<rond>P</rond>");
		entityToUtf8.put("RondQ","<rond>Q</rond>");
		entityToUtf8.put("RondR","<rond>R</rond>");
		entityToUtf8.put("RondS","<rond>S</rond>");
		entityToUtf8.put("RondT","<rond>T</rond>");
		entityToUtf8.put("RondU","<rond>U</rond>");
		entityToUtf8.put("RondV","<rond>V</rond>");
		entityToUtf8.put("RondW","<rond>W</rond>");
		entityToUtf8.put("RondX","<rond>X</rond>");
		entityToUtf8.put("RondY","<rond>Y</rond>");
		entityToUtf8.put("RondZ","<rond>Z</rond>");
		// The uppercase letter is taken from the value, not from the key: "rondg" yields the
		// fragment with E, alongside RondAg to RondZg.
		entityToUtf8.put("RondAg","<rond><rg>A</rg></rond>");
		entityToUtf8.put("RondBg","<rond><rg>B</rg></rond>");
		entityToUtf8.put("RondCg","<rond><rg>C</rg></rond>");
		entityToUtf8.put("RondDg","<rond><rg>D</rg></rond>");
		entityToUtf8.put("rondg","<rond><rg>E</rg></rond>");
		entityToUtf8.put("RondFg","<rond><rg>F</rg></rond>");
		entityToUtf8.put("RondGg","<rond><rg>G</rg></rond>");
		entityToUtf8.put("RondHg","<rond><rg>H</rg></rond>");
		entityToUtf8.put("RondIg","<rond><rg>I</rg></rond>");
		entityToUtf8.put("RondJg","<rond><rg>J</rg></rond>");
		entityToUtf8.put("RondKg","<rond><rg>K</rg></rond>");
		entityToUtf8.put("RondLg","<rond><rg>L</rg></rond>");
		entityToUtf8.put("RondMg","<rond><rg>M</rg></rond>");
		entityToUtf8.put("RondNg","<rond><rg>N</rg></rond>");
		entityToUtf8.put("RondOg","<rond><rg>O</rg></rond>");
		entityToUtf8.put("RondPg","<rond><rg>P</rg></rond>");
		entityToUtf8.put("RondQg","<rond><rg>Q</rg></rond>");
		entityToUtf8.put("RondRg","<rond><rg>R</rg></rond>");
		entityToUtf8.put("RondSg","<rond><rg>S</rg></rond>");
		entityToUtf8.put("RondTg","<rond><rg>T</rg></rond>");
		entityToUtf8.put("RondUg","<rond><rg>U</rg></rond>");
		entityToUtf8.put("RondVg","<rond><rg>V</rg></rond>");
		entityToUtf8.put("RondWg","<rond><rg>W</rg></rond>");
		entityToUtf8.put("RondXg","<rond><rg>X</rg></rond>");
		entityToUtf8.put("RondYg","<rond><rg>Y</rg></rond>");
		entityToUtf8.put("RondZg","<rond><rg>Z</rg></rond>");
		entityToUtf8.put("AnglA","<angl>A</angl>");
		entityToUtf8.put("AnglB","<angl>B</angl>");
		entityToUtf8.put("AnglC","<angl>C</angl>");
		entityToUtf8.put("AnglD","<angl>D</angl>");
		entityToUtf8.put("AnglE","<angl>E</angl>");
		entityToUtf8.put("AnglF","<angl>F</angl>");
		entityToUtf8.put("AnglG","<angl>G</angl>");
		entityToUtf8.put("AnglH","<angl>H</angl>");
		entityToUtf8.put("AnglI","<angl>I</angl>");
		entityToUtf8.put("AnglJ","<angl>J</angl>");
		entityToUtf8.put("AnglK","<angl>K</angl>");
		entityToUtf8.put("AnglL","<angl>L</angl>");
		entityToUtf8.put("AnglM","<angl>M</angl>");
		entityToUtf8.put("AnglN","<angl>N</angl>");
		entityToUtf8.put("AnglO","<angl>O</angl>");
		entityToUtf8.put("AnglP","<angl>P</angl>");
		entityToUtf8.put("AnglQ","<angl>Q</angl>");
		entityToUtf8.put("AnglR","<angl>R</angl>");
		entityToUtf8.put("AnglS","<angl>S</angl>");
		entityToUtf8.put("AnglT","<angl>T</angl>");
		entityToUtf8.put("AnglU","<angl>U</angl>");
		entityToUtf8.put("AnglV","<angl>V</angl>");
		entityToUtf8.put("AnglW","<angl>W</angl>");
		entityToUtf8.put("AnglX","<angl>X</angl>");
		entityToUtf8.put("AnglY","<angl>Y</angl>");
		entityToUtf8.put("AnglZ","<angl>Z</angl>");
		entityToUtf8.put("Angll","<angl>l</angl>");
		entityToUtf8.put("Anglz","<angl>z</angl>");
		entityToUtf8.put("gotha","<goth>a</goth>");
		entityToUtf8.put("gothA","<goth>A</goth>");
		entityToUtf8.put("gothb","<goth>b</goth>");
		entityToUtf8.put("gothB","<goth>B</goth>");
		entityToUtf8.put("gothc","<goth>c</goth>");
		entityToUtf8.put("gothC","<goth>C</goth>");
		entityToUtf8.put("gothd","<goth>d</goth>");
		entityToUtf8.put("gothe","<goth>e</goth>");
		entityToUtf8.put("gothf","<goth>f</goth>");
		entityToUtf8.put("gothg","<goth>g</goth>");
		entityToUtf8.put("gothG","<goth>G</goth>");
		entityToUtf8.put("gothh","<goth>h</goth>");
		entityToUtf8.put("gothi","<goth>i</goth>");
		entityToUtf8.put("gothj","<goth>j</goth>");
		entityToUtf8.put("gothk","<goth>k</goth>");
		entityToUtf8.put("gothl","<goth>l</goth>");
		entityToUtf8.put("gothM","<goth>M</goth>");
		entityToUtf8.put("gothm","<goth>m</goth>");
		entityToUtf8.put("gothN","<goth>N</goth>");
		entityToUtf8.put("gothn","<goth>n</goth>");
		entityToUtf8.put("gotho","<goth>o</goth>");
		entityToUtf8.put("gothp","<goth>p</goth>");
		entityToUtf8.put("gothP","<goth>P</goth>");
		entityToUtf8.put("gothq","<goth>q</goth>");
		entityToUtf8.put("gothr","<goth>r</goth>");
		entityToUtf8.put("goths","<goth>s</goth>");
		entityToUtf8.put("gotht","<goth>t</goth>");
		entityToUtf8.put("gothu","<goth>u</goth>");
		entityToUtf8.put("gothv","<goth>v</goth>");
		entityToUtf8.put("gothw","<goth>w</goth>");
		entityToUtf8.put("gothz","<goth>z</goth>");
		// The soul family maps each uppercase letter to a two-character value, the letter followed
		// by the same second character each time.
		entityToUtf8.put("soulA","A\u0332");
		entityToUtf8.put("soulB","B\u0332");
		entityToUtf8.put("soulC","C\u0332");
		entityToUtf8.put("soulD","D\u0332");
		entityToUtf8.put("soulE","E\u0332");
		entityToUtf8.put("soulF","F\u0332");
		entityToUtf8.put("soulG","G\u0332");
		entityToUtf8.put("soulH","H\u0332");
		entityToUtf8.put("soulI","I\u0332");
		entityToUtf8.put("soulJ","J\u0332");
		entityToUtf8.put("soulK","K\u0332");
		entityToUtf8.put("soulL","L\u0332");
		entityToUtf8.put("soulM","M\u0332");
		entityToUtf8.put("soulN","N\u0332");
		entityToUtf8.put("soulO","O\u0332");
		entityToUtf8.put("soulP","P\u0332");
		entityToUtf8.put("soulQ","Q\u0332");
		entityToUtf8.put("soulR","R\u0332");
		entityToUtf8.put("soulS","S\u0332");
		entityToUtf8.put("soulT","T\u0332");
		entityToUtf8.put("soulU","U\u0332");
		entityToUtf8.put("soulV","V\u0332");
		entityToUtf8.put("soulW","W\u0332");
		entityToUtf8.put("soulX","X\u0332");
		entityToUtf8.put("soulY","Y\u0332");
		entityToUtf8.put("soulZ","Z\u0332");
		// These two values are empty self-closing elements, so the entity turns into a tag with no
		// text.
		entityToUtf8.put("ddebo","<ddebo/>");
		entityToUtf8.put("fdebo","<fdebo/>");
		entityToUtf8.put("avjc","~");
		entityToUtf8.put("envir","~");
		entityToUtf8.put("eusp2","\u232a");
		entityToUtf8.put("eusp3","\u2329");
		entityToUtf8.put("radic1","\u221a");
		entityToUtf8.put("radic2","\u221a");
		entityToUtf8.put("int2","\u222b");
		entityToUtf8.put("o1","\u2460");
		entityToUtf8.put("o2","\u2461");
		entityToUtf8.put("oP","\u24c5");
		entityToUtf8.put("ovbar","\u009bD");
		entityToUtf8.put("Cvbar","C\u20d2");
		entityToUtf8.put("omid","\u29b6");
		entityToUtf8.put("bsolb","\u29c5");
		entityToUtf8.put("tbrk","\u9140");
		entityToUtf8.put("thdash","\u2582");
		entityToUtf8.put("wgrec","\u03d0");
		entityToUtf8.put("Hgr","H");
		entityToUtf8.put("upbull","\u2981");
		entityToUtf8.put("rlarr","\u21c6");
		entityToUtf8.put("timdot","(");
		entityToUtf8.put("bardmi","d\u0303");
		entityToUtf8.put("emptyv","\u2205");
		entityToUtf8.put("plankv","\u210f");
		entityToUtf8.put("Accolb","(");
		entityToUtf8.put("Accolc",")");
		entityToUtf8.put("Accolf","{");
		entityToUtf8.put("Astrok","A\u0338");
		entityToUtf8.put("Sstrok","S\u0338");
		entityToUtf8.put("bemol1","\u266d");
		entityToUtf8.put("diese1","\u266f");
		entityToUtf8.put("becar1","\u266e");
		entityToUtf8.put("bemol2","\u266d");
		entityToUtf8.put("diese2","\u266f");
		entityToUtf8.put("becar2","\u266e");
		entityToUtf8.put("noire","\u2669");
		entityToUtf8.put("soupir","\u1d13E");
		entityToUtf8.put("croche","\u266a");
		entityToUtf8.put("vbodo","v");
		entityToUtf8.put("ybodo","y");
		entityToUtf8.put("wbodo","w");
		entityToUtf8.put("xuniv","x");
		entityToUtf8.put("daguni","\u2020");
		entityToUtf8.put("rfisht","\u297d");
		entityToUtf8.put("squarf","\u25a0");
		entityToUtf8.put("BFbar","B\u0338F\u0338");
		entityToUtf8.put("bareq","\u22a8");
		entityToUtf8.put("Rbarre","R\u0337");
		entityToUtf8.put("flppfl","\u291d\u291e");
		entityToUtf8.put("simE","\u2245");
		entityToUtf8.put("uang","u\u0302");
		entityToUtf8.put("ufil","\u0305");
		entityToUtf8.put("esprud","\u2018");
		entityToUtf8.put("espdou","\u2019");
		entityToUtf8.put("dzcy","\u045f");
		entityToUtf8.put("resh","\u05e8");
		entityToUtf8.put("numacr","\u03bd\u0304");
		entityToUtf8.put("Kmacr","K\u0304");
		entityToUtf8.put("rhomacr","\u03c1\u0304");
		entityToUtf8.put("cdcirc","\u0109\u0302");
		entityToUtf8.put("Kcirc","K\u0302");
		entityToUtf8.put("Tcirc","T\u0302");
		entityToUtf8.put("tacute","t\u0301");
		entityToUtf8.put("Acedil","A\u0327");
		entityToUtf8.put("acedil","a\u0327");
		entityToUtf8.put("ecedil","e\u0327");
		entityToUtf8.put("icedil","i\u0327");
		entityToUtf8.put("fcirc","f\u0302");
		entityToUtf8.put("kcirc","k\u0302");
		entityToUtf8.put("ncirc","n\u0302");
		entityToUtf8.put("pcirc","p\u0302");
		entityToUtf8.put("qcirc","q\u0302");
		entityToUtf8.put("rcirc","r\u0302");
		entityToUtf8.put("tcirc","t\u0302");
		entityToUtf8.put("zcirc","z\u0302");
		entityToUtf8.put("Adodot","\u1ea0");
		entityToUtf8.put("Bdodot","\u1e04");
		entityToUtf8.put("Gdodot","G\u0323");
		entityToUtf8.put("Idodot","\u1eca");
		entityToUtf8.put("Kdodot","\u1e32");
		entityToUtf8.put("Pdodot","P\u0323");
		entityToUtf8.put("adodot","\u1ea1");
		entityToUtf8.put("bdodot","\u1e05");
		entityToUtf8.put("cdodot","c\u0323");
		entityToUtf8.put("edodot","\u1eb9");
		entityToUtf8.put("fdodot","f\u0323");
		entityToUtf8.put("gdodot","g\u0323");
		entityToUtf8.put("jdodot","j\u0323");
		entityToUtf8.put("kdodot","\u1e33");
		entityToUtf8.put("ldodot","\u1e37");
		entityToUtf8.put("pdodot","p\u0323");
		entityToUtf8.put("qdodot","q\u0323");
		entityToUtf8.put("udodot","\u1ee5");
		entityToUtf8.put("wdodot","\u1e89");
		entityToUtf8.put("ydodot","\u1ef5");
		entityToUtf8.put("Bdmacr","\u1e06");
		entityToUtf8.put("Cdmacr","C\u0331");
		entityToUtf8.put("Ddmacr","\u1e0e");
		entityToUtf8.put("Gdmacr","G\u0331");
		entityToUtf8.put("Kdmacr","\u1e34");
		entityToUtf8.put("Ldmacr","\u1e3a");
		entityToUtf8.put("Rdmacr","\u1e5e");
		entityToUtf8.put("Sdmacr","S\u0331");
		entityToUtf8.put("Tdmacr","\u1e6e");
		entityToUtf8.put("admacr","a\u0331");
		entityToUtf8.put("bdmacr","\u1e07");
		entityToUtf8.put("cdmacr","c\u0331");
		entityToUtf8.put("ddmacr","\u1e0f");
		entityToUtf8.put("fdmacr","e\u0331");
		entityToUtf8.put("gdmacr","g\u0331");
		entityToUtf8.put("idmacr","i\u0331");
		entityToUtf8.put("jdmacr","j\u0331");
		entityToUtf8.put("kdmacr","\u1e35");
		entityToUtf8.put("ldmacr","\u1e3b");
		entityToUtf8.put("ndmacr","\u1e49");
		entityToUtf8.put("rdmacr","\u1e5f");
		entityToUtf8.put("sdmacr","s\u0331");
		entityToUtf8.put("tdmacr","\u1e6f");
		entityToUtf8.put("udmacr","u\u0331");
		entityToUtf8.put("xdmacr","x\u0331");
		entityToUtf8.put("ydmacr","y\u0331");
		entityToUtf8.put("zdmacr","\u1e95");
		entityToUtf8.put("cgrave","c\u0300");
		entityToUtf8.put("ngrave","n\u0300");
		entityToUtf8.put("sgrave","s\u0300");
		entityToUtf8.put("ygrave","y\u0300");
		entityToUtf8.put("zgrave","z\u0300");
		entityToUtf8.put("Nnatur","\u2115");
		entityToUtf8.put("Rreels","\u211d");
		entityToUtf8.put("Zrelat","\u2124");
		entityToUtf8.put("Qratio","\u211a");
		entityToUtf8.put("Ccompl","\u2102");
		// The value can be a short phrase rather than one character; these three produce text with
		// a space between "p." and the number.
		entityToUtf8.put("EUpercent","p.\u00a0100");
		entityToUtf8.put("EUpermil","p. 1000");
		entityToUtf8.put("EUperdixmil","p. 10000");
		entityToUtf8.put("bomb1","1\u032e");
		entityToUtf8.put("bomb2","2\u032e");
		entityToUtf8.put("arfg","<vect>\u03d5</vect>");
		entityToUtf8.put("argg","<vect>\u03b3</vect>");
		entityToUtf8.put("armg","<vect>\u03bc</vect>");
		entityToUtf8.put("arng","<vect>\u03bd</vect>");
		entityToUtf8.put("arsg","<vect>\u03c3</vect>");
		entityToUtf8.put("artg","<vect>\u03c4</vect>");
		entityToUtf8.put("arog","<vect>\u03c9</vect>");
		entityToUtf8.put("arOg","<vect>\u03a9</vect>");
		entityToUtf8.put("arWg","<vect>\u2207</vect>");
		entityToUtf8.put("arai","<vect><it>a</it></vect>");
		entityToUtf8.put("arbi","<vect><it>b</it></vect>");
		entityToUtf8.put("arc","<vect>c</vect>");
		entityToUtf8.put("arci","<vect><it>c</it></vect>");
		entityToUtf8.put("ardi","<vect><it>d</it></vect>");
		entityToUtf8.put("are","vect>e</vect>");
		entityToUtf8.put("arei","<vect><it>e</it></vect>");
		entityToUtf8.put("arfi","<vect><it>f</it></vect>");
		entityToUtf8.put("argi","<vect><it>g</it></vect>");
		entityToUtf8.put("arhi","<vect><it>h</it></vect>");
		entityToUtf8.put("arii","<vect><it>i</it></vect>");
		entityToUtf8.put("arji","<vect><it>j</it></vect>");
		entityToUtf8.put("arki","<vect><it>k</it></vect>");
		entityToUtf8.put("arli","<vect><it>l</it></vect>");
		entityToUtf8.put("armi","<vect><it>m</it></vect>");
		entityToUtf8.put("arni","<vect><it>n</it></vect>");
		entityToUtf8.put("arpi","<vect><it>p</it></vect>");
		entityToUtf8.put("arq","vect>q</vect>");
		entityToUtf8.put("arqi","<vect><it>q</it></vect>");
		entityToUtf8.put("arri","<vect><it>r</it></vect>");
		entityToUtf8.put("arsi","<vect><it>s</it></vect>");
		entityToUtf8.put("arui","<vect><it>u</it></vect>");
		entityToUtf8.put("arvi","<vect><it>v</it></vect>");
		entityToUtf8.put("arwi","<vect><it>w</it></vect>");
		entityToUtf8.put("arxi","<vect><it>x</it></vect>");
		entityToUtf8.put("arxsi","<vect><it><inf>s</inf></it></vect>");
		entityToUtf8.put("aryi","<vect><it>y</it></vect>");
		entityToUtf8.put("arysi","<vect><it>y<inf>s</inf></it></vect>");
		entityToUtf8.put("arzi","<vect><it>z</it></vect>");
		entityToUtf8.put("arzsi","<vect><it>z<inf>s</inf></it></vect>");
		entityToUtf8.put("mnxii","<vect><it>x<inf>i</inf></it></vect>");
		entityToUtf8.put("ar0","<vect>0</vect>");
		entityToUtf8.put("arA","<vect>A</vect>");
		entityToUtf8.put("arAi","<vect><it>A</it></vect>");
		entityToUtf8.put("arB","<vect>B</vect>");
		entityToUtf8.put("arBi","<vect><it>B</it></vect>");
		entityToUtf8.put("arC","<vect>C</vect>");
		entityToUtf8.put("arCi","<vect><it>C</it></vect>");
		entityToUtf8.put("arD","<vect>D</vect>");
		entityToUtf8.put("arDi","<vect><it>D</it></vect>");
		entityToUtf8.put("arE","<vect>E</vect>");
		entityToUtf8.put("arEi","<vect><it>E</it></vect>");
		entityToUtf8.put("arF","<vect>F</vect>");
		entityToUtf8.put("arFi","<vect><it>F</it></vect>");
		entityToUtf8.put("arG","<vect>G</vect>");
		entityToUtf8.put("arH","<vect>H</vect>");
		entityToUtf8.put("arHi","<vect><it>H</it></vect>");
		entityToUtf8.put("arI","<vect>I</vect>");
		entityToUtf8.put("arJ","<vect>J</vect>");
		entityToUtf8.put("arJi","<vect><it>J</it></vect>");
		entityToUtf8.put("arK","<vect>K</vect>");
		entityToUtf8.put("arL","<vect>L</vect>");
		entityToUtf8.put("arM","<vect>M</vect>");
		entityToUtf8.put("arN","<vect>N</vect>");
		entityToUtf8.put("arNi","<vect><it>N</it></vect>");
		entityToUtf8.put("arO","<vect>O</vect>");
		entityToUtf8.put("arP","<vect>P</vect>");
		entityToUtf8.put("arPi","<vect><it>P</it></vect>");
		entityToUtf8.put("arQ","<vect>Q</vect>");
		entityToUtf8.put("arR","<vect>R</vect>");
		entityToUtf8.put("arRi","<vect><it>R</it></vect>");
		entityToUtf8.put("arS","<vect>S</vect>");
		entityToUtf8.put("arSi","<vect><it>S</it></vect>");
		entityToUtf8.put("arT","<vect>T</vect>");
		entityToUtf8.put("arTi","<vect><it>T</it></vect>");
		entityToUtf8.put("arU","<vect>U</vect>");
		entityToUtf8.put("arUi","<vect><it>U</it></vect>");
		entityToUtf8.put("arV","<vect>V</vect>");
		entityToUtf8.put("arVi","<vect><it>V</it></vect>");
		entityToUtf8.put("arW","<vect>W</vect>");
		entityToUtf8.put("arWi","<vect><it>W</it></vect>");
		entityToUtf8.put("arX","<vect>X</vect>");
		entityToUtf8.put("arY","<vect>Y</vect>");
		entityToUtf8.put("arZ","<vect>Z</vect>");
		entityToUtf8.put("dbrJ","J\u033f");
		entityToUtf8.put("brA","A\u0304");
		entityToUtf8.put("brB","B\u0304");
		entityToUtf8.put("brE","E\u0304");
		entityToUtf8.put("brH","H\u0304");
		entityToUtf8.put("brS","S\u0304");
		entityToUtf8.put("brV","V\u0304");
		entityToUtf8.put("brX","X\u0304");
		entityToUtf8.put("brY","Y\u0304");
		entityToUtf8.put("brZ","Z\u0304");
		entityToUtf8.put("brSg","\u03c3\u0304");
		entityToUtf8.put("rrarr","\u21c9");
		entityToUtf8.put("arvib","<vect><it>V</it></vect>");
		entityToUtf8.put("arMr","<vect>M</vect>");
		entityToUtf8.put("cularr","\u21b6");
		entityToUtf8.put("curarr","\u21b7");
		entityToUtf8.put("dArr","\u21d3");
		entityToUtf8.put("darr2","\u21ca");
		entityToUtf8.put("dharl","\u21c3");
		entityToUtf8.put("dharr","\u21c2");
		entityToUtf8.put("lAarr","\u21da");
		entityToUtf8.put("Larr","\u219e");
		entityToUtf8.put("larr2","\u21c7");
		entityToUtf8.put("larrhk","\u21a9");
		entityToUtf8.put("larrlp","\u21ab");
		entityToUtf8.put("larrtl","\u21a2");
		entityToUtf8.put("lhard","\u21bd");
		entityToUtf8.put("lharu","\u21bc");
		entityToUtf8.put("hArr","\u21d4");
		entityToUtf8.put("harr","\u2194");
		entityToUtf8.put("lrarr2","\u21c6");
		entityToUtf8.put("rlarr2","\u21c4");
		entityToUtf8.put("harrw","\u21ad");
		entityToUtf8.put("rlhar2","\u21cc");
		entityToUtf8.put("lrhar2","\u21cb");
		entityToUtf8.put("lsh","\u21b0");
		entityToUtf8.put("map","\u21a6");
		entityToUtf8.put("mumap","\u22b8");
		entityToUtf8.put("nearr","\u2197");
		entityToUtf8.put("nlArr","\u21cd");
		entityToUtf8.put("nlarr","\u219a");
		entityToUtf8.put("nhArr","\u21ce");
		entityToUtf8.put("nharr","\u21f9");
		entityToUtf8.put("nrarr","\u219b");
		entityToUtf8.put("nrArr","\u21cf");
		entityToUtf8.put("nwarr","\u2196");
		entityToUtf8.put("olarr","\u2940");
		entityToUtf8.put("orarr","\u2941");
		entityToUtf8.put("rAarr","\u21db");
		entityToUtf8.put("Rarr","\u21a0");
		entityToUtf8.put("rarr2","\u21c9");
		entityToUtf8.put("rarrhk","\u21aa");
		entityToUtf8.put("rarrlp","\u21ac");
		entityToUtf8.put("rarrtl","\u21a3");
		entityToUtf8.put("rarrw","\u21dd");
		entityToUtf8.put("rhard","\u21c1");
		entityToUtf8.put("rharu","\u21c0");
		entityToUtf8.put("rsh","\u21b1");
		entityToUtf8.put("drarr","\u2198");
		entityToUtf8.put("dlarr","\u2199");
		entityToUtf8.put("uArr","\u21d1");
		entityToUtf8.put("uarr2","\u21c8");
		entityToUtf8.put("vArr","\u21d5");
		entityToUtf8.put("varr","\u2195");
		entityToUtf8.put("uharl","\u21bf");
		entityToUtf8.put("uharr","\u21be");
		entityToUtf8.put("xlArr","\u21d0");
		entityToUtf8.put("xhArr","\u2194");
		entityToUtf8.put("xharr","\u2194");
		entityToUtf8.put("xrArr","\u21d2");
		entityToUtf8.put("amalg","\u2a3f");
		entityToUtf8.put("Barwed","\u2a5e");
		entityToUtf8.put("barwed","\u22bc");
		entityToUtf8.put("Cap","\u22d2");
		entityToUtf8.put("Cup","\u22d3");
		entityToUtf8.put("cuvee","\u22ce");
		entityToUtf8.put("cuwed","\u22cf");
		entityToUtf8.put("diam","\u2662");
		entityToUtf8.put("divonx","\u22c7");
		entityToUtf8.put("intcal","\u22a4");
		entityToUtf8.put("lthree","\u22cb");
		entityToUtf8.put("ltimes","\u22c9");
		entityToUtf8.put("minusb","\u229f");
		entityToUtf8.put("oast","\u229b");
		entityToUtf8.put("ocir","\u229a");
		entityToUtf8.put("odash","\u229d");
		entityToUtf8.put("odot","\u2299");
		entityToUtf8.put("ominus","\u2296");
		entityToUtf8.put("oplus","\u2295");
		entityToUtf8.put("osol","\u2298");
		entityToUtf8.put("otimes","\u2297");
		entityToUtf8.put("plusb","\u229e");
		entityToUtf8.put("plusdo","\u2214");
		entityToUtf8.put("rthree","\u22cc");
		entityToUtf8.put("rtimes","\u22ca");
		entityToUtf8.put("sdot","\u22c5");
		entityToUtf8.put("sdotb","\u22a1");
		entityToUtf8.put("setmn","\u2216");
		entityToUtf8.put("sqcap","\u2293");
		entityToUtf8.put("sqcup","\u2294");
		entityToUtf8.put("ssetmn","\u2216");
		entityToUtf8.put("sstarf","\u22c6");
		entityToUtf8.put("timesb","\u22a0");
		entityToUtf8.put("top","\u22a4");
		entityToUtf8.put("uplus","\u228e");
		entityToUtf8.put("wreath","\u2240");
		entityToUtf8.put("xcirc","\u25cb");
		entityToUtf8.put("xdtri","\u25bd");
		entityToUtf8.put("xutri","\u25b3");
		entityToUtf8.put("coprod","\u2210");
		entityToUtf8.put("prod","\u220f");
		entityToUtf8.put("sum","\u2211");
		entityToUtf8.put("rceil","\u2309");
		entityToUtf8.put("rfloor","\u230b");
		entityToUtf8.put("rpargt","\u2994");
		entityToUtf8.put("urcorn","\u231d");
		entityToUtf8.put("drcorn","\u231f");
		entityToUtf8.put("lceil","\u2308");
		entityToUtf8.put("lfloor","\u230a");
		entityToUtf8.put("lpargt","\ufffd");
		entityToUtf8.put("ulcorn","\u231c");
		entityToUtf8.put("dlcorn","\u231e");
		entityToUtf8.put("gnap","\u2a8a");
		entityToUtf8.put("gne","\u2a88");
		entityToUtf8.put("gnE","\u2269");
		entityToUtf8.put("gnsim","\u22e7");
		entityToUtf8.put("gvnE","\u2269");
		entityToUtf8.put("lnap","\u2a89");
		entityToUtf8.put("lnE","\u2268");
		entityToUtf8.put("lne","\u2a87");
		entityToUtf8.put("lnsim","\u22e6");
		entityToUtf8.put("lvnE","\u2268");
		entityToUtf8.put("nap","\u2249");
		entityToUtf8.put("ncong","\u2247");
		entityToUtf8.put("nequiv","\u2262");
		entityToUtf8.put("ngE","\u2267\u0338");
		entityToUtf8.put("nge","\u2271");
		entityToUtf8.put("nges","\u2271");
		entityToUtf8.put("ngt","\u226f");
		entityToUtf8.put("nle","\u2270");
		entityToUtf8.put("nlE","\u2266\u0338");
		entityToUtf8.put("nles","\u2270");
		entityToUtf8.put("nlt","\u226e");
		entityToUtf8.put("nltri","\u22ea");
		entityToUtf8.put("nltrie","\u22ec");
		entityToUtf8.put("nmid","\u2224");
		entityToUtf8.put("npar","\u2226");
		entityToUtf8.put("npr","\u2280");
		entityToUtf8.put("npre","\u2aaf\u0338");
		entityToUtf8.put("nrtri","\u22eb");
		entityToUtf8.put("nrtrie","\u22ed");
		entityToUtf8.put("nsc","\u2281");
		entityToUtf8.put("nsce","\u2ab0\u0338");
		entityToUtf8.put("nsim","\u2241");
		entityToUtf8.put("nsime","\u2244");
		entityToUtf8.put("nsmid","\u2224");
		entityToUtf8.put("nspar","\u2226");
		entityToUtf8.put("nsub","\u2284");
		entityToUtf8.put("nsube","\u2288");
		entityToUtf8.put("nsubE","\u2ac5\u0338");
		entityToUtf8.put("nsup","\u2285");
		entityToUtf8.put("nsupE","\u2ac6\u0338");
		entityToUtf8.put("nsupe","\u2289");
		entityToUtf8.put("nvdash","\u22ac");
		entityToUtf8.put("nvDash","\u22ad");
		entityToUtf8.put("nVDash","\u22af");
		entityToUtf8.put("nVdash","\u22ae");
		entityToUtf8.put("prnap","\u2ab9");
		entityToUtf8.put("prnE","\u2ab5");
		entityToUtf8.put("prnsim","\u22e8");
		entityToUtf8.put("scnap","\u2aba");
		entityToUtf8.put("scnE","\u2ab6");
		entityToUtf8.put("scnsim","\u22e9");
		entityToUtf8.put("subne","\u228a");
		entityToUtf8.put("subnE","\u2acb");
		entityToUtf8.put("supne","\u228b");
		entityToUtf8.put("supnE","\u2acc");
		entityToUtf8.put("vsubnE","\u2acb");
		entityToUtf8.put("vsubne","\u228a");
		entityToUtf8.put("vsupne","\u228b");
		entityToUtf8.put("vsupnE","\u228b");
		entityToUtf8.put("ang","\u2220");
		entityToUtf8.put("angmsd","\u2221");
		entityToUtf8.put("beth","\u2136");
		entityToUtf8.put("bprime","\u2035");
		entityToUtf8.put("comp","\u0297");
		entityToUtf8.put("daleth","\u2138");
		entityToUtf8.put("ell","\u2113");
		entityToUtf8.put("empty","\u2205");
		entityToUtf8.put("gimel","\u2137");
		entityToUtf8.put("image","\u2111");
		entityToUtf8.put("jnodot","j");
		entityToUtf8.put("nexist","\u2204");
		entityToUtf8.put("oS","\u24c8");
		entityToUtf8.put("planck","\u210f");
		entityToUtf8.put("real","\u211c");
		entityToUtf8.put("sbsol","\ufe68");
		entityToUtf8.put("vprime","\u2032");
		entityToUtf8.put("weierp","\u2118");
		entityToUtf8.put("ape","\u224a");
		entityToUtf8.put("asymp","\u224d");
		entityToUtf8.put("bcong","\u224c");
		entityToUtf8.put("bepsi","\u220d");
		entityToUtf8.put("bowtie","\u22c8");
		entityToUtf8.put("bsim","\u223d");
		entityToUtf8.put("bsime","\u22cd");
		entityToUtf8.put("bump","\u224e");
		entityToUtf8.put("bumpe","\u224f");
		entityToUtf8.put("cire","\u2257");
		entityToUtf8.put("colone","\u2254");
		entityToUtf8.put("cuepr","\u22de");
		entityToUtf8.put("cuesc","\u22df");
		entityToUtf8.put("cupre","\u227c");
		entityToUtf8.put("dashv","\u22a3");
		entityToUtf8.put("ecir","\u2256");
		entityToUtf8.put("ecolon","\u2255");
		entityToUtf8.put("eDot","\u2251");
		entityToUtf8.put("esdot","\u2250");
		entityToUtf8.put("efDot","\u2252");
		entityToUtf8.put("egs","\u2a96");
		entityToUtf8.put("els","\u2a95");
		entityToUtf8.put("erDot","\u2253");
		entityToUtf8.put("fork","\u22d4");
		entityToUtf8.put("frown","\u2322");
		entityToUtf8.put("gap","\u2a86");
		entityToUtf8.put("gsdot","\u22d7");
		entityToUtf8.put("gE","\u2267");
		entityToUtf8.put("gel","\u22db");
		entityToUtf8.put("gEl","\u2a8c");
		entityToUtf8.put("ges","\u2a7e");
		entityToUtf8.put("Gg","\u22d9");
		entityToUtf8.put("gl","\u2277");
		entityToUtf8.put("gsim","\u2273");
		entityToUtf8.put("Gt","\u2aa2");
		entityToUtf8.put("lap","\u2a85");
		entityToUtf8.put("ldot","\u22d6");
		entityToUtf8.put("lE","\u2266");
		entityToUtf8.put("lEg","\u2a8b");
		entityToUtf8.put("leg","\u22da");
		entityToUtf8.put("les","\u2a7d");
		entityToUtf8.put("lg","\u2276");
		entityToUtf8.put("Ll","\u22d8");
		entityToUtf8.put("lsim","\u2272");
		entityToUtf8.put("Lt","\u2aa1");
		entityToUtf8.put("ltrie","\u22b4");
		entityToUtf8.put("mid","\u2223");
		entityToUtf8.put("models","\u22a7");
		entityToUtf8.put("pr","\u227a");
		entityToUtf8.put("prap","\u2ab7");
		entityToUtf8.put("pre","\u2aaf");
		entityToUtf8.put("prsim","\u227e");
		entityToUtf8.put("rtrie","\u22b5");
		entityToUtf8.put("samalg","\u2210");
		entityToUtf8.put("sc","\u227b");
		entityToUtf8.put("scap","\u2ab8");
		entityToUtf8.put("sccue","\u227d");
		entityToUtf8.put("sce","\u2ab0");
		entityToUtf8.put("scsim","\u227f");
		entityToUtf8.put("sfrown","\u2322");
		entityToUtf8.put("smid","\u01c0");
		entityToUtf8.put("smile","\u2323");
		entityToUtf8.put("spar","\u01c1");
		entityToUtf8.put("sqsub","\u228f");
		entityToUtf8.put("sqsube","\u2291");
		entityToUtf8.put("sqsup","\u2290");
		entityToUtf8.put("sqsupe","\u2292");
		entityToUtf8.put("ssmile","\u2323");
		entityToUtf8.put("Sub","\u22d0");
		entityToUtf8.put("subE","\u2ac5");
		entityToUtf8.put("Sup","\u22d1");
		entityToUtf8.put("supE","\u2ac6");
		entityToUtf8.put("thkap","\u2248");
		entityToUtf8.put("thksim","\u223c");
		entityToUtf8.put("trie","\u225c");
		entityToUtf8.put("twixt","\u226c");
		entityToUtf8.put("vdash","\u22a2");
		entityToUtf8.put("Vdash","\u22a9");
		entityToUtf8.put("vDash","\u22a8");
		entityToUtf8.put("veebar","\u22bb");
		entityToUtf8.put("vltri","\u22b2");
		entityToUtf8.put("vprop","\u221d");
		entityToUtf8.put("vrtri","\u22b3");
		entityToUtf8.put("Vvdash","\u22aa");
		// The cy family covers Cyrillic letters as lower-case and capital pairs that differ only
		// in the case of their key.
		entityToUtf8.put("acy","\u0430");
		entityToUtf8.put("Acy","\u0410");
		entityToUtf8.put("bcy","\u0431");
		entityToUtf8.put("Bcy","\u0411");
		entityToUtf8.put("vcy","\u0432");
		entityToUtf8.put("Vcy","\u0412");
		entityToUtf8.put("gcy","\u0433");
		entityToUtf8.put("Gcy","\u0413");
		entityToUtf8.put("dcy","\u0434");
		entityToUtf8.put("Dcy","\u0414");
		entityToUtf8.put("iecy","\u0435");
		entityToUtf8.put("IEcy","\u0415");
		entityToUtf8.put("iocy","\u0451");
		entityToUtf8.put("IOcy","\u0401");
		entityToUtf8.put("zhcy","\u0436");
		entityToUtf8.put("ZHcy","\u0416");
		entityToUtf8.put("zcy","\u0437");
		entityToUtf8.put("Zcy","\u0417");
		entityToUtf8.put("icy","\u0438");
		entityToUtf8.put("Icy","\u0418");
		entityToUtf8.put("jcy","\u0439");
		entityToUtf8.put("Jcy","\u0419");
		entityToUtf8.put("kcy","\u043a");
		entityToUtf8.put("Kcy","\u041a");
		entityToUtf8.put("lcy","\u043b");
		entityToUtf8.put("Lcy","\u041b");
		entityToUtf8.put("mcy","\u043c");
		entityToUtf8.put("Mcy","\u041c");
		entityToUtf8.put("ncy","\u043d");
		entityToUtf8.put("Ncy","\u041d");
		entityToUtf8.put("ocy","\u043e");
		entityToUtf8.put("Ocy","\u041e");
		entityToUtf8.put("pcy","\u043f");
		entityToUtf8.put("Pcy","\u041f");
		entityToUtf8.put("rcy","\u0440");
		entityToUtf8.put("Rcy","\u0420");
		entityToUtf8.put("scy","\u0441");
		entityToUtf8.put("Scy","\u0421");
		entityToUtf8.put("tcy","\u0442");
		entityToUtf8.put("Tcy","\u0422");
		entityToUtf8.put("ucy","\u0443");
		entityToUtf8.put("Ucy","\u0423");
		entityToUtf8.put("fcy","\u0444");
		entityToUtf8.put("Fcy","\u0424");
		entityToUtf8.put("khcy","\u0447");
		entityToUtf8.put("KHcy","\u0427");
		entityToUtf8.put("tscy","\u0446");
		entityToUtf8.put("TScy","\u0426");
		entityToUtf8.put("chcy","\u0447");
		entityToUtf8.put("CHcy","\u0427");
		entityToUtf8.put("shcy","\u0448");
		entityToUtf8.put("SHcy","\u0428");
		entityToUtf8.put("shchcy","\u0449");
		entityToUtf8.put("SHCHcy","\u0429");
		entityToUtf8.put("hardcy","\u044a");
		entityToUtf8.put("HARDcy","\u042a");
		entityToUtf8.put("ycy","\u044b");
		entityToUtf8.put("Ycy","\u042b");
		entityToUtf8.put("softcy","\u044c");
		entityToUtf8.put("SOFTcy","\u042c");
		entityToUtf8.put("ecy","\u044d");
		entityToUtf8.put("Ecy","\u042d");
		entityToUtf8.put("yucy","\u044e");
		entityToUtf8.put("YUcy","\u042e");
		entityToUtf8.put("yacy","\u044f");
		entityToUtf8.put("YAcy","\u042f");
		entityToUtf8.put("numero","\u2116");
		entityToUtf8.put("djcy","\u0452");
		entityToUtf8.put("DJcy","\u0402");
		entityToUtf8.put("gjcy","\u0453");
		entityToUtf8.put("GJcy","\u0403");
		entityToUtf8.put("jukcy","\u0454");
		entityToUtf8.put("Jukcy","\u0404");
		entityToUtf8.put("dscy","\u0455");
		entityToUtf8.put("DScy","\u0405");
		entityToUtf8.put("iukcy","\u0456");
		entityToUtf8.put("Iukcy","\u0406");
		entityToUtf8.put("yicy","\u0457");
		entityToUtf8.put("YIcy","\u0407");
		entityToUtf8.put("jsercy","\u0458");
		entityToUtf8.put("Jsercy","\u0408");
		entityToUtf8.put("ljcy","\u0459");
		entityToUtf8.put("LJcy","\u0409");
		entityToUtf8.put("njcy","\u045a");
		entityToUtf8.put("NJcy","\u040a");
		entityToUtf8.put("tshcy","\u045b");
		entityToUtf8.put("TSHcy","\u040b");
		entityToUtf8.put("kjcy","\u045c");
		entityToUtf8.put("KJcy","\u040c");
		entityToUtf8.put("ubrcy","\u045e");
		entityToUtf8.put("Ubrcy","\u040e");
		// "dzcy" is also put earlier in this method; Hashtable.put replaces the older value, so
		// for a repeated key the later line decides, and here both values are the same.
		entityToUtf8.put("dzcy","\u045f");
		entityToUtf8.put("DZcy","\u040f");
		// These bare names give a diacritic alone, to be combined with whatever text comes before
		// it.
		entityToUtf8.put("acute","\u0301");
		entityToUtf8.put("breve","\u0306");
		entityToUtf8.put("caron","\u030c");
		entityToUtf8.put("cedil","\u0327");
		entityToUtf8.put("circ","\u0302");
		entityToUtf8.put("dblac","\u030b");
		entityToUtf8.put("die","\u00a8");
		entityToUtf8.put("dot","\u0307");
		entityToUtf8.put("grave","\u0300");
		entityToUtf8.put("macr","\u0304");
		entityToUtf8.put("ogon","\u0328");
		entityToUtf8.put("ring","\u030a");
		entityToUtf8.put("tilde","\u0303");
		entityToUtf8.put("uml","\u0308");
		entityToUtf8.put("agr","\u03b1");
		entityToUtf8.put("Agr","\u0391");
		entityToUtf8.put("bgr","\u03b2");
		entityToUtf8.put("Bgr","\u0392");
		entityToUtf8.put("ggr","\u03b3");
		entityToUtf8.put("Ggr","\u0393");
		entityToUtf8.put("dgr","\u03b4");
		entityToUtf8.put("Dgr","\u0394");
		entityToUtf8.put("egr","\u03b5");
		entityToUtf8.put("Egr","\u0395");
		entityToUtf8.put("zgr","\u03b6");
		entityToUtf8.put("Zgr","\u0396");
		entityToUtf8.put("eegr","\u03b7");
		entityToUtf8.put("EEgr","\u0397");
		entityToUtf8.put("thgr","\u03b8");
		entityToUtf8.put("THgr","\u0398");
		entityToUtf8.put("igr","\u03b9");
		entityToUtf8.put("Igr","\u0399");
		entityToUtf8.put("kgr","\u03ba");
		entityToUtf8.put("Kgr","\u039a");
		entityToUtf8.put("lgr","\u03bb");
		entityToUtf8.put("Lgr","\u039b");
		entityToUtf8.put("mgr","\u03bc");
		entityToUtf8.put("Mgr","\u039c");
		entityToUtf8.put("ngr","\u03bd");
		entityToUtf8.put("Ngr","\u039d");
		entityToUtf8.put("xgr","\u03be");
		entityToUtf8.put("Xgr","\u039e");
		entityToUtf8.put("ogr","\u03bf");
		entityToUtf8.put("Ogr","\u039f");
		entityToUtf8.put("pgr","\u03c0");
		entityToUtf8.put("Pgr","\u03a0");
		entityToUtf8.put("rgr","\u03c1");
		entityToUtf8.put("Rgr","\u03a1");
		entityToUtf8.put("sgr","\u03c3");
		entityToUtf8.put("Sgr","\u03a3");
		entityToUtf8.put("sfgr","\u03c2");
		entityToUtf8.put("tgr","\u03c4");
		entityToUtf8.put("Tgr","\u03a4");
		entityToUtf8.put("ugr","\u03c5");
		entityToUtf8.put("Ugr","\u03a5");
		entityToUtf8.put("phgr","\u03c6");
		entityToUtf8.put("PHgr","\u03a6");
		entityToUtf8.put("khgr","\u03c7");
		entityToUtf8.put("KHgr","\u03a7");
		entityToUtf8.put("psgr","\u03c8");
		entityToUtf8.put("PSgr","\u03a8");
		entityToUtf8.put("ohgr","\u03c9");
		entityToUtf8.put("OHgr","\u03a9");
		entityToUtf8.put("aacgr","\u03ac");
		entityToUtf8.put("Aacgr","\u0386");
		entityToUtf8.put("eacgr","\u03ad");
		entityToUtf8.put("Eacgr","\u0388");
		entityToUtf8.put("eeacgr","\u03ae");
		entityToUtf8.put("EEacgr","\u0389");
		entityToUtf8.put("idigr","\u03ca");
		entityToUtf8.put("Idigr","\u03aa");
		entityToUtf8.put("iacgr","\u03af");
		entityToUtf8.put("Iacgr","\u038a");
		entityToUtf8.put("idiagr","\u0390");
		entityToUtf8.put("oacgr","\u03cc");
		entityToUtf8.put("Oacgr","\u038c");
		entityToUtf8.put("udigr","\u03cb");
		entityToUtf8.put("Udigr","\u03ab");
		entityToUtf8.put("uacgr","\u03cd");
		entityToUtf8.put("Uacgr","\u038e");
		entityToUtf8.put("udiagr","\u03b0");
		entityToUtf8.put("ohacgr","\u03ce");
		entityToUtf8.put("OHacgr","\u038f");
		entityToUtf8.put("alpha","\u03b1");
		entityToUtf8.put("beta","\u03b2");
		entityToUtf8.put("gamma","\u03b3");
		entityToUtf8.put("Gamma","\u0393");
		entityToUtf8.put("gammad","\u03dd");
		entityToUtf8.put("delta","\u03b4");
		entityToUtf8.put("Delta","\u0394");
		entityToUtf8.put("epsi","\u03f5");
		entityToUtf8.put("epsiv","\u03b5");
		entityToUtf8.put("epsis","\u220a");
		entityToUtf8.put("zeta","\u03b6");
		entityToUtf8.put("eta","\u03b7");
		entityToUtf8.put("thetas","\u03b8");
		entityToUtf8.put("Theta","\u0398");
		entityToUtf8.put("thetav","\u03d1");
		entityToUtf8.put("iota","\u03b9");
		entityToUtf8.put("kappa","\u03ba");
		entityToUtf8.put("kappav","\u03f0");
		entityToUtf8.put("lambda","\u03bb");
		entityToUtf8.put("Lambda","\u039b");
		entityToUtf8.put("mu","\u03bc");
		entityToUtf8.put("nu","\u03bd");
		entityToUtf8.put("xi","\u03be");
		entityToUtf8.put("Xi","\u039e");
		entityToUtf8.put("pi","\u03c0");
		entityToUtf8.put("piv","\u03d6");
		entityToUtf8.put("Pi","\u03a0");
		entityToUtf8.put("rho","\u03c1");
		entityToUtf8.put("rhov","\u03f1");
		entityToUtf8.put("sigma","\u03c3");
		entityToUtf8.put("Sigma","\u03a3");
		entityToUtf8.put("sigmav","\u03c2");
		entityToUtf8.put("tau","\u03c4");
		entityToUtf8.put("upsi","\u03c5");
		entityToUtf8.put("Upsi","\u03d2");
		entityToUtf8.put("phis","\u03c6");
		entityToUtf8.put("Phi","\u03a6");
		entityToUtf8.put("phiv","\u03d5");
		entityToUtf8.put("chi","\u03c7");
		entityToUtf8.put("psi","\u03c8");
		entityToUtf8.put("Psi","\u03a8");
		entityToUtf8.put("omega","\u03c9");
		entityToUtf8.put("Omega","\u03a9");
		// From here the keys follow the usual entity names for accented Latin letters, so for
		// example "&eacute;" becomes "é".
		entityToUtf8.put("aacute","\u00e1");
		entityToUtf8.put("Aacute","\u00c1");
		entityToUtf8.put("acirc","\u00e2");
		entityToUtf8.put("Acirc","\u00c2");
		entityToUtf8.put("agrave","\u00e0");
		entityToUtf8.put("Agrave","\u00c0");
		entityToUtf8.put("aring","\u00e5");
		entityToUtf8.put("Aring","\u00c5");
		entityToUtf8.put("atilde","\u00e3");
		entityToUtf8.put("Atilde","\u00c3");
		entityToUtf8.put("auml","\u00e4");
		entityToUtf8.put("Auml","\u00c4");
		entityToUtf8.put("aelig","\u00e6");
		entityToUtf8.put("AElig","\u00c6");
		entityToUtf8.put("ccedil","\u00e7");
		entityToUtf8.put("Ccedil","\u00c7");
		entityToUtf8.put("eth","\u00f0");
		entityToUtf8.put("ETH","\u00d0");
		entityToUtf8.put("eacute","\u00e9");
		entityToUtf8.put("Eacute","\u00c9");
		entityToUtf8.put("ecirc","\u00ea");
		entityToUtf8.put("Ecirc","\u00ca");
		entityToUtf8.put("egrave","\u00e8");
		entityToUtf8.put("Egrave","\u00c8");
		entityToUtf8.put("euml","\u00eb");
		entityToUtf8.put("Euml","\u00cb");
		entityToUtf8.put("iacute","\u00ed");
		entityToUtf8.put("Iacute","\u00cd");
		entityToUtf8.put("icirc","\u00ee");
		entityToUtf8.put("Icirc","\u00ce");
		entityToUtf8.put("igrave","\u00ec");
		entityToUtf8.put("Igrave","\u00cc");
		entityToUtf8.put("iuml","\u00ef");
		entityToUtf8.put("Iuml","\u00cf");
		entityToUtf8.put("ntilde","\u00f1");
		entityToUtf8.put("Ntilde","\u00d1");
		entityToUtf8.put("oacute","\u00f3");
		entityToUtf8.put("Oacute","\u00d3");
		entityToUtf8.put("ocirc","\u00f4");
		entityToUtf8.put("Ocirc","\u00d4");
		entityToUtf8.put("ograve","\u00f2");
		entityToUtf8.put("Ograve","\u00d2");
		entityToUtf8.put("oslash","\u00f8");
		entityToUtf8.put("Oslash","\u00d8");
		entityToUtf8.put("otilde","\u00f5");
		entityToUtf8.put("Otilde","\u00d5");
		entityToUtf8.put("ouml","\u00f6");
		entityToUtf8.put("Ouml","\u00d6");
		entityToUtf8.put("szlig","\u00df");
		entityToUtf8.put("thorn","\u00fe");
		entityToUtf8.put("THORN","\u00de");
		entityToUtf8.put("uacute","\u00fa");
		entityToUtf8.put("Uacute","\u00da");
		entityToUtf8.put("ucirc","\u00fb");
		entityToUtf8.put("Ucirc","\u00db");
		entityToUtf8.put("ugrave","\u00f9");
		entityToUtf8.put("Ugrave","\u00d9");
		entityToUtf8.put("uuml","\u00fc");
		entityToUtf8.put("Uuml","\u00dc");
		entityToUtf8.put("yacute","\u00fd");
		entityToUtf8.put("Yacute","\u00dd");
		entityToUtf8.put("yuml","\u00ff");
		entityToUtf8.put("abreve","\u0103");
		entityToUtf8.put("Abreve","\u0102");
		entityToUtf8.put("amacr","\u0101");
		entityToUtf8.put("Amacr","\u0100");
		entityToUtf8.put("aogon","\u0105");
		entityToUtf8.put("Aogon","\u0104");
		entityToUtf8.put("cacute","\u0107");
		entityToUtf8.put("Cacute","\u0106");
		entityToUtf8.put("ccaron","\u010d");
		entityToUtf8.put("Ccaron","\u010c");
		entityToUtf8.put("ccirc","\u0109");
		entityToUtf8.put("Ccirc","\u0108");
		entityToUtf8.put("cdot","\u010b");
		entityToUtf8.put("Cdot","\u010a");
		entityToUtf8.put("dcaron","\u010f");
		entityToUtf8.put("Dcaron","\u010e");
		entityToUtf8.put("dstrok","\u0111");
		entityToUtf8.put("Dstrok","\u0110");
		entityToUtf8.put("ecaron","\u011b");
		entityToUtf8.put("Ecaron","\u011a");
		entityToUtf8.put("edot","e\u0307");
		entityToUtf8.put("Edot","\u0116");
		entityToUtf8.put("emacr","\u0113");
		entityToUtf8.put("Emacr","\u0112");
		entityToUtf8.put("eogon","\u0119");
		entityToUtf8.put("Eogon","\u0118");
		entityToUtf8.put("gacute","\u01f5");
		entityToUtf8.put("gbreve","\u011f");
		entityToUtf8.put("Gbreve","\u011e");
		entityToUtf8.put("Gcedil","\u0122");
		entityToUtf8.put("gcirc","\u011d");
		entityToUtf8.put("Gcirc","\u011c");
		entityToUtf8.put("gdot","\u0121");
		entityToUtf8.put("Gdot","\u0120");
		entityToUtf8.put("hcirc","\u0125");
		entityToUtf8.put("Hcirc","\u0124");
		entityToUtf8.put("hstrok","\u0127");
		entityToUtf8.put("Hstrok","\u0126");
		entityToUtf8.put("Idot","\u0130");
		entityToUtf8.put("Imacr","\u012a");
		entityToUtf8.put("imacr","\u012b");
		entityToUtf8.put("ijlig","\u0133");
		entityToUtf8.put("IJlig","\u0132");
		entityToUtf8.put("inodot","\u0131");
		entityToUtf8.put("iogon","\u012f");
		entityToUtf8.put("Iogon","\u012e");
		entityToUtf8.put("itilde","\u0129");
		entityToUtf8.put("Itilde","\u0128");
		entityToUtf8.put("jcirc","\u0135");
		entityToUtf8.put("Jcirc","\u0134");
		entityToUtf8.put("kcedil","\u0137");
		entityToUtf8.put("Kcedil","\u0136");
		entityToUtf8.put("kgreen","\u0138");
		entityToUtf8.put("lacute","\u013a");
		entityToUtf8.put("Lacute","\u0139");
		entityToUtf8.put("lcaron","\u013e");
		entityToUtf8.put("Lcaron","\u013d");
		entityToUtf8.put("lcedil","\u013c");
		entityToUtf8.put("Lcedil","\u013b");
		entityToUtf8.put("lmidot","\u0140");
		entityToUtf8.put("Lmidot","\u013f");
		entityToUtf8.put("lstrok","\u0142");
		entityToUtf8.put("Lstrok","\u0141");
		entityToUtf8.put("nacute","\u0144");
		entityToUtf8.put("Nacute","\u0143");
		entityToUtf8.put("eng","\u014b");
		entityToUtf8.put("ENG","\u014a");
		entityToUtf8.put("napos","\u0149");
		entityToUtf8.put("ncaron","\u0148");
		entityToUtf8.put("Ncaron","\u0147");
		entityToUtf8.put("ncedil","\u0146");
		entityToUtf8.put("Ncedil","\u0145");
		entityToUtf8.put("odblac","\u0151");
		entityToUtf8.put("Odblac","\u0150");
		entityToUtf8.put("Omacr","\u014c");
		entityToUtf8.put("omacr","\u014d");
		entityToUtf8.put("oelig","\u0153");
		entityToUtf8.put("OElig","\u0152");
		entityToUtf8.put("racute","\u0155");
		entityToUtf8.put("Racute","\u0154");
		entityToUtf8.put("rcaron","\u0159");
		entityToUtf8.put("Rcaron","\u0158");
		entityToUtf8.put("rcedil","\u0157");
		entityToUtf8.put("Rcedil","\u0156");
		entityToUtf8.put("sacute","\u015b");
		entityToUtf8.put("Sacute","\u015a");
		entityToUtf8.put("scaron","\u0161");
		entityToUtf8.put("Scaron","\u0160");
		entityToUtf8.put("scedil","\u015f");
		entityToUtf8.put("Scedil","\u015e");
		entityToUtf8.put("scirc","\u015d");
		entityToUtf8.put("Scirc","\u015c");
		entityToUtf8.put("tcaron","\u0165");
		entityToUtf8.put("Tcaron","\u0164");
		entityToUtf8.put("tcedil","\u0163");
		entityToUtf8.put("Tcedil","\u0162");
		entityToUtf8.put("tstrok","\u0167");
		entityToUtf8.put("Tstrok","\u0166");
		entityToUtf8.put("ubreve","\u016d");
		entityToUtf8.put("Ubreve","\u016c");
		entityToUtf8.put("udblac","\u0171");
		entityToUtf8.put("Udblac","\u0170");
		entityToUtf8.put("umacr","\u016b");
		entityToUtf8.put("Umacr","\u016a");
		entityToUtf8.put("uogon","\u0173");
		entityToUtf8.put("Uogon","\u0172");
		entityToUtf8.put("uring","\u016f");
		entityToUtf8.put("Uring","\u016e");
		entityToUtf8.put("utilde","\u0169");
		entityToUtf8.put("Utilde","\u0168");
		entityToUtf8.put("wcirc","\u0175");
		entityToUtf8.put("Wcirc","\u0174");
		entityToUtf8.put("ycirc","\u0177");
		entityToUtf8.put("Ycirc","\u0176");
		entityToUtf8.put("Yuml","\u0178");
		entityToUtf8.put("zacute","\u017a");
		entityToUtf8.put("Zacute","\u0179");
		entityToUtf8.put("zcaron","\u017e");
		entityToUtf8.put("Zcaron","\u017d");
		entityToUtf8.put("zdot","\u017c");
		entityToUtf8.put("Zdot","\u017b");
		entityToUtf8.put("half","\u00bd");
		entityToUtf8.put("frac12","\u00bd");
		entityToUtf8.put("frac14","\u00bc");
		entityToUtf8.put("frac34","\u00be");
		entityToUtf8.put("frac18","\u215b");
		entityToUtf8.put("frac38","\u215c");
		entityToUtf8.put("frac58","\u215d");
		entityToUtf8.put("frac78","\u215e");
		entityToUtf8.put("sup1","\u00b9");
		entityToUtf8.put("sup2","\u00b2");
		entityToUtf8.put("sup3","\u00b3");
		entityToUtf8.put("plus","+");
		entityToUtf8.put("plusmn","\u00b1");
		entityToUtf8.put("equals","=");
		entityToUtf8.put("divide","\u00f7");
		entityToUtf8.put("times","\u00d7");
		entityToUtf8.put("curren","\u00a4");
		entityToUtf8.put("pound","\u00a3");
		// "$" and the "\" of bsol further down are the two values that trip appendReplacement in
		// toUtf8 and go through its escaped retry.
		entityToUtf8.put("dollar","$");
		entityToUtf8.put("cent","\u00a2");
		entityToUtf8.put("yen","\u00a5");
		entityToUtf8.put("num","#");
		entityToUtf8.put("percnt","%");
		entityToUtf8.put("ast","\u2217");
		entityToUtf8.put("commat","@");
		entityToUtf8.put("lsqb","[");
		entityToUtf8.put("rsqb","]");
		entityToUtf8.put("lcub","{");
		entityToUtf8.put("horbar","\u2015");
		entityToUtf8.put("verbar","|");
		entityToUtf8.put("rcub","}");
		entityToUtf8.put("micro","\u00b5");
		entityToUtf8.put("ohm","\u2126");
		entityToUtf8.put("deg","\u00b0");
		entityToUtf8.put("ordm","\u00ba");
		entityToUtf8.put("ordf","\u00aa");
		entityToUtf8.put("sect","\u00a7");
		entityToUtf8.put("para","\u00b6");
		entityToUtf8.put("middot","\u00b7");
		entityToUtf8.put("larr","\u2190");
		entityToUtf8.put("rarr","\u2192");
		entityToUtf8.put("uarr","\u2191");
		entityToUtf8.put("darr","\u2193");
		entityToUtf8.put("copy","\u00a9");
		entityToUtf8.put("reg","\u00ae");
		entityToUtf8.put("trade","\u2122");
		entityToUtf8.put("brvbar","\u00a6");
		entityToUtf8.put("not","\u00ac");
		entityToUtf8.put("sung","\u2669");
		entityToUtf8.put("excl","!");
		entityToUtf8.put("iexcl","\u00a1");
		entityToUtf8.put("apos","'");
		entityToUtf8.put("lpar","(");
		entityToUtf8.put("rpar",")");
		entityToUtf8.put("comma",",");
		entityToUtf8.put("lowbar","_");
		entityToUtf8.put("hyphen","-");
		entityToUtf8.put("period",".");
		entityToUtf8.put("sol","/");
		entityToUtf8.put("colon",":");
		entityToUtf8.put("semi",";");
		entityToUtf8.put("quest","?");
		entityToUtf8.put("iquest","\u00bf");
		entityToUtf8.put("laquo","\u00ab");
		entityToUtf8.put("raquo","\u00bb");
		entityToUtf8.put("lsquo","\u2018");
		entityToUtf8.put("rsquo","\u2019");
		entityToUtf8.put("ldquo","\u201c");
		entityToUtf8.put("rdquo","\u201d");
		entityToUtf8.put("nbsp","\u00a0");
		entityToUtf8.put("shy","\u00ad");
		entityToUtf8.put("emsp","\u2003");
		entityToUtf8.put("ensp","\u2002");
		entityToUtf8.put("emsp13","\u2004");
		entityToUtf8.put("emsp14","\u2005");
		entityToUtf8.put("numsp","\u2007");
		entityToUtf8.put("puncsp","\u2008");
		entityToUtf8.put("thinsp","\u2009");
		entityToUtf8.put("hairsp","\u200a");
		entityToUtf8.put("mdash","\u2014");
		entityToUtf8.put("ndash","\u2013");
		entityToUtf8.put("dash","\u2010");
		entityToUtf8.put("blank","\u2423");
		entityToUtf8.put("hellip","\u2026");
		entityToUtf8.put("nldr","\u2025");
		entityToUtf8.put("frac13","\u2153");
		entityToUtf8.put("frac23","\u2154");
		entityToUtf8.put("frac15","\u2155");
		entityToUtf8.put("frac25","\u2156");
		entityToUtf8.put("frac35","\u2157");
		entityToUtf8.put("frac45","\u2158");
		entityToUtf8.put("frac16","\u2159");
		entityToUtf8.put("frac56","\u215a");
		entityToUtf8.put("incare","\u2105");
		entityToUtf8.put("block","\u2588");
		entityToUtf8.put("uhblk","\u2580");
		entityToUtf8.put("lhblk","\u2584");
		entityToUtf8.put("blk14","\u2591");
		entityToUtf8.put("blk12","\u2592");
		entityToUtf8.put("blk34","\u2593");
		entityToUtf8.put("marker","\u25ae");
		entityToUtf8.put("cir","\u25cb");
		entityToUtf8.put("squ","\u25a1");
		entityToUtf8.put("rect","\u25ad");
		entityToUtf8.put("utri","\u25b5");
		entityToUtf8.put("dtri","\u25bf");
		entityToUtf8.put("star","\u2606");
		entityToUtf8.put("bull","\u2022");
		entityToUtf8.put("squf","\u25a0");
		entityToUtf8.put("utrif","\u25b4");
		entityToUtf8.put("dtrif","\u25be");
		entityToUtf8.put("ltrif","\u25c0");
		entityToUtf8.put("rtrif","\u25b6");
		entityToUtf8.put("clubs","\u2663");
		entityToUtf8.put("diams","\u2666");
		entityToUtf8.put("hearts","\u2665");
		entityToUtf8.put("spades","\u2660");
		entityToUtf8.put("malt","\u2720");
		entityToUtf8.put("dagger","\u2020");
		entityToUtf8.put("Dagger","\u2021");
		entityToUtf8.put("check","\u2713");
		entityToUtf8.put("cross","\u2717");
		entityToUtf8.put("sharp","\u266f");
		entityToUtf8.put("flat","\u266d");
		entityToUtf8.put("male","\u2642");
		entityToUtf8.put("female","\u2640");
		entityToUtf8.put("phone","\u260e");
		entityToUtf8.put("telrec","\u2315");
		entityToUtf8.put("copysr","\u2117");
		entityToUtf8.put("caret","\u2041");
		entityToUtf8.put("lsquor","\u201a");
		entityToUtf8.put("ldquor","\u201e");
		entityToUtf8.put("fflig","\ufb00");
		entityToUtf8.put("filig","\ufb01");
		entityToUtf8.put("fjlig","fj");
		entityToUtf8.put("ffilig","\ufb03");
		entityToUtf8.put("ffllig","\ufb04");
		entityToUtf8.put("fllig","\ufb02");
		entityToUtf8.put("mldr","\u2026");
		entityToUtf8.put("rdquor","\u201c");
		entityToUtf8.put("rsquor","\u2018");
		entityToUtf8.put("vellip","\u22ee");
		entityToUtf8.put("hybull","\u2043");
		entityToUtf8.put("loz","\u25ca");
		entityToUtf8.put("lozf","\u2726");
		entityToUtf8.put("ltri","\u25c1");
		entityToUtf8.put("rtri","\u25b7");
		entityToUtf8.put("starf","\u2605");
		entityToUtf8.put("natur","\u266e");
		entityToUtf8.put("rx","\u211e");
		entityToUtf8.put("sext","\u2736");
		entityToUtf8.put("target","\u2316");
		entityToUtf8.put("dlcrop","\u230d");
		entityToUtf8.put("drcrop","\u230c");
		entityToUtf8.put("ulcrop","\u230f");
		entityToUtf8.put("urcrop","\u230e");
		entityToUtf8.put("aleph","\u2135");
		entityToUtf8.put("and","\u2227");
		entityToUtf8.put("ang90","\u299c");
		entityToUtf8.put("angsph","\u2222");
		entityToUtf8.put("ap","\u2248");
		entityToUtf8.put("becaus","\u2235");
		entityToUtf8.put("bottom","\u22a5");
		entityToUtf8.put("cap","\u2229");
		entityToUtf8.put("cong","\u2245");
		entityToUtf8.put("conint","\u222e");
		entityToUtf8.put("cup","\u222a");
		entityToUtf8.put("equiv","\u2261");
		entityToUtf8.put("exist","\u2203");
		entityToUtf8.put("forall","\u2200");
		entityToUtf8.put("fnof","\u0192");
		entityToUtf8.put("ge","\u2265");
		entityToUtf8.put("iff","\u21d4");
		entityToUtf8.put("infin","\u221e");
		entityToUtf8.put("int","\u222b");
		entityToUtf8.put("isin","\u2208");
		entityToUtf8.put("lang","\u2329");
		entityToUtf8.put("lArr","\u21d0");
		entityToUtf8.put("le","\u2264");
		entityToUtf8.put("minus","\u2212");
		entityToUtf8.put("mnplus","\u2213");
		entityToUtf8.put("nabla","\u2207");
		entityToUtf8.put("ne","\u2260");
		entityToUtf8.put("ni","\u220b");
		entityToUtf8.put("or","\u2228");
		entityToUtf8.put("par","\u2225");
		entityToUtf8.put("part","\u2202");
		entityToUtf8.put("permil","\u2030");
		entityToUtf8.put("perp","\u22a5");
		entityToUtf8.put("prime","\u2032");
		entityToUtf8.put("Prime","\u2033");
		entityToUtf8.put("prop","\u221d");
		entityToUtf8.put("radic","\u221a");
		entityToUtf8.put("rang","\u232a");
		entityToUtf8.put("rArr","\u21d2");
		entityToUtf8.put("sim","\u223c");
		entityToUtf8.put("sime","\u2243");
		entityToUtf8.put("square","\u25a1");
		entityToUtf8.put("sub","\u2282");
		entityToUtf8.put("sube","\u2286");
		entityToUtf8.put("sup","\u2283");
		entityToUtf8.put("supe","\u2287");
		entityToUtf8.put("there4","\u2234");
		entityToUtf8.put("Verbar","\u2016");
		entityToUtf8.put("angst","\u212b");
		entityToUtf8.put("bernou","\u212c");
		entityToUtf8.put("compfn","\u2218");
		entityToUtf8.put("Dot","\u00a8");
		entityToUtf8.put("DotDot","\u20dc");
		entityToUtf8.put("hamilt","\u210b");
		entityToUtf8.put("lagran","\u2112");
		entityToUtf8.put("lowast","\u2217");
		entityToUtf8.put("notin","\u2209");
		entityToUtf8.put("order","\u2134");
		entityToUtf8.put("phmmat","\u2133");
		entityToUtf8.put("tdot","\u20db");
		entityToUtf8.put("tprime","\u2034");
		entityToUtf8.put("wedgeq","\u2259");
		entityToUtf8.put("forte","\u1d191");
		entityToUtf8.put("piano","\u1d18F");
		entityToUtf8.put("dim","\u1d193");
		entityToUtf8.put("cresc","\u1d192");
		// Empty values make toUtf8 delete the entity from the text altogether.
		entityToUtf8.put("bemol0","");
		entityToUtf8.put("cupbar","\u2442");
		entityToUtf8.put("psiinv","");
		entityToUtf8.put("lstroke","\u0142");
		entityToUtf8.put("boxv","\u2502");
		entityToUtf8.put("Kcaron","\u01e8");
		entityToUtf8.put("Xdot","\u1e8a");
		entityToUtf8.put("wdot","\u1e87");
		// These three map to their own escaped form, so toUtf8 never turns escaped text into live
		// markup.
		entityToUtf8.put("amp","&amp;");
		entityToUtf8.put("gt","&gt;");
		entityToUtf8.put("lt","&lt;");
		entityToUtf8.put("bsol","\\");
		entityToUtf8.put("quot","\"");
		// Assigned only after every put above, so readers see either no table or the complete one.
		TextLib.entityToUtf8 = entityToUtf8;
	}

	public static String getEntitiesValues(String s) {
		// Two threads arriving here together may each build a table; whichever assignment lands
		// last still leaves a complete table in place.
		if (entityToUtf8 == null) {
			loadEntityToUtf8HashTable();
		}
		if (entityToUtf8.containsKey(s)) {
			return entityToUtf8.get( s );
		} else {
			// Unknown names are reported on standard output, not through a logger. The lookup is
			// case-sensitive, so "&EACUTE;" ends here and becomes "E".
			System.out.println( "entit\u00e9 non g\u00e9r\u00e9e: "+s +" remplac\u00e9e par : "+s.substring( 0, 1) );
			// For an empty name, which htmlEntityPattern matches in "&;", substring throws
			// StringIndexOutOfBoundsException, and toUtf8 does not catch it.
			return s.substring( 0, 1);
		}
	}

	/**
	 * @param s
	 * @return s la chaine mise en entité
	 */
	public static String toEntities(String s) {
		// Only the characters listed below are encoded; all others pass through. An existing '&'
		// is not escaped, so entities already in the input keep their form. String.replace is
		// literal, so no character here needs regex escaping.
		s = s.replace("\u00C1", "&Aacute;");
		s = s.replace("\u00E1", "&aacute;");
		s = s.replace("\u00C9", "&Eacute;");
		s = s.replace("\u00E9", "&eacute;"); // é
		s = s.replace("\u00CD", "&Iacute;");
		s = s.replace("\u00ED", "&iacute;");
		s = s.replace("\u00D3", "&Oacute;"); // Ó
		s = s.replace("\u00F3", "&oacute;"); // ó
		s = s.replace("\u00DA", "&Uacute;"); // Ú
		s = s.replace("\u00FA", "&uacute;"); // ú
		s = s.replace("\u00DD", "&Yacute;"); // Ý
		s = s.replace("\u00B4", "&acute;");

		s = s.replace("\u00C7", "&Ccedil;"); // Ç
		s = s.replace("\u00E7", "&ccedil;"); // ç

		s = s.replace("\u00C0", "&Agrave;"); // À
		s = s.replace("\u00E0", "&agrave;"); // à
		s = s.replace("\u00C8", "&Egrave;"); // È
		s = s.replace("\u00E8", "&egrave;"); // è
		s = s.replace("\u00CC", "&Igrave;"); // Ì
		s = s.replace("\u00EC", "&igrave;"); // ì
		s = s.replace("\u00D2", "&Ograve;"); // Ò
		s = s.replace("\u00F2", "&ograve;"); // ò
		s = s.replace("\u00D9", "&Ugrave;"); // Ù
		s = s.replace("\u00F9", "&ugrave;"); // ù

		s = s.replace("\u00EA", "&ecirc;"); // ê
		s = s.replace("\u00CA", "&Ecirc;"); // Ê
		s = s.replace("\u00CE", "&Icirc;"); // Î
		s = s.replace("\u00A0", "&nbsp;");// espace insécable
		s = s.replace("\u00EE", "&icirc;"); // î
		s = s.replace("\u00FB", "&ucirc;");// û
		s = s.replace("\u00DB", "&Ucirc;"); // Û
		s = s.replace("\u00D4", "&Ocirc;"); // Ô
		s = s.replace("\u00AB", "&laquo;");// guillemets français ouvrant«
		s = s.replace("\u00BB", "&raquo;");// guillemets français fermant »
		s = s.replace("\u00F4", "&ocirc;");// ô
		s = s.replace("\u00E2", "&acirc;"); // â
		s = s.replace("\u00C2", "&Acirc;"); // Â

		s = s.replace("\u00C4", "&Auml;");
		s = s.replace("\u00E4", "&auml;");
		s = s.replace("\u00EB", "&euml;");
		s = s.replace("\u00CB", "&Euml;");
		s = s.replace("\u00EF", "&iuml;");
		s = s.replace("\u00CF", "&Iuml;");
		s = s.replace("\u00D6", "&Ouml;");
		s = s.replace("\u00F6", "&ouml;");
		s = s.replace("\u00DC", "&Uuml;");
		s = s.replace("\u00FC", "&uuml;");
		s = s.replace("\u00A8", "&uml;");
		s = s.replace("\u00D8", "&Ostrok;");// /O
		s = s.replace("\u00F8", "&ostrok;");

		s = s.replace("\u2018", "&lsquo;");

		s = s.replace("\u00A9", "&copy;");

		s = s.replace("\u00E6", "&aelig;");
		s = s.replace("\u00C6", "&AElig;");

		s = s.replace("\u00C3", "&Atilde;");
		s = s.replace("\u00E3", "&atilde;");
		s = s.replace("\u00D1", "&Ntilde;");// Ñ
		s = s.replace("\u00F1", "&ntilde;");
		s = s.replace("\u00D5", "&Otilde;");// Õ
		s = s.replace("\u00F5", "&otilde;");// õ
		s = s.replace("\u016E", "&Uring;");
		s = s.replace("\u016F", "&uring;");

		s = s.replace("\u00E5", "&aring;");// å
		s = s.replace("\u00C5", "&Aring;");// Å

		// Runs in the opposite direction from the lines above: entities for the ligature in the
		// input are decoded to characters, so "c&oelig;ur" becomes "cœur". Only these exact
		// spellings match.
		s = s.replaceAll("&OElig;", "\u0152");
		s = s.replaceAll("&oelig;", "\u0153");
		return s;
	}


	/**
	 * Example: "<rg>Été</rg>" becomes "<span class=\"rg\">&Eacute;t&eacute;</span>". The accented
	 * letters are encoded first, then the tags become styled HTML, and clean tidies the edges and
	 * spaces.
	 */
	public static String toSujet(String s) {
		s = toEntities(s);
		s = tag2spanTitre(s);
		return clean(s);
	}

	/**
	 * Runs the same three steps in the same order as toSujet, so both give identical output for
	 * the same input.
	 */
	public static String toIndexEntry(String s) {
		s = toEntities( s );
		s = tag2spanTitre(s);
		return clean(s);
	}


	/**
	 * Fixes only the two edges of the string and collapses runs of ASCII spaces. "<RG> Titre
	 * long<BR/> </RM>" becomes "<rg>Titre long</rm>"; the tags it writes are lower case.
	 */
	public static String clean(String s) {
		String res = new String();

		// \A anchors the match to the very start, so an RG tag followed by a space elsewhere in
		// the string is left alone.
		Pattern RGBLANKPattern = Pattern.compile( "\\A(<RG> )", Pattern.CASE_INSENSITIVE );
		// \z anchors the match to the very end; the lazy "??" allows at most one space between the
		// BR and the closing RM.
		Pattern ENDBRPattern = Pattern.compile( "(<BR/> ??</RM>)\\z", Pattern.CASE_INSENSITIVE );
		res = RGBLANKPattern.matcher(s).replaceAll("<rg>");

		res = ENDBRPattern.matcher(res).replaceAll("</rm>");

		//réduire les blancs multiples
		res = blankPattern.matcher(res).replaceAll(" ");

		return res ;

	}

	/**
	 * Each pass is independent, so nested tags of different names such as rg around it both
	 * convert. Output tags are lower case whatever the input case, sup, inf and sub keep their
	 * names and only gain a class, and rm, rg and pc become spans.
	 */
	public static String tag2spanTitre(String xml) {

		xml = itPattern.matcher(xml).replaceAll("<em class=\"it\">$1</em>");
		xml = supPattern.matcher(xml).replaceAll("<sup class=\"sup\">$1</sup>");
		xml = infPattern.matcher(xml).replaceAll("<inf class=\"inf\">$1</inf>");
		xml = subPattern.matcher(xml).replaceAll("<sub class=\"sub\">$1</sub>");

		xml = rmPattern.matcher(xml).replaceAll("<span class=\"rm\">$1</span>");
		xml = rgPattern.matcher(xml).replaceAll("<span class=\"rg\">$1</span>");
		xml = pcPattern.matcher(xml).replaceAll("<span class=\"pc\">$1</span>");

		return xml;
	}

    /**
     * Starts the result with "<" because the caller has already consumed that token. The tokenizer
     * must return ">" as a token of its own: the tokens "p", " class=x" and ">" give "<p
     * class=x>", and without such a token every remaining token is consumed.
     */
    public static String tokenizeBalise(StringTokenizer st) {
        StringBuffer balise = new StringBuffer();
        balise.append( "<" );
        while ( st.hasMoreTokens() ) {
            String current = st.nextToken();
            balise.append( current  );
            if ( current.equals( ">" ) ) {
                return balise.toString();
            }
        }
        return balise.toString(); // en cas de problème de tokenisation
    }


    /**
     * Only the first "</" is changed: "</p>" becomes "<p>", and an opening tag comes back as it
     * was.
     */
    public static String getBaliseOuvrante(String balise) {
        return balise.replaceFirst( "</", "<" );
    }

    /**
     * Cuts the tag at its first space and closes it again: "<p class=\"a\">" becomes "<p>", and
     * "<br />" becomes "<br>" without its slash. A tag with no space is returned as it is.
     */
    public static String getBaliseSansAttribut(String balise) {
        if ( !balise.contains ( " " ) ) {
                return balise;
        }
        return balise.substring( 0, balise.indexOf( " " ) ) + ">";
    }

    /**
     * Looks only at the second character, so the string must start with '<' and hold at least two
     * characters, or charAt throws. "<br/>" also counts as opening here; isOuvranteFermante tells
     * it apart.
     */
    public static boolean isOuvrante(String balise) {
        return ( balise.charAt( 1 )!='/' );
    }

	/**
	 * Tests the character before the last: "<br/>" and "<br />" give true, "</p>" gives false. A
	 * string shorter than two characters makes charAt throw.
	 */
	public static boolean isOuvranteFermante(String balise) {
		return (balise.charAt(balise.length()-2)=='/');
	}

    public static String getCorpsFromXml(String xml) {
        // Attributes are stripped first because corpsPattern matches only the bare opening tag.
        xml = xml.replaceAll( "(?i)<corps [^>]*?>", "<corps>" ); // on enlève les attributs du corps
        Matcher corpsMatcher = corpsPattern.matcher( xml );
        // With no body element the whole input is returned, already stripped of any corps
        // attributes.
        if ( corpsMatcher.find() ) {
            xml = corpsMatcher.group( 1 );
        }
        return xml;
    }


	/**
	 * Null until makeTypoTagList runs. Its contents form one string of tags with no separator, so
	 * a tag is found in it only by its exact text, attributes included.
	 */
	static StringBuffer _typoTagList;

    /**
     * Each call replaces the buffer with a new one, so calling it again never appends duplicates
     * to the old list.
     */
    public static void makeTypoTagList() {
        _typoTagList = new StringBuffer();
        _typoTagList.append( "<rm>" );
        _typoTagList.append( "<rg>" );
        _typoTagList.append( "<pc>" );
        _typoTagList.append( "<sup>" );
        _typoTagList.append( "<inf>" );
        _typoTagList.append( "<it>" );
        _typoTagList.append( "<it>" );
        _typoTagList.append( "<inf decv=\"_-2O\">" );
        _typoTagList.append( "<inf decv=\"_-3O\">" );
        _typoTagList.append( "<sup decv=\"_1O\">" );
        _typoTagList.append( "<inf decv=\"_-1.7O\">" );
        _typoTagList.append( "<inf decv=\"_-1.5O\">" );
        _typoTagList.append( "<sup decv=\"_0.5O\">" );
        _typoTagList.append( "<sup decv=\"_4O\">" );
        _typoTagList.append("<sup decv=\"_3.5O\">");
        _typoTagList.append("<sup decv=\"_5O\">");
        _typoTagList.append("<inf decv=\"_-2.5O\">");
        _typoTagList.append("<inf decv=\"_-4O\">");
        _typoTagList.append("<inf decv=\"_-5O\">");
        _typoTagList.append( "<mathSign>" );
    }



    /**
     * Each capture is followed by one space and the result is not trimmed: two rg spans holding
     * "A" and "B" give "A B ". With no match the result is "".
     */
    public static String getSpanRG(String s) {
        Matcher matcher = spanRgPattern.matcher(s);
        StringBuffer rg = new StringBuffer();
        while(matcher.find()) {
                rg.append(matcher.group( 1) ).append(" ");
        }
        return rg.toString();
    }

    /**
     * Collects pc span contents in the same way, trailing space included; a pc span holding
     * another span stops at the inner closing span tag.
     */
    public static String getSpanPC(String s) {
        Matcher matcher = spanPcPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
                sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Same collection for rm spans; the input order of the spans is kept in the result.
     */
    public static String getSpanRM(String s) {
        Matcher matcher = spanRmPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
                sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Same collection for spans with class it; an <em class="it"> written by tag2spanTitre is not
     * matched.
     */
    public static String getSpanIT(String s) {
        Matcher matcher = spanItPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
                sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Keeps the first occurrence of each word and is case-sensitive: "le chat le chien" gives "le
     * chat chien". Double spaces yield empty pieces that are then skipped, so "a  b" gives "a b".
     */
    public static String dedoublonner(String s) {
        String[] words = s.split(" ");
        String res = "";
        for ( int i = 0 ; i!= words.length ; i++ ) {
            String word = words[i];
            if ( !res.contains( word +" " ) ) {
                res+=word + " ";
            }
        }
        return res.trim();
    }


    /**
     * Contents are joined with one space and trimmed: "(a) b (c)" gives "a c", and no parenthesis
     * gives "".
     */
    public static String getParentheses(String s) {
        Matcher matcher = parenthesesPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString().trim();
    }



    /**
     * "[</rm><pc>1er</pc>" gives "1er"; several matches are joined with single spaces and trimmed.
     */
    public static String getSpanPCCrochet(String s) {
        Matcher matcher = spanPcCrochetPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            sb.append(matcher.group( 1)).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Turns punctuation, quotes, dashes and some wide spaces into spaces, then collapses and
     * trims: "l'été, 2010-2011" becomes "l été 2010 2011". '&', ';', '<' and '>' are replaced too,
     * so entities and tags break apart into plain words.
     */
    public static String typo2Space(String s) {
        s = s.replaceAll("\\.", " ");
        s = s.replaceAll("\\[", " ");
        s = s.replaceAll("\\]", " ");
        s = s.replaceAll("\\(", " ");
        s = s.replaceAll("\\)", " ");
        s = s.replaceAll("\\?", " ");
        s = s.replaceAll("\\*", " ");
        s = s.replaceAll("\\+", " ");
        s = s.replaceAll("&", " ");
        s = s.replaceAll("\u2018", " ");
        s = s.replaceAll("\u00ab", " ");
        s = s.replaceAll("\u00bb", " ");
        s = s.replaceAll("\u201d", " ");
        s = s.replaceAll("\u201c", " ");
        s = s.replaceAll("\u2033", " ");
        s = s.replaceAll("\u201e", " ");
        s = s.replaceAll("\u2264", " ");
        s = s.replaceAll("\u00a0", " ");
        s = s.replaceAll("\u2261", " ");
        s = s.replaceAll("\u00b1", " ");
        s = s.replaceAll("\u00b0", " ");
        s = s.replaceAll("\u221e", " ");
        s = s.replaceAll("=", " ");
        s = s.replaceAll("<", " ");
        s = s.replaceAll(">", " ");
        s = s.replaceAll("!", " ");
        s = s.replaceAll(",", " ");
        s = s.replaceAll(";", " ");
        s = s.replaceAll(":", " ");
        s = s.replaceAll("\"", " ");
        s = s.replaceAll("/", " ");
        s = s.replaceAll("\u2019", " ");
        s = s.replaceAll("_", " ");
        s = s.replaceAll("'", " ");  // apostrophe standard
        s = s.replaceAll("~", " ");
        s = s.replaceAll("-", " ");
        s = s.replaceAll("\u2212", " ");
        s = s.replaceAll("\u2013", " ");
        s = s.replaceAll("\u2014", " ");
        s = s.replaceAll("\u2002", " "); // espace styles
        s = s.replaceAll("\u2003", " "); // espace styles
        s = s.replaceAll("\u2009", " "); // espace styles
        s = s.replaceAll(" /", "/" );
        // \s also covers tabs and newlines, so any run of two or more whitespace characters
        // becomes a single space.
        s = s.replaceAll("\\s{2,}", " ");
        s = s.trim();
        return s;
    }

    /**
     * Returns only the first acronym, with its dots removed, and "" when there is none. Lower-case
     * letters count too, so "e.g." gives "eg"; a single letter-and-dot pair never counts.
     */
    public static String getAcrynyme(String s) {
        Matcher m = accronymPattern.matcher(s);
        if ( m.find() ) {
            return m.group(3).replaceAll("\\.", "");
        } else {
            return "";
        }
    }


    /**
     * Each tag becomes one space, so "a<br/>b" reads "a b"; the text between tags is kept and the
     * spaces are not collapsed.
     */
    public static String debaliser(String s) {
            s = balisePattern.matcher(s).replaceAll(" ");
            return s;
    }

    /**
     * String.split drops trailing empty pieces, so "a b " gives "b". A string of spaces only
     * splits into zero pieces and is returned unchanged, and "" gives "".
     */
    public static String getLastWord(String titre) {
        String lastWord = titre;
        String[] split = titre.split(" ");
        if ( split.length >= 1 ) {
            lastWord = split[split.length-1];
        }
        return lastWord;
    }

    /**
     * A leading space makes the first piece empty, so " a" gives "".
     */
    public static String getFirstWord(String titre) {
        String firstWord = titre;
        if ( titre.split(" ").length >= 1 ) {
            firstWord = titre.split(" ")[0];
        }
        return firstWord;
    }


    /**
     * Returns the literal "emptyneant" instead of "" when there is only one word, so callers must
     * test for that text. "a b  c" gives "b  c", keeping the double space.
     */
    public static String getAfterFirstWord(String titre) {
        String afterfirstWord = "";
        String[] split = titre.split(" ");
        if ( split.length >= 2 ) {
            for ( int i = 1 ; i!=split.length; i++ ) {
                afterfirstWord+=split[i]+" ";
            }
        } else {
           afterfirstWord="emptyneant";
        }
        return afterfirstWord.trim();
    }

    /**
     * Returns the text after the first comma with its leading space kept: "Lyon, Rhône" gives "
     * Rhône", and no comma gives "".
     */
    public static String getSpecificateur(String titre) {
        Matcher m = specificateurPattern.matcher(titre);
        if ( m.find() ){
            return m.group(1);
        } else {
            return  "";
        }
    }


    /**
     * Example: "<p>L'été.</p><p>Ici</p>" becomes " L ete  Ici ". Paragraph tags turn into spaces,
     * other tags are dropped with nothing in their place, and runs of spaces are not collapsed.
     */
    public static String cleanTypoForArticleIndexation(String text) {
        text = text.replaceAll("</{0,1}p>"," ");
        text = text.replaceAll("<([^>]*?)>","");
        text = text.replaceAll("[\u2019'\n]"," ");
        // Also drops a lone '<' or '>' that is left behind after tag removal.
        text = text.replaceAll("[.\\]\\[,><]", "");
        text = desaccentuer(text);
        return text;
    }

    /**
     * Nettoie le texte d'un article pour l'index des extraits :
     * supprime certains tags avec leur contenu, puis les tags restants
     * en gardant leur contenu.
     *
     * @param text
     * @return
     */
    public static String cleanTagsForArticleSnippetIndex(String text) {
        // passer tout en une ligne
        text = text.replaceAll("[\n]"," ");

        //supprimer les tags et leur contenu
        text = deleteTagFromText(text, "assembly");
        // Newlines were already turned into spaces because these removal regexes lack DOTALL, and
        // an element that crossed a line would otherwise survive. Only bare opening tags match
        // here, so an author tag carrying attributes is not removed at this step.
        text = deleteTagFromText(text, "author");
        text = deleteTagFromText(text, "cl");
        text = deleteTagFromText(text, "titre");
        text = deleteTagFromText(text, "formule");
        text = deleteTagFromText(text, "patrimoine");
        // A date element with attributes is unwrapped and its text kept; the content-deleting
        // steps run before trash2Pattern, which would otherwise strip the tags they look for.
        text = deleteTagWithAttributes( text ,"date" );

        //puis supprimer les différents tags restant sans les contenus
        text = trash2Pattern.matcher(text).replaceAll("");

        //enlever les <p> et </p> en saisant un espace
        text = trash3Pattern.matcher(text).replaceAll(" ");

        //réduire les blancs multiples
        text = blankPattern.matcher(text).replaceAll(" ");

        //normaliser les sauts de lignes;
        text = CRPattern.matcher(text).replaceAll("");
        // The text is now a single line with runs of ASCII spaces collapsed, though a leading or
        // trailing space may remain.
        return text;
    }

    /**
     * Avec un traitement pour enlever les authors
     * via deleteTagWithAttributesAndContent(text, "author")
     *
     * @param text
     * @return
     */
    public static String cleanTagsForArticleIndexation(String text) {
        // passer tout en une ligne
        text = text.replaceAll("[\n]"," ");

        //supprimer les tags et leur contenu
        text = deleteTagFromText(text, "assembly");
        // Unlike the snippet version, a bare author element is not removed with its content here:
        // trash2Pattern drops its tags and keeps the text, and only author tags with attributes
        // lose their content.
        text = deleteTagFromText(text, "cl");
        text = deleteTagFromText(text, "titre");
        text = deleteTagFromText(text, "formule");
        text = deleteTagFromText(text, "patrimoine");
        text = deleteTagWithAttributes( text ,"date" );
        // Runs after the bare-tag deletions and before trash2Pattern, which would otherwise remove
        // the author tags and leave their text.
        text = deleteTagWithAttributesAndContent( text ,"author" );
        // An assembly_location element with attributes is unwrapped and its content kept.
        text = deleteTagWithAttributes( text ,"assembly_location" );

        //puis supprimer les différents tags restant sans les contenus
        text = trash2Pattern.matcher(text).replaceAll("");

        //enlever les <p> et </p> en saisant un espace
        text = trash3Pattern.matcher(text).replaceAll(" ");

        //réduire les blancs multiples
        text = blankPattern.matcher(text).replaceAll(" ");

        //normaliser les sauts de lignes;
        text = CRPattern.matcher(text).replaceAll("");
        // Returns one line with runs of ASCII spaces collapsed.
        return text;
    }

    /**
     * Garde le contenu du tag index au sens large quelque soit ses attributs
     *
     * @param text
     * @return
     */
    public static String cleanTagsForArticleSieIndexation(String text) {

        //supprimer les tags index avec attributs
        text = deleteOpeningAndClosingTagWithAttributes( text, "index" );

        //puis supprimer les différents tags restant en gardant le contenu
        text = deleteTagWithAttributesKeepContent(text, "index");

        // By this point every index tag, with or without attributes, has gone while its content
        // stayed; the tags listed in trashTags now give way to spaces.
        text = text.replaceAll(trashPattern , " ");
        // Collapses only ASCII spaces; tabs, newlines and the other characters of espaces stay as
        // they are.
        text = text.replaceAll("[ ]{2,}"," ");
        return text;
    }

    /**
     * Même principe que cleanTagsForArticleSieIndexation()
     * sans traitement du tag index
     *
     * @param text
     * @return
     */
    public static String cleanTagsForArticleSieNotIndex(String text) {
        // Same cleanup as cleanTags; index tags are kept here because no index step runs before
        // it.
        text = text.replaceAll(trashPattern , " ");
        text = text.replaceAll("[ ]{2,}"," ");
        return text;
    }

    /**
     * Spaces, apostrophes, dots and hyphens are removed before the separators become spaces, so
     * each country name turns into one token: "Côte d'Ivoire; U.S.A." gives "CôtedIvoire USA".
     */
    public static String cleanPaysFacet(String paysFacet) {
        paysFacet = paysFacet.replaceAll("[ '\\.-]","");
        paysFacet = paysFacet.replaceAll(";|,"," ");
        return paysFacet;
    }


    /**
     * The tag name goes into the regex unescaped, so callers pass plain names. Only a bare opening
     * tag matches, and the lazy body stops at the first closing tag; lacking DOTALL, the element
     * must sit on one line.
     */
    private static String deleteTagFromText(String text, String tag) {
        text = text.replaceAll("(?i)<"+tag+">.*?</"+tag+">","");
        return text;
    }

    /**
     * Needs at least one space after the name, so a bare opening tag is not matched here.
     */
    private static String deleteTagWithAttributesAndContent(String text, String tag) {
        text = text.replaceAll("(?i)<"+tag+" [^>]*?>.*?</"+tag+">","");
        return text;
    }

    /**
     * Keeps the element content through $1; a '$' inside the text is safe, because it is matched
     * content and not part of the replacement string. '<date an="x">1989</date>' gives "1989".
     */
    private static String deleteTagWithAttributes(String text, String tag) {
        text = text.replaceAll("(?i)<"+tag+" [^>]*?>(.*?)</"+tag+">","$1");
        return text;
    }

    /**
     * Removes opening tags with attributes first, then bare opening and closing tags, keeping
     * everything between them.
     */
    private static String deleteTagWithAttributesKeepContent(String text, String tag) {
        text = text.replaceAll("(?i)<"+tag+" [^>]*?>","");
        text = text.replaceAll("(?i)</{0,1}"+tag+">","");
        return text;
    }

    /**
     * Matches only tags that carry attributes, self-closing or not; closing tags have none and are
     * left in place.
     */
    public static String deleteOpeningAndClosingTagWithAttributes(String text, String tag) {
        text = text.replaceAll("(?i)<"+tag+" [^>]*?/{0,1}>","");
        return text;
    }


    /**
     * Supprime les balises selon le pattern generaliste trashPattern
     * et réduit les blancs multiples
     *
     * @param text
     * @return
     */
    public static String cleanTags(String text) {
        // A space replaces each removed tag so that words stay apart: "a<br/>b" becomes "a b".
        text = text.replaceAll(trashPattern , " ");
        text = text.replaceAll("[ ]{2,}"," ");
        return text;
    }


	/**
	 * Operators must be upper case and surrounded by spaces, so "et" in lower case or an operator
	 * at either end is kept. A double quote anywhere keeps dots, backslashes and hyphens; without
	 * one, "jean-paul ET sartre" becomes "jean paul AND sartre".
	 */
	public static String normalizeQueryOperators(String queryString) {
		queryString = queryString.replaceAll(" SAUF ", " NOT ");
		queryString = queryString.replaceAll(" ET ", " AND ");
		queryString = queryString.replaceAll(" OU ", " OR ");
		if ( ! queryString.contains( "\"" )) {
			queryString = queryString.replaceAll( "[\\.\\\\]", "" );
			queryString = queryString.replaceAll("[-]", " ");
		}
		return queryString;
	}


	/**
	 * Unlike normalizeQueryOperators, the dot and backslash removal and the hyphen split happen
	 * whether or not the query contains a double quote.
	 */
	public static String normalizeQueryOperatorsDVD(String queryString) {
		if ( ! queryString.contains( "\"" )) {
			queryString = queryString.replaceAll( " SAUF ", " NOT " );
			queryString = queryString.replaceAll( " ET ", " AND " );
			queryString = queryString.replaceAll( " OU ", " OR " );
			queryString = queryString.replaceAll( "[\\.\\\\]", "" );
			queryString = queryString.replaceAll("[-]", " ");
		} else {
			queryString = queryString.replaceAll( " SAUF ", " NOT " );
			queryString = queryString.replaceAll( " ET ", " AND " );
			queryString = queryString.replaceAll( " OU ", " OR " );
			queryString = queryString.replaceAll( "[\\.\\\\]", "" );
			queryString = queryString.replaceAll("[-]", " ");
		}
		return queryString;
	}



    /**
     * "Été 2010 / bilan" becomes "Ete_2010__bilan". Letters are stripped of accents before the
     * filter, so they survive as ASCII; input made only of other characters gives "".
     */
    public static String cleanFileName(String s) {
        s = desaccentuer(s);
        s = blankPattern.matcher(s).replaceAll("_");
        s = s.replaceAll("[^a-zA-Z0-9_]","");
        // Caps the name at 100 characters by cutting off the rest.
        if ( s.length()>100 ) {
            s = s.substring(0,100);
        }
        return s;
    }


    /**
     * debaliser has already removed every tag, so clean's RG and BR rules find nothing and only
     * space collapsing applies: "<rg>Le</rg><rm>titre</rm>" gives " Le titre ".
     */
    public static String toTitle(String s) {
        s = debaliser(s);
        return clean(s);
    }


    /**
     * Normalisation phonétique approximative : remplace des graphies
     * par une graphie de même son, puis supprime les lettres doublées.
     * @param s
     * @return
     */
    public static String normalizeSound(String s) {

        // The order matters because each rule works on the output of the ones before. "eau" comes
        // before "au", and "tzsch", "sch" and "cht" come before "ch", so "chateau" gives "chato"
        // and then "shato". Only lower-case spellings are matched.
        s = s.replaceAll("1er", "ier" );
        s = s.replaceAll("eau","o");
        s = s.replaceAll("au","o");
        s = s.replaceAll("en","an");
        s = s.replaceAll("eu","e");
        s = s.replaceAll("ie","i");
        s = s.replaceAll("ge","je");
        s = s.replaceAll("gi","ji");
        s = s.replaceAll("ph","f");
        s = s.replaceAll("tzsch", "tch" );
        s = s.replaceAll("sch","ch");
        s = s.replaceAll("cht","t");
        s = s.replaceAll("ch","sh");
        s = s.replaceAll("y", "i");
        s = s.replaceAll("qu","k");
        s = s.replaceAll("kh","k");
        // These chain: "cy" becomes "ci", which the next line turns into "si".
        s = s.replaceAll("cy","ci");
        s = s.replaceAll("ci","si");
        s = s.replaceAll("ce","se");
        s = s.replaceAll("sci","si");
        s = s.replaceAll("sc","s");
        s = s.replaceAll("th","t");
        s = s.replaceAll("wi","oui");

        s = s.replaceAll("x","s");
        s = s.replaceAll("ov","of");
        s = s.replaceAll("ev","ef");
        s = s.replaceAll( "-", " ");
        // Collapses each run of equal characters to one, spaces included, so "phillippe" gives
        // "filipe". As lastChar starts as '0', leading '0' digits are dropped too: "007" gives
        // "7".
        char lastChar='0';
        StringBuffer res = new StringBuffer();
        for ( int i = 0 ; (i!=s.length()); i++ ) {
            char c = s.charAt( i );
            if ( (c!=lastChar) ) {
                //si pas identique on ajoute
                res.append( c );
            }
            lastChar=c;

        }
        return res.toString();
    }

	public static String trimEndingSpaces(String s) {
		// espaces is a character class, so any mix of the listed space characters at the end is
		// removed.
		return s.replaceAll( espaces+"{1,}$", "" );
	}

    /**
     * Strips the listed space characters from both ends; spaces inside the string are kept.
     */
    public static String trimSpaces(String s) {
        s=s.replaceAll( espaces+"{1,}$", "" );
        s=s.replaceAll( "^"+espaces+"{1,}", "" );
        return s;
    }

    public static String trimAfterFirstSpace(String s) {
        // Removes the first listed space character and everything after it: "Paris 75001" gives
        // "Paris".
        return s.replaceAll( espaces+".*?$", "" );
    }

	/**
	 * Each run of listed space characters becomes one ASCII space: "a", then a no-break space and
	 * a space, then "b" gives "a b".
	 */
	public static String normalizeSpaces(String s) {
		s=s.replaceAll( espaces+"{1,}", " " );

		return s;
    }

    /**
     * car is used as a regex fragment: metacharacters such as "." must be escaped by the caller,
     * and a multi-character value such as "ab" repeats only its last letter. trimCar("--x--", "-")
     * gives "x".
     */
    public static String trimCar(String s, String car) {
        s=s.replaceAll( car+"{1,}$", "" );
        s=s.replaceAll( "^"+car+"{1,}", "" );
        return s;
    }

    public static Date StringToDate(String s) {
        // Expects text such as "1989 01 04". A new formatter on each call means no formatter
        // instance is shared between threads.
        DateFormat format= new SimpleDateFormat("yyyy MM dd");
        Date date=null;
        try {
            // The formatter is lenient by default, so "1989 13 01" rolls over to January 1990, and
            // text after a parsed date is ignored. Unparseable input is logged and null is
            // returned.
            date = format.parse( s );
        } catch (ParseException ex) {
            Logger.getLogger(TextLib.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }

    public static String DateToString(Date d) {
        DateFormat format= new SimpleDateFormat("yyyy MM dd");
        String date=null;
        try {
            // A null date makes format throw, which is caught and logged, so null comes back as
            // null.
            date = format.format( d );
        } catch (Exception ex) {
            Logger.getLogger(TextLib.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }

	 public static void main(String[] args) {

		 String s= ", <span class=\"rg\">4-12 janvier 1989 - </span><span class=\"rm\">Maroc. Rencontre entre Hassan&nbsp;II et des membres du Front Polisario</span>";

		 // Removes one leading punctuation character and at most one space after it, so ",
		 // <span..." starts at "<span". The entity in the text is left as written.
		 s = s.replaceAll( "^\\p{Punct} {0,1}", "" );
		 System.out.println(s);
	 }


}
