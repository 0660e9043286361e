/*
 * Builds one Lucene Document through chained add methods that each return this. Null field names
 * become "", and null or empty text values are indexed as the literal "emptynull", so text fields
 * are always present and a missing value can be searched for. The integer methods instead skip
 * empty values. Field types are kept in static fields shared by all instances and are set up when
 * the first instance is constructed; callers fetch the result with getDocument.
 */
package com.zensanex.indexation;

import java.util.Date;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesFacetField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.util.BytesRef;

public class LuceneObject
{
	/**
	 * Static, so every instance shares the same FieldType objects once initTypes has run.
	 */
	private static FieldType STORED_INDEXED_NO_NORMS;
	
	private static FieldType STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS;

	private static FieldType NOT_STORED_INDEXED_NO_NORMS;

	private static FieldType NOT_STORED_NOT_INDEXED_NO_NORMS;

	private static FieldType INT_STORED_INDEXED_NO_NORMS;

	private Document document;


	public LuceneObject()
	{
		// Only this one field is checked because initTypes assigns all four of the types it sets
		// up together.
		if (STORED_INDEXED_NO_NORMS == null)
			initTypes();

		document = new Document();
	}

	/**
	 * Public, so calling it again replaces the shared types with new instances.
	 */
	public static void initTypes()
	{
		STORED_INDEXED_NO_NORMS = new FieldType();
		STORED_INDEXED_NO_NORMS.setOmitNorms(true);
		STORED_INDEXED_NO_NORMS.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
		STORED_INDEXED_NO_NORMS.setStored(true);
		STORED_INDEXED_NO_NORMS.setTokenized(true);

		STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS = new FieldType();
		STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS.setOmitNorms(true);
		STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS.setIndexOptions(IndexOptions.NONE);
		STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS.setStored(true);
		STORED_NOT_INDEXED_NOT_TOKENIZED_NO_NORMS.setTokenized(false);


		NOT_STORED_INDEXED_NO_NORMS = new FieldType();
		NOT_STORED_INDEXED_NO_NORMS.setOmitNorms(true);
		NOT_STORED_INDEXED_NO_NORMS.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
		NOT_STORED_INDEXED_NO_NORMS.setStored(false);
		NOT_STORED_INDEXED_NO_NORMS.setTokenized(true);

		NOT_STORED_NOT_INDEXED_NO_NORMS = new FieldType();
		NOT_STORED_NOT_INDEXED_NO_NORMS.setOmitNorms(true);
		NOT_STORED_NOT_INDEXED_NO_NORMS.setIndexOptions(IndexOptions.NONE);
		NOT_STORED_NOT_INDEXED_NO_NORMS.setStored(false);
		NOT_STORED_NOT_INDEXED_NO_NORMS.setTokenized(true);
	}

	public LuceneObject addIndexedAndStoredString(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";

		// StringField indexes the whole value as a single unanalysed term, so "red car" matches
		// only the exact term "red car".
		StringField f = new StringField(name,value, Field.Store.YES);
		document.add(f);
		return this;
	}

	public LuceneObject addIndexedAndNotStoredString(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";

		StringField f = new StringField(name,value, Field.Store.NO);
		document.add(f);
		return this;
	}

	public LuceneObject addIndexedAndStoredText(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";
		// TextField is tokenized by the writer's analyzer, so individual words become searchable.
		Field f = new TextField(name, value, Field.Store.YES);
		document.add(f);

		return this;
	}

	public LuceneObject addIndexedAndStoredAndSortedText(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";
		Field f = new TextField(name, value, Field.Store.YES);
		document.add(f);
		// Adds a doc value over the raw value so that results can be sorted by this field; Lucene
		// allows only one sorted doc value per field in a document.
		SortedDocValuesField d = new SortedDocValuesField(name,new BytesRef(value));
		document.add(d);

		return this;
	}	

	public LuceneObject addNotIndexedAndStoredText(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";

		// StoredField can be read back from results but cannot be searched.
		StoredField f = new StoredField(name,value);
		document.add(f);
		return this;
	}

	public LuceneObject addIndexedAndNotStoredText(String name, String value)
	{
		if (name == null)
			name = "";
		if (value == null || value.isEmpty())
			value = "emptynull";
		Field f = new TextField(name, value, Field.Store.NO);
		document.add(f);

		return this;
	}



	public LuceneObject addIndexedInt(String name, String value)
	{
		if (name == null)
			name = "";

		// An empty or null value adds no field at all, unlike the text methods, which index
		// "emptynull".
		if (value == null || value.isEmpty())
			return this;

		// Throws NumberFormatException for non-numeric text such as "12a".
		int intValue = Integer.parseInt(value);
		document.add(new IntPoint(name, intValue));
		addStoredInt(name, intValue);
		return this;
	}

	public LuceneObject addIndexedInt(String name, int value)
	{
		if (name == null)
			name = "";

		document.add(new IntPoint(name, value));
		addStoredInt(name, value);

		return this;
	}

	/**
	 * A call with a single int resolves to the (String, int) overload, which also stores the
	 * value; with several values, one multi-dimensional point is added and nothing is stored.
	 */
	public LuceneObject addIndexedInt(String name, int... values)
	{
		if (name == null)
			name = "";

		document.add(new IntPoint(name, values));
		return this;
	}

	public LuceneObject addStoredInt(String name, int value)
	{
		if (name == null)
			name = "";

		StoredField field = new StoredField(name, value);
		document.add(field);
		return this;
	}

	public LuceneObject addStoredDate(String name, Date value)
	{
		if (name == null)
			name = "";

		// Three fields share the millisecond time: a LongPoint for range queries, a StoredField
		// for retrieval and a NumericDocValuesField for sorting. A null date throws
		// NullPointerException.
		document.add(new LongPoint(name, value.getTime()));
		document.add(new StoredField(name, value.getTime()));
		NumericDocValuesField f = new NumericDocValuesField(name, value.getTime()); 
		document.add(f);
		return this;
	}

	public LuceneObject addFacet(String name, String value)
	{
		// No null handling here; in Lucene a SortedSetDocValuesFacetField takes effect only once
		// the document passes through FacetsConfig.build. The TextField makes the same value
		// searchable and stored.
		document.add(new SortedSetDocValuesFacetField(name, value));
		document.add(new TextField(name, value, Field.Store.YES));
		return this;
	}

	public Document getDocument()
	{
		// Returns the live document, so fields added afterwards still appear in it.
		return document;
	}

}
