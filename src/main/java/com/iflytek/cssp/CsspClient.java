package com.iflytek.cssp;

import android.content.Context;

import com.iflytek.cssp.client.ObjectClient;
import com.iflytek.cssp.client.ObjectResult;
import com.iflytek.cssp.exception.HttpResponseException;
import com.iflytek.cssp.model.ObjectContent;
import com.iflytek.cssp.model.ObjectMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the cloud storage service for one container: init, configure with the keys and the
 * container url, then get or put objects by key, and shutdown when done.
 */
public class CsspClient
{
  private final ObjectClient objectClient = new ObjectClient();
  private String accessKey;
  private String secretKey;
  private String endpoint;
  private String bucketName;
  private InputStream lastContent;

  /**
   * Starts a session; configure must follow before any get or put. The client needs nothing from
   * the context, every request carries its own connection settings.
   */
  public void init(Context context)
  {
    shutdown();
  }

  /**
   * The container url is split at its last "/": the part before is the service endpoint and the
   * last segment is the container (bucket) name, e.g. "http://host/v1/photos" gives endpoint
   * "http://host/v1" and bucket "photos".
   */
  public void configure(String accessKey, String secretKey, String containerUrl)
  {
    this.accessKey = accessKey;
    this.secretKey = secretKey;
    String url = containerUrl;
    while (url.endsWith("/")) {
      url = url.substring(0, url.length() - 1);
    }
    int index = url.lastIndexOf('/');
    this.endpoint = url.substring(0, index);
    this.bucketName = url.substring(index + 1);
  }

  public ObjectContent getObject(String key) throws IOException, HttpResponseException
  {
    ObjectResult result = this.objectClient.getObject(this.endpoint, this.bucketName, key, null, 0,
      this.accessKey, this.secretKey, false);
    ObjectMetadata metadata = new ObjectMetadata();
    metadata.setKey(key);
    metadata.setContentLength(result.content.getLength().longValue());
    metadata.setContentType(header(result.headers, "Content-Type"));
    metadata.setETag(header(result.headers, "ETag"));
    ObjectContent content = new ObjectContent();
    content.setName(key);
    content.setContent(result.content);
    content.setMetadata(metadata);
    this.lastContent = result.content;
    return content;
  }

  /**
   * Returns the metadata of the stored object; its ETag is the one the service answered with.
   */
  public ObjectMetadata putObject(String key, InputStream input, ObjectMetadata metadata) throws IOException, HttpResponseException
  {
    Map<String, String> userMetadata = metadata.getUserMetadata() == null ? new HashMap<String, String>() : metadata.getUserMetadata();
    ObjectResult result = this.objectClient.putObject(this.endpoint, this.bucketName, key, input,
      metadata.getContentLength(), metadata.getETag(), metadata.getContentType(), userMetadata, 0,
      this.accessKey, this.secretKey);
    ObjectMetadata stored = new ObjectMetadata();
    stored.setKey(key);
    stored.setContentLength(metadata.getContentLength());
    stored.setContentType(metadata.getContentType());
    stored.setETag(header(result.headers, "ETag"));
    return stored;
  }

  /**
   * Closes the content stream of the last getObject and forgets the keys.
   */
  public void shutdown()
  {
    if (this.lastContent != null)
    {
      try
      {
        this.lastContent.close();
      }
      catch (IOException e) {}
      this.lastContent = null;
    }
    this.accessKey = null;
    this.secretKey = null;
  }

  private static String header(Map<String, String> headers, String name)
  {
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(name)) {
        return entry.getValue();
      }
    }
    return null;
  }
}
