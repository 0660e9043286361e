/*
 * Combines a table of search criteria keyed by numeric type into one BooleanQuery in which every
 * criterion is required. Each string is cleaned by TextLib and stripped of accents. It is then
 * routed by type to a title query, a content query, a title-and-content query or a resource_type
 * filter. Title searches use classic MultiFieldQueryParser instances over weighted title fields,
 * while content searches use the inherited flexible parsers, so construction fills both sets
 * before any query is built.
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
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class JuniorIntranetFullTextBooleanQueries extends BooleanQueries {

	private QueryParser titleAndContentQueryParser;
	private QueryParser titleQueryParser;

	public JuniorIntranetFullTextBooleanQueries(Analyzer analyzer) {
		super(analyzer);
		initQueryParsers(analyzer);
	}

	@Override
	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		// The clause limit is static and JVM-wide, so it also applies to every other BooleanQuery.
		BooleanQuery.setMaxClauseCount(10000);

		// Hashtable order is unspecified, which is harmless because every clause is MUST.
		for (Enumeration<Integer> keys = fields.keys(); keys.hasMoreElements();) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}

		return query.build();
	}

	/**
	 * Example: {0: "chat", 3: ""} yields a required title query for chat and a required
	 * resource_type MEDIA filter; types 3 to 5 ignore requete.
	 */
	public BooleanQuery.Builder addQuery(BooleanQuery.Builder query, int type, String requete) {
		requete = TextLib.normalizeQueryOperators(requete);
		requete = TextLib.normalizeSearchQuery(requete);
		// getAndFieldQuery later runs normalizeQueryOperators again on the string it receives.
		requete = TextLib.desaccentuer(requete);

		switch (type) {
		case 0: // titre

			query.add(getQueryOnTitle(requete), Occur.MUST);
			break;

		case 1: // contenu

			query.add(getAndFieldQuery("content", requete), Occur.MUST);
			break;

		case 2: // titre et contenu

			query.add(getQueryOnTitleAndContent(requete), Occur.MUST);
			break;

		/* FILTRES */
		case 3:

			query.add(getAndFieldQuery("resource_type", "MEDIA"), Occur.MUST);
			break;

		case 4:

			query.add(getAndFieldQuery("resource_type", "ARTICLE"),
					Occur.MUST);
			break;

		case 5:

			query.add(getAndFieldQuery("resource_type", "DOCUMENT_LIE"),
					Occur.MUST);
			break;

		case 10:

			query.add(getAndFieldQuery("intituleDidYouMean", requete), Occur.MUST);
			break;

		case 26: // requête experte sur le contenu

			query.add(getCustomFieldQuery("content", requete), Occur.MUST);
			break;

		// Any unlisted type, including a mistyped one, falls back to a title search.
		default:

			query.add(getQueryOnTitle(requete), Occur.MUST);
			break;
		}

		return query;
	}

	public void initQueryParsers(Analyzer analyzer) {
		titleQueryParser = getTitleQueryParser(analyzer);

		titleAndContentQueryParser = getTitleAndContentQueryParser(analyzer);
	}

	/**
	 * Each term is expanded over all six fields with their boosts, and the AND operator requires
	 * every term to match in at least one field.
	 */
	private QueryParser getTitleQueryParser(Analyzer analyzer) {
		String[] fields = { "search_title", "first_word", "rg", "pc",
				"rm", "it" };

		Hashtable<String, Float> boosts = new Hashtable<String, Float>();
		boosts.put("first_word", 7.0f);
		boosts.put("rg", 6.0f);
		boosts.put("pc", 5.0f);
		boosts.put("rm", 4.0f);
		boosts.put("it", 3.0f);
		boosts.put("search_title", 2.0f);

		MultiFieldQueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);

		return parser;
	}

	/**
	 * Same fields and boosts as the title parser, plus content at 1.0; used only for NOT queries.
	 */
	private QueryParser getTitleAndContentQueryParser(Analyzer analyzer) {
		String[] fields = { "search_title", "first_word", "rg", "pc",
				"rm", "it", "content" };

		Hashtable<String, Float> boosts = new Hashtable<String, Float>();
		boosts.put("first_word", 7.0f);
		boosts.put("rg", 6.0f);
		boosts.put("pc", 5.0f);
		boosts.put("rm", 4.0f);
		boosts.put("it", 3.0f);
		boosts.put("search_title", 2.0f);
		boosts.put("content", 1.0f);

		MultiFieldQueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard(true);

		return parser;
	}

	public BooleanQuery getQueryOnTitle(String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();

		try {
			// Quoted phrases get only the title clause. Otherwise a second clause, boosted 10000,
			// requires first_word to match the words and after_first_word to hold the literal term
			// emptyneant.
			if (queryString.contains("\"")) {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);
			} else {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);

				q = defaultQueryParser.parse("first_word: (" + queryString + ") "
						+ "after_first_word: " + "emptyneant",
						"content");
				q = new BoostQuery(q, 10000);
				query.add(q, Occur.SHOULD);
			}
			return query.build();

		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure returns whatever clauses were added before it, possibly none.
			return query.build();
		}
	}

	public BooleanQuery getQueryOnTitleAndContent(String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();

		try {
			// Checks run in order: wildcards, then quotes, then AND or OR, then NOT; for example
			// "chat* NOT chien" takes the wildcard branch.
			if (queryString.contains("*") || queryString.contains("?")) {
				Query q = titleQueryParser.parse(queryString);
				q = new BoostQuery(q, 1000);
				query.add(q, Occur.SHOULD);

				q = defaultQueryParser.parse(queryString, "content");
				query.add(q, Occur.SHOULD);
			} else {
				if (queryString.contains("\"")) {
					Query q = titleQueryParser.parse(queryString);
					// Phrase title matches are boosted 100 rather than the 1000 used elsewhere.
					q = new BoostQuery(q, 100);
					query.add(q, Occur.SHOULD);

					q = defaultQueryParser.parse(queryString, "content");
					query.add(q, Occur.SHOULD);
				} else {
					if (queryString.contains(" AND ") || queryString.contains(" OR ")) {
						Query q = titleQueryParser.parse(queryString);
						q = new BoostQuery(q, 1000);
						query.add(q, Occur.SHOULD);

						q = defaultQueryParser.parse(queryString, "content");
						query.add(q, Occur.SHOULD);

						q = defaultQueryParser.parse("first_word: (" + queryString + ") "
								+ "after_first_word: " + "emptyneant",
								"content");
						q = new BoostQuery(q, 10000);
						query.add(q, Occur.SHOULD);
					} else {
						if (queryString.contains(" NOT ")) {
							// The only MUST branch: one parser applies the words and exclusions to
							// the title fields and content together.
							Query q = titleAndContentQueryParser.parse(queryString);
							q = new BoostQuery(q, 1000);
							query.add(q, Occur.MUST);
						} else {
							Query q = titleQueryParser.parse(queryString);
							q = new BoostQuery(q, 1000);
							query.add(q, Occur.SHOULD);

							q = defaultQueryParser.parse(queryString, "content");
							query.add(q, Occur.SHOULD);

							// Plain words add a content clause from the slop-3 parser, boosted
							// 100, on top of the default content clause.
							q = proximityQueryParser.parse(queryString, "content");
							q = new BoostQuery(q, 100);
							query.add(q, Occur.SHOULD);

							q = defaultQueryParser.parse("first_word: (" + queryString + ") "
									+ "after_first_word: " + "emptyneant",
									"content");
							q = new BoostQuery(q, 10000);
							query.add(q, Occur.SHOULD);
						}
					}
				}
			}
			return query.build();

		} catch (Exception e) {
			e.printStackTrace();
			return query.build();
		}
	}
}
