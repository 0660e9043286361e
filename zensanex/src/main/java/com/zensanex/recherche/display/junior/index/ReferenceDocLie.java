/*
 * Turns one index hit into an XML "document" element and stores it in the inherited xmlOutput. The
 * hit's id becomes the documentId attribute, and its title, HTML title, URL title and slug become
 * children, in that order. The napp value goes only to the parent constructor.
 */
package com.zensanex.recherche.display.junior.index;

import com.zensanex.recherche.display.ResultatIndex;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ReferenceDocLie extends ResultatIndex {

	public ReferenceDocLie(Document doc, String napp)
	{
		super(napp);
		
		Tag docLie = new Tag("document");
		
		docLie.addAttribute("documentId", doc.get("id"));
		
		Tag titre = new Tag("titre", doc.get("display_title"), false);
		Tag titreHTML = new Tag("titreHTML", doc.get("titreHTML"), true);
		Tag titreURL = new Tag("titreURL", doc.get("titreURL"), false);
		
		// The stored slug fills the highlight child, so no query-based highlighting happens here.
		Tag highlight = new Tag("highlight", doc.get("slug"), true);
		
		docLie.addContent(titre.toXml());
		docLie.addContent(titreHTML.toXml());
		docLie.addContent(titreURL.toXml());
		docLie.addContent(highlight.toXml());
		
		this.xmlOutput = docLie.toXml();
		
	}
	
}
