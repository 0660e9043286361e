package com.zensanex.indexation.intranet.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.recherche.toolkit.SearchToolkit;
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
import org.apache.lucene.index.Term;

/**
 * Singleton. The senior, junior and orphan-component lists and the type-to-extension table are
 * loaded in init, at first use and again by each addToIndex, so they reflect the database at the
 * last build.
 */
public class MediaSeniorIntranetFactory extends IntranetFactory {
	
	
	private MediaSeniorIntranetDao db;
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;
	
	Hashtable<String, String> dictTypeTechnique2Extensions; 

	
	private ArrayList<String> mediaSenior;
	private ArrayList<String> mediaJunior;
	private ArrayList<String> mediaComposantOrphelin;

	/**
	 * Lower-cased idmed values already written by the current addToIndex.
	 */
	private ArrayList<String> indexedMedias;

	
	private MediaSeniorIntranetFactory(){
		init();
	}
	
	
	/**
	 * The holder class is initialised on the first getInstance call, which makes creating the
	 * instance lazy and thread-safe under JVM class-initialisation rules.
	 */
	private static class MediaSeniorIntranetFactoryHolder {
        private final static MediaSeniorIntranetFactory instance = new MediaSeniorIntranetFactory();
    }
	
    public static MediaSeniorIntranetFactory getInstance() {
        return MediaSeniorIntranetFactoryHolder.instance;
    }

    

    private void init(){
    	db = new MediaSeniorIntranetDao();
    	
    	// récupérer les médias indexés dans le senior
		mediaSenior = db.getMediasSenior();
		
		// récupérer les médias indexés dans le junior
		mediaJunior = db.getMediasJunior();
		
		// récupérer les médias indexés dans le dossier composant orphelin
		mediaComposantOrphelin = db.getMediasComposantsOrphelins();
		
	    //récupérer le type technique en base
		dictTypeTechnique2Extensions = db.getTypeTechnique2Extensions();
    	
		//faire une arrayList pour filtrer les doublons
		indexedMedias = new ArrayList<String>();
    }




	public void addToIndex(IndexWriter writer) {
		try {
			
			int nbArticlesIndexed = 0;
			// Each build starts from the database as it is now, with no media written yet.
			init();
			ResultSet rs = db.getMedias();
			
			while(rs.next()){
				String idmed = DbLib.getField(rs,"idmed").toLowerCase();
				// Ids are lower-cased before the check, so "M12" and "m12" count as one media.
				// contains is a linear scan, so the loop costs O(n²) over the result set.
				if (indexedMedias.contains(idmed)) continue;
				Document document = getDocument(rs);
				writer.addDocument(document);
				indexedMedias.add(idmed);

				nbArticlesIndexed ++;
			}
			rs.close();

		} catch(Exception e) {
			throw new RuntimeException(e);
		} 

	}


	public synchronized void addOrUpdateDocument(SearchToolkit toolkit, String id) throws Exception {
		id = id.toLowerCase();
		// The term matches the stored "id" field exactly, so the indexed id must have the same
		// case as this lower-cased value.
		Term term = new Term("id", id);
		
		try {
			//récupérer le média en base
			ResultSet rs = db.getMedia(id);
			if(rs.next()){
				Document document = getDocument(rs);
				addOrUpdateDocument(toolkit, document, term);
				
			}else{
				System.out.println("pas d'article trouvé en base " + id);
			}
			rs.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// As in addDocument, the change is committed so that a reopened searcher sees it.
			IndexWriter writer = toolkit.getWriter();
			if(writer != null) writer.commit();
		}
	}

	public void addDocument(SearchToolkit toolkit, String id) throws Exception {
		id = id.toLowerCase();
		Term term = new Term("id", id);

		try {
			//récupérer le média en base
			ResultSet rs = db.getMedia(id);
			if(rs.next()){
				Document document = getDocument(rs);
				addOrUpdateDocument(toolkit, document, term);

			}else{
				System.out.println("pas d'article trouvé en base " + id);
			}
			rs.close();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			IndexWriter writer = toolkit.getWriter();
			if(writer != null) writer.commit();
		}
	}


	
	public synchronized void deleteDocument(SearchToolkit toolkit, String id) throws Exception {
		id = id.toLowerCase();
		Term term = new Term("id", id);
		
		try {
			toolkit.getWriter().deleteDocuments(term);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			IndexWriter writer = toolkit.getWriter();
			if(writer != null) writer.commit();
		}
	}


	
	public synchronized void updateDocument(SearchToolkit toolkit, String id) throws Exception {
		id = id.toLowerCase();
		Term term = new Term("id", id);
		
		try {
			//récupérer le média en base
			ResultSet rs = db.getMedia(id);
			if(rs.next()){
				Document document = getDocument(rs);
				System.out.println("document trouvé pour l'id " + id);
				searchAndUpdateDocument(toolkit, document, term);
				
			}else{
				System.out.println("pas d'article trouvé en base " + id);
			}
			rs.close();
			
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IndexWriter writer = toolkit.getWriter();
			if(writer != null) writer.commit();
			// The refresh comes after the commit, so the searcher sees the updated document.
			toolkit.refreshSearcher();
		}
	}
	
