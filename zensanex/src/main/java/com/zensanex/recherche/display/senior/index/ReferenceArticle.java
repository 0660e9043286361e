package com.zensanex.recherche.display.senior.index;

import com.zensanex.recherche.display.ResultatIndex;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ReferenceArticle extends ResultatIndex {
	
	public ReferenceArticle(Document doc, String napp)
	{
		super(napp);
		
		// tag article
		Tag article = new Tag("article");
		
		this.xmlOutput = article.toXml();
		
	}
	
}
