/*
 * Base search facade that forwards analyzer, searcher, parser and query requests to a
 * SearchToolkit and formats hits as text or JSON. The constructor creates only the XmlLib2 helper
 * and never sets searchToolkit. A subclass must assign it before refreshReader, getQuery or any
 * formatting method is used, or those calls throw NullPointerException. request returns null in
 * this class, and the one-argument form asks for at most 10000 results. The formatting methods
 * fetch each hit's stored document through getSearcher.
 */
package com.zensanex.recherche;

import com.zensanex.recherche.BooleanQueries.BooleanQueries;
import com.zensanex.recherche.toolkit.SearchToolkit;
import com.zensanex.utils.XmlLib2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Recherche {

	protected XmlLib2 xmlLib;
	protected SearchToolkit searchToolkit;

	public Recherche() {
		try {
			this.xmlLib = new XmlLib2();
		} catch (Exception e) {
			// A failed XmlLib2 construction is printed and leaves xmlLib null.
			e.printStackTrace();
		}
	}

	public void refreshReader() {
		searchToolkit.init();
	}

	public Analyzer getAnalyzer() {
		return searchToolkit.getAnalyzer();
	}

	public IndexSearcher getSearcher() {
		return searchToolkit.getSearcher();
	}

	public BooleanQueries getQueries() {
		return searchToolkit.getQueries();
	}

	public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
		return searchToolkit.getQuery(fields);
	}

	public String getDuree(Date debut, Date fin) {
		// Example: 61500 ms gives 61 s and 500 ms, then "1 minutes 1 secondes 500 ms"; 0 ms gives
		// an empty string.
		int temps = (int) (fin.getTime() - debut.getTime());

		StringBuffer sb = new StringBuffer();

		int secondes = temps / 1000;
		int millisecondes = temps - (secondes * 1000);
		if (secondes >= 3600) {
			int heures = secondes / 3600;
			secondes = secondes - (heures * 3600);
			sb.append(heures).append(" heures ");
		}
		if (secondes >= 60) {
			int minutes = secondes / 60;
			secondes = secondes - (minutes * 60);
			sb.append(minutes).append(" minutes ");
		}
		if (secondes >= 1) {
			sb.append(secondes).append(" secondes ");
		}
		if (millisecondes >= 1) {
			sb.append(millisecondes).append(" ms");
		}

		return sb.toString();
	}

	/** Aucun résultat par défaut. */
	public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
		return null;
	}

	public ScoreDoc[] request(Hashtable<Integer, String> fields) {
		return request(fields, 10000);
	}

	public String toString(ScoreDoc[] resultats) {
		// Affichage du contenu des documents résultats
		StringBuilder sb = new StringBuilder();
		// A null array throws NullPointerException, as toString(request(...)) does in this class;
		// a failed lookup writes a not-found line and the loop goes on.
		for (int i = 0; i < resultats.length; i++) {
			try {
				Document doc = getSearcher().doc(resultats[i].doc);
				Float score = resultats[i].score;
				sb.append(i).append("\t").append(score).append("\t").append(doc.toString()).append("\n");
			} catch (Exception e) {
				sb.append(i).append("\t").append("le docId ").append(resultats[i].doc).append(" est introuvable dans l'index")
						.append("\n");
			}
		}
		return sb.toString();
	}

	/** convertit les résultats en JSON avec les colonnes id et text */
	public String scoreDocToJSON(ScoreDoc[] hits, String idFieldName, String fieldName) throws SQLException {

		JSONArray json = new JSONArray();
		for (ScoreDoc hit : hits) {
			try {
				Document doc = getSearcher().doc(hit.doc);
				JSONObject obj = new JSONObject();

				// A field absent from the document gives null, which is written as JSON null.
				String intitule = doc.get(fieldName);
				String id = doc.get(idFieldName);

				obj.put("id", id);
				obj.put("text", intitule);

				json.add(obj);
			} catch (Exception e) {
				// An unreadable hit is skipped rather than ending the conversion.
				e.printStackTrace();
			}
		}

		// json-simple writes slashes as \/; this turns them back into plain slashes.
		return json.toJSONString().replaceAll("\\\\/", "/");
	}

	/** version générique déclarant les champs en paramètre */
	public String scoreDocToJSON(ScoreDoc[] hits, Hashtable<String, String> fields, int maxSize) throws SQLException {

		JSONArray json = new JSONArray();
		int i = 0;
		for (ScoreDoc hit : hits) {
			if (i >= maxSize)
				break;
			try {
				Document doc = getSearcher().doc(hit.doc);
				JSONObject obj = new JSONObject();

				for (Enumeration<String> keys = fields.keys(); keys.hasMoreElements();) {
					String label = keys.nextElement();
					String fieldName = fields.get(label);
					// Names made of letters, digits and underscores pass through JSONObject.escape
					// unchanged.
					String value = doc.get(JSONObject.escape(fieldName));
					obj.put(label, value);
				}
				json.add(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Incremented after the try, so failed lookups also count toward maxSize.
			i++;
		}

		return json.toJSONString();
	}

}
