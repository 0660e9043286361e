/*
 * Builds Lucene queries from a table that maps a query type to query text. getQuery turns each
 * entry into one required clause through addQuery. addQuery normalizes the text and picks a
 * builder by type: an exact-plus-stem search, a prefix search on the last typed word, or a search
 * on intituleDidYouMean. The exact and stem searches use two multi-field parsers that the
 * constructor builds once and every later call reuses. Text containing * is instead parsed field
 * by field with fixed boosts.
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

public class SeniorWebIndexBooleanQueries extends BooleanQueries
{
	/**
	 * Exact-form parser over nine fields, built once in the constructor and shared by every later
	 * query.
	 */
	private QueryParser indexParser;
	/**
	 * Same nine-field layout on the _stem fields; it is always fed text already passed through
	 * FlexList.stem.
	 */
	private QueryParser indexStemParser;
	/**
	 * Keys of the table given to getQuery; addQuery treats any other key as INDEX.
	 */
	public static final int INDEX = 0;
	public static final int PROGRESSIVE = 1;
	public static final int DID_YOU_MEAN = 2;

    public SeniorWebIndexBooleanQueries(Analyzer analyzer)
    {
		super(analyzer);
		initQueryParsers(analyzer);
   	}
    
    @Override
    public BooleanQuery getQuery(Hashtable<Integer, String> fields)
    {
    	BooleanQuery.Builder query = new BooleanQuery.Builder();
		// The limit is static, so it applies to every BooleanQuery in the JVM, not only this one.
		BooleanQuery.setMaxClauseCount (10000);
		
		// Each entry becomes a MUST clause, so a document has to satisfy every query type present;
		// the Hashtable's iteration order does not change the result.
		Enumeration<Integer> keys = fields.keys ();
		while (keys.hasMoreElements ())
		{
			int queryType = (keys.nextElement())
								.intValue ();
			String queryString = fields.get (queryType);
			query = addQuery (query, queryType, queryString);

		}
		return query.build ();
    }

    
    /**
     * Adds one MUST clause and returns the same builder it was given. Both TextLib normalizers run
     * before dispatch, so every branch sees normalized text.
     */
    public Builder addQuery(Builder query,int type,String requete)
    {
		requete = TextLib.normalizeQueryOperators (requete);
    	requete = TextLib.normalizeIndexQuery (requete);
			
		switch(type)
		{
		case INDEX :
			query.add (getIndexQuery (requete),	Occur.MUST);
	    	break;
		case PROGRESSIVE :
			query.add (getProgressiveQuery (requete),	Occur.MUST);
	    	break;
		case DID_YOU_MEAN :
			query.add (getAndFieldQuery ("intituleDidYouMean", requete),
								Occur.MUST);
	    	break;
		// Unknown types fall back to the index search instead of failing.
		default:
			query.add (getIndexQuery (requete),	Occur.MUST);
			break;
		}
		return query;
    } 
    
    /**
     * Search-as-you-type query built from up to four optional clauses, so a document must match at
     * least one. The first_word and last-word clauses weigh 3000, three times the exact index
     * clause.
     */
    private Query getProgressiveQuery(String requete) {
    	// remove elisions ("l'", "d'", ...)
    	requete = requete.replaceAll ("l'|m'|t'|qu'|n'|s'|j'|d'", "");
    	// normalize query
    	requete = TextLib.normalizeSearchQuery (requete);
    	// stem request
    	String stemmedRequest = FlexList.stem (requete);
    	// Stays empty when the text ends with a space, meaning the last word is finished; the
    	// last-word clause below is then skipped too.
    	String lastWord = "";
    	// add * on last word of request
		if (!requete.endsWith (" ")) {
			// The stem is computed before this point, so the stemmed query never gets the trailing
			// *. For example, "tour eif" becomes "tour eif*" for the exact and first_word clauses.
			lastWord = TextLib.getLastWord(requete);
			requete = requete.concat ("*");
		}    	
		// Requetes sur le champ index
    	// on ajoute Occur.SHOULD avec un boost
		BooleanQuery.Builder query = new BooleanQuery.Builder ();
		BooleanQuery.setMaxClauseCount (10000);
		// A parse failure stops at the failing clause, and clauses added before it are kept. If
		// none were added, the empty query matches nothing, and as a MUST clause in getQuery it
		// then empties the whole result.
		try {
		    // SHOULD avec boost de 1000 points 
		    Query indexQuery = indexParser.parse (requete);
		    indexQuery = new BoostQuery (indexQuery, 1000);
			query.add (indexQuery, Occur.SHOULD);
			// SHOULD avec boost de 3000 points, on lui donne une forte importance
			Query firstWordQuery = defaultQueryParser.parse (requete, "first_word");
			firstWordQuery = new BoostQuery (firstWordQuery, 3000);
			query.add (firstWordQuery, Occur.SHOULD);
			// SHOULD avec boost de 999 points 
			Query stemQuery = indexStemParser.parse (stemmedRequest);
			// Weighted one point below the exact clause, so the stemmed form counts slightly less
			// than the typed form.
			stemQuery = new BoostQuery (stemQuery, 999);
			query.add (stemQuery, Occur.SHOULD);
			// SHOULD avec boost de 3000 points

			if (!lastWord.isEmpty ()) {
			    Query lastWordQuery = defaultQueryParser.parse (lastWord, "entry_title");
			    lastWordQuery = new BoostQuery (lastWordQuery, 3000);
			    query.add (lastWordQuery, Occur.SHOULD);
			}
			}  
			catch (Exception e) {
		    e.printStackTrace ();
		}
		return query.build ();
    }

    /**
     * Text with * skips stemming and the shared parsers and is searched field by field. Otherwise
     * the exact form (boost 1000) and the stemmed form (boost 999) become two optional clauses.
     */
    private Query getIndexQuery(String requete) {
    	// gestion de la '*'
    	if (requete.contains ("*"))
			return getIndexWildcardQuery (requete);
    	// Requetes sur le champ index
    	// on ajoute Occur.SHOULD avec un boost
		BooleanQuery.Builder query = new BooleanQuery.Builder ();
		try {
		    // SHOULD avec boost de 1000 points 
		    Query indexQuery = indexParser.parse (requete);
		    indexQuery = new BoostQuery (indexQuery, 1000);
			query.add (indexQuery, Occur.SHOULD);

			// SHOULD avec boost de 999 points 
			Query stemQuery = indexStemParser.parse (FlexList.stem (requete));
			stemQuery = new BoostQuery (stemQuery, 999);
			query.add (stemQuery, Occur.SHOULD);

			}  
			catch (Exception e) {
		    e.printStackTrace ();
		}
		return query.build ();
	}

	/**
	 * Each of the nine fields gets its own optional clause, with boosts falling from 350 on
	 * first_word to 10 on field7. entry_title keeps the default boost of 1, and no outer boost
	 * wraps these clauses.
	 */
	private Query getIndexWildcardQuery(String requete) {
		// Requetes sur les champs index
    	// on ajoute Occur.SHOULD avec un boost
		BooleanQuery.Builder query = new BooleanQuery.Builder ();

		try {
			Query q = defaultQueryParser.parse (requete, "entry_title");

			query.add (q, Occur.SHOULD);
			q = defaultQueryParser.parse (requete, "first_word");
			q = new BoostQuery (q, 350);
			query.add (q, Occur.SHOULD);
			
			q = defaultQueryParser.parse (requete, "field1");
			q = new BoostQuery (q, 300);
			query.add (q, Occur.SHOULD);
			q = defaultQueryParser.parse (requete, "field2");
			q = new BoostQuery (q, 250);
			query.add (q, Occur.SHOULD);

			q = defaultQueryParser.parse (requete, "field3");
			q = new BoostQuery (q, 200);
			query.add (q, Occur.SHOULD);

			q = defaultQueryParser.parse (requete, "field4");
			q = new BoostQuery (q, 150);
			query.add (q, Occur.SHOULD);

			q = defaultQueryParser.parse (requete, "field5");
			q = new BoostQuery (q, 100);
			query.add (q, Occur.SHOULD);

			q = defaultQueryParser.parse (requete, "field6");
			q = new BoostQuery (q, 50);
			query.add (q, Occur.SHOULD);

			q = defaultQueryParser.parse (requete, "field7");
			q = new BoostQuery (q, 10);
			query.add (q, Occur.SHOULD);

			}  
			catch (Exception e) {
		    e.printStackTrace ();
		}
		return query.build ();
	}

    private void initQueryParsers(Analyzer analyzer) {
    	indexParser = getIndexParser(analyzer);
    	indexStemParser = getIndexStemParser(analyzer);
	}

	/**
	 * MultiFieldQueryParser expands each term across all nine fields with their own boosts. With
	 * AND, every term must appear in at least one field. Under the outer 1000 in getIndexQuery, a
	 * first_word hit weighs 200 × 1000, against 2 × 1000 for entry_title. Leading wildcards are
	 * accepted.
	 */
	private QueryParser getIndexParser(Analyzer analyzer) {
		String fields[] = new String[9];

		fields[0] = "entry_title";
		fields[1] = "first_word";
		fields[2] = "field1";
		fields[3] = "field2";
		fields[4] = "field3";
		fields[5] = "field4";
		fields[6] = "field5";
		fields[7] = "field6";
		fields[8] = "field7";

		Hashtable<String,Float> boosts = new Hashtable <String, Float> ();
		boosts.put("first_word", 200.0f);
		boosts.put("field1", 160.0f);
		boosts.put("field2", 100.0f);
		boosts.put("field3", 80.0f);
		boosts.put("field4", 60.0f);
		boosts.put("field5", 40.0f);
		boosts.put("field6", 20.0f);
		boosts.put("field7", 3.0f);

		boosts.put("entry_title", 2.0f);

		QueryParser parser = new MultiFieldQueryParser (fields, analyzer, boosts);
		parser.setDefaultOperator (QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard (true);

		return parser;
		
	}
    
	/**
	 * Mirrors getIndexParser on the _stem fields with the same boosts, so stem hits keep the same
	 * field ranking under their outer 999.
	 */
	private QueryParser getIndexStemParser(Analyzer analyzer) {

		String fields[] = new String[9];

		fields[0] = "entry_title_stem";
		fields[1] = "first_word_stem";
		fields[2] = "field1_stem";
		fields[3] = "field2_stem";
		fields[4] = "field3_stem";
		fields[5] = "field4_stem";
		fields[6] = "field5_stem";
		fields[7] = "field6_stem";
		fields[8] = "field7_stem";

		Hashtable<String,Float> boosts = new Hashtable <String, Float> ();
		
	    boosts.put("first_word_stem", 200.0f);
	    boosts.put("field1_stem", 160.0f);
	    boosts.put("field2_stem", 100.0f);
	    boosts.put("field3_stem", 80.0f);
	    boosts.put("field4_stem", 60.0f);
	    boosts.put("field5_stem", 40.0f);
	    boosts.put("field6_stem", 20.0f);
	    boosts.put("field7_stem", 3.0f);

	    boosts.put("entry_title_stem", 2.0f);

		QueryParser parser = new MultiFieldQueryParser (fields,
													analyzer,
													boosts);
		
		parser.setDefaultOperator (QueryParser.AND_OPERATOR);
		parser.setAllowLeadingWildcard (true);

		return parser;
	}

	/**
	 * A null or empty string, or a parse error, gives an empty query. The field
	 * argument is not read; only intituleDidYouMean is searched.
	 */
	@Override
	public synchronized BooleanQuery getAndFieldQuery (String field,
														String queryString) {
        BooleanQuery.Builder query = new BooleanQuery.Builder ();
		BooleanQuery.setMaxClauseCount(10000);
		try {
			if (null != queryString && !queryString.isEmpty ()) {			
				Query fieldQuery = defaultQueryParser.parse (queryString,
															"intituleDidYouMean");
				query.add (fieldQuery, Occur.SHOULD);
			}
			return query.build ();
			}
		catch (Exception e)
		{
		    e.printStackTrace ();
		    return new BooleanQuery.Builder ().build ();
		}
	}
}
