/*
 * Turns article rows read through SeniorSqlDao into Lucene documents and adds them, with their
 * facets, to an index writer. The constructor loads a marker table keyed by nref, then addToIndex
 * walks the article result set and getDocument builds one document per row from the row's columns,
 * category and author lookups, and the article XML fetched with a separate query. The title and
 * the XML body go through regex extraction and TextLib cleanup to give search, display,
 * typographic and source fields. Event rows also get date and country fields and Pays facets. The
 * dvd flag must be set before addToIndex: it drops CHRONOLOGIE_CONTEMPORAINE rows and stops
 * content_typo from being added.
 */
package com.zensanex.indexation.web.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;

public class ArticleFactory extends IndexFactory {

        /**
         * Group 2 is the pdv body and group 1 its attributes, which are dropped; DOTALL lets a
         * body span lines, and the lazy match ends at the first closing tag. Only the first match
         * is used.
         */
        private Pattern pdvPattern = Pattern.compile("<pdv(.*?)>(.*?)</pdv>", Pattern.DOTALL);
        /**
         * Attributes of the opening corps tag may be at most 50 characters long, or the element is
         * not found; group 1 is the body.
         */
        private Pattern corpsPattern = Pattern.compile("<corps[^>]{0,50}>(.*?)</corps>", Pattern.DOTALL);
        /**
         * Used on the raw XML before any cleanup; group 1 is the body of the first src element.
         */
        private Pattern srcPattern = Pattern.compile("<src[^>]{0,50}>(.*?)</src>", Pattern.DOTALL| Pattern.MULTILINE );
        /**
         * These four patterns run on the lowercased title. Without DOTALL, a span whose text
         * crosses a line break is not matched.
         */
        private Pattern spanRgPattern = Pattern.compile("<em class=\"rg\">(.*?)</em>", Pattern.CASE_INSENSITIVE);
        private Pattern spanPcPattern = Pattern.compile("<em class=\"pc\">(.*?)</em>", Pattern.CASE_INSENSITIVE);
        private Pattern spanRmPattern = Pattern.compile("<em class=\"rm\">(.*?)</em>", Pattern.CASE_INSENSITIVE);
        private Pattern spanItPattern = Pattern.compile("<em class=\"it\">(.*?)</em>", Pattern.CASE_INSENSITIVE);
        /**
         * Read only inside getDocument, so a change made during addToIndex affects the rows that
         * follow it.
         */
        private boolean dvd = false;
        /**
         * Shared by addToIndex and getDocument. Each row costs extra queries for its category, its
         * authors and its XML while the article result set is still open.
         */
        private SeniorSqlDao db;
        /**
         * Maps an nref to its markers. Entries are removed once used. If loading fails, the
         * constructor throws.
         */
        Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

        public ArticleFactory() 
        {
                db = new SeniorSqlDao();
                try {
                    dictBalises = db.getBaliseIndex();
                } catch (Exception e) {
                    // Wraps the checked exception so the constructor can be called without a
                    // throws clause.
                    throw new RuntimeException(e);
                }
        }

	/**
	 * Rows for which getDocument returns null are skipped. Any exception thrown here stops the
	 * loop and reaches the caller.
	 */
	@Override
	public void addToIndex(IndexWriter writer, DirectoryTaxonomyWriter taxoWriter) 
        {
                // Extraction des donnees
                try (ResultSet rs = db.getArticles())
                {
                        // getDocument runs its own queries on db for each row while this cursor
                        // stays open.
                        while (rs.next())
                        {
                            // Creation du document Lucene
                            Document document = getDocument(rs);
                            // The inherited facetConfig turns the addFacet values into taxonomy
                            // entries in taxoWriter before the document is written.
                            if(document != null) writer.addDocument(facetConfig.build(taxoWriter, document));
                        }
                } 
                catch (Exception e)
		{
			// try-with-resources has already closed rs by the time this runs.
			throw new RuntimeException(e);
		}
	}

