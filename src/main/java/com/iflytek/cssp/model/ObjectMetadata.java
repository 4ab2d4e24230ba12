/*
 * Mutable bean for an object's length, key, user metadata, cache control, content type and ETag.
 * Each setter stores its value directly, except setUserMetadata, which copies the entries into a
 * fresh map.
 */
package com.iflytek.cssp.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata
{
  private long contentLength;
  private String key;
  private Map<String, String> userMetadata;
  private String cacheControl;
  private boolean encrypted;
  private String contentType;
  private String eTag;
  
  public void setETag(String eTag)
  {
    this.eTag = eTag;
  }
  
  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }
  
  public void setContentLength(long contentLength)
  {
    this.contentLength = contentLength;
  }
  
  public void setKey(String key)
  {
    this.key = key;
  }
  
  /**
   * Always replaces the field with a new HashMap, so later changes to the caller's map do not show
   * here and insertion order is not kept. A null argument leaves an empty map rather than null.
   */
  public void setUserMetadata(Map<String, String> metadata)
  {
    this.userMetadata = new HashMap();
    if (metadata != null) {
      for (Map.Entry<String, String> entry : metadata.entrySet()) {
        this.userMetadata.put(entry.getKey(), entry.getValue());
      }
    }
  }
  
  public void setCacheControl(String cacheControl)
  {
    this.cacheControl = cacheControl;
  }
  
  public long getContentLength()
  {
    return this.contentLength;
  }
  
  public String getKey()
  {
    return this.key;
  }
  
  public Map<String, String> getUserMetadata()
  {
    return this.userMetadata;
  }
  
  public String getCacheControl()
  {
    return this.cacheControl;
  }
  
  public String getETag()
  {
    return this.eTag;
  }
  
  public String getContentType()
  {
    return this.contentType;
  }
  
  public boolean isEncrypted()
  {
    return this.encrypted;
  }
}
