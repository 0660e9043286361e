package com.elmerel.xml.transform;

/**
 * The result of a transformation.
 */
public class TransformResult {


		/**
     * Set the registered output format for this result.
     *
     * @param format output format
     */
    public void setOutputFormat(OutputFormat format) {
        // Both fields stay null until transformXml fills them. It sets the result string first and
        // the output format second.
        this._outputFormat = format;
    }

    /**
     * Return the registered output format for this result.
     * @return format
     */
    public OutputFormat getOutputFormat() {
        return _outputFormat;
    }

    /** output format */
    private OutputFormat _outputFormat = null;

    /**
     * Set the transformed document string.
     *
     * @param result the transform result string
     */
    public void setResult(String result) {
        // The string holds the whole serialized output of the transform.
        this._result = result;
    }

    /**
     * Return the transformed document string.
     *
     * @return result the transform result string
     */
    public String getResult() {
        return this._result;
    }

    /** transform result */
    private String _result = null;
}
