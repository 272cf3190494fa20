package javapasswordsdk;

/**
 * Stand-in for the CyberArk password SDK's request: where the vault is and whose password to fetch.
 */
public class PSDKPasswordRequest
{
    String credFilePath;

    String safe;

    String folder;

    String object;

    public void setCredFilePath(String credFilePath)
    {
        this.credFilePath = credFilePath;
    }

    public void setSafe(String safe)
    {
        this.safe = safe;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }

    public void setObject(String object)
    {
        this.object = object;
    }
}
