package com.elmerel.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The {@link SequenceReader} class takes a list of readers and presents
 * an input stream that consists of the reader's content in the sequence
 * of which the readers were supplied.
 *
 */
public class SequenceReader extends Reader {

  private boolean _exhaustedCur = false;
  private int _cur = 0;
  private List _readers = null;

  public SequenceReader() {
    _cur = 0;
    _exhaustedCur = false;
    setReaderList(new ArrayList());
  }

  public SequenceReader(Reader r1, Reader r2) {
    this();
    getReaderList().add(r1);
    getReaderList().add(r2);
  }

  /**
   * The given list is used as is, not copied.
   */
  public SequenceReader(List readers) {
    this();
    setReaderList(readers);
  }

  /**
   * Each call goes on with the current reader, which is left for the next one only once it has
   * returned -1. Each reader is asked only for the space still free. The result is -1 only once
   * every reader has returned -1.
   */
  public int read(char[] buf, int offset, int length) throws IOException {
    int result = -1;
    int soFar = 0;
    // Stops as soon as the buffer is full, even if readers remain.
    while((soFar < length) && (_cur < getReaderList().size())) {
      Reader cur = (Reader)getReaderList().get(_cur);
      int read = cur.read(buf, offset + soFar, length - soFar);
      if(read != -1) {
        soFar += read;
        result = soFar;
      } else {
        _cur++;
      }
    }
    return result;
  }
  
  public void close() throws IOException {
    Iterator i = getReaderList().iterator();
    while(i.hasNext()) {
      Reader cur = (Reader)i.next();
      cur.close();
    }
  }

  public void setReaderList(List readers) {
    _readers = readers;
  }
  
  public List getReaderList() {
    return _readers;
  }

}
