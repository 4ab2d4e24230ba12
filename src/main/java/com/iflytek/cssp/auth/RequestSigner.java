package com.iflytek.cssp.auth;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs one storage request. The string to sign is the method, the ETag, the content type and the
 * date, one per line, then the user headers (lower-case name:value, sorted by name, one per line)
 * and the resource path. The signature is its HMAC-SHA1 under the secret key, in Base64; the caller
 * sends it as "Authorization: CSSP accessKey:signature" together with the same Date header.
 */
public class RequestSigner
{
  /**
   * Date header value, set by prepare().
   */
  public String date;
  private final String method;
  private final Map<String, String> headers;
  private final String uri;
  private final String eTag;
  private final String contentType;

  public RequestSigner(String method, Map<String, String> headers, String uri, String eTag, String contentType)
  {
    this.method = method;
    this.headers = headers;
    this.uri = uri;
    this.eTag = eTag;
    this.contentType = contentType;
  }

  public void prepare()
  {
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.date = format.format(new Date());
  }

  public String getStringToSign()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(this.method).append("\n");
    builder.append(this.eTag == null ? "" : this.eTag).append("\n");
    builder.append(this.contentType == null ? "" : this.contentType).append("\n");
    builder.append(this.date).append("\n");
    if (this.headers != null)
    {
      Map<String, String> sorted = new TreeMap<String, String>();
      for (Map.Entry<String, String> entry : this.headers.entrySet()) {
        sorted.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
      }
      for (Map.Entry<String, String> entry : sorted.entrySet()) {
        builder.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
      }
    }
    builder.append(this.uri);
    return builder.toString();
  }

  public String sign(String stringToSign, String secretKey)
  {
    try
    {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
      return Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("sign failed", e);
    }
  }
}
