/*
 * Index result base whose constructor leaves xmlOutput unset, so toXml gives an empty string.
 */
package com.zensanex.recherche.display;

import org.apache.lucene.document.Document;

public class ResultatIndex extends Resultat
{
	public ResultatIndex (String napp)
	{
	}
	
	/**
	 * The test is a plain substring check on napp_t2, so napp "12" also matches a stored "123"; a
	 * missing field gives false.
	 */
	protected boolean isAutoref (Document doc, String napp)
	{
		boolean isAutoref = false;
		String napps = doc.get ("napp_t2");
		if (null != napps && napps.contains (napp)) 
		{
			isAutoref = true;
		}
		return isAutoref;
	}

}
