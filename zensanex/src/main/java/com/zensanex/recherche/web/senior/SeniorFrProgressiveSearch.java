package com.zensanex.recherche.web.senior;

import com.zensanex.recherche.BooleanQueries.SeniorFrProgressiveBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;

/**
 * Classe pour la recherche "progressive" dans la version web senior
 *
 */
public class SeniorFrProgressiveSearch extends Recherche {

    /**
     * Construction errors are only printed. The object is still created even if the toolkit could
     * not be built.
     */
    public SeniorFrProgressiveSearch(String indexPath) {
        try {
            searchToolkit = SearchToolkitFactory.getWebSeniorProgressiveSearchToolkit(indexPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the fields as given. Only when that returns no hit does it retry once with the
     * phonetic form of the key 0 text.
     */
    @Override
    public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
        BooleanQuery query = searchToolkit.getQuery(fields);
        try {
            //Processus : au départ, les mots à rechercher
            //S'il n'y a pas de résultat, on relance la recherche sur la forme phonétique des mots
            Sort sort = new Sort(
                    (new SortField[] {
                       SortField.FIELD_SCORE,
                       new SortField("nbref", SortField.Type.INT, true) //Tri par nbre de réfs décroissantes
                    }));

            // Keeps the best maxResults hits. The three true flags fill sort values and record each
            // document's score and the max score.
            TopFieldCollector tfc = TopFieldCollector.create(sort, maxResults, true, true, true);
            getSearcher().search(query, tfc);

            ScoreDoc[] hits = tfc.topDocs().scoreDocs;

            // A null result is returned unchanged. Only an empty array with a key 0 text triggers
            // the phonetic retry; otherwise the empty hits are returned.
            if ( hits!=null && hits.length==0 && fields.containsKey(SeniorFrProgressiveBooleanQueries.PROGRESSIVE) ) {
                query = getDidYouMeanQuery(fields, maxResults);
                getSearcher().search(query, tfc);
                ScoreDoc[] didYouMeanHits = tfc.topDocs().scoreDocs;
                if ( didYouMeanHits!=null ) hits = didYouMeanHits;
            }
            return hits;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Normalizes the sound of the key 0 text and moves it to key 1, so the caller's table is
     * changed. Example: {0:"fjord"} becomes {1: normalizeSound("fjord")}. Returns null when fields
     * is null or has no key 0.
     */
    private BooleanQuery getDidYouMeanQuery(Hashtable<Integer, String> fields, int maxResults) {
        // On remplace l'expression recherchée par sa forme phonétique
        BooleanQuery query = null;
        // The clause limit is static, so this raises it for every BooleanQuery in the JVM.
        BooleanQuery.setMaxClauseCount(10000);
        if (fields != null && fields.containsKey(SeniorFrProgressiveBooleanQueries.PROGRESSIVE)) {
            String requete = fields.get(SeniorFrProgressiveBooleanQueries.PROGRESSIVE);
            requete = TextLib.normalizeSound(requete);
            fields.remove(SeniorFrProgressiveBooleanQueries.PROGRESSIVE);
            fields.put(SeniorFrProgressiveBooleanQueries.DID_YOU_MEAN, requete);
            query = searchToolkit.getQuery(fields);
        }
        return query;
    }

    @Override
    public String toString(ScoreDoc[] resultats) {

        StringBuilder sb = new StringBuilder();

        // A document that cannot be read produces a line with its docId, and the listing goes on.
        for (int i = 0; i < resultats.length; i++) {
            try {
                Document doc = getSearcher().doc(resultats[i].doc);

                sb.append(i).append("\t").
                        append(doc.get("search_title")).append("\t").
                        append(doc.get("id")).
                        append("\n");
            } catch (Exception e) {
                sb.append(i).append("\t").
                        append("le docId ").append(resultats[i].doc).
                        append(" est introuvable dans l'index").
                        append("\n");

            }
        }
        return sb.toString();
    }


    public static void main(String[] args) {
        SeniorFrProgressiveSearch s = new SeniorFrProgressiveSearch(args.length > 0 ? args[0] : "c:/Index Lucene/web/senior/progressive");
        try {
            Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
            String queryString = args.length > 1 ? args[1] : "fjord ";
            parameters.put(SeniorFrProgressiveBooleanQueries.PROGRESSIVE, queryString);
            ScoreDoc[] scoreDocs = s.request(parameters, 20000);
            int i = 0;
            // Every hit is loaded, but only the first 100 are printed. The total still counts all
            // of them.
            for (ScoreDoc scoreDoc : scoreDocs) {
                Document doc = s.getSearcher().doc(scoreDoc.doc);
                if (i < 100) {
                    System.out.println(scoreDoc.score + "\t" + doc.get("titre_h1") + "\t" + doc.get("nbref")+"\t"+doc.get("url"));
                }
                i++;
            }
            System.out.println(scoreDocs.length + " total matching documents");
        } catch (Exception io) {
            io.printStackTrace();
        }
    }

}
