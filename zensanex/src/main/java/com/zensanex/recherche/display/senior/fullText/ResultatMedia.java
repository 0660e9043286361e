package com.zensanex.recherche.display.senior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatMedia extends ResultatFullText {
	
	public ResultatMedia(Document doc) {

		Tag media = new Tag("media");
		media.addAttribute("media_id", doc.get("id"));
		media.addAttribute("type", doc.get("type_media"));
		media.addAttribute("type_semantique", doc.get("content_type"));

		Tag titre = new Tag("titre", doc.get("display_title"), true);
		Tag titreAlt = new Tag("titre_alt", doc.get("display_title_alt"), true);
		Tag copyright = new Tag("copyright", doc.get("copyright"), true);
		Tag content = new Tag("content", doc.get("snippet"), true);
	
		media.addContent(titre.toXml());
		media.addContent(titreAlt.toXml());
		media.addContent(copyright.toXml());
		media.addContent(content.toXml());
		
		this.xmlOutput = media.toXml();
		
	}

}
