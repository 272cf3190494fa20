package com.huawei.bpm.common.rest.sao;

public abstract interface UMSAO
{
}
