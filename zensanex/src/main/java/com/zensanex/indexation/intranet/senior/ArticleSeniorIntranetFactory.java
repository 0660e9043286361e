/*
 * Builds Lucene documents for intranet articles from database rows and their article text files,
 * and adds, replaces or deletes them in an index. Full indexing walks every row from the DAO. The
 * single-article methods lower-case the reference, look up one row, pass the document and an id
 * term to the inherited add or search-and-update helpers, then commit through the toolkit's
 * writer. getDocument reads the row's columns and runs filterContent on the article file to get
 * plain, typographic, source and tag text. It then derives title variants, spans, a type from the
 * reference prefix and a reduced project range. The regex patterns are fields compiled once per
 * factory and shared by every call.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.recherche.toolkit.SearchToolkit;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FileLib;
import com.zensanex.utils.TextLib;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class ArticleSeniorIntranetFactory extends IntranetFactory {

	/**
	 * DOTALL lets the lazy group span several lines, so the capture runs from the first opening
	 * tag to the nearest closing tag.
	 */
	private Pattern pdvPattern = Pattern.compile("<pdv>(.*?)</pdv>", Pattern
			.DOTALL | Pattern.CASE_INSENSITIVE);
	private Pattern corpsPattern = Pattern.compile("<corps>(.*?)</corps>",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private Pattern srcPattern = Pattern.compile("<src>(.*?)</src>", Pattern.DOTALL
			| Pattern.CASE_INSENSITIVE);
	private Pattern trash3Pattern = Pattern.compile(
			"<p .*?>|</p>|<p>", Pattern.DOTALL
					| Pattern.CASE_INSENSITIVE);
	private Pattern trash2Pattern = Pattern.compile(
			"</{0,1}(index|med|niv|cae|formule|authorcontrib|refcor|article|id|correl|author|corps|pdv|rv.{0,1}).*?/{0,1}>", Pattern.DOTALL
					| Pattern.CASE_INSENSITIVE);
	private Pattern trash1Pattern = Pattern.compile(
			"<(assembly|stit|author|cl|titre|formule|patrimoine|date|rv).*?>.*?</(assembly|stit|author|cl|titre|formule|patrimoine|date|rv)>", Pattern.DOTALL
					| Pattern.CASE_INSENSITIVE);
	private Pattern blankPattern = Pattern.compile("( {1,})");
	/**
	 * Matches any tag, opening or closing, with its attributes; filterContent replaces each match
	 * with a space so words on either side of a tag stay apart.
	 */
	private Pattern balisePattern = Pattern.compile("<([^>]*?)>");
	private Pattern idPattern = Pattern.compile("ID=\"(.*?)\"", Pattern.DOTALL
			| Pattern.CASE_INSENSITIVE);
	private Pattern CRPattern = Pattern.compile("(\n{2,})");
	/**
	 * Captures the name of an opening tag, up to the first space or '>'; a closing tag fails
	 * because '/' can't follow '<', so for <corps id="a"> the group is corps.
	 */
	private Pattern baliseOuvrantePattern = Pattern.compile("<([^/>]*?)[> ]",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	
	/**
	 * The span patterns lack DOTALL, but getDocument turns all whitespace in the title into spaces
	 * before applying them, so a span never has to cross a line break.
	 */
	private Pattern spanRgPattern = Pattern.compile("<rg>(.*?)</rg>",
			Pattern.CASE_INSENSITIVE);
	private Pattern spanPcPattern = Pattern.compile("<pc>(.*?)</pc>",
			Pattern.CASE_INSENSITIVE);
	private Pattern spanRmPattern = Pattern.compile("<rm>(.*?)</rm>",
			Pattern.CASE_INSENSITIVE);
	private Pattern spanItPattern = Pattern.compile("<it>(.*?)</it>",
			Pattern.CASE_INSENSITIVE);


	/**
	 * Source of article rows for both full and single-article indexing.
	 */
	private ArticleSeniorIntranetDao db;


	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	public ArticleSeniorIntranetFactory() {
		db = new ArticleSeniorIntranetDao();
	}

	
	
    /**
     * Indexes every article returned by the DAO, logging each one; an article whose document
     * cannot be built is skipped. The first exception ends the loop and reaches the caller, and
     * articles already added stay in the writer uncommitted.
     */
    public void addToIndex(IndexWriter writer)
    {
    	try
    	{
    		// Counts every row read, including those whose document came back null.
    		int nbArticlesIndexed = 0;
    		ResultSet rs = db.getArticles();
    		while (rs.next())
    		{
    			System.out.println("GetDocument " + DbLib.getField(rs, "num_ref"));
    			Document document = getDocument(rs);
    			System.out.println("indexing " + DbLib.getField(rs, "num_ref"));
    			if (document != null)
    				writer.addDocument(document);
    			nbArticlesIndexed ++;
    			System.out.println(nbArticlesIndexed + " articles indexés");
    		}
    		rs.close();
    	}
    	catch(Exception e)
    	{
    		throw new RuntimeException(e);
    	}
    }

	
	public void addDocument(SearchToolkit toolkit, String numref) throws Exception
	{
		// The reference is lower-cased both for the DAO lookup and for the id term that selects
		// the index document to replace.
		numref = numref.toLowerCase();
		Term term = new Term("id", numref);
		try
		{	
			ResultSet rs = db.getArticle(numref);
			if (rs.next())
			{
				Document document = getDocument(rs);
				addOrUpdateDocument(toolkit, document, term);
			} else
				System.out.println("pas d'article trouvé en base " + numref);
			rs.close();
		} 
		catch (Exception e) {
			// Errors are printed, not thrown, so the commit in finally still runs; only a failing
			// commit or init reaches the caller.
			e.printStackTrace();
		} finally {
			// Commits in every case, so a commit happens even when the lookup or the indexing
			// threw. The searcher is reopened after the commit, so that it sees the change.
			IndexWriter writer = toolkit.getWriter();
			if (writer != null) {
				writer.commit();
			}
			toolkit.init();
		}
	}
	
	public void deleteDocument(SearchToolkit toolkit, String numref) throws Exception
	{
		numref = numref.toLowerCase();
		Term term = new Term("id", numref);
		try
		{	
			// Removes every index document whose id field holds exactly the lower-cased reference;
			// with no writer this throws, the error is printed and the commit is skipped.
			toolkit.getWriter().deleteDocuments(new Term[]{term});
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			IndexWriter writer = toolkit.getWriter();
			if (writer != null) {
				writer.commit();
			}
			toolkit.init();
		}
	}
	
	public void updateDocument(SearchToolkit toolkit, String numref) throws Exception
	{
		numref = numref.toLowerCase();
		Term term = new Term("id", numref);
		try
		{	
			ResultSet rs = db.getArticle(numref);
			if (rs.next())
			{
				Document document = getDocument(rs);
				searchAndUpdateDocument(toolkit, document, term);
			} else
				System.out.println("pas d'article trouvé en base " + numref);
			rs.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlike addDocument and deleteDocument, toolkit.init is not called here after the
			// commit.
			IndexWriter writer = toolkit.getWriter();
			if (writer != null) {
				writer.commit();
			}
		}
	}


	
    private Document getDocument(ResultSet rs)
    {
		LuceneObject object = new LuceneObject();
        try
        {
            String nref = rs.getString("num_ref");
            String titre = rs.getString("intitule");
            String sort_title = rs.getString("cle_class");
            String editeur = rs.getString("editeur");
            String auteurs = rs.getString("auteurs");
            String fichier = rs.getString("fichier");
			String ouv = rs.getString("ouvrage");
			String statut = rs.getString("statut");
			String etat_classification = rs.getString("etat_classification");
			// getInt yields 0 when nbsignes is SQL NULL, and that value is indexed as the length
			// field.
			int signes = rs.getInt("nbsignes");
            String categories = rs.getString("categ");
            
			String nappT2 = DbLib.getField(rs, "TYPE2");
	        String nappT3 = DbLib.getField(rs, "TYPE3");
	        String nappT5 = DbLib.getField(rs, "TYPE5");
    		String ouv_reduit = getContexteReduit(ouv);
            DbLib.getField(rs,"auteurs");
            // A null num_ref makes getArticleType throw, which the catch below turns into a null
            // document.
            String type = getArticleType(nref);
            String[] parts;
            
            // With no file column, the path is the base directory from the
            // zensanex.intranet.articles system property, or the default shown, followed by the
            // reference and .xml.
            if (fichier == null)
            	fichier = System.getProperty("zensanex.intranet.articles", "//production/bases/CD/textes/xml/") + nref + ".xml";
            parts = filterContent(fichier);

            String contenu = parts[0];
            String contenu_typo = parts[1];
            String src = parts[2];
            
            String contenu_balise = parts[3];
            // search_title is lower-cased, then stripped of dots, tags and typographic spacing,
            // then de-duplicated. The span fields are taken from the tags of normalizeTitle
            // before they are stripped, then cleaned the same way.
            String display_title = TextLib.normalizeTitle(titre);
            String search_title = display_title;
            search_title = search_title.toLowerCase();
            search_title = search_title.replaceAll("\\.", "");
            search_title = search_title.replaceAll("\\s", " ");
            String rg = getSpanRG(search_title);
            String pc = getSpanPC(search_title);
            String rm = getSpanRM(search_title);
            String it = getSpanIT(search_title);
            search_title = TextLib.typo2Space(TextLib.debaliser(search_title));
            rg = TextLib.typo2Space(TextLib.debaliser(rg));
            pc = TextLib.typo2Space(TextLib.debaliser(pc));
            rm = TextLib.typo2Space(TextLib.debaliser(rm));
            it = TextLib.typo2Space(TextLib.debaliser(it));
            
            search_title = TextLib.dedoublonner(search_title);
            rg = TextLib.dedoublonner(rg);
            pc = TextLib.dedoublonner(pc);
            rm = TextLib.dedoublonner(rm);
            it = TextLib.dedoublonner(it);

           
           
            String firstWord = "";
            String afterfirstWord = "";
            try
            {
            	// Example: "la vie en rose" gives first_word "la" and after_first_word "vie en
            	// rose " with a trailing space; a one-word title leaves after_first_word empty.
            	String[] split = search_title.split(" ");
            	if (split.length >= 1)
            	{
            		firstWord = search_title.split(" ")[0];
            	}
            	if (split.length >= 2)
            	{
            		for(int i=1;i!=split.length;i++)
            		{
            			afterfirstWord+=split[i]+" ";
            		}
            	}
            }catch(Exception e)
			{
				
			}
			// The empty case gets the marker emptyneant, so one-word titles still carry a
			// non-empty after_first_word field.
			if (afterfirstWord.equals(""))
				afterfirstWord = "emptyneant";
			object
				.addIndexedAndStoredText("id", nref)
				.addIndexedAndNotStoredText("napp_t2", nappT2)
				.addIndexedAndNotStoredText("napp_t3", nappT3)
				.addIndexedAndNotStoredText("napp_t5", nappT5)
				.addIndexedAndStoredText("display_title", display_title)
				.addIndexedAndStoredAndSortedText("sort_title", sort_title)
				.addIndexedAndStoredText("search_title", search_title)
				.addIndexedAndStoredText("intituleDidYouMean", TextLib.normalizeSound(search_title))
				.addIndexedAndStoredText("first_word", firstWord)
				.addIndexedAndStoredText("after_first_word", afterfirstWord)
				.addIndexedAndStoredText("rg", rg)
				.addIndexedAndStoredText("pc", pc)
				.addIndexedAndStoredText("rm", rm)
				.addIndexedAndStoredText("it", it)
				.addIndexedAndStoredText("content", contenu)
				.addIndexedAndStoredText("content_typo", contenu_typo)
				.addIndexedAndStoredText("content_tags", contenu_balise)
				.addIndexedAndStoredText("editors", editeur)
				.addIndexedAndStoredText("authors", auteurs)
				.addIndexedAndStoredText("type", type)
				.addIndexedAndStoredText("projects", ouv + " " + statut)
				.addIndexedAndStoredText("projects_short", ouv_reduit)
				.addIndexedAndStoredText("statut", statut)
				.addIndexedAndStoredText("categories", categories)
				.addIndexedAndStoredText("etat_classification", etat_classification)
				.addIndexedAndStoredText("sources", src)
				.addIndexedAndStoredText("resource_type", "ARTICLE")
  			    .addIndexedInt("length", signes);
            
            // On any exception in the steps above, null is returned instead, and addToIndex then
            // skips the article.
            return object.getDocument();
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	
	
    // Returns { plain content, typographic content, sources, opening tag names }
    public String[] filterContent(String chemin)
    {
        String res[] = new String[4];

        File file = new File(chemin);

        String extention = FileLib.getFileExtention(chemin);
        String content = "";
        // Files with an xml extension are read as UTF-8 and all others as Latin-1, and both are
        // then passed through TextLib.toUtf8.
        if (extention.equals("xml"))
        {
        	content = FileLib.open(file, "utf8").toString();
        }
        else
        {
        	content = FileLib.open(file, "latin1").toString();
        }

		content = TextLib.toUtf8(content);

		StringBuilder tags = new StringBuilder();
		// Tag names are collected from the raw text before any tag is stripped, so res[3] lists
		// every opening tag in document order, repeats included.
		Matcher baliseOuvranteMatcher = baliseOuvrantePattern.matcher(content);
		while(baliseOuvranteMatcher.find()){
		    tags.append(baliseOuvranteMatcher.group(1)).append(" ");
        }

        String pdv = new String();
        // The rewrite needs a space after pdv; it drops the attributes so that pdvPattern, which
        // expects a bare tag, can match. Only the first pdv block is kept.
        content = content.replaceAll("(?i)<pdv [^>]*?>", "<pdv>");
        Matcher pdvMatcher = pdvPattern.matcher(content);
        if(pdvMatcher.find())
            pdv = pdvMatcher.group(1);

        StringBuffer ids = new StringBuffer();
        // Identifiers are the file name minus .sgm, then every ID attribute value in the file,
        // each followed by a space: ab12.sgm holding ID="x1" gives "ab12 x1 ".
        ids.append(file.getName().replaceAll(".sgm", "") + " ");
        Matcher idMatcher = idPattern.matcher(content);
        while(idMatcher.find())
            ids.append(idMatcher.group(1) + " ");

        String corps = TextLib.getCorpsFromXml(content);

        String src = new String();
        Matcher srcMatcher = srcPattern.matcher(content);
        // Only the first src block is used, with any processing instruction of the form <?...?>
        // removed from it.
        if(srcMatcher.find())
                src = srcMatcher.group(1).replaceAll("<\\?(.*?)\\?>", "");

        content = pdv + corps;
        content = TextLib.cleanTagsForArticleSieIndexation(content);
        

        // The typographic copy is taken after cleaning but before tags and dots are removed, with
        // each □ turned into a hyphen.
        String content_typo = content;
        content_typo = content_typo.replaceAll("□", "-");

        content = balisePattern.matcher(content).replaceAll(" ");
        
        content = content.replaceAll("\\.", "");
        
        // The identifiers are appended after the dots are removed, so any dots inside them are
        // kept in the content.
        content = content + ids.toString();

        res[0] = content;
        res[1] = content_typo;
        res[2] = src;
        res[3] = tags.toString();
        return res;
    }
    
	/**
	 * Joins the text of every rg span, each followed by a space: "<rg>ab</rg> x <rg>cd</rg>" gives
	 * "ab cd ", and a title with no span gives an empty string.
	 */
	public String getSpanRG(String text)
	{
		Matcher matcher = spanRgPattern.matcher(text);
		StringBuffer rg = new StringBuffer();
		while (matcher.find())
		{
			rg.append(matcher.group(1)).append(" ");
		}
		return rg.toString();
	}
	
	/**
	 * Works like getSpanRG, for pc spans.
	 */
	public String getSpanPC(String text)
	{
		Matcher matcher = spanPcPattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Works like getSpanRG, for rm spans.
	 */
	public String getSpanRM(String text)
	{
		Matcher matcher = spanRmPattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Works like getSpanRG, for it spans.
	 */
	public String getSpanIT(String text)
	{
		Matcher matcher = spanItPattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString();
	}
	
	
	/**
	 * Reduces a space-separated project list to the range of its CD numbers: "CD12 CD3 X" gives
	 * "cd3-cd12". A null gives an empty string, and a single token, even CD5, is returned
	 * unchanged.
	 */
	public String getContexteReduit(String ouv)
	{
		if (ouv == null)
			return "";
		if (!ouv.contains(" "))
			return ouv;
		
		String[] ouvs = ouv.split(" ");
		int lower = 100;
		int greater = 0;
		// Only tokens starting with upper-case CD count; a token whose remainder isn't an integer
		// is ignored.
		for (int i=0; i!=ouvs.length; i++)
		{
			String current_ouv = ouvs[i];
			if (current_ouv.startsWith("CD")){
    			current_ouv = current_ouv.replaceAll("CD", "");
    			try{
    				int cd = Integer.parseInt(current_ouv);
    				if (cd < lower)
    					lower = cd;
    				if (cd > greater)
    					greater = cd;
    			}
    			catch(Exception e)
    			{
    			}
			}
		}
		// lower starts at 100 and only moves for numbers below it, so if no CD number is under 100
		// the list is returned as it is: "CD150 CD200" stays unchanged.
		if (lower != 100){
			StringBuffer sb = new StringBuffer();
			sb.append("cd").append(lower).append("-").append("cd").append(greater);
			return sb.toString();
		}
		return ouv;
	}
	
	
	/**
	 * The reference is upper-cased and the first matching prefix wins, so branch order matters:
	 * "TX1" gives thesaurus, and anything unmatched gives corpus.
	 */
	public String getArticleType(String nref)
	{
		nref = nref.toUpperCase();
		if (nref.startsWith("BI"))
		{
			return "bibliotheque";
		} else if (nref.startsWith("CI"))
		{
			return "Cinema";
		} else if (nref.startsWith("MI"))
		{
			return "Dossier d'ini";
		} else if (nref.startsWith("MP"))
		{
			return "Evenements sportifs";
		} else if (nref.startsWith("T") || nref.startsWith("MAP"))
		{
			return "thesaurus";
		} else if (nref.startsWith("NT"))
		{
			return "Notion";
		} else if (nref.startsWith("BA"))
		{
			return "Notions de base";
        } else if (nref.startsWith("Z"))
        {
        	return "Minichrono";
		} else if (nref.startsWith("MN"))
		{
			return "Repères chronologiques";
		} else if (nref.startsWith("PS"))
		{
			return "Payscope";
		} else if (nref.startsWith("S0"))
		{
			return "Commentaires de fichiers Son";
		} else if (nref.startsWith("MT"))
		{
			return "Evenement";
		} else if (nref.startsWith("T") || nref.startsWith("MAP")
				|| nref.startsWith("AT") || nref.startsWith("DI")
				|| nref.startsWith("SC") || nref.startsWith("EB")
				|| nref.startsWith("UN"))
		{
			return "thesaurus";
		} else
		{
			return "corpus";
		}
	}
}
