/*
 * Wraps an input stream with a length supplied by the caller, passing reads through unchanged and
 * exposing both the raw stream and that length.
 */
package com.iflytek.cssp.client;

import java.io.FilterInputStream;
import java.io.InputStream;

public class LengthInputStream
  extends FilterInputStream
{
  private final InputStream stream;
  private final Long length;
  
  public LengthInputStream(InputStream data, Long  length)
  {
    super(data);
    this.stream = data;
    this.length = length;
  }
  
  public Long getLength()
  {
    return this.length;
  }
  
  public InputStream getStream()
  {
    return this.stream;
  }

}
