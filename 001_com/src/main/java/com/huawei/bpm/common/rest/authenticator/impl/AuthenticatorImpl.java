/*
 * Checks the "IndentityCredentials" header of an HTTP request. The header is MIME Base64 text that
 * decodes to colon-separated fields, and the third field is an encrypted token.
 * requestAuthentication decodes the header through getCredentials. It then passes the fields to
 * authenticatToken, which decrypts the token with AESCoder and accepts it only when the token's
 * user part equals the first header field and its time passes AESCoder.validateTime. Any exception
 * along this path yields false instead of propagating.
 */
package com.huawei.bpm.common.rest.authenticator.impl;

import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.rest.authenticator.Authenticator;
import com.huawei.bpm.common.rest.crypto.AESCoder;
import com.huawei.bpm.common.rest.sao.UMSAO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AuthenticatorImpl
  implements Authenticator
{
  private static Logger log = Logger.getLogger(AuthenticatorImpl.class);
  private UMSAO umsao;

  public boolean requestAuthentication(HttpServletRequest request, HttpServletResponse response)
  {
    boolean authenticated = false;
    String header = request.getHeader("IndentityCredentials");
    // A missing or empty header rejects the request without any decoding.
    if (!StringUtil.isNullOrEmpty(header)) {
      try {
        String[] credentials = getCredentials(header);

        authenticated = authenticatToken(credentials);
      } catch (Exception e) {
        log.error("ERROR in authenticat credentials:", e);
        authenticated = false;
      }
    } else {
      log.debug("can not find indentity header,request reject!");
    }

    return authenticated;
  }

  // Credentials are "user:...:token"; the token decrypts to "user:timestamp".
  private boolean authenticatToken(String[] credentials)
  {
    boolean authenticated = false;
    // Fewer than three fields means there is no token, so the result stays false.
    if ((credentials != null) && (credentials.length > 2))
      try {
        log.debug("indentityToken received");
        String indentityTokenDecrypted = AESCoder.decrypt(credentials[2]);
        log.debug("indentityToken decrypted");
        String[] userInfos = indentityTokenDecrypted.split(":");
        // Example: header "bob:x:T" where T decrypts to "bob:<millis>" passes this check, but
        // "eve:<millis>" fails and returns false without logging a warning.
        if ((userInfos.length > 1) && (userInfos[0].equals(credentials[0])))
        {
          if (AESCoder.validateTime(userInfos[1]))
            authenticated = true;
          else
            log.warn("token time out");
        }
      }
      catch (Exception e) {
        log.error("error in decrypt indentityToken:", e);
        authenticated = false;
      }
    return authenticated;
  }

  private String[] getCredentials(String header) throws IOException, UnsupportedEncodingException
  {
    log.debug("IndentityHeader received");
    Base64.Decoder decoder = Base64.getMimeDecoder();

    byte[] data = decoder.decode(header);
    String value = new String(data, "utf-8");
    log.debug("IndentityCredentials decoded");
    return value.split(":");
  }

  public static void main(String[] args) throws Exception
  {
  }

  public AuthenticatorImpl(UMSAO umsao)
  {
    this.umsao = umsao;
  }
}
