package com.zensanex.recherche.display.senior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatArticle extends ResultatFullText {
	
	public ResultatArticle(Document doc, String highlightParam) {

		Tag article = new Tag("article");
		article.addAttribute("nref", doc.get("id"));
		article.addAttribute("nbSignes", doc.get("length"));
		article.addAttribute("napp", doc.get("napp"));
		article.addAttribute("nbMedias", doc.get("nb_medias"));
		
		if(highlightParam == null || highlightParam.isEmpty()) {
			highlightParam = doc.get("snippet");
		}
		
		Tag url = new Tag("url", doc.get("url"), true);
		Tag titre_a = new Tag("titre_a", doc.get("titre_a"), true);
		Tag titre = new Tag("titre", doc.get("display_title_web"), true);
		Tag snippet = new Tag("snippet", highlightParam, true);
	
		article.addContent(url.toXml());
		article.addContent(titre_a.toXml());
		article.addContent(titre.toXml());
		article.addContent(snippet.toXml());
		
		article.addContent(doc.get("authors"));
		
		this.xmlOutput = article.toXml();
		
	}

}
