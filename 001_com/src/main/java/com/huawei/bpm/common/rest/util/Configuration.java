/*
 * Reads string settings from a resource bundle. By default the bundle is the one named by
 * Constants.CONFIG_FILE, loaded through a lazily created singleton.
 */
package com.huawei.bpm.common.rest.util;

import java.util.ResourceBundle;

public class Configuration
{
  private static Configuration configuration = null;

  private static ResourceBundle resourceBundle = null;

  /**
   * Replaces the shared static bundle, so it also changes what getInstance() callers read.
   */
  public Configuration(String filePath)
  {
    resourceBundle = ResourceBundle.getBundle(filePath);
  }

  private Configuration()
  {
    resourceBundle = ResourceBundle.getBundle(Constants.CONFIG_FILE);
  }

  public static synchronized Configuration getInstance()
  {
    if (null == configuration) {
      configuration = new Configuration();
    }
    return configuration;
  }

  public String getValue(String key)
  {
    return resourceBundle.containsKey(key) ? resourceBundle.getString(key) : null;
  }
}
