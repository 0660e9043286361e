/*
 * Base result holding prebuilt XML; toXml returns it, or an empty string when it is unset.
 */
package com.zensanex.recherche.display;

public class Resultat
{
	protected String xmlOutput;
	
	public String toXml()
	{
		if (xmlOutput==null) return "";
		else return xmlOutput;
	}
}
