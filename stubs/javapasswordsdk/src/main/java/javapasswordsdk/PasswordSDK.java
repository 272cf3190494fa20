package javapasswordsdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the CyberArk password SDK, which no registry serves. The vault is a properties
 * file at the request's credFilePath: the request's object name is the key, its password the value.
 */
public class PasswordSDK
{
    public static PSDKPassword getPassword(PSDKPasswordRequest request) throws IOException
    {
        Properties vault = new Properties();
        InputStream in = new FileInputStream(request.credFilePath);
        try
        {
            vault.load(in);
        }
        finally
        {
            in.close();
        }
        String content = vault.getProperty(request.object);
        if (content == null)
        {
            throw new IOException("no password for " + request.object + " in " + request.credFilePath);
        }
        return new PSDKPassword(content);
    }
}
