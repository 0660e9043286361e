package com.zensanex.recherche.display.senior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatAuteur extends ResultatFullText {
	
	public ResultatAuteur(Document doc) {
		
		Tag media = new Tag("author");
		
		media.addAttribute("author_code", doc.get("id"));

		Tag firstname = new Tag("author_firstname", doc.get("auteur_prenom"), true);
		Tag lastName = new Tag("author_lastname", doc.get("auteur_nom"), true);
		Tag authorTitle = new Tag("author_title", doc.get("auteur_titre"), true);
		
		media.addContent(firstname.toXml());
		media.addContent(lastName.toXml());
		media.addContent(authorTitle.toXml());
			
		this.xmlOutput = media.toXml();
			
	}

}
