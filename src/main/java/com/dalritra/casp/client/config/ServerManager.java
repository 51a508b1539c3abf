/*
 * Decides, under one lock, whether the client has a usable server, and when needed switches the
 * current server held by CaspClientConfig to another entry of its server list. One shared instance
 * keeps the state between calls: the alive flag, the time of the last probe round, the probe
 * interval, whether backups exist, and a cache of probe drivers keyed by class name. isServerAlive
 * picks a path from the flag and from whether the current server is the master, and the private
 * helpers probe servers through drivers from getQueryDriver and may replace the current server.
 * The interval and backup flag stay 0 and false until their setters are called.
 */
package com.dalritra.casp.client.config;

import com.dalritra.casp.client.serverstate.ServerStateInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 检查服务器状态 客户端为多线程设计 判断服务器可用状态方法加入同步锁！！！
 *
 */
public class ServerManager {
    private static final Logger log = Logger.getLogger(ServerManager.class);

    // 是否有可用服务器标志
    private boolean hasAliveServer;

    // 保存前一次切换服务器时间
    private long preSwitchTime;

    // 轮询检查时间间隔
    private long switchcycletime;

    // 是否有备用服务器
    private boolean hasBakServer;

    // 保存服务器状态检查驱动
    private Map serverStateDriver = new HashMap();

    // 构造方法私有，单例实现
    private ServerManager() {
    }

    // 唯一实例
    private static final ServerManager instance = new ServerManager();

