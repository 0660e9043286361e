/*
 * Turns a table of search criteria, keyed by the integer constants below, into one Lucene
 * BooleanQuery in which every criterion becomes a MUST clause, and sets up facet dimensions in a
 * static FacetsConfig. getQuery copies the table and handles a NAPP reference first, pairing it
 * with any title-and-content text. It then passes each remaining key to addQuery, which normalizes
 * the text through TextLib and dispatches on the key to a builder for that field. The builders
 * combine multi-field parsers made once in the constructor with defaultQueryParser and
 * proximityQueryParser from the superclass. BoostQuery weights spanning several orders of
 * magnitude rank first-word and title hits above content hits. The text builders print a parse
 * failure and return an empty query instead of throwing.
 */
package com.zensanex.recherche.BooleanQueries;

import com.zensanex.utils.TextLib;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.queryparser.flexible.standard.StandardQueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

public class SeniorFullTextBooleanQueries extends BooleanQueries {

    /**
     * Never assigned in this class; the parsers actually used are the QueryParser fields below and
     * the superclass parsers.
     */
    private StandardQueryParser contentQueryParser;
    private QueryParser titleAndContentQueryParser;
    private QueryParser titleQueryParser;
    private QueryParser referencesSortedByClassParser;
    private QueryParser autoref5QueryParser;
    private QueryParser autoref2et3QueryParser;

    /**
     * Static, so each new instance replaces the configuration seen through this field by every
     * caller.
     */
    public static FacetsConfig facetConfig;

    /**
     * Keys of the criteria table given to getQuery; addQuery switches on them, and a key outside 0
     * to 14 falls to the title query.
     */
    static final public int TITRE = 0;//titre
    static final public int CONTENU = 1;//contenu
    static final public int TITRE_ET_CONTENU = 2;//Titre et contenu
    static final public int SOURCE = 3;//Source
    static final public int MEDIA_FILTER = 4;//Media
    static final public int AUTEUR_FILTER = 5;//Auteur
    static final public int MEDIA_EDU_FILTER = 6;//Media Educatif
    static final public int MEDIA_TYPE_SEMANTIQUE = 7;//Type Semantique
    static final public int ARTICLE_FILTER = 8;
    static final public int EVENT_FILTER = 9;
    static final public int CATEGORY = 10;
    static final public int DATE_DEBUT = 11;
    static final public int DATE_FIN = 12;
    static final public int PAYS = 13;
    static final public int NAPP = 14;

    /**
     * The parsers must exist before any addQuery call, since the query builders read the parser
     * fields without checking them.
     */
    public SeniorFullTextBooleanQueries(Analyzer analyzer) {
        super(analyzer);
        initQueryParsers(analyzer);
        facetConfig = new FacetsConfig();
        facetConfigInit();
    }

    /**
     * Pays is hierarchical and multi-valued with dimension counts required; TypeDocument and
     * TypeSemantique are flat and multi-valued.
     */
    public void facetConfigInit() {
        facetConfig.setIndexFieldName("TypeDocument", "TypeDocument");        // Dimension de facette pour les types de document
        facetConfig.setMultiValued("TypeDocument", true);

        facetConfig.setIndexFieldName("Pays", "Pays");                        // Dimension de facette pour les pays
        facetConfig.setHierarchical("Pays", true);
        facetConfig.setMultiValued("Pays", true);                               // Pays en multivalué avec hiérarchie sur les sous-pays
        facetConfig.setRequireDimCount("Pays", true);

        facetConfig.setIndexFieldName("TypeSemantique", "TypeSemantique");    // Dimension de facette pour les types sémantiques
        facetConfig.setMultiValued("TypeSemantique", true);
    }

