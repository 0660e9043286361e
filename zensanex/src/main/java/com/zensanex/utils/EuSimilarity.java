/*
 * Lucene TF-IDF similarity where only term frequency counts. The idf, norm, coord, query-norm,
 * payload and sloppy-phrase factors all return 1, and a norm encoded as 0 decodes back to 1, so
 * field length never changes a score.
 */
package com.zensanex.utils;

import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.search.similarities.TFIDFSimilarity;
import org.apache.lucene.util.BytesRef;

public class EuSimilarity extends TFIDFSimilarity
{
	private static final long	serialVersionUID	= 8777571677126521072L;

	public EuSimilarity()
	{
	}

	public float idf(int docFreq, int numDocs)
	{
		return 1.0f;
	}

    /**
     * The raw count is the weight, e.g. a term found 3 times scores 3 against 1 for a term found
     * once; the guard maps any non-positive freq to 0.
     */
    public float tf(float freq)
    {
        return freq > 0 ? freq : 0 ;
    }

	public float computeNorm(String field, FieldInvertState state)
	{
		return 1.0f;
	}
	
	@Override
	public float coord(int overlap, int maxOverlap)
	{
		return 1.0f;
	}

	@Override
	public float idf(long docFreq, long numDocs)
	{
		return 1.0f;
	}

	@Override
	public float lengthNorm(FieldInvertState state)
	{
		return 1.0f;
	}

	@Override
	public float queryNorm(float queryBoost)
	{
		return 1.0f;
	}

	@Override
	public float scorePayload(int doc, int start, int end, BytesRef payload)
	{
		return 1.0f;
	}

	@Override
	public float sloppyFreq(int distance)
	{
		// A sloppy phrase match counts fully, however far apart its terms are.
		return 1.0f;
	}


    @Override
    public float decodeNormValue(long norm)
    {
        return 1.0f;
    }

    @Override
    public long encodeNormValue(float f)
    {
        return 0;
    }

}
