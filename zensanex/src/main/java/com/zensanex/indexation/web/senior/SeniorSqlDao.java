/*
 * Reads articles, index entries, media, authors and categories from a PostgreSQL database over a
 * single JDBC connection, either opened from a URL and credentials or taken from
 * SeniorPostgresConnection. A constructor must run init first, because init prepares the reusable
 * statements that several lookups rebind on each call. Bulk listings hand back open ResultSets
 * that the caller iterates and closes. Per-item lookups prepare a fresh statement, read one row or
 * a list, and turn nulls or errors into empty or "-1" values instead of throwing.
 */
package com.zensanex.indexation.web.senior;

import com.zensanex.utils.BaliseIndex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import zensanex.util.SeniorPostgresConnection;

/**
 * Lié à la base de données presse (schéma senior)
 *
 */
public class SeniorSqlDao
{

  /**
   * Used by every query method and never closed by this class; it stays null if the URL
   * constructor fails to connect.
   */
  private Connection connection;
  
  //------------------------------------------------------------------------------------ARTICLE TYPE
  /**
   * article_entry.type; referentiel_web.titre_h1; article_entry.nref;
   */
  public static final String SQL_GET_ARTICLES = "select distinct ae.type, rw.titre_h1, rw.nref, rw.sort_title, rw.napp, rw.url, rw.titre_a, rw.titre_sujet, rw.snippet, rw.nb_medias, " +
                              "array_to_string(array(SELECT distinct napp FROM index_entry_article where nref = rw.nref and tapp like '2%'),' ') as T2, " +
                              "array_to_string(array(SELECT distinct napp FROM index_entry_article where nref = rw.nref and tapp like '3%'),' ') as T3, " +
                              "array_to_string(array(SELECT distinct napp FROM index_ref_article where nref = rw.nref),' ') as T5, " +
                              "aem.* " +
                              "from referentiel_web rw " +
                              "JOIN article_entry ae ON ae.nref = rw.nref " +
                              "left outer JOIN article_evenement_meta aem ON aem.nref = ae.nref " + // evenementiel
                              "where rw.nref != '' " +
                              " order by rw.sort_title ";
  
  //	_statement_getBalisesIndex
  public final static String SQL_GET_BALISES_INDEX = "select distinct nref, napp, snippet, stit_xml from index_ref_article order by napp, nref";
  
  //  _statement_getArticleXml
  /**
   * retourne le xml d'un article
   * 1: nref
   */
  public static final String SQL_GET_ARTICLE_XML = "select processed_xmlweb from article_xml where nref = ?";

  /**
   * Prepared once as statement_authors and bound to a single nref, so each author appears at most
   * once per article, sorted by last name.
   */
  public static final String SQL_SELECT_AUTHORS =
          "SELECT distinct authors.author_code, authors.first_name, authors.last_name, authors.title "
          + "FROM article_authors INNER JOIN authors ON article_authors.author_code = authors.author_code "
          + "WHERE article_authors.nref = ? ORDER BY authors.last_name";

  /**
   * Bound to one nref through _statement_getEvenementMeta, which init prepares.
   */
  public static final String SQL_GET_EVENEMENT_META = "select * from article_evenement_meta where nref = ?";
  //	fin ARTICLE TYPE ------------------------------------------------------------------------------
  
  private PreparedStatement statement_authors = null;
  
  /**
   * Prepared once in init and reused; executing one again closes the ResultSet its previous
   * execution returned, so a caller must finish reading before calling the same method again.
   */
  private PreparedStatement _statement_getArticleXml, _statement_getBalisesIndex,
          _statement_getEvenementMeta;

