package com.zensanex.recherche.display.junior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatDocLie extends ResultatFullText
{

	public ResultatDocLie(Document doc) {
		// create tag document
		Tag article = new Tag("document");
		
		// ajout attributs
		article.addAttribute ("documentId", doc.get ("id"));
	
		// Enfants de l'elt document : version XML simplifiée
		Tag titre    = new Tag ("titre", doc.get ("display_title"), false);
		Tag titreHTML= new Tag ("titreHTML", doc.get ("titreHTML"), true);           
		Tag titreURL = new Tag ("titreURL", doc.get ("titreURL"), false);
		Tag highlight =new Tag ("highlight", doc.get ("slug"), true);

		
		article.addContent(titre   .toXml());
		article.addContent(titreHTML.toXml());
		article.addContent(titreURL .toXml());
		article.addContent(highlight.toXml());
		
		xmlOutput = article.toXml ();		
	}
}
