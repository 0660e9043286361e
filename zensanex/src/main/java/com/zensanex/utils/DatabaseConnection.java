/*
 * Keeps a single JDBC connection in a static field and opens it on first request. The no-argument
 * getConnection uses the values setConnectionInfos stored, so that call must come first. The
 * three-argument one loads the PostgreSQL driver and uses its own arguments. A failed attempt only
 * prints the cause and leaves the field null, so callers get null and the next call retries.
 */
package com.zensanex.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class is used to manage the connection to the database
 *
 */
public class DatabaseConnection {
	
	public static String DB_HOST = null;
	public static String DB_LOGIN = null;
	public static String DB_PASSWORD = null;
	
	public static void setConnectionInfos(String host,String login,String password){
		DB_HOST = host;
		DB_LOGIN = login;
		DB_PASSWORD = password;
	}
	
    private static Connection connection;

    private static void initConnection() 
    {
        try 
        {
	    	connection = DriverManager.getConnection( DB_HOST, DB_LOGIN, DB_PASSWORD);
        }
        catch(SQLException e)
        {
        	System.out.println("Erreur lors de la connexion à la base de données");
        	System.out.println("Verifier les parametres de connexion : ");
        	System.out.println("HOST : " + DB_HOST);
        	System.out.println("LOGIN : " + DB_LOGIN);
        	System.out.println("PASSWORD : ****");
        }
        
    }

    public static Connection getConnection() 
    {
        if (connection == null) 
        {
            initConnection();
            return connection;
        } 
        else 
        {
            return connection;
        }
    }
    
    /**
     * Once any connection exists, these arguments are ignored and the first connection is
     * returned.
     */
    public static final Connection getConnection(String host, String login, String password)
    {
        if (connection == null) 
        {
        	// The second null test stops a thread that waited on the lock from opening another
        	// connection.
        	synchronized(DatabaseConnection.class)
        	{
        		if(connection == null)
        		
        	    try
        	    {
        	    	System.out.println("Connecting database "+host);
        	        Class.forName("org.postgresql.Driver").newInstance();
        	        connection = DriverManager.getConnection(host, login, password);
        	    }
        	    catch(Exception e) 
        	    {
        	    	System.out.println("Erreur lors de la connexion à la base de données");
        	    	System.out.println("Verifier les parametres de connexion : ");
        	    	System.out.println("HOST : "+host);
        	    	System.out.println("LOGIN : "+login);
        	    	System.out.println("PASSWORD : ****");
        	    	e.printStackTrace();
        	    }
        	    
        	        		
        	}
        }		
	    
        return connection;
    }
    
    /**
     * Reports only whether a connection object is held, not whether it is still open.
     */
    public static boolean isConnected(){
    	if(connection == null)
    		return false;
    	else
    		return true;
    }
}
