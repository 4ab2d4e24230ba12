/*
 * Exception subclass built from a message only, with no headers or status line.
 */
package com.iflytek.cssp.exception;

public class ClientException
  extends HttpResponseException
{
  public ClientException(String message)
  {
    super(message);
  }
}