        /**
         * Returns null in two cases: a dvd chronology row, or any exception, which is printed
         * first. A null titre_h1 makes the replace calls below throw, so that row gives no
         * document.
         */
        private Document getDocument(ResultSet rs) 
        {
                LuceneObject object = new LuceneObject();
                
                try 
                {
       
                        // Extraction des donnees depuis la requete SQL
                        String nref = rs.getString("nref");
                        String titre_h1 = rs.getString("titre_h1"); // titre HTML du document
                        String sort_title = rs.getString("sort_title");
                        String napp = rs.getString("napp");
                        String url = rs.getString("url");
                        String type = SeniorSqlDao.getField(rs, "type");
                        String titre_a = rs.getString("titre_a");
                        String titre_sujet = rs.getString("titre_sujet");
                        String snippet = rs.getString("snippet");
                        String nbMedias = rs.getString("nb_medias");
                        // These three columns are indexed as napp_t2, napp_t3 and napp_t5.
                        String nappT2 = rs.getString("T2");
                        String nappT3 = rs.getString("T3");
                        String nappT5 = rs.getString("T5");
                        
                        // Stays ARTICLE unless the row's type is EVENEMENT.
                        String resourceType = "ARTICLE"; // valeur par defaut
            
                        // Si l'article appartient à la chronologie contemporaine l'IGNORER dans le cas d'un DVD
                        if( dvd && type.equals("CHRONOLOGIE_CONTEMPORAINE") )
                        {
                            // Returns before any further query. The nref's entry in dictBalises is
                            // not removed here, so it stays in the table.
                            return null;
                        }
                        
                        // Event rows add the fields below on top of the common article fields.
                        if( type.equals("EVENEMENT") )
                        {
                            // Champs de l'evenement
                            String sousTitre = SeniorSqlDao.getField(rs, "sous_titre");
                            Date dateDebut = rs.getDate("date_debut");
                            Date dateFin = rs.getDate("date_fin");
                            String paysAffiche = SeniorSqlDao.getField(rs, "pays_affiche");
                            String paysNonAffiche = SeniorSqlDao.getField(rs, "pays_non_affiche");
                            // Joins the displayed and undisplayed countries before the "; "
                            // cleanup below, so this string keeps the original separators. It
                            // feeds both the cleaned facet field and extractPaysList.
                            String paysTous = paysAffiche.concat(";").concat(paysNonAffiche);
                            resourceType = "EVENEMENT"; // different de la valeur par defaut 
                            
                            // Post-traitements
                            paysAffiche=paysAffiche.replaceAll("; ",";");
                            String paysAfficheDisplay = TextLib.trimCar(paysAffiche, ";");
                            // Each ';' still present after trimCar becomes " - " for display.
                            paysAfficheDisplay = paysAfficheDisplay.replaceAll(";"," - ");
                            paysAfficheDisplay = TextLib.normalizeSpaces(paysAfficheDisplay);
                            paysAfficheDisplay = paysAfficheDisplay.replaceAll(";$","");
                            // Calendar.setTime throws on a null Date, so an event with no start or
                            // end date is caught below and skipped.
                            String dateIntervalle = calcDateIntervalle(dateDebut, dateFin);
                            
                            // Indexation
                            object.addNotIndexedAndStoredText("evenement_sous_titre", sousTitre);
                            object.addStoredDate("evenement_date_debut", dateDebut);
                            object.addStoredDate("evenement_date_fin", dateFin);
                            object.addIndexedAndStoredText("evenement_pays_affiche", paysAffiche);
                            object.addIndexedAndNotStoredText("evenement_pays_non_affiche", paysNonAffiche);
                            object.addIndexedAndStoredText("evenement_pays", TextLib.cleanPaysFacet(paysTous));
                            // Champs stockes pour l'affichage
                            object.addNotIndexedAndStoredText("evenement_display_date", dateIntervalle);
                            object.addNotIndexedAndStoredText("evenement_display_sous_titre", sousTitre);
                            object.addNotIndexedAndStoredText("evenement_display_pays", paysAfficheDisplay);
                            //Ajout de la facette Pays
                            extractPaysList(paysTous, object);
                            // TypeDocument is the only facet set on every row; it tells events
                            // from plain articles.
                            object.addFacet("TypeDocument", "Evenement");
                        }else{
                            object.addFacet("TypeDocument", "Article");
                        }
                        // Calcul de la hirerachie de categories
                        String category_id = db.getTopLevelCategories(db.getArticleCat(nref));
                        
                        //Calcul des auteurs
                        String authors = db.getAuthorsForNref(nref);
                        // Defaults used when the article has no XML row: content, content_typo and
                        // sources are then built from an empty string.
                        String source_xml = "";
                        String src = "";

                        // Extraction du fichier XML
                        ResultSet xml_resultSet = db.getArticleXml(nref);
                        // Only the first row is read. With none, the article is still indexed,
                        // with empty content and length 0.
                        if (xml_resultSet.next()) 
                        {
                                source_xml = xml_resultSet.getString("processed_xmlweb");
                        } 
                        else 
                        {
                                System.out.println("pas de contenu pour " + nref + " " + sort_title);
                        }
                        
                        xml_resultSet.close();
                        
                        // Removes the title wrapper tags. Closing titre_main becomes a space so
                        // the main title and subtitle stay separate words:
                        // "<titre_main>Rome</titre_main><titre_sub>Antique</titre_sub>" gives
                        // "Rome Antique".
                        titre_h1 = titre_h1.replaceAll("<titre_main>", "");
                        titre_h1 = titre_h1.replaceAll("<titre_subs>", "");
                        titre_h1 = titre_h1.replaceAll("<titre_sub>", "");
                        titre_h1 = titre_h1.replaceAll("</titre_main>", " ");
                        titre_h1 = titre_h1.replaceAll("</titre_subs>", "");
                        titre_h1 = titre_h1.replaceAll("</titre_sub>", "");
                        // The converted title, not lowercased, is what display_title stores.
                        titre_h1 = TextLib.toUtf8(titre_h1);
                        
                        // Creation du titre de recherche
                        String search_title = titre_h1;
                        // Lowercasing comes before span extraction, so the rg, pc, rm and it
                        // fields hold lowercase text.
                        search_title = search_title.toLowerCase();
                        // Extraction des balises span
                        String rg = getSpanRG(search_title);
                        String pc = getSpanPC(search_title);
                        String rm = getSpanRM(search_title);
                        String it = getSpanIT(search_title);
                        // Commun
                        search_title = search_title.replaceAll("\\.", "");
                        search_title = search_title.replaceAll("\\s", " ");                    
                        search_title = search_title.replaceAll("<sup class=\"sup\">", "");                          
                        // Suppression des balises HTML et des traits blancs
                        search_title = TextLib.typo2Space(TextLib.debaliser(search_title));                   
                        rg = TextLib.typo2Space(TextLib.debaliser(rg));                   
                        pc = TextLib.typo2Space(TextLib.debaliser(pc));                   
                        rm = TextLib.typo2Space(TextLib.debaliser(rm));                   
                        it = TextLib.typo2Space(TextLib.debaliser(it));                   
                        
                        // Supprimer les doublons
                        search_title = TextLib.dedoublonner(search_title);
                        rg = TextLib.dedoublonner(rg);
                        pc = TextLib.dedoublonner(pc);
                        rm = TextLib.dedoublonner(rm);
                        it = TextLib.dedoublonner(it);
                        
                        // Fixed order: cleaned content, typographic content, then sources.
                        String[] parts = filterContent(source_xml);
                        source_xml = parts[0];
                        String content_typo = parts[1];
                        src = parts[2];
                        
                        // calcul du premier mot et de la suite du titre
                        String firstWord = ""; 
                        String afterfirstWord = ""; 
                        
                        try 
                        {
                                // With a single-space split, "rome antique" gives firstWord "rome"
                                // and afterfirstWord "antique " with a trailing space.
                                String[] split = search_title.split(" ");
                                if (split.length >= 1)
                                {
                                    firstWord = search_title.split(" ")[0]; 
                                }
                                if (split.length >= 2) 
                                {
                                    // Every word after the first is added with a space after it.
                                    for (int i = 1; i != split.length; i++) afterfirstWord += split[i]+" "; 
                                }
                        } 
                        catch (Exception e) {}
                        
                        // A one-word title would leave after_first_word empty, so it gets this
                        // placeholder token instead.
                        if(afterfirstWord.equals("")) afterfirstWord = "emptyneant";
                                
                        // Ajouter les champs au document Lucene
                        object.addIndexedAndStoredText("id",nref);                   
                        // Index 
                        object.addIndexedAndStoredAndSortedText("napp",napp);              
                        // The napp fields are also sortable, like sort_title.
                        object.addIndexedAndStoredAndSortedText("napp_t2",nappT2);              
                        object.addIndexedAndStoredAndSortedText("napp_t3",nappT3);              
                        object.addIndexedAndStoredAndSortedText("napp_t5",nappT5);              
                        // Affichage
                        object.addNotIndexedAndStoredText("display_title",titre_h1);  
                        object.addNotIndexedAndStoredText("display_title_web",titre_sujet);
                        // Tri                        
                        object.addIndexedAndStoredAndSortedText("sort_title",sort_title);  
                        // Recherche
                        object.addIndexedAndStoredText("search_title",search_title); 
                        // Premier mot du titre
                        object.addIndexedAndNotStoredText("first_word",firstWord);
                        // Suite du titre apres le premier mot
                        object.addIndexedAndNotStoredText("after_first_word",afterfirstWord);
                        // Words from each em class go into their own field, so they can be
                        // searched apart from the full title.
                        object.addIndexedAndNotStoredText("rg",rg);  
                        object.addIndexedAndNotStoredText("pc",pc);   
                        object.addIndexedAndNotStoredText("rm",rm);  
                        object.addIndexedAndNotStoredText("it",it);  
                        
                        // Contenu de l'article
                        if(dvd)
                        {
                            // In dvd mode only the searchable content is added, and content_typo
                            // is not.
                            object.addIndexedAndNotStoredText("content",source_xml);
                        }
                        else
                        {
                            // content_typo keeps the dots, apostrophes and spacing that the
                            // content field loses.
                            object.addIndexedAndStoredText("content_typo",content_typo);
                            object.addIndexedAndNotStoredText("content",source_xml);
                        }
                        
                        //source
                        object.addIndexedAndNotStoredText("sources",src);
                        object.addIndexedAndStoredText("resource_type",resourceType);            
                        object.addIndexedAndStoredText("type",type);  
                        
                        // Length in characters of the cleaned content, so 0 when no XML was found.
                        object.addIndexedInt("length", source_xml.length());
                        
                        object.addNotIndexedAndStoredText("url",url);  
                        
                        
                        object.addNotIndexedAndStoredText("titre_a",titre_a);  
                        
                        // Champs d'indexation et non stockes
                        object.addIndexedAndNotStoredText("category_id",category_id);
                        
                        // Champs stockes non indexes
                        object.addNotIndexedAndStoredText("authors",authors);
                        object.addNotIndexedAndStoredText("snippet",snippet);
                        object.addNotIndexedAndStoredText("nb_medias",nbMedias);
                        
                        
                        // Ajout des balises
                        if (dictBalises.containsKey(nref)) {
                            // Each marker adds a stored snippet and stit field named after its
                            // napp; two markers with the same napp add two values under one field
                            // name.
                            ArrayList<BaliseIndex> balises = dictBalises.get(nref);
                            for (BaliseIndex balise : balises) {
                                object.addNotIndexedAndStoredText("snippet_" + balise.getNapp(), balise.getSnippet());
                                object.addNotIndexedAndStoredText("stit_" + balise.getNapp(), balise.getStit());
                            }
                            // Removed after use, so a later row with the same nref gets no marker
                            // fields.
                            dictBalises.remove(nref);
                        }
                        
                        // Retour du Document Lucene
                        return object.getDocument();
                } 
                catch (Exception e) 
                {
                        // The row is skipped, and addToIndex moves on to the next one.
                        e.printStackTrace();
                        return null;
                }
        }
        
