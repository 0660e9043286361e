package com.zensanex.recherche.display.junior.index;

import com.zensanex.recherche.display.ResultatIndex;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ReferenceMedia extends ResultatIndex {
	
	/**
	 * <?xml version="1.0"?>
		<document>
    
    	<media media_id="maunu_torjusen_01.jpg" type="image" type_semantique="photographie">
        
        	<titre>titre598</titre>
        
        	<copyright>copyright598</copyright>
        
        	<content>AU NORD DE L'EQUATEUR, LE SYSTEME DE PRECIPITATIONS... ...</content>			
    	</media>
    
		</document>

	 * 
	 */
	
	public ReferenceMedia(Document doc, String napp)
	{
		super(napp);
		
		Tag media = new Tag("media");
		
		media.addAttribute("media_id", doc.get("id"));
		media.addAttribute("type", doc.get("type"));
		media.addAttribute("type_semantique", doc.get("type_semantique"));
		
		Tag titre = new Tag("titre", doc.get("display_title"), true);
		Tag copyright = new Tag("copyright", doc.get("credit"), true);
		Tag content = new Tag("content", doc.get("content"), true);
		
		media.addContent(titre.toXml());
		media.addContent(copyright.toXml());
		media.addContent(content.toXml());
		
		this.xmlOutput = media.toXml();
		
	}
	
}
