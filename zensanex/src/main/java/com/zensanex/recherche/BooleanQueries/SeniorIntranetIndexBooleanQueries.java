/*
 * Builds Lucene boolean queries for the intranet index search from a table of integer query types
 * and text. getQuery hands each entry to addQuery, which normalizes the text and adds one MUST
 * clause. Type 1 searches did_you_mean, and every other type goes to getIndexQuery. Text
 * containing * takes a wildcard path that qualifies the text field by field through
 * entryTitleParser, while other text combines exact, stemmed and num_ap parses. All five parsers
 * are built once by initQueryParsers from the constructor and then reused.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BooleanQuery.Builder;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class SeniorIntranetIndexBooleanQueries extends BooleanQueries {
	
	private QueryParser nappQueryParser;
	private QueryParser intituleOrNappQueryParser;
	private QueryParser indexParser;	
	private QueryParser indexStemParser;

	/**
	 * The default field entry_title applies only to the first, unqualified wildcard clause. The
	 * other clauses name their field explicitly.
	 */
	private QueryParser entryTitleParser;

	
	public SeniorIntranetIndexBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
		
	}

	
	public void initQueryParsers(Analyzer analyzer) {
		intituleOrNappQueryParser = getIntituleQueryParser(analyzer);
		// A single-field parser on num_ap, used only on the unquoted path, at weight 999.
		nappQueryParser = new QueryParser("num_ap", analyzer);
		nappQueryParser.setAllowLeadingWildcard(true);
		nappQueryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
		entryTitleParser = new QueryParser("entry_title", analyzer);
		entryTitleParser.setAllowLeadingWildcard(true);
		entryTitleParser.setDefaultOperator(QueryParser.AND_OPERATOR);
		indexParser = getIndexParser(analyzer);
		indexStemParser = getIndexStemParser(analyzer);

 }
	
	

	
	@Override
	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		Builder query = new Builder();

		// This is a static setting, so it changes the clause limit for every BooleanQuery in the
		// JVM.
		BooleanQuery.setMaxClauseCount(10000);
		// Keys are unique, so each type yields at most one MUST clause, and enumeration order does
		// not change the match set.
		Enumeration<Integer> keys = fields.keys();

		while (keys.hasMoreElements()) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}
		return query.build();
	}
	
	
	


	public BooleanQuery.Builder addQuery(Builder query, int type, String requete) {
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeSearchQuery(requete);
		
		// Type 0 and every unknown type both go to getIndexQuery, so only type 1 behaves
		// differently.
		switch (type) {
		case 0:
			query.add(getIndexQuery(requete), BooleanClause.Occur.MUST);
			break;
			
		case 1:
			query.add(getAndFieldQuery("did_you_mean", requete), BooleanClause.Occur.MUST);
			break;
			
		default:
			// Dans le cas d'une requête à mauvais type => find on intitule or napp
			query.add(getIndexQuery(requete), BooleanClause.Occur.MUST);
			break;
		}
		
		return query;
	}



	private QueryParser getIntituleQueryParser(Analyzer analyzer) {
		String[] fields = {"search_title", "first_word", "rg", "pc", "rm", "it", "num_ap" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("first_word", 7f);
		boosts.put("rg", 6f);
		boosts.put("pc", 5f);
		boosts.put("rm", 4f);
		boosts.put("it", 3f);
		boosts.put("search_title", 2f);
		// Uses the same weights as the full-text title parser, with num_ap added at 2, so quoted
		// text can match a number as well as the title fields.
		boosts.put("num_ap", 2f);
		
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
	  return parser;
	}
	
	
	/**
	 * Weights fall from first_word 200 to search_title 2. getIndexStemParser mirrors them on the
	 * _stem fields, so exact and stemmed hits rank alike per field.
	 */
	private QueryParser getIndexParser(Analyzer analyzer) {
		String[] fields = {"search_title", "first_word", "field1", "field2", "field3", "field4", "field5", "field6", "field7" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("first_word", 200f);
		boosts.put("field1", 160f);
		boosts.put("field2", 100f);
		boosts.put("field3", 80f);
		boosts.put("field4", 60f);
		boosts.put("field5", 40f);
		boosts.put("field6", 20f);
		boosts.put("field7", 3f);
		boosts.put("search_title", 2f);

		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
	  return parser;
	}
	
private QueryParser getIndexStemParser(Analyzer analyzer) {
		// This parser receives FlexList.stem output rather than raw text, from
		// getQueryOnIntituleOrNapp.
		String[] fields = {"search_title_stem", "first_word_stem", "field1_stem", "field2_stem", "field3_stem", "field4_stem", "field5_stem", "field6_stem", "field7_stem" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("first_word_stem", 200f);
		boosts.put("field1_stem", 160f);
		boosts.put("field2_stem", 100f);
		boosts.put("field3_stem", 80f);
		boosts.put("field4_stem", 60f);
		boosts.put("field5_stem", 40f);
		boosts.put("field6_stem", 20f);
		boosts.put("field7_stem", 3f);
		boosts.put("search_title_stem", 2f);

		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
	  return parser;
	}
	
	
	private Query getIndexQuery(String requete) {
		// Only * selects the wildcard path. Text containing ? goes to the parser path, where
		// leading wildcards are still allowed.
		if (requete.contains("*")) {
			
			return getIndexWildcardQuery(requete);
			
		} else {
			return  getQueryOnIntituleOrNapp(requete);
		}
	}
	
	/**
	 * Quoted text uses only the intitule parser, which also covers num_ap. A parse failure gives
	 * a query with no clause, which matches nothing.
	 */
	public BooleanQuery getQueryOnIntituleOrNapp(String queryString) {
		Builder query = new Builder();
		Query q;
		try {
			if (queryString.contains("\"")) {
				q = intituleOrNappQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000f);
				query.add(q, BooleanClause.Occur.SHOULD);
			} else {
				
				//Premier boost sur l'index exacte (comme le query parser titre)
				q = indexParser.parse(queryString);
				q = new BoostQuery(q, 1000f);
				query.add(q, BooleanClause.Occur.SHOULD);
				
				
				//Boost de 999
				q = indexStemParser.parse(FlexList.stem(queryString));
				// The stemmed parse is weighted 999 against 1000 for the exact parse, so an exact
				// hit edges out a stem-only hit of equal score.
				q = new BoostQuery(q, 999f);
				query.add(q, BooleanClause.Occur.SHOULD);
				
				
				//999 nap
				q = nappQueryParser.parse(queryString);
				q = new BoostQuery(q, 999f);
				query.add(q, BooleanClause.Occur.SHOULD);

			}
			return query.build();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	

	private Query getIndexWildcardQuery(String requete) {
		Builder query = new Builder();
		Query q;
		try {
			// Unqualified text searches entry_title at the default weight of 1.
			q = entryTitleParser.parse(requete);
			query.add(q, BooleanClause.Occur.SHOULD);
			
			
			// Each field clause wraps the text as field:(text). For example, abc* becomes
			// first_word:(abc*) boosted 350, and the weights fall to 10 for field7 and 1 for
			// search_title. These weights differ from getIndexParser's range of 200 down to 2.
			q = entryTitleParser.parse("first_word:(" + requete + ")");
			q = new BoostQuery(q, 350f);
			query.add(q, BooleanClause.Occur.SHOULD);
			
			
			q = entryTitleParser.parse("field1:(" + requete + ")");
			q = new BoostQuery(q, 300f);
			query.add(q, BooleanClause.Occur.SHOULD);
			
			
			q = entryTitleParser.parse("field2:(" + requete + ")");
			q = new BoostQuery(q, 250f);
			query.add(q, BooleanClause.Occur.SHOULD);

			q = entryTitleParser.parse("field3:(" + requete + ")");
			q = new BoostQuery(q, 200f);
			query.add(q, BooleanClause.Occur.SHOULD);

			q = entryTitleParser.parse("field4:(" + requete + ")");
			q = new BoostQuery(q, 150f);
			query.add(q, BooleanClause.Occur.SHOULD);

			q = entryTitleParser.parse("field5:(" + requete + ")");
			q = new BoostQuery(q, 100f);
			query.add(q, BooleanClause.Occur.SHOULD);

			q = entryTitleParser.parse("field6:(" + requete + ")");
			q = new BoostQuery(q, 50f);
			query.add(q, BooleanClause.Occur.SHOULD);

			q = entryTitleParser.parse("field7:(" + requete + ")");
			q = new BoostQuery(q, 10f);
			query.add(q, BooleanClause.Occur.SHOULD);
			
			q = entryTitleParser.parse("search_title:(" + requete + ")");
			q = new BoostQuery(q, 1f);
			query.add(q, BooleanClause.Occur.SHOULD);


		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	

	
}
