/*
 * Builds a multimedia search-result URL from an assembly id and an optional type, adding each as a
 * query parameter only when it is set. The constructors store both values first and only then call
 * init, which composes the string and hands it to setURL. Later calls to setAssemblyId or setType
 * change only the fields and leave the URL as it was built.
 */
package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;

public class MultimediaSearchResultIdentifier extends SearchResultContentIdentifier
{
  public MultimediaSearchResultIdentifier()
  {
    this( -1 );
  }
  
  public MultimediaSearchResultIdentifier( int assemblyId )
  {
    _assemblyId = assemblyId;
    _type = null;
    init();
  }

  public MultimediaSearchResultIdentifier( int assemblyId, String type )
  {
    _assemblyId = assemblyId;
    _type = type;
    init();
  }

  public int getAssemblyId()
  {
    return _assemblyId;
  }
  public void setAssemblyId( int id )
  {
    _assemblyId = id;
  }

  public String getType()
  {
    return _type;
  }
  public void setType( String type )
  {
    _type = type;
  }

    private void init()
    {
      try
      {
        StringBuffer buf = new StringBuffer();
        buf.append( "http:/SearchWebapp/multimediaresult" );

        boolean paramAdded = false;

        // -1 means no assembly. With assembly 5 and type video the query becomes
        // ?assembly=5&type=video, and with only the type it becomes ?type=video.
        if ( -1 != _assemblyId )
        {
          if ( !paramAdded )
          {
            buf.append( "?" );
            paramAdded = true;
          }
          else
          {
            buf.append( "&" );
          }
          
          buf.append( "assembly=" );
          buf.append( _assemblyId );
        }

        if ( null != _type )
        {
          if ( !paramAdded )
          {
            buf.append( "?" );
            paramAdded = true;
          }
          else
          {
            buf.append( "&" );
          }
          
          buf.append( "type=" );
          buf.append( _type );
        }

        setURL( new URL( buf.toString() ) );
      }
      catch ( MalformedURLException e )
      {
        throw new RuntimeException( e.toString() );
      }
    }

  private int _assemblyId = -1;
  private String _type = null;
}
