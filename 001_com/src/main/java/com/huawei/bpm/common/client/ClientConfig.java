/*
 * Holds the client's connection settings: the service URL, connect and read timeouts in
 * milliseconds, and the largest response accepted in bytes, each starting from a built-in default.
 * Callers either set values through the setters or call init, which reads the classpath properties
 * file only while serviceURL is still null. Setting the URL first therefore skips the file
 * entirely, so timeouts and response size keep their defaults or setter values. Loading is a
 * single private step that fills the fields in place on this instance.
 */
package com.huawei.bpm.common.client;

import com.huawei.bpm.common.client.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 配置类，init方法获取配置文件和具体设置项。
 */
public class ClientConfig
{
    
    /** 
     * log4j日志句柄 
     */
    private static Logger log = Logger.getLogger(ClientConfig.class);
    
    /**
     * 服务配置项。
     */
    private static final String CONFIG_SERVICE_URL = "bpmclient.service.url";
    
    /**
     * 引擎服务配置项。
     */
    private static final String CONFIG_SERVICE_URL_ENGINE = "bpmclient.service.url.engine";
    
    /**
     * BPMClient接收回应报文的最大大小。
     */
    private static final String CONFIG_RESPONSE_SIZE = "bpmclient.service.response.size";
    
    /**
     * BPMClient接收回应报文的默认最大大小。
     */
    private static final String DEFAULT_RESPONSE_SIZE = "10485760";
    
    /**
     * 连接服务端的超时时间。
     */
    private static final String CONFIG_CONN_TIMEOUT = "bpmclient.connTimeOut";
    
    /**
     * 等待服务端接收数据的超时时间。
     */
    private static final String CONFIG_READ_TIMEOUT = "bpmclient.readTimeOut";
    
    /**
     * 连接服务的URL。
     */
    private String serviceURL;
    
    /**
     * 连接服务端的超时时间,默认10"。
     */
    private int connTimeOut = 10 * 1000;
    
    /**
     * 等待服务端接收数据的超时时间,默认30"。
     */
    private int readTimeOut = 30 * 1000;
    
    /**
     * 接受应答最大尺寸，默认10M
     */
    private int acceptResponseSize = 10 * 1024 * 1024;
    
    /**
     * @return 返回接受应答最大尺寸。
     */
    public int getAcceptResponseSize()
    {
        // In bytes; the default 10 * 1024 * 1024 = 10485760 matches DEFAULT_RESPONSE_SIZE, so a
        // missing property and no property file give the same limit.
        return acceptResponseSize;
    }
    
    /**
     * 接受应答最大尺寸，默认10M
     * <p>
     * <p>
     * @param acceptResponseSize 接受应答最大尺寸，
     */
    public void setAcceptResponseSize(int acceptResponseSize)
    {
        // Stored as given with no range check, so zero or a negative value is kept unchanged.
        this.acceptResponseSize = acceptResponseSize;
    }
    
    /**
     * @return 返回连接服务的URL。
     */
    public String getServiceURL()
    {
        // Null until setServiceURL is called or loadConfigFile finds one of the two URL keys.
        return serviceURL;
    }
    
    /**
     * @param serviceURL 设置连接服务的URL。
     */
    public void setServiceURL(String serviceURL)
    {
        // A non-null value here makes init skip the properties file on every later call.
        this.serviceURL = serviceURL;
    }
    
    /**
     * 根据指定源获取相应的服务地址
     * <p>
     * <p>
     * @param flag 引擎标识
     * @return String 引擎地址
     */
    public String getServiceURL(String flag)
    {
        // Every flag, bos and engine alike, gets serviceURL.
        return this.serviceURL;
    }
    
    /**
     * 初始化配置项。
     * <p>
     * <p>
     */
    public ClientConfig init()
    {
        // Only null triggers loading; an empty string counts as already set and also skips the
        // file.
        if (null == serviceURL)
        {
            // If the file is missing, unreadable or has neither URL key, serviceURL stays null, so
            // the next init call tries to load again.
            loadConfigFile();
        }
        
        // Returning this lets a caller chain calls, e.g. new
        // ClientConfig().init().getConnTimeOut().
        return this;
    }
    
    /**
     * 载入配置文件。
     * <p>
     * <p>
     */
    private void loadConfigFile()
    {
        // The class loader resolves the name from the classpath root, so it carries no leading
        // slash.
        InputStream configFile = ClientConfig.class.getClassLoader().getResourceAsStream("bpm-engine-client.properties");
        if (null == configFile)
        {
            log.error("Classpath下沒有找到配置文件bpmclient.properties,通过Config进行初始化！");
            // Returns with every field left at its default or setter value.
            return;
        }
        Properties configs = new Properties();
        // Try-with-resources on an existing variable closes the stream after loading, on success
        // and on failure alike.
        try (configFile)
        {
            configs.load(configFile);
        }
        catch (IOException e)
        {
            log.error("Classpath下沒有找到配置文件bpmclient.properties,通过Config进行初始化！");
            e.printStackTrace();
            // Returns before any property is read, so even entries that were parsed before the
            // error are not applied.
            return;
        }
        
        // The engine-specific key wins; the general key is read only when this value is null or
        // empty.
        serviceURL = configs.getProperty(CONFIG_SERVICE_URL_ENGINE, null);
        if (StringUtil.isNullOrEmpty(serviceURL))
        {
            serviceURL = configs.getProperty(CONFIG_SERVICE_URL, null);
        }
        String responseSizeStr = configs.getProperty(ClientConfig.CONFIG_RESPONSE_SIZE, ClientConfig.DEFAULT_RESPONSE_SIZE);
        // A value that fails the numeric check is ignored and the 10485760 default stays.
        if (StringUtil.isNumber(responseSizeStr))
            acceptResponseSize = Integer.parseInt(responseSizeStr);
        // Timeouts are in milliseconds, e.g. 5000 means five seconds; a non-numeric value such as
        // "5s" makes Integer.parseInt throw NumberFormatException out of init.
        String ctout = configs.getProperty(CONFIG_CONN_TIMEOUT, null);
        if (null != ctout)
            connTimeOut = Integer.parseInt(ctout);
        String rtout = configs.getProperty(CONFIG_READ_TIMEOUT, null);
        if (null != rtout)
            readTimeOut = Integer.parseInt(rtout);
    }
    
    /**
     * @return 返回连接服务端的超时时间。
     */
    public int getConnTimeOut()
    {
        // Milliseconds; the default 10 * 1000 is 10000, ten seconds.
        return connTimeOut;
    }
    
    /**
     * 设置连接服务端的超时时间。
     * <p>
     * <p>
     * @param connTimeOut 连接服务端的超时时间。
     */
    public void setConnTimeOut(int connTimeOut)
    {
        this.connTimeOut = connTimeOut;
    }
    
    /**
     * @return 返回等待服务端接收数据的超时时间。
     */
    public int getReadTimeOut()
    {
        // Milliseconds; the default 30 * 1000 is 30000, thirty seconds.
        return readTimeOut;
    }
    
    /**
     * 设置等待服务端接收数据的超时时间。
     * <p>
     * <p>
     * @param readTimeOut 等待服务端接收数据的超时时间。
     */
    public void setReadTimeOut(int readTimeOut)
    {
        this.readTimeOut = readTimeOut;
    }
}
