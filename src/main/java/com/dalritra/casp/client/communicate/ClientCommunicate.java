/*
 * Sends one CaspRequest to a CASP server and turns the reply into a CaspResponse. The data format
 * mode in the request header picks a transformer from TranFactory, which serialises the request
 * using the configured appKey. The same transformer later parses the reply using the body's temp
 * key. The target is the configured current server, or, for request type 3, the server whose ID
 * the body names, which then becomes current for all later calls. Transport goes through the IRpc
 * obtained from CaspClientConfig.
 */
package com.dalritra.casp.client.communicate;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.client.config.ServerConfig;
import com.dalritra.casp.common.code.RequestTypeCode;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.SocketCommunicateData;
import com.dalritra.casp.common.datatran.data.base.CommunicateData;
import com.dalritra.casp.common.datatran.tran.IClientTran;
import com.dalritra.casp.common.datatran.tran.TranFactory;
import com.dalritra.casp.common.rpc.IRpc;
import com.dalritra.casp.common.util.string.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class ClientCommunicate
{
    private static final Logger logger = Logger.getLogger(ClientCommunicate.class);
    
    /**
     * Returns null when the request is null or cannot be converted, when there is no current
     * server, when the server answers with empty data, or when the answer cannot be parsed, so
     * callers must handle null.
     */
    public static CaspResponse communicate(CaspRequest request)
    {
        if(request==null){
            logger.error("客户端包装的请求对象为空");
            return null;
        }
        
        //转换成传输格式
        String requestXml=null;
        String dataFormatMode=request.getHeader().getDataFormatMode();
        IClientTran clientTran=TranFactory.createClientTran(dataFormatMode);
        try
        {
            requestXml=clientTran.tranResquestToStr(request,CaspClientConfig.getInstance().getAppKey());
        }
        catch (Exception e)
        {
            logger.error("将请求对象转换为传输数据时出错",e);
            return null;
        }
        if(logger.isInfoEnabled()){
            logger.info("客户端请求字符串："+requestXml);
        }
        
        CommunicateData communicateData=null;
        String reqType=request.getHeader().getRequestTypeCode();
        // 请求类型QUERY需发往请求中指定ID的服务器
        if(RequestTypeCode.QUERY.equals(reqType)){
            String serverId=request.getBody().getServerId();
            communicateData=initData(requestXml, serverId);
        }else{
            communicateData=initData(requestXml);
        }
        if(communicateData==null){
            return null;
        }
        
        IRpc sender=CaspClientConfig.getInstance().getRpc();
        String responseData=sender.sendReceive(communicateData);
        if(logger.isInfoEnabled()){
            logger.info("服务端响应字符串："+responseData);
        }
        
        CaspResponse response=null;
        if(!StringUtil.isNull(responseData)){
            try
            {
                // The reply is decoded with the tempKey carried in the body of the outgoing
                // request.
                response=clientTran.tranStrToResponse(responseData,request.getBody().getTempKey());
            }
            catch (Exception e)
            {
                logger.error("将响应数据转换为响应对象时出错",e);
            }
        }else{
            if(logger.isInfoEnabled()){
                logger.info("服务器响应数据为空");
            }
        }
        
        return response;
        
    }

    /**
     * Addresses the message to the port and IP of the current server held in CaspClientConfig,
     * or returns null when there is none.
     */
    private static CommunicateData initData(String requestXml)
    {
        SocketCommunicateData communicateData=new SocketCommunicateData();
        communicateData.setRequest(requestXml);
        
        ServerConfig curServer=CaspClientConfig.getInstance().getCurServer();
        if(curServer==null){
            logger.error("没有可用的当前服务器");
            return null;
        }
        communicateData.setServerPort(curServer.getPort());
        communicateData.setServerIp(curServer.getIp());
        return communicateData;
    }
    
    /**
     * Looks the ID up in the configured server list by a linear scan. The first match wins and is
     * also made the current server through setCurServer, which marks an alive server as well. A
     * blank ID, a null list or no match all fall back to the current server.
     */
    private static CommunicateData initData(String requestXml,String serverId)
    {
        if(StringUtil.isNull(serverId)){
            logger.error("当前服务器ID为空"+requestXml);
            return initData(requestXml);
        }
        SocketCommunicateData communicateData=new SocketCommunicateData();
        communicateData.setRequest(requestXml);
        
        List serverList=CaspClientConfig.getInstance().getServerList();
        if(serverList==null){
            logger.error("认证服务器配置列表为空；");
            return initData(requestXml);
        }
        ServerConfig curServer=null;
        for(int i = 0;i < serverList.size();i++){
            ServerConfig temp=(ServerConfig)serverList.get(i);
            if(serverId.equals(temp.getId())){
                curServer=temp;
                CaspClientConfig.getInstance().setCurServer(curServer);
                break;
            }
        }
        if(curServer==null){
            logger.error("找不到ID为"+serverId+"的服务器");
            return initData(requestXml);
        }
        communicateData.setServerPort(curServer.getPort());
        communicateData.setServerIp(curServer.getIp());
        return communicateData;
    }
    
}
