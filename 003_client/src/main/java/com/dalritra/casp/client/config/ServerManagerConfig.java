/*
 * Chooses a usable server for the client and records it as the current server in the shared
 * CaspClientConfig singleton. isServerAlive is the entry point. It branches on three things:
 * whether any server is flagged alive, whether the current server is a master, and whether the
 * recheck interval has passed since the last switch time. It then tries the current server, the
 * master or the other servers in turn. The helpers both probe and change the current server, so a
 * successful probe leaves it set and a failed one may clear it. State drivers are built by
 * reflection and cached by class name.
 */
package com.dalritra.casp.client.config;

import com.dalritra.casp.client.serverstate.IServerState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerManagerConfig {

	private static final Logger log = Logger.getLogger(ServerManagerConfig.class);	
	/**
	 * Maps a driver class name to its IServerState instance, so each class is instantiated once.
	 */
	private Map serverStateDriver = new HashMap();
	
	
	private ServerManagerConfig(){}
	
	private static final ServerManagerConfig instance = new ServerManagerConfig();
	
	public static ServerManagerConfig getInstance(){
		
		return instance;
	}
	
	/**
	 * Returns true only from a branch where a probe succeeded and a current server is set, and
	 * false on every other path. Synchronized so that two threads cannot switch servers at the
	 * same time.
	 */
	public synchronized boolean isServerAlive(){
		
		boolean ret = false;
		ServerConfig currentServer = CaspClientConfig.getInstance().getCurServer();
		
		if(log.isDebugEnabled()){
			log.debug("探测服务器状态 ");
		}
		
		if(!CaspClientConfig.getInstance().isHasAliveServer()){
		
			if(log.isDebugEnabled()){
				log.debug("没有活着的服务器服务器");
			}
			
			// preSwitchTime is stamped before probing, so if this scan also fails the next scan
			// waits a full cycle.
			if(isCycleCheckTime()){
				CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
				
				if(hasAliveServer()){
					
					return true;
				}else{
					
					if(log.isInfoEnabled()){
						log.info("没有可用服务器");
					}
					
					
				}
				
			} else {
				
				if(log.isInfoEnabled()){
					log.info("未到巡检时间");
				}
			}
			
		} else if(currentServer != null && currentServer.isMaster()){
			
			if(log.isDebugEnabled()){
				log.debug("当前服务器为主服务器");
			}
			
			// A master is probed on every call. If it is down, isAliveCurrentServer nulls the
			// current server, so hasAliveServer then scans the whole list without skipping any
			// entry.
			if(isAliveCurrentServer()){
				
				return true;
			} else if(CaspClientConfig.getInstance().isHasBakServer()){
				
				CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
				
				if(hasAliveServer()){
					
					return true;
				}else{
				
					if(log.isDebugEnabled()){
						log.debug("备用服务器都不能使用");
					}
					
					clearCurrentArg();
				}
			}else{
				
				if(log.isDebugEnabled()){
					log.debug("没有备用服务器");
				}
				clearCurrentArg();
			}
			
		}else{
			
			if(log.isDebugEnabled()){
				log.debug("当前服务器为备服务器");
			}
			
			// On a non-master server, once the interval has passed the master is tried first, so
			// the client returns to it when it recovers.
			if(isCycleCheckTime()){
				
				CaspClientConfig.getInstance().setPreSwitchTime(System.currentTimeMillis());
				if(isMasterServerAlive()){
					
					return true;
				}else if(isAliveCurrentServer()){
					
					return true;
				}else if(hasAliveServer()){
					
					return true;
				}else{
					
					clearCurrentArg();
				}
				
			} else if(isAliveCurrentServer()){
				
				return true;
			} else if(hasAliveServer()){
				
				return true;
			}else{
				
				clearCurrentArg();
			}
		}
		
		return ret;
	}
	
	/**
	 * 判断是否到了巡检时间
	 * @return
	 */
	private boolean isCycleCheckTime(){
		
		boolean ret = false;
		
		long currentTime = System.currentTimeMillis();
		
		long preSwitchTime = CaspClientConfig.getInstance().getPreSwitchTime();
		
		long switchcycletime = CaspClientConfig.getInstance().getSwitchcycletime();
		
		if(log.isDebugEnabled()){
			log.debug("判断是否到了巡检时间，currentTime："+currentTime+"     preSwitchTime:"+preSwitchTime);
		}
		
		// Example: with switchcycletime 30000 and preSwitchTime 100000, a time of 130000 gives
		// 30000, which is not greater, so false; 130001 gives true.
		if((currentTime - preSwitchTime) > switchcycletime){
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * 判断当前服务器是否可用
	 * @return
	 */
	private boolean isAliveCurrentServer(){
		
		boolean ret = false;
		
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		
		IServerState queryServer = getQueryDriver(curServer.getQueryStateClass());
		
		if(queryServer.isServerAlive(curServer)){
			
			if(log.isDebugEnabled()){
				log.debug("当前服务器可正常使用");
			}
			ret = true;
		} else {
			
			// Clearing the current server makes a following hasAliveServer scan include this
			// server again.
			CaspClientConfig.getInstance().setCurServer(null);
			
			if(log.isDebugEnabled()){
				log.debug("当前服务器不能使用");
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Probes the given server only and leaves the current server in CaspClientConfig unchanged.
	 */
	public boolean isAliveServer(ServerConfig server){
		
		boolean ret = false;
		IServerState queryServer = getQueryDriver(server.getQueryStateClass());
		
		if(queryServer.isServerAlive(server)){
			
			ret = true;
			
			if(log.isDebugEnabled()){
				log.debug("服务器"+server.getId()+"可用正常使用");
			}
			
		}else{
			if(log.isDebugEnabled()){
				log.debug("服务器"+server.getId()+"不能使用");
			}
		}
		
		return ret;
	}
	
	/**
	 * 是否存在可用服务器
	 * @return
	 */
	private boolean hasAliveServer(){
		
		boolean ret = false;
		
		if(log.isDebugEnabled()){
			log.debug("检查是否存在可用服务器hasAliveServer()");
		}
		
		List serverList = CaspClientConfig.getInstance().getServerList();
		
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
			
		IServerState queryServer = null;
			
		for(Iterator it = serverList.iterator();it.hasNext();){
				
			ServerConfig config = (ServerConfig)it.next();
				
			// Servers are matched by id, not by reference.
			if(curServer != null && config.getId().equals(curServer.getId())){
				continue;
			}
				
			queryServer = getQueryDriver(config.getQueryStateClass());
				
			if(queryServer.isServerAlive(config)){
					
				// The first live server in list order becomes current.
				CaspClientConfig.getInstance().setCurServer(config);
					
				return true;
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("所有服务器都不能正常使用");
		}
	
		
		return ret;
	}
	
	/**
	 * 判断主服务器是否可用
	 * @return
	 */
	private boolean isMasterServerAlive(){
		
		boolean ret = false;
		
		List serverList = CaspClientConfig.getInstance().getServerList();
		
		IServerState queryServer = null;
		
		for(Iterator it = serverList.iterator();it.hasNext();){
			
			ServerConfig config = (ServerConfig)it.next();
			
			// If several servers are masters, the first live one in list order is chosen.
			if(config.isMaster()){
				queryServer = getQueryDriver(config.getQueryStateClass());
				
				if(queryServer.isServerAlive(config)){
					
					CaspClientConfig.getInstance().setCurServer(config);
					ret = true;
					
					if(log.isDebugEnabled()){
						log.debug("主服务器可以正常使用");
					}
					
					break;
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * On a cache miss the driver class needs an accessible no-argument constructor. If creation
	 * fails the error is logged and null is returned, and nothing is cached, so a later call tries
	 * again.
	 */
	public synchronized IServerState getQueryDriver(String driverClass){
		
		IServerState queryServer = (IServerState) serverStateDriver.get(driverClass);
		
		if (queryServer == null) {
			try {
				queryServer = (IServerState) Class.forName(driverClass).newInstance();
				serverStateDriver.put(driverClass, queryServer);
			} catch (InstantiationException e) {
				log.error("创建driverClass对象失败", e);
			} catch (IllegalAccessException e) {
				log.error("创建driverClass对象失败", e);
			} catch (ClassNotFoundException e) {
				log.error("创建driverClass对象失败", e);
			}

		}
		return queryServer;
	}
	
	/**
	 * Once the alive flag is false, the next isServerAlive takes the interval-gated branch.
	 */
	private void clearCurrentArg(){
		
		CaspClientConfig.getInstance().setCurServer(null);
		CaspClientConfig.getInstance().setHasAliveServer(false);
	}
	
	/**
	 * Replaces the whole cache; its values are cast to IServerState and its keys are looked up by
	 * driver class name.
	 */
	public void setServerStateDriver(Map serverStateDriver) {
	
		this.serverStateDriver = serverStateDriver;
	}
	
	
	
}
