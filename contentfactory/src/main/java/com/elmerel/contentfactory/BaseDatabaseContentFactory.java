package com.elmerel.contentfactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This is just an abstract base implementation that will
 * provide the various subclasses with a JDBC Connection.
 * 
 */
public abstract class BaseDatabaseContentFactory 
    extends BaseContentFactory {

    //  CONSTRUCTORS  //
    /**
     * No-arg constructor.
     */
    public BaseDatabaseContentFactory() {}

    /**
     * Constructor with the JDBC connect string to use.
     */
    public BaseDatabaseContentFactory(String connect) {
        // Same as calling the no-arg constructor and then setConnectString().
        setConnectString(connect);
    }

    //  SETTERS  //
    /**
     * The JDBC connect string.
     */
    public void setConnectString(String connect) {
        _connectString = connect;
    }

    //  GETTERS  //
    /**
     * We simply set up a connection to the database and
     * call the getContentElement() method that subclasses
     * should implement.
     */
    public final ContentElement 
            getContentElement(ContentIdentifier id)
            throws ContentFactoryException {
        // Each call opens its own connection and closes it in the finally block, whether the
        // subclass returns or throws. Subclasses must not close or keep the connection.
        Connection con = null;

        try {
            con = getConnection();
            return getContentElement(con, id);
        }
        catch (SQLException e) { 
            throw new ContentFactoryException(e); 
        }
        finally {
            // Errors from close() are swallowed so they never replace the result or the exception
            // being thrown.
            try { con.close(); } catch(Exception ignore) {} 
        }
    }

    //  PUBLIC STATIC  //
    /**
     * Read a SQL Clob into a String.
     */
    public static String clobToString(Clob content) 
            throws SQLException, IOException {
        // Lines are joined without their line terminators, so "a\nb" comes back as "ab". An empty
        // Clob gives "".
        StringWriter writer = new StringWriter();
        BufferedReader reader = 
            new BufferedReader(content.getCharacterStream());
        String line = reader.readLine();
        while (null != line) {
            writer.write(line);
            line = reader.readLine();
        }
        return writer.toString();
    }

    //  PROTECTED ABSTRACT  //
    protected abstract ContentElement 
            getContentElement(Connection con,
                ContentIdentifier id)
            throws ContentFactoryException, SQLException;
            
    //  PRIVATE  //
    private Connection getConnection() throws SQLException {
        // The connect string is passed to DriverManager exactly as set; nothing here checks it.
        return DriverManager.getConnection(getConnectString());
    }

    private String getConnectString() {
        return _connectString;
    }

    private String _connectString = null;
}
