/*
 * Returns a password for a key. When the cyberark.switch property is true, the password comes from
 * a vault through PasswordSDK; otherwise the caller's password is returned. getPassword loads
 * cyberark.properties from the system classpath once, using double-checked locking on the volatile
 * config under proLock. It then fetches any uncached key under cyLock through fetchPassword.
 * Fetched passwords live in the static encryptPwd table shared by all instances, so a key found in
 * the vault is fetched once, while a failed fetch leaves no entry and is tried again on a later
 * call.
 */
package com.huawei.bpm.common.cyberark;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javapasswordsdk.PSDKPassword;
import javapasswordsdk.PSDKPasswordRequest;
import javapasswordsdk.PasswordSDK;

import org.apache.log4j.Logger;

public class Cyberark {
    /**
     * Volatile, so a thread that sees a non-null config also sees the Properties fully loaded.
     */
    private static volatile Properties config;
    private static Object proLock = new Object();
    private static Object cyLock = new Object();
    /**
     * Maps a key to the password content fetched for it. Hashtable synchronizes each single get,
     * put and containsKey.
     */
    private static final Map encryptPwd = new Hashtable();
    private final Logger log = Logger.getLogger(getClass());
      
    private void fetchPassword(String userId, Properties config){
        log.info(userId+" init cyberark ");
        // triedTimes starts at 0 on every call, so each call makes one attempt.
        int retryTimes = 3;
        int triedTimes = 0;  
        try {
            String credPath = config.getProperty("cyberark.credPath");
            String safe = config.getProperty("cyberark.safe");
            String folder = config.getProperty("cyberark.folder");
                
            log.info("credPath==>"+credPath
                         +"safe==>"+safe
                         +"folder==>"+folder);
                
            // Checked again here because fetchPassword runs under cyLock. A thread that waited on
            // the lock finds the key already stored and skips the vault call.
            if(!encryptPwd.containsKey(userId))
            {
                if(triedTimes < retryTimes){
                    triedTimes ++;
                    PSDKPasswordRequest pwdRequest = new PSDKPasswordRequest();
                    log.info("init pwdRequest==>" + pwdRequest);
                        
                    //Establish the Password Request properties
                    pwdRequest.setCredFilePath(credPath);
                    pwdRequest.setSafe(safe);
                    pwdRequest.setFolder(folder);
                    
                    //Name of account whose password will be retrieved
                    pwdRequest.setObject(userId);
                        
                    //Retrieve the password
                    PSDKPassword pwd = PasswordSDK.getPassword(pwdRequest);
                     
                    log.debug(pwd+" pwd is get ");
                    // Only the password content is stored. An exception anywhere above skips this
                    // put, and the key stays uncached.
                    encryptPwd.put(userId, pwd.getContent());
                }
                        
            }
        }catch(Exception e){
            // The 500 ms sleep happens while the caller still holds cyLock, so every other pending
            // fetch waits as well.
            try {
                log.error(" pwd don't get "+e.getMessage(), e);
                Thread.sleep(500L);
            } catch (InterruptedException e1) {
                log.error(e.getMessage()+e);
            }
        }
            
    }
    /**
     * The key names the vault account. The given password is the fallback returned when the switch
     * is off or nothing is cached for the key.
     */
    public String getPassword(String key, String password) {
        log.info(key+" init  ");
        // 加载配置文件
        if (config == null) {
            synchronized (proLock) {
                if (config == null) {
                    // config is assigned only once loading has ended, so no other call reads it
                    // half loaded. After a failed load, later calls see an empty config, the
                    // switch reads as off, and the given password is returned.
                    Properties props = new Properties();
                    // The resource is looked up through the system class loader, and
                    // try-with-resources closes the stream.
                    try (InputStream in = ClassLoader.getSystemResourceAsStream("cyberark.properties")) {
                        // 默认先从Classpath下加载配置文件cyberark.properties
                        if (in == null)
                            throw new FileNotFoundException("cyberark.properties");
                        props.load(in);
                    } catch (IOException e) {
                        log.error(
                            "Classpath下沒有找到配置文件cyberark.properties,通过Config进行初始化！");
                        e.printStackTrace();
                        // The call that fails the load returns null rather than the given
                        // password. The finally block still stores the empty props first.
                        return null;
                     
                    } finally {
                        config = props;
                    }
                }
            }    
        }
        
        String cySwitch = config.getProperty("cyberark.switch");
        // parseBoolean is true only for "true" in any letter case, so a missing or misspelled
        // switch counts as off.
        if (!Boolean.parseBoolean(cySwitch)) {
            log.warn("Cyberark is close");
            return password;
            
        }
        
        // This check runs without the lock, so keys already cached never wait on cyLock.
        if (!encryptPwd.containsKey(key)) {
            // 防止同一个KEY线程引入锁
            synchronized (cyLock) {
                fetchPassword(key, config);
            }
        }
        
        String pwd = null;
        // No entry after the fetch means the vault call failed for this key.
        if (encryptPwd.get(key) != null) {
            pwd = (encryptPwd.get(key)).toString();
        } else {
            log.warn("Cyberark is error");
            // 异常情况采用默认的用户密码
           pwd = password;
            
        }
        return pwd;
    }
}
