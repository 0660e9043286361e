/*
 * Re-indexes one senior article. update reads the article's database row and getDocument turns it
 * into a fresh Lucene document, using the row and the article's file on disk.
 * searchAndUpdateDocument then merges that document's fields into the one already indexed and
 * writes it back. filterContent cleans the file, the getSpan methods pull tagged runs out of the
 * title, and getContexteReduit and getArticleType derive short labels. The searcher and writer are
 * shared fields, and update commits and closes the writer before it returns, so each instance
 * serves one update call.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FileLib;
import com.zensanex.utils.TextLib;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

public class ArticleSeniorIntranetUpdater {

  IndexSearcher searcher;
  IndexWriter writer;
  private ArticleSeniorIntranetDao db;

  /**
   * Each of these patterns is lazy, case-insensitive and DOTALL, so a match takes the text up to
   * the first closing tag, even across lines. filterContent uses only the first pdv block and the
   * first src block.
   */
  private Pattern pdvPattern = Pattern.compile("<pdv>(.*?)</pdv>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private Pattern corpsPattern = Pattern.compile("<corps>(.*?)</corps>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private Pattern srcPattern = Pattern.compile("<src>(.*?)</src>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private Pattern trash3Pattern = Pattern.compile("<p .*?>|</p>|<p>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private Pattern trash2Pattern = Pattern.compile("</{0,1}(index|med|niv|cae|formule|authorcontrib|refcor|article|id|correl|author|corps|pdv|rv.{0,1}).*?/{0,1}>",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private Pattern trash1Pattern = Pattern.compile(
          "<(assembly|stit|author|cl|titre|formule|patrimoine|date|rv).*?>" + ".*?" + "</(assembly|stit|author|cl|titre|formule|patrimoine|date|rv)>",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private Pattern blankPattern = Pattern.compile("( {1,})");
  /**
   * Matches any tag, opening or closing. filterContent replaces each match with a space so that
   * words on either side of a tag stay apart.
   */
  private Pattern balisePattern = Pattern.compile("<([^>]*?)>");
  /**
   * Captures the values of ID attributes. filterContent appends each value to the searchable
   * content.
   */
  private Pattern idPattern = Pattern.compile("ID=\"(.*?)\"", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private Pattern CRPattern = Pattern.compile("(\n{2,})");
  /**
   * Captures an opening tag's name up to '>' or the first space, so attributes are dropped: "<p
   * class=x>" yields "p". Closing tags never match, because the group cannot contain '/'.
   */
  private Pattern baliseOuvrantePattern = Pattern.compile("<([^/>]*?)[> ]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * Without DOTALL, these four patterns capture only spans that sit on one line. They are applied
   * to the already lower-cased title, which the case-insensitive flag tolerates.
   */
  private Pattern spanRgPattern = Pattern.compile("<rg>(.*?)</rg>", Pattern.CASE_INSENSITIVE);
  private Pattern spanPcPattern = Pattern.compile("<pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE);
  private Pattern spanRmPattern = Pattern.compile("<rm>(.*?)</rm>", Pattern.CASE_INSENSITIVE);
  private Pattern spanItPattern = Pattern.compile("<it>(.*?)</it>", Pattern.CASE_INSENSITIVE);

  public ArticleSeniorIntranetUpdater(
          IndexSearcher searcher,
          IndexWriter writer) {
    this.searcher = searcher;
    this.writer = writer;
    this.db = new ArticleSeniorIntranetDao();
  }

  /**
   * Builds the document from the row for numref and replaces the indexed document matched by the
   * id term. Failures in the lookup, in building or in the search are printed rather than thrown,
   * so only commit or close failures reach the caller. When no row is found, a message is printed
   * and nothing is changed in the index.
   */
  public void update(String numref) throws Exception {
    
    Term term;
    // The id field is indexed lower-cased, as ArticleSeniorIntranetFactory looks it up.
    term = new Term("id", numref.toLowerCase());
    
    try {
      ResultSet rs = this.db.getArticle(numref);
      if(rs.next()) {
        Document document = getDocument(rs);
        this.searchAndUpdateDocument(document,term);
      } else {
        System.out.println("pas d'article trouvé en base " + numref);
      }
      rs.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The commit and close run even after a failure, so whatever this writer already holds is
      // committed, and the writer cannot be used again afterwards.
      if (this.writer != null) {
        this.writer.commit();
        this.writer.close();
      }
    }
  }
  
  /**
   * Requires exactly one indexed document to match term. Fields whose names appear in updateDoc
   * are replaced, and every other stored field of the old document is carried over unchanged.
   */
  public void searchAndUpdateDocument(Document updateDoc, Term term) throws IOException {

    TermQuery query = new TermQuery(term);

    // Ten hits are enough here, because only whether there are zero, one or more matches is
    // checked.
    TopDocs hits = searcher.search(query, 10);


    if(hits.scoreDocs.length == 0)
      throw new IllegalArgumentException("No matches in the index for the given Term.");

    if(hits.scoreDocs.length > 1)
      throw new IllegalArgumentException("Given Term matches more than 1 document in the index.");

    int docId = hits.scoreDocs[0].doc;
    Document doc = searcher.doc(docId);
    // getField returns null when the stored document has no etat_classification field, so this
    // line relies on that field being stored.
    System.out.println(doc.getField("etat_classification").toString());

    List<IndexableField> replacementFields = updateDoc.getFields();

    // All the old fields of each name go before any new one is added, so a name written twice,
    // such as sort_title with its sort value, keeps both.
    for(IndexableField field : replacementFields){
      doc.removeFields(field.name());
    }
    for(IndexableField field : replacementFields){
      doc.add(field);
    }
    // updateDocument deletes every document matching term, then adds the merged doc.
    this.writer.updateDocument(term, doc);
  }

  /**
   * Maps one row to a Lucene document. All fields are stored text except length, which is an
   * indexed int. Any exception is printed and null is returned.
   */
  private Document getDocument(ResultSet rs) {

    LuceneObject object = new LuceneObject();

    try {
      String nref = rs.getString("num_ref");
      String titre = rs.getString("intitule");
      String sort_title = rs.getString("cle_class");
      String editeur = rs.getString("editeur");
      String auteurs = rs.getString("auteurs");
      String fichier = rs.getString("fichier");
      String ouv = rs.getString("ouvrage");
      String etat_classification = rs.getString("etat_classification");
      int signes = rs.getInt("nbsignes");
      String categories = rs.getString("categ");


      // champs napp
      String nappT2 = DbLib.getField(rs, "TYPE2");
      String nappT3 = DbLib.getField(rs, "TYPE3");
      String nappT5 = DbLib.getField(rs, "TYPE5");

      String ouv_reduit = getContexteReduit(ouv);

      DbLib.getField(rs, "auteurs");

      String type = getArticleType(nref);

      // The array filterContent returns is ordered as content, content with typography, sources,
      // then tag names.
      String[] parts = filterContent(fichier);
      String contenu = parts[0];
      String contenu_typo = parts[1];
      String src = parts[2];
      String contenu_balise = parts[3];

      String display_title = TextLib.normalizeTitle(titre);
      String search_title = display_title;
      // Lower-cases, removes dots and turns each whitespace character into a space: "Le X.Y.\tZ"
      // becomes "le xy z".
      search_title = search_title.toLowerCase();
      search_title = search_title.replaceAll("\\.", "");
      search_title = search_title.replaceAll("\\s", " ");

      // The spans are read before the TextLib calls below rewrite search_title, so they see the
      // title's tags.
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
      try {
        // Splits on single spaces: "le grand livre" gives firstWord "le" and afterfirstWord "grand
        // livre ", with a trailing space. An empty title gives an empty firstWord.
        String[] split = search_title.split(" ");
        if (split.length >= 1) {
          firstWord = search_title.split(" ")[0];
        }
        if (split.length >= 2) {
          for (int i = 1; i != split.length; i++) afterfirstWord += split[i] + " ";
        }

      } catch (Exception e) {
      }

      // placeholder value when the title has a single word
      if (afterfirstWord.equals("")) {
        afterfirstWord = "emptyneant";
      }

      object.addIndexedAndStoredText("id", nref);
      object.addIndexedAndStoredText("napp_t2", nappT2);
      object.addIndexedAndStoredText("napp_t3", nappT3);
      object.addIndexedAndStoredText("napp_t5", nappT5);
      object.addIndexedAndStoredText("display_title", display_title);
      // The sort key comes from the cle_class column, not from the cleaned title.
      object.addIndexedAndStoredAndSortedText("sort_title", sort_title);
      object.addIndexedAndStoredText("search_title", search_title);
      object.addIndexedAndStoredText("intituleDidYouMean", TextLib.normalizeSound(search_title));
      object.addIndexedAndStoredText("first_word", firstWord);
      object.addIndexedAndStoredText("after_first_word", afterfirstWord);
      object.addIndexedAndStoredText("rg", rg);
      object.addIndexedAndStoredText("pc", pc);
      object.addIndexedAndStoredText("rm", rm);
      object.addIndexedAndStoredText("it", it);
      object.addIndexedAndStoredText("content", contenu);
      object.addIndexedAndStoredText("content_typo", contenu_typo);
      object.addIndexedAndStoredText("content_tags", contenu_balise);
      object.addIndexedAndStoredText("editors", editeur);
      object.addIndexedAndStoredText("authors", auteurs);
      object.addIndexedAndStoredText("type", type);
      object.addIndexedAndStoredText("projects", ouv);
      object.addIndexedAndStoredText("projects_short", ouv_reduit);
      object.addIndexedAndStoredText("categories", categories);
      object.addIndexedAndStoredText("etat_classification", etat_classification);
      object.addIndexedAndStoredText("sources", src);
      object.addIndexedAndStoredText("resource_type", "ARTICLE");
      // length is the column nbsignes, indexed as a number rather than as text.
      object.addIndexedInt("length", signes);

      return object.getDocument();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Reads the file at chemin as UTF-8 when its extension is xml, and as Latin-1 otherwise. It
   * returns four strings: the text without tags or dots, with the file name and ID values
   * appended; the text after TextLib.cleanTags with each □ turned into "-"; the first src block;
   * and the name of each opening tag in the file.
   */
  public String[] filterContent(String chemin) {
    String[] res = new String[4];

    File f = new File(chemin);

    String extention = FileLib.getFileExtention(chemin);
    String content = "";

    if (extention.equals("xml")) {
      content = FileLib.open(f, "utf8").toString();
    } else {
      content = FileLib.open(f, "latin1").toString();
    }

    content = TextLib.toUtf8(content);

    StringBuilder tags = new StringBuilder();
    Matcher baliseOuvranteMatcher = this.baliseOuvrantePattern.matcher(content);
    while (baliseOuvranteMatcher.find()) {
      tags.append(baliseOuvranteMatcher.group(1)).append(" ");
    }

    String pdv = new String();
    // Opening pdv tags that carry attributes are rewritten to a bare <pdv>, which is the form
    // pdvPattern expects.
    content = content.replaceAll("(?i)<pdv [^>]*?>", "<pdv>");
    Matcher pdvMatcher = this.pdvPattern.matcher(content);
    if (pdvMatcher.find()) {
      pdv = pdvMatcher.group(1);
    }

    StringBuffer ids = new StringBuffer();
    // replaceAll takes a regex here, so the dot in ".sgm" matches any character; for example,
    // "ab1.sgm" becomes "ab1".
    ids.append(f.getName().replaceAll(".sgm", "") + " ");
    Matcher idMatcher = this.idPattern.matcher(content);
    while (idMatcher.find()) {
      ids.append(idMatcher.group(1) + " ");
    }

    String corps = TextLib.getCorpsFromXml(content);

    String src = new String();
    Matcher srcMatcher = this.srcPattern.matcher(content);
    if (srcMatcher.find()) {
      // Processing instructions of the form <?...?> are removed from the source text.
      src = srcMatcher.group(1).replaceAll("<\\?(.*?)\\?>", "");
    }

    // Only the pdv and corps text feeds the two content fields; the rest of the file contributes
    // only tag names, ids and sources.
    content = pdv + corps;

    content = TextLib.cleanTags(content);

    String content_typo = content;
    content_typo = content_typo.replaceAll("□", "-");

    content = this.balisePattern.matcher(content).replaceAll(" ");
    // Dots are removed after tags become spaces, so "U.S.A." turns into "USA".
    content = content.replaceAll("\\.", "");
    content += ids.toString();

    res[0] = content;
    res[1] = content_typo;
    res[2] = src;
    res[3] = tags.toString();

    return res;
  }

  /**
   * Joins the text of each <rg> span, each followed by a space: "a <rg>x</rg> <rg>y</rg>" gives "x
   * y ". A string without spans gives "".
   */
  public String getSpanRG(String s) {

    Matcher matcher = this.spanRgPattern.matcher(s);
    StringBuffer rg = new StringBuffer();
    while (matcher.find()) {
      rg.append(matcher.group(1)).append(" ");
    }

    return rg.toString();
  }

  /**
   * Works like getSpanRG, but for pc spans; getSpanRM and getSpanIT do the same for rm and it.
   */
  public String getSpanPC(String s) {

    Matcher matcher = this.spanPcPattern.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      sb.append(matcher.group(1)).append(" ");
    }

    return sb.toString();
  }

  public String getSpanRM(String s) {

    Matcher matcher = this.spanRmPattern.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      sb.append(matcher.group(1)).append(" ");
    }

    return sb.toString();
  }

  public String getSpanIT(String s) {

    Matcher matcher = this.spanItPattern.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      sb.append(matcher.group(1)).append(" ");
    }

    return sb.toString();
  }

  // Reduces a list of "CDn" entries to their range, e.g. "cd1-cd5"
  public String getContexteReduit(String ouv) {

    if (ouv == null) {
      return "";
    }

    // A single entry, with no space, is returned unchanged even when it starts with CD.
    if (!ouv.contains(" ")) {
      return ouv;
    } else {
      String[] ouvs = ouv.split(" ");

      // 100 marks that no number has been seen yet. Only numbers below 100 lower it, so a list
      // whose CD numbers are all 100 or more falls back to ouv. For "CD3 X CD12", lower is 3 and
      // greater is 12, giving "cd3-cd12".
      int lower = 100;
      int greater = 0;
      int i = 0;

      while (i != ouvs.length) {

        String current_ouv = ouvs[i];

        if (current_ouv.startsWith("CD")) {

          // Removes every uppercase "CD"; an entry whose remainder is not an int is skipped.
          current_ouv = current_ouv.replaceAll("CD", "");
          try {
            int cd = Integer.parseInt(current_ouv);

            if (cd < lower) {
              lower = cd;
            }
            if (cd > greater) {
              greater = cd;
            }

          } catch (Exception e) {
          }

        }
        i++;
      }

      if (lower != 100) {
        StringBuffer sb = new StringBuffer();
        sb.append("cd").append(lower).append("-").append("cd").append(greater);
        return sb.toString();
      } else {
        return ouv;
      }
    }
  }

  /**
   * Chooses a label from the upper-cased prefix of nref. Tests run in order and the first match
   * wins: "TX1" gives thesaurus, "NT5" gives Notion and "MAP2" gives thesaurus.
   */
  public String getArticleType(String nref) {

    nref = nref.toUpperCase();

    if (nref.startsWith("BI"))
      return "bibliographie";

    if (nref.startsWith("CI"))
      return "Cinéma";

    if (nref.startsWith("MI"))
      return "Dossier d'ini";

    if (nref.startsWith("MP"))
      return "Evenements sportifs";

    if (nref.startsWith("T") || nref.startsWith("MAP"))
      return "thesaurus";

    if (nref.startsWith("NT"))
      return "Notion";

    if (nref.startsWith("BA"))
      return "Notions de base";

    if (nref.startsWith("Z"))
      return "Minichrono";

    if (nref.startsWith("MN"))
      return "Repères chronologiques";

    if (nref.startsWith("PS"))
      return "Payscope";

    if (nref.startsWith("S0"))
      return "Commentaires de fichiers Son";

    // The prefixes AT, DI, SC, EB and UN also give thesaurus; every other reference is corpus.
    if (nref.startsWith("T") || (nref.startsWith("MAP")) || (nref.startsWith("AT")) || (nref.startsWith("DI")) || (nref.startsWith("SC")) || (nref.startsWith("EB"))
            || (nref.startsWith("UN")) || (nref.startsWith("MAP")) || (nref.startsWith("MAP")))
      return "thesaurus";

    return "corpus";
  }
}
