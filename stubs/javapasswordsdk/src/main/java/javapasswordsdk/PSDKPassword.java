package javapasswordsdk;

/**
 * Stand-in for the CyberArk password SDK's answer: the password fetched from the vault.
 */
public class PSDKPassword
{
    private final String content;

    PSDKPassword(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }
}
