/*
 * Name with multiple values, whose getValue() joins them into one string.
 */
package com.elmerel.contentfactory;

class Header extends NameMultivaluePair
{
	// Constructors
	//
	public Header() {}

	public Header(String name, String value)
	{
		super(name, value);
	}

	public Header(String name, String[] values)
	{
		super(name, values);
	}
	
	/**
	 * Joins values with ", ", so {"a","b"} gives "a, b" and no values gives "".
	 */
	public String getValue()
	{
		StringBuffer buf = new StringBuffer();
		boolean needcomma = false;
		
		String[] values = getValues();
		for(int i=0; i < values.length; i++)
		{
			if(needcomma) buf.append(", ");
			else needcomma = true;
			buf.append(values[i]);
		}
			
		return buf.toString();
	}
}
