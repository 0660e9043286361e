package com.zensanex.recherche.display.senior.index;

import com.zensanex.recherche.display.ResultatIndex;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ReferenceMedia extends ResultatIndex {
	
	public ReferenceMedia(Document doc, String napp)
	{
		super(napp);
		
		Tag media = new Tag("media");
		
		media.addAttribute("media_id", doc.get("id"));
		media.addAttribute("type", doc.get("type_media"));

		Tag titre = new Tag("titre", doc.get("display_title"), true);
		Tag copyright = new Tag("copyright", doc.get("copyright"), true);
		Tag content = new Tag("content", doc.get("content"), true);
		
		media.addContent(titre.toXml());
		media.addContent(copyright.toXml());
		media.addContent(content.toXml());
		
		this.xmlOutput = media.toXml();
		
	}
	
}