    private HashSet<Integer> getIntsFromString(String values) 
    {
        String[] stringValues = values.split(" ");
        HashSet<Integer> intValues = new HashSet<Integer>();
        for (String value : stringValues) {
           Integer valueInt = Integer.valueOf(value);
           intValues.add(valueInt);
        }
        
        return intValues;
    }

    /**
     * Builds three strings from the XML. Sources come from the first src element, with processing
     * instructions removed. The body is the pdv and corps text. content_typo is the tag-cleaned
     * body with '□' replaced by '-'. content goes on to lose dots, extra spaces, sup tags and
     * apostrophes, then its tags are stripped: "l’État." becomes "l État".
     */
    private String[] filterContent(String content) 
    {
        String[] res = new String[3];
        String src = new String();
        // res[0] = content, res[1] = content_typo, res[2] = src
        Matcher srcMatcher = srcPattern.matcher(content);
        // Only the first src element counts; with none, src stays empty.
        if(srcMatcher.find()) src = srcMatcher.group(1).replaceAll("<\\?(.*?)\\?>","");
        
        content = extractPdvAndCorps(content);
        content = TextLib.cleanTagsForArticleIndexation(content);
        String content_typo = content;
        content_typo = content_typo.replaceAll("□", "-");
        
        // Dots are removed before normalizeSpaces so no gaps are left behind.
        content = content.replaceAll("[\\.]", "");          // Suppression des points
        content = TextLib.normalizeSpaces(content);         // Suppression des espaces excedentaires
        content = content.replaceAll("<sup>", "");          // Suppression des tags <sup>
        content = content.replaceAll("['’]"," ");           // Suppression des ' et ’
        
        // Runs last so the replacements above still see the tags they target.
        content = TextLib.debaliser(content);
        
        res[0] = content;
        res[1] = content_typo;
        res[2] = src;
        
        // Prints the full cleaned content of every article to standard output.
        System.out.println("content  = " + res[0]);

        return res;
    }

