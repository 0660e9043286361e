package com.zensanex.indexation.web.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.index.IndexWriter;

/**
 * Index Builder of the collection SENIOR Used for the progressive search<br>
 * Schema :
 * <ul>
 * <li>Indexed & not stored : intituleNotStemmed</li>
 * <li>Not indexed and stored : titre_h1 (hilit), url</li>
 * </ul>
 *
 */
public class FrProgressiveEntryFactory extends IndexFactory
{
	/**
	 * The reluctant (.*?) stops at the first closing </span>, so a span nested inside another cuts
	 * the capture short. Without DOTALL, a span whose content crosses a line break is not matched.
	 */
	Pattern spanRgPattern = Pattern.compile("<span class=\"rg\">(.*?)</span>", Pattern.CASE_INSENSITIVE);
	Pattern spanPcPattern = Pattern.compile("<span class=\"pc\">(.*?)</span>", Pattern.CASE_INSENSITIVE);
	Pattern spanRmPattern = Pattern.compile("<span class=\"rm\">(.*?)</span>", Pattern.CASE_INSENSITIVE);
	Pattern spanItPattern = Pattern.compile("<span class=\"it\">(.*?)</span>", Pattern.CASE_INSENSITIVE);

	Pattern rgPattern = Pattern.compile("<rg>(.*?)</rg>", Pattern.CASE_INSENSITIVE);
	Pattern pcPattern = Pattern.compile("<pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE);
	Pattern pcCrochetPattern = Pattern.compile("\\[</rm><pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE);
	Pattern rmPattern = Pattern.compile("<rm>(.*?)</rm>", Pattern.CASE_INSENSITIVE);
	Pattern itPattern = Pattern.compile("<it>(.*?)</it>", Pattern.CASE_INSENSITIVE);
	
	Pattern parenthesesPattern = Pattern.compile("\\((.*?)\\)", Pattern.CASE_INSENSITIVE);

	private SeniorSqlDao db = new SeniorSqlDao();

	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	@Override
    public void facetConfigInit() {
    }

	public void addToIndex(IndexWriter writer)
	{
		try (ResultSet rs = db.getReferentielWebEntries())
		{
			// Rows that give a null document are skipped. An exception thrown here by rs.next or
			// addDocument ends the loop and reaches the caller.
			while (rs.next())
			{
				// On ignore les référence TYPE = 'EVENEMENT'
				String type = rs.getString("type");
				// The comparison is exact and case-sensitive. Rows with a null type are indexed.
				if (type != null && type.equals("EVENEMENT"))
					continue;

				Document document = getDocument(rs);
				if (document != null)
					writer.addDocument(document);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the progressive-search document for the current row. Returns null if any step throws.
	 */
	private Document getDocument(ResultSet results)
	{
		LuceneObject object = new LuceneObject();
		try
		{
			String url = results.getString("url");

			String titre_seo = results.getString("titre_seo");

			String titre_h1 = results.getString("titre_h1");

			titre_h1 = TextLib.toUtf8(titre_h1);

			String nbref = results.getString("nbref");

			String sort_title = results.getString("sort_title");

			// These tags contain no regex metacharacters, so replaceAll acts as a literal replace
			// here.
			titre_h1 = titre_h1.replaceAll("<titre_main>", "");
			titre_h1 = titre_h1.replaceAll("<titre_subs>", "");
			titre_h1 = titre_h1.replaceAll("<titre_sub>", "");

			// Only the closing main-title tag becomes a space, so the main title and subtitle
			// don't fuse: '<titre_main>a</titre_main><titre_sub>b</titre_sub>' gives 'a b'.
			titre_h1 = titre_h1.replaceAll("</titre_main>", " ");
			titre_h1 = titre_h1.replaceAll("</titre_subs>", "");
			titre_h1 = titre_h1.replaceAll("</titre_sub>", "");

			// The span patterns are case-insensitive anyway. Lowercasing here makes the extracted
			// rg, pc, rm and it text lowercase.
			String titre_h1_lower = titre_h1.toLowerCase();
			
			// Each value keeps a trailing space after its last capture, because these getters do
			// not trim.
			String rg = getSpanRG(titre_h1_lower);
			String pc = getSpanPC(titre_h1_lower);
			String rm = getSpanRM(titre_h1_lower);
			String it = getSpanIT(titre_h1_lower);
			
			rg = TextLib.typo2Space(TextLib.debaliser(rg));
			pc = TextLib.typo2Space(TextLib.debaliser(pc));
			rm = TextLib.typo2Space(TextLib.debaliser(rm));
			it = TextLib.typo2Space(TextLib.debaliser(it));

			String titreClean = titre_h1.replaceAll("<sup class=\"sup\">", "");
			titreClean = TextLib.typo2Space(TextLib.toUtf8(TextLib.debaliser(titreClean.toLowerCase())));
			titreClean = titreClean.replaceAll("<sup class=\"sup\">", "");
			
			String intituleNotStemmed = TextLib.normalize(titreClean);

			String firstWord = "";

			try
			{
				// String.split always returns at least one element. So this is the text before the
				// first space, or empty when the title starts with a space. A null title leaves it
				// empty through the catch.
				if (intituleNotStemmed.split(" ").length >= 1)
					firstWord = intituleNotStemmed.split(" ")[0];
			}
			catch (Exception e)
			{
			}

			object.addNotIndexedAndStoredText("titre_h1", titre_h1);

			object.addIndexedAndNotStoredText("rg", rg);
			object.addIndexedAndNotStoredText("pc", pc);
			object.addIndexedAndNotStoredText("rm", rm);
			object.addIndexedAndNotStoredText("it", it);

			object.addIndexedAndNotStoredText("intituleNotStemmed", intituleNotStemmed);

			// The same normalized text is indexed under two field names, so each can be queried on
			// its own.
			object.addIndexedAndNotStoredText("intituleRechercheProgressive", intituleNotStemmed);

			// The phonetic key is built from the already normalized title.
			object.addIndexedAndNotStoredText("intituleDidYouMean", normalizeSound(intituleNotStemmed));

			object.addNotIndexedAndStoredText("url", url);

			object.addNotIndexedAndStoredText("entry_title", titre_seo);

			object.addIndexedAndStoredText("cleclass", sort_title);

			// nbref n'est pas nécessairement stocké mais plutôt indexé ...
			object.addIndexedInt("nbref", nbref);
			// SeniorFrProgressiveSearch sorts on nbref, which reads its doc values.
			object.getDocument().add(new NumericDocValuesField("nbref", Integer.parseInt(nbref)));

			object.addIndexedAndStoredText("firstWord", firstWord);

			return object.getDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the text before the first space. Gives an empty string for a null argument or a
	 * leading space.
	 */
	public String getFirstWord(String titre)
	{
		String firstWord = "";
		try
		{
			if (titre.split(" ").length >= 1)
				firstWord = titre.split(" ")[0];
		}
		catch (Exception e)
		{
		}

		return firstWord;
	}

	/**
	 * Renvoie le texte contenu entre parenthèses
	 *
	 * @param s
	 * @return Le contenu entre parenthèses
	 */
	public String getParentheses(String s)
	{
		// Reluctant matching stops at the first closing parenthesis, so nesting cuts the capture:
		// '(a (b) c)' yields 'a (b'.
		Matcher matcher = parenthesesPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString().trim();
	}
	

	/**
	 * Only a pc group opened right after '[</rm>' is captured. Other pc groups are ignored.
	 */
	public String getPCCrochet(String s)
	{
		Matcher matcher = pcCrochetPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString().trim();
	}

	/**
	 * Renvoie le texte contenu dans les balises <rg><rg/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <rg><rg/>
	 */
	public String getRG(String s)
	{
		// Groups are joined with one space and the result keeps a trailing space:
		// '<rg>a</rg><rg>b</rg>' gives 'a b '.
		Matcher matcher = rgPattern.matcher(s);
		StringBuffer rg = new StringBuffer();

		while (matcher.find())
			rg.append(matcher.group(1)).append(" ");

		return rg.toString();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <pc><pc/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <pc><pc/>
	 */
	public String getPC(String s)
	{
		Matcher matcher = pcPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <rm><rm/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <rm><rm/>
	 */
	public String getRM(String s)
	{
		Matcher matcher = rmPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		
		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}

	/**
	 * Renvoie le texte contenu dans les balises<it><it/>
	 *
	 * @param s
	 * @return Le contenu dans les balises<it><it/>
	 */
	public String getIT(String s)
	{
		Matcher matcher = itPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		
		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <span class="rg"><span/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <span class="rg"><span/>
	 */
	public String getSpanRG(String s)
	{
		Matcher matcher = spanRgPattern.matcher(s);
		StringBuffer rg = new StringBuffer();

		while (matcher.find())
			rg.append(matcher.group(1)).append(" ");

		return rg.toString();
	}

	/**
	 * Renvoie le texte contenu dans les balises <span class="pc"><span/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <span class="pc"><span/>
	 */
	public String getSpanPC(String s)
	{
		Matcher matcher = spanPcPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <span class="rm"><span/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <span class="rm"><span/>
	 */
	public String getSpanRM(String s)
	{
		Matcher matcher = spanRmPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <span class="it"><span/>
	 *
	 * @param s
	 * @return Le contenu dans les balises <span class="it"><span/>
	 */
	public String getSpanIT(String s)
	{
		Matcher matcher = spanItPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString();
	}

	/**
	 * Recherche phonétique : remplacement des caractères identiques par leurs homophones
	 *
	 * @param s
	 * @return La chaine modifiée
	 */
	public static String normalizeSound(String s)
	{
		// Rules run in order, each on the output of the previous ones, and they match lowercase
		// text only. Longer patterns come before the shorter ones they contain, e.g. 'eau' before
		// 'au' and 'tzsch' before 'sch' before 'ch'.
		s = s.replaceAll("1er", "ier");
		s = s.replaceAll("eau", "o");
		s = s.replaceAll("au", "o");
		s = s.replaceAll("en", "an");
		s = s.replaceAll("eu", "e");
		s = s.replaceAll("ie", "i");
		s = s.replaceAll("ge", "je");
		s = s.replaceAll("gi", "ji");
		s = s.replaceAll("ph", "f");
		s = s.replaceAll("tzsch", "tch");
		s = s.replaceAll("sch", "ch");
		s = s.replaceAll("cht", "t");
		// Runs after the 'cht' rule, so 'cht' ends as 't' rather than 'sht'. Worked example:
		// 'chateau' ends up 'shato'.
		s = s.replaceAll("ch", "sh");
		s = s.replaceAll("y", "i");
		s = s.replaceAll("qu", "k");
		s = s.replaceAll("kh", "k");
		s = s.replaceAll("cy", "ci");
		s = s.replaceAll("ci", "si");
		s = s.replaceAll("ce", "se");
		s = s.replaceAll("sci", "si");
		s = s.replaceAll("sc", "s");
		s = s.replaceAll("th", "t");
		s = s.replaceAll("wi", "oui");
		
		s = s.replaceAll("x", "s");
		s = s.replaceAll("ov", "of");
		s = s.replaceAll("ev", "ef");

		// Hyphens become spaces before the collapse below, so 'a - b' ends up 'a b'.
		s = s.replaceAll("-", " ");

		// on supprime les doublons !!
		char lastChar = '0';
		StringBuffer res = new StringBuffer();

		// Any run of one repeated character, spaces included, shrinks to one: 'pommes' becomes
		// 'pomes'.
		for (int i = 0; i != s.length(); i++)
		{
			char c = s.charAt(i);

			if (c != lastChar)
			{
				res.append(c);
				lastChar = c;
			}
		}

		return res.toString();
	}
}