  /**
   * Any failure in loading the driver, connecting or preparing is printed and swallowed, so the
   * object is still built, with connection or the prepared statements left null.
   */
  public SeniorSqlDao( String url, String login, String password )
  {
    try
    {
      // Loading the class registers the PostgreSQL driver with DriverManager before getConnection
      // looks for a driver that accepts the URL.
      Class.forName( "org.postgresql.Driver" ).newInstance();
      connection = DriverManager.getConnection( url, login, password );
      init();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Utilise la connexion fournie par SeniorPostgresConnection
   */
  public SeniorSqlDao()
  {
    // Exceptions thrown while obtaining the connection are not caught here; only init's own catch
    // guards the statement preparation.
    connection = SeniorPostgresConnection.getConnection();
    init();
  }

  /**
   * Statements are prepared in order, so an exception stops the rest and leaves those fields null;
   * the four underscore statements are forward-only and read-only, while statement_authors uses
   * the driver defaults.
   */
  public void init()
  {
    try
    {
      _statement_getArticleXml = connection.prepareStatement( SQL_GET_ARTICLE_XML, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
      _statement_getBalisesIndex = connection.prepareStatement( SQL_GET_BALISES_INDEX, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
      _statement_getEvenementMeta = connection.prepareStatement( SQL_GET_EVENEMENT_META, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
      // The field and query used here are declared further down, near
      // setComposantLegendeForAssemblage.
      _statement_getComposantLegendesForAssemblage = connection.prepareStatement( SQL_GET_COMPOSANT_LEGENDES_FOR_ASSEMBLAGE, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
      statement_authors = connection.prepareStatement( SQL_SELECT_AUTHORS );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  // ARTICLE TYPE
  public ResultSet getArticles() throws Exception
  {
    // A new statement is created on each call. The caller owns the returned ResultSet, and closing
    // it closes the statement.
    PreparedStatement statement_getArticles = connection.prepareStatement( SQL_GET_ARTICLES );
    statement_getArticles.closeOnCompletion();
    return statement_getArticles.executeQuery();
  }
  
  /**
   * The returned result comes from the shared statement, so the next call to this method closes
   * it.
   */
  public ResultSet getArticleXml( String nref ) throws Exception
  {
    _statement_getArticleXml.setString( 1, nref );
    return _statement_getArticleXml.executeQuery();
  }
  
  /**
   * Any failure is printed and null is returned.
   */
  public ResultSet getEntries() throws Exception
  {
    try
    {
      Statement statement_getEntries = connection.createStatement();
      statement_getEntries.closeOnCompletion();
      
      // For each index_entry whose type is not 8, five derived tables joined on napp supply
      // counts: r1 counts every matching index_entry_article row, duplicates included, and r2
      // counts distinct nref excluding those starting with MI. r3 counts distinct
      // index_ref_article nref and r4 counts distinct media in media_napps. r5 counts distinct
      // media reached either through articles with tapp starting with 2 or 3 (media ids starting
      // with FP excluded) or directly through media_napps.
      ResultSet result_getEntries = statement_getEntries.executeQuery(
              "SELECT distinct ie.napp, ie.sort_title, ie.catsens, ie.primary_title," +
              "r1.nb_autoref, " +
              "r2.nb_autoref_sans_ini, " +
              "r3.nb_references, " +
              "r4.nb_medias, " +
              "r5.nb_medias_avec_ar  " +
              "FROM index_entry ie, " +
              "(SELECT distinct ie.napp, ie.sort_title, count(iea.nref) as nb_autoref FROM index_entry ie LEFT JOIN index_entry_article iea ON iea.napp = ie.napp WHERE ie.type != 8 group by ie.napp , ie.sort_title order by ie.sort_title) as r1, " +
              "(SELECT distinct ie.napp, ie.sort_title, count(DISTINCT iea2.nref) as nb_autoref_sans_ini FROM index_entry ie LEFT JOIN index_entry_article iea2 ON iea2.napp = ie.napp AND iea2.nref not like 'MI%' WHERE ie.type != 8 group by ie.napp , ie.sort_title order by ie.sort_title) as r2, " +
              "(SELECT distinct ie.napp, ie.sort_title, count(DISTINCT ira.nref) as nb_references FROM index_entry ie LEFT JOIN index_ref_article ira ON ira.napp = ie.napp WHERE ie.type != 8 group by ie.napp , ie.sort_title order by ie.sort_title) as r3, " +
              "(SELECT distinct ie.napp, ie.sort_title, count(DISTINCT mn.media_id) as nb_medias FROM index_entry ie LEFT JOIN media_napps mn ON mn.napp = ie.napp WHERE ie.type != 8 group by ie.napp , ie.sort_title order by ie.sort_title) as r4, " +
              "(select distinct count(distinct R.media_id) as nb_medias_avec_ar, ie.napp from index_entry ie " +
              "LEFT JOIN ((SELECT distinct am.media_id as media_id, iea.napp as napp FROM index_entry_article iea LEFT JOIN article_media am ON am.nref = iea.nref and (iea.tapp like '2%' or iea.tapp like '3%') where am.media_id is not null and am.media_id not like 'FP%' group by am.media_id, iea.napp) " +
              "UNION ALL " +
              "(SELECT distinct media_id as media_id, napp as napp from media_napps mn )) " +
              "as R " +
              "ON ie.napp = R.napp group by ie.napp) as r5 " +
              "WHERE ie.type != 8 " +
              "AND r1.napp = ie.napp " +
              "AND r2.napp = ie.napp " +
              "AND r3.napp = ie.napp " +
              "AND r4.napp = ie.napp " +
              "AND r5.napp = ie.napp " +
              "order by ie.sort_title" );
      
      // The caller owns this result, and closing it closes its statement. On failure the trace is
      // printed and null is returned, so callers must check for null.
      return result_getEntries;
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Renvoie les balises indexBaliseEntry de la table index_ref_article de presse, regroupées par nref
   */
  public Hashtable< String, ArrayList< BaliseIndex > > getBaliseIndex() throws Exception
  {
    // Rows arrive ordered by napp then nref, so each list keeps napp order; rows (A,1), (B,1),
    // (A,2) give {A:[1,2], B:[1]}.
    Hashtable< String, ArrayList< BaliseIndex > > balises = new Hashtable< String, ArrayList< BaliseIndex > >();
    ResultSet rs = _statement_getBalisesIndex.executeQuery();
    while ( rs.next() )
    {
      String nref = getField( rs, "nref" );
      String napp = getField( rs, "napp" );
      String stit = getField( rs, "stit_xml" );
      String snippet = getField( rs, "snippet" );
      BaliseIndex balise = new BaliseIndex( napp, stit, snippet );
      balises = addBalise( nref, balise, balises );
    }
    // Only the result is closed; the statement stays open for the next call.
    rs.close();
    return balises;
  }
  
  /**
   * Mutates the given map and returns that same instance; the first balise for an nref creates its
   * list, and later ones are appended to it.
   */
  private Hashtable< String, ArrayList< BaliseIndex > > addBalise( String nref, BaliseIndex balise, Hashtable< String, ArrayList< BaliseIndex > > balises )
  {
    ArrayList< BaliseIndex > liste = null;
    if ( balises.containsKey( nref ) )
    {
      liste = balises.get( nref );
    }
    else
    {
      liste = new ArrayList< BaliseIndex >();
    }
    liste.add( balise );
    balises.put( nref, liste );
    return balises;
  }
  
  /**
   * Builds XML from the shared author statement, with names and title wrapped in CDATA and the
   * code written as plain text. Two rows give <authors nb="2"> with two <author> elements, and no
   * rows give <authors nb="0"></authors>. A null column is appended as the text null, because
   * StringBuilder.append writes that for a null String.
   */
  public String getAuthorsForNref( String nref ) throws Exception
  {
    statement_authors.setString( 1, nref );
    ResultSet rs = statement_authors.executeQuery();
    
    StringBuilder sb = new StringBuilder();

    int i = 0;
    while ( rs.next() )
    {
      sb.append( "<author>" );
      sb.append( "<author_code>" ).append( rs.getString( "author_code" ) ).append( "</author_code>" );
      sb.append( "<author_firstname><![CDATA[" ).append( rs.getString( "first_name" ) ).append( "]]></author_firstname>" );
      sb.append( "<author_lastname><![CDATA[" ).append( rs.getString( "last_name" ) ).append( "]]></author_lastname>" );
      sb.append( "<author_title><![CDATA[" ).append( rs.getString( "title" ) ).append( "]]></author_title>" );
      sb.append( "</author>" );
      i++;
    }
    return "<authors nb=\"" + i + "\">" + sb.toString() + "</authors>";
  }

  public String getTitreEvenement( String nref ) throws Exception
  {
    _statement_getEvenementMeta.setString( 1, nref );
    ResultSet rs = _statement_getEvenementMeta.executeQuery();
    if ( rs.next() )
    {
    }
    return "";
  }

  // ARTICLE TYPE
  public String getListTitle( String num_ref )
  {
    // Returns an empty string when no row matches or the query fails, but null when the row exists
    // with a null list_title; try-with-resources closes the statement and with it the result.
    String intitule = new String();
    try ( PreparedStatement statement = connection.prepareStatement( "select list_title from article_entry where nref = ?" ) )
    {
      statement.setString( 1, num_ref );
      ResultSet resultSet = statement.executeQuery();
      if ( resultSet.next() )
      {
        intitule = resultSet.getString( 1 );
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return intitule;
  }

  /**
   * Same contract as getListTitle, reading sort_title instead.
   */
  public String getSortTitle( String num_ref )
  {
    String intitule = new String();
    try ( PreparedStatement statement = connection.prepareStatement( "select sort_title from article_entry where nref = ?" ) )
    {
      statement.setString( 1, num_ref );
      ResultSet resultSet = statement.executeQuery();
      if ( resultSet.next() )
      {
        intitule = resultSet.getString( 1 );
      }
      resultSet.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return intitule;
  }
  
  /**
   *
   * @param media_id
   * @return [0]=media.title [1]=media.caption [2]=copyright.copyright_holder [3]=media.media_type [4]=sort_media [5]=snippet
   */
  public String[] getMediaInfo( String media_id )
  {
    String res[] = new String[ 6 ];
    try ( PreparedStatement statement = connection.prepareStatement( "select title, caption, copyright.copyright_holder, media_type, sort_media, snippet from media, copyright where copyright.copy_id = media.copy_id and media.media_id = ?" ) )
    {
      statement.setString( 1, media_id );
      ResultSet resultSet = statement.executeQuery();
      if ( resultSet.next() )
      {
        if ( resultSet.getString( 1 ) == null )
        {
          res[ 0 ] = "";
        }
        else
        {
          res[ 0 ] = resultSet.getString( 1 );
        }
        if ( resultSet.getString( 2 ) == null )
        {
          res[ 1 ] = "";
        }
        else
        {
          res[ 1 ] = resultSet.getString( 2 );
        }
        if ( resultSet.getString( 3 ) == null )
        {
          res[ 2 ] = "";
        }
        else
        {
          res[ 2 ] = resultSet.getString( 3 );
        }
        if ( resultSet.getString( 4 ) == null )
        {
          res[ 3 ] = "";
        }
        else
        {
          res[ 3 ] = resultSet.getString( 4 );
        }
        if ( resultSet.getString( 5 ) == null )
        {
          res[ 4 ] = "";
        }
        else
        {
          res[ 4 ] = resultSet.getString( 5 );
        }
        if ( resultSet.getString( 6 ) == null )
        {
          res[ 5 ] = "";
        }
        else
        {
          res[ 5 ] = resultSet.getString( 6 );
        }
      }
      resultSet.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return res;
  }
  
  /**
   *
   * @param media_id
   * @return le champ category_id
   */
  public ArrayList< String > getMediaCat( String media_id )
  {
    // Returns distinct non-empty category ids in the order they are first read; nulls and empty
    // strings are dropped, and a query failure yields whatever was collected before it.
    ArrayList< String > res = new ArrayList< String >();
    try ( PreparedStatement statement = connection.prepareStatement( "SELECT category_id FROM category_media where media_id = ?" ) )
    {
      String catId;
      statement.setString( 1, media_id );
      ResultSet resultSet = statement.executeQuery();
      while ( resultSet.next() )
      {
        catId = resultSet.getString( 1 );
        if ( !(catId == null || catId.isEmpty() ) )
        {
          if ( !res.contains( catId ) )
          {
            res.add( catId );
          }
        }
      }
      resultSet.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return res;
  }
  
  /**
   *
   * @param num_ref
   * @return categories de l'article
   */
  public ArrayList< String > getArticleCat( String num_ref )
  {
    // Same filtering and de-duplication as getMediaCat, applied to the categories of an article.
    ArrayList< String > res = new ArrayList< String >();
    try ( PreparedStatement statement = connection.prepareStatement( "SELECT category_id FROM category_article where nref = ?" ) )
    {
      String catId;
      statement.setString( 1, num_ref );
      ResultSet resultSet = statement.executeQuery();
      while ( resultSet.next() )
      {
        catId = resultSet.getString( 1 );
        if ( !(catId == null || catId.isEmpty() ) )
        {
          if ( !res.contains( catId ) )
          {
            res.add( catId );
          }
        }
      }
      resultSet.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return res;
  }
  
  /**
   * Collects each id plus its top-level ancestor and returns HashSet.toString, so the order is
   * unspecified: for [12] with 12→5 and 5→0 the set is {12, 5}, printed as "[12, 5]" or "[5, 12]".
   * A null or empty input gives "".
   */
  public String getTopLevelCategories( ArrayList< String > catIds )
  {
    HashSet< String > catSet = new HashSet< String >();
    if ( catIds == null || catIds.isEmpty() )
    {
      return "";
    }
    for ( String catId : catIds )
    {
      catSet.add( catId );
      catSet.add( getTopLevelCategoryId( catId ) );
    }
    return catSet.toString();
  }
  
  /**
   * Remonte la hiérarchie des catégories jusqu'à la catégorie sans parent
   */
  public String getTopLevelCategoryId( String catId )
  {
    // Walks parent links one query at a time and stops when the parent is "-1", "" or "0"; an id
    // with no hierarchy row gets "-1" and is returned unchanged.
    String res = catId;
    String parentId;
    while ( true )
    {
      parentId = getParentCategoryId( res );
      if ( parentId.equals( "-1" ) || parentId.equals( "" ) || parentId.equals( "0" ) )
      {
        return res;
      }
      res = parentId;
    }
  }
  
  /**
   *
   * @param catId
   * @return le champ parent_category_id
   */
  public String getParentCategoryId( String catId )
  {
    // A missing row, a null or empty parent, or a query failure all come back as "-1", which
    // getTopLevelCategoryId treats as having no parent.
    String res = new String();
    try ( PreparedStatement statement = connection.prepareStatement( "SELECT parent_category_id FROM category_hierarchy where category_id = ?" ) )
    {
      statement.setString( 1, catId );
      ResultSet resultSet = statement.executeQuery();
      if ( resultSet.next() )
      {
        if ( resultSet.getString( 1 ) == null )
        {
          res = "";
        }
        else
        {
          res = resultSet.getString( 1 );
        }
      }
      resultSet.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      res = "-1";
    }
    if ( "".equals( res ) )
    {
      res = new String( "-1" );
    }
    return res;
  }  //------------------------------------------------------------------------ END MEDIAS METADATAS
  
  /**
   * Récupère la liste des médias
   * création du résultset pour l'indexation
   */
  public ResultSet getMedias()
  {
    Statement statement;
    ResultSet resultSet;
    try
    {
      // Any failure is printed and null is returned.
      statement = connection.createStatement();
      statement.closeOnCompletion();
      // Media ids starting with DI, PI, CB or FP and media_type FORMULE are excluded, and the join
      // with article_media keeps only media linked to an article, the group by collapsing one row
      // per link. T2, T3 and T5 are space-separated napp lists chosen by the first digit of tapp;
      // article_t2 and article_t3 take napp through the media's articles, and array_to_string
      // leaves out the nulls the LEFT JOIN produces.
      resultSet = statement.executeQuery( "select distinct media.media_id, title, caption, copyright.copyright_holder, media_type, type_semantique, sort_media, snippet, " +
              "array_to_string(array(SELECT napp FROM media_napps where media_napps.media_id = media.media_id and tapp like '2%'),' ') as T2,  " +
              "array_to_string(array(SELECT napp FROM media_napps where media_napps.media_id = media.media_id and tapp like '3%'),' ') as T3,  " +
              "array_to_string(array(SELECT napp FROM media_napps where media_napps.media_id = media.media_id and tapp like '5%'),' ') as T5,  " +
              "array_to_string(array(SELECT napp FROM article_media ma LEFT JOIN index_entry_article iea ON iea.nref = ma.nref AND iea.tapp like '2%' where ma.media_id = media.media_id),' ') as article_t2, " +
              "array_to_string(array(SELECT napp FROM article_media ma LEFT JOIN index_entry_article iea ON iea.nref = ma.nref AND iea.tapp like '3%' where ma.media_id = media.media_id),' ') as article_t3,  " +
              "array_to_string(array(SELECT cm.category_id FROM category_media cm where cm.media_id = media.media_id),' ') as categories " +
              " from media, copyright, article_media where media.media_id not like 'DI%' " +
              " and media.media_id not like 'PI%' " +
              " and media.media_id not like 'CB%' " +
              " and media.media_id not like 'FP%' " +
              " and media_type not like 'FORMULE'" +
              " and article_media.media_id = media.media_id " +
              " and copyright.copy_id = media.copy_id " +
              " group by media.media_id, title, caption, copyright.copyright_holder, media_type, type_semantique, sort_media, snippet, categories, T2, T3,T5,article_t2,article_t3 " +
              " order by sort_media ");
      // The caller owns this result, and closing it closes its statement. It is null if the query
      // fails.
      return resultSet;
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Récupère la liste de tous les auteurs
   */
  public ResultSet getAuteurs()
  {
    Statement statement;
    ResultSet resultSet;
    try
    {
      // Unlike getArticles, this uses a plain Statement because the query takes no parameters.
      statement = connection.createStatement();
      statement.closeOnCompletion();
      // The caller owns this result, and closing it closes its statement. It is null if the query
      // fails.
      resultSet = statement.executeQuery( "SELECT distinct authors.author_code, authors.first_name, authors.last_name, authors.title FROM authors " );
      return resultSet;
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Prepared in init together with the other shared statements.
   */
  private PreparedStatement _statement_getComposantLegendesForAssemblage;
  /**
   * The join uses LIKE, so a composant_id containing % or _ matches every media id fitting that
   * pattern.
   */
  public static final String SQL_GET_COMPOSANT_LEGENDES_FOR_ASSEMBLAGE = "select m.caption, m.title from assemblage a INNER JOIN media m ON m.media_id like a.composant_id Where a.assemblage_id =  ?";
  
  /**
   * Appends each component caption followed by a newline to legendes, and each title followed by a
   * space to titres. getField turns null into "", so the null checks always pass: captions "A" and
   * null give "A\n\n". Text is gathered in local buffers and appended only after the loop, so an
   * exception while reading leaves the caller's builders unchanged.
   */
  public void setComposantLegendeForAssemblage( String assemblageId, StringBuilder legendes, StringBuilder titres ) throws Exception
  {
    StringBuilder legendesBuffer = new StringBuilder();
    StringBuilder titresBuffer = new StringBuilder();
    
    _statement_getComposantLegendesForAssemblage.setString( 1, assemblageId );
    
    ResultSet rs = _statement_getComposantLegendesForAssemblage.executeQuery();
    while ( rs.next() )
    {
      String legende = getField( rs, "caption" );
      String titre = getField( rs, "title" );
      if ( legende != null )
      {
        legendesBuffer.append( legende ).append( "\n" );
      }
      if ( titre != null )
      {
        titresBuffer.append( titre ).append( " " );
      }
    }
    legendes.append( legendesBuffer );
    titres.append( titresBuffer );
  }
  
  /**
   * Récupère les entrées du référentiel web
   */
  public ResultSet getReferentielWebEntries()
  {
    Statement statement;
    ResultSet resultSet;
    try
    {
      statement = connection.createStatement();
      statement.closeOnCompletion();
      // count(ira.nref) counts the index_ref_article rows reached through the entry's napp, so the
      // left joins keep referentiel entries with no references at a count of 0; rows are split by
      // article type.
      resultSet = statement.executeQuery( "select rw.url, rw.titre_seo, rw.titre_h1, rw.sort_title, count(ira.nref) as nbref, ae.type " +
              "from referentiel_web rw " +
              "left join index_entry ie ON ie.napp = rw.napp " +
              "left join index_ref_article ira ON ira.napp = ie.napp  " +
              "left join article_entry ae ON ae.nref = rw.nref  " +
              "group by rw.url, rw.titre_seo, rw.titre_h1, rw.sort_title,rw.sort_title, ae.type order by rw.sort_title");
      // The caller owns this result, and closing it closes its statement; null is returned on
      // failure.
      return resultSet;

    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Being static synchronized, it locks on the class, so calls from every instance and thread run
   * one at a time. A null column, or any error such as an unknown column name, gives "".
   */
  public static synchronized String getField( ResultSet rs, String field )
  {
    try
    {
      String res = rs.getString( field );
      if ( res == null )
      {
        return "";
      }
      return res;
    }
    catch ( Exception e )
    {
      return "";
    }
  }}
