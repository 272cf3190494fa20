package com.huawei.bpm.common.client.model.request;

import java.io.Serializable;

/**
 * A variable entry of a ResponseData.
 */
public class QueryVariable
  implements Serializable
{
  private static final long serialVersionUID = 1L;
}