        /**
         * Extrait le PDV et le corps de l'article et les retourne dans une chaine de caracteres
         *
         * @param xml
         *            XML de l'article.
         * @return A chaine de caractere du champ indexe.
         */
        private String extractPdvAndCorps(String xml) {
                // Only the first pdv and the first corps are kept, each rewrapped in a bare tag
                // without its attributes. When neither is found the result is a single space.
                Matcher pdvMatcher = pdvPattern.matcher(xml);
                StringBuilder pdv = new StringBuilder();
                StringBuilder corps = new StringBuilder();
                if (pdvMatcher.find()) {
                        pdv.append("<pdv>");
                        pdv.append(pdvMatcher.group(2));
                        pdv.append("</pdv>");
                }

                Matcher corpsMatcher = corpsPattern.matcher(xml);
                if (corpsMatcher.find()) {
                        corps.append("<corps>");
                        corps.append(corpsMatcher.group(1));
                        corps.append("</corps>");
                }

                // The space keeps the last pdv word and the first corps word apart once tags are
                // stripped.
                String content =pdv.toString().concat(" ").concat(corps.toString());
                // Suppression des instructions de traitement xml
                content = removeProcessingInstructions(content);
                return content;
        }

        /**
         * Removes <?...?> processing instructions only; <!-- --> comments are left in place.
         */
        private String removeProcessingInstructions(String txt) {
            // The lazy match removes each instruction on its own; without DOTALL, an instruction
            // that spans lines is left in place.
            txt=txt.replaceAll("<\\?(.*?)\\?>", "");
            return txt;
        }

