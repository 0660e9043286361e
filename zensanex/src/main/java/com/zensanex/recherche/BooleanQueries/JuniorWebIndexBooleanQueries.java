/*
 * Builds Lucene queries for an index search from a table that maps query type to text. getQuery
 * walks the table and, through addQuery, adds one required clause per entry. Each clause is an
 * exact plus stemmed index query, a wildcard query over fixed fields, a type-ahead progressive
 * query, or an inherited single-field query. Two multi-field parsers are built once in the
 * constructor and shared by every call, one on the plain fields and one on the _stem copies. Parse
 * errors are printed, and any clauses added before the error stay in the query.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BooleanQuery.Builder;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class JuniorWebIndexBooleanQueries extends BooleanQueries{
	/**
	 * Built once by initQueryParsers and reused by every query method. The stem parser next to it
	 * uses the same weights on the _stem fields.
	 */
	private QueryParser indexParser;
	private QueryParser indexStemParser;
	
	/**
	 * These are the keys of the table passed to getQuery; addQuery treats any other key as INDEX.
	 */
	public final static int INDEX = 0;
	public final static int PROGRESSIVE = 1;
	public final static int DID_YOU_MEAN = 2;

	/*==========================================================================================\
	 * CONSTRUCTOR												                                |
	 \==========================================================================================*/
	public JuniorWebIndexBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
	}


	/*==========================================================================================\
	 * PUBLIC																		            |
	 \==========================================================================================*/
	@Override
	public BooleanQuery getQuery(Hashtable<Integer,String> fields) {
		Builder query;
		Enumeration<Integer> keys;

		query = new BooleanQuery.Builder();
		// The clause limit is a static setting for the whole JVM, so this raises it for every
		// BooleanQuery, not only this one.
		BooleanQuery.setMaxClauseCount(10000);
		keys = fields.keys();

		// Hashtable enumeration order is unspecified, but every entry becomes a MUST clause, so
		// the order does not change which documents match.
		while(keys.hasMoreElements()) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}
		return query.build();
	}

	public Builder addQuery(Builder query, int type, String requete) {
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.desaccentuer(requete);

		switch(type) {
		case INDEX :
			query.add(getIndexQuery(requete), Occur.MUST); 
			break;
		case PROGRESSIVE :
			query.add(getProgressiveQuery(requete), Occur.MUST); 
			break;
		case DID_YOU_MEAN :
			query.add(getAndFieldQuery("intituleDidYouMean", requete), Occur.MUST); 
			break;
		default :
			query.add(getIndexQuery(requete), Occur.MUST); 
		break;
		}
		return query;
	}
	
	/*==========================================================================================*\
	 * PRIVATE																		            |									
	\*==========================================================================================*/

	private Query getProgressiveQuery(String requete) {
		Query q;
		Builder query;
		String stemmedRequest;
		String lastWord;

		// Drops every occurrence of these elided French prefixes, so l'arbre becomes arbre before
		// the last word is taken.
		requete = requete.replaceAll("l'|m'|t'|qu'|n'|s'|j'|d'", "");
		requete = TextLib.normalizeSearchQuery(requete);
		// The text is stemmed before the trailing * is added, so the stemmed clause never carries
		// the wildcard.
		stemmedRequest = FlexList.stem(requete);
		lastWord = "";

		// If the text does not end in a space, its last word counts as still being typed. That
		// word gets an exact entry_title clause, and a trailing * makes the query a prefix match.
		// After a trailing space there is no wildcard and no title clause.
		if(!requete.endsWith(" ")) {
			lastWord = TextLib.getLastWord(requete);
			requete = requete.concat("*");
		}

		query = new BooleanQuery.Builder();
		BooleanQuery.setMaxClauseCount(10000);

		// All clauses are SHOULD, so at least one must match. first_word and exact-title hits
		// (3000) outrank the unstemmed index match (1000), which edges out the stemmed one (999).
		try {
			//INDEX WITH WILDCARD ON FIRST ENTRY
			q = indexParser.parse(requete);	
			q = new BoostQuery(q, 1000f);
			query.add(q, Occur.SHOULD);
			
			//INDEX FIRST WORD
			q = defaultQueryParser.parse(requete, "first_word");	
			q = new BoostQuery(q, 3000f);
			query.add(q, Occur.SHOULD);
			
			//INDEX WITH WILDCARD ON FIRST [STEMMED] ENTRY
			q = indexStemParser.parse(stemmedRequest);	
			q = new BoostQuery(q, 999f);
			query.add(q, Occur.SHOULD);
			
			//INDEX WITH WILDCARD ON FIRST [WHOLE WORD] ENTRY
			if(!lastWord.isEmpty()) {
				q = defaultQueryParser.parse(lastWord, "entry_title");	
				q = new BoostQuery(q, 3000f);
				query.add(q, Occur.SHOULD);
			}
		}
		catch(Exception e) {e.printStackTrace();}

		return query.build();
	}

	private Query getIndexQuery(String requete) {
		Query q;
		Builder query;

		// An explicit * sends the text to the wildcard path, which skips normalizeIndexQuery and
		// the stemmed clause.
		if(requete.contains("*"))
			return getIndexWildcardQuery(requete);
		
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeIndexQuery(requete);
		// Hyphens become spaces, so arc-en-ciel is parsed as three terms that the AND operator
		// requires together.
		requete = requete.replaceAll("-", " ");

		query = new BooleanQuery.Builder();
		
		try {
			//INDEX
			q = indexParser.parse(requete);	
			q = new BoostQuery(q, 1000);
			query.add(q, Occur.SHOULD);
			
			//INDEX STEMMED
			q = indexStemParser.parse(FlexList.stem(requete));	
			q = new BoostQuery(q, 999f);
			query.add(q, Occur.SHOULD);
		}
		catch(Exception e) {e.printStackTrace();}

		return query.build();
	}
	
	private Query getIndexWildcardQuery(String requete) {
		Query q = null;
		Builder query;

		requete = TextLib.normalizeQueryOperators(requete);
		requete = requete.replaceAll("-", " ");

		query = new BooleanQuery.Builder();
		
		try {
			// Each field is parsed on its own, with boosts falling from first_word 350 down to
			// field7 10. entry_title keeps the default boost of 1. Every clause is SHOULD, so a
			// match in any field is enough.
			q = defaultQueryParser.parse(requete, "entry_title");	
			query.add(q, Occur.SHOULD);
			
			q = defaultQueryParser.parse(requete, "first_word");	
			q = new BoostQuery(q, 350f);
			query.add(q, Occur.SHOULD);

			q = defaultQueryParser.parse(requete, "field1");	
			q = new BoostQuery(q, 300f);
			query.add(q, Occur.SHOULD);

			q = defaultQueryParser.parse(requete, "field2");		
			q = new BoostQuery(q, 250f);
			query.add(q, Occur.SHOULD);

			q = defaultQueryParser.parse(requete, "field3");	
			q = new BoostQuery(q, 200f);
			query.add(q, Occur.SHOULD);
			
			q = defaultQueryParser.parse(requete, "field4");	
			q = new BoostQuery(q, 150f);
			query.add(q, Occur.SHOULD);
			
			q = defaultQueryParser.parse(requete, "field5");	
			q = new BoostQuery(q, 100f);
			query.add(q, Occur.SHOULD);
			
			q = defaultQueryParser.parse(requete, "field6");	
			q = new BoostQuery(q, 50f);
			query.add(q, Occur.SHOULD);

			q = defaultQueryParser.parse(requete, "field7");	
			q = new BoostQuery(q, 10f);
			query.add(q, Occur.SHOULD);
		}

		catch(Exception e) {e.printStackTrace();}
		return query.build();
	}

	
	
	private void initQueryParsers(Analyzer analyzer) {
		indexParser = getIndexParser(analyzer);
		indexStemParser = getIndexStemParser(analyzer);
	}
	
	private QueryParser getIndexParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;

		// MultiFieldQueryParser expands each term over all these fields with their boosts. With
		// AND as the default operator, every term must match in at least one field. Leading
		// wildcards are allowed, so a term like *tion parses.
		indexFields = new String[] {"entry_title", "first_word", "field1", "field2", "field3", "field4", "field5", "field6", "field7"};
		indexBoosts = new Hashtable<String, Float>();
		indexBoosts.put("first_word", 200f);
		indexBoosts.put("field1", 160f);
		indexBoosts.put("field2", 100f);
		indexBoosts.put("field3", 80f);
		indexBoosts.put("field4", 60f);
		indexBoosts.put("field5", 40f);
		indexBoosts.put("field6", 20f);
		indexBoosts.put("field7", 3f);
		indexBoosts.put("entry_title", 2f);
		
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}
	
	private QueryParser getIndexStemParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;

		indexFields = new String[] {
				"entry_title_stem",
				"first_word_stem",
				"field1_stem",
				"field2_stem",
				"field3_stem",
				"field4_stem",
				"field5_stem",
				"field6_stem",
				"field7_stem"};
		indexBoosts = new Hashtable<String, Float>();
		indexBoosts.put("first_word_stem", 200f);
		indexBoosts.put("field1_stem", 160f);
		indexBoosts.put("field2_stem", 100f);
		indexBoosts.put("field3_stem", 80f);
		indexBoosts.put("field4_stem", 60f);
		indexBoosts.put("field5_stem", 40f);
		indexBoosts.put("field6_stem", 20f);
		indexBoosts.put("field7_stem", 3f);
		indexBoosts.put("entry_title_stem", 2f);
		
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}

}
