/*
 * Indexes author rows from SeniorSqlDao as Lucene documents with an Auteur facet. addToIndex walks
 * the getAuteurs result set, and getDocument maps each row to name-based search, sort and display
 * fields. A row whose mapping throws is printed and skipped.
 */
package com.zensanex.indexation.web.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;

public class AuteurFactory  extends IndexFactory
{
    private SeniorSqlDao db;
    
    public AuteurFactory()
    {
        db = new SeniorSqlDao();
    }

    
    @Override
    public void addToIndex(IndexWriter writer, DirectoryTaxonomyWriter taxoWriter) 
    {
        // Extraction des donnees
        try (ResultSet rs = db.getAuteurs())
        {
            while (rs.next())
            {
                    // Creation du document Lucene
                    Document document = getDocument(rs);
                    // Any exception stops the loop and reaches the caller.
                    if(document != null)writer.addDocument(facetConfig.build(taxoWriter, document));
            }
        } 
        catch (Exception e)
        {
                throw new RuntimeException(e);
        }
    }
    
    private Document getDocument(ResultSet rs)
    {
        LuceneObject object = new LuceneObject();
        
        try {
            // Extraction des donnees depuis la requete SQL
            String identifiant = rs.getString("author_code");
            String nom = rs.getString("last_name");
            String prenom = rs.getString("first_name");
            String titre = rs.getString("title");
            String resourceType = "AUTEUR";

            // Null or empty names become "" so concat cannot fail. A last name "Nom" with no first
            // name gives "Nom " with a trailing space.
            if (nom == null || nom.isEmpty()) nom = "";
            if(prenom == null || prenom.isEmpty()) prenom = "";

            String searchTitle = nom.concat(" ").concat(prenom);
            // The sort key has its accents removed and is uppercased, so accented names sort with
            // their plain forms.
            String sortTitle = TextLib.desaccentuer(searchTitle).toUpperCase();

            object.addIndexedAndStoredText("id", identifiant);
            object.addIndexedAndNotStoredText("search_title", searchTitle);
            object.addIndexedAndStoredAndSortedText("sort_title", sortTitle); 
            object.addNotIndexedAndStoredText("display_title", searchTitle);
            object.addNotIndexedAndStoredText("display_title_web", searchTitle);
            // The last name goes in rg and the first name in rm, the same field names the article
            // index uses for title spans.
            object.addIndexedAndNotStoredText("rg",nom);  
            object.addIndexedAndNotStoredText("rm",prenom);  
            object.addNotIndexedAndStoredText("auteur_nom",nom);            
            object.addNotIndexedAndStoredText("auteur_prenom",prenom);    
            object.addIndexedAndStoredText("auteur_titre",titre);  
            object.addIndexedAndStoredText("resource_type",resourceType);  
            
            object.addFacet("TypeDocument", "Auteur");

            return object.getDocument();

        } catch (Exception e) {
                // The row is skipped, and addToIndex goes on with the next one.
                e.printStackTrace();
                return null;

        }     
  
    }
    
}
