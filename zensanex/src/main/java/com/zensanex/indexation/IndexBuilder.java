/*
 * Builds Lucene search indexes for several site variants: each build method opens a writer on a
 * directory, hands it to a fixed sequence of factories that add documents, then closes it. Every
 * writer comes from initIndexWriter, which empties the target directory first, so each build
 * replaces the previous index rather than adding to it. The web senior full-text build also opens
 * a taxonomy writer for facets. The junior and ecole builds each write two indexes one after the
 * other, the second opened only once the first is closed. Failures while closing are printed and
 * swallowed; failures while opening abort the build.
 */
package com.zensanex.indexation;

import com.zensanex.indexation.analyzer.EuAnalyzer;
import com.zensanex.indexation.intranet.junior.ArticleJuniorIntranetFactory;
import com.zensanex.indexation.intranet.junior.DocumentLieJuniorIntranetFactory;
import com.zensanex.indexation.intranet.junior.IndexEntryJuniorIntranetFactory;
import com.zensanex.indexation.intranet.junior.MediaJuniorIntranetFactory;
import com.zensanex.indexation.intranet.senior.AppelSeniorIntranetFactory;
import com.zensanex.indexation.intranet.senior.ArticleSeniorIntranetFactory;
import com.zensanex.indexation.intranet.senior.AuteurSeniorIntranetFactory;
import com.zensanex.indexation.intranet.senior.MediaSeniorIntranetFactory;
import com.zensanex.indexation.web.junior.ArticleJuniorWebFactory;
import com.zensanex.indexation.web.junior.DocumentLieJuniorWebFactory;
import com.zensanex.indexation.web.junior.IndexEntryJuniorWebFactory;
import com.zensanex.indexation.web.junior.MediaJuniorWebFactory;
import com.zensanex.indexation.web.senior.ArticleFactory;
import com.zensanex.indexation.web.senior.AuteurFactory;
import com.zensanex.indexation.web.senior.FrProgressiveEntryFactory;
import com.zensanex.indexation.web.senior.IndexEntryFactory;
import com.zensanex.indexation.web.senior.MediaFactory;
import com.zensanex.utils.FlexList;

import java.nio.file.Paths;
import java.util.Date;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.store.NoLockFactory;
import org.apache.lucene.util.Version;

import zensanex.util.CustomSqlConnection;

public class IndexBuilder
{
	/**
	 * Shared by every IndexWriterConfig created in initIndexWriter, so all indexes built by one
	 * IndexBuilder are analysed the same way.
	 */
	Analyzer analyzer;
	
	public IndexBuilder()
	{
		try
		{
			// If this constructor throws, the exception is only printed and the IndexBuilder is
			// still created, with analyzer left null.
			analyzer = new EuAnalyzer(Version.LUCENE_6_6_0, EuAnalyzer.STOP_WORDS_SET);
		}
		catch (Exception evt)
		{
			evt.printStackTrace();
		}

	}
	
	public static String usage()
	{
		return "usage :";
	}
	
	
	/**
	 * Same as the three-argument form with isDvd set to false.
	 */
	public void buildWebSeniorFullText(String path, String taxoPath)
	{
		buildWebSeniorFullText(path, taxoPath, false);
	}

