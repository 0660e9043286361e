package com.elmerel.bloom;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractCollection;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;

public final class Bloom extends AbstractCollection implements Collection, Serializable
{
	public Bloom() {
		this( DEFAULT_FILTER_WIDTH );
	}

	public Bloom( int bitsPerKey, int expectedItems ) {
		if ( bitsPerKey < 5 ) {
			throw new IllegalArgumentException( "bits per key should be at least 5, found " + bitsPerKey );
		}
		// For example, 10 bits per key and 1000 items give a 10000-bit filter.
		init( bitsPerKey * expectedItems );
	}

	public int size() {
		return _size;
	}

	/**
	 * Only bits are stored, so there are no members to iterate.
	 */
	public Iterator iterator() {
		throw new UnsupportedOperationException( "Bloom.iterator()" );
	}
	
	/**
	 * Construct an instance whose filter is 'filterWidthIn' bits wide.
	 */
	public Bloom( int filterWidthIn ) {
		init( filterWidthIn );
	}

	private void init( int filterWidthIn ) {
		_filterWidth = filterWidthIn;
		_filter = new BitSet( filterWidthIn );
	}
	
	/**
	 * Equal if all bits of the two BitSets are equal and the filter widths match
	 */
	public boolean equals( Object that ) {
		if ( that instanceof Bloom ) {
			return _filter.equals( ((Bloom) that)._filter ) && _filterWidth == ((Bloom) that)._filterWidth;
		}
		return false;
	}
	
	/**
	 * Hash is BitSet's hash shifted 2 bits XOR'd with the filter width.
	 */
	public int hashCode() {
		return (_filter.hashCode() << 2) ^ _filterWidth;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// ADDITIONS AND INQUIRIES
	//
	//	

	public boolean add(Object obj) {
		return add((String) obj);
	}

	/**
	 * Adds a String to the filter
	 */
	public boolean add(String s)
	{
		int[]	slots = hash(s);
		for ( int slot = 0; slot < slots.length; slot++ )
		{ _filter.set( slots[slot] ); } // end of loop over slots

		// Counts every add call, so duplicates are counted again.
		_size++;
		
		return true;
	}	

	public boolean contains(Object obj)
	{
		if (obj instanceof String) {
			return contains((String) obj);
		} else
			return false;
	}
	
	/**
	 * Test whether a String is probably a member of the set
	 */
	public boolean contains( String s ) {
		if ( null == s ) {
			return false;
		}
		
		int[]	slots = hash(s);

		for ( int slot = 0; slot < slots.length; slot++ ) {
			// Any clear bit proves the string was never added; all set only means probably
			// present.
			if ( !_filter.get( slots[slot] ) ) { return false; }
		} // end of for loop over slots

		return true;
	}

	/**
	 * Hashes one string into a bunch of bits
	 */
	private int[] hash( String s )
	{
		try {
			int[] result = new int[HASH_COUNT];
			int hash;

			// Use java hash
			hash = s.hashCode();
			result[0] = mod(hash);

			// Use MD5 hash
			byte[] md5sum = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// The 16-byte digest is split into four 32-bit words, giving four more slots beyond
			// String.hashCode, for HASH_COUNT = 5 in all.
			hash = toint(md5sum[0], md5sum[1], md5sum[2], md5sum[3]);
			result[1] = mod(hash);
			hash = toint(md5sum[4], md5sum[5], md5sum[6], md5sum[7]);
			result[2] = mod(hash);
			hash = toint(md5sum[8], md5sum[9], md5sum[10], md5sum[11]);
			result[3] = mod(hash);
			hash = toint(md5sum[12], md5sum[13], md5sum[14], md5sum[15]);
			result[4] = mod(hash);

			return result;
        } catch (UnsupportedEncodingException e) {
			return null;
        } catch (NoSuchAlgorithmException e) {
			return null;
        }
	}

	/**
	 * Java's % keeps the dividend's sign, so the remainder lies in (-width, width) and abs maps it
	 * into [0, width), e.g. -7 % 5 = -2, giving slot 2.
	 */
	private int mod(int intin)
	{ return Math.abs(intin % _filterWidth); }

	// convert byte to int N/B *** masks off high order bytes
	private final int toint(byte in)
	{ return (in & 0xFF); }
	
	// combine four bytes into an int, lowest byte first
	private final int toint(byte one, byte two, byte three, byte four)
	{
		// Little-endian: bytes 01 02 03 04 give 0x04030201. Each byte is masked first because a
		// negative byte would sign-extend and overwrite the higher bytes.
		return toint(one) + (toint(two) << 8) + (toint(three) << 16) + (toint(four) << 24);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// MEMBERS
	//
	//

	private BitSet	_filter = new BitSet();
	private int		_filterWidth = DEFAULT_FILTER_WIDTH;
	private int		_size = 0;

	private static final int HASH_COUNT = 5;
	
	private static final int DEFAULT_FILTER_WIDTH = 500000;

	static final long serialVersionUID = 123456;

}
