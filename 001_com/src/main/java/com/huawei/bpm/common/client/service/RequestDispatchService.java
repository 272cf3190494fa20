package com.huawei.bpm.common.client.service;

import com.huawei.bpm.common.client.model.request.RequestData;

import depend.org.json.JSONObject;

/**
 * Sends a RequestData with one HTTP verb per method and returns the response as JSON.
 */
public abstract interface RequestDispatchService
{
  public abstract JSONObject doGet(RequestData data);

  /**
   * type chooses the base URL that the request path is appended to.
   */
  public abstract JSONObject doGet(RequestData data, String type);

  public abstract JSONObject doPost(RequestData data);

  public abstract JSONObject doPut(RequestData data);

  public abstract JSONObject doDelete(RequestData data);

  public abstract JSONObject doPostMutipartData(RequestData data);

  public abstract String getClientUser();
}
