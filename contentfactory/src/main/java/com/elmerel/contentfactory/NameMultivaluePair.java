/*
 * Holds a name and an ordered list of string values that allows duplicates, with equality and
 * hashing based on both. setValue replaces the list with a single value, while addValue appends,
 * and getNVPNames collects the names from a map of pairs.
 */
package com.elmerel.contentfactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NameMultivaluePair
{
	// Constructors
	//
	public NameMultivaluePair() {}

	public NameMultivaluePair(String name, String value)
	{
		setName(name);
		setValue(value);
	}
	
	public NameMultivaluePair(String name, String[] values)
	{
		setName(name);
		for(int i=0; i < values.length; i++)
			addValue(values[i]);
	}
	
	// Property definitions
	//
	public String getName() { return _name; }
	public String getUpperName() { return null == _name ? null : _name.toUpperCase(); }
	public void setName(String name) { _name = name; }

	public String[] getValues() 
	{ 
		// Returns a new array on each call, so callers cannot change the stored list through it.
		return (String[]) _values.toArray(new String[_values.size()]);
	}
	public void setValue(String value)
	{
		_values.clear();
		_values.add(value);
	}

	public void addValue(String value)
	{
		_values.add(value);
	}

	// override Object
	//
	public int hashCode()
	{
		int hashCode = "NameMultivaluePair".hashCode();
		if(null != _name) hashCode ^= _name.hashCode();
		if(null != _values) hashCode ^= _values.hashCode();
		return hashCode;
	}
	
	/**
	 * Any argument that is not a pair fails the cast and gives false; null passes the cast and is
	 * rejected by nameIsEqual. Class is not compared, so a Header and a Parameter with equal name
	 * and values are equal.
	 */
	public boolean equals(Object that)
	{
		try
		{
			NameMultivaluePair pair = (NameMultivaluePair) that;
			return nameIsEqual(pair) && valuesAreEqual(pair);
		} catch(ClassCastException e)
		{
			return false;
		} catch(NullPointerException e)
		{
			return false; // isn't supposed to happen
		}
	}
	
	private boolean nameIsEqual(NameMultivaluePair that)
	{
		if(null == that) return false;
		if(null == getName()) return null == that.getName();
		return getName().equals(that.getName());
	}

	private boolean valuesAreEqual(NameMultivaluePair that)
	{
		if(null == that) return false;
		if(null == _values) return null == that._values;
		return _values.equals(that._values);
	}

	// Utilities
	//
	public static String[] getNVPNames(HashMap map)
	{
		// Names come out in the map's iteration order, not insertion order, and every map value
		// must be a pair or the cast throws.
		String[] result = new String[map.size()];
		Iterator it = map.values().iterator();
		int i = 0;
		while(it.hasNext())
		{
			NameMultivaluePair pair = (NameMultivaluePair) it.next();
			result[i++] = pair.getName();
		}
		return result;
	}

	// instance variables
	//
	private String _name = null;
	private ArrayList _values = new ArrayList();
}
