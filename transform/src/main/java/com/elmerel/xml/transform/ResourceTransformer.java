package com.elmerel.xml.transform;

import java.net.URL;
import java.util.Map;

import javax.xml.transform.TransformerException;

/**
 * Interface for xslt based transforms.
 */
public interface ResourceTransformer
{
    /**
     * Transform the specifed xml document using the xslt from the xslt file.
     *
     * @param xsltFilename url to the file
     * @param xml      xml to transform
     * @param params   parameter map
     * @return the {@link TransformResult}
     * @throws TransformerException
     */
    public TransformResult transformXml(URL xsltFilename, String xml, Map params)
            throws TransformerException;
}
