package com.zensanex.recherche.display;

/**
 * Builds one XML element as plain text. In attribute values, and in the text given to the
 * constructor without CDATA, a bare & or < (and " in attribute values) is escaped; entity
 * references and tags are kept. Names and addContent (child elements) are appended as they are.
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
		this.addContent(surroundContentWithCDATA ? content : escape(content, false));
		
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
				attributes.append(escape(value, true));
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
	 *	Remplace par leur entité un & hors référence d'entité, et un < (hors balise dans un texte),
	 *	un " dans un attribut
	 */
	private static String escape(String text, boolean attribute) {
		if (text == null) return null;
		text = text.replaceAll("&(?!#?\\w+;)", "&amp;");
		if (attribute) return text.replace("<", "&lt;").replace("\"", "&quot;");
		return text.replaceAll("<(?![/A-Za-z])", "&lt;");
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
