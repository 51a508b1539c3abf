/*
 * Describes one CASP server as read from casp_client_config.xml. Its full login and agent SSO URLs
 * are built from its own scheme, address, web port and context, plus the shared relative paths
 * held in CaspClientConfig.
 */
package com.dalritra.casp.client.config;

public class ServerConfig
{
    private String id;
    private String ip;
    private int port;
    private int probePort;
    private String retValue;
    private int timeOut;
    private boolean isMaster;
    private String queryStateClass;
    private String appContext;
    private String scheme;
    /**
     * Kept as text because it only goes into URLs, unlike the numeric port that ClientCommunicate
     * uses for socket communication.
     */
    private String webServerPort;
    
    /**
     * Cache for getLoginUrl, which stays null until the URL is first built.
     */
    private String loginUrl;
    private String agentSsoUrl;
    
    public String getIp()
    {
        return ip;
    }
    public void setIp(String ip)
    {
        this.ip = ip;
    }
    public int getPort()
    {
        return port;
    }
    public void setPort(int port)
    {
        this.port = port;
    }
    public int getProbePort()
    {
        return probePort;
    }
    public void setProbePort(int probePort)
    {
        this.probePort = probePort;
    }
    public String getRetValue()
    {
        return retValue;
    }
    public void setRetValue(String retValue)
    {
        this.retValue = retValue;
    }
    public int getTimeOut()
    {
        return timeOut;
    }
    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }
    public boolean isMaster()
    {
        return isMaster;
    }
    public void setMaster(boolean isMaster)
    {
        this.isMaster = isMaster;
    }
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }
    public String getQueryStateClass()
    {
        return queryStateClass;
    }
    public void setQueryStateClass(String queryStateClass)
    {
        this.queryStateClass = queryStateClass;
    }
    public String getAppContext()
    {
        return appContext;
    }
    public void setAppContext(String appContext)
    {
        this.appContext = appContext;
    }
	public String getScheme()
	{
		return scheme;
	}
	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}
    public String getLoginUrl()
    {
        if(loginUrl==null){
           loginUrl=scheme + "://" + ip + ":" + webServerPort + "/" + appContext + "/"
                                + CaspClientConfig.getInstance().getLoginUrl();
        }
        return loginUrl;
    }
    /**
     * Built and cached in the same way as getLoginUrl, using the shared agentSsoUrl path.
     */
    public String getAgentSsoUrl()
    {
        if(agentSsoUrl==null){
            agentSsoUrl=scheme + "://" + ip + ":" + webServerPort + "/" + appContext + "/"
                                 + CaspClientConfig.getInstance().getAgentSsoUrl();
        }
        return agentSsoUrl;
    }
    public String getWebServerPort()
    {
        return webServerPort;
    }
    public void setWebServerPort(String webServerPort)
    {
        this.webServerPort = webServerPort;
    }

}
