/*
 * Mutable holder that a search fills and its caller reads. The defaults are an empty hit array and
 * an empty facet list, so the getters return non-null until a setter is given null.
 */
package com.zensanex.recherche;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.facet.FacetResult;
import org.apache.lucene.search.ScoreDoc;

/**
 * One page of hits of a search, with the total number of hits and the facet counts. Facets stay
 * an empty list when none were counted.
 */
public class SearchResults {

	/**
	 * Total number of hits, which can exceed results.length because results holds only the page.
	 */
	private int nbResults;
	private ScoreDoc[] results = new ScoreDoc[0];
	private List<FacetResult> facets = new ArrayList<FacetResult>();

	public int getNbResults() {
		return nbResults;
	}

	public void setNbResults(int nbResults) {
		this.nbResults = nbResults;
	}

	public ScoreDoc[] getResults() {
		return results;
	}

	public void setResults(ScoreDoc[] results) {
		this.results = results;
	}

	public List<FacetResult> getFacets() {
		return facets;
	}

	public void setFacets(List<FacetResult> facets) {
		this.facets = facets;
	}
}
