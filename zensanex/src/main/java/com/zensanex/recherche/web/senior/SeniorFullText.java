/*
 * Runs full-text searches over the senior web index and formats, highlights and prints their hits.
 * The string-based request maps a search target and a resource type to keys of a field table, and
 * request(Hashtable, int) turns that table into a query sorted by score and then by title. When
 * building that query throws, requestWildcard retries with a title-only mapping.
 * request(SearchParameter) instead takes its query, collector, paging and optional facet state
 * from the parameter object and fills a SearchResults. The query methods other than getAllDocs
 * raise the JVM-wide BooleanQuery clause limit to 10000 first, and only requestWildcard sets it
 * back to 1024 afterwards.
 */
package com.zensanex.recherche.web.senior;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.SearchResults;
import com.zensanex.recherche.parameter.DvdSearchParameter;
import com.zensanex.recherche.parameter.SearchParameter;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.TextLib;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetResult;
import org.apache.lucene.facet.Facets;
import org.apache.lucene.facet.FacetsCollector;
import org.apache.lucene.facet.LabelAndValue;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesFacetCounts;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesReaderState;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MultiCollector;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;

/**
 * Classe de recherche préparée pour la version web senior
 *
 */
public class SeniorFullText extends Recherche {

    /**
     * The toolkit is built from both the index path and the taxonomy path; a failure is only
     * printed, so the object is still created and later searches depend on whatever searchToolkit
     * then holds.
     */
    public SeniorFullText(String indexPath, String taxoPath) {
        try {
            searchToolkit = SearchToolkitFactory.getWebSeniorFullTextSearchToolkit(indexPath,taxoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString(ScoreDoc[] resultats) {

        StringBuilder sb = new StringBuilder();

        // Writes one tab-separated line per hit: position, resource_type, id and display_title;
        // StringBuilder appends a missing stored field as the text null.
        for (int i = 0; i < resultats.length; i++) {
            try {
                Document doc = getSearcher().doc(resultats[i].doc);

                sb.append(i).append("\t").
                        append(doc.get("resource_type")).append("\t").
                        append(doc.get("id")).append("\t").
                        append(doc.get("display_title")).
                        append("\n");
            } catch (Exception e) {
                // A docId the searcher cannot load still gets a line, so the output always has one
                // line per hit.
                sb.append(i).append("\t").
                        append("le docId ").append(resultats[i].doc).
                        append(" est introuvable dans l'index").
                        append("\n");

            }
        }
        return sb.toString();
    }

    /**
     * Returns an HTML extract for one hit: the best highlighted fragment of content_typo, else the
     * stored snippet, else an empty string. Tags are then repaired with xmlLib, and if the result
     * is still not well formed the raw snippet replaces it.
     */
    public String getHighlight(Highlighter highlighter, int docId, Document doc) throws Exception {
        String highlight = "";

        try {
            // Uses term vectors when the index has them. Otherwise it re-analyzes the stored
            // content_typo text with the searcher's analyzer; a hit without it (a media, an
            // author) throws here.
            TokenStream tokenStream = TokenSources.getAnyTokenStream(getSearcher().getIndexReader(), docId, "content_typo", getAnalyzer());
            highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBestFragment returns null when no query term scores in the text, and a failed token
        // stream leaves the empty string, so both cases fall back to the snippet.
        if ( highlight==null || highlight.isEmpty() ) {
            highlight = doc.get("snippet");
        }
        // An author has no snippet either: no extract.
        if ( highlight==null ) {
            return "";
        }

        highlight = xmlLib.parseAndFixTag(highlight);

        // Wrapping in a p element gives a single root, so a fragment made of plain text or several
        // sibling tags can be checked as one document.
        if ( !xmlLib.isWellFormed("<p>"+highlight+"</p>") ) {
            highlight = doc.get("snippet");
        }

        return highlight;
    }

    /**
     * Builds a highlighter from a query on the content field; expanding multi-term queries lets
     * wildcard and prefix terms be marked too, and SimpleSpanFragmenter cuts fragments of about
     * 300 characters without splitting a matched span such as a phrase.
     */
    public Highlighter getHighlighter(String queryString) {

        Query query  = searchToolkit.getFieldQuery("content", queryString);

        QueryScorer queryScorer = new QueryScorer(query);
        queryScorer.setExpandMultiTermQuery(true);

        Highlighter highlighter = new Highlighter(new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>"), queryScorer);
        highlighter.setTextFragmenter(new SimpleSpanFragmenter(queryScorer, 300));

        return highlighter;
    }

    public ScoreDoc[] requestWildcard(String queryString, String categoryId, String resourceType, String searchTarget, int maxResults) {

        // The clause limit is a static setting of BooleanQuery, shared by every search running in
        // the JVM.
        BooleanQuery.setMaxClauseCount(10000);

        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        // Unlike request(String, ...), the all target maps to the title field only; an unknown
        // target adds no text clause and an unknown resource type adds no filter.
        if (searchTarget.equals("all")) {
            parameters.put(SeniorFullTextBooleanQueries.TITRE, queryString);
        } else if (searchTarget.equals("title")) {
            parameters.put(SeniorFullTextBooleanQueries.TITRE, queryString);
        } else if (searchTarget.equals("src")) {
            parameters.put(SeniorFullTextBooleanQueries.SOURCE, queryString);
        }

        if (resourceType.equals("MEDIA")) {
            parameters.put(SeniorFullTextBooleanQueries.MEDIA_FILTER, queryString);
        } else if (resourceType.equals("MEDIA_EDU")) {
            parameters.put(SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, queryString);
        } else if (resourceType.equals("ARTICLE")) {
            parameters.put(SeniorFullTextBooleanQueries.ARTICLE_FILTER, queryString);
        }

        if (!categoryId.equals("all")) {
            parameters.put(SeniorFullTextBooleanQueries.CATEGORY, categoryId);
        }
        try {
            ScoreDoc[] hits = request(parameters, maxResults);
            // Reached only when request returns; if building the query throws, the catch below
            // returns null and the limit stays at 10000.
            BooleanQuery.setMaxClauseCount(1024);
            return hits;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public SearchResults request(DvdSearchParameter parameters) {
        // Delegates to the SearchParameter returned by getSearchParameter.
        return request(parameters.getSearchParameter());
    }

    public SearchResults request(SearchParameter parameters) {


        SearchResults results = new SearchResults();
        BooleanQuery.setMaxClauseCount(10000);

        try {
            // A text that does not parse (an unclosed quote) gives an empty query, which matches
            // nothing.
            BooleanQuery query = getQuery(parameters.getQueryParameters());
            System.out.println(query.toString());

            // The collector, and so the sort and the number of kept hits, comes from the parameter
            // object.
            TopFieldCollector tfc = parameters.getTopFieldCollector();

            Collector collector = tfc;
            // A null state means no facet was asked for, and only the top-hits collector runs;
            // otherwise MultiCollector feeds each hit to both collectors in one pass.
            SortedSetDocValuesReaderState state = parameters.getSortedSetDocValuesReaderState(searchToolkit.getReader());
            FacetsCollector facetsCollector = new FacetsCollector();
            if (state!=null) {
                collector = MultiCollector.wrap(tfc, facetsCollector);
            }

            getSearcher().search(query, collector);



            // getTotalHits counts every match, not only the kept ones: 120 matches with 50 kept
            // give nbResults 120.
            results.setNbResults(tfc.getTotalHits());

            // Paging: start 20 with 10 results returns the hits ranked 20 to 29. A negative start
            // or a count of 0 goes to topDocs(0, 0), which yields an empty array while nbResults
            // is still set.
            if (parameters.getStartResult() >= 0 && parameters.getHowManyResults() != 0) {
                results.setResults(tfc.topDocs(parameters.getStartResult(), parameters.getHowManyResults()).scoreDocs);
            } else {
                results.setResults(tfc.topDocs(0, 0).scoreDocs);
            }

            if (state!=null) {
                try {
                   // Counts come from the sorted-set doc values of the hits gathered above;
                   // getAllDims(100) keeps at most 100 labels per dimension. A failure here is
                   // printed and leaves the hits in place.
                   Facets facets = new SortedSetDocValuesFacetCounts(state, facetsCollector);
                   results.setFacets(facets.getAllDims(100));
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }


        } catch (BooleanQuery.TooManyClauses e) {
            // On too many clauses or any other failure the caller gets an empty hit array;
            // nbResults keeps whatever value it had when the failure occurred.
            results.setResults(new ScoreDoc[0]);
        } catch (Exception e) {
            e.printStackTrace();
            results.setResults(new ScoreDoc[0]);
        }


        return results;
    }



    /**
     * Every document matches with the same score, so the 1000 kept hits are the lowest doc ids,
     * while nbResults counts the whole index.
     */
    public SearchResults getAllDocs() {
        SearchResults results = new SearchResults();
        TopScoreDocCollector tdc = TopScoreDocCollector.create(1000);
        Query query = new MatchAllDocsQuery();
        try {
            getSearcher().search(query, tdc);
            results.setNbResults(tdc.getTotalHits());
            results.setResults(tdc.topDocs().scoreDocs);
        } catch (IOException ex) {
            // An I/O failure is logged and the results stay as newly created.
            Logger.getLogger(SeniorFullText.class.getName()).log(Level.SEVERE, null, ex);
        }
        return results;
    }

   /**
    * Maps the target to one field key (all means title and content) and the resource type to a
    * filter key, and adds a category unless it is all; an unknown target or type adds nothing.
    */
   public ScoreDoc[] request(String queryString, String categoryId, String resourceType, String searchTarget, int maxResults) {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        if (searchTarget.equals("all")) {
            parameters.put(SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, queryString);
        } else if (searchTarget.equals("title")) {
            parameters.put(SeniorFullTextBooleanQueries.TITRE, queryString);
        } else if (searchTarget.equals("src")) {
            parameters.put(SeniorFullTextBooleanQueries.SOURCE, queryString);
        }

        if (resourceType.equals("MEDIA")) {
            parameters.put(SeniorFullTextBooleanQueries.MEDIA_FILTER, queryString);
        } else if (resourceType.equals("MEDIA_EDU")) {
            parameters.put(SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, queryString);
        } else if (resourceType.equals("ARTICLE")) {
            parameters.put(SeniorFullTextBooleanQueries.ARTICLE_FILTER, queryString);
        } else if (resourceType.equals("EVENT")) {
            parameters.put(SeniorFullTextBooleanQueries.EVENT_FILTER, queryString);
        } else if (resourceType.equals("AUTHOR")) {
            parameters.put(SeniorFullTextBooleanQueries.AUTEUR_FILTER, queryString);
        }

        if (!categoryId.equals("all")) {
            parameters.put(SeniorFullTextBooleanQueries.CATEGORY, categoryId);
        }
        try {
            return request(parameters, maxResults);
        } catch (Exception e) {
            // Only query building can throw here, since search failures are caught inside
            // request(Hashtable, int); the retry uses the title-only mapping and has no EVENT or
            // AUTHOR filter.
            return requestWildcard(queryString, categoryId, resourceType, searchTarget, maxResults);
        }
    }

    /**
     * Ranks by score, then by sort_title ascending, so two hits with equal scores titled Abc and
     * Abd come in that order. getQuery runs outside the try, so its exceptions reach the caller,
     * while search failures return an empty array.
     */
    @Override
    public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
        BooleanQuery.setMaxClauseCount(10000);
        BooleanQuery query = getQuery(fields);
        try {
            Sort sort = new Sort(
                    (new SortField[] {
                       SortField.FIELD_SCORE,
                       new SortField("sort_title", SortField.Type.STRING, false)
                    }));

            // The three true flags fill sort values and track each score and the max score, so the
            // returned hits carry real scores even though a field sort is used.
            TopFieldCollector tfc = TopFieldCollector.create(sort, maxResults, true, true, true);
            getSearcher().search(query, tfc);

            return tfc.topDocs().scoreDocs;
        } catch (BooleanQuery.TooManyClauses e) {
            return (new ScoreDoc[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return (new ScoreDoc[0]);
        }
    }


    public void displayScoreDocsWithHighLights(ScoreDoc[] scoreDocs, String queryString) throws Exception {
        int i = 0;

       // One highlighter serves every hit, since its query depends only on the text.
       Highlighter highlighter = this.getHighlighter(queryString);

        for (ScoreDoc scoreDoc : scoreDocs) {
            // Every hit's stored document is loaded, though only the first 30 are printed; a load
            // failure ends the loop with an exception.
            Document doc = getSearcher().doc(scoreDoc.doc);
            if (i < 30) {
               System.out.println(doc.get("id") + "\t" +
                        scoreDoc.score + "\t" +
                        doc.get("search_title") + "\t" +
                        scoreDoc.doc + "\t" +
                        doc.get("evenement_pays_affiche"));

               String highlight = this.getHighlight(highlighter, scoreDoc.doc, doc);
               System.out.println(highlight);


           }
            i++;
        }
        System.out.println(scoreDocs.length + " total matching documents");
    }

    public void displayScoreDocs(ScoreDoc[] scoreDocs) throws Exception {
        int i = 0;

        for (ScoreDoc scoreDoc : scoreDocs) {
            Document doc = getSearcher().doc(scoreDoc.doc);
            if ( i < 30 ) {
                System.out.println(doc.get("id") + "\t"+ scoreDoc.score + "\t" + doc.get("display_title") + "\t"+ scoreDoc.doc + "\t" + doc.get("TypeDocument") + "\t" + doc.get("evenement_pays"));

            }
            i++;
        }
        System.out.println(scoreDocs.length + " total matching documents");
    }

     /**
      * Prints each dimension name, then one indented line per label with its value in parentheses.
      */
     public void displayFacet (List<FacetResult> facets ) throws Exception {
        System.out.println ("facet! ");

        for (FacetResult fres:facets){
            LabelAndValue[] lvs = fres.labelValues;
            String dim=fres.dim;
            System.out.println("dimensions : "+dim);
            for (int i=0;i<lvs.length;i++) {
                LabelAndValue lv=lvs[i];
                System.out.println(String.format("  %s (%s)", lv.label,lv.value));
            }
        }

    }

    /**
     * Runs an event search with a date range, a country filter, descending date order and a PAYS
     * facet, then prints the first page of 50 hits and the facet counts.
     */
    public void testDvd () throws Exception {

        DvdSearchParameter eventSearchParams = new DvdSearchParameter();
        eventSearchParams.setStartDate(TextLib.StringToDate("1995 01 01"));
        eventSearchParams.setEndDate(TextLib.StringToDate("1998 07 16"));
        eventSearchParams.setResourceType("EVENT");
        eventSearchParams.setSortOrder("DATE_DESC");
        eventSearchParams.setFacet("PAYS");
        eventSearchParams.setQueryString("chirac");
        eventSearchParams.setPays("moyen-orient");
        eventSearchParams.setStartResult(0);
        eventSearchParams.setHowManyResults(50);


        SearchResults results = request(eventSearchParams);
        this.displayScoreDocs(results.getResults());
        this.displayFacet(results.getFacets());



    }

    /**
     * Searches media for the given text, asking for the first 10 hits, and prints them with any
     * facets.
     */
    public void testFr (String query) throws Exception {

        SearchParameter searchParams = new SearchParameter();
        searchParams.setQueryString(query);
        searchParams.setResourceType("MEDIA");
        searchParams.setStartResult(0);
        searchParams.setHowManyResults(10);

        SearchResults results = request(searchParams);
        this.displayScoreDocs (results.getResults());
        this.displayFacet(results.getFacets());



    }


    /**
     * Asks for 100 media hits for a fixed text restricted by setNapp; displayScoreDocs prints only
     * the first 30.
     */
    private void testIndex () throws Exception {

        SearchParameter searchParams = new SearchParameter();
        String query = "jean racine";
        searchParams.setQueryString(query);
        searchParams.setNapp("22234");
        searchParams.setResourceType("MEDIA");
        searchParams.setStartResult(0);
        searchParams.setHowManyResults(100);

        SearchResults results = request(searchParams);
        this.displayScoreDocs (results.getResults());

    }

    /**
     * Repeats testDvd ten times with one-second pauses, so a run takes at least ten seconds.
     */
    private void testPerfs () throws Exception {

        for (int i=0;i<10;i++) {
            this.testDvd();
            Thread.sleep(1000);

        }
    }

    /**
     * Optional arguments, in order: index path, taxonomy path and query text.
     */
    public static void main(String[] args) {
        SeniorFullText s = new SeniorFullText(args.length > 0 ? args[0] : "C:/Index Lucene/web/senior/fulltext", args.length > 1 ? args[1] : "C:/Index Lucene/web/senior/taxonomy");
        try {
            s.testFr(args.length > 2 ? args[2] : "d'Hypnos");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
