package com.zensanex.recherche.display.junior.index;

import com.zensanex.recherche.display.ResultatIndex;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ReferenceArticle extends ResultatIndex {

	public ReferenceArticle(Document doc, String napp)
	{
		super(napp);
		
		// tag article
		Tag article = new Tag("article");
	
		if ( isAutoref(doc, napp) )
			article.addAttribute("mainRef", "true");
		
		article.addAttribute("articleId", doc.get("id"));
		
		// on peut avoir une vignette null, question de drop/attribut vide ???
		article.addAttribute("firstMediaName", getFirstMediaVignette(doc));
		article.addAttribute("nbSignes", doc.get("length"));

		Tag url = new Tag("titreURL", doc.get("titreurl"), false);
		Tag titre = new Tag("titre", doc.get("display_title"), false);
		Tag highlight = new Tag("highlight", doc.get("snippet"), true);
		Tag idAnglais = new Tag("idAnglais", doc.get("id_anglais"), false);
		
		article.addContent(url.toXml());
		article.addContent(titre.toXml());
		article.addContent(highlight.toXml());
		article.addContent(idAnglais.toXml());
		
		this.xmlOutput = article.toXml();
		
	}
	
	private String getFirstMediaVignette(Document doc) {

		String firstMediaVignette = doc.get("firstMedia");
		
		if ( firstMediaVignette.equals("emptynull") )
		{
			firstMediaVignette = "";
		}

		// vignette : extension remplacée par .jpg
		firstMediaVignette = firstMediaVignette.replaceAll("(.*?)\\..*", "$1.jpg"); 
		
		return firstMediaVignette;
		
	}
	
}
