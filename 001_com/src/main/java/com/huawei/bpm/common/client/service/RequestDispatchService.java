/*
 * Declares operations that send a RequestData by GET, POST, PUT, DELETE or multipart POST and
 * return the reply as a JSONObject, plus a client user lookup.
 */
package com.huawei.bpm.common.client.service;

import com.huawei.bpm.common.client.model.request.RequestData;

import depend.org.json.JSONObject;

public interface RequestDispatchService
{
  public JSONObject doGet(RequestData data);

  public JSONObject doGet(RequestData data, String type);

  public JSONObject doPost(RequestData data);

  public JSONObject doPut(RequestData data);

  public JSONObject doDelete(RequestData data);

  public JSONObject doPostMutipartData(RequestData data);

  public String getClientUser();
}