	public void buildWebSeniorFullText(String path, String taxoPath, boolean isDvd)
	{
		// Both writers are opened before any factory runs; if either open fails, the
		// RuntimeException from the init method propagates and no factory is called.
		IndexWriter writer = initIndexWriter(path);
		DirectoryTaxonomyWriter taxoWriter = initTaxonomyWriter(taxoPath);
		
		ArticleFactory articleBuilder = new ArticleFactory();
		// The flag is set before addToIndex so it is in place for that call; only the article
		// factory receives it.
		articleBuilder.setDvd(isDvd);
		articleBuilder.addToIndex(writer, taxoWriter);
		MediaFactory mediaBuilder = new MediaFactory();
		mediaBuilder.addToIndex(writer, taxoWriter);
		
		AuteurFactory auteurBuilder = new AuteurFactory();
		auteurBuilder.addToIndex(writer, taxoWriter);

		try
		{
			// The taxonomy writer is closed before the index writer that refers to its facet
			// ordinals.
			taxoWriter.close();
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
	}
	
	public void buildIntranetSeniorFullText(String path)
	{
		IndexWriter writer = initIndexWriter(path);
		
		ArticleSeniorIntranetFactory articlesFactory = new ArticleSeniorIntranetFactory();
		articlesFactory.addToIndex(writer);

		// The media factory is obtained through getInstance, whereas the other two factories here
		// are constructed fresh.
		MediaSeniorIntranetFactory	mediasFactory = MediaSeniorIntranetFactory.getInstance();
		mediasFactory.addToIndex(writer);
		
		AuteurSeniorIntranetFactory	auteurFactory = new AuteurSeniorIntranetFactory();
		auteurFactory.addToIndex(writer);
		
		try
		{
			writer.close();
		} catch (Exception evt) {evt.printStackTrace();}		
	}

	public void buildIntranetSeniorIndex(String indexPath, String flexListPath)
	{
		IndexWriter writer = initIndexWriter(indexPath);
		
		// The flex list path goes to the factory's constructor; the writer is passed only to
		// addToIndex.
		AppelSeniorIntranetFactory appelFactory = new AppelSeniorIntranetFactory(flexListPath);
		appelFactory.addToIndex(writer);
				
		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
	}

	public void buildFrProgressiveIndex(String path, String flexListPath)
	{
		IndexWriter writer = initIndexWriter(path);
		
		FlexList flexList = new FlexList(flexListPath);
				
		FrProgressiveEntryFactory frProgressiveEntryFactory = new FrProgressiveEntryFactory();
		frProgressiveEntryFactory.addToIndex(writer);

		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
			
	}
	
	public void buildWebSeniorIndex(String path)
	{
		buildWebSeniorIndex(path, false);
	}

	public void buildWebSeniorIndex(String path, boolean isDvd)
	{
		IndexWriter writer = initIndexWriter(path);
		
		// The zensanex.flexion system property overrides the default flexion file location.
		FlexList flexList = new FlexList(System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
				
		
		
		IndexEntryFactory indexEuBuilder = new IndexEntryFactory();
		indexEuBuilder.setDvd(isDvd);
		indexEuBuilder.addToIndex(writer);

		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
			
	}

	
	/**
	 * Writes the full-text index first and the index-entry index second, each with its own writer.
	 */
	public void buildIntranetJuniorIndex(String fullTextpath, String indexIndexPath)
	{
		FlexList flexList = new FlexList(System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
				
		IndexWriter writer = initIndexWriter(fullTextpath);
		
		ArticleJuniorIntranetFactory articleBuilder = new ArticleJuniorIntranetFactory();
		articleBuilder.addToIndex(writer);
		
		MediaJuniorIntranetFactory mediaBuilder = new MediaJuniorIntranetFactory();
		mediaBuilder.addToIndex(writer);
		
		DocumentLieJuniorIntranetFactory documentLieBuilder = new DocumentLieJuniorIntranetFactory();
		documentLieBuilder.addToIndex(writer);
		
		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
		
		// Opened only after the full-text writer has been closed.
		IndexWriter writerIndex = initIndexWriter(indexIndexPath);
		FlexList flexListIndex= new FlexList(System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
		IndexEntryJuniorIntranetFactory indexEntryBuilder = new IndexEntryJuniorIntranetFactory();
		indexEntryBuilder.addToIndex(writerIndex);
		
		
		try
		{
			writerIndex.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
	}	

	
	public void buildWebJuniorIndex(String fullTextPath, String indexPath)
	{
		// Called before any factory is created; buildWebEcoleIndex passes different values to the
		// same setter.
		CustomSqlConnection.setParameter("db.example","juniorlivraison","juniorlivraison","<PASSWORD>");
		
		IndexWriter writer = initIndexWriter(fullTextPath);
		
		
		ArticleJuniorWebFactory articleBuilder = new ArticleJuniorWebFactory();
		articleBuilder.addToIndex(writer);
		
		MediaJuniorWebFactory mediaBuilder = new MediaJuniorWebFactory();
		mediaBuilder.addToIndex(writer);
		
		DocumentLieJuniorWebFactory documentLieBuilder = new DocumentLieJuniorWebFactory();
		documentLieBuilder.addToIndex(writer);
		
		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
		
		IndexWriter writerForIndex = initIndexWriter(indexPath);
		
		FlexList flexListIndex = new FlexList(System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
		
		IndexEntryJuniorWebFactory indexEntryBuilder = new IndexEntryJuniorWebFactory();
		indexEntryBuilder.addToIndex(writerForIndex);
		
		try
		{
			writerForIndex.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
	}	
	
	
	/**
	 * Runs the same factory classes in the same order as buildWebJuniorIndex; only the parameters
	 * passed to CustomSqlConnection differ.
	 */
	public void buildWebEcoleIndex(String fullTextPath, String indexPath)
	{
		CustomSqlConnection.setParameter("db.example","juniorecole","juniorecole","<PASSWORD>");
		
		IndexWriter writer = initIndexWriter(fullTextPath);
	
		ArticleJuniorWebFactory articleBuilder = new ArticleJuniorWebFactory();
		articleBuilder.addToIndex(writer);
		
		MediaJuniorWebFactory mediaBuilder = new MediaJuniorWebFactory();
		mediaBuilder.addToIndex(writer);
	
		DocumentLieJuniorWebFactory documentLieBuilder = new DocumentLieJuniorWebFactory();
		documentLieBuilder.addToIndex(writer);
		
		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
		
		// The writer variable is reused for the second index once the first writer has been
		// closed.
		writer = initIndexWriter(indexPath);
		FlexList flexList = new FlexList(System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
		
		IndexEntryJuniorWebFactory indexEntryBuilder = new IndexEntryJuniorWebFactory();
		indexEntryBuilder.addToIndex(writer);
		
		try
		{
			writer.close();
		
		} catch (Exception evt) {evt.printStackTrace();}
	}	

	/**
	 * Throws if the directory cannot be opened, so the build stops before any factory runs.
	 * NoLockFactory takes no write lock, so nothing stops two writers from opening the same path
	 * at once.
	 */
	private IndexWriter initIndexWriter(String path)
	{
		IndexWriter writer = null;
		
		try
		{
			Directory dir = MMapDirectory.open(Paths.get(path), NoLockFactory.INSTANCE);

			IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
			// CREATE replaces any existing index, and deleteAll plus deleteUnusedFiles drop
			// pending documents and stale files, so every build starts from an empty directory.
			iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE);

			writer = new IndexWriter(dir, iwc);
			writer.deleteAll();
			writer.deleteUnusedFiles();
		}
		catch (Exception evt) {throw new RuntimeException(evt);}
	
		return writer;
	}

	private DirectoryTaxonomyWriter initTaxonomyWriter(String path)
	{
		DirectoryTaxonomyWriter taxoWriter = null;
		
		try
		{
			Directory dir = MMapDirectory.open(Paths.get(path), NoLockFactory.INSTANCE);

			// With no open mode given, DirectoryTaxonomyWriter uses CREATE_OR_APPEND, so existing
			// categories are kept, unlike the index directory, which initIndexWriter empties.
			taxoWriter = new DirectoryTaxonomyWriter(dir); 
		}
		catch (Exception evt) {throw new RuntimeException(evt);}
		
		return taxoWriter;
	}	
	/**
	 * Formats the time between two dates by splitting it into hours, minutes, seconds and
	 * milliseconds. For example, 3,723,456 ms gives 3723 s and 456 ms, then 1 hour leaves 123 s,
	 * then 2 minutes leaves 3 s: "1 heures 2 minutes 3 secondes 456 ms".
	 */
	public static String getDuree(Date debut, Date fin)
	{
		// The difference is taken in milliseconds and narrowed to int.
		int temps = (int)(fin.getTime() - debut.getTime());
		StringBuffer sb = new StringBuffer();
		
		int secondes = temps/1000;
		// Milliseconds left after removing whole seconds, from 0 to 999 for a non-negative
		// duration.
		int millisecondes = temps - secondes*1000;
		
		if (secondes >= 3600)
		{
			int heures = secondes/3600;
			secondes -= heures*3600;
			sb.append(heures).append(" heures ");
		}
		
		if (secondes >= 60)
		{
			int minutes = secondes/60;
			secondes -= minutes*60;
			sb.append(minutes).append(" minutes ");
		}
		
		// Parts equal to zero are left out, so a zero duration yields an empty string.
		if (secondes >= 1)
			sb.append(secondes).append(" secondes ");

		if (millisecondes >= 1)
			sb.append(millisecondes).append(" ms");
		
		return sb.toString();
	}

	
	/**
	 * Builds the senior web indexes, then the junior and ecole ones, all under a base directory
	 * taken from the zensanex.index property.
	 */
	public static void main(String[] args)
	{
		IndexBuilder builder = new IndexBuilder();
		String base = System.getProperty("zensanex.index", "c:/Index Lucene");

		// The progressive index comes first and reads its flexion file from the same property that
		// the other builds use.
		builder.buildFrProgressiveIndex(base + "/web/senior/progressive", System.getProperty("zensanex.flexion", "//files.example/work/flexion/flexion.txt"));
		builder.buildWebSeniorIndex(base + "/web/senior/index");
		builder.buildWebSeniorFullText(base + "/web/senior/fulltext", base + "/web/senior/taxonomy", false);

		builder.buildWebJuniorIndex(base + "/web/junior/fullText", base + "/web/junior/index");
		builder.buildWebEcoleIndex(base + "/web/ecole/fullText", base + "/web/ecole/index");
	}
}
