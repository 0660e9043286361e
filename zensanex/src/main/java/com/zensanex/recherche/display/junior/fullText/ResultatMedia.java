package com.zensanex.recherche.display.junior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatMedia extends ResultatFullText
{
	/**
	 * Emits <media> with id, type and type_semantique attributes, where a missing field gives an
	 * empty value. Title, credit and content are all in CDATA because they are written without
	 * escaping.
	 */
	public ResultatMedia(Document doc) {

		// create tag media
		Tag media = new Tag("media");
		
		// ajout attributs :                                  
		media.addAttribute ("media_id", doc.get ("id"));
		media.addAttribute ("type", doc.get ("type"));
		media.addAttribute ("type_semantique", doc.get ("type_semantique"));

		// Enfants de l'elt media
		Tag titre    = new Tag ("titre", doc.get ("display_title"), true);
		Tag copyright= new Tag ("copyright", doc.get ("credit"), true);
		Tag content  = new Tag ("content", doc.get ("content"), true);

		media.addContent (titre   .toXml ());
		media.addContent (copyright .toXml ());
		media.addContent (content .toXml ());

		xmlOutput = media.toXml ();   
	}
}
