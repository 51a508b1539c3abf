/*
 * Holds the CASP client's settings in one lazily created shared instance and fills them in two
 * stages. A properties source, given as a file path or a stream, supplies appCode, appKey and
 * enableCaspClient through setProperty. Only if that succeeds does loadXml read
 * casp_client_config.xml from the class path for the login paths, RPC class, format, switching
 * options and server list. While the server list is built, the first server judged alive by
 * ServerManagerConfig becomes the current server, which LoginUtil and ClientCommunicate then use.
 * The RPC implementation is created by reflection on first use, so loadXml must set rpcClass
 * before getRpc is called.
 */
package com.dalritra.casp.client.config;

import com.dalritra.ams.xmlparse.IXMLDoc;
import com.dalritra.ams.xmlparse.IXMLElement;
import com.dalritra.ams.xmlparse.XMLParserFactory;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.rpc.IRpc;
import com.dalritra.casp.common.util.LoaderUtil;
import com.dalritra.casp.common.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CaspClientConfig
{
    /**
     * Name of the request parameter that carries the CASP ticket. LoginUtil reads it and strips it
     * from the target URL.
     */
    public static final String TICKET_PARAM_NAME = "iamcaspticket";
    /**
     * Name of the parameter through which the URL requested before login is passed to the login
     * page.
     */
    public static final String TARGER_PARAM_NAME = "target";
	private static CaspClientConfig	instance			= null;
	/**
	 * Creates the instance on the first call, and setInstance can replace it. setProperty and
	 * loadXml always write into whatever getInstance returns.
	 */
	public static CaspClientConfig getInstance(){
		if (instance == null)
			instance = new CaspClientConfig();
		return instance;
	}
	
	/**
	 * Created lazily by getRpc from rpcClass, or set directly with setRpc.
	 */
	private IRpc rpc;
    private List serverList;
    /**
     * Server that requests and login redirects go to. It is set by initServerList, or when a type
     * 3 request names another server.
     */
    private ServerConfig curServer;
    private boolean isEnable;
    private String dataFormatMode;
    private String appCode;
    private String rpcClass;
    private String loginUrl;
    private String agentSsoUrl;
	 /**
	  * Default used until loadXml overwrites it with the encodeType element.
	  */
	 private String encodeType="1";
    private String appKey;
    /**
     * Once this is true, initServerList no longer changes the current server. setCurServer also
     * sets it.
     */
    private boolean hasAliveServer=false;
    private long preSwitchTime;
    private long switchcycletime;
    private boolean hasBakServer;
    private boolean queryStateEnable;
    private static final String CLIENT_XML_NAME = "casp_client_config.xml";
    
    private static final String QUERY_STATE_ENABLE = "queryStateEnable";
    private static final String HAS_BAK = "hasbak";
    private static final String SWITCH_CYCLE_TIME = "switchcycletime";
    private static final String LOGIN_URL = "loginUrl";
    private static final String AGENT_SSO_URL = "agentSsoUrl";
    private static final String RPC_CLASS = "rpcClass";
    private static final String DATA_FORMAT_MODE = "dataFormatMode";
    private static final String ENCODE_TYPE = "encodeType";
    private static final String SERVER = "server";
    private static final String ID = "id";
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String PROBE_PORT = "probePort";
    private static final String WEB_SERVER_PORT = "webServerPort";
    private static final String IS_MASTER = "isMaster";
    private static final String RETURN_VALUE = "returnValue";
    private static final String TIME_OUT = "timeOut";
    private static final String QUERYSTATE_CLASS = "queryStateClass";
    private static final String APP_CONTEXT = "appContext";
    private static final String SCHEME = "scheme";
	private static final String ENABLE_CASP_CLIENT="enableCaspClient";
	private static final String APP_KEY ="appKey";
	private static final String APP_CODE="appCode";
	
	/**
	 * Loads the properties file at the given path and then the XML file, returning false at the
	 * first stage that fails.
	 */
	public boolean init(String proPath){
		return load(proPath);
	}
	
	public boolean init(InputStream inputStream){
		return loadFile(inputStream);
	}
	
	/**
	 * The stream is closed in every case. If reading it fails, the properties stay empty, so
	 * setProperty rejects the missing appCode and this returns false without touching the XML.
	 */
	private boolean loadFile(InputStream inputStream){
		Properties ppt=new Properties();		
		try
		{
			ppt.load(inputStream);
		}
		catch (IOException e)
		{
			log.error("读取文件casp_client_config.properties时出错");
		}finally{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(!setProperty(ppt))return false;
		// The XML is loaded only after the properties succeed, so a rejected properties source
		// leaves the server list as it was.
		return loadXml();
	}
	
	public boolean load(String proPath){
		File file=new File(proPath);
		InputStream in=null;
		try
		{
			in=new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			log.error("casp_client_config.properties文件未找到");
		}
		// A missing file is logged and reported as false rather than thrown.
		if(in==null)return false;
		
		return loadFile(in);
		
	}
	

    public boolean loadXml()
    {
    	
    	// The XML file is found on the class path by name, wherever the properties came from.
    	URL url = LoaderUtil.getFile(CLIENT_XML_NAME);
    	if (url == null)
    	{
    		log.error("在classPath下找不到配置文件" + CLIENT_XML_NAME);
    		return false;
    	}
	    IXMLDoc doc = null;
		try
		{
			doc = XMLParserFactory.getXMLDoc(url.openStream());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	if (doc == null)
    	{
    		log.error("加载配置文件" + CLIENT_XML_NAME + "失败");
    		return false;
    	}
    	IXMLElement rootElement = doc.getRootEle();
    	
        CaspClientConfig clientConfig = CaspClientConfig.getInstance();
        
        // Each boolean setting is true only when the text is exactly the lowercase word true.
        IXMLElement element = rootElement.getElementByTagName(QUERY_STATE_ENABLE);
        clientConfig.setQueryStateEnable("true".equals(element.getValue()));
        
        element = rootElement.getElementByTagName(HAS_BAK);
        clientConfig.setHasBakServer("true".equals(element.getValue()));
        
        element = rootElement.getElementByTagName(SWITCH_CYCLE_TIME);
        // A non-numeric switchcycletime makes Long.parseLong throw NumberFormatException. The
        // exception leaves loadXml with the settings read above already applied.
        clientConfig.setSwitchcycletime(Long.parseLong(element.getValue()));
        
        element = rootElement.getElementByTagName(LOGIN_URL);
        clientConfig.setLoginUrl(element.getValue());
        
        element = rootElement.getElementByTagName(AGENT_SSO_URL);
        clientConfig.setAgentSsoUrl(element.getValue());
        
        element = rootElement.getElementByTagName(RPC_CLASS);
        clientConfig.setRpcClass(element.getValue());
        
        element = rootElement.getElementByTagName(DATA_FORMAT_MODE);
        clientConfig.setDataFormatMode(element.getValue());
        
        element = rootElement.getElementByTagName(ENCODE_TYPE);
        clientConfig.setEncodeType(element.getValue());
        
        List eleList = rootElement.getElementsByTagName(SERVER);
        List serverList=initServerList(eleList);
        // Only a null element list is rejected here, while an empty one yields an empty server
        // list.
        if(serverList==null){
            return false;
        }
        clientConfig.setServerList(serverList);
        return true;
    }

    /**
     * Builds one ServerConfig per server element, in document order. port, probePort and timeOut
     * go through Integer.parseInt and throw on non-numeric text, while webServerPort is kept as
     * text because it is only concatenated into URLs.
     */
    private List initServerList(List eleList)
    {
        if(eleList==null){
            log.error("配置文件中没有服务器配置");
            return null;
        }
        List list=new ArrayList();
        ServerConfig server=null;
        Iterator it=eleList.iterator();
        while(it.hasNext()){
           IXMLElement ele=(IXMLElement) it.next();
           server=new ServerConfig();
           
           IXMLElement element = ele.getElementByTagName(ID);
           server.setId(element.getValue());
        
           element = ele.getElementByTagName(IP);
           server.setIp(element.getValue());
        
           element = ele.getElementByTagName(PORT);
           server.setPort(Integer.parseInt(element.getValue()));
        
           element = ele.getElementByTagName(PROBE_PORT);
           server.setProbePort(Integer.parseInt(element.getValue()));
           
           element = ele.getElementByTagName(WEB_SERVER_PORT);
           server.setWebServerPort(element.getValue());
           
           element = ele.getElementByTagName(IS_MASTER);
           server.setMaster("true".equals(element.getValue()));
        
           element = ele.getElementByTagName(RETURN_VALUE);
           server.setRetValue(element.getValue());
        
           element = ele.getElementByTagName(TIME_OUT);
           server.setTimeOut(Integer.parseInt(element.getValue()));
        
           element = ele.getElementByTagName(QUERYSTATE_CLASS);
           server.setQueryStateClass(element.getValue());
           
           element = ele.getElementByTagName(APP_CONTEXT);
           server.setAppContext(element.getValue());
           
           element = ele.getElementByTagName(SCHEME);
           server.setScheme(element.getValue());
           
           // The first alive server in document order becomes current. For example, with server A
           // down and server B up, B is chosen. Because hasAliveServer is kept on the shared
           // instance, a later reload leaves an earlier choice in place. If no server is alive,
           // curServer is not set here.
           if(!CaspClientConfig.getInstance().isHasAliveServer() && ServerManagerConfig.getInstance().isAliveServer(server)){
               CaspClientConfig.getInstance().setHasAliveServer(true);
               CaspClientConfig.getInstance().setCurServer(server);
           }
           list.add(server);
        }
        return list;
    }

    /**
     * Validates and stores the three required properties in the order appCode, appKey,
     * enableCaspClient, returning false at the first blank one. Values stored before that point
     * stay on the instance.
     */
    public boolean setProperty(Properties properties){
		if(properties==null){
			log.error("参数properties不能为空");
			return false;
		}
		
		CaspClientConfig clientConfig=CaspClientConfig.getInstance();
		String temp=null;
		
		temp=properties.getProperty(APP_CODE);
		if(StringUtil.isNull(temp)){
			log.error("配置文件错误，appCode不能为空");
			return false;
		}
		clientConfig.setAppCode(temp);
		
		//appKey
		temp=properties.getProperty(APP_KEY);
		if(StringUtil.isNull(temp)){
			log.error("配置文件错误，appKey不能为空");
			return false;
		}
		// The configured appKey is decoded through EncryptFactory with type 1 before it is stored.
		// getAppKey therefore returns the decoded form, which ClientCommunicate uses when
		// serialising requests.
		EncryptParam eParam=new EncryptParam();
		eParam.setKey("<ENCRYPT_KEY>");
		eParam.setValue(temp);
		eParam.setType(EncryptFactory.TYPE_AES);
		temp=EncryptFactory.decode(eParam);
		clientConfig.setAppKey(temp);
		
		//enableCaspClient
		temp=properties.getProperty(ENABLE_CASP_CLIENT);
		if(StringUtil.isNull(temp)){
			log.error("配置文件错误，enableCaspClient不能为空");
			return false;
		}
		// Only the exact text true enables the client, and any other non-blank value disables it.
		clientConfig.setEnable("true".equals(temp));
		return true;
	}
    
    private static final Logger	log		= Logger.getLogger(CaspClientConfig.class);
    public List getServerList()
    {
        return serverList;
    }
    public void setServerList(List serverList)
    {
        this.serverList = serverList;
    }
    public ServerConfig getCurServer()
    {
        return curServer;
    }
    /**
     * Also records that an alive server exists, which stops initServerList from replacing this
     * choice.
     */
    public void setCurServer(ServerConfig curServer)
    {
        this.curServer = curServer;
        hasAliveServer=true;
    }
    public boolean isEnable()
    {
        return isEnable;
    }
    public void setEnable(boolean isEnable)
    {
        this.isEnable = isEnable;
    }
    public String getDataFormatMode()
    {
        return dataFormatMode;
    }
    public void setDataFormatMode(String dataFormatMode)
    {
        this.dataFormatMode = dataFormatMode;
    }
    public String getAppCode()
    {
        return appCode;
    }
    public void setAppCode(String appCode)
    {
        this.appCode = appCode;
    }
    public String getRpcClass()
    {
        return rpcClass;
    }
    public void setRpcClass(String rpcClass)
    {
        this.rpcClass = rpcClass;
    }
    
    /**
     * Creates an instance of rpcClass through its no-argument constructor on the first call and
     * reuses it afterwards. If the class cannot be found or created, the stack trace is printed
     * and null is returned. rpc then stays null, so the next call tries again.
     */
    public IRpc getRpc()
    {
        if(rpc==null){
            try
            {
                rpc=(IRpc) Class.forName(getRpcClass()).newInstance();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return rpc;
    }

    public String getEncodeType()
    {
        return encodeType;
    }

    public void setEncodeType(String encodeType)
    {
        this.encodeType = encodeType;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }
    /**
     * Uses the same field as isEnable and setEnable, so the two getter and setter pairs are
     * interchangeable.
     */
    public boolean getIsEnable()
    {
        return isEnable;
    }
    public void setIsEnable(boolean isEnable)
    {
        this.isEnable = isEnable;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance build a fresh,
     * unloaded one.
     */
    public static void setInstance(CaspClientConfig instance)
    {
        CaspClientConfig.instance = instance;
    }

    public void setRpc(IRpc rpc)
    {
        this.rpc = rpc;
    }

    public boolean isHasAliveServer()
    {
        return hasAliveServer;
    }

    public void setHasAliveServer(boolean hasAliveServer)
    {
        this.hasAliveServer = hasAliveServer;
    }

    public long getPreSwitchTime()
    {
        return preSwitchTime;
    }

    public void setPreSwitchTime(long preSwitchTime)
    {
        this.preSwitchTime = preSwitchTime;
    }
    public long getSwitchcycletime()
    {
        return switchcycletime;
    }

    public void setSwitchcycletime(long switchcycletime)
    {
        this.switchcycletime = switchcycletime;
    }

    public boolean isHasBakServer()
    {
        return hasBakServer;
    }

    public void setHasBakServer(boolean hasBakServer)
    {
        this.hasBakServer = hasBakServer;
    }

    public boolean isQueryStateEnable()
    {
        return queryStateEnable;
    }

    public void setQueryStateEnable(boolean queryStateEnable)
    {
        this.queryStateEnable = queryStateEnable;
    }

    public String getLoginUrl()
    {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl)
    {
        this.loginUrl = loginUrl;
    }

    public String getAgentSsoUrl()
    {
        return agentSsoUrl;
    }

    public void setAgentSsoUrl(String agentSsoUrl)
    {
        this.agentSsoUrl = agentSsoUrl;
    }
    

}
