/*
 * Builds Lucene boolean queries for the web full-text index from a table that maps a query type to
 * the user's text, and each entry becomes one required clause. addQuery normalizes operators and
 * strips accents. It then searches titles, titles plus content, or content alone, or it filters on
 * resource_type with a fixed value that ignores the text. The title and title-plus-content
 * builders choose their clauses from the characters in the text and add a heavily boosted clause
 * for entries whose first word matches.
 */
package com.zensanex.recherche.BooleanQueries;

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

public class JuniorWebFullTextBooleanQueries extends BooleanQueries {

	/**
	 * These parsers are built once in the constructor; titleAndContentQueryParser is used only for
	 * text containing " NOT ".
	 */
	private QueryParser titleAndContentQueryParser, contentQueryParser, titleQueryParser;
	
	public JuniorWebFullTextBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
	}
	
	/** Requête pour LE WEB */
	@Override
	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		Builder query = new Builder();
		// The clause limit is static in Lucene, so this changes it for the whole process.
		BooleanQuery.setMaxClauseCount(10000);
		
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
		requete = TextLib.desaccentuer(requete); // Pour travailler sans accent
		
		switch (type) {
			case 0:
				query.add(getQueryOnTitle(requete), Occur.MUST);
				break;
			case 1:
				query.add(getQueryOnTitleAndContent(requete), Occur.MUST);
				break;
			case 2:
				// Types 2 to 5 ignore requete and only restrict resource_type.
				query.add(getAndFieldQuery("resource_type", "MEDIA"), Occur.MUST);
				break;
			case 3:
				query.add(getAndFieldQuery("resource_type", "ARTICLE"), Occur.MUST);
				break;
			case 4:
				query.add(getAndFieldQuery("resource_type", "DOCUMENT_LIE"), Occur.MUST);
				break;
			case 5:
				query.add(getAndFieldQuery("resource_type", "ARTICLE OR DOCUMENT_LIE"), Occur.MUST);
				break;
			case 6:
				query.add(getCustomFieldQuery("content", requete), Occur.MUST);
				break;
			default:
				query.add(getQueryOnTitle(requete), Occur.MUST);
				break;
		}
		return query;
	}
	
	private void initQueryParsers(Analyzer analyzer) {
		
		titleAndContentQueryParser = getTitleAndContentQueryParser(analyzer);
		
		contentQueryParser = new QueryParser("content", analyzer);
		contentQueryParser.setDefaultOperator(QueryParser.Operator.AND);
		contentQueryParser.setAllowLeadingWildcard(true);
		
		titleQueryParser = new QueryParser("search_title", analyzer);
		titleQueryParser.setDefaultOperator(QueryParser.Operator.AND);
		titleQueryParser.setAllowLeadingWildcard(true);
		
		
	}
	
	private QueryParser getTitleAndContentQueryParser(Analyzer analyzer) {
		String [] fields = {"search_title", "first_word", "rg", "pc", "rm", "it", "content", "contentComposant"};
		Hashtable<String, Float> boosts = new Hashtable<String, Float>();
		boosts.put("first_word", 8f);
		boosts.put("rg", 7f);
		boosts.put("pc", 6f);
		boosts.put("rm", 5f);
		boosts.put("it", 4f);
		boosts.put("search_title", 3f);
		boosts.put("content", 2f);
		boosts.put("contentComposant", 1f);
		// Weights go from 8 for first_word down to 1 for contentComposant, and with AND each term
		// must match in at least one of the eight fields.
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.Operator.AND);
		parser.setAllowLeadingWildcard(true); // permet les recherches avec * en début et/ou en fin
		return parser;
	}
	
	public BooleanQuery getQueryOnTitle(String queryString) {
		Builder query = new Builder();
		
		try {
			// Quoted text gets only the title clause and skips the first-word boost.
			if (queryString.contains("\"")) { // "le petit ponpom"
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
			} else {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
				
				// favoriser les entrées dont le premier mot correspond et qui n'ont rien après
				q = contentQueryParser.parse("first_word: (" + queryString + ") after_first_word: emptyneant");
				q = new BoostQuery(q, 10000);
				query.add(q, Occur.SHOULD);
			}
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	public BooleanQuery getQueryOnTitleAndContent(String queryString) {
		Builder query = new Builder();
		
		try {
			// The order of the tests decides the branch. The wildcard test comes first, so quoted
			// text with * lands here, and " AND "/" OR " is tested before " NOT ", so "a AND b NOT
			// c" never reaches the NOT branch. The tests are case-sensitive and need surrounding
			// spaces.
			if (queryString.contains("*") || queryString.contains("?")) {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
				q = contentQueryParser.parse(queryString);
				query.add(q, Occur.SHOULD);
			} else if (queryString.contains("\"")) {
				Query q = titleQueryParser.parse(queryString);
				// For phrases the title gets only 100 against the content clause's default 1.
				q = new BoostQuery(q, 100);
				query.add(q, Occur.SHOULD);
				q = contentQueryParser.parse(queryString);
				query.add(q, Occur.SHOULD);
			} else if (queryString.contains(" AND ") || queryString.contains(" OR ")) {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
	
				q = contentQueryParser.parse(queryString);
				query.add(q, Occur.SHOULD);
				
				// favoriser les entrées dont le premier mot correspond et qui n'ont rien après
				q = contentQueryParser.parse("first_word: (" + queryString + ") after_first_word: emptyneant");
				q = new BoostQuery(q, 10000);
				query.add(q, Occur.SHOULD);
	
			} else if (queryString.contains(" NOT ")) {
				// This is a single MUST clause over all eight weighted fields, so a NOT term
				// excludes a document that has it in any of those fields.
				Query q = titleAndContentQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.MUST);
			} else { // il n'y a aucun opérateur de requête
				// With no operators, the boosts are title 1000, content 10, contentComposant 1,
				// proximity on content 100 and first word 10000; all are optional, so a match on
				// any one clause is enough.
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
				q = contentQueryParser.parse(queryString);
				q = new BoostQuery(q, 10);
				query.add(q, Occur.SHOULD);
				q = contentQueryParser.parse("contentComposant: (" + queryString + ")");
				query.add(q, Occur.SHOULD);
				// proximityQueryParser is inherited from BooleanQueries and is pointed at the
				// content field here.
				q = proximityQueryParser.parse(queryString,"content");
				q = new BoostQuery(q, 100);
				query.add(q, Occur.SHOULD);
				
				// favoriser les entrées dont le premier mot correspond et qui n'ont rien après
				q = contentQueryParser.parse("first_word: (" + queryString + ") after_first_word: emptyneant");
				q = new BoostQuery(q, 10000);
				query.add(q, Occur.SHOULD);
				
			}
			
			
			return query.build();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails, the method returns the clauses added before the error, which may be
		// none.
		return query.build();
	}
	
}
