/*
 * Contract for deciding whether an incoming HTTP request carries acceptable identity credentials.
 */
package com.huawei.bpm.common.rest.authenticator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Authenticator
{
  public boolean requestAuthentication(HttpServletRequest request, HttpServletResponse response);
}
