/*
 * Renders an author hit as an XML "author" element kept in the inherited xmlOutput. The stored id
 * becomes the author_code attribute, and first name, last name and title become children, in that
 * order.
 */
package com.zensanex.recherche.display.senior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatAuteur extends ResultatFullText {
	
	public ResultatAuteur(Document doc) {
		
		Tag auteur = new Tag("author");
		
		auteur.addAttribute("author_code", doc.get("id"));

		Tag firstname = new Tag("author_firstname", doc.get("auteur_prenom"), true);
		Tag lastName = new Tag("author_lastname", doc.get("auteur_nom"), true);
		Tag authorTitle = new Tag("author_title", doc.get("auteur_titre"), true);
		
		auteur.addContent(firstname.toXml());
		auteur.addContent(lastName.toXml());
		auteur.addContent(authorTitle.toXml());
			
		this.xmlOutput = auteur.toXml();
			
	}

}