    /**
     * Builds the query from a copy of the table, so removing handled keys never changes the
     * caller's table. Hashtable enumeration order is unspecified, but every clause is MUST, so
     * order does not change which documents match.
     */
    @Override
    public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        // This is a static Lucene setting, so the 10000-clause limit applies to every BooleanQuery
        // in the process, not only this one.
        BooleanQuery.setMaxClauseCount(10000);

        Enumeration<Integer> keys;
        int typeDeCle;
        String requete;

        String napp = null;
        String queryString = null;
        // A copy, so that the caller's table (a SearchParameter's, asked again for its next page)
        // keeps every key.
        fields = new Hashtable<>(fields);
        keys = fields.keys();
        // The first pass only locates the NAPP and title-and-content values; no clause is added
        // yet.
        while (keys.hasMoreElements()) {
            typeDeCle = keys.nextElement();
            if (typeDeCle == NAPP) {
                napp = fields.get(typeDeCle);
            }
            else if (typeDeCle == TITRE_ET_CONTENU) {
                queryString = fields.get(typeDeCle);
            }
        }

        // Une référence NAPP est combinée avec la requête titre et contenu
        if ((napp != null)) {
            // Both keys are removed from the copy so the loop below does not add them a second
            // time.
            fields.remove(NAPP);
            // The int overload is chosen here and adds the class-sorted reference clause. Because
            // it is MUST, a document without a matching reference is excluded whatever the text
            // says.
            query = addQuery(query, NAPP, napp);
            if (queryString != null) {
                fields.remove(TITRE_ET_CONTENU);
                // napp is a String here, so the (Builder, String, String) overload is chosen. It
                // normalizes only the text, so the reference reaches getQueryOnReferences
                // unnormalized. Example: {NAPP, TITRE_ET_CONTENU, SOURCE} yields the NAPP clause,
                // this combined clause, then a SOURCE clause from the loop.
                query = addQuery(query, napp, queryString);
            }
        }

        // When there is no NAPP key, TITRE_ET_CONTENU is still in the copy and is added here as a
        // plain title-and-content clause.
        keys = fields.keys();
        while (keys.hasMoreElements()) {
            typeDeCle = keys.nextElement();
            requete = fields.get(typeDeCle);
            query = addQuery(query, typeDeCle, requete);
        }

