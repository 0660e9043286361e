/*
 * Builds Lucene boolean queries for the intranet index from a table that maps a query type to the
 * user's text. getQuery turns each entry into one required clause through addQuery, which
 * normalizes the text and hands it to one builder per type: exact plus stemmed search over
 * weighted fields, prefix search, entry_title search, or an inherited field query on
 * intituleDidYouMean. The constructor builds the parsers once, and every later call shares them.
 * Each builder catches parse errors, prints them, and returns the clauses it had added before the
 * error.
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

public class JuniorIntranetIndexBooleanQueries extends BooleanQueries {
	
	/**
	 * Multi-field parsers over the plain fields and their "_stem" counterparts, with the per-field
	 * weights set in getIndexParser and getIndexStemParser.
	 */
	private QueryParser indexParser, indexStemParser;
	private QueryParser didYouMeanParser;
	/**
	 * Its default field is entry_title, but getIndexWildcardQuery and getProgressiveQuery also use
	 * it with explicit field prefixes to reach other fields.
	 */
	private QueryParser entryTitleParser;

	/**
	 * Keys of the table given to getQuery; addQuery also handles 2 and 3 as literals and sends any
	 * other key to the INDEX path.
	 */
	public static final int INDEX = 0, PROGRESSIVE = 1;
	
	public JuniorIntranetIndexBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
	}
	
	/** Requête pour L'INTRANET */
	@Override
	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		Builder query = new Builder();
		// The clause limit is static in Lucene, so this call changes it for every BooleanQuery in
		// the process.
		BooleanQuery.setMaxClauseCount(10000);
		
		// Hashtable order is unspecified, but every clause is MUST, so the order does not change
		// which documents match; each key yields at most one clause.
		Enumeration<Integer> keys = fields.keys();
		while (keys.hasMoreElements()) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}
		
		return query.build();
	}
	
	public Builder addQuery(Builder query, int type, String requete) {
		requete = TextLib.normalizeQueryOperators(requete); // Correction du problème des OR OU AND ET
		requete = TextLib.normalizeIndexQuery(requete);
		
		switch (type) {
			case INDEX:
				query.add(getIndexQuery(requete), Occur.MUST);
				break;
			case PROGRESSIVE:
				query.add(getProgressiveQuery(requete), Occur.MUST);
				break;
			case 2:
				query.add(getCustomFieldQuery(requete), Occur.MUST);
				break;
			case 3:
				query.add(getAndFieldQuery("intituleDidYouMean", requete), Occur.MUST);;
				break;
			default:
				query.add(getIndexQuery(requete), Occur.MUST);
				break;
		}
		return query;
	}
	
	
	
	/**
	 * Requête progressive
	 * Recherche une chaine en la terminant par un *
	 * On applique un boost différent si le préfixe est trouvé n'importe où ou au début
	 */
	private Query getProgressiveQuery(String requete) {
		requete = TextLib.desaccentuer(requete);
		requete = TextLib.normalizeQueryOperators(requete);
		requete = requete.replaceAll("-", " ");
		
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		try {
			// Appending * turns the last word into a prefix, so "chat" becomes "chat*" over all
			// index fields; this clause is required.
			Query q = indexParser.parse(requete + "*");
			q = new BoostQuery(q, 1000);
			query.add(q, Occur.MUST);
			// This optional clause has boost 3000 against 1000 for the required one, so entries
			// whose first word starts with the prefix rank above entries that only contain it
			// elsewhere.
			q = entryTitleParser.parse("first_word:" + requete + "*");
			q = new BoostQuery(q, 3000);
			query.add(q, Occur.SHOULD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	/**
	 * RECHERCHE DANS L'INDEX :
	 * Si cela contient une *, la recherche passe par getIndexWildcardQuery
	 */
	private Query getIndexQuery(String requete) {
		// Les requêtes avec * ne passent pas par les champs stemmés
		if (requete.contains("*")) {
			return getIndexWildcardQuery(requete);
		}
		
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeIndexQuery(requete);
		// Hyphens become spaces, so a hyphenated word is searched as separate terms, each required
		// by the parser's AND operator.
		requete = requete.replaceAll("-", " ");
		
		Builder query = new Builder();
		try {
			// On veut le mot tapé exactement
			Query q = indexParser.parse(requete);
			// Nested boosts multiply: a match in first_word scores 1000 × 200 = 200000 here and
			// 999 × 200 = 199800 through the stemmed clause, so the typed form edges out other
			// forms; both clauses are SHOULD, so either one is enough.
			q = new BoostQuery(q, 1000);
			query.add(q, Occur.SHOULD);
			
			// On veut aussi le même mot stémmé afin de retourner les articles contenant ce mot sous une autre forme
			q = indexStemParser.parse(FlexList.stem(requete));
			q = new BoostQuery(q, 999);
			query.add(q, Occur.SHOULD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return query.build();
	}
	
	private void initQueryParsers(Analyzer analyzer) {
		entryTitleParser = new QueryParser("entry_title", analyzer);
		entryTitleParser.setAllowLeadingWildcard(true);
		entryTitleParser.setDefaultOperator(QueryParser.Operator.AND);
		
		didYouMeanParser = new QueryParser("intituleDidYouMean", analyzer);
		didYouMeanParser.setDefaultOperator(QueryParser.Operator.AND);
		
		indexParser = getIndexParser(analyzer);
		indexStemParser = getIndexStemParser(analyzer);
	}
	
	private QueryParser getIndexParser(Analyzer analyzer) {
		String [] fields = {"entry_title", "first_word", "field1", "field2", "field3", "field4", "field5", "field6", "field7"};
		Hashtable<String, Float> boosts = new Hashtable<String, Float>();
		boosts.put("first_word", 200f);
		boosts.put("field1", 160f);
		boosts.put("field2", 100f);
		boosts.put("field3", 80f);
		boosts.put("field4", 60f);
		boosts.put("field5", 40f);
		boosts.put("field6", 20f);
		boosts.put("field7", 3f);
		boosts.put("entry_title", 2f);
		// The parser expands each term over all nine fields with that field's boost, and the AND
		// operator requires every term to match in at least one field.
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.Operator.AND);
		parser.setAllowLeadingWildcard(true); // permet les recherches avec * en début et/ou en fin
		return parser;
	}
	
	private QueryParser getIndexStemParser(Analyzer analyzer) {
		// Uses the same weights as getIndexParser, applied to the "_stem" fields, so stemmed
		// scores stay comparable with exact ones.
		String [] fields = {"entry_title_stem", "first_word_stem", "field1_stem", "field2_stem", "field3_stem", "field4_stem", "field5_stem", "field6_stem", "field7_stem"};
		Hashtable<String, Float> boosts = new Hashtable<String, Float>();
		boosts.put("first_word_stem", 200f);
		boosts.put("field1_stem", 160f);
		boosts.put("field2_stem", 100f);
		boosts.put("field3_stem", 80f);
		boosts.put("field4_stem", 60f);
		boosts.put("field5_stem", 40f);
		boosts.put("field6_stem", 20f);
		boosts.put("field7_stem", 3f);
		boosts.put("entry_title_stem", 2f);
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.Operator.AND);
		parser.setAllowLeadingWildcard(true); // permet les recherches avec * en début et/ou en fin
		return parser;
	}
	
	/**
	 * Recherche sur le champ entry_title
	 * @param queryString
	 * @return la requête, sans clause si l'analyse échoue
	 */
	
	public BooleanQuery getCustomFieldQuery(String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		
		try {
			Query fieldQuery = entryTitleParser.parse(queryString);
			// As the only clause, this SHOULD clause must match for the subquery to match.
			query.add(fieldQuery, Occur.SHOULD);
			
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	/**
	 * On applique un boost différent selon le champ où le motif est trouvé
	 */
	private Query getIndexWildcardQuery(String requete) {
		requete = TextLib.normalizeQueryOperators(requete);
		requete = requete.replaceAll("-", " ");
		
		Builder query = new Builder();
		try {
			Query q = entryTitleParser.parse(requete);
			query.add(q, Occur.SHOULD);
			// The parentheses apply the field to every term in the group, so "ch* noir" becomes
			// "first_word:(ch* noir)" with both terms required in first_word; the boosts fall from
			// 350 for first_word to 10 for field7.
			q = entryTitleParser.parse("first_word:(" + requete + ")"); 
			q = new BoostQuery(q, 350);
			query.add(q, Occur.SHOULD);
			q = entryTitleParser.parse("field1:(" + requete + ")");
			q = new BoostQuery(q, 300);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field2:(" + requete + ")");
			q = new BoostQuery(q, 250);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field3:(" + requete + ")");
			q = new BoostQuery(q, 200);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field4:(" + requete + ")");
			q = new BoostQuery(q, 150);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field5:(" + requete + ")");
			q = new BoostQuery(q, 100);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field6:(" + requete + ")");
			q = new BoostQuery(q, 50);
			query.add(q, Occur.SHOULD);
			
			q = entryTitleParser.parse("field7:(" + requete + ")");
			q = new BoostQuery(q, 10);
			query.add(q, Occur.SHOULD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}


}
