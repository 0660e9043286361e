/*
 * Renders one full-text article document as an article XML element and stores it in xmlOutput. The
 * element carries id, thumbnail and length attributes and has four child elements.
 */
package com.zensanex.recherche.display.junior.fullText;

import com.zensanex.recherche.display.ResultatFullText;
import com.zensanex.recherche.display.Tag;

import org.apache.lucene.document.Document;

public class ResultatArticle extends ResultatFullText
{
	/**
	 * A non-empty highlightParam replaces the document's snippet field; a null or empty one falls
	 * back to the snippet. Child text is escaped by Tag, except highlight, which is wrapped in
	 * CDATA unescaped.
	 */
	public ResultatArticle (Document doc, String highlightParam) {

		// create tag article
		Tag article = new Tag("article");
		
		// ajout attributs
		article.addAttribute ("articleId", doc.get ("id"));
		article.addAttribute ("firstMediaName",  getFirstMediaVignette(doc));
		article.addAttribute ("nbSignes",       doc.get ("length"));
		
		// highlightParam permet de passer le contenu nécessaire au highlight
		if (null == highlightParam || highlightParam.isEmpty ())
			highlightParam = doc.get ("snippet");
		
		// Enfants de l'elt article : version XML simplifiée
		Tag url      = new Tag ("titreURL", doc.get ("titreurl"), false);
		Tag titre    = new Tag ("titre", doc.get ("display_title"), false);
		Tag nb_drapeaux = new Tag ("nb_drapeaux", doc.get("nb_drapeaux"), false);
		Tag nb_photos = new Tag ("nb_photos", doc.get("nb_photos"), false);
		Tag nb_cartes = new Tag ("nb_cartes", doc.get("nb_cartes"), false);
		Tag nb_documents = new Tag ("nb_documents", doc.get("nb_documents"), false);
		Tag nb_livres = new Tag ("nb_livres", doc.get("nb_livres"), false);
		Tag nb_chronologie = new Tag ("nb_chronologie", doc.get("nb_chronologie"), false);
		Tag nb_videos = new Tag ("nb_videos", doc.get("nb_videos"), false);
		Tag nb_correlats = new Tag ("nb_correlats", doc.get("nb_correlats"), false);
		Tag nb_dessins = new Tag ("nb_dessins", doc.get("nb_dessins"), false);
		Tag lenght   = new Tag ("lenght", doc.get("length"), false);
		Tag highlight = new Tag ("highlight", highlightParam, true);
		Tag idAnglais = new Tag ("idAnglais", doc.get ("id_anglais"), false);
		
		// The children appear in this order: titreURL, titre, highlight, idAnglais.
		article.addContent (url   .toXml ());
		article.addContent (titre .toXml ());
		article.addContent (highlight.toXml ());
		article.addContent (idAnglais.toXml());

		xmlOutput = article.toXml ();
	}
	
	/**
	 * Keeps everything before the first dot and appends .jpg, so "photo.big.png" gives
	 * "photo.jpg". A name without a dot, such as "photo", does not match and is returned
	 * unchanged. The "emptynull" marker becomes "", which yields firstMediaName="".
	 */
	private String getFirstMediaVignette(Document doc) {
		// On ne gère ici que des URL de type "filename.extension"
		String firstMediaVignette = doc.get("firstMedia");
		if ( firstMediaVignette.equals("emptynull") ) firstMediaVignette = "";
		// Tout ce qui suit le premier point est remplacé :
		// renvoyer filename.jpg
		firstMediaVignette = firstMediaVignette.replaceAll("(.*?)\\..*", "$1.jpg");
		return firstMediaVignette;
	}

}
