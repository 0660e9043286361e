package com.elmerel.xml.transform;

/**
 * The output format content type of a transformed document.
 */
public class OutputFormat {
	/**
	 * Initialize with the specified output type.
	 * @param outputType one of the type constants
	 */
	public OutputFormat(int outputType) {
		// Any int is accepted. transformXml only ever passes HTML_TYPE, XML_TYPE or TEXT_TYPE.
		_outputType = outputType;
	}

	public int getOutputType() {
		return _outputType;
	}

	public void setOutputType(int outputType) {
		this._outputType = outputType;
	}

	/** the output type */
	private int _outputType = -1;

	/** type indicating text/html content */
	public static final int HTML_TYPE = 1;

	/** type indicating text/xml content */
	public static final int XML_TYPE = 2;

	/** type indicating text/plain content */
	public static final int TEXT_TYPE = 3;
}
