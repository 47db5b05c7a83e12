/*
 * Loads a properties file from the classpath into a new Properties object.
 */
package com.jalvilix.qsign.sdk.notary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * properties文件读取 工具类
 */
public class PropertiesUtil {
    /**
     * 根据指定的properties文件路径，获取该properties文件的实例
     *
     * @param filePath properties文件路径
     * @return properties文件的实例
     */
    public static Properties getProperties(String filePath) {
        Properties prop = new Properties();
        // The class loader resolves filePath from the classpath root, without a leading "/". A
        // missing resource gives an empty Properties, not null.
        InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(filePath);
        if (is != null) {
            // The reader uses the platform default charset, so non-ASCII values depend on it.
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            try {
                prop.load(bf);
            } catch (IOException e) {
                // A read error is only printed, and the Properties is still returned.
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
