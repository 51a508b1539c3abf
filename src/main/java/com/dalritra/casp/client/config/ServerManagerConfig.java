/*
 * Picks which configured cache server the client uses and keeps that choice in the shared
 * CaspClientConfig singleton: the current server, the has-alive flag and the time of the last
 * cycle check. isServerAlive is the entry point and is synchronized, so concurrent callers run one
 * selection at a time. It reads that state and calls the probe helpers, which ask each server's
 * IServerState driver and set or clear the current server as a side effect. Drivers are built by
 * reflection from each server's class name and cached by that name.
 */
package com.dalritra.casp.client.config;

import com.dalritra.casp.client.serverstate.IServerState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerManagerConfig {
	private static final Logger log = Logger
			.getLogger(ServerManagerConfig.class);
	/**
	 * Maps a driver class name to its IServerState instance; a plain HashMap, reached only through
	 * the synchronized getQueryDriver.
	 */
	private Map serverStateDriver = new HashMap();

	private ServerManagerConfig() {
	}

	private final static ServerManagerConfig instance = new ServerManagerConfig();

	public static ServerManagerConfig getInstance() {
		return instance;
	}

	/**
	 * 探测服务器是否存活。如果当前服务器可用则继续使用；如果不可用，更换服务器，
	 * 选中的服务器记录在 CaspClientConfig 中作为当前服务器使用。
	 * 没有可用服务器时清空当前服务器并返回 false。
	 */
	public synchronized boolean isServerAlive() {
		ServerConfig currentServer = CaspClientConfig.getInstance()
				.getCurServer();
		if (log.isDebugEnabled()) {
			log.debug("探测服务器状态 ");
		}

		// With no live server known, probing is throttled: a full scan runs at most once per
		// switch cycle, and between cycles the call returns false without contacting any server.
		if (!CaspClientConfig.getInstance().isHasAliveServer()) {// 客户端没有能用的缓存服务器
			if (log.isDebugEnabled()) {
				log.debug("没有活着的服务器服务器");
			}
			// 判断是否到巡检时间
			if (isCycleCheckTime()) {
				// 到了探测时间
				CaspClientConfig.getInstance().setPreSwitchTime(
						System.currentTimeMillis());
			} else {// 未到巡检时间
				if (log.isInfoEnabled()) {
					log.info("未到巡检时间");
				}
				return false;
			}

			// preSwitchTime was reset just before this scan, so if it fails the next scan waits
			// another full switchcycletime.
			if (hasAliveServer()) { // 探测是否有可用服务器
				return true;
			} else {// 所有服务器没有能用的
				if (log.isInfoEnabled()) {
					log.info("没有可用服务器");
				}
				return false;
			}
		}

		// While on the master, only the master is probed each call; the other servers are scanned
		// only after it fails and a backup is configured.
		if (currentServer != null && currentServer.isMaster()) {// 当前服务器为主服务器
			if (log.isDebugEnabled()) {
				log.debug("当前服务器为主服务器");
			}
			if (isAliveCurrentServer()) // 验证当前服务器是否可用
				return true;
			// Restarting the cycle here means a later call running on a backup will not try the
			// master again until a full switchcycletime has passed.
			if (CaspClientConfig.getInstance().isHasBakServer()) {// 判断是否有的备用服务器
				// 将比较时间置为当前时间
				CaspClientConfig.getInstance().setPreSwitchTime(
						System.currentTimeMillis());
			} else {// 主服务器不能使用
				if (log.isDebugEnabled()) {
					log.debug("没有备用服务器");
				}
				clearCurrentArg(); // 没有活着的服务器
				return false;
			}
			if (hasAliveServer()) {// 在其它服务器中判断是否有可用
				return true;
			} else {
				if (log.isDebugEnabled()) {
					log.debug("备用服务器都不能使用");
				}
				clearCurrentArg(); // 没有活着的服务器
				return false;
			}
		} else { // 当前服务器为备服务器或没有当前服务器
			if (log.isDebugEnabled()) {
				log.debug("当前服务器为备服务器");
			}

			// 判断是否到巡检时间
			if (isCycleCheckTime()) {
				// 到了探测时间
				CaspClientConfig.getInstance().setPreSwitchTime(
						System.currentTimeMillis());
				// Preference at each cycle is any live master, then the current backup, then any
				// other server; isMasterServerAlive makes the master current when it answers.
				if (isMasterServerAlive()) { // 如果主服务器可用，返回主服务器
					return true;
				}
				if (isAliveCurrentServer()) { // 备用服务器可以用，就用备服务器
					return true;
				}
				if (hasAliveServer()) { // 探测是否有可用服务器(此时没有可用的主服务器和备服务器)
					return true;
				}
				clearCurrentArg(); // 所有服务器都已不可用
				return false;
			} else { // 如果当前缓存服务器可用，则使用
				// Between cycles the current backup is kept as long as it answers, even if the
				// master is back.
				if (isAliveCurrentServer()) {
					return true;
				}
				if (hasAliveServer()) { // 探测是否有可用服务器
					return true;
				} else {
					clearCurrentArg(); // 没有活着的服务器
					return false;
				}
			}
		}
	}

	/**
	 * 判断是否到巡检时间 CaspClientConfig.preSwitchTime在执行isServerAlive()方法时赋值
	 */
	private boolean isCycleCheckTime() {
		long currentTime = System.currentTimeMillis();
		long preSwitchTime = CaspClientConfig.getInstance().getPreSwitchTime();
		long switchcycletime = CaspClientConfig.getInstance()
				.getSwitchcycletime();

		if (log.isDebugEnabled()) {
			log.debug("判断是否到了巡检时间，currentTime：" + currentTime + "     preSwitchTime:"
					+ preSwitchTime);
		}
		// Strictly greater: with preSwitchTime 10000 and switchcycletime 30000, a check at 40000
		// is not due but one at 40001 is.
		if ((currentTime - preSwitchTime) > switchcycletime) {
			return true;
		}
		return false;
	}

	/**
	 * 验证当前服务器可用
	 */
	private boolean isAliveCurrentServer() {
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		// On failure the current server is nulled, which also turns off the skip in hasAliveServer
		// for the scan that follows.
		IServerState queryServer = getQueryDriver(curServer.getQueryStateClass());
		if (queryServer.isServerAlive(curServer)) {
			if (log.isDebugEnabled()) {
				log.debug("当前服务器可正常使用");
			}
			return true;
		}
		CaspClientConfig.getInstance().setCurServer(null);
		if (log.isDebugEnabled()) {
			log.debug("当前服务器不能使用");
		}
		return false;
	}

	/**
	 * 验证指定缓存服务器是否可用
	 */
	public boolean isAliveServer(ServerConfig server) {
		IServerState queryServer = getQueryDriver(server.getQueryStateClass());
		if (queryServer.isServerAlive(server)) {
			if (log.isDebugEnabled()) {
				log.debug("服务器" + server.getId() + "可用正常使用");
			}
			return true;
		}
		if (log.isDebugEnabled()) {
			log.debug("服务器" + server.getId() + "不能使用");
		}
		return false;
	}

	/**
	 * 按配置顺序探测除当前服务器外的所有服务器，将第一个可用的服务器设为当前服务器
	 */
	private boolean hasAliveServer() {
		if (log.isDebugEnabled()) {
			log.debug("检查是否存在可用服务器hasAliveServer()");
		}
		List serverList = CaspClientConfig.getInstance().getServerList(); // 所有配置的缓存服务器
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		IServerState queryServer = null;
		Iterator it = serverList.iterator();
		while (it.hasNext()) {
			ServerConfig config = (ServerConfig) it.next();
			// The skip applies only while a current server is set; the first live server in list
			// order becomes current, and if none answers the current server is left as it was.
			if (curServer != null) {
				if (config.getId().equals(curServer.getId())) { // 跳过刚刚检测过的当前服务器
					continue;
				}
			}
			queryServer = getQueryDriver(config.getQueryStateClass());
			if (queryServer.isServerAlive(config)) {
				CaspClientConfig.getInstance().setCurServer(config);
				return true;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("所有服务器都不能正常使用");
		}
		return false;
	}

	/**
	 * 若配置了主服务器，检查是否可以使用
	 */
	private boolean isMasterServerAlive() {
		List serverList = CaspClientConfig.getInstance().getServerList();
		ServerConfig config;
		IServerState queryServer = null;
		Iterator it = serverList.iterator();
		while (it.hasNext()) { // 主服务器可用
			config = (ServerConfig) it.next();
			// Only servers flagged as master are probed, in list order; with none configured or
			// none alive it returns false and leaves the current server unchanged.
			if (config.isMaster()) {
				queryServer = getQueryDriver(config.getQueryStateClass());
				if (queryServer.isServerAlive(config)) {
					CaspClientConfig.getInstance().setCurServer(config);
					if (log.isDebugEnabled()) {
						log.debug("主服务器可以正常使用");
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取服务器状态的探测驱动，按类名缓存，首次使用时通过反射创建实例
	 */
	public synchronized IServerState getQueryDriver(String driverClass) {

		IServerState queryServer = (IServerState) this.serverStateDriver
				.get(driverClass);
		// A miss loads the class by name, which needs a public no-argument constructor; if that
		// fails the trace is printed, null is returned and nothing is cached, so the next call
		// retries.
		if (queryServer == null) {
			try {
				queryServer = (IServerState) Class.forName(driverClass)
						.newInstance();
				this.serverStateDriver.put(driverClass, queryServer);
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
	 * 没有存活的服务器时，清空数据
	 */
	private void clearCurrentArg() {
		// setCurServer marks a server alive, so the flag is cleared after it
		CaspClientConfig.getInstance().setCurServer(null);
		CaspClientConfig.getInstance().setHasAliveServer(false);
	}

	public void setServerStateDriver(Map serverStateDriver) {
		// Replaces the whole cache, so drivers held only by the old map are created again on next
		// use.
		this.serverStateDriver = serverStateDriver;
	}

}
