/*
 * Same Lucene TF-IDF setup as EuSimilarity, with every factor fixed to 1 and norms ignored. The
 * difference is that tf only records presence, so a document's score grows with the number of
 * query terms it matches, not with how often they occur.
 */
package com.zensanex.utils;

import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.search.similarities.TFIDFSimilarity;
import org.apache.lucene.util.BytesRef;

public class EuSimilarityNoTf extends TFIDFSimilarity{
    
    private static final long	serialVersionUID	= 8777571677126521072L;

    public EuSimilarityNoTf()
    {
    }

    public float idf(int docFreq, int numDocs)
    {
        return 1.0f;
    }

    /**
     * Any positive frequency becomes 1, so a term found 5 times weighs the same as one found once;
     * 0 stays 0.
     */
    public float tf(float freq)
    {
        return freq > 0 ? 1 : 0 ;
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
        // Phrase matches count as 1, however far apart their terms are.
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