    /**
     * Joins the text of every rg span, each followed by a space: two spans "rome" and "paris" give
     * "rome paris ". Returns "" when there is none.
     */
    public String getSpanRG(String s) {
        Matcher matcher = spanRgPattern.matcher(s);
        StringBuffer rg = new StringBuffer();
        while(matcher.find())
        {
            rg.append(matcher.group(1)).append(" ");
        }
        return rg.toString();
    }

    /**
     * Same as getSpanRG, for spans of class pc.
     */
    public String getSpanPC(String s) {
        Matcher matcher = spanPcPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find())
        {
            sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Same as getSpanRG, for spans of class rm.
     */
    public String getSpanRM(String s) {
        Matcher matcher = spanRmPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find())
        {
            sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Same as getSpanRG, for spans of class it.
     */
    public String getSpanIT(String s) {
        Matcher matcher = spanItPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(matcher.find())
        {
            sb.append(matcher.group(1)).append(" ");
        }
        return sb.toString();
    }
    
    /**
     * Writes the shortest form of the range. Different years give two full dates joined by " - ".
     * The same year with different months gives "d month - d month" and then the year once. The
     * same month with different days gives "d-" and then the full end date. A single day gives one
     * full date.
     */
    private String calcDateIntervalle(Date dateDebut,Date dateFin)
    {
        StringBuilder sb = new StringBuilder();
        Calendar debut = Calendar.getInstance();
        debut.setTime(dateDebut);
        Calendar fin = Calendar.getInstance();
        fin.setTime(dateFin);
        
        // The day check is reached only when year and month already match, so together they mean
        // the same calendar day.
        boolean isSameYear = debut.get(Calendar.YEAR) == fin.get(Calendar.YEAR);
        boolean isSameMonth = debut.get(Calendar.MONTH) == fin.get(Calendar.MONTH);
        boolean isSameDay = debut.get(Calendar.DAY_OF_MONTH) == fin.get(Calendar.DAY_OF_MONTH);
        
        if(!isSameYear)
        {
            sb.append(getDateFormatDMY(dateDebut));
            sb.append(" - ");
            sb.append(getDateFormatDMY(dateFin));
        }else{
            if(!isSameMonth)
            {
                sb.append(getDateFormatDM(dateDebut));
                sb.append(" - ");
                sb.append(getDateFormatDM(dateFin));
                sb.append(" ");
                sb.append(debut.get(Calendar.YEAR));
            }else
            {
                if(!isSameDay)
                {
                    sb.append(getDateFormatD(dateDebut));
                    sb.append("-");
                    sb.append(getDateFormatDMY(dateFin));
                }else
                {
                    sb.append(getDateFormatDMY(dateDebut));
                }
            }
        }
        
        return sb.toString();
    }
    
    /**
     * The single quotes make SimpleDateFormat print "<sup>er</sup>" as literal text, so the first
     * of a month shows as "1<sup>er</sup>". Other days get no suffix.
     */
    private String getDaySuffix(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if( cal.get(Calendar.DATE) == 1 )
        {
            return "'<sup>er</sup>'";
        }else
        {
            return "";
        }
    }
    
    private String getDateFormatDMY(Date date)
    {
        // Five M letters give the full month name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("d" + getDaySuffix(date) + " MMMMM yyyy");
        return formatter.format(date);
    }
    
    private String getDateFormatDM(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("d" + getDaySuffix(date) + " MMMMM");
        return formatter.format(date);
    }
    
     private String getDateFormatD(Date date)
    {
        // Prints only the day number and its suffix; the caller adds the month and year of the end
        // date.
        SimpleDateFormat formatter = new SimpleDateFormat("d" + getDaySuffix(date));
        return formatter.format(date);
    }

    public boolean isDvd() {
        return dvd;
    }

    /**
     * Must be called before addToIndex for the flag to apply to every row.
     */
    public void setDvd(boolean dvd) {
        this.dvd = dvd;
    }
    
    /**
     * Empty segments, such as one left by a leading ';', add no facet.
     */
    private void extractPaysList(String paysTous,LuceneObject object){
        String[] paysList = paysTous.split(";");
        for(String pays:paysList)
        {
            if(pays!=null && !pays.isEmpty())
                object.addFacet("Pays", pays);
        }
    }

}
