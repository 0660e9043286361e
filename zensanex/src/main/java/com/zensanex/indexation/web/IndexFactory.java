/*
 * Base class for the web index factories: it owns one FacetsConfig, filled in the constructor
 * through the overridable facetConfigInit, and a faceted addToIndex that the base leaves empty.
 */
package com.zensanex.indexation.web;

import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;

public class IndexFactory {
	
	
	protected final FacetsConfig facetConfig = new FacetsConfig();
	
	
	/**
	 * The call runs before any subclass constructor body, so an override of facetConfigInit sees
	 * subclass fields still unset.
	 */
	public IndexFactory(){
		facetConfigInit();
	}
	
	
	public void facetConfigInit(){
		
		facetConfig.setIndexFieldName("TypeDocument", "TypeDocument");
		facetConfig.setMultiValued("TypeDocument", true);
		
		//Pays
		facetConfig.setIndexFieldName("Pays", "Pays");
		facetConfig.setHierarchical("Pays", true);
		facetConfig.setMultiValued("Pays", true);
		facetConfig.setRequireDimCount("Pays", true);
		
		facetConfig.setIndexFieldName("TypeSemantique", "TypeSemantique");
		facetConfig.setMultiValued("TypeSemantique", true);
		
		
	
	}
	
	
	
	
	
	
	

	/**
	 * Written by the factories whose documents carry facets; the base adds nothing.
	 */
	public void addToIndex(IndexWriter writer, DirectoryTaxonomyWriter taxoWriter){
	}

}