    // 获取ServerManager唯一实例
    public static ServerManager getInstance() {
        return instance;
    }
    /**
     * 
     * 切记，此方法必须加同步锁！！！
     * 当前是否有可用的服务器检测流程 1.没有可用服务器时，到巡检时间则调用 hasAliveServer()查找可用服务器
     * 2.当前为主服务器且不可用时，如有备用服务器则切换到可用的备用服务器 3.当前为备服务器时，到巡检时间则判断是否需要回切主服务器
     * 
     * @return boolean
     */
    public synchronized  boolean isServerAlive() {
        // Read once, before any helper can switch the current server; only the branch where the
        // flag is set uses it, to tell master from backup.
        ServerConfig currentServer = CaspClientConfig.getInstance().getCurServer();
        if (log.isDebugEnabled()) {
            log.debug("探测服务器状态 ");
        }
        // With the flag cleared, servers are probed at most once per interval, so calls between
        // rounds return false at once without touching any server.
        if (!hasAliveServer) {
            if (log.isDebugEnabled()) {
                log.debug("没有活着的服务器服务器");
            }
            //判断是否需要巡检
            if (isCycleCheckTime()) {
                // The round is stamped before probing, so a failed search still waits a full
                // interval before the next one.
                preSwitchTime = System.currentTimeMillis();
                // The flag is false here, so the search probes every listed server including the
                // current one, and on success it has already switched the current server.
                if (hasAliveServer()) {
                    hasAliveServer = true;
                    return true;
                } else {
                    if (log.isInfoEnabled()) {
                        log.info("没有可用服务器");
                    }
                    return false;
                }
            } else {
                if (log.isInfoEnabled()) {
                    log.info("未到巡检时间");
                }
                return false;
            }
        } else {
            // Master path: the master is probed on every call, with no interval check.
            if (currentServer.isMaster()) {
                if (log.isDebugEnabled()) {
                    log.debug("当前服务器为主服务器");
                }
                if (isAliveCurrentServer()) {
                    return true;
                }
                if (hasBakServer) {
                    // Restamping on failover means that, once a backup is current, the
                    // interval-gated fail-back to the master waits a full interval.
                    preSwitchTime = System.currentTimeMillis();
                    // The flag is still true, so the dead current master is skipped and only the
                    // other servers are probed.
                    if (hasAliveServer()) {
                        return true;
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("备用服务器都不能使用");
                        }
                        // Clearing only the flag sends the next call to the interval-gated search
                        // above.
                        clearCurrentArg();
                        return false;
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("没有备用服务器");
                    }
                    // No round is stamped on this path, so the next call may search again at once
                    // if the last stamp is already older than the interval.
                    clearCurrentArg();
                    return false;
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("当前服务器为备服务器");
                }
                //判断是否需要巡检
                if (isCycleCheckTime()) {
                    // Backup path at interval time tries, in order, to fail back to the master, to
                    // keep the current backup, then any other server. Example with a 30000 ms
                    // interval: a call 30001 ms after the last stamp tries the master even while
                    // the backup is healthy.
                    preSwitchTime = System.currentTimeMillis();
                    if (isMasterServerAlive()) {
                        return true;
                    }
                    if (isAliveCurrentServer()) {
                        return true;
                    }
                    if (hasAliveServer()) {
                        return true;
                    }
                    //巡检时都不能使用，所以清空
                    clearCurrentArg();
                    return false;
                } else {
                    // Between rounds the current backup is tried first and the master is not
                    // probed, so a healthy backup stays in use.
                    if (isAliveCurrentServer()) {
                        return true;
                    }
                    
                    // The flag is true, so the current backup is skipped and the other servers,
                    // which may include the master, are probed.
                    if (hasAliveServer()) {
                        return true;
                    }
                    //如果主备都挂了！！！要回切主，注意，这里要更新巡检时间
                    preSwitchTime = System.currentTimeMillis();
                    if (isMasterServerAlive()) {
                        return true;
                    }
                    //主备都挂了！！！drop,所以清空
                    clearCurrentArg();
                    
                    return false;
                }
            }
        }
    }
    /**
     * 判断是否运行巡检策略的时间
     * 
     * @return boolean
     */
    private boolean isCycleCheckTime() {
        long currentTime = System.currentTimeMillis();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer("判断是否到了巡检时间，currentTime：").append(currentTime).append("     preSwitchTime:")
                    .append(preSwitchTime).toString());
        }
        // 当前认为可用状态，看是否到了巡检时间
        if ((currentTime - preSwitchTime) > switchcycletime) {
            // Strictly greater: with a 30000 ms interval and a stamp at 1000, a call at 31000
            // gives false and one at 31001 gives true. preSwitchTime starts at 0, so the first
            // check passes unless a setter moved it.
            return true;
        }
        return false;
    }

    /**
     * 探测当前服务器是否可用
     * 
     * @return boolean
     */
    private boolean isAliveCurrentServer() {
        ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
        // The driver is chosen per server from the class name in its config, so each server can be
        // probed its own way.
        ServerStateInterface queryServer = getQueryDriver(curServer.getQueryStateClass());
        if (queryServer.isServerAlive(curServer)) {
            if (log.isInfoEnabled()) {
                log.info("当前服务器可用正常使用");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查找是否存在可用服务器
     * 
     * 如果isServerAlive()判断到当前服务器（不管是主备）不能使用，再调用这个方法，即判断是否有可能使用服务器
     * 如果有可能使用，则修改当前服务器为可用服务器
     * 
     * @return boolean
     */
    private boolean hasAliveServer() {
        if (log.isDebugEnabled()) {
            log.debug("检查是否存在可用服务器hasAliveServer()");
        }
        List serverList = CaspClientConfig.getInstance().getServerList();
        ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
        ServerStateInterface queryServer = null;
        ServerConfig config;
        // Servers are tried in list order and the first that answers becomes current, so list
        // order sets failover priority.
        Iterator it = serverList.iterator();
        while (it.hasNext()) {
            config = (ServerConfig) it.next();
            // 有可用服务器标志时跳过刚检测过的当前服务器；标志已清除时当前服务器也要重新探测
            if (hasAliveServer && config.getId().equals(curServer.getId())) {
                continue;
            }
            queryServer = getQueryDriver(config.getQueryStateClass());
            // 取到一个可用的服务器则修改使用服务器，之后开始轮询
            if (queryServer.isServerAlive(config)) {
                // Switching the current server is the only side effect; the callers set the alive
                // flag where they need it.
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
     * 判断MASTER服务器可用状态
     * 
     * 如果主服务器可用，则修改当前服务器为主服务器
     * 
     * @return boolean
     */
    private boolean isMasterServerAlive() {
        // Only entries marked master are probed; with several masters the first that answers in
        // list order becomes current, and if none answers the current server is left unchanged.
        List serverList = CaspClientConfig.getInstance().getServerList();
        ServerStateInterface queryServer = null;
        ServerConfig config;
        Iterator it = serverList.iterator();
        while (it.hasNext()) {
            config = (ServerConfig) it.next();
            // 放过不是主服务器
            if (config.isMaster()) {
                queryServer = getQueryDriver(config.getQueryStateClass());
                // 取到一个可用的服务器则修改使用服务器，之后开始轮询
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
     * 获取探测驱动
     * 
     * @param driverClass
     *            String
     * @return ServerStateInterface
     */
    public ServerStateInterface getQueryDriver(String driverClass) {
        // Each driver is built once per class name through its no-argument constructor, then
        // reused for every server naming that class.
        ServerStateInterface queryServer = (ServerStateInterface) serverStateDriver.get(driverClass);
        if (queryServer == null) {
            try {
                // On any of the reflection failures below nothing is cached, null is returned, and
                // a later call tries to load the class again.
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
     * 
     * 重置当前参数，置为没有可用服务器状态
     * 
     */
    private void clearCurrentArg() {
        // Only the flag is reset; the current server and preSwitchTime keep their values.
        hasAliveServer = false;
    }

    /**
     * set method
     * 
     * @param hasAliveServer
     *            the hasAliveServer to set
     */
    public void setHasAliveServer(boolean hasAliveServer) {
        this.hasAliveServer = hasAliveServer;
    }

    /**
     * set method
     * 
     * @param preSwitchTime
     *            the preSwitchTime to set
     */
    public void setPreSwitchTime(long preSwitchTime) {
        this.preSwitchTime = preSwitchTime;
    }

    /**
     * set method
     * 
     * @param switchcycletime
     *            the switchcycletime to set
     */
    public void setSwitchcycletime(long switchcycletime) {
        this.switchcycletime = switchcycletime;
    }

    /**
     * set method
     * 
     * @param hasBakServer
     *            the hasBakServer to set
     */
    public void setHasBakServer(boolean hasBakServer) {
        this.hasBakServer = hasBakServer;
    }

    /**
     * 
     * @param serverStateDriver
     *            the serverStateDriver to set
     */
    public void setServerStateDriver(Map serverStateDriver) {
        // Replaces the cache outright, so drivers already built are dropped unless the new map
        // holds them.
        this.serverStateDriver = serverStateDriver;
    }
}
