/*
 * Hands out one shared SearchToolkit per search flavour (intranet or web, junior or senior, full
 * text, index, article, progressive or reference), each held in its own static field. Every
 * toolkit getter is static and synchronized on the class, so all of them share one lock, and a
 * caller building one toolkit blocks callers of every other getter. Each build runs in the same
 * order: create the toolkit, set its index path (plus a taxonomy path for the web senior full-text
 * one), call init, then set a boolean-query builder made from the analyzer read after init.
 * getInstance separately returns a lazily created singleton of the factory.
 */
package com.zensanex.recherche.toolkit;

import com.zensanex.recherche.BooleanQueries.JuniorIntranetFullTextBooleanQueries;
import com.zensanex.recherche.BooleanQueries.JuniorIntranetIndexBooleanQueries;
import com.zensanex.recherche.BooleanQueries.JuniorWebFullTextBooleanQueries;
import com.zensanex.recherche.BooleanQueries.JuniorWebIndexBooleanQueries;
import com.zensanex.recherche.BooleanQueries.JuniorWebReferencesBooleanQueries;
import com.zensanex.recherche.BooleanQueries.SeniorFrProgressiveBooleanQueries;
import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.BooleanQueries.SeniorIntranetFullTextBooleanQueries;
import com.zensanex.recherche.BooleanQueries.SeniorIntranetIndexBooleanQueries;
import com.zensanex.recherche.BooleanQueries.SeniorWebIndexBooleanQueries;

/**
 * allows to get a SearchToolkit object instance. A SearchToolkit object is a
 * container for all references required to perform a search in Lucene Index.
 */
public class SearchToolkitFactory {
	
	/**
	 * Each toolkit is built on its first request and then reused for every caller. The indexPath
	 * (and taxoPath) passed on later calls is ignored. The getters are synchronized, so a toolkit
	 * is built once and handed out only with its queries set.
	 */
	private static SearchToolkit intranetJuniorFullText;
	private static SearchToolkit IntranetJuniorIndex;
	private static SearchToolkit intranetSeniorArticle;
	private static SearchToolkit intranetSeniorIndex;
	private static SearchToolkit WebSeniorFullText;
	private static SearchToolkit WebSeniorProgressive;
	private static SearchToolkit WebSeniorReference;
	private static SearchToolkit WebSeniorIndex;
	private static SearchToolkit WebJuniorFullText;
	private static SearchToolkit WebJuniorIndex;
	private static SearchToolkit WebJuniorReference;
	/**
	 * volatile lets the unlocked read in getInstance see a fully constructed factory once the
	 * reference is non-null.
	 */
	private static volatile SearchToolkitFactory instance = null;

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private SearchToolkitFactory() {
		super();
	}

	/**
	 * singleton
	 */
	public final static SearchToolkitFactory getInstance() {
		// The first check keeps the usual path free of locking; the second one, inside the lock,
		// stops two threads that both saw null from each creating a factory.
		if (SearchToolkitFactory.instance == null) {
			synchronized (SearchToolkitFactory.class) {
				if (SearchToolkitFactory.instance == null) {
					SearchToolkitFactory.instance = new SearchToolkitFactory();
				}
			}
		}
		return SearchToolkitFactory.instance;
	}

	public static synchronized SearchToolkit getIntranetJuniorSearchToolkit(String indexPath) {
		if (intranetJuniorFullText == null) {
			// The query builder below is constructed from getAnalyzer() only after init has run,
			// and every other getter keeps this same order.
			intranetJuniorFullText = new SearchToolkit();
			intranetJuniorFullText.setIndexPath(indexPath);
			intranetJuniorFullText.init();
			intranetJuniorFullText.setQueries(new JuniorIntranetFullTextBooleanQueries(intranetJuniorFullText.getAnalyzer()));
		}
		return intranetJuniorFullText;
	}
	
	/**
	 * reloadQueryParser only matters once the toolkit exists: a later call with true swaps in a
	 * fresh SeniorIntranetFullTextBooleanQueries built from the same analyzer, while the index
	 * stays the one from the first call. On the first call the flag changes nothing.
	 */
	public static synchronized SearchToolkit getIntranetSeniorArticleSearchToolkit(String indexPath, boolean reloadQueryParser) {
		if (intranetSeniorArticle == null) {
			intranetSeniorArticle = new SearchToolkit();
			intranetSeniorArticle.setIndexPath(indexPath);
			intranetSeniorArticle.init();
			intranetSeniorArticle.setQueries(new SeniorIntranetFullTextBooleanQueries(intranetSeniorArticle.getAnalyzer()));
		}
		else if (reloadQueryParser)
			intranetSeniorArticle.setQueries(new SeniorIntranetFullTextBooleanQueries(intranetSeniorArticle.getAnalyzer()));
		return intranetSeniorArticle;
	}
	
