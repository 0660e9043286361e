/*
 * Builds type-ahead and spelling-suggestion queries from a table that maps query type to text.
 * getQuery adds one required clause per entry through addQuery. A progressive query turns the text
 * being typed into a prefix search over weighted fields and rewards an exact match of the last
 * word. Both parsers are built once in the constructor and reused.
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

public class SeniorFrProgressiveBooleanQueries extends BooleanQueries{
	private QueryParser defaultParser;
	private QueryParser ProgressiveParser;	
	private QueryParser didYouMeanParser;
	
	//CONSTANTES
	public final static int PROGRESSIVE = 0;
	public final static int DID_YOU_MEAN = 1;

	/*==========================================================================================\
	 * CONSRUCTEUR																				|
	 \==========================================================================================*/
	public SeniorFrProgressiveBooleanQueries(Analyzer analyzer) {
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
		// This static setting covers the whole JVM; calling addQuery directly does not set it.
		BooleanQuery.setMaxClauseCount(10000);
		keys = fields.keys();

		while(keys.hasMoreElements()) {
			int queryType = keys.nextElement();
			String queryString = fields.get(queryType);
			query = addQuery(query, queryType, queryString);
		}
		return query.build();
	}

	public Builder addQuery(Builder query, int type, String requete) {
		requete = TextLib.normalizeSearchQuery(requete);
		requete = TextLib.normalizeIndexQuery(requete);

		switch(type) {
		case PROGRESSIVE :
			query.add(getProgressiveQuery(requete), Occur.MUST); 
			break;
		case DID_YOU_MEAN :
			query.add(getAndFieldQuery("intituleDidYouMean", requete), Occur.MUST); 
			break;
		default :
			query.add(getProgressiveQuery(requete), Occur.MUST); 
		break;
		}
		return query;
	}
	
	/*==========================================================================================*\
	 * PRIVEE																		            |									
	\*==========================================================================================*/

	private Query getProgressiveQuery(String requete) {
		Query q;
		Builder query;
		String lastWord;

		// Drops the elided French prefixes and normalizes the text again. If the text does not end
		// in a space, a trailing * lets its last, unfinished word match by prefix.
		requete = requete.replaceAll("l'|m'|t'|qu'|n'|s'|j'|d'", "");
		requete = TextLib.normalizeSearchQuery(requete);
		lastWord = "";

		if(!requete.endsWith(" ")) {
			lastWord = TextLib.getLastWord(requete);
			requete = requete.concat("*");
		}

		query = new BooleanQuery.Builder();

		try {
			q = ProgressiveParser.parse(requete);	
			q = new BoostQuery(q, 2000f);
			// MUST makes the prefix match required. The SHOULD clause below then only raises the
			// score of those documents, by 3000 against 2000.
			query.add(q, Occur.MUST);
			
			//SI ON AJOUTE LA DERNIERE ENTREE A LA RECHERCHE PROGRESSIVE
			if(!lastWord.isEmpty()) {
				q = defaultParser.parse(lastWord);	
				q = new BoostQuery(q, 3000f);
				query.add(q, Occur.SHOULD);
			}
		}
		catch(Exception e) {e.printStackTrace();}

		return query.build();
	}


	private void initQueryParsers(Analyzer analyzer) {
		ProgressiveParser = getProgressiveParser(analyzer);
		// This plain single-field parser keeps QueryParser's default OR operator and does not
		// allow leading wildcards.
		defaultParser = new QueryParser("intituleRechercheProgressive", analyzer);
	}
	
	private QueryParser getProgressiveParser(Analyzer analyzer) {
		QueryParser parser;
		String[] indexFields;
		Hashtable<String, Float> indexBoosts;

		indexFields = new String[] {"intituleRechercheProgressive", "firstWord", "rg", "pc", "rm", "it"};
		indexBoosts = new Hashtable<String, Float>();
		
		// firstWord ranks highest and intituleRechercheProgressive lowest. With AND as the default
		// operator, each term must appear in at least one field.
		indexBoosts.put("firstWord", 500f);
		indexBoosts.put("rg", 400f);
		indexBoosts.put("pc", 300f);
		indexBoosts.put("rm", 200f);
		indexBoosts.put("it", 100f);
		indexBoosts.put("intituleRechercheProgressive", 2f);
		
		parser = new MultiFieldQueryParser(indexFields, analyzer, indexBoosts);
		parser.setDefaultOperator(QueryParser.AND_OPERATOR); 
		parser.setAllowLeadingWildcard(true);
		return parser;
	}

}
