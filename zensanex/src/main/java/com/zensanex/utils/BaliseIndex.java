/*
 * Holds three strings fixed by the constructor and read back through getters; nothing in it checks
 * or changes them.
 */
package com.zensanex.utils;

public class BaliseIndex {
	
	private String napp;
	private String stit;
	private String snippet;

	public BaliseIndex(String napp,String stit, String snippet) {
		this.napp = napp;
		this.stit = stit;
		this.snippet = snippet;
	}
	
	public String getNapp() {
		return napp;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getStit() {
		return stit;
	}

	

}
