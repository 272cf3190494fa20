/*
 * Holds the base name of the resource bundle that Configuration loads by default.
 */
package com.huawei.bpm.common.rest.util;

public class Constants
{
  public static String CONFIG_FILE = "bpm-common";
}
