/*
 * Base checked exception for failed responses. It keeps the message, response headers and status
 * line in its own fields and also passes the message up to Exception. Subclasses choose either the
 * message-only constructor or the full one.
 */
package com.iflytek.cssp.exception;

import java.util.Map;

import org.apache.http.StatusLine;

public class HttpResponseException
  extends Exception
{
  private String message;
  private Map<String, String> headers;
  private StatusLine statusLine;
  
  public HttpResponseException() {}
  
  public HttpResponseException(String message)
  {
    super(message);
    this.message = message;
  }
  
  public HttpResponseException(String message, Map<String, String> headers, StatusLine statusLine)
  {
    super(message);
    this.message = message;
    this.headers = headers;
    this.statusLine = statusLine;
  }
}
