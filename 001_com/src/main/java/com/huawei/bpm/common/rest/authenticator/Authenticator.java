package com.huawei.bpm.common.rest.authenticator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface Authenticator
{
  public abstract boolean requestAuthentication(HttpServletRequest request, HttpServletResponse response);
}
