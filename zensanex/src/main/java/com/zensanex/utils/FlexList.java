/*
 * Maps inflected word forms to base forms read from a tab-separated UTF-8 file into a static table
 * shared by all instances. A constructor loads the file only while no table exists, so later
 * instances reuse the first data. stem then replaces each space-separated word of a lowercased
 * string by its base form and keeps unknown words as they are.
 */
package com.zensanex.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Hashtable;

public class FlexList {

	public FlexList(String textPath) {
		try {
			if (_hashtable == null) {
				File flexListFile = new File(textPath);
				if (flexListFile.exists() && flexListFile.isFile()) {
					load(flexListFile);
					System.out.println("loading flexlist: " + flexListFile.getAbsolutePath());
				} else {
					System.out.println("Pas de fichier de flexion : " + flexListFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public FlexList() {
		try {
			if (_hashtable == null) {
				File flexListFile = new File("./src/data/flexion.txt");
				if (flexListFile.exists() && flexListFile.isFile()) {
					load(flexListFile);
					System.out.println("loading flexlist: " + flexListFile.getAbsolutePath());
				} else {
					System.out.println("Pas de fichier de flexion : " + flexListFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null until load runs, and stem fails on it until then.
	 */
	public static Hashtable<String,String> _hashtable;

	public static String stem(String s){
		String res = new String();
		String word = new String();

		s = s.toLowerCase();
		String [] words = s.split(" ");		

		for(int i=0;i!=words.length;i++){
			word = words[i];
			String flex = _hashtable.get(word);
			if(flex == null)
				res += word + " ";
			else
				res += flex + " ";

		}

		return res.trim();
	}

	public static void load(File flexListFile) throws Exception{
		_hashtable = new Hashtable<String,String>();
		String line;
		Charset charset = Charset.forName("utf-8");				

		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(flexListFile), charset));			
		while ((line = br.readLine()) != null)
		{
			line = line.toLowerCase();
			line = TextLib.desaccentuer(line);
			line = line.replaceAll("\\u0153","oe");
			line = line.replaceAll("\\u00E6","ae");
			String [] words = line.split("\t");
			// Column one is the base form and must be one word; every column, itself included,
			// maps to it, e.g. cheval TAB chevaux maps both words to cheval. Lines with one column
			// are skipped, and a form that repeats takes the later base.
			if(!words[0].contains(" ") && words.length > 1){
				for(int i=0;i!=words.length;i++){
					_hashtable.put(words[i],words[0]);
				}				
			}
		}
		System.out.println(_hashtable.size()+" words in flexlist loaded");
	}
}
