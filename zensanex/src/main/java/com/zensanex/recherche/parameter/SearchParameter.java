/*
 * Holds search criteria and derives the Lucene objects for one search from them. The integer-keyed
 * query table is built lazily from the fields, unless a table was set or filled directly. The sort
 * order and facet name are mapped by exact string match to a Sort, to a facet doc-values reader
 * state and to the hit collectors, all of which are capped at maxResults. Only setFacet
 * upper-cases its input. All other setters store values as given, so callers must pass upper-case
 * names such as "DATE_DESC".
 */
package com.zensanex.recherche.parameter;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.utils.TextLib;

import java.util.Date;
import java.util.Hashtable;

import org.apache.lucene.facet.sortedset.DefaultSortedSetDocValuesReaderState;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesReaderState;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;

public class SearchParameter  {

    private String queryString;
    private String categoryIds;
    private String pays;
    private String resourceType;
    private String typeSemantique;
    private String searchTarget;
    private int maxResults;
    private int startResult;
    private int howManyResults;
    private String startDate;
    private String endDate;
    private String facet;
    private String sortOrder;
    private String napp;

    /**
     * maxResults receives this cap of 20000 in the constructor, and it remains the collector size
     * until setMaxResults is called.
     */
    private int defaultMaxResults = 20000;

    /**
     * This table is either replaced whole by setQueryParameter, extended by addQueryParameter, or
     * computed by getQueryParameters when it is empty.
     */
    private Hashtable<Integer, String> queryParameters;

    /**
     * -1 marks startResult and howManyResults as not set.
     */
    public SearchParameter() {
        this.queryParameters = new Hashtable<>();
        maxResults = defaultMaxResults;
        this.startResult = -1;
        this.howManyResults = -1;

        queryString = "";
        categoryIds = "ALL";
        resourceType = "ALL";
        searchTarget = "ALL";
        typeSemantique = "";
        maxResults = defaultMaxResults;
        sortOrder = "SCORE";
        facet = "DOC_TYPE";

    }

    public void addFacet(int facet) {
    }

    /**
     * Adding to the table the constructor created makes it non-empty. After that,
     * getQueryParameters returns it and never derives clauses from the fields.
     */
    public void addQueryParameter(Integer param, String value) {
        queryParameters.put(param, value);
    }

    /**
     * Stores the caller's table itself, so later changes made by the caller are visible here.
     */
    public void setQueryParameter(Hashtable<Integer, String> queryParameters) {
        this.queryParameters = queryParameters;
    }

    /**
     * The table is computed only when it is null or empty. Once it is non-empty it is cached, so
     * later setter calls no longer change what is returned.
     */
    public Hashtable<Integer, String> getQueryParameters() {
        if (queryParameters == null || queryParameters.isEmpty()) {
            queryParameters = calcQueryParameters();
        }
        return queryParameters;
    }

    public String getFacet() {
        return facet;
    }

    /**
     * Uses the same rules as DvdSearchParameter.getSearchParameter, but nothing is upper-cased
     * here. For example, searchTarget "title" matches no branch and adds no text clause.
     */
    private Hashtable<Integer, String> calcQueryParameters() {
        Hashtable<Integer, String> qp = new Hashtable<>();

        if (queryString != null && !queryString.isEmpty()) {
            if (searchTarget.equals("ALL")) {
                qp.put(SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, queryString);
            } else if (searchTarget.equals("TITLE")) {
                qp.put(SeniorFullTextBooleanQueries.TITRE, queryString);
            } else if (searchTarget.equals("SRC")) {
                qp.put(SeniorFullTextBooleanQueries.SOURCE, queryString);
            }
        }

        // As in DvdSearchParameter, the resource filter carries queryString as its value and needs
        // it to be non-null.
        if (resourceType.equals("MEDIA")) {
            qp.put(SeniorFullTextBooleanQueries.MEDIA_FILTER, queryString);
        } else if (resourceType.equals("MEDIA_EDU")) {
            qp.put(SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, queryString);
        } else if (resourceType.equals("ARTICLE")) {
            qp.put(SeniorFullTextBooleanQueries.ARTICLE_FILTER, queryString);
        } else if (resourceType.equals("EVENT")) {
            qp.put(SeniorFullTextBooleanQueries.EVENT_FILTER, queryString);
        } else if (resourceType.equals("AUTHOR")) {
            qp.put(SeniorFullTextBooleanQueries.AUTEUR_FILTER, queryString);
        }

        if (napp != null && !napp.isEmpty()) {
            qp.put(SeniorFullTextBooleanQueries.NAPP, napp);
        }

        if (!categoryIds.equals("ALL")) {
            qp.put(SeniorFullTextBooleanQueries.CATEGORY, categoryIds);
        }

        if (startDate != null) {
            qp.put(SeniorFullTextBooleanQueries.DATE_DEBUT, startDate);
        }

        if (endDate != null) {
            qp.put(SeniorFullTextBooleanQueries.DATE_FIN, endDate);
        }

        if (pays != null && !pays.isEmpty()) {
            qp.put(SeniorFullTextBooleanQueries.PAYS, pays);

        }
        if (typeSemantique != null && !typeSemantique.isEmpty()) {
            qp.put(SeniorFullTextBooleanQueries.MEDIA_TYPE_SEMANTIQUE, typeSemantique);
        }

        return qp;
    }

