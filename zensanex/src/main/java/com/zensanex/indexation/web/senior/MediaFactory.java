/*
 * Indexes media rows as Lucene documents with facets. addToIndex reads the rows from the DAO,
 * getDocument maps their columns to fields, and each document goes through facetConfig.build with
 * the taxonomy writer before it is added, so the facets added through addFacet land in the
 * taxonomy index. For assemblages and for media with categories, getDocument runs more queries
 * through the same DAO while the media result set is still open.
 */
package com.zensanex.indexation.web.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;

public class MediaFactory extends IndexFactory
{
	Pattern trash3Pattern = Pattern.compile("<p .*?>|</p>");
	
	Pattern trash2Pattern = Pattern.compile(
			"</{0,1}(index|med|niv|cae|" +
			"authorcontrib|refcor|article|id|correl|author|corps|rv.{0,1}).*?>");
	
	Pattern trash1Pattern = Pattern.compile(
			"<(assembly|stit|author|cl|titre|formule|patrimoine|date).*?>" +
			".*?" + 
			"</(assembly|stit|author|cl|titre|formule|patrimoine|date)>");
	
	/**
	 * Captures up to 1000 characters after a pdv or corps opening tag, ending at a space, a '|' or
	 * a '<', since the class [ |<] holds all three.
	 */
	Pattern debutArticlePattern = Pattern.compile("<(pdv|corps).*?>(.{1,1000})[ |<]");
	
	Pattern blankPattern = Pattern.compile("( {1,})");
	Pattern srcPattern = Pattern.compile("(<src>.*?</src>)");
	ResultSet rs;
	SeniorSqlDao db = new SeniorSqlDao();	

	/**
	 * facetConfig.build turns the facet fields into taxonomy ordinals written through taxoWriter,
	 * so both writers must stay open for the whole loop.
	 */
	public void addToIndex(IndexWriter writer, DirectoryTaxonomyWriter taxoWriter)
	{
		// Rows that give a null document are skipped. An exception from rs.next, facet building or
		// addDocument ends the loop and reaches the caller.
		try (ResultSet rs = db.getMedias())
		{
			while (rs.next())
			{
				Document document = getDocument(rs);
				if (document != null)
					writer.addDocument(facetConfig.build(taxoWriter, document));
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * On any exception the trace is printed and null is returned, which addToIndex skips.
	 */
	private Document getDocument(ResultSet rs)
	{
		try
		{
			LuceneObject object = new LuceneObject();

			String id = DbLib.getField(rs, "media_id");
			String title = DbLib.getField(rs, "title");
			String caption = TextLib.toUtf8(DbLib.getField(rs, "caption"));
			String copyright = DbLib.getField(rs, "copyright_holder");
			String media_type = DbLib.getField(rs, "media_type");
			String sort_title = DbLib.getField(rs, "sort_media");
			String snippet = DbLib.getField(rs, "snippet");
			String media_cat = DbLib.getField(rs, "categories");
			
			// Stays empty unless the categories column is non-empty; then the top-level categories
			// are worked out from the media's own categories by two DAO calls.
			String category_id = new String();
			    
			String napp_t2 = DbLib.getField(rs, "t2");
            String napp_t3 = DbLib.getField(rs, "t3");
            String napp_t5 = DbLib.getField(rs, "t5");
            String article_t2 = DbLib.getField(rs, "article_t2");
            String article_t3 = DbLib.getField(rs, "article_t3");
			
            String type_semantique = DbLib.getField(rs, "type_semantique");
			
			// The DAO fills these only for media types starting with "ASSEMBLAGE"; otherwise
			// contentComposants is indexed as an empty string.
			StringBuilder legendeComposants = new StringBuilder();
			StringBuilder titreComposants = new StringBuilder();

			if(media_type.startsWith("ASSEMBLAGE"))
			    db.setComposantLegendeForAssemblage(id, legendeComposants, titreComposants);
			
			if(!media_cat.equals(""))
			    category_id = db.getTopLevelCategories( db.getMediaCat(id) );
			
			// The caption is converted to UTF-8 when read, then loses its dots before its spaces
			// are normalised.
			caption = caption.replaceAll("[\\.]", "");
			
			caption = TextLib.normalizeSpaces(caption);
			// The tag-stripped title is kept only for display, while search_title and
			// display_title get the raw title.
			String title_alt = TextLib.debaliser(title);
			title_alt = TextLib.toUtf8(title_alt);

			object.addIndexedAndNotStoredText("search_title", title);

			object.addNotIndexedAndStoredText("display_title", title);
			object.addNotIndexedAndStoredText("display_title_alt", title_alt);
            object.addIndexedAndStoredAndSortedText("sort_title", sort_title);

			object.addIndexedAndStoredText("id", id);

			object.addIndexedAndStoredText("content", caption);
			object.addIndexedAndStoredText("contentComposants", legendeComposants.toString());

			object.addNotIndexedAndStoredText("copyright", copyright);

			object.addIndexedAndStoredText("resource_type", "MEDIA");
			object.addIndexedAndStoredText("type_media", media_type);
			object.addIndexedAndStoredText("content_type", type_semantique);
			object.addIndexedAndNotStoredText("category_id", category_id);

			object.addNotIndexedAndStoredText("snippet", snippet);
			
			object.addIndexedAndNotStoredText("napp_t2", napp_t2);
            object.addIndexedAndNotStoredText("napp_t3", napp_t3);
            object.addIndexedAndNotStoredText("napp_t5", napp_t5);

            object.addIndexedAndNotStoredText("article_napp_t2", article_t2);
            object.addIndexedAndNotStoredText("article_napp_t3", article_t3);
            
            // Facets are added only when type_semantique is non-empty, so a media without it gets
            // no TypeDocument or TypeSemantique facet.
            if(!type_semantique.isEmpty())
            {
                object.addFacet("TypeDocument", "Media");
                object.addFacet("TypeSemantique", type_semantique);
            }

			return object.getDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
