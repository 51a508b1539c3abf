/*
 * Decides whether the client has a usable server and keeps the current server in CaspClientConfig
 * pointing at one that answers. isServerAlive branches on three things: the cached hasAliveServer
 * flag, whether the current server is the master, and whether switchcycletime milliseconds have
 * passed since preSwitchTime. It then probes servers through ServerStateInterface drivers, which
 * getQueryDriver creates by class name and caches in serverStateDriver. The flag, the timestamp
 * and the current server are shared by every probe method, and the setters let outside code
 * configure the period, the backup flag and the driver cache.
 */
package com.dalritra.casp.client.config;

import com.dalritra.casp.client.serverstate.ServerStateInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 服务器状态管理类
 */
public class ServerManager {
	private final static Logger log = Logger.getLogger(ServerManager.class);
	
	
	
	/**
	 * Result of the last sweep. While false, isServerAlive only sweeps once the check period has
	 * passed. clearCurrentArg is what sets it back to false.
	 */
	private boolean hasAliveServer;
	/*
	 * 上次检测时间
	 */
	private long preSwitchTime;
	/*
	 * 循环检测周期（毫秒）
	 */
	private long switchcycletime;
	/**
	 * When the master stops answering, this flag decides between searching the other servers and
	 * giving up at once.
	 */
	private boolean hasBakServer;
	
	
	/**
	 * One driver instance per driver class name, reused by every probe of any server that names
	 * that class.
	 */
	private Map serverStateDriver = new HashMap();
	private ServerManager() {
		
	}

	/**
	 * Eagerly created singleton, so every caller shares the same flag, timestamp and driver cache.
	 */
	private final static ServerManager instance = new ServerManager();

	public static ServerManager getInstance() {
		return instance;
	}
	
	/**
	 * 用于客户端最佳服务器切换查询
	 */
	public synchronized boolean isServerAlive()
	{
		// Read before branching. The alive branch calls isMaster on it, so a current server must
		// exist whenever the flag is true.
		ServerConfig currentServer = CaspClientConfig.getInstance().getCurServer();
		if (log.isDebugEnabled())
		{
			log.debug("探测服务器状态 ");
		}
		//服务器探测结果为没有可用服务器
		if (! hasAliveServer)
		{
			if (log.isDebugEnabled())
				log.debug("没有活着的服务器服务器");
			
			//判断是否到了巡检时间
			if (isCycleCheckTime())
			{
				// The timestamp is reset before the sweep, so the next sweep waits a full period
				// whether this one succeeds or not.
				preSwitchTime = System.currentTimeMillis();
				//巡检时间到
				//巡检所有服务器是否已经可用
				//巡检成功则改变标识，返回true
				if (hasAliveServer())
				{
					// Only a successful sweep turns the flag back on here; the sweep has already
					// made the found server current.
					hasAliveServer = true;
					return true;
				}
				if (log.isInfoEnabled())
					log.info("没有可用服务器");
				//没有可用服务器，返回false
				return false;
			}else
			{
				if (log.isInfoEnabled())
					log.info("未到巡检时间");
				//没到巡检时间，返回false
				return false;
			}
		}
		else
		{
			//服务器探测结果为有可用服务器
			
			//当前服务器是主服务器
			if (currentServer.isMaster())
			{
				if (log.isDebugEnabled())
					log.debug("当前服务器为主服务器");
				//当前服务器可用，直接返回true
				if (isAliveCurrentServer())
				{
					return true;
				}else
				{
					
					if (hasBakServer)
					{
						//有备服务器
						//巡检所有服务器是否已经可用
						//巡检成功则改变标识，返回true
						preSwitchTime = System.currentTimeMillis();
						if (hasAliveServer())
						{
							return true;
						}else
						{
							//巡检所有服务器都不能使用
							if (log.isDebugEnabled())
								log.debug("备用服务器都不能使用");
							clearCurrentArg();
							return false;
						}
					}else
					{
						//没有备服务器，清空当前服务器标识信息。
						//返回false
						if (log.isDebugEnabled())
							log.debug("没有备用服务器");
						clearCurrentArg();
						return false;
					}
				}
				
				
			}else
			//当前服务器是备服务器
			{
				if (log.isDebugEnabled())
					log.debug("当前服务器为备服务器");
				//判断是否到了巡检时间
				if (isCycleCheckTime())
				{
					//巡检时间到
					//是否主服务是否已经可用
					//巡检成功则改变标识，返回true
					preSwitchTime = System.currentTimeMillis();
					// On a backup, the scheduled check tries to go back to the master first. Only
					// if that fails does it keep the current backup, and only then does it sweep
					// the rest.
					if (isMasterServerAlive())
					{
						return true;
					}
					
					if (isAliveCurrentServer())
					{
						return true;
					}
					
					if (hasAliveServer())
					{
						return true;
					}
					
					//巡检所有服务器都不能使用
					clearCurrentArg();
					return false;
				}else
				{
					//没到巡检时间
					//判断当前服务器是否可用
					if (isAliveCurrentServer())
					{
						return true;
					}else
					{
						//当前服务器不可用
						//巡检所有服务器
						if (hasAliveServer())
						{
							//有可用服务器
							return true;
						}else
						{
							//其他服务器都不能使用，再探测主服务器
							preSwitchTime = System.currentTimeMillis();
							// The master is probed here off schedule, only after the current
							// server and the sweep both failed, and the period restarts.
							if (isMasterServerAlive())
							{
								return true;
							}
							
							//巡检所有服务器都不能使用
							clearCurrentArg();
							return false;
						}
						
					}
				}
			}
		}
	}
	
