/*
 * Gathers the criteria of one search through setters and turns them into a SearchParameter whose
 * query table maps integer keys from SeniorFullTextBooleanQueries to text values. Most string
 * setters upper-case their input, so the exact-match tests in getSearchParameter accept any
 * casing. The values "ALL", an empty string or null mean that no clause is added for that
 * criterion. Callers set the criteria and then call getSearchParameter, which reads the current
 * fields each time it is called.
 */
package com.zensanex.recherche.parameter;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.utils.TextLib;

import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

public class DvdSearchParameter {

    /**
     * Copied into maxResults by the constructor. setMaxResults replaces the copy, not this
     * default.
     */
    private int defaultMaxResults = 20000;

    private String napp;
    private String queryString;
    private String categoryIds;
    private String resourceType;
    private String typeSemantique;
    private String searchTarget;
    private int maxResults;
    private String startDate;
    private String endDate;
    private String facet;
    private String sortOrder;
    private String pays;
    private int howManyResults;
    private int startResult;

    /**
     * "ALL" for categories, resource type and target means no filter, and null dates mean no date
     * bound. startResult and howManyResults stay 0 here, while a bare SearchParameter starts them
     * at -1.
     */
    public DvdSearchParameter() {

        queryString = "";
        categoryIds = "ALL";
        resourceType = "ALL";
        searchTarget = "ALL";
        typeSemantique = "";
        maxResults = defaultMaxResults;
        sortOrder = "SCORE";
        facet = "DOC_TYPE";

    }

    public HashSet<String> getFacetParameter() {
        return null;
    }

    /**
     * Each key goes into the table at most once, and only when its condition holds. The values
     * passed along are the strings already normalised by the setters.
     */
    public SearchParameter getSearchParameter() {
        SearchParameter sp = new SearchParameter();
        Hashtable<Integer, String> queryParameter = new Hashtable<>();

        if (queryString != null && !queryString.isEmpty()) {
            // The comparisons are exact, but setSearchTarget upper-cases its input. For example,
            // "title" is stored as "TITLE" and maps to the TITRE key. Any target other than the
            // three listed adds no text clause.
            if (searchTarget.equals("ALL")) {
                queryParameter.put(SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, queryString);

            } else if (searchTarget.equals("TITLE")) {
                queryParameter.put(SeniorFullTextBooleanQueries.TITRE, queryString);

            } else if (searchTarget.equals("SRC")) {
                queryParameter.put(SeniorFullTextBooleanQueries.SOURCE, queryString);
            }
        }

        // The resource-type key is added even when queryString is empty, and it carries
        // queryString as its value. Hashtable rejects null values, so these branches need a
        // non-null queryString.
        if (resourceType.equals("MEDIA")) {
            queryParameter.put(SeniorFullTextBooleanQueries.MEDIA_FILTER, queryString);
        } else if (resourceType.equals("MEDIA_EDU")) {
            queryParameter.put(SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, queryString);
        } else if (resourceType.equals("ARTICLE")) {
            queryParameter.put(SeniorFullTextBooleanQueries.ARTICLE_FILTER, queryString);
        } else if (resourceType.equals("EVENT")) {
            queryParameter.put(SeniorFullTextBooleanQueries.EVENT_FILTER, queryString);
        } else if (resourceType.equals("AUTHOR")) {
            queryParameter.put(SeniorFullTextBooleanQueries.AUTEUR_FILTER, queryString);
        }

        if (napp != null && !napp.isEmpty()) {
            queryParameter.put(SeniorFullTextBooleanQueries.NAPP, napp);
        }

        // setCategoryIds upper-cases its input, so "all" passed to the setter also counts as no
        // category filter.
        if (!categoryIds.equals("ALL")) {
            queryParameter.put(SeniorFullTextBooleanQueries.CATEGORY, categoryIds);
        }

        // The dates are already strings here, formatted by TextLib.DateToString in the setters.
        if (startDate != null) {
            queryParameter.put(SeniorFullTextBooleanQueries.DATE_DEBUT, startDate);
        }

        if (endDate != null) {
            queryParameter.put(SeniorFullTextBooleanQueries.DATE_FIN, endDate);
        }

        if (pays != null && !pays.isEmpty()) {
            queryParameter.put(SeniorFullTextBooleanQueries.PAYS, pays);
        }
        if (typeSemantique != null && !typeSemantique.isEmpty()) {
            queryParameter.put(SeniorFullTextBooleanQueries.MEDIA_TYPE_SEMANTIQUE, typeSemantique);
        }
        // When this table is non-empty, SearchParameter.getQueryParameters returns it unchanged.
        // When it is empty, sp rebuilds a table from its own default fields, and that table is
        // empty too.
        sp.setQueryParameter(queryParameter);
        sp.setFacet(facet);
        sp.setSortOrder(sortOrder);
        // The 0 defaults of this class overwrite the -1 that SearchParameter's constructor sets.
        sp.setStartResult(startResult);
        sp.setHowManyResults(howManyResults);
        return sp;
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

    /**
     * Upper-casing means a null argument throws NullPointerException. The same holds for the other
     * upper-casing setters.
     */
    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds.toUpperCase();
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType.toUpperCase();
    }

    public String getSearchTarget() {
        return searchTarget;
    }

    public void setSearchTarget(String searchTaget) {
        this.searchTarget = searchTaget.toUpperCase();
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder.toUpperCase();
    }

    public String getFacet() {
        return facet;
    }

    public void setFacet(String facet) {
        this.facet = facet.toUpperCase();
    }

    /**
     * The Date is stored as formatted text, so getSearchParameter passes on the string and never
     * the Date.
     */
    public void setStartDate(Date startDate) {
        this.startDate = TextLib.DateToString(startDate);
    }

    public void setEndDate(Date endDate) {
        this.endDate = TextLib.DateToString(endDate);
    }

    public String getTypeSemantique() {
        return typeSemantique;
    }

    public void setTypeSemantique(String typeSemantique) {
        this.typeSemantique = typeSemantique;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public String getNapp() {
        return napp;
    }

    public void setNapp(String napp) {
        this.napp = napp;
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

}
