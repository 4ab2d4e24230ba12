/*
 * Holds the outcome of one object request: response headers, numeric status, full status line, an
 * optional redirect list and an optional body stream.
 */
package com.iflytek.cssp.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.StatusLine;

public class ObjectResult {
	  public Map<String, String> headers;
	  public int statusCode;
	  public StatusLine statusLine;
	  public List<LinkedHashMap<String, String>> redirectHistory;
	  public LengthInputStream content;

	  /**
	   * Stores the arguments as given. ObjectClient passes null for the redirect history, and for
	   * uploads it also passes null for the stream.
	   */
	  public ObjectResult(Map<String, String> headers, int statusCode, StatusLine statusLine,
		      List<LinkedHashMap<String, String>> redirectHistory, LengthInputStream stream)
		    {
		      this.headers = headers;
		      this.statusCode = statusCode;
		      this.statusLine = statusLine;
		      this.redirectHistory = redirectHistory;
		      this.content = stream;
		    }

}