	private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label){
		try{
			label = label.toLowerCase();
			if(label.equals("idmed")){
				luceneObject.addIndexedAndStoredText("id", DbLib.getField(rs, label));
			}else if(label.equals("intitule")){
				String value = DbLib.getField(rs,label);
				String displayTitle = TextLib.toUtf8(value);
				String searchTitle = TextLib.debaliser(displayTitle);
				// Dots are dropped from the search title, so "U.S.A." becomes "USA".
				searchTitle = searchTitle.replaceAll("\\.", "");
				String sortTitle = TextLib.desaccentuer(displayTitle).toUpperCase();
				
				luceneObject.addIndexedAndStoredText("display_title", displayTitle)
						    .addIndexedAndStoredText("search_title", searchTitle)
						    .addIndexedAndStoredAndSortedText("sort_title", sortTitle)
						    .addIndexedAndStoredText("intituleDidYouMean", TextLib.normalizeSound(searchTitle));
				//une copie avec étape word pour didyoumean
			}else if(label.equals("legende")){
				String legende = DbLib.getField(rs, label);
				legende = TextLib.toUtf8(legende);
				luceneObject.addIndexedAndStoredText("content", legende);
				
			}else if(label.equals("appels") || label.equals("categories") || label.equals("articles")){
				String value = DbLib.getField(rs, label);
				value = TextLib.debaliser(value);
				luceneObject.addIndexedAndStoredText(label, value);
			}else if(label.equals("copyright") || label.equals("legende")){
					String value = DbLib.getField(rs, label);
					value = TextLib.toUtf8(value);
					luceneObject.addIndexedAndStoredText(label, value);
			 
			}else if(label.equals("extensions")){
				//rien
			}else {
				// An INTEGER column is indexed as an int, then the call after the switch also
				// adds it as text. A VARCHAR column is added once and returns. Any other type is
				// added as text only.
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


	private Document getDocument(ResultSet rs){
		LuceneObject luceneObject = new LuceneObject();
		
		try{
			ResultSetMetaData rsmd = rs.getMetaData();
	        int numColumns = rsmd.getColumnCount();
	        for (int i = 1; i < numColumns + 1; i++) {
	        	int type = rsmd.getColumnType(i);
	            String label = rsmd.getColumnLabel(i);
	            addFieldToDocument(luceneObject, rs, type, label);
	            
	        }
	        luceneObject.addIndexedAndStoredText("resource_type", "MEDIA");
	        
	        //Liste des projets (senior ou junior) pour filtre
	        addContext(luceneObject);
	        
	        //Isolable ou pas (composant orphelin)
	        addIsComposant(luceneObject);
	        
	        //Extension
	        addExtensions(luceneObject);
	        
	        
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}
	
	
	private void addContext(LuceneObject luceneObject) {
		StringBuilder context = new StringBuilder();
		
		String idmed = luceneObject.getDocument().get("id").toLowerCase();
		boolean composantOrphelin = mediaComposantOrphelin.contains(idmed);
		
		// A media found in both lists gets " senior junior". A media in neither gets "
		// orphelin_non_livré". An orphan component gets an empty string. Every value that is set
		// starts with a space.
		if(mediaSenior.contains(idmed) && !composantOrphelin ) {
			context.append(" senior");
		}
		if(mediaJunior.contains(idmed) && !composantOrphelin) {
			context.append(" junior");
		}
		if(!mediaSenior.contains(idmed) && !mediaJunior.contains(idmed) && !composantOrphelin) {
			context.append(" orphelin_non_livré");
		}
		
		luceneObject.addIndexedAndStoredText("projects", context.toString());

	}

	private void addIsComposant(LuceneObject luceneObject) {
		
		String idmed = luceneObject.getDocument().get("id").toLowerCase();
		if (mediaComposantOrphelin.contains(idmed)){
			luceneObject.addIndexedAndStoredText("composantFilter", "true");
		}
	}

	private void addExtensions(LuceneObject luceneObject) {
		String typeTechnique = luceneObject.getDocument().get("type_technique").toLowerCase();
		// Keyed by the lower-cased type_technique. A type missing from the table yields null.
		String extensions = dictTypeTechnique2Extensions.get(typeTechnique);

		luceneObject.addIndexedAndStoredText("extensions", extensions);
		
	}

	
}
