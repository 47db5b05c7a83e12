/*
 * Loads a classpath properties resource into a Properties object. A missing resource yields an
 * empty one. Read errors are printed rather than thrown, so the caller gets whatever entries were
 * loaded before the error.
 */
package com.jalvilix.qsign.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {

  public static Properties getProperties(String filePath) {
    Properties prop = new Properties();
    InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(filePath);
    if (is != null) {
      // Decodes with the platform default charset, because the InputStreamReader is built without
      // one.
      BufferedReader bf = new BufferedReader(new InputStreamReader(is));
      try {
        prop.load(bf);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return prop;
  }

}
