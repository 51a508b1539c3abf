/*
 * Runs the same failover decisions as a server manager, but keeps the alive flag, the backup flag,
 * the last check time and the period in CaspClientConfig rather than in its own fields.
 * isServerAlive chooses between keeping the current server, returning to the master and sweeping
 * the server list; a probe that finds a server makes it current there. When the current server
 * fails its probe it is also cleared to null, so the sweep that follows probes every server, the
 * failed one included. Probe drivers are created by class name and cached per class, and
 * isAliveServer lets callers probe one server without changing any state.
 */
package com.dalritra.casp.client.config;

import com.dalritra.casp.client.serverstate.IServerState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 服务器状态管理类
 */
public class ServerManagerConfig {
	private final static Logger log = Logger.getLogger(ServerManagerConfig.class);
	
	
	/**
	 * Cache from driver class name to driver instance, filled lazily by getQueryDriver.
	 */
	private Map serverStateDriver = new HashMap();
	private ServerManagerConfig() {
		
	}

	private final static ServerManagerConfig instance = new ServerManagerConfig();

	public static ServerManagerConfig getInstance() {
		return instance;
	}
	
	/**
	 * 用于客户端最佳服务器切换查询
	 */
	public synchronized boolean isServerAlive()
	{
		// Along the paths below, any call that leaves the flag true has also left a current server
		// set, which the isMaster call on the next call relies on.
		ServerConfig currentServer = CaspClientConfig.getInstance().getCurServer();
		if (log.isDebugEnabled())
		{
			log.debug("探测服务器状态 ");
		}
		//服务器探测结果为没有可用服务器
		if (! CaspClientConfig.getInstance().isHasAliveServer())
		{
			if (log.isDebugEnabled())
				log.debug("没有活着的服务器服务器");
			
			//判断是否到了巡检时间
			if (isCycleCheckTime())
			{
				// Stored in CaspClientConfig, so other code reading the shared config sees when
				// the last sweep started.
				CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
				//巡检时间到
				//巡检所有服务器是否已经可用
				//巡检成功则改变标识，返回true
				if (hasAliveServer())
				{
					CaspClientConfig.getInstance().setHasAliveServer(true);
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
					
					if (CaspClientConfig.getInstance().isHasBakServer())
					{
						//有备服务器
						//巡检所有服务器是否已经可用
						//巡检成功则改变标识，返回true
						CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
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
					CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
					// The master is tried before the current backup, so a recovered master takes
					// over at the next scheduled check.
					if (isMasterServerAlive())
					{
						return true;
					}
					
					// If the master is down and this backup also fails, the current server becomes
					// null before the sweep.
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
							CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
							// The master is probed off schedule only after every server in the
							// sweep failed, and the period restarts.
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
		// Both values are read on each call, so a change in CaspClientConfig applies at the next
		// call. For example, with preSwitchTime 5000 and a period 10000, a call at 15001 returns
		// true.
		long preSwitchTime = CaspClientConfig.getInstance().getPreSwitchTime();
		long switchcycletime = CaspClientConfig.getInstance().getSwitchcycletime();
		if (log.isDebugEnabled())
			log.debug("判断是否到了巡检时间，currentTime："+currentTime+ "     preSwitchTime:"+preSwitchTime) ;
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
		IServerState queryServer = getQueryDriver(curServer.getQueryStateClass());
		if (queryServer.isServerAlive(curServer))
		{
			if (log.isDebugEnabled())
				log.debug("当前服务器可正常使用");
			return true;
		}else
		{
			// Clearing the current server is a side effect that hasAliveServer relies on, and it
			// happens even when the caller then finds no other server.
			CaspClientConfig.getInstance().setCurServer(null);
			if (log.isDebugEnabled())
				log.debug("当前服务器不能使用");
			return false;
		}
	}
	
	/**
	 * 探测某个服务器是否正常
	 */
	public boolean isAliveServer(ServerConfig server)
	{
		IServerState queryServer = getQueryDriver(server.getQueryStateClass());
		if (queryServer.isServerAlive(server))
		{
			if (log.isDebugEnabled())
				log.debug("服务器"+server.getId()+"可用正常使用");
			return true;
		}else
		{
			
			if (log.isDebugEnabled())
				log.debug("服务器"+server.getId()+"不能使用");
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
		List serverList = CaspClientConfig.getInstance().getServerList();
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		IServerState queryServer = null;;
		for (Iterator it = serverList.iterator(); it.hasNext();)
		{
			ServerConfig config = (ServerConfig)it.next();
			// While a current server is set it is skipped; once isAliveCurrentServer has cleared
			// it, every server is probed.
			if (curServer != null && config.getId().equals(curServer.getId()))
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
		IServerState queryServer = null;
		for (Iterator it = serverList.iterator(); it.hasNext();)
		{
			ServerConfig config = (ServerConfig)it.next();
			// Only entries flagged as master are probed, in list order, and the first one that
			// answers becomes current.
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
	public synchronized IServerState getQueryDriver(String driverClass)
	{
		IServerState queryServer = (IServerState)serverStateDriver.get(driverClass);
		if (queryServer == null)
		{
			try {
					// Drivers are cached per class name in a plain HashMap, so the method is
					// synchronized: it is reached from isServerAlive and from the public isAliveServer.
					queryServer = (IServerState) Class.forName(driverClass).newInstance();
					serverStateDriver.put(driverClass, queryServer);
			} catch (InstantiationException e) {
					// When the class cannot be loaded or created, null is returned and nothing is
					// cached, so callers that use the result then throw NullPointerException.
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
		// Only the shared alive flag is reset; the current server is cleared, if at all, by
		// isAliveCurrentServer.
		CaspClientConfig.getInstance().setHasAliveServer(false);
	}
	
	/**
	 * Swaps the whole driver cache, so drivers created earlier are lost unless the new map holds
	 * them.
	 */
	public void setServerStateDriver(Map serverStateDriver) {
		this.serverStateDriver = serverStateDriver;
	}
	
	
}
