/*
 * Opens a Lucene index for searching, with a BM25 similarity and EuAnalyzer, and can also open a
 * taxonomy reader for facets. An index writer is opened only on first request. Query building is
 * delegated to a BooleanQueries instance, which must be supplied through setQueries. Paths have to
 * be set before init, because init opens the searcher and taxonomy from indexPath and
 * TaxonomyPath. refresh reopens the index at the same path so that a new searcher sees recent
 * commits.
 */
package com.zensanex.recherche.toolkit;

import com.zensanex.indexation.analyzer.EuAnalyzer;
import com.zensanex.recherche.BooleanQueries.BooleanQueries;
import com.zensanex.utils.XmlLib2;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyReader;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.similarities.BM25Similarity;
import org.apache.lucene.search.similarities.Similarity;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.store.NoLockFactory;
import org.apache.lucene.util.Version;

public class SearchToolkit {

    private String indexPath;
    private String flexListPath;
    private String TaxonomyPath;
    private IndexSearcher searcher;
    private IndexWriter writer;
    private DirectoryTaxonomyWriter taxoWriter;
    private DirectoryTaxonomyReader taxoReader;
    private Analyzer analyzer;
    private BooleanQueries queries;
    private XmlLib2 xmlLib;
    /**
     * BM25 with k1=1 and b=0. A b of 0 turns off document-length normalisation, so long and short
     * documents are scored alike.
     */
    Similarity euSimilarity;

    /**
     * Leaves every field null. The caller sets indexPath, and TaxonomyPath if needed, and then
     * calls init.
     */
    public SearchToolkit() {
    }

    /**
     * init runs before any taxonomy path can be set, so with this constructor taxoReader stays
     * null until setTaxonomy is called.
     */
    public SearchToolkit(String indexPath) {
        System.out.println("Ouverture de l'index : " + indexPath);
        setIndexPath(indexPath);
        init();
    }

    public void init() {
        // The similarity must exist before setSearcher runs, because setSearcher assigns it to
        // each new searcher.
        euSimilarity = new BM25Similarity(1f, 0f);
        analyzer = new EuAnalyzer(Version.LUCENE_6_6_0, EuAnalyzer.STOP_WORDS_SET);
        setSearcher(indexPath);
        setTaxonomy(TaxonomyPath);

        xmlLib = new XmlLib2();
    }

    public XmlLib2 getXmlLib() {
        return xmlLib;
    }

    /**
     * Failures are only printed, and the searcher keeps its previous value, which may be null.
     * Once the new searcher is in place, the previous one's reader and directory are closed.
     */
    private void setSearcher(String indexPath) {
        try {

            // NoLockFactory is used because this directory is only read. No write lock is taken.
            Directory directory = MMapDirectory.open(Paths.get(indexPath), NoLockFactory.INSTANCE);

            DirectoryReader ireader = DirectoryReader.open(directory);

            IndexSearcher previous = searcher;
            searcher = new IndexSearcher(ireader);
            searcher.setSimilarity(euSimilarity);
            if (previous != null) {
                previous.getIndexReader().close();
                ((DirectoryReader) previous.getIndexReader()).directory().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTaxonomy(String taxoPath) {
        // A null or empty path leaves taxoReader unchanged. A reader opened before is closed
        // once the new one is in place.
        if (taxoPath == null || taxoPath.isEmpty()) {
            return;
        }
        try {
            Directory dir = MMapDirectory.open(Paths.get(taxoPath), NoLockFactory.INSTANCE);
            DirectoryTaxonomyReader previous = taxoReader;
            taxoReader = new DirectoryTaxonomyReader(dir);
            if (previous != null) {
                previous.close();
            }
        } catch (IOException ex) {
            // Only IOException is caught. On failure, taxoReader keeps its earlier value.
            Logger.getLogger(SearchToolkit.class.getName()).log(Level.SEVERE, "echec de la création de l'index taxonomy", ex);
        }

    }

    public void refresh() {
        refreshSearcher();
    }

    private synchronized void setWriter(String indexPath) {
        try {

            // Unlike the read side, no lock factory is passed here, so the directory's default
            // lock applies.
            Directory dir = MMapDirectory.open(Paths.get(indexPath));

            IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
            // CREATE_OR_APPEND creates the index if none exists at the path, and adds to it
            // otherwise.
            iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);

            writer = new IndexWriter(dir, iwc);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * queries is assigned only through setQueries and stays null until then.
     */
    public BooleanQuery getQuery(Hashtable<Integer, String> fields) {
        return queries.getQuery(fields);
    }

    public BooleanQuery getQuery(int type, String napp, String requete) {
        return queries.getQuery(type, napp, requete);
    }

    public BooleanQuery getFieldQuery(String field, String queryString) {
        return queries.getAndFieldQuery(field, queryString);
    }

    public String getIndexPath() {
        return indexPath;
    }

    public String getFlexListPath() {
        return flexListPath;
    }

    public IndexSearcher getSearcher() {
        return searcher;
    }

    /**
     * The writer is created on first use. If setWriter fails, writer stays null and the next call
     * tries again.
     */
    public IndexWriter getWriter() {
        if (writer == null) {
            setWriter(indexPath);
        }
        return writer;
    }

    public void refreshSearcher() {
        setSearcher(indexPath);
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public Similarity getEuSimilarity() {
        return euSimilarity;
    }

    public BooleanQueries getQueries() {
        return queries;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public void setFlexListPath(String flexListPath) {
        this.flexListPath = flexListPath;
    }

    public void setSearcher(IndexSearcher searcher) {
        this.searcher = searcher;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public void setQueries(BooleanQueries queries) {
        this.queries = queries;
    }

    public String getTaxonomyPath() {
        return TaxonomyPath;
    }

    public void setTaxonomyPath(String TaxonomyPath) {
        this.TaxonomyPath = TaxonomyPath;
    }

    public DirectoryTaxonomyWriter getTaxoWriter() {
        return taxoWriter;
    }

    public void setTaxoWriter(DirectoryTaxonomyWriter taxoWriter) {
        this.taxoWriter = taxoWriter;
    }

    public DirectoryTaxonomyReader getTaxoReader() {
        return taxoReader;
    }

    public void setTaxoReader(DirectoryTaxonomyReader taxoReader) {
        this.taxoReader = taxoReader;
    }

    /**
     * Needs a searcher to be in place, either from init or from setSearcher.
     */
    public IndexReader getReader() {

        return searcher.getIndexReader();
    }

}
