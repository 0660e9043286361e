/*
 * Builds one Lucene document per linked document, tagged DOCUMENT_LIE: addToIndex walks the
 * document query and getDocument passes each column to addFieldToDocument. Unlike the article
 * factory, labels are matched in the case the database reports, and other columns become plain
 * indexed and stored text rather than sorted text.
 */
package com.zensanex.indexation.web.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class DocumentLieJuniorWebFactory extends IndexFactory {
	
	private DocumentLieJuniorWebDao db;
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	
	public DocumentLieJuniorWebFactory(){
		db = new DocumentLieJuniorWebDao();
	}
	
	//facet non supporté
	@Override
	public void facetConfigInit(){
	
	}
	
	
	public void addToIndex(IndexWriter writer) {
		// Any exception stops the loop and reaches the caller wrapped; documents already added
		// stay in the writer.
		try (ResultSet rs = db.getDocumentLies()) {
			int nbArticlesIndexed = 0;
			
			while(rs.next()){
				Document document = getDocument(rs);
				writer.addDocument(document);
				nbArticlesIndexed ++;
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	private Document getDocument(ResultSet rs) {
		LuceneObject luceneObject = new LuceneObject();
		
		try{
			ResultSetMetaData rsmd = rs.getMetaData();
	        int numColumns = rsmd.getColumnCount();
	        for (int i = 1; i < numColumns + 1; i++) {
	        	int type = rsmd.getColumnType(i);
	            String label = rsmd.getColumnLabel(i);
	            addFieldToDocument(luceneObject, rs, type, label);    
	        }
	        luceneObject.addIndexedAndStoredText("resource_type", "DOCUMENT_LIE");
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return luceneObject.getDocument();
	}
	
	private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label) {
		try{
			// Label comparison is case-sensitive here, so a column reported as NUM_REF goes to the
			// default branch and no id field is added.
			if(label.equals("num_ref")){
				String value = DbLib.getField(rs,label);
				luceneObject.addIndexedAndStoredText("id", value);
				
			}else if(label.equals("titre")){
				String value = DbLib.getField(rs,label);	
				String displayTitle = TextLib.normalizeDisplayTitleJunior(value);
				String sortTitle = TextLib.desaccentuer(value).toUpperCase();
				String searchTitle = TextLib.normalizeTitleJunior(value);
				
				luceneObject.addNotIndexedAndStoredText("display_title", displayTitle);
				luceneObject.addIndexedAndStoredText("search_title", searchTitle);
				luceneObject.addIndexedAndStoredAndSortedText("sort_title", sortTitle);
				
			}
			else if(label.equals("content")){
				String value = DbLib.getField(rs,label);
				// Paragraph tags become spaces before other markup is stripped, so text from
				// adjacent paragraphs stays apart; for example <p>l&#39;eau</p> becomes " l'eau "
				// before toUtf8 and debaliser.
				value = value.replaceAll("<.{0,1}p>", " ");
				value = value.replace("&#39;", "'");
				value = TextLib.toUtf8(value);
				value = TextLib.debaliser(value);
				luceneObject.addIndexedAndStoredText("content", value);
				
				
			} else {
				// An INTEGER column is indexed as an int and also as text after the switch; a
				// VARCHAR is added once; other types only as text.
				switch(type) {
					case Types.INTEGER:
						luceneObject.addIndexedInt(label, DbLib.getIntField(rs,label));
						break;
					case Types.VARCHAR:
						luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));
						return luceneObject;
				}
				luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));

				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return luceneObject;
	}
	
	

}
