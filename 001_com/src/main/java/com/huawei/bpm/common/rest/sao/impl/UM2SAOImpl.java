/*
 * Empty UMSAO implementation that AuthenticatorFilter hands to AuthenticatorImpl.
 */
package com.huawei.bpm.common.rest.sao.impl;

import com.huawei.bpm.common.rest.sao.UMSAO;

public class UM2SAOImpl
  implements UMSAO
{
}
