/*
 * Servlet filter that lets a request continue down the chain only when the authenticator accepts
 * it, and otherwise answers 401 Unauthorized. init builds the AuthenticatorImpl once per filter
 * instance, and doFilter consults it for every request.
 */
package com.huawei.bpm.common.rest.filter;

import com.huawei.bpm.common.rest.authenticator.Authenticator;
import com.huawei.bpm.common.rest.authenticator.impl.AuthenticatorImpl;
import com.huawei.bpm.common.rest.sao.impl.UM2SAOImpl;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthenticatorFilter
  implements Filter
{
  Authenticator authenticator;

  public void init(FilterConfig config)
    throws ServletException
  {
    this.authenticator = new AuthenticatorImpl(new UM2SAOImpl());
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException
  {
    HttpServletRequest httpServletRequest = (HttpServletRequest)request;
    HttpServletResponse httpServletResponse = (HttpServletResponse)response;
    boolean authenticated = false;
    // If init has not set the authenticator, authenticated stays false and every request is
    // rejected.
    if (this.authenticator != null)
      authenticated = this.authenticator.requestAuthentication(httpServletRequest, httpServletResponse);
    if (authenticated)
    {
      chain.doFilter(httpServletRequest, httpServletResponse);
    }
    else
      httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
  }

  public void destroy()
  {
  }
}
