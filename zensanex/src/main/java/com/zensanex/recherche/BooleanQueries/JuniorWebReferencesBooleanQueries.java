/*
 * Builds Lucene queries over reference data. Documents are matched by a napp value across several
 * napp fields, ranked by those fields, or filtered on resource_type. getQuery normalizes the free
 * text, then adds one required clause chosen by the type constant. Three multi-field parsers and a
 * content parser are built once by initQueryParsers. Full-text scoring is handed to a
 * JuniorWebFullTextBooleanQueries instance that shares the analyzer.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BooleanQuery.Builder;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class JuniorWebReferencesBooleanQueries extends BooleanQueries {
	/**
	 * This private field hides the inherited field of the same name within this class.
	 */
	private QueryParser defaultQueryParser;	
	private QueryParser autoref5QueryParser;	
	private QueryParser autoref2et3QueryParser;	
	private QueryParser referencesSortedByClassParser;
	JuniorWebFullTextBooleanQueries juniorFullTextBooleanQueries;
	
	//CONSTANTES
    public final static int REFERENCES = 0;
    public final static int REFERENCES_SORT_BY_CLE_CLASS = 1;
    public final static int MEDIA_FILTER = 2;
    public final static int MEDIA_EDU_FILTER = 3;
    public final static int ARTICLE_FILTER = 4;
    /**
     * getQuery has no branch for this value, so, like any unknown type, it yields a query with no
     * clauses.
     */
    public final static int DOCUMENT_LIE_FILTER = 5;


	/*==========================================================================================\
	|*																		                    |
	|* CONSRUCTOR																				|
	|*																							|
	\*==========================================================================================*/
	public JuniorWebReferencesBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
		juniorFullTextBooleanQueries = new JuniorWebFullTextBooleanQueries(analyzer);
	}


	/*==========================================================================================\
	|*																		                    |
	|* PUBLIC																		            |									
	|*    																						|
	\*==========================================================================================*/
	@Override
	public BooleanQuery getQuery(int type, String napp, String requete) {
		Builder query;

		// Only the free text is normalized; napp reaches the parsers unchanged.
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeSearchQuery(requete);
		requete = TextLib.desaccentuer(requete);

		query = new BooleanQuery.Builder();
		// This static setting applies to the whole JVM, not only to queries built here.
		BooleanQuery.setMaxClauseCount(10000);

		switch(type) {
		case REFERENCES :
			query.add(getQueryOnReferences(napp, requete), Occur.MUST); 
			break;
		case REFERENCES_SORT_BY_CLE_CLASS :
			// This kind ignores requete and ranks by field boosts alone.
			query.add(getQueryOnReferencesSortedByCleClass(napp), Occur.MUST); 
			break;
		case MEDIA_FILTER :
			query.add(getAndFieldQuery("resource_type", "MEDIA"), Occur.MUST); 
			break;
		case MEDIA_EDU_FILTER :
			query.add(getAndFieldQuery("resource_type", "MEDIA OR INI"), Occur.MUST);
			break;
		case ARTICLE_FILTER :
			query.add(getAndFieldQuery("resource_type", "ARTICLE"), Occur.MUST); 
			break;
		}
		return query.build();
	}

	
	public void initQueryParsers(Analyzer analyzer) {
		//DEFAULT
		defaultQueryParser = new QueryParser("content", analyzer);
		defaultQueryParser.setAllowLeadingWildcard(true);
	    defaultQueryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
		
	    //AUTOREF5
	    autoref5QueryParser = getNappQueryParser(analyzer);
	    
	    //AUTOREF 2 ET 3 
	    autoref2et3QueryParser = getAutoref2et3QueryParser(analyzer);
	    
	    //REFERENCES SORTED BY CLE CLASS
	    referencesSortedByClassParser = getReferencesSortedByCleClassParser(analyzer);
	}
	
	private QueryParser getNappQueryParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;

		indexFields = new String[] {"napp_t5", "article_napp_t2", "article_napp_t3", "article_napp_t5"};
		indexBoosts = new Hashtable<String, Float>();
		indexBoosts.put("napp_t5", 5f);
		// A boost of 0 lets the article_napp fields match without adding to the score, so only
		// napp_t5 hits raise the rank.
		indexBoosts.put("article_napp_t2", 0f);
		indexBoosts.put("article_napp_t3", 0f);
		indexBoosts.put("article_napp_t5", 0f);
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}
	
	private QueryParser getReferencesSortedByCleClassParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;

		indexFields = new String[] {"napp_t2", "napp_t3", "napp_t5", "article_napp_t2", "article_napp_t3", "article_napp_t5"};
		indexBoosts = new Hashtable<String, Float>();
		indexBoosts.put("napp_t2", 5f);
		indexBoosts.put("napp_t3", 4f);
		indexBoosts.put("napp_t5", 3f);
		indexBoosts.put("article_napp_t2", 0f);
		indexBoosts.put("article_napp_t3", 0f);
		indexBoosts.put("article_napp_t5", 0f);
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}
	
	private QueryParser getAutoref2et3QueryParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;
		
		indexFields = new String[] {"napp_t2", "napp_t3"};
		indexBoosts = new Hashtable<String, Float>();
		// A napp_t2 hit weighs twice a napp_t3 hit.
		indexBoosts.put("napp_t2", 100f);
		indexBoosts.put("napp_t3", 50f);
	
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}
	
	public BooleanQuery getFullTextQuery(String queryString) {
		// Uses the helper created in the constructor.
		return juniorFullTextBooleanQueries.getQueryOnTitleAndContent(queryString);
	}

	/**
	 * Documents match through napp_t2/t3 or through the autoref5 group. If napp fails to parse,
	 * the query has no clause and matches nothing.
	 */
	public BooleanQuery getQueryOnReferences(String napp, String queryString) {
		Builder query;
		Query q;
		Query autoref2et3Query;
		BooleanQuery.Builder queryAutoref5;

		query = new BooleanQuery.Builder();

		try {
			//AUTOREF 2 AND 3
			autoref2et3Query = autoref2et3QueryParser.parse(napp);
			// A boost of 10000, against 1000 for the autoref5 group, puts any napp_t2 or napp_t3
			// match well above documents found only through napp_t5.
			autoref2et3Query = new BoostQuery(autoref2et3Query, 10000f);
			query.add(autoref2et3Query, Occur.SHOULD);

			//AUTOREF5 AND FULLTEXT			
			queryAutoref5 = new BooleanQuery.Builder();
			
			q = autoref5QueryParser.parse(napp);
			q = new BoostQuery(q, 1000f);
			// The napp match is required here. The full-text clause below is SHOULD, so it only
			// lifts the score of documents that already match napp.
			queryAutoref5.add(q, Occur.MUST);
			
			queryAutoref5.add(getFullTextQuery(queryString), Occur.SHOULD);
			
			query.add(queryAutoref5.build(), Occur.SHOULD);
			// If a later step throws, the fallback return keeps the clauses added so far, possibly
			// only the autoref2et3 clause.
			return query.build();
		}
		catch(Exception e) {e.printStackTrace();}
		return query.build();
	}
	
	/**
	 * The single SHOULD clause is the only clause, so it must match. Boosts rank napp_t2 over
	 * napp_t3 over napp_t5. If napp fails to parse, the query has no clause and matches nothing.
	 */
	public BooleanQuery getQueryOnReferencesSortedByCleClass(String napp) {
		Builder query;
		Query referencesSortedByCleClassQuery;
		
		query = new BooleanQuery.Builder();
		
		try {
			referencesSortedByCleClassQuery = referencesSortedByClassParser.parse(napp);
			query.add(referencesSortedByCleClassQuery, Occur.SHOULD);	
			return query.build();
		}
		catch(Exception e) {e.printStackTrace();}
		return query.build();
	}
}
