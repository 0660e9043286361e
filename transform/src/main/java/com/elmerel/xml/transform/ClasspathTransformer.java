package com.elmerel.xml.transform;

import java.util.Map;

import javax.xml.transform.TransformerException;

/**
 * Interface for resource based transforms.
 */
public interface ClasspathTransformer {

    /**
     * Transform the specifed xml document using the xslt from the xslt file.
     * The file must be in the classpath for this transform to succeed.
     *
     * @param xsltFilename classpath location such as com/elmerel/xsl/HelloWorld.xsl
     * @param xml          xml string to transform
     * @param params       parameter map
     * @return TransformResult
     * @throws TransformerException
     */
    public TransformResult transformXml(String xsltFilename, String xml, Map params) throws TransformerException;
}