	public static synchronized SearchToolkit getIntranetSeniorIndexSearchToolkit(String indexPath) {
		if (intranetSeniorIndex == null) {
			intranetSeniorIndex = new SearchToolkit();
			intranetSeniorIndex.setIndexPath(indexPath);
			intranetSeniorIndex.init();
			intranetSeniorIndex.setQueries(new SeniorIntranetIndexBooleanQueries(intranetSeniorIndex.getAnalyzer()));
		}
		return intranetSeniorIndex;
	}

	/**
	 * This is the only getter that sets a taxonomy path; taxoPath is applied before init, like
	 * indexPath, and is likewise ignored after the first call.
	 */
	public static synchronized SearchToolkit getWebSeniorFullTextSearchToolkit(String indexPath, String taxoPath) {
		if (WebSeniorFullText == null) {
			WebSeniorFullText = new SearchToolkit();
			WebSeniorFullText.setIndexPath(indexPath);
			WebSeniorFullText.setTaxonomyPath(taxoPath);
			WebSeniorFullText.init();
			WebSeniorFullText.setQueries(new SeniorFullTextBooleanQueries(WebSeniorFullText.getAnalyzer()));
		}
		return WebSeniorFullText;
	}
	
	
	
	public static synchronized SearchToolkit getWebSeniorProgressiveSearchToolkit(String indexPath) {
		if (WebSeniorProgressive == null) {
			WebSeniorProgressive = new SearchToolkit();
			WebSeniorProgressive.setIndexPath(indexPath);
			WebSeniorProgressive.init();
			WebSeniorProgressive.setQueries(new SeniorFrProgressiveBooleanQueries(WebSeniorProgressive.getAnalyzer()));
		}
		return WebSeniorProgressive;
	}
	
	public static synchronized SearchToolkit getWebSeniorIndexSearchToolkit(String indexPath) {
		if (WebSeniorIndex == null) {
			WebSeniorIndex = new SearchToolkit();
			WebSeniorIndex.setIndexPath(indexPath);
			WebSeniorIndex.init();
			WebSeniorIndex.setQueries(new SeniorWebIndexBooleanQueries(WebSeniorIndex.getAnalyzer()));
		}
		return WebSeniorIndex;
	}
	
	
	public static synchronized SearchToolkit getWebJuniorFullTextSearchToolkit(String indexPath) {
		if (WebJuniorFullText == null) {
			WebJuniorFullText = new SearchToolkit();
			WebJuniorFullText.setIndexPath(indexPath);
			WebJuniorFullText.init();
			WebJuniorFullText.setQueries(new JuniorWebFullTextBooleanQueries(WebJuniorFullText.getAnalyzer()));
		}
		return WebJuniorFullText;
	}
	
	public static synchronized SearchToolkit getWebJuniorIndexSearchToolkit(String indexPath) {
		if (WebJuniorIndex == null) {
			WebJuniorIndex = new SearchToolkit();
			WebJuniorIndex.setIndexPath(indexPath);
			WebJuniorIndex.init();
			WebJuniorIndex.setQueries(new JuniorWebIndexBooleanQueries(WebJuniorIndex.getAnalyzer()));
		}
		return WebJuniorIndex;
	}

	/**
	 * IntranetJuniorIndex is a separate field from intranetJuniorFullText, so the junior intranet
	 * index and full-text toolkits can be built on different index paths.
	 */
	public static synchronized SearchToolkit getIntranetJuniorIndexSearchToolkit(String indexPath) {
		if (IntranetJuniorIndex == null) {
			IntranetJuniorIndex = new SearchToolkit();
			IntranetJuniorIndex.setIndexPath(indexPath);
			IntranetJuniorIndex.init();
			IntranetJuniorIndex.setQueries(new JuniorIntranetIndexBooleanQueries(IntranetJuniorIndex.getAnalyzer()));
		}
		return IntranetJuniorIndex;
	}

	public static synchronized SearchToolkit getWebJuniorReferenceSearchToolkit(String indexPath) {
		if (WebJuniorReference == null) {
			WebJuniorReference = new SearchToolkit();
			WebJuniorReference.setIndexPath(indexPath);
			WebJuniorReference.init();
			WebJuniorReference.setQueries(new JuniorWebReferencesBooleanQueries(WebJuniorReference.getAnalyzer()));
		}
		return WebJuniorReference;
	}

	
}
