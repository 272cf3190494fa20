/*
 * Sends RequestData to a remote service over Apache Commons HttpClient and returns the reply as a
 * JSONObject or as raw bytes. Each call appends RequestData.getURL() to a configured service base
 * and creates a fresh HttpClient. It adds a Connection: close header, runs encrypt, executes the
 * request, checks the identity token header and reads the body. The JSON methods cap the body at
 * the configured accept size and pass it, with the status code, to convertResponseTextToJSON. Each
 * method releases its connection in a finally block and rethrows IOException as BPMException.
 */
package com.huawei.bpm.common.client.service.impl;

import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.client.service.RequestDispatchService;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.client.util.UrlURLEncoderUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Logger;

public class HTTPRequestDispatch
  implements RequestDispatchService
{
  /**
   * UTF-8 encodes both the JSON bodies and the multipart file part. The two content types label
   * the string entity and the file part.
   */
  private static final String CODE_UTF_8 = "UTF-8";
  private static final String APPLICATION_JSON = "application/json";
  private static final String MULTIPART_FORM_DATA = "multipart/form-data";
  /**
   * Supplies base URLs, timeouts and the response size cap. URLs are joined by plain string
   * concatenation, so the separating slash must come from either the base or the relative path.
   */
  private final ClientConfig config;
  private final Logger log = Logger.getLogger(HTTPRequestDispatch.class);

  public String getClientUser()
  {
    return null;
  }

  public HTTPRequestDispatch(ClientConfig config) {
    this.config = config;
  }

  /**
   * Fetches a resource as raw bytes rather than JSON. Only 404 counts as an error and throws
   * BPMException carrying the body text. Any other status returns its body.
   */
  public byte[] doGetResource(RequestData data) throws Exception {
    HttpClient httpClient = new HttpClient();
    GetMethod httpGet = new GetMethod(this.config.getServiceURL() + data.getURL());
    setHeader(httpGet);

    encrypt(httpGet);
    try {
      int executeMethod = httpClient.executeMethod(httpGet);
      checkIndentityToken(httpGet);
      if (executeMethod == HttpStatus.SC_NOT_FOUND) {
        throw new BPMException("not found:" + httpGet.getResponseBodyAsString());
      }
      return httpGet.getResponseBody();
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Handle Request with Exception:" + e.getMessage());
    } finally {
      // Runs even when the 404 BPMException is thrown, so the connection is released on every path
      // after execution.
      httpGet.releaseConnection();
    }
  }

  /**
   * Posts the JSON from data.getJSON() and returns the raw response bytes whatever the status. The
   * status code appears only in the debug log.
   */
  public byte[] doPostResource(RequestData data) throws Exception {
    HttpClient httpClient = new HttpClient();
    PostMethod httpPost = new PostMethod(this.config.getServiceURL() + data.getURL());
    this.log.debug("request URL:" + httpPost.getPath());
    setHeader(httpPost);

    encrypt(httpPost);
    try
    {
      // Integer division truncates, so a 36863-byte body gives 35 and passes, while 36864 bytes
      // gives 36 and is rejected before executeMethod runs.
      if (data.getJSON().getBytes().length / 1024 > 35) {
        throw new BPMException("please check you parameters,it must be lower 30K:");
      }

      RequestEntity requestEntity = new StringRequestEntity(data.getJSON(), APPLICATION_JSON, CODE_UTF_8);

      httpPost.setRequestEntity(requestEntity);
    } catch (UnsupportedEncodingException e) {
      throw new BPMException("Handle Request date with Exception:" + e.getMessage());
    }
    try
    {
      int responseStatusCode = httpClient.executeMethod(httpPost);
      this.log.debug("Response Status: " + responseStatusCode);
      checkIndentityToken(httpPost);

      return httpPost.getResponseBody();
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Send Request with Exception:" + e.getMessage());
    } finally {
      httpPost.releaseConnection();
    }
  }

  /**
   * Sends a GET to the default service base and returns the parsed reply. An error status does not
   * throw, so callers must read statusCode in the result.
   */
  public JSONObject doGet(RequestData data)
  {
    HttpClient httpClient = new HttpClient();
    setTimeout(httpClient);
    String url = this.config.getServiceURL() + data.getURL();
    GetMethod httpGet = new GetMethod(url);
    setHeader(httpGet);

    encrypt(httpGet);
    try {
      int responseStatusCode = httpClient.executeMethod(httpGet);
      checkIndentityToken(httpGet);
      // getResponseBodyAsString(int) throws an IOException subclass when the body exceeds the
      // configured size. The catch below turns that into BPMException.
      String response = httpGet.getResponseBodyAsString(this.config.getAcceptResponseSize());
      debugLogResponse(responseStatusCode, response);

      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Handle Request with Exception:" + e.getMessage());
    } finally {
      httpGet.releaseConnection();
    }
  }

  /**
   * Sets the HttpClient connection timeout and socket read timeout parameters from the config. It
   * must run before executeMethod to take effect.
   */
  private void setTimeout(HttpClient httpClient)
  {
    httpClient.getParams().setParameter("http.connection.timeout", this.config.getConnTimeOut());

    httpClient.getParams().setParameter("http.socket.timeout", this.config.getReadTimeOut());
  }

  /**
   * Same flow as doGet, except that config.getServiceURL(type) chooses the base URL.
   */
  public JSONObject doGet(RequestData data, String type)
  {
    HttpClient httpClient = new HttpClient();
    setTimeout(httpClient);
    String url = this.config.getServiceURL(type) + data.getURL();
    GetMethod httpGet = new GetMethod(url);
    setHeader(httpGet);

    encrypt(httpGet);
    try {
      int responseStatusCode = httpClient.executeMethod(httpGet);
      checkIndentityToken(httpGet);
      String response = httpGet.getResponseBodyAsString(this.config.getAcceptResponseSize());
      debugLogResponse(responseStatusCode, response);

      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Handle Request with Exception:" + e.getMessage());
    } finally {
      httpGet.releaseConnection();
    }
  }

  /**
   * Writes the full response text to the debug log, so the log entry grows with the body up to the
   * accept size cap.
   */
  public void debugLogResponse(int responseStatusCode, String response)
  {
    this.log.debug("Response Status: " + responseStatusCode);
    this.log.debug("Response Text: " + response);
  }

  /**
   * Uploads one file as a multipart POST. The parameters fileName and processDefFileByte must hold
   * a String and a byte array, or the casts fail. No other parameters or variables are sent.
   */
  public JSONObject doPostMutipartData(RequestData data) {
    HttpClient httpClient = new HttpClient();
    PostMethod httpPost = new PostMethod(this.config.getServiceURL() + data.getURL());
    this.log.debug("request URL:" + httpPost.getPath());
    setHeader(httpPost);

    encrypt(httpPost);

    String fileName = (String)data.getParamters("fileName");

    byte[] fileContent = (byte[])data.getParamters("processDefFileByte");

    // The encoded name serves as both the part name and the file name in the part source.
    fileName = UrlURLEncoderUtil.encode(fileName);

    FilePart fp = new FilePart(fileName, new ByteArrayPartSource(fileName, fileContent), MULTIPART_FORM_DATA, CODE_UTF_8);

    RequestEntity requestEntity = new MultipartRequestEntity(new Part[] { fp }, httpPost.getParams());

    httpPost.setRequestEntity(requestEntity);
    try {
      int responseStatusCode = httpClient.executeMethod(httpPost);
      checkIndentityToken(httpPost);

      String response = httpPost.getResponseBodyAsString(this.config.getAcceptResponseSize());
      debugLogResponse(responseStatusCode, response);

      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Send Request with Exception:" + e);
    } finally {
      httpPost.releaseConnection();
    }
  }

  /**
   * Posts data.getJSON() as an application/json UTF-8 body and parses the reply. Error statuses
   * are returned in statusCode rather than thrown.
   */
  public JSONObject doPost(RequestData data) {
    HttpClient httpClient = new HttpClient();
    setTimeout(httpClient);

    PostMethod httpPost = new PostMethod(this.config.getServiceURL() + data.getURL());
    this.log.debug("request URL:" + httpPost.getPath());
    setHeader(httpPost);

    encrypt(httpPost);
    try
    {
      // Same guard as in doPostResource: bodies of 36864 bytes or more are rejected before
      // sending.
      if (data.getJSON().getBytes().length / 1024 > 35) {
        throw new BPMException("please check you parameters,it must be lower 30K:");
      }

      RequestEntity requestEntity = new StringRequestEntity(data.getJSON(), APPLICATION_JSON, CODE_UTF_8);

      httpPost.setRequestEntity(requestEntity);
    } catch (UnsupportedEncodingException e) {
      throw new BPMException("Handle Request date with Exception:" + e.getMessage());
    }
    try
    {
      int responseStatusCode = httpClient.executeMethod(httpPost);
      checkIndentityToken(httpPost);

      String response = httpPost.getResponseBodyAsString(this.config.getAcceptResponseSize());

      debugLogResponse(responseStatusCode, response);

      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Send Request with Exception:" + e.getMessage());
    } finally {
      httpPost.releaseConnection();
    }
  }

  /**
   * Sends data.getJSON() as the PUT body, under the same size guard as doPost, and parses the
   * reply.
   */
  public JSONObject doPut(RequestData data) {
    HttpClient httpClient = new HttpClient();
    setTimeout(httpClient);
    PutMethod httpPut = new PutMethod(this.config.getServiceURL() + data.getURL());
    setHeader(httpPut);
    encrypt(httpPut);
    try
    {
      if (data.getJSON().getBytes().length / 1024 > 35) {
        throw new BPMException("please check you parameters,it must be lower 30K:");
      }

      RequestEntity requestEntity = new StringRequestEntity(data.getJSON(), APPLICATION_JSON, CODE_UTF_8);

      httpPut.setRequestEntity(requestEntity);
    } catch (UnsupportedEncodingException e) {
      this.log.error(e);
      throw new BPMException("Handle Request date with Exception:" + e.getMessage());
    }
    try
    {
      int responseStatusCode = httpClient.executeMethod(httpPut);
      checkIndentityToken(httpPut);

      String response = httpPut.getResponseBodyAsString(this.config.getAcceptResponseSize());

      debugLogResponse(responseStatusCode, response);

      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Handle Request with Exception:" + e.getMessage());
    } finally {
      httpPut.releaseConnection();
    }
  }

  /**
   * Sends a DELETE with no body. Parameters and variables in data are not transmitted, so anything
   * the server needs must be in the URL.
   */
  public JSONObject doDelete(RequestData data) {
    HttpClient httpClient = new HttpClient();
    setTimeout(httpClient);
    DeleteMethod httpDelete = new DeleteMethod(this.config.getServiceURL() + data.getURL());

    this.log.debug("request URL:" + httpDelete.getPath());
    setHeader(httpDelete);

    encrypt(httpDelete);
    try {
      int responseStatusCode = httpClient.executeMethod(httpDelete);
      checkIndentityToken(httpDelete);
      String response = httpDelete.getResponseBodyAsString(this.config.getAcceptResponseSize());
      debugLogResponse(responseStatusCode, response);
      return convertResponseTextToJSON(response, responseStatusCode);
    } catch (IOException e) {
      this.log.error(e);
      throw new BPMException("Handle Request with Exception:" + e.getMessage());
    } finally {
      httpDelete.releaseConnection();
    }
  }

  // Hook for request encryption; currently leaves the request unchanged.
  private void encrypt(HttpMethod request)
  {
  }

  /**
   * Parses the reply and adds the status as a string, so 404 with body {"a":1} gives
   * {"a":1,"statusCode":"404"}. A null or empty body gives an object holding only statusCode. A
   * statusCode key already in the body is overwritten.
   */
  private JSONObject convertResponseTextToJSON(String responseText, int responseStatusCode)
  {
    JSONObject json = new JSONObject();
    if (StringUtil.isNotNullOrEmpty(responseText)) {
      // A top-level JSON array is wrapped into an object under "data".
      if ((responseText.startsWith("[")) && (responseText.endsWith("]"))) {
        responseText = "{\"data\":" + responseText + "}";
      }
      try
      {
        json = new JSONObject(responseText);
      } catch (JSONException e) {
        // Text that is not JSON, such as an HTML error page, aborts with a BPMException that
        // carries the full text.
        throw new BPMException("Handle response text with Exception:" + e.getMessage() + "\n Response Text:" + responseText);
      }
    }
    try
    {
      json.put("statusCode", String.valueOf(responseStatusCode));
    } catch (JSONException e) {
      // A failed put is only printed, and the object is still returned, possibly without
      // statusCode.
      e.printStackTrace();
    }
    return json;
  }

  /**
   * Only checks whether the reply carries a non-empty identyToken header and logs that at debug
   * level. The token value is neither stored nor returned.
   */
  private void checkIndentityToken(HttpMethodBase httpMethod) {
    Header responseHeader = httpMethod.getResponseHeader("identyToken");
    if ((responseHeader != null) && (StringUtil.isNotNullOrEmpty(responseHeader.getValue())))
      this.log.debug("get Token");
  }

  /**
   * Connection: close asks the server to drop the connection after replying, which fits the
   * pattern of one client per call.
   */
  private void setHeader(HttpMethodBase method)
  {
    method.setRequestHeader("Connection", "close");
  }
}
