/*
 * Renders an event hit as an XML "evenement" element kept in the inherited xmlOutput. Id, length,
 * napp and media count become attributes. URL, titles, subtitle, date, country and a snippet
 * become children, and the stored authors value is appended last.
 */
package com.zensanex.recherche.display.senior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatEvenement extends ResultatFullText {
	
	public ResultatEvenement(Document doc, String highlightParam) {

		Tag evenement = new Tag("evenement");
		evenement.addAttribute("nref", doc.get("id"));
		evenement.addAttribute("nbSignes", doc.get("length"));
		evenement.addAttribute("napp", doc.get("napp"));
		evenement.addAttribute("nbMedias", doc.get("nb_medias"));
		
		// A caller-supplied highlight wins; when it is null or empty, the stored snippet field
		// fills the snipet child instead.
		if(highlightParam == null || highlightParam.isEmpty()) {
			highlightParam = doc.get("snippet");
		}	
		
		Tag url = new Tag("url", doc.get("url"), true);
		Tag titre_a = new Tag("titre_a", doc.get("titre_a"), true);
		Tag titre = new Tag("titre", doc.get("display_title_web"), true);
		Tag sousTitre = new Tag("sousTitre", doc.get("evenement_display_sous_titre"), true);
		Tag date = new Tag("date", doc.get("evenement_display_date"), true);
		Tag pays = new Tag("pays", doc.get("evenement_display_pays"), true);
		Tag snippet = new Tag("snipet", highlightParam, true);
		
		evenement.addContent(url.toXml());
		evenement.addContent(titre_a.toXml());
		evenement.addContent(titre.toXml());
		evenement.addContent(sousTitre.toXml());
		evenement.addContent(date.toXml());
		evenement.addContent(pays.toXml());
		evenement.addContent(snippet.toXml());
		
		// The authors field is appended as it is stored, not wrapped in a Tag, after all the other
		// children.
		evenement.addContent(doc.get("authors"));
		
		this.xmlOutput = evenement.toXml();
		
	}

}
