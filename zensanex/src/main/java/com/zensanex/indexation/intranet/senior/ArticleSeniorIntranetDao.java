/*
 * Reads article rows from the senior database over a connection that SeniorSqlConnection supplies
 * when the object is built, either all articles or a single one by num_ref. Both queries produce
 * one row per refer entry that has a fichier. Each row carries its own columns plus aggregated
 * editors, works, authors, categories and three lists of linked num_ap values.
 */
package com.zensanex.indexation.intranet.senior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class ArticleSeniorIntranetDao {


	private Connection connection;

	/**
	 * DAO 
	 */
	public ArticleSeniorIntranetDao(){
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * init is public, so calling it again replaces the connection with whatever
	 * SeniorSqlConnection returns at that time; a failure is printed and the field is left
	 * unchanged.
	 */
	public void init(){
		try {
			connection = SeniorSqlConnection.getInstance().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retourne les articles
	 * @throws Exception
	 */
	public ResultSet getArticles() throws Exception{
		
		// The joins multiply rows before grouping: two editors and three authors give six joined
		// rows for one num_ref, and DISTINCT in group_concat (MySQL syntax) keeps each value once.
		// LEFT JOINs keep articles that lack these links, with NULL in the aggregate. TYPE2, TYPE3
		// and TYPE5 are correlated subqueries, one per type_lien value, so the joins do not
		// multiply them.
		String sql_get_articles = 
				"SELECT r.*, " +
				"group_concat(distinct e.editeur SEPARATOR ' ') as editeur, " +
				"group_concat(distinct o.ouvrage SEPARATOR ' ') as ouvrage,  " +
				"group_concat(distinct a.nom, ' ', a.prenom SEPARATOR ', ') as auteurs , " +
				"group_concat(distinct CAST(racine_classif.catid AS CHAR) SEPARATOR ' ') as categ, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '2') as TYPE2, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '3') as TYPE3, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '5') as TYPE5 " +
				"FROM refer r " +
				" LEFT JOIN editeur e ON e.num_ref = r.num_ref " +
				" LEFT JOIN ouvrage o ON o.num_ref = r.num_ref " +
				" LEFT JOIN aut_ref ar ON ar.num_ref = r.num_ref " +
				"LEFT JOIN auteur a ON a.identifiant = ar.identifiant " +
				" LEFT JOIN racine_classif ON racine_classif.num_ref = r.num_ref " +
				"where r.fichier is not null " +
				" group by r.num_ref order by r.cle_class " ;
						
	     PreparedStatement statement_getArticles = connection.prepareStatement(sql_get_articles);
	     statement_getArticles.closeOnCompletion();
	     return statement_getArticles.executeQuery();
	}
	
	/**
	 * Runs the same query restricted to one bound num_ref; grouping yields at most one row, and
	 * none if that entry's fichier is null. The SQL is printed to standard output on each call.
	 */
	public ResultSet getArticle( String nref) throws Exception{
		
		String sql_get_articles = 
				"SELECT r.*, " +
				"group_concat(distinct e.editeur SEPARATOR ' ') as editeur, " +
				"group_concat(distinct o.ouvrage SEPARATOR ' ') as ouvrage,  " +
				"group_concat(distinct a.nom, ' ', a.prenom SEPARATOR ', ') as auteurs , " +
				"group_concat(distinct CAST(racine_classif.catid AS CHAR) SEPARATOR ' ') as categ, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '2') as TYPE2, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '3') as TYPE3, " +
				"(SELECT group_concat(distinct num_ap SEPARATOR ' ') FROM app_ref where r.num_ref = app_ref.num_ref and app_ref.type_lien = '5') as TYPE5 " +
				"FROM refer r " +
				" LEFT JOIN editeur e ON e.num_ref = r.num_ref " +
				" LEFT JOIN ouvrage o ON o.num_ref = r.num_ref " +
				" LEFT JOIN aut_ref ar ON ar.num_ref = r.num_ref " +
				"LEFT JOIN auteur a ON a.identifiant = ar.identifiant " +
				" LEFT JOIN racine_classif ON racine_classif.num_ref = r.num_ref " +
				"where r.fichier is not null and r.num_ref = ?" +
				" group by r.num_ref order by r.cle_class " ;
				
		System.out.println(sql_get_articles);
	     PreparedStatement statement_getArticles = connection.prepareStatement(sql_get_articles);
	     statement_getArticles.setString(1, nref);
	     statement_getArticles.closeOnCompletion();
	     return statement_getArticles.executeQuery();
	}
}