        return query.build();
    }

    /**
     * Every branch adds exactly one MUST clause. An empty query returned by a failed parse
     * therefore makes the whole query match nothing.
     */
    public synchronized BooleanQuery.Builder addQuery(BooleanQuery.Builder query, int type, String requete) {
        requete = TextLib.normalizeQueryOperators(requete);
        requete = TextLib.normalizeSearchQuery(requete);
        // Saved before hyphens and commas are replaced, because the country facet value is cleaned
        // by TextLib.cleanPaysFacet from its original form.
        String requetePays = requete;
        // Hyphens and commas become spaces, so a hyphenated word is searched as separate terms.
        // The date branches also parse this replaced form.
        requete = requete.replaceAll("[-,]", " ");

        switch (type) {
            case TITRE:
                query.add(getQueryOnTitle(requete), BooleanClause.Occur.MUST);
                break;

            case CONTENU:
                query.add(getAndFieldQuery("content", requete), BooleanClause.Occur.MUST);
                break;

            case TITRE_ET_CONTENU:
                query.add(getQueryOnTitleAndContent(requete), BooleanClause.Occur.MUST);
                break;

            case SOURCE:
                query.add(getAndFieldQuery("sources", requete), BooleanClause.Occur.MUST);
                break;

            // The resource_type filters ignore requete and always search the fixed value written
            // in the call.
            case MEDIA_FILTER:
                query.add(getAndFieldQuery("resource_type", "MEDIA"), BooleanClause.Occur.MUST);
                break;

            case AUTEUR_FILTER:
                query.add(getAndFieldQuery("resource_type", "AUTEUR"), BooleanClause.Occur.MUST);
                break;

            case MEDIA_EDU_FILTER:
                query.add(getAndFieldQuery("resource_type", "MEDIA OR INI"), BooleanClause.Occur.MUST);
                break;

            case MEDIA_TYPE_SEMANTIQUE:
                // Semantic types and categories go through getOrFieldQuery, while sources and
                // content use getAndFieldQuery.
                query.add(getOrFieldQuery("content_type", requete), BooleanClause.Occur.MUST);
                break;

            case ARTICLE_FILTER:
                query.add(getAndFieldQuery("resource_type", "ARTICLE"), BooleanClause.Occur.MUST);
                break;

            case EVENT_FILTER:
                query.add(getAndFieldQuery("resource_type", "EVENEMENT"), BooleanClause.Occur.MUST);
                break;

            case CATEGORY:
                query.add(getOrFieldQuery("category_id", requete), BooleanClause.Occur.MUST);
                break;

            // The start-date bound runs from the given date up to the current time.
            case DATE_DEBUT:
                Date dateDebut = TextLib.StringToDate(requete);
                query.add(getNumericGreaterThanQuery("evenement_date_debut", dateDebut), BooleanClause.Occur.MUST);
                break;

            case DATE_FIN:
                // The end-date bound runs from zero up to the given date.
                Date dateFin = TextLib.StringToDate(requete);
                query.add(getNumericLesserThanQuery("evenement_date_fin", dateFin), BooleanClause.Occur.MUST);
                break;

            case PAYS:
                query.add(getOrFieldQuery("evenement_pays", TextLib.cleanPaysFacet(requetePays)), BooleanClause.Occur.MUST);
                break;

            case NAPP:
                query.add(getQueryOnReferencesSortedByCleClass(requete), BooleanClause.Occur.MUST);
                break;


            // Unknown keys fall back to a title search on the normalized text.
            default:
                query.add(getQueryOnTitle(requete), BooleanClause.Occur.MUST);
                break;
        }
        return query;
    }

    /**
     * Normalizes only the text; napp is passed through as given.
     */
    public BooleanQuery.Builder addQuery(BooleanQuery.Builder query, String napp, String requete) {
        requete = TextLib.normalizeQueryOperators(requete);
        requete = TextLib.normalizeSearchQuery(requete);
        query.add(getQueryOnReferences(napp, requete), BooleanClause.Occur.MUST);
        return query;
    }

    /**
     * Each parser is built once here and reused for every query, with AND as default operator and
     * leading wildcards allowed.
     */
    public final void initQueryParsers(Analyzer analyzer) {
        titleQueryParser = getTitleQueryParser(analyzer);
        titleAndContentQueryParser = getTitleAndContentQueryParser(analyzer);
        autoref5QueryParser = getNappQueryParser(analyzer);
        autoref2et3QueryParser = getAutoref2et3QueryParser(analyzer);
        referencesSortedByClassParser = getReferencesSortedByCleClassParser(analyzer);
    }

    private QueryParser getTitleQueryParser(Analyzer analyzer) {
        String[] fields = new String[]{"search_title", "first_word", "rg", "pc", "rm", "it"};
        Hashtable<String, Float> boosts = new Hashtable<>();
        boosts.put("first_word", 7.0f);
        boosts.put("rg", 6.0f);
        boosts.put("pc", 5.0f);
        boosts.put("rm", 4.0f);
        boosts.put("it", 3.0f);
        boosts.put("search_title", 2.0f);
        // MultiFieldQueryParser expands each term over all listed fields, OR-ed with each field's
        // boost, while terms are AND-ed. A word must therefore appear in at least one of these
        // fields, and first_word hits weigh most.
        QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
        parser.setDefaultOperator(QueryParser.AND_OPERATOR);
        parser.setAllowLeadingWildcard(true);
        return parser;
    }

    private QueryParser getTitleAndContentQueryParser(Analyzer analyzer) {
        String[] fields = new String[]{"search_title", "first_word", "rg", "pc", "rm", "it", "content", "contentComposants"};
        Hashtable<String, Float> boosts = new Hashtable<>();
        boosts.put("first_word", 8.0f);
        boosts.put("rg", 7.0f);
        boosts.put("pc", 6.0f);
        boosts.put("rm", 5.0f);
        boosts.put("it", 4.0f);
        boosts.put("search_title", 3.0f);
        boosts.put("content", 2.0f);
        boosts.put("contentComposants", 1.0f);
        QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
        parser.setDefaultOperator(QueryParser.AND_OPERATOR);
        parser.setAllowLeadingWildcard(true);
        return parser;
    }

    private QueryParser getReferencesSortedByCleClassParser(Analyzer analyzer) {
        String[] fields = new String[]{"napp_t2", "napp_t3", "napp_t5", "article_napp_t2", "article_napp_t3", "article_napp_t5"};
        Hashtable<String, Float> boosts = new Hashtable<>();
        boosts.put("napp_t2", 5.0f);
        boosts.put("napp_t3", 4.0f);
        boosts.put("napp_t5", 3.0f);
        // A boost of 0 lets an article reference field satisfy the match while adding nothing to
        // the score.
        boosts.put("article_napp_t2", 0.0f);
        boosts.put("article_napp_t3", 0.0f);
        boosts.put("article_napp_t5", 0.0f);
        QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
        parser.setDefaultOperator(QueryParser.AND_OPERATOR);
        parser.setAllowLeadingWildcard(true);
        return parser;
    }

    private QueryParser getAutoref2et3QueryParser(Analyzer analyzer) {
        String[] fields = new String[]{"napp_t2", "napp_t3"};
        Hashtable<String, Float> boosts = new Hashtable<>();
        // Matches in napp_t2 weigh twice those in napp_t3; getQueryOnReferences multiplies both
        // again by 10000.
        boosts.put("napp_t2", 100.0f);
        boosts.put("napp_t3", 50.0f);
        QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
        parser.setDefaultOperator(QueryParser.AND_OPERATOR);
        parser.setAllowLeadingWildcard(true);
        return parser;
    }

    private QueryParser getNappQueryParser(Analyzer analyzer) {
        String[] fields = new String[]{"napp_t5", "article_napp_t2", "article_napp_t3", "article_napp_t5"};
        Hashtable<String, Float> boosts = new Hashtable<>();
        boosts.put("napp_t5", 5.0f);
        boosts.put("article_napp_t2", 0.0f);
        boosts.put("article_napp_t3", 0.0f);
        boosts.put("article_napp_t5", 0.0f);
        QueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
        parser.setDefaultOperator(QueryParser.AND_OPERATOR);
        parser.setAllowLeadingWildcard(true);
        return parser;
    }

    // ***** NUMERIC (DATE) QUERY METHODS *****

    public synchronized Query getNumericEqualsQuery(String field, Date date) {
        // The range has equal bounds, so only documents whose value is exactly this
        // epoch-millisecond time match.
        Query numericQuery;
        long dateLong = date.getTime();
        try {
            numericQuery = LongPoint.newRangeQuery(field, dateLong, dateLong);
            return numericQuery;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Static and synchronized on the class; it adds a prebuilt query with the caller's occurrence
     * instead of the fixed MUST used elsewhere.
     */
    public static synchronized BooleanQuery.Builder addQuery(BooleanQuery.Builder builder, BooleanQuery query, BooleanClause.Occur occur) {
        builder.add(query, occur);
        return builder;
    }

    public synchronized Query getNumericGreaterThanQuery(String field, Date date) {
        Query numericQuery;
        // The upper bound is taken at call time, so a stored value later than now never matches,
        // and a date after now gives an empty range.
        Date now = new Date();
        long dateLong = date.getTime();
        long nowLong = now.getTime();
        try {
            numericQuery = LongPoint.newRangeQuery(field, dateLong, nowLong);
            return numericQuery;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public synchronized Query getNumericLesserThanQuery(String field, Date date) {
        Query numericQuery;
        long dateLong = date.getTime();
        try {
            // Lower bound 0 excludes values stored before the epoch, which are negative
            // milliseconds.
            numericQuery = LongPoint.newRangeQuery(field, 0, dateLong);
            return numericQuery;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both the start and end fields must lie inside the window, so an event matches only when it
     * lies fully between the two dates. Example: a window from 100 to 200 keeps start 120 and end
     * 180 but drops end 250.
     */
    public synchronized Query getNumericRangeQuery(String fieldDebut, String fieldFin, Date dateDebut, Date dateFin) {
        Query numericStartRangeQuery;
        Query numericStopRangeQuery;
        long dateDebutLong = dateDebut.getTime();
        long dateFinLong = dateFin.getTime();
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        try {
            numericStartRangeQuery = LongPoint.newRangeQuery(fieldDebut, dateDebutLong, dateFinLong);
            numericStopRangeQuery = LongPoint.newRangeQuery(fieldFin, dateDebutLong, dateFinLong);
            query.add(numericStartRangeQuery, BooleanClause.Occur.MUST);
            query.add(numericStopRangeQuery, BooleanClause.Occur.MUST);
            return query.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only SHOULD clauses are added, so a document must match at least one and matches of both add
     * their scores.
     */
    public BooleanQuery getQueryOnTitle(String queryString) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        Query q;
        try {
            if (queryString.contains("\"")) {
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 1000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
            } else {
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 1000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                // Unquoted text also gets a clause that needs the text in first_word and the fixed
                // term in after_first_word. Its boost of 10000, ten times the 1000 on the title
                // clause, lifts entries whose first word matches.
                BooleanQuery.Builder firstWordQueryBuilder = new BooleanQuery.Builder();
                Query qFirstWordFirstWord = defaultQueryParser.parse(queryString, "first_word");
                Query qFirstWordOnly = defaultQueryParser.parse("emptyneant", "after_first_word");
                firstWordQueryBuilder.add(qFirstWordFirstWord, BooleanClause.Occur.MUST);
                firstWordQueryBuilder.add(qFirstWordOnly, BooleanClause.Occur.MUST);
                q = new BoostQuery(firstWordQueryBuilder.build(), 10000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
            }
            return query.build();
        } catch (Exception e) {
            // Any parse failure is printed, and an empty query, which matches nothing, is returned.
            e.printStackTrace();
            return new BooleanQuery.Builder().build();
        }
    }

    /**
     * Same first-word clause as in getQueryOnTitle, returned alone so callers can wrap it in a
     * further boost.
     */
    public BooleanQuery getFirstWordOnlyQuery(String queryString) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        Query q;
        try {
            BooleanQuery.Builder firstWordQueryBuilder = new BooleanQuery.Builder();
            Query qFirstWordFirstWord = defaultQueryParser.parse(queryString, "first_word");
            Query qFirstWordOnly = defaultQueryParser.parse("emptyneant", "after_first_word");
            firstWordQueryBuilder.add(qFirstWordFirstWord, BooleanClause.Occur.MUST);
            firstWordQueryBuilder.add(qFirstWordOnly, BooleanClause.Occur.MUST);
            q = new BoostQuery(firstWordQueryBuilder.build(), 10000.0f);
            query.add(q, BooleanClause.Occur.SHOULD);
            return query.build();
        } catch (Exception e) {
            e.printStackTrace();
            return new BooleanQuery.Builder().build();
        }
    }


    public BooleanQuery getQueryOnTitleAndContent(String queryString) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        Query q;
        try {
            // Branch order decides the case: wildcards are tested before quotes, AND/OR and NOT.
            // So "foo* AND bar" takes this branch and gets no first-word clause.
            if (queryString.contains("*") || queryString.contains("?")) {
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 1000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = defaultQueryParser.parse(queryString, "content");
                query.add(q, BooleanClause.Occur.SHOULD);
            } else if (queryString.contains("\"")) {
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 100.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = defaultQueryParser.parse(queryString, "content");
                query.add(q, BooleanClause.Occur.SHOULD);
            } else if (queryString.contains(" AND ") || queryString.contains(" OR ")) {
                // The AND/OR test needs spaces around the operator. Nested boosts multiply, so the
                // first-word clause weighs 10000 × 10000 = 100000000, against 1000 for the title.
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 1000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = defaultQueryParser.parse(queryString, "content");
                query.add(q, BooleanClause.Occur.SHOULD);
                q = getFirstWordOnlyQuery(queryString);
                q = new BoostQuery(q, 10000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
            } else if (queryString.contains(" NOT ")) {
                // The only branch with a MUST clause: the combined parser applies the NOT across
                // title and content fields together.
                q = titleAndContentQueryParser.parse(queryString);
                q = new BoostQuery(q, 1000.0f);
                query.add(q, BooleanClause.Occur.MUST);
            } else {
                // Plain text weighs title 10000, proximity on content 10, content and
                // contentComposants 1. The first-word clause weighs 100000 × 10000 = 1000000000,
                // so first-word matches rank far above every other hit.
                q = titleQueryParser.parse(queryString);
                q = new BoostQuery(q, 10000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = defaultQueryParser.parse(queryString, "content");
                q = new BoostQuery(q, 1.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = defaultQueryParser.parse(queryString, "contentComposants");
                query.add(q, BooleanClause.Occur.SHOULD);
                q = proximityQueryParser.parse(queryString, "content");
                q = new BoostQuery(q, 10.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
                q = getFirstWordOnlyQuery(queryString);
                q = new BoostQuery(q, 100000.0f);
                query.add(q, BooleanClause.Occur.SHOULD);
            }
            return query.build();
        } catch (Exception e) {
            e.printStackTrace();
            return new BooleanQuery.Builder().build();
        }
    }

    /**
     * On a parse failure the builder is still empty, so the built query matches nothing.
     */
    public BooleanQuery getQueryOnReferencesSortedByCleClass(String napp) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        try {
            Query referencesSortedByCleClassQuery = referencesSortedByClassParser.parse(napp);
            query.add(referencesSortedByCleClassQuery, BooleanClause.Occur.SHOULD);
            return query.build();
        } catch (Exception e) {
            e.printStackTrace();
            // an empty query, which matches nothing
            return query.build();
        }
    }

    /**
     * A document matches through either SHOULD clause. napp_t2 and napp_t3 hits weigh 10000 times
     * their field boosts, for example 10000 × 100 = 1000000 on napp_t2. The other path requires a
     * match in napp_t5 or the article fields.
     */
    public BooleanQuery getQueryOnReferences(String napp, String queryString) {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        Query q;
        try {
            Query autoref2et3Query = autoref2et3QueryParser.parse(napp);
            q = new BoostQuery(autoref2et3Query, 10000.0f);
            query.add(q, BooleanClause.Occur.SHOULD);
            BooleanQuery.Builder queryAutoref5 = new BooleanQuery.Builder();
            q = autoref5QueryParser.parse(napp);
            q = new BoostQuery(q, 1000.0f);
            queryAutoref5.add(q, BooleanClause.Occur.MUST);
            // The text is only SHOULD beside the required reference, so it raises the score but
            // never decides the match. Its own failures already yield an empty query, which adds
            // nothing.
            queryAutoref5.add(getQueryOnTitleAndContent(queryString), BooleanClause.Occur.SHOULD);
            query.add(queryAutoref5.build(), BooleanClause.Occur.SHOULD);
            return query.build();
        } catch (Exception e) {
            e.printStackTrace();
            return new BooleanQuery.Builder().build();
        }
    }
}
