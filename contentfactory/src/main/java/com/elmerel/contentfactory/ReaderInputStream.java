/*
 * Turns a char Reader into a byte stream by encoding one char at a time. Each read() either
 * returns the next unread byte of the current char's encoding from _buf, or pulls one char from
 * the source and writes it through a BufferedWriter over an OutputStreamWriter into a reset
 * ByteArrayOutputStream. It then copies those bytes into _buf and recurses. The encoding is the
 * named one, or the platform default when null is given.
 */
package com.elmerel.contentfactory;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.log4j.Category;

public class ReaderInputStream extends InputStream
{
    private static final Category _log
        = Category.getInstance(ReaderInputStream.class);

    private Reader _src = null;
    private byte[] _buf = null;
    private int _idx = -1;
    private ByteArrayOutputStream _bufOut = null;
    private Writer _writer = null;

    public ReaderInputStream(Reader source)
        throws java.io.IOException
    {
        this(source, null);
    }

    public ReaderInputStream(Reader source, String encoding)
        throws java.io.IOException
    {
        _src = source;
        _bufOut = new ByteArrayOutputStream();
        OutputStreamWriter outWriter = null;
        if(encoding == null)
            outWriter = new OutputStreamWriter(_bufOut);
        else outWriter = new OutputStreamWriter(_bufOut, encoding);
        _writer = new BufferedWriter(outWriter);
    }

    public int read()
        throws java.io.IOException
    {
        int result = -1;
        int next = -1;

        if (_buf != null && _idx < _buf.length)
        {
            if(_log.isDebugEnabled())
                _log.debug("Reading byte #" + _idx + " from buffer length " +
                    _buf.length);
            // Masking turns the signed byte into 0..255, so -1 only ever means end of stream; in
            // UTF-8, 'é' gives 195 and then 169.
            result = _buf[_idx] & 0xFF;
            _idx++;
        }
        else
        {
            next = _src.read();
            if(next != -1)
            {
                if(_log.isDebugEnabled())
                    _log.debug("Read char " + ((char) next) + " from source");
                _idx = 0;
                // Resetting first leaves only this char's bytes in the buffer; if a char yields no
                // bytes, _buf is empty and the recursive read() moves on to the next char.
                _bufOut.reset();
                _writer.write(next);
                // Flushing pushes the encoded bytes through both writers into _bufOut; without it,
                // toByteArray could come back empty.
                _writer.flush();
                _buf = _bufOut.toByteArray();
                if(_log.isDebugEnabled())
                    _log.debug("Buffer contents are " + bufContents());
                result = read();
            }
        }

        return result;
    }

    public void close()
        throws java.io.IOException
    {
        try { _writer.close(); } catch(Exception e) {}
        try { _bufOut.close(); } catch(Exception e) {}
        _src.close();
        super.close();
    }

    private String bufContents()
    {
        StringBuffer result = new StringBuffer();
        result.append("[");
        for(int i=0; i < _buf.length; i++)
        {
            result.append(_buf[i]);
            result.append(",");
        }
        result.setLength(result.length() - 1);
        result.append("]");
        return result.toString();
    }
}