	//判断是否到了巡检时间
	private boolean isCycleCheckTime() {
		long currentTime = System.currentTimeMillis();
		if (log.isDebugEnabled())
			log.debug("判断是否到了巡检时间，currentTime："+currentTime+ "     preSwitchTime:"+preSwitchTime) ;
		// The test is strictly greater than. With preSwitchTime 1000 and a period of 60000, a call
		// at 61000 returns false and a call at 61001 returns true. With a period of 0, any later
		// millisecond qualifies.
		if (currentTime - preSwitchTime > switchcycletime)
		{
			return true;
		}
		return false;
	}
	
	//当前服务器是否可用
	private boolean isAliveCurrentServer()
	{
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		// getQueryDriver returns null when the driver class cannot be loaded, and this call then
		// throws NullPointerException.
		ServerStateInterface queryServer = getQueryDriver(curServer.getQueryStateClass());
		if (queryServer.isServerAlive(curServer))
		{
			if (log.isInfoEnabled())
				log.info("当前服务器可用正常使用");
			return true;
		}else
		{
			
			return false;
		}
	}
	
	/**
	 * 巡检所有服务器,判断是否有可用服务器，
	 * 没有可用服务器时返回false，有可用服务器时返回true，并设置此服务器为当前服务器。
	 */
	private boolean hasAliveServer()
	{
		if (log.isDebugEnabled())
			log.debug("检查是否存在可用服务器hasAliveServer()");
		// List order decides the outcome: the first server whose probe succeeds becomes current,
		// and the later ones are not probed.
		List serverList = CaspClientConfig.getInstance().getServerList();
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		ServerStateInterface queryServer = null;;
		for (Iterator it = serverList.iterator(); it.hasNext();)
		{
			ServerConfig config = (ServerConfig)it.next();
			// While the alive flag is set, skips the current server, which the caller has just found
			// dead or is about to replace; once the flag is cleared it is probed again. Throws if
			// the flag is set and there is no current server.
			if (hasAliveServer && config.getId().equals(curServer.getId()))
			{
				continue;
			}
			queryServer = getQueryDriver(config.getQueryStateClass());
			if (queryServer.isServerAlive(config))
			{
				CaspClientConfig.getInstance().setCurServer(config);
				
				return true;
			}
		}
		if (log.isDebugEnabled())
			log.debug("所有服务器都不能正常使用");
		return false;
	}
	
	private boolean isMasterServerAlive()
	{
		List serverList = CaspClientConfig.getInstance().getServerList();
		ServerStateInterface queryServer = null;
		for (Iterator it = serverList.iterator(); it.hasNext();)
		{
			ServerConfig config = (ServerConfig)it.next();
			// Probes each entry flagged as master in list order and makes the first one that
			// answers current. Returns false if none answers or the list has no master.
			if (config.isMaster())
			{
				queryServer = getQueryDriver(config.getQueryStateClass());
				if (queryServer.isServerAlive(config))
				{
					CaspClientConfig.getInstance().setCurServer(config);
					if (log.isDebugEnabled())
						log.debug("主服务器可以正常使用");
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 通过反射，获得探测类实例
	 */
	public ServerStateInterface getQueryDriver(String driverClass)
	{
		// On a cache miss the class is loaded and created through its no-argument constructor. A
		// failure prints the stack trace, caches nothing and returns null, so the next call tries
		// again.
		ServerStateInterface queryServer = (ServerStateInterface)serverStateDriver.get(driverClass);
		if (queryServer == null)
		{
			try {
					queryServer = (ServerStateInterface) Class.forName(driverClass).newInstance();
					serverStateDriver.put(driverClass, queryServer);
			} catch (InstantiationException e) {
					e.printStackTrace();
			} catch (IllegalAccessException e) {
					e.printStackTrace();
			} catch (ClassNotFoundException e) {
					e.printStackTrace();
			}
		}
		return queryServer;
	}
	
	/**
	 * 还原所有标识
	 */
	private void clearCurrentArg()
	{
		// Only the flag is reset; the current server in CaspClientConfig is left as it was.
		hasAliveServer = false;
	}

	public void setHasAliveServer(boolean hasAliveServer) {
		this.hasAliveServer = hasAliveServer;
	}

	public void setPreSwitchTime(long preSwitchTime) {
		this.preSwitchTime = preSwitchTime;
	}

	/**
	 * The period is in milliseconds and is compared against preSwitchTime in isCycleCheckTime.
	 */
	public void setSwitchcycletime(long switchcycletime) {
		this.switchcycletime = switchcycletime;
	}

	public void setHasBakServer(boolean hasBakServer) {
		this.hasBakServer = hasBakServer;
	}

	/**
	 * Replaces the whole cache, so any drivers created earlier are dropped unless the new map
	 * holds them.
	 */
	public void setServerStateDriver(Map serverStateDriver) {
		this.serverStateDriver = serverStateDriver;
	}
	
	
}
