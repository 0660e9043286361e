/*
 * Adds strings to a Bloom, then checks membership through both the String and Object overloads and
 * that null is not reported. Size counts every add, the duplicate included.
 */
package com.elmerel.bloom;

import static org.junit.Assert.*;

import org.junit.Test;

public class BloomTest
{
	@Test
	public void addedStringsAreProbableMembersAndAddsAreCounted() {
		Bloom bloom = new Bloom( 10, 100 );
		bloom.add( "paris" );
		bloom.add( "lyon" );
		bloom.add( "paris" );
		assertTrue( bloom.contains( "paris" ) );
		assertTrue( bloom.contains( (Object) "lyon" ) );
		assertFalse( bloom.contains( "marseille" ) );
		assertFalse( bloom.contains( (String) null ) );
		assertEquals( 3, bloom.size() );
	}
}