    /**
     * Every order breaks ties by sort_title ascending. DATE_DESC sets reverse=true on
     * evenement_date_debut. Any unknown order gets the same sort as SCORE.
     */
    public Sort getSort() {

        Sort sort = null;

        switch (getSortOrder()) {
            case "SCORE":
                sort = new Sort(SortField.FIELD_SCORE,
                        new SortField("sort_title", SortField.Type.STRING, false));
                break;
            case "DATE_ASC":
                sort = new Sort(new SortField("evenement_date_debut", SortField.Type.LONG, false),
                        new SortField("sort_title", SortField.Type.STRING, false));
                break;
            case "DATE_DESC":
                sort = new Sort(new SortField("evenement_date_debut", SortField.Type.LONG, true),
                        new SortField("sort_title", SortField.Type.STRING, false));
                break;
            default:
                sort = new Sort(SortField.FIELD_SCORE,
                        new SortField("sort_title", SortField.Type.STRING, false));
                break;
        }

        return sort;
    }

    /**
     * Maps the facet name to a sorted-set doc-values field, so that each name reads one field.
     * "SCORE" falls through to the Pays field. Any other name leaves the state null, and callers
     * get null back.
     */
    public SortedSetDocValuesReaderState getSortedSetDocValuesReaderState(IndexReader indexReader) throws Exception {

        SortedSetDocValuesReaderState state = null;

        switch (getFacet()) {
            case "DOC_TYPE":
                state = new DefaultSortedSetDocValuesReaderState(indexReader, "TypeDocument");
                break;
            case "TYPE_SEMANTIQUE":
                state = new DefaultSortedSetDocValuesReaderState(indexReader, "TypeSemantique");
                break;
            case "SCORE":
            case "PAYS":
                state = new DefaultSortedSetDocValuesReaderState(indexReader, "Pays");
                break;

        }
        return state;

    }

    /**
     * The three true flags tell Lucene to fill the sort field values and to track each hit's score
     * and the maximum score. At most maxResults hits are kept, in the order given by getSort.
     */
    public TopFieldCollector getTopFieldCollector() throws Exception {

        return TopFieldCollector.create(getSort(), maxResults, true, true, true);
    }

    /**
     * Ranks by relevance score only, so getSort and sortOrder are ignored here.
     */
    public TopScoreDocCollector getTopScoreDocCollector() throws Exception {

        return TopScoreDocCollector.create(maxResults);
    }

    /**
     * The facet switch is case-sensitive. Upper-casing lets "pays" reach the "PAYS" case and the
     * Pays field.
     */
    public void setFacet(String facet) {
        this.facet = facet.toUpperCase();
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTypeSemantique() {
        return typeSemantique;
    }

    public void setTypeSemantique(String typeSemantique) {
        this.typeSemantique = typeSemantique;
    }

    public String getNapp() {
        return napp;
    }

    public void setNapp(String napp) {
        this.napp = napp;
    }

    public String getSearchTarget() {
        return searchTarget;
    }

    public void setSearchTarget(String searchTarget) {
        this.searchTarget = searchTarget;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Stored as given, so the caller must already use the format that TextLib.DateToString
     * produces.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = TextLib.DateToString(startDate);
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = TextLib.DateToString(endDate);
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public int getStartResult() {
        return startResult;
    }

    public void setStartResult(int startResult) {
        this.startResult = startResult;
    }

    public int getHowManyResults() {
        return howManyResults;
    }

    public void setHowManyResults(int howManyResults) {
        this.howManyResults = howManyResults;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
