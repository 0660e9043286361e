/*
 * Turns a query string into a BooleanQuery over one field. It uses three flexible
 * StandardQueryParser instances that initDefaultParser builds over one analyzer: an AND parser, an
 * AND parser with phrase slop 3, and an OR parser. Subclasses reach the parsers through protected
 * fields. Both getQuery overloads return null here; JuniorIntranetFullTextBooleanQueries overrides
 * the table form.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.flexible.standard.StandardQueryParser;
import org.apache.lucene.queryparser.flexible.standard.config.StandardQueryConfigHandler;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

/**
 * Builds single-field queries from three parsers sharing one analyzer; parse failures are printed
 * and return an empty query, which matches nothing.
 */
public class BooleanQueries {

	protected StandardQueryParser defaultQueryParser;
	protected StandardQueryParser orQueryParser;
	protected StandardQueryParser proximityQueryParser;

	public BooleanQueries(Analyzer analyzer) {
		initDefaultParser(analyzer);
	}

	/**
	 * Public and called from the constructor; calling it again replaces all three parsers with
	 * ones bound to the new analyzer.
	 */
	public void initDefaultParser(Analyzer analyzer) {

		defaultQueryParser = new StandardQueryParser(analyzer);
		// Leading wildcards such as *tion are accepted, which the parser rejects by default.
		defaultQueryParser.setAllowLeadingWildcard(true);
		defaultQueryParser.setDefaultOperator(StandardQueryConfigHandler.Operator.AND);

		proximityQueryParser = new StandardQueryParser(analyzer);
		proximityQueryParser.setAllowLeadingWildcard(true);
		proximityQueryParser.setDefaultOperator(StandardQueryConfigHandler.Operator.AND);
		// Terms of a quoted phrase may be up to 3 positions apart and still match.
		proximityQueryParser.setPhraseSlop(3);

		orQueryParser = new StandardQueryParser(analyzer);
		orQueryParser.setAllowLeadingWildcard(true);
		orQueryParser.setDefaultOperator(StandardQueryConfigHandler.Operator.OR);
	}

	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		return null;
	}

	public BooleanQuery getAndFieldQuery(String field, String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		// Operators are normalized by TextLib before parsing; getCustomFieldQuery skips this step
		// and parses the string as given.
		queryString = TextLib.normalizeQueryOperators(queryString);
		try {
			Query fieldQuery = defaultQueryParser.parse(queryString, field);
			// A single SHOULD clause matches the same documents as the parsed query alone.
			query.add(fieldQuery, Occur.SHOULD);
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
			return new BooleanQuery.Builder().build();
		}
	}

	public BooleanQuery getOrFieldQuery(String field, String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		queryString = TextLib.normalizeQueryOperators(queryString);
		try {
			Query fieldQuery = orQueryParser.parse(queryString, field);
			query.add(fieldQuery, Occur.SHOULD);
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
			return new BooleanQuery.Builder().build();
		}
	}

	public BooleanQuery getCustomFieldQuery(String defaultField, String queryString) {
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		try {
			Query fieldQuery = defaultQueryParser.parse(queryString, defaultField);
			query.add(fieldQuery, Occur.SHOULD);
			return query.build();
		} catch (Exception e) {
			e.printStackTrace();
			return new BooleanQuery.Builder().build();
		}
	}

	public BooleanQuery getQuery(int type, String napp, String requete) {
		return null;
	}

}
