/*
 * Exception for an HTTP 401 reply to either request kind, carrying the reason phrase, headers and
 * status line.
 */
package com.iflytek.cssp.exception;

import java.util.Map;

import org.apache.http.StatusLine;

public class UnauthorizedException
  extends HttpResponseException
{
  public UnauthorizedException(String message, Map<String, String> headers, StatusLine statusLine)
  {
    super(message, headers, statusLine);
  }
}
