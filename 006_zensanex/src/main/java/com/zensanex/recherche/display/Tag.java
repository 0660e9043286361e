package com.zensanex.recherche.display;

/**
 * Builds one XML element as plain text. Names, attributes and non-CDATA content are appended
 * without escaping.
 */
public class Tag
{
	private String name;
	private StringBuilder attributes;
	private StringBuilder content;
	private String tagName;
	private boolean surroundContentWithCDATA;

	/*!
	 *	Constructeur
	 */
	public Tag(String name)
	{
		this.name = name;
		attributes = new StringBuilder();
		content = new StringBuilder();
		surroundContentWithCDATA = false;
	}
	
	/*!
	 *	Constructeur
	 */
	public Tag(String name, String content, boolean surroundContentWithCDATA)
	{
		this.name = name;
		attributes = new StringBuilder();
		this.content = new StringBuilder();
		
		// Null content is dropped, which leaves an empty element body.
		this.addContent(content);
		
		this.surroundContentWithCDATA = surroundContentWithCDATA;
	}
	
	/*!
	 *	Ajoute un attribut (valeur String)
	 */
	public void addAttribute(String attribute, String value) {
		// Each attribute ends with a space, giving output like <a x="1" >.
		attributes.append(attribute);
		attributes.append("=\"");
		if (!(value == null)) {
			// Null, empty and "emptynull" all write the attribute with an empty value, x="".
			if (value.isEmpty() || value.equals("emptynull"))
			{
				// ajout d'un éventuel value vide ou valant "emptynull"
			}
			else
			{
				attributes.append(value);
			}
		}
		attributes.append("\" ");
	}
	
	/*!
	 *	Ajoute un attribut (valeur int)
	 */
	public void addAttribute(String attribute, int intValue) {
		// The int is written in decimal, so 42 becomes x="42".
		try {
			Integer i = new Integer(intValue);
			String valueStr = i.toString();
			this.addAttribute(attribute, valueStr);
		}
		catch (Exception e) {
			//Pas terrible, l'ajout d'un attribut qui n'a pas une valeur associée
			//Mais au moins l'XML est bien formé... 
			this.addAttribute(attribute, "0");
		}
	}
	
	/*!
	 *	Ajoute du contenu
	 */
	public void addContent(String content) {
		if ((content != null)) {
			this.content.append(content);
		}
	}
	
	/*!
	 *	Retourne le Tag en XML
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		// begin tag
		sb.append("<");
		sb.append(name);
		
		// attributes
		if (attributes != null && attributes.length() > 0)
		{
			sb.append(" ");
			sb.append(attributes);
		}
		
		sb.append(">");
		
		// content...
		if (!(content == null) && content.length() > 0 && 
				!content.toString().equals("emptynull") )
		{
			// surrounding content with <![CDATA[ ... ]]> is needed in many cases
			if (surroundContentWithCDATA) sb.append("<![CDATA[");
			sb.append(content);	
			if (surroundContentWithCDATA) sb.append("]]>");
		}
		
		// end tag
		sb.append("</");
		sb.append(name);
		sb.append(">");
		
		return sb.toString();
	}
}
