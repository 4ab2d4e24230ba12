/*
 * Sends signed object downloads and uploads to a storage endpoint through Apache HttpClient and
 * wraps the outcome in an ObjectResult. Each call builds its own client with timeouts chosen by a
 * small integer. It signs the method and the /bucket/key path with RequestSigner and adds the Date
 * and Authorization headers taken from that signer. Automatic redirects are turned off, so
 * getObject follows 3xx replies by calling itself with the Location header as the full URL. Other
 * non-success codes go to ErrorResponseHandler, which always throws.
 */
package com.iflytek.cssp.client;

import android.net.Uri;

import com.iflytek.cssp.auth.RequestSigner;
import com.iflytek.cssp.exception.HttpResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ObjectClient
{
  /**
   * Shared by all instances and used only for info messages about redirect and error status codes.
   */
  static Logger logger = Logger.getLogger(ObjectClient.class
    .getName());
  private final String authTokenHeader = "X-Auth-Token";
  private final String dateHeader = "Date";
  private final String authorizationHeader = "Authorization";
  private final String authPrefix = "CSSP ";
  /**
   * Values are in milliseconds. Timeout type 1 selects the 5000 pair, and every other type selects
   * the 10000 pair.
   */
  private final int defaultConnectTimeout = 10000;
  private final int shortConnectTimeout = 5000;
  
  private final int defaultSocketTimeout = 10000;
  private final int shortSocketTimeout = 5000;
  
  private String buildUrl(String endpoint, String bucketName, String key, boolean isForRedirect)
  {
    String url = endpoint;
    if ((!isForRedirect) && (bucketName != null))
    {
      url = url + "/" + Uri.encode(bucketName);
      if (key != null) {
    	  url = url + "/" + Uri.encode(key);
      }
    }
    return url;
  }
  
  /**
   * Downloads one object. On success the client is not shut down, and the response stream stays
   * open inside the returned result, so the caller owns the content. Redirects recurse with
   * isForRedirect set and sign the same bucket/key path again.
   */
  public ObjectResult getObject(String endpoint, 
		  String bucketName, 
		  String key, 
		  Map<String, String> headers,
		  int timeoutType,
		  String accessKey, 
		  String secretKey,
		  boolean isForRedirect) throws IOException, HttpResponseException
  {
    System.out.print(timeoutType);
    String url = buildUrl(endpoint, bucketName, key, isForRedirect);
    
    Map<String, String> responseHeaders = new LinkedHashMap();
    // The signed path uses the raw names rather than the encoded URL, and it stays the same when a
    // redirect is followed.
    String uri = "/" + bucketName + "/" + key;
    HttpGet httpget = new HttpGet(url);
    BasicHttpParams httpParameters = new BasicHttpParams();
    if (timeoutType == 0)
    {
      HttpConnectionParams.setConnectionTimeout(httpParameters, defaultConnectTimeout);
      HttpConnectionParams.setSoTimeout(httpParameters, defaultSocketTimeout);
    }
    else if (timeoutType == 1)
    {
      HttpConnectionParams.setConnectionTimeout(httpParameters, shortConnectTimeout);
      HttpConnectionParams.setSoTimeout(httpParameters, shortSocketTimeout);
    }
    else
    {
      HttpConnectionParams.setConnectionTimeout(httpParameters, defaultConnectTimeout);
      HttpConnectionParams.setSoTimeout(httpParameters, defaultSocketTimeout);
    }
    HttpClient client = new DefaultHttpClient(httpParameters);
    
    RequestSigner hmacSigner = new RequestSigner("GET", null, uri, null, null);
    
    // prepare runs before the string to sign is read. The signer's date field is then reused for
    // the Date header, so both come from one signer instance.
    hmacSigner.prepare();
    String signature = hmacSigner.sign(hmacSigner
      .getStringToSign(), secretKey);
    
    httpget.addHeader(dateHeader, hmacSigner.date);
    httpget.addHeader(authorizationHeader, authPrefix + accessKey + 
      ":" + signature);
    // Caller headers are added after signing, and the signer was given null for its other inputs.
    // A null map is allowed here.
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        httpget.addHeader(entry.getKey(), entry.getValue());
      }
    }
    // Stops HttpClient from following redirects itself, so 3xx replies reach the checks below.
    client.getParams().setParameter("http.protocol.handle-redirects", Boolean.valueOf(false));
    HttpResponse response = client.execute(httpget);
    for (Header h : response.getAllHeaders()) {
      responseHeaders.put(h.getName(), h.getValue());
    }
    if (isSuccessful(response.getStatusLine().getStatusCode()))
    {
      // The content length comes from the entity and is negative when the server sends no length.
      return new ObjectResult(responseHeaders, response.getStatusLine().getStatusCode(), response.getStatusLine(), null, new LengthInputStream(
        response.getEntity().getContent(), Long.valueOf(response.getEntity().getContentLength())));
    }
    if (isRedirect(response.getStatusLine().getStatusCode()))
    {
      logger.info("[get object: redirect, StatusCode is ]" + response.getStatusLine().getStatusCode());
            
      // The current client is released before recursing because this redirect response is never
      // handed to the caller.
      client.getConnectionManager().shutdown();
      return getObject(responseHeaders.get("Location"), bucketName, key, headers, timeoutType, accessKey, secretKey, true);
    }
    logger.info("[get object: error, StatusCode is ]" + response.getStatusLine().getStatusCode());
    
    // The handler always throws, so this finally block is what releases the client's connections
    // on the error path.
    try {
      return new ErrorResponseHandler().toGetException(response, responseHeaders);
    } finally {
      client.getConnectionManager().shutdown();
    }
  }
  
  /**
   * Uploads one object from a stream. Unlike buildUrl, the bucket and key are each appended
   * whenever they are non-null. The signer gets the user metadata, and it gets the ETag and
   * content type only when they are set, so the signed values match the headers actually sent.
   */
  public ObjectResult putObject(String endpoint, String bucketName, 
		  String key, 
		  InputStream data, 
		  long length, 
		  String eTag, 
		  String contentType, 
		  Map<String, String> userMetadata, 
		  int timeOutType,
		  String accessKey, 
		  String secretKey) throws IOException, HttpResponseException
  {
    String signedContentType = contentType;
    String signedETag = eTag;
    
    BasicHttpParams httpParameters = new BasicHttpParams();
    
    if (timeOutType == 0) {
    	// 设置连接超时和 Socket 超时 
    		HttpConnectionParams.setConnectionTimeout(httpParameters, defaultConnectTimeout); 
    		HttpConnectionParams.setSoTimeout(httpParameters, defaultSocketTimeout); 
    }else if (timeOutType == 1){
    	HttpConnectionParams.setConnectionTimeout(httpParameters, shortConnectTimeout); 
		HttpConnectionParams.setSoTimeout(httpParameters, shortSocketTimeout); 
    }else{
    	HttpConnectionParams.setConnectionTimeout(httpParameters, defaultConnectTimeout); 
		HttpConnectionParams.setSoTimeout(httpParameters, defaultSocketTimeout); 
    }
    HttpClient client = new DefaultHttpClient(httpParameters);
    Map<String, String> headers = new LinkedHashMap();
    
    if(bucketName!=null)
    {
    	endpoint = endpoint + "/" + Uri.encode(bucketName);
    }
    if(key!=null)
    {
    	endpoint = endpoint + "/" + Uri.encode(key);
    }
    HttpPut httpput = new HttpPut(endpoint);
    // The entity is not chunked and declares the given length, so length must match the bytes in
    // data. If data is null, the PUT is sent with no body.
    if (data != null)
    {
      InputStreamEntity entity = new InputStreamEntity(data, length);
      entity.setChunked(false);
      httpput.setEntity(entity);
    }
    // userMetadata must not be null because it is iterated without a check. Each entry becomes a
    // request header.
    for (Map.Entry<String, String> entry : userMetadata.entrySet())
    {
      httpput.addHeader(entry.getKey(), entry.getValue());
    }
    if(contentType!=null){
    	httpput.addHeader("Content-Type", contentType);
    }else{
    	signedContentType=null;
    }
    
    if (eTag != null){
      // setHeader replaces any ETag that a user metadata entry added, while Content-Type above is
      // added alongside any existing one.
      httpput.setHeader("ETag", eTag);
    }else{
    	signedETag = null;
    }
    RequestSigner  hmacSigner = new RequestSigner("PUT", userMetadata, "/" + bucketName + "/" + key, signedETag, signedContentType);
    hmacSigner.prepare();
    String signature = hmacSigner.sign(hmacSigner.getStringToSign(), secretKey);
    
    httpput.addHeader(dateHeader, hmacSigner.date);
    httpput.addHeader(authorizationHeader, authPrefix+ accessKey + ":" + signature);
            
    client.getParams().setParameter("http.protocol.handle-redirects", Boolean.valueOf(false));
    
    // Unlike getObject, this method does not follow redirects, so a 3xx status goes to the error
    // handler.
    HttpResponse response = client.execute(httpput);
    for (Header h : response.getAllHeaders())
    {
      headers.put(h.getName(), h.getValue());
    }
    if (isSuccessful(response.getStatusLine().getStatusCode()))
    {
      return new ObjectResult(headers, response.getStatusLine().getStatusCode(), response.getStatusLine(), null, null);
    }
    logger.info("[put object: error, StatusCode is ]" + response.getStatusLine().getStatusCode());
    return new ErrorResponseHandler().toPutException(response, headers);
  }
  
  private boolean isSuccessful(int status)
  {
    if ((status == 204) || (status == 200) || (status == 201) || 
      (status == 202) || (status == 203) || (status == 205) || 
      (status == 206) || (status == 207)) {
      return true;
    }
    return false;
  }
  
  /**
   * Only 301, 302, 303 and 307 count as redirects. Other 3xx codes reach the error handler.
   */
  private boolean isRedirect(int status)
  {
    if ((status == 301) || (status == 302) || (status == 307) || 
      (status == 303)) {
      return true;
    }
    return false;
  }
}
