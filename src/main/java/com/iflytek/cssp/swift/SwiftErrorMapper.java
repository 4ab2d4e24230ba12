/*
 * Turns an HTTP error response into a thrown CloudException subtype, chosen by status code. Each
 * method is declared to return SwiftResponse, but every branch throws, so none returns normally.
 * The three methods differ only in which status codes get a specific subtype. Every exception
 * carries the response's reason phrase, the caller's headers map and the status line.
 */
package com.iflytek.cssp.swift;

import java.util.Map;

import org.apache.http.HttpResponse;

import t.AuthException;
import t.BadRequestException;
import t.CloudException;
import t.NotFoundException;
import t.ServiceException;
import t.UnprocessableException;

public class SwiftErrorMapper
{
	public SwiftResponse mapAuthError(HttpResponse response, Map<String, String> headers) throws CloudException {
		if (response.getStatusLine().getStatusCode() == 401)
			throw new AuthException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else
			throw new CloudException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
	}

	/**
	 * Adds 400 and 404 to the 401 case, so a missing resource surfaces as NotFoundException; any
	 * other status, 5xx included, becomes a plain CloudException.
	 */
	public SwiftResponse mapClientError(HttpResponse response, Map<String, String> headers) throws CloudException
	{
		if (response.getStatusLine().getStatusCode() == 401)
			throw new AuthException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else if (response.getStatusLine().getStatusCode() == 400)
			throw new BadRequestException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else if (response.getStatusLine().getStatusCode() == 404)
			throw new NotFoundException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else
			throw new CloudException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
	}

	/**
	 * Unlike mapClientError, a 404 here becomes ServiceException rather than NotFoundException,
	 * and a 422 gets its own UnprocessableException.
	 */
	public SwiftResponse mapServiceError(HttpResponse response, Map<String, String> headers) throws CloudException
	{
		if (response.getStatusLine().getStatusCode() == 401)
			throw new AuthException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else if (response.getStatusLine().getStatusCode() == 400)
			throw new BadRequestException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else if (response.getStatusLine().getStatusCode() == 404)
			throw new ServiceException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else if (response.getStatusLine().getStatusCode() == 422)
			throw new UnprocessableException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
		else
			throw new CloudException(response.getStatusLine().getReasonPhrase(), headers, response.getStatusLine());
	}
}
