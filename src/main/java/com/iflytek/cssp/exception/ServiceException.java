/*
 * Exception subclass built from a message only, without headers or status line.
 */
package com.iflytek.cssp.exception;

public class ServiceException
  extends HttpResponseException
{
  public ServiceException(String message)
  {
    super(message);
  }
}
