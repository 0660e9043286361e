/*
 * Reads entry rows from the SQL DAO and turns each one into a Lucene document for the entry index.
 * addToIndex walks the result set, and getDocument normalises the primary title, lowercases it and
 * cuts its tagged parts (rg, pc, rm, it, the pc after a bracket, the text in parentheses inside
 * rm) into seven positional fields, each also indexed in a stemmed form, beside display, sort and
 * count fields. The extraction helpers share the compiled patterns held as fields. The dvd flag,
 * set through setDvd before addToIndex runs, makes getDocument drop some titles.
 */
package com.zensanex.indexation.web.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class IndexEntryFactory extends IndexFactory
{
	/**
	 * The lazy group stops at the first closing tag, so each open/close pair gives one capture;
	 * without DOTALL, '.' does not cross a line break, so a span split over lines is not captured.
	 */
	Pattern spanRgPattern = Pattern.compile("<rg>(.*?)</rg>", Pattern.CASE_INSENSITIVE);
	Pattern spanPcPattern = Pattern.compile("<pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches a pc span that opens right after "[</rm>"; its captures become field6 and are cut
	 * out of the pc text to build field4.
	 */
	Pattern spanPcCrochetPattern = Pattern.compile("\\[</rm><pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE);
	Pattern spanRmPattern = Pattern.compile("<rm>(.*?)</rm>", Pattern.CASE_INSENSITIVE);
	Pattern spanItPattern = Pattern.compile("<it>(.*?)</it>", Pattern.CASE_INSENSITIVE);
	Pattern parenthesesPattern = Pattern.compile("\\((.*?)\\)", Pattern.CASE_INSENSITIVE);
	
	public final boolean DEBUG = true;
	
	/**
	 * Defaults to false, so every row is indexed unless setDvd(true) is called first.
	 */
	private boolean dvd = false;
	
	private SeniorSqlDao db = new SeniorSqlDao();

	public void addToIndex(IndexWriter writer)
	{
		// The try-with-resources closes the result set even when the loop stops early, and every
		// failure is rethrown wrapped in a RuntimeException.
		try (ResultSet rs = db.getEntries())
		{
			// Rows that give a null document are skipped. An exception from rs.next or addDocument
			// ends the loop and reaches the caller.
			while (rs.next())
			{
				Document document = getDocument(rs);
				if(document != null)
					writer.addDocument( document );
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	// ======================================================================================
	// RETRIEVING ALL DATA FROM SQL DATABASE TO CREATE A DOCUMENT
	// ======================================================================================
	public Document getDocument(ResultSet rs)
	{
		LuceneObject object = new LuceneObject();
		// Any exception while reading or building the row prints its trace and returns null, which
		// addToIndex takes as "skip this row".
		try
		{                        
			String primary_title = DbLib.getField(rs, "primary_title");
			String sort_title = DbLib.getField(rs, "sort_title");
			String napp = DbLib.getField(rs, "napp");
			String catsens = DbLib.getField(rs, "catsens");
			
			// The check runs on the raw title before lowercasing, so it is case-sensitive and
			// needs the tag written exactly as "<IT>".
			if(dvd && primary_title.contains("<IT>chronologie contemporaine"))
                return null;

			int nb_autoref = DbLib.getIntField(rs, "nb_autoref");
			int nb_autoref_sans_ini = DbLib.getIntField(rs, "nb_autoref_sans_ini");
			int nb_references = DbLib.getIntField(rs, "nb_references");
			int nb_medias = DbLib.getIntField(rs, "nb_medias");
			int nb_medias_avec_ar = DbLib.getIntField(rs, "nb_medias_avec_ar");

			primary_title = TextLib.toUtf8(primary_title);

			primary_title = TextLib.normalizeTitle(primary_title);

			TextLib.toSujet(primary_title);

			// Lowercasing happens before extraction, so every captured part is lowercase; dots are
			// then dropped and hyphens become spaces, e.g. "j.-c." gives "j-c" and then "j c".
			String search_title = primary_title.toLowerCase();

			search_title = search_title.replaceAll("[\\.]", "");
			search_title = search_title.replaceAll("[-]", " ");

			// Remove accent
			search_title = TextLib.desaccentuer(search_title);

			//Get span rg

			String rg = getSpanRG(search_title);

			//Get span pc

			String pc = getSpanPC(search_title);
			
			//Get span pc entre crochets 

			String pc_crochet = getSpanPCCrochet(search_title);

			//Get span rm

			String rm = getSpanRM(search_title);

			// Takes the text inside parentheses from the raw rm capture, e.g. rm "dupont (jean)"
			// gives "jean".
			String rm_entre_parenthese = getParentheses(rm);

			String it = getSpanIT(search_title);
			
			// pc already holds the bracketed pc text, because the plain pc pattern also matches
			// it, so removing the joined bracketed captures leaves the rest of pc.
			String pc_sans_crochets = pc.replace(pc_crochet, "");
			
			// Removes the joined parenthesised text as one literal substring, e.g. "dupont (jean)"
			// minus "jean" gives "dupont ()".
			String rm_sans_parentheses = rm.replace(rm_entre_parenthese, "");
            
			// on remplace par un simple espace
			// car la mise en valeur existe dans la clé de tri et on ne veut pas ajouter par exemple un flux supplémentaire

			rg = TextLib.typo2Space(TextLib.debaliser(rg));
			pc = TextLib.typo2Space(TextLib.debaliser(pc));
			rm = TextLib.typo2Space(TextLib.debaliser(rm));
			it = TextLib.typo2Space(TextLib.debaliser(it));

			// Only the exact lowercase "<sup>" literal is removed before the remaining tags are
			// stripped.
			search_title = search_title.replaceAll("<sup>", "");

			search_title = TextLib.typo2Space(TextLib.debaliser(search_title));

			// Taken after tag stripping, so the first word is plain text; a title starting with a
			// space gives an empty first word.
			String first_word = getFirstWord(search_title);
			
			// field1 and field7 come from the tag-stripped rg and it text, while field3 to field6
			// come from the raw captures; field2 starts empty.
			String field1 = rg;
			String field2 = "";
			String field3 = rm_entre_parenthese;
			String field4 = pc_sans_crochets;
			String field5 = rm_sans_parentheses;
			String field6 = pc_crochet;
			String field7 = it;
			
			// Every value passes through dedoublonner before stemming, so each stemmed field is
			// built from the dedoublonner output.
			search_title = TextLib.dedoublonner(search_title);
			first_word = TextLib.dedoublonner(first_word);
			
			field1 = TextLib.dedoublonner(field1);
			field2 = TextLib.dedoublonner(field2);
			field3 = TextLib.dedoublonner(field3);
			field4 = TextLib.dedoublonner(field4);
			field5 = TextLib.dedoublonner(field5);
			field6 = TextLib.dedoublonner(field6);
			field7 = TextLib.dedoublonner(field7);

			String firstWordStem = FlexList.stem(first_word);
			
			String field1Stem = FlexList.stem(field1);
            String field2Stem = FlexList.stem(field2);
            String field3Stem = FlexList.stem(field3);
            String field4Stem = FlexList.stem(field4);
            String field5Stem = FlexList.stem(field5);
            String field6Stem = FlexList.stem(field6);
            String field7Stem = FlexList.stem(field7);

			// The title goes through desaccentuer a second time, after tag stripping, before it is
			// stemmed.
			String search_title_stem = FlexList.stem(TextLib.desaccentuer(search_title));

			object.addIndexedAndStoredText("napp", napp);
			object.addIndexedAndStoredText("entry_title", search_title);
			object.addIndexedAndStoredAndSortedText("sort_title", sort_title);
			
			object.addIndexedAndNotStoredText("intituleDidYouMean", TextLib.normalizeSound(search_title));
			object.addIndexedAndNotStoredText("entry_title_stem", search_title_stem);

			object.addNotIndexedAndStoredText("display_title", primary_title);
			
			object.addNotIndexedAndStoredText("display_title_web", TextLib.toIndexEntry(primary_title));
			
			// For example, nb_autoref 3, nb_references 5 and nb_medias_avec_ar 2 give
			// article_count 8 and reference_count 10, and reference_count_without_ini uses
			// nb_autoref_sans_ini in place of nb_autoref.
			object.addStoredInt("article_count", nb_autoref + nb_references);
			object.addStoredInt("media_count", nb_medias);
			object.addStoredInt("media_count_avec_ar", nb_medias_avec_ar);
			object.addStoredInt("reference_count", nb_autoref + nb_references + nb_medias_avec_ar);
			
			object.addStoredInt("reference_count_without_ini", nb_autoref_sans_ini + nb_references + nb_medias_avec_ar);

			object.addNotIndexedAndStoredText("catsens", catsens);

			// The first word and the seven fields are indexed in plain and stemmed form but not
			// stored, so they can be searched but not read back from a hit.
			object.addIndexedAndNotStoredText("first_word", first_word);

			object.addIndexedAndNotStoredText("field1", field1);
			object.addIndexedAndNotStoredText("field2", field2);
			object.addIndexedAndNotStoredText("field3", field3);
			object.addIndexedAndNotStoredText("field4", field4);
			object.addIndexedAndNotStoredText("field5", field5);
			object.addIndexedAndNotStoredText("field6", field6);
			object.addIndexedAndNotStoredText("field7", field7);
			
			object.addIndexedAndNotStoredText("first_word_stem", firstWordStem);
			
			object.addIndexedAndNotStoredText("field1_stem", field1Stem);
			object.addIndexedAndNotStoredText("field2_stem", field2Stem);
			object.addIndexedAndNotStoredText("field3_stem", field3Stem);
			object.addIndexedAndNotStoredText("field4_stem", field4Stem);
			object.addIndexedAndNotStoredText("field5_stem", field5Stem);
			object.addIndexedAndNotStoredText("field6_stem", field6Stem);
			object.addIndexedAndNotStoredText("field7_stem", field7Stem);

			return object.getDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * split(" ") on "" returns one empty element, so the result is ""; any exception, such as a
	 * null title, also leaves "".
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
	 * Renvoie le texte contenu dans les balises <rg><rg/>
	 * 
	 * @param s
	 * @return Le contenu dans les balises <rg><rg/>
	 */
	public String getSpanRG(String s)
	{
		Matcher matcher = spanRgPattern.matcher(s);
		StringBuffer rg = new StringBuffer();

		while (matcher.find())
			rg.append(matcher.group(1)).append(" ");

		return rg.toString().trim();
	}

	/**
	 * Renvoie le texte contenu dans les balises <pc><pc/>
	 * 
	 * @param s
	 * @return Le contenu dans les balises <pc><pc/>
	 */
	public String getSpanPC(String s)
	{
		Matcher matcher = spanPcPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString().trim();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises [</rm><pc><pc/> => <pc>
	 * 
	 * @param s
	 * @return Le contenu dans les balises [</rm><pc><pc/>
	 */
	public String getSpanPCCrochet(String s)
	{
		Matcher matcher = spanPcCrochetPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");

		return sb.toString().trim();
	}


	/**
	 * Renvoie le texte contenu dans les balises <rm><rm/>
	 * 
	 * @param s
	 * @return Le contenu dans les balises <rm><rm/>
	 */
	public String getSpanRM(String s)
	{
		Matcher matcher = spanRmPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");


		return sb.toString().trim();
	}
	
	/**
	 * Renvoie le texte contenu dans les balises <it></it>
	 * 
	 * @param s
	 * @return Le contenu dans les balises <it></it>
	 */
	public String getSpanIT(String s)
	{
		Matcher matcher = spanItPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");


		return sb.toString().trim();
	}
	
	/**
	 * Renvoie le texte contenu entre parenthèses
	 * 
	 * @param s
	 * @return Le contenu entre parenthèses
	 */
	public String getParentheses(String s)
	{
		Matcher matcher = parenthesesPattern.matcher(s);
		StringBuffer sb = new StringBuffer();

		while (matcher.find())
			sb.append(matcher.group(1)).append(" ");


		return sb.toString().trim();
	}

	public static void main(String[] args)
	{
		String url = "jdbc:postgresql://db.example:5432/WEB";
		String login = "<LOGIN>";
		String password = "<PASSWORD>";

	}

	/**
	 * Read by getDocument on each row, so a change only affects rows handled after it.
	 */
	public boolean isDvd()
	{
		return dvd;
	}

	public void setDvd(boolean dvd)
	{
		this.dvd = dvd;
	}
}
