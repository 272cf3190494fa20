/*
 * Interface with no methods, passed into AuthenticatorImpl's constructor.
 */
package com.huawei.bpm.common.rest.sao;

public interface UMSAO
{
}
