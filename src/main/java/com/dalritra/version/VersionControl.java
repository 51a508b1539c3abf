/*
 * Bumps a module's version numbers kept in a properties file. main reads the file from the src
 * folder under the working directory, raises the last numeric part of MainVersion, rebuilds
 * SubVersion from the new main version plus the current day, and writes all properties back to the
 * same path. Loaded values sit in static fields shared by every caller, and a load must run before
 * refreshVersion, which writes into the Properties that the load created. The no-argument loader
 * finds the file on the class path instead.
 */
package com.dalritra.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class VersionControl {
    private static Logger log = Logger.getLogger(VersionControl.class);

    /**
     * 存储版本号的默认文件名称，默认是version.properties
     */
    private static String fileName = "version.properties";

    /** 表示模块的名称<br> */
    private static String modelName;

    /** 主版本号 */
    private static String mainVersion;

    /** 次版本号 */
    private static String subVersion;

    /**
     * Holds every key of the last loaded file, so keys other than the three read here are written
     * back unchanged.
     */
    private static Properties properties = null;

    /** version.properties的路径 */
    private static String filePath;

    /** 取得 yyyyMMdd 类型格式化对象 */
    public static final String DATE_DAY_FORMAT = "yyyyMMdd";
    public static final SimpleDateFormat dateDayFormat = new SimpleDateFormat(DATE_DAY_FORMAT);

    public static void main(String[] args) {
        if (args != null && args.length > 0) {
            fileName = args[0];
        }
        // Example: with no argument and working directory /w, the file read and later rewritten is
        // /w/src/version.properties.
        filePath = System.getProperty("user.dir") + "/src/" + fileName;

        try {
            // If the file cannot be opened, main logs and returns before anything is written.
            loadVersionFile(new FileInputStream(new File(filePath)));
        } catch (IOException e) {
            log.error("打开文件version.properties失败", e);
            return;
        }

        refreshVersion();
    }

    private static void refreshVersion() {
        String mainVer = getMainVersion();
        if (mainVer != null) {
            /* 主版本号最后一位递增 */
            int dot = mainVer.lastIndexOf(".");
            // Only the text after the last dot is raised: 1.2.9 becomes 1.2.10, and a value with
            // no dot such as 7 becomes 8; a non-numeric last part makes parseInt throw.
            int last = Integer.parseInt(mainVer.substring(dot + 1));
            mainVersion = mainVer.substring(0, dot + 1) + (++last);
        }

        String subVer = getSubVersion();
        // SubVersion is rebuilt only when both values were present, e.g. main 1.2.10 gives 1.2.10,
        // a dot, then today's date as yyyyMMdd; otherwise subVersion keeps its loaded value.
        if (subVer != null && mainVersion != null) {
            subVersion = mainVersion + "." + dateDayFormat.format(new Date());
        }

        // Null values are not set, so keys absent from the file stay absent.
        if (mainVersion != null) {
            properties.setProperty("MainVersion", mainVersion);
        }
        if (subVersion != null) {
            properties.setProperty("SubVersion", subVersion);
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // store rewrites the whole file with fileName as its header comment; open and write
            // failures are only printed.
            properties.store(out, fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean loadVersionFile() {
        URL url = getFile(fileName);

        if (url == null) {
            log.error("在classPath下找不到文件version.properties");
            return false;
        } else {

            // filePath is taken from the resource URL, dropping as many leading characters as the
            // prefix has when file:/ appears in it.
            String path = url.toString();
            String prefix = "file:/";
            // 去掉file:/前缀
            if (path.indexOf(prefix) != -1) {
                filePath = path.substring(prefix.length());
            } else {
                filePath = path;
            }
            try {
                return loadVersionFile(url.openStream());
            } catch (IOException e) {
                log.error("打开文件version.properties失败", e);
                return false;
            }
        }
    }

    /**
     * 从InputStream中加载版本信息
     * 
     * @param input
     *            InputStream
     * @return 布尔值
     */
    public static boolean loadVersionFile(InputStream input) {
        // A fresh Properties replaces any earlier load, and the stream is closed in the finally
        // block even when loading fails; missing keys leave the fields null.
        properties = new Properties();
        try {
            properties.load(input);
            setModelName(properties.getProperty("ModelName"));
            setMainVersion(properties.getProperty("MainVersion"));
            setSubVersion(properties.getProperty("SubVersion"));
        } catch (IOException e) {
            log.error("加载文件流失败", e);
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 通过文件名称获取URL路径
     * 
     * @param fileName
     *            String 文件名称
     * @return URL 文件路径
     */
    public static URL getFile(String fileName) {
        // Lookup order is the thread's context class loader, then the loader of this class, then
        // the system class loader; the first non-null URL is returned.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        URL url = classLoader.getResource(fileName);
        if (url == null) {
            classLoader = VersionControl.class.getClassLoader();
            if (classLoader != null) {
                url = classLoader.getResource(fileName);
                if (url != null) {
                    return url;
                }
            }
            return ClassLoader.getSystemResource(fileName);
        }
        return url;
    }

    /**
     * 返回基础版本号模块名称
     * 
     * @return String
     */
    public static String getModelName() {
        return modelName;
    }

    public static void setModelName(String modelName) {
        VersionControl.modelName = modelName;
    }

    /**
     * 返回基础版本号主版本
     * 
     * @return String
     */
    public static String getMainVersion() {
        return mainVersion;
    }

    public static void setMainVersion(String mainVersion) {
        VersionControl.mainVersion = mainVersion;
    }

    /**
     * 返回基础版本号次版本
     * 
     * @return String
     */
    public static String getSubVersion() {
        return subVersion;
    }

    public static void setSubVersion(String subVersion) {
        VersionControl.subVersion = subVersion;
    }
}
