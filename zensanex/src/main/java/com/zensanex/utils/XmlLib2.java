package com.zensanex.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Repairs HTML fragments cut out of a longer text so that their tags balance.
 */
public class XmlLib2 {

    /**
     * Group 1 is the text before a tag cut off at the end, e.g. "abc <sp" gives "abc ". The text
     * may hold line breaks, as may the two patterns below.
     */
    private Pattern baliseCoupeeEnFinDeChainePattern = Pattern.compile("(.*?)(<[^>]*?$|<$|</$|</[^>]*?$)",Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches a tag tail cut off at the start, e.g. "an>text" gives group 2 "text". Any text with
     * a '>' before its first '<' also matches.
     */
    private Pattern baliseCoupeeEnDebutDeChainePattern = Pattern.compile("^([^<]*?>)(.*?)$",Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Group 1 is "/" when the first complete tag is a closing one. Group 2 is that tag's name and
     * attributes.
     */
    private Pattern firstTagPattern = Pattern.compile("^[^<]*?<(/{0,1})(.*?)>.*?$",Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private Pattern ClosingTagsPattern = Pattern.compile("^(</.*?>){1,}",Pattern.CASE_INSENSITIVE);
    private Pattern balisePattern = Pattern.compile("<([^>]*)");

    private DocumentBuilderFactory fabrique;

	public XmlLib2(){
		try{
            this.fabrique = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs are resolved
            this.fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            this.fabrique.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean isWellFormed(String xml){
		try{
			// Escapes '&' so that entities such as &nbsp; do not fail as undefined. An existing
			// "&amp;" becomes "&amp;amp;", which still parses.
			InputStream is = new ByteArrayInputStream(xml.replaceAll("&", "&amp;").getBytes("UTF-8"));
            fabrique.newDocumentBuilder().parse(is);
			return true;
		} catch(Exception e){
			return false;
		}
	}

	public XmlLib2(File errOutput) {
		try{
            this.fabrique = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs are resolved
            this.fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            this.fabrique.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    Pattern blankPattern = Pattern.compile("( {1,})");

	// Resout le problème d'espace avant ou après une balise si celle-ci est accolée à un blanc :
	// remplace ces blancs par des &#32;
	public String fixSpaceBeforeTag(String s){
		// Example: "a <b>x</b> c" becomes "a&#32;<b>x</b>&#32;c".
		return s.replaceAll(" (</{0,1}.*?>)","&#32;$1").replaceAll("(</{0,1}.*?>) ","$1&#32;");
	}

	public String parseAndFixTag(String s){
		String chaine = s;
		// Removes closing tags at the very start, whose opening tags lie outside the fragment.
		chaine = ClosingTagsPattern.matcher(chaine).replaceAll("");
		Matcher matcher = baliseCoupeeEnFinDeChainePattern.matcher(chaine);
		// Removes a tag cut off at the end.
		if(matcher.find()){
			chaine = matcher.group(1);
		}
		matcher = baliseCoupeeEnDebutDeChainePattern.matcher(chaine);
		Matcher firstTagMatcher = firstTagPattern.matcher(chaine);
		// Removes a cut tag tail at the start. If the first complete tag is a closing one, its
		// opening tag is added in front, e.g. "x</it> y" becomes "<it>x</it> y".
		if(matcher.find()){
			if(firstTagMatcher.find()&&firstTagMatcher.group(1).startsWith("/") ){
				chaine = "<"+firstTagMatcher.group(2)+">"+matcher.group(2);
			}
			else{
				chaine = matcher.group(2);
			}
		}
		else{
			if(firstTagMatcher.find()&&firstTagMatcher.group(1).startsWith("/") ){
				chaine = "<"+firstTagMatcher.group(2)+">"+chaine;
			}
		}
		// close the tags still left open, innermost first
		matcher = balisePattern.matcher(chaine);
		LinkedList<String> tagStack = new LinkedList<String>();
		// The empty sentinel keeps getLast() valid when a closing tag appears while nothing is
		// open.
		tagStack.add("");
		// Openings of the closing tags met while nothing is open, outermost first.
		String ouvrantes = "";
		while(matcher.find()){
			String tag = matcher.group(1);
			// Self-closing tags need no closing tag.
			if(tag.endsWith("/")) {
				continue;
			}
			tag = TextLib.trimAfterFirstSpace(tag);
			if(tag.startsWith("/")) {
				// A closing tag that does not match the innermost open tag is ignored, unless
				// nothing is open: its opening lies before the cut and is added in front, e.g.
				// "x</b> y</it> z" becomes "<it><b>x</b> y</it> z".
				if (tag.equals("/" + tagStack.getLast())) {
					tagStack.removeLast();
				} else if (tagStack.size() == 1) {
					ouvrantes = "<" + tag.substring(1) + ">" + ouvrantes;
				}

			}
			else {
				tagStack.add(tag);
			}
		}
		chaine = ouvrantes + chaine;
		// Size 1 means only the sentinel is left. Example: "<b><i>x" gets "</i></b>" appended.
		while(tagStack.size() > 1){
			String tag = tagStack.getLast();
			tagStack.removeLast();
			chaine = chaine + "</" + tag + ">";
		}
		return chaine;
	}

	public String getTagName(String tag){
		if(tag.contains(" ")){
			tag = tag.substring(0,tag.indexOf(" "));
		}
		return tag;
	}

	public static void main(String args[]){
		try{
			XmlLib2 xml = new XmlLib2();
			String s = "Le <span class=\"highlight\">nombre</span> </it>d\u2019or est égal approximativement à 1,618 033 988 7. Mais, bien plus qu\u2019une valeur, ce chiffre correspond avant tout à une proportion, la « proportion d\u2019or ». Cette proportion est réalisée quand 2 longueurs strictement positives <it>a</it> et <it>b</it> respectent l\u2019égalité suivante :   Le";
            String s_fixed = xml.parseAndFixTag(s);
			System.out.println(s_fixed);
			// As the searches do, the fragment is checked inside one root element.
			System.out.println(xml.isWellFormed("<p>"+s_fixed+"</p>"));
		} catch(Exception e){e.printStackTrace();}
	}
}
