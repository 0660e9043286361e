/*
 * Turns each call row from AppelSeniorIntranetDao into a Lucene document and adds it to a given
 * IndexWriter. addToIndex walks the rows, and getDocument passes every column through
 * addFieldToDocument. The intitule column goes to indexIntitule, which splits it into a display
 * title, a search title, a sound-normalised form and seven span fields, each with a stemmed copy.
 * The regex patterns are shared instance fields, and each call builds its own Matcher.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class AppelSeniorIntranetFactory {

	private AppelSeniorIntranetDao db;
	Hashtable<String,ArrayList<BaliseIndex>> dictBalises;
	
	/**
	 * Each pattern captures the text between one pair of markers, non-greedily and
	 * case-insensitively; DOTALL is not set, so a span that crosses a line break is not captured.
	 */
	Pattern spanRgPattern = Pattern.compile("<rg>(.*?)</rg>", Pattern.CASE_INSENSITIVE );
	Pattern spanPcPattern = Pattern.compile("<pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE );
	/**
	 * This pattern matches only a pc span that directly follows "[" and a closing rm marker, so
	 * its captures are a subset of spanPcPattern's captures.
	 */
	Pattern spanPcCrochetPattern = Pattern.compile("\\[</rm><pc>(.*?)</pc>", Pattern.CASE_INSENSITIVE );
	Pattern spanRmPattern = Pattern.compile("<rm>(.*?)</rm>", Pattern.CASE_INSENSITIVE );
	Pattern spanItPattern = Pattern.compile("<it>(.*?)</it>", Pattern.CASE_INSENSITIVE );
	Pattern parenthesesPattern = Pattern.compile("\\((.*?)\\)", Pattern.CASE_INSENSITIVE );

	private FlexList flexList;
	
	/**
	 * Gestion des appels
	 * @param flexListPath 
	 */
	public AppelSeniorIntranetFactory(String flexListPath) {
		this.db = new AppelSeniorIntranetDao();
		this.flexList = new FlexList(flexListPath);
	}
	
	/**
	 * Ajout des Appels à l'index
	 */
	public void addToIndex(IndexWriter writer) {
		try {
			int nbArticlesIndexed = 0;
				ResultSet rs = db.getAppels();
	
				// An exception on any row stops indexing of all following rows and reaches the
				// caller; rows already added stay in the writer.
				while ( rs.next() ) {
									
					Document document = getDocument(rs);
					writer.addDocument(document);
					nbArticlesIndexed++;
				}
			// Closing the result set also closes its statement, because the DAO set
			// closeOnCompletion on it.
			rs.close();
		} catch (Exception e) {
			// Checked SQL and index errors are rethrown unchecked, with the original error kept as
			// the cause.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Ajout des champs
	 */
	private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label) {
		// Lowercasing the label makes the comparisons below and the resulting field names
		// independent of the case the driver reports.
		label = label.toLowerCase();
		try{
			
			// intitule produces the title fields built by indexIntitule; no field named intitule
			// is added.
			if(label.equals("intitule")){
				
				String value = DbLib.getField(rs, label);
				indexIntitule(value, luceneObject);
				
			}else if(label.equals("cle_class")){
				
				String value = DbLib.getField(rs, label);
				// cle_class is added only under the name sort_title, and it is the same key the
				// query sorts by.
				luceneObject.addIndexedAndStoredAndSortedText("sort_title", value);
				
			}else{
				// An INTEGER column gets an int field and then also a stored text field, added
				// after the switch; a VARCHAR column returns after its single text field; any
				// other type gets only the text field added after the switch.
				switch(type){

					case Types.INTEGER:
						luceneObject.addIndexedInt(label,DbLib.getIntField(rs, label));
						break;
	
					case Types.VARCHAR:
						luceneObject.addIndexedAndStoredText(label,DbLib.getField(rs, label));
												
						return luceneObject;
					default:
						break;
				}
				luceneObject.addIndexedAndStoredText(label,DbLib.getField(rs, label));
				
			}
			
		}catch(Exception e){e.printStackTrace();}
		
		return luceneObject;
	}

	
	/**
	 * Gestion de l'intitulé
	 * @param intitule
	 * @param luceneObject
	 */
	private void indexIntitule(String intitule, LuceneObject luceneObject) {
		// The span patterns run on search_title while it still carries its rg, pc, rm and it
		// markers; debaliser and typo2Space are applied to it only further down.
		String display_title = TextLib.normalizeTitle(intitule);
		String search_title = TextLib.normalizeIndexQuery(display_title);
		
		String rg = getSpanRG(search_title);
		String pc = getSpanPC(search_title);
		String pc_crochet = getSpanPCCrochet(search_title);
		String rm = getSpanRM(search_title);
		// Parenthesised parts are searched for inside the rm text only; for example, rm "a (b) c"
		// gives "b".
		String rm_entre_parenthese = getParentheses(rm);
		String it = getSpanIT(search_title);
		
		// Both values are cut from the raw pc and rm captures, and every occurrence is removed,
		// not the first only. For example, removing "b" from "a (b) c" leaves "a () c". An empty
		// target with an empty replacement leaves the text unchanged.
		String pc_sans_crochets = pc.replace(pc_crochet,"");
		String rm_sans_parentheses = rm.replace(rm_entre_parenthese, "");
		
		
		rg = TextLib.typo2Space(TextLib.debaliser(rg));
		pc = TextLib.typo2Space(TextLib.debaliser(pc));
		rm = TextLib.typo2Space(TextLib.debaliser(rm));
		it = TextLib.typo2Space(TextLib.debaliser(it));
		// Only the opening <sup> marker is removed here, as a literal match.
		search_title = search_title.replaceAll("<sup>", "");
		search_title = TextLib.typo2Space(TextLib.debaliser(search_title));
		
		String first_word = getFirstWord(search_title);		
		// field1 and field7 take the processed rg and it, field3 to field6 keep the raw captures,
		// and field2 is always empty.
		String field1 = rg;
		String field2 = "";
		String field3 = rm_entre_parenthese;
		String field4 = pc_sans_crochets;
		String field5 = rm_sans_parentheses;
		String field6 = pc_crochet;
		String field7 = it;
		
		search_title = TextLib.dedoublonner(search_title);
		first_word   = TextLib.dedoublonner(first_word);
		field1   	 = TextLib.dedoublonner(field1);
		field2  	 = TextLib.dedoublonner(field2);
		field3   	 = TextLib.dedoublonner(field3);
		field4   	 = TextLib.dedoublonner(field4);
		field5   	 = TextLib.dedoublonner(field5);
		field6   	 = TextLib.dedoublonner(field6);
		field7   	 = TextLib.dedoublonner(field7);
		
		//stemmed value
		String firstWordStem  		= FlexList.stem(first_word);
		// Stems are computed from the dedoublonner output, not from the raw values.
		String field1Stem  			= FlexList.stem(field1);
		String field2Stem  			= FlexList.stem(field2);
		String field3Stem  			= FlexList.stem(field3);
		String field4Stem  			= FlexList.stem(field4);
		String field5Stem  			= FlexList.stem(field5);
		String field6Stem  			= FlexList.stem(field6);
		String field7Stem  			= FlexList.stem(field7);
		String search_title_stem 	= FlexList.stem(search_title);
		
		// did_you_mean is built from the unstemmed search_title.
		String didyoumean = TextLib.normalizeSound(search_title);
		luceneObject.addIndexedAndStoredText("display_title" , display_title)
					.addIndexedAndStoredText("search_title" , search_title)
					.addIndexedAndStoredText("search_title_stem" , search_title_stem)
					.addIndexedAndStoredText("did_you_mean",didyoumean)
					.addIndexedAndStoredText("first_word" , first_word)
					.addIndexedAndStoredText("field1" , field1)
					.addIndexedAndStoredText("field2" , field2)
					.addIndexedAndStoredText("field3" , field3)
					.addIndexedAndStoredText("field4" , field4)
					.addIndexedAndStoredText("field5" , field5)
					.addIndexedAndStoredText("field6" , field6)
					.addIndexedAndStoredText("field7" , field7)
					.addIndexedAndStoredText("first_word_stem", firstWordStem)
					.addIndexedAndStoredText("field1_stem", field1Stem)
					.addIndexedAndStoredText("field2_stem", field2Stem)
					.addIndexedAndStoredText("field3_stem", field3Stem)
					.addIndexedAndStoredText("field4_stem", field4Stem)
					.addIndexedAndStoredText("field5_stem", field5Stem)
					.addIndexedAndStoredText("field6_stem", field6Stem)
					.addIndexedAndStoredText("field7_stem", field7Stem);
	}

	/**
	 * Retourne le 1er mot 
	 * @param titre
	 * @return
	 */
	public String getFirstWord(String titre) {
		
		// The title is split on single spaces. A leading space gives an empty first word (" abc"
		// gives ""), "".split(" ") yields one empty element, and a null title raises an exception
		// that is swallowed; all three cases return "".
		String firstWord = "";
		try{
			if(titre.split(" ").length>=1)
				firstWord = titre.split(" ")[0];
		}catch(Exception e){ }
		
		return firstWord;
		
	}
	
	public String getSpanRG(String s){
		// Every capture is appended with one space and the ends are trimmed: "<rg>a</rg> x
		// <RG>b</RG>" gives "a b", and no match gives "". The other span getters and
		// getParentheses work the same way with their own pattern.
		Matcher matcher = spanRgPattern.matcher(s);
		StringBuffer rg = new StringBuffer();
		while(matcher.find()){
			rg.append(matcher.group(1)).append(" ");
		}
		return rg.toString().trim();
	}
	
	public String getSpanPC(String s){
		Matcher matcher = spanPcPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString().trim();
	}
	
	public String getSpanPCCrochet(String s){
		Matcher matcher = spanPcCrochetPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString().trim();
	}
	
	public String getSpanRM(String s){
		Matcher matcher = spanRmPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString().trim();
	}
	
	public String getSpanIT(String s){
		Matcher matcher = spanItPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString().trim();
	}
	
	public String getParentheses(String s){
		// Because the match is non-greedy, nested text "(a (b) c)" captures "a (b".
		Matcher matcher = parenthesesPattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			sb.append(matcher.group(1)).append(" ");
		}
		return sb.toString().trim();
	}

	/**
	 * Description du document
	 */
	private Document getDocument(ResultSet rs) {
		LuceneObject luceneObject = new LuceneObject();
		try{
			ResultSetMetaData rsmd = rs.getMetaData();		
			int numColumns = rsmd.getColumnCount();
				
			// JDBC numbers columns from 1, so the loop runs from 1 through numColumns inclusive.
			for (int i = 1; i < numColumns + 1; i++) {
				int type = rsmd.getColumnType(i);
				String label = rsmd.getColumnLabel(i);
				addFieldToDocument(luceneObject, rs, type, label);
			}
			
			// resource_type is added after the columns; if reading the metadata fails, the error
			// is printed and the document is returned without it.
			luceneObject.addIndexedAndStoredText("resource_type","APPEL");
		
		}catch(Exception e){e.printStackTrace();}
		
		return luceneObject.getDocument();
	}
	
}
