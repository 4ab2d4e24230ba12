/*
 * Mutable holder that pairs an object name with its content stream and metadata. The stream is
 * stored as given, so whoever reads it is responsible for closing it.
 */
package com.iflytek.cssp.model;

import java.io.InputStream;

public class ObjectContent
{
  private String name;
  private InputStream content;
  private ObjectMetadata metadata;
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setContent(InputStream inputStream)
  {
    this.content = inputStream;
  }
  
  public void setMetadata(ObjectMetadata metadata)
  {
    this.metadata = metadata;
  }
  
  public InputStream getContent()
  {
    return this.content;
  }
  
  public ObjectMetadata getMetadata()
  {
    return this.metadata;
  }
}
