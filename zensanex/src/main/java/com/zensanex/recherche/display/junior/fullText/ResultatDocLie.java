package com.zensanex.recherche.display.junior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatDocLie extends ResultatFullText
{

	public ResultatDocLie(Document doc) {
		// create tag document
		Tag docLie = new Tag("document");
		
		// ajout attributs
		docLie.addAttribute ("documentId", doc.get ("id"));
	
		// Enfants de l'elt document : version XML simplifiée
		Tag titre    = new Tag ("titre", doc.get ("display_title"), false);
		// titreHTML and highlight are wrapped in CDATA, so their markup stays raw, while titre and
		// titreURL have bare & and < escaped.
		Tag titreHTML= new Tag ("titreHTML", doc.get ("titreHTML"), true);           
		Tag titreURL = new Tag ("titreURL", doc.get ("titreURL"), false);
		// Here highlight is filled from the slug field.
		Tag highlight =new Tag ("highlight", doc.get ("slug"), true);

		
		docLie.addContent(titre   .toXml());
		docLie.addContent(titreHTML.toXml());
		docLie.addContent(titreURL .toXml());
		docLie.addContent(highlight.toXml());
		
		xmlOutput = docLie.toXml ();		
	}
}
