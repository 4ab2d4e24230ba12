/*
 * Turns a failed HTTP response into a typed exception, with one method for uploads and one for
 * downloads, so callers can catch specific status cases. Both read the status code and pick a
 * subclass of HttpResponseException. Each exception gets the reason phrase, the response headers
 * already collected by the caller, and the status line. Neither method ever returns normally,
 * though both are declared to return ObjectResult so callers can write return on the call.
 */
package com.iflytek.cssp.client;

import com.iflytek.cssp.exception.BadRequestException;
import com.iflytek.cssp.exception.ContainerNotFoundException;
import com.iflytek.cssp.exception.HttpResponseException;
import com.iflytek.cssp.exception.ObjectNotFoundException;
import com.iflytek.cssp.exception.UnauthorizedException;
import com.iflytek.cssp.exception.UnprocessableEntityException;

import java.util.Map;

import org.apache.http.HttpResponse;

public class ErrorResponseHandler
{
  /**
   * Upload mapping: 401, 400 and 404 get their own types, and here 404 is reported as a missing
   * container. Any other code, for example 500, falls through to the plain base exception.
   */
  public ObjectResult toPutException(HttpResponse response,Map<String, String> headers) throws HttpResponseException
  {
    if (response.getStatusLine().getStatusCode() == 401) {
      throw new UnauthorizedException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    if (response.getStatusLine().getStatusCode() == 400) {
      throw new BadRequestException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    if (response.getStatusLine().getStatusCode() == 404) {
      throw new ContainerNotFoundException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    throw  new HttpResponseException(response.getStatusLine().getReasonPhrase(), headers,
      response.getStatusLine());
  }
  
  /**
   * Download mapping differs from the upload one: 404 means a missing object, and 422 is mapped as
   * well.
   */
  public ObjectResult toGetException(HttpResponse response,Map<String, String> headers) throws HttpResponseException
  {
    if (response.getStatusLine().getStatusCode() == 401) {
      throw  new UnauthorizedException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    if (response.getStatusLine().getStatusCode() == 400) {
      throw new BadRequestException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    if (response.getStatusLine().getStatusCode() == 404) {
      throw new ObjectNotFoundException(response.getStatusLine().getReasonPhrase(), headers,
        response.getStatusLine());
    }
    if (response.getStatusLine().getStatusCode() == 422) {
      throw new UnprocessableEntityException(response.getStatusLine().getReasonPhrase(),
        headers, response.getStatusLine());
    }
    throw new HttpResponseException(response.getStatusLine().getReasonPhrase(), headers,
      response.getStatusLine());
  }
}
