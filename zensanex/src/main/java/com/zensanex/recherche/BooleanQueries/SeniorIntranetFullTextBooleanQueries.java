/*
 * Builds Lucene boolean queries for intranet full-text search from a table that maps integer query
 * types to search text. getQuery hands each entry to addQuery, which normalizes the text through
 * TextLib and adds one MUST clause built for that type, so a document must satisfy every entry.
 * The title, title-plus-content and author types go through three MultiFieldQueryParser instances
 * that initQueryParsers creates once from the constructor. The other types use field helpers and
 * parsers inherited from BooleanQueries. The title helpers stack clauses boosted 100, 1000 and
 * 10000 so that first-word and title hits outrank content hits.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.TextLib;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BooleanQuery.Builder;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class SeniorIntranetFullTextBooleanQueries extends BooleanQueries {

	private QueryParser titleAndContentQueryParser;
	private QueryParser titleQueryParser;
	private QueryParser auteurQueryParser;
	

	public SeniorIntranetFullTextBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
		// Assigns a fresh FacetsConfig to a static field of SeniorFullTextBooleanQueries, so each
		// construction replaces the instance that every user of that field sees.
		SeniorFullTextBooleanQueries.facetConfig = new FacetsConfig();
		
	}


	@Override
	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		Builder query = new Builder();
		// setMaxClauseCount is static, so each call sets the limit for every BooleanQuery in the
		// JVM, not only for this one.
		BooleanQuery.setMaxClauseCount(10000);
		// Hashtable enumeration order is unspecified, so clause order varies, but every clause is
		// MUST and the match set does not depend on it. Keys are unique, so each type contributes
		// at most one clause.
		Enumeration<Integer> keys = fields.keys();
		while (keys.hasMoreElements()) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}
		return query.build();
	}

	/**
	 * Adds exactly one MUST clause to the given builder and returns that same builder. The text is
	 * normalized first, so every case sees the normalized form.
	 */
	public BooleanQuery.Builder addQuery(Builder query, int type, String requete) {
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeSearchQuery(requete);
		
		switch (type) {
		case 0:
			query.add(getQueryOnTitle(requete), BooleanClause.Occur.MUST);
			break;

		case 1:
			query.add(getOrFieldQuery("content", requete), BooleanClause.Occur.MUST);
			break;

		case 2:
			query.add(getQueryOnTitleAndContent(requete), BooleanClause.Occur.MUST);
			break;

		case 3:
			query.add(getOrFieldQuery("sources", requete), BooleanClause.Occur.MUST);
			break;

		// Types 4 to 7 ignore the text and filter on fixed resource_type values. Type 5 passes the
		// string MEDIA OR INI as the value.
		case 4:
			query.add(getOrFieldQuery("resource_type", "MEDIA"), BooleanClause.Occur.MUST);
			break;

		case 5:
			query.add(getOrFieldQuery("resource_type", "MEDIA OR INI"), BooleanClause.Occur.MUST);
			break;

		case 6:
			query.add(getOrFieldQuery("resource_type", "ARTICLE"), BooleanClause.Occur.MUST);
			break;

		case 7:
			query.add(getOrFieldQuery("resource_type", "AUTEUR"), BooleanClause.Occur.MUST);
			break;

		case 8:
			query.add(getOrFieldQuery("categories", requete), BooleanClause.Occur.MUST);
			break;

		case 9:
			query.add(getOrFieldQuery("etat_classification", requete), BooleanClause.Occur.MUST);
			break;

		case 10:
			query.add(getOrFieldQuery("id", requete), BooleanClause.Occur.MUST);
			break;

		case 11:
			query.add(getQueryOnAuteur(requete), BooleanClause.Occur.MUST);
			break;

		case 12:
			query.add(getOrFieldQuery("editors", requete), BooleanClause.Occur.MUST);
			break;
			
		case 13:
			query.add(getOrFieldQuery("projects", requete), BooleanClause.Occur.MUST);
			break;

		case 14:
			query.add(getOrFieldQuery("type", requete), BooleanClause.Occur.MUST);
			break;

		case 15:
			query.add(getOrFieldQuery("type_technique", requete), BooleanClause.Occur.MUST);
			break;

		// Types 16 and 17 have no case and fall through to the default title search.
		case 18:
			query.add(getOrFieldQuery("content_tags", requete), BooleanClause.Occur.MUST);
			break;
			
		case 19:
			query.add(getOrFieldQuery("is_autonome", requete), BooleanClause.Occur.MUST);
			break;

		// Builds one query string over three napp fields with falling weight. For text x it
		// becomes ((napp_t2: x^100) OR (napp_t3: x^10) OR napp_t5: x), so a napp_t2 hit weighs ten
		// times a napp_t3 hit.
		case 20:
			 query.add(getCustomFieldQuery("content", "((napp_t2: " +
			 requete +"^100)" + 
			 " OR " + 
			 "(napp_t3: " + requete + "^10)" +
			 " OR " +
			 "napp_t5: " + requete + ")"), BooleanClause.Occur.MUST);

			break;
			
		case 21:
			query.add(getOrFieldQuery("copyright", requete), BooleanClause.Occur.MUST);
			break;
			
		case 22:
			query.add(getOrFieldQuery("extensions", requete), BooleanClause.Occur.MUST);
			break;
			
		case 23:
			query.add(getOrFieldQuery("appels", requete), BooleanClause.Occur.MUST);
			break;
			
		case 24:
			query.add(getOrFieldQuery("articles", requete), BooleanClause.Occur.MUST);
			break;
			
		case 25:
			query.add(getOrFieldQuery("nrefs", requete), BooleanClause.Occur.MUST);
			break;
			
		case 26:
			// Unlike type 20, the text goes to getCustomFieldQuery unchanged.
			query.add(getCustomFieldQuery("content" , requete), BooleanClause.Occur.MUST);
			break;	
			
		case 27:
			query.add(getOrFieldQuery("livrable", requete), BooleanClause.Occur.MUST);
			break;	
		
		case 28:
			
			query.add(getAndFieldQuery("intituleDidYouMean", requete), BooleanClause.Occur.MUST);
			break;
			
		default:
			// Dans le cas d'une requête à mauvais type => find on title
			query.add(getQueryOnTitle(requete), BooleanClause.Occur.MUST);
			break;
		}
		return query;
	}

	/**
	 * This must run before any getQueryOn method. The constructor calls it, and calling it again
	 * rebuilds all three parsers.
	 */
	public void initQueryParsers(Analyzer analyzer) {
		titleQueryParser = getTitleQueryParser(analyzer);
		titleAndContentQueryParser = getTitleAndContentQueryParser(analyzer);
		auteurQueryParser = getAuteurQueryParser(analyzer);
	}

	private QueryParser getTitleQueryParser(Analyzer analyzer) {
		String[] fields = { "search_title", "first_word", "rg", "pc", "rm", "it" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("first_word", 7f);
		boosts.put("rg", 6f);
		boosts.put("pc", 5f);
		boosts.put("rm", 4f);
		boosts.put("it", 3f);
		boosts.put("search_title", 2f);

		// Each unqualified term is expanded over all six fields with these boosts, from first_word
		// at 7 down to search_title at 2. With the AND default, every term must match in at least
		// one field, and leading wildcards such as *word are accepted.
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);

		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
		return parser;
	}

	private QueryParser getAuteurQueryParser(Analyzer analyzer) {
		// AuteurSeniorIntranetFactory writes the author's identifiant as id.
		String[] fields = {"search_title", "titre", "id" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("search_title", 7f);
		boosts.put("id", 6f);
		boosts.put("titre", 2f);

		// Here search_title weighs most at 7, above id at 6 and titre at 2, whereas in the title
		// parser first_word leads.
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
		return parser;
	}
	
	
	
	private QueryParser getTitleAndContentQueryParser(Analyzer analyzer) {
		String[] fields = { "search_title", "first_word", "rg", "pc", "rm", "it", "content" };
		Hashtable<String, Float> boosts = new Hashtable<>();
		boosts.put("first_word", 7f);
		boosts.put("rg", 6f);
		boosts.put("pc", 5f);
		boosts.put("rm", 4f);
		boosts.put("it", 3f);
		boosts.put("search_title", 2f);
		boosts.put("content", 1f);
		// Uses the same weights as the title parser, plus content at 1, the lowest weight and half
		// that of search_title.
		QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);
		return parser;
	}

	/**
	 * A text that cannot be parsed gives a query with no clause, which matches nothing.
	 */
	public BooleanQuery getQueryOnAuteur(String queryString) {
		Builder query = new Builder();
		
		Query q;
		try {
			q = auteurQueryParser.parse(queryString);
			// The whole parsed author query becomes a single MUST clause boosted 1000.
			q = new BoostQuery(q, 1000f);
			query.add(q, BooleanClause.Occur.MUST);
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	/**
	 * A text that cannot be parsed gives a query with no clause, which matches nothing.
	 */
	public BooleanQuery getQueryOnTitle(String queryString) {
		Builder query = new Builder();
		Query q;
		try {
			// Both branches add the title parse boosted 1000. Only unquoted text also adds the
			// first_word clause.
			if (queryString.contains("\"")) {
				q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000f);
				query.add(q, BooleanClause.Occur.SHOULD);
			} else {
				q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000f);
				query.add(q, BooleanClause.Occur.SHOULD);
				Builder firstWordQueryBuilder = new Builder();
				// This clause requires the text in first_word and the literal emptyneant in
				// after_first_word. Boosted 10000, it outweighs the title clause tenfold when both
				// match.
				Query qFirstWordFirstWord = defaultQueryParser.parse(queryString, "first_word");
				Query qFirstWordOnly = defaultQueryParser.parse("emptyneant", "after_first_word");
				firstWordQueryBuilder.add(qFirstWordFirstWord, BooleanClause.Occur.MUST);
				firstWordQueryBuilder.add(qFirstWordOnly, BooleanClause.Occur.MUST);
				q = new BoostQuery(firstWordQueryBuilder.build(), 10000f);
				query.add(q, BooleanClause.Occur.SHOULD);
			}
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.build();
	}
	
	/**
	 * Branch order matters. Wildcards are tested before quotes, so a quoted term containing *
	 * takes the wildcard path. Operators are recognised only as space-padded words, so a query
	 * with both AND and NOT takes the AND/OR path. A parse error gives a query that matches nothing.
	 */
	public BooleanQuery getQueryOnTitleAndContent(String queryString) {
		Builder query = new Builder();
		try {
			Query q;
			// The wildcard path adds title at 1000 plus an unboosted content clause. Both are
			// SHOULD, so either one alone can make a document match.
			if (queryString.contains("*") || queryString.contains("?")) {
				q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000f);
				query.add(q, BooleanClause.Occur.SHOULD);
				q = defaultQueryParser.parse(queryString, "content");
				query.add(q, BooleanClause.Occur.SHOULD);
			}
			else if (queryString.contains("\"")) {
				q = titleQueryParser.parse(queryString);
				// Quoted text weighs the title side only 100, a tenth of the weight on the other
				// paths.
				q = new BoostQuery(q, 100f);
				query.add(q, BooleanClause.Occur.SHOULD);

				q = defaultQueryParser.parse(queryString, "content");
				query.add(q, BooleanClause.Occur.SHOULD);

			} else {
				if (queryString.contains(" AND ") ||queryString.contains(" OR ") ) {

					q = titleQueryParser.parse(queryString);
					q = new BoostQuery(q, 1000f);
					query.add(q, BooleanClause.Occur.SHOULD);
					q = defaultQueryParser.parse(queryString, "content");
					query.add(q, BooleanClause.Occur.SHOULD);
					
					// For a AND b this parses first_word: (a AND b) after_first_word: emptyneant
					// with content as the default field. It is boosted 10000 above the title and
					// content clauses.
					q = defaultQueryParser.parse("first_word: (" + queryString + ") after_first_word: emptyneant",
						"content");
					q = new BoostQuery(q, 10000f);
					query.add(q, BooleanClause.Occur.SHOULD);
					
				} else if (queryString.contains(" NOT ")) {
					// In this combined parser a NOT term is expanded over all seven fields, so a
					// document containing it in any of them is excluded. The whole query is one
					// MUST clause.
					q = titleAndContentQueryParser.parse(queryString);
					q = new BoostQuery(q, 1000f);
					query.add(q, BooleanClause.Occur.MUST);
				} else {
					q = titleQueryParser.parse(queryString);
					q = new BoostQuery(q, 1000f);
					query.add(q, BooleanClause.Occur.SHOULD);
					q = defaultQueryParser.parse(queryString, "content");
					query.add(q, BooleanClause.Occur.SHOULD);
					// Plain text also gets a proximity clause on content boosted 100, which sits
					// between the unboosted content clause and the title clause at 1000.
					q = proximityQueryParser.parse(queryString, "content");
					q = new BoostQuery(q, 100f);
					query.add(q, BooleanClause.Occur.SHOULD);
					q = defaultQueryParser.parse("first_word: (" + queryString + ") after_first_word: emptyneant",
							"content");
					q = new BoostQuery(q, 10000f);
					query.add(q, BooleanClause.Occur.SHOULD);

				}
			}
			return query.build();
		} catch (Exception e) {
			// Failures are printed to standard output, unlike the sibling methods, which print a
			// stack trace.
			System.out.println(e);
		}
		return query.build();
	}



}
