/*
 * Name with an ordered list of values; Request keeps one per query parameter name.
 */
package com.elmerel.contentfactory;

public class Parameter extends NameMultivaluePair
{
	// Constructors
	//
	public Parameter() {}

	public Parameter(String name, String value)
	{
		super(name, value);
	}
	
	public Parameter(String name, String[] values)
	{
		super(name, values);
	}
}
