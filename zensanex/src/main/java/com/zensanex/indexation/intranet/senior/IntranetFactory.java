/*
 * Replaces documents in a SearchToolkit's index by term, either wholesale or by merging new fields
 * into the stored fields of the one matching document. Both paths go through the toolkit's writer
 * and leave committing to the caller.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.recherche.toolkit.SearchToolkit;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

/**
 * Base of the senior intranet factories: writes one rebuilt document into the index of a
 * SearchToolkit. The caller commits.
 */
public class IntranetFactory {

	/**
	 * Deletes the documents indexed under the term, if any, and adds the document.
	 */
	public void addOrUpdateDocument(SearchToolkit toolkit, Document document, Term term) throws Exception
	{
		// updateDocument deletes by term and adds in one operation, so a term that matches nothing
		// simply adds the document.
		toolkit.getWriter().updateDocument(term, document);
	}

	/**
	 * Exactly one indexed document must match the term; zero or several raise
	 * IllegalArgumentException. The fields of the new document replace the stored fields of the
	 * same name, the other stored fields are kept.
	 */
	public void searchAndUpdateDocument(SearchToolkit toolkit, Document document, Term term) throws Exception
	{
		// Ten hits are enough to tell one match from several.
		TopDocs hits = toolkit.getSearcher().search(new TermQuery(term), 10);

		if (hits.scoreDocs.length == 0)
			throw new IllegalArgumentException("No matches in the index for the given Term.");
		if (hits.scoreDocs.length > 1)
			throw new IllegalArgumentException("Given Term matches more than 1 document in the index.");

		// The searcher returns only stored fields, so the merged document holds just those plus
		// the new fields.
		Document doc = toolkit.getSearcher().doc(hits.scoreDocs[0].doc);
		// All names are removed before any field is added. Removing inside the adding loop would
		// delete an earlier value of a multi-valued field, so two new "tag" fields would leave
		// only the second.
		for (IndexableField field : document.getFields())
			doc.removeFields(field.name());
		for (IndexableField field : document.getFields())
			doc.add(field);

		// The same term deletes the old document and adds the merged one.
		toolkit.getWriter().updateDocument(term, doc);
	}
}
