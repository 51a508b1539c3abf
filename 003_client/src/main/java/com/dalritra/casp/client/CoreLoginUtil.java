/*
 * Exposes the embedded login client as one entry point: each public method either feeds
 * configuration into the shared CaspClientConfig singleton or builds a CaspRequest, sends it
 * through ClientCommunicate.communicate and casts the response body to the type the caller
 * expects. Initialisation comes first, because settings such as the app key, the data format mode
 * and the current server are read back from that singleton by the request methods. The
 * authentication methods return a TransferTicket, whose root ticket then feeds the query, single
 * sign-on, logout, roaming and ICA calls. Most methods return null when the communicate call
 * returns null, instead of throwing.
 */
package com.dalritra.casp.client;

import com.dalritra.casp.client.communicate.ClientCommunicate;
import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.client.config.ServerConfig;
import com.dalritra.casp.client.config.ServerManagerConfig;
import com.dalritra.casp.common.code.ResultCodeMess;
import com.dalritra.casp.common.datatran.DataUtil;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.SimpleRetValue;
import com.dalritra.casp.common.datatran.data.roam.ApplyRoamTicketRequest;
import com.dalritra.casp.common.datatran.data.roam.ApplyRoamTicketResponse;
import com.dalritra.casp.common.datatran.data.roam.GetICARequest;
import com.dalritra.casp.common.datatran.data.roam.GetICAResponse;
import com.dalritra.casp.common.datatran.data.roam.GetJTUserRequest;
import com.dalritra.casp.common.datatran.data.roam.GetJTUserResponse;
import com.dalritra.casp.common.datatran.data.ticket.JKTransferTicket;
import com.dalritra.casp.common.datatran.data.ticket.RoamTicketBody;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.ComplexUserInfo;
import com.dalritra.casp.common.datatran.data.user.JKUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.datatran.tran.IClientTran;
import com.dalritra.casp.common.datatran.tran.TranFactory;
import com.dalritra.casp.common.datatran.tran.custom.FetchBodyType;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.util.CertUtil;
import com.dalritra.casp.common.util.string.StringUtil;
import com.dalritra.iam.server.domain.user.User;

import java.io.InputStream;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * 
 * <pre>
 * 功能说明： 嵌入式登录工具类
 * CASP之客户端开放出来的调用类
 * 功能列表：
 * 1.提供初始化配置方法 
 * 2.帐号静态密码身份认证
 * 3.帐号令牌身份认证
 * 4.证书登录身份认证 
 * 5.查询用户信息
 * 6.用户退出
 * </pre>
 * 
 */
public class CoreLoginUtil {
    /**
     * One logger is shared by every instance and by the static getICAStr. Most request and
     * response dumps sit inside isDebugEnabled checks, so their toString calls only run when debug
     * logging is on.
     */
    private static final Logger log = Logger.getLogger(CoreLoginUtil.class);

    /**
     * 包内构造方法，不允许包外直接实例化
     * */
    CoreLoginUtil() {

    }

    /**
     * 
     * 功能说明：初始化登录工具用配置项
     * 参数说明：
     * @param path
     *            配置文件config.properties的绝对路径
     * @return boolean 返回初始化成功与否，true：成功，false：失败
     */
    public boolean init(String path) {
        // Loads config.properties from the path with no casp.xml. ResultCodeMess.init runs
        // whatever the outcome, so the returned flag reflects only the config load, not the
        // message table.
        boolean result = CaspClientConfig.getInstance().init(path, null);
        // 初始化提示ID及描述信息
        ResultCodeMess.init();
        return result;
    }

    /**
     * Stream form of init(String): the null second argument means no casp.xml stream is supplied,
     * and ResultCodeMess is initialised even if the load fails.
     */
    public boolean init(InputStream inputStream) {
        boolean result = CaspClientConfig.getInstance().init(inputStream, null);
        // 初始化提示ID及描述信息
        ResultCodeMess.init();
        return result;
    }

    /**
     * <pre>
     * 功能说明：初始化登录工具用配置项，
     * 该方法将覆盖原配置中的appCode和开关状态配置项
     * </pre>
     * @param appCode 向客户端API配置资源编号。
     * @param appKey 向客户端API配置资源通信密钥。
     * @return boolean 返回初始化成功与否，true：成功，false：失败
     */
    public boolean init(String appCode, String appKey) {
        // Both values are required. An empty one returns false before the singleton is touched, so
        // a rejected call leaves the earlier appCode, key and switch state as they were.
        if (StringUtil.isEmptyStr(appCode) || StringUtil.isEmptyStr(appKey)) {
            log.error("参数资源编号或者资源通信密钥为空");
            return false;
        }

        CaspClientConfig config = CaspClientConfig.getInstance();
        // 设置资源编号
        config.setAppCode(appCode);

        // 解码通信密钥
        EncryptParam eParam = new EncryptParam();
        // The incoming appKey is not stored as given: it is passed through EncryptFactory.decode
        // with the fixed key name set here and the encode type already configured on the
        // singleton.
        eParam.setKey("IAM");
        eParam.setValue(appKey);
        eParam.setType(config.getEncodeType());
        // The parameter is reused to hold the decoded key. The steps below store it, force the
        // switch on and call loadXMLStream with a null stream, and that call's result becomes the
        // return value; ResultCodeMess is initialised after the XML load either way.
        appKey = EncryptFactory.decode(eParam);

        // 设置通信密钥
        config.setAppKey(appKey);

        // 设置开关状态为开
        config.setEnable(true);

        // 加载其他配置项
        boolean result = config.loadXMLStream(null);

        // 初始化错误描述及ID
        ResultCodeMess.init();
        return result;
    }

    /**
     * 
     * 功能说明：自定义初始化登录工具用配置项，从路径加载config.properties和casp.xml
     * 参数说明：
     * @param propertiesPath
     *            config.properties绝对路径，若不加载传null
     * @param xmlPath
     *            casp.xml绝对路径，若不加载传null
     * @return boolean 返回初始化成功与否，true：成功，false：失败
     */
    public boolean initCustom(String propertiesPath, String xmlPath) {
        // Either path may be null to skip that file. Message initialisation still runs when
        // loading fails, so getCodeMess can work even after a false return.
        boolean result = CaspClientConfig.getInstance().init(propertiesPath, xmlPath);
        // 初始化提示ID及描述信息
        ResultCodeMess.init();
        return result;
    }

    /**
     * 从流中加载config.properties和casp.xml。
     * 参数说明：
     * @param propertiesInStream
     *            未传入文件流时可传null
     * @param xmlInStream
     *            未传入文件流时可传null
     * @return boolean 返回初始化成功与否，true：成功，false：失败
     */
    public boolean initCustom(InputStream propertiesInStream, InputStream xmlInStream) {
        // Stream form of initCustom; the caller keeps ownership of both streams, and either may be
        // null.
        boolean result = CaspClientConfig.getInstance().init(propertiesInStream, xmlInStream);
        // 初始化提示ID及描述信息
        ResultCodeMess.init();
        return result;
    }

    /**
     * 
     * 功能说明：重新加载properties
     * 参数说明：
     * @param propertiesPath
     *            config.properties绝对路径
     * @return boolean 返回加载成功与否，true：成功，false：失败
     */
    public boolean reloadProperties(String propertiesPath) {
        // Unlike the init methods, this reload does not call ResultCodeMess.init, so the message
        // table stays as it was.
        return CaspClientConfig.getInstance().loadProPath(propertiesPath);
    }

    /**
     * 
     * 功能说明：重新加载properties
     * 参数说明：
     * @param propertiesInStream
     *            config.properties数据流
     * @return boolean 返回加载成功与否，true：成功，false：失败
     */
    public boolean reloadProperties(InputStream propertiesInStream) {
        // Stream counterpart of the path reload; the message table is again left untouched.
        return CaspClientConfig.getInstance().loadProStream(propertiesInStream);
    }

    /**
     * 
     * 功能说明：重新加载xml文件
     * 参数说明：
     * @param xmlPath
     *            casp.xml绝对路径
     * @return boolean 返回加载成功与否，true：成功，false：失败
     */
    public boolean reloadXML(String xmlPath) {
        // Goes straight to the singleton's XML loader and, like reloadProperties, does not
        // reinitialise ResultCodeMess.
        return CaspClientConfig.getInstance().loadXMLPath(xmlPath);
    }

    /**
     * 
     * 功能说明：重新加载xml流
     * 参数说明：
     * @param xmlInStream
     *            casp.xml文件流
     * @return boolean 返回加载成功与否，true：成功，false：失败
     */
    public boolean reloadXML(InputStream xmlInStream) {
        return CaspClientConfig.getInstance().loadXMLStream(xmlInStream);
    }

    /**
     * 
     * 功能说明：根据错误码获取提示信息
     * 参数说明：
     * @param resultCode
     *            错误码
     * @return String 返回提示信息
     */
    public String getCodeMess(String resultCode) {
        // Messages come from the table that the init methods load through ResultCodeMess.init.
        return ResultCodeMess.getMess(resultCode);
    }

    /**
     * 
     * 功能说明：根据错误码获取提示信息,通过language标识做国际化
     * 参数说明：
     * @param resultCode
     *            错误码
     * @param language
     *            语言标识，如zh_CN，en_US
     * @return String 返回提示信息
     */
    public String getCodeMess(String resultCode, String language) {
        return ResultCodeMess.getMess(resultCode, language);
    }

    /**
     * 
     * 功能说明：获取开关状态
     * 参数说明：
     * @return boolean 返回状态，true：开，false：关。
     */
    public boolean isEnable() {
        // Reads the same flag that init(appCode, appKey) forces to true and that setStatus writes.
        return CaspClientConfig.getInstance().isEnable();
    }

    /**
     * 
     * 功能说明：设置开关状态，请谨慎使用。
     * 参数说明：
     * @param status true-开，false-关
     */
    public void setStatus(boolean status) {
        // Writes the shared flag directly on the singleton, so the change is seen by every
        // CoreLoginUtil instance in the process.
        CaspClientConfig.getInstance().setEnable(status);
    }

    /**
     * 
     * 功能说明：判断是否能与存活服务器通信
     * 参数说明：
     * @return boolean 是否存在存活的服务器，true：服务正常，false：异常。
     * 若返回false说明服务端都不处于存活状态
     */
    public boolean hasAliveServer() {
        // 判断是否激活查询服务器状态任务，
        // 若未激活直接返回true
        if (!CaspClientConfig.getInstance().isQueryStateEnable()) {
            // When the server-state query task is disabled, the method reports true without
            // consulting ServerManagerConfig, so callers treat the service as reachable.
            return true;
        } else {
            // Otherwise the answer is ServerManagerConfig's view of whether any server is alive.
            return ServerManagerConfig.getInstance().isServerAlive();
        }
    }

    /**
     * 功能说明：帐号静态密码验证调用类
     * 参数说明：
     * @param masterAcc
     *            主账号（主账号和子账号为合并账号时子账号为空）
     * @param slaveAcc
     *            子账号（可为空）
     * @param staticPwd
     *            静态密码
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @return TransferTicket 根票据
     */
    public TransferTicket accStaticPwdAuth(String masterAcc, String slaveAcc, String staticPwd, String userLoginIp) {
        // Builds a type "1" auth request with the static password as the credential and mode
        // "passwordAuth". slaveAcc is the ninth argument, and the last two arguments (root ticket
        // and target app) are null, which is what separates it from secondPwdAuth.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号静态密码认证；").append("masterAcc:").append(masterAcc).toString());
        }

        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("1", masterAcc, staticPwd, userLoginIp, null, null,
                "passwordAuth", null, slaveAcc, null, null);

        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        // A missing response ends the call with null. Otherwise the body is cast to
        // TransferTicket, and that cast throws ClassCastException if the server returned another
        // body type.
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：第三方票据验证调用类
     *
     * 参数说明：
     * @param token
     *            第三方票据
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @return TransferTicket 根票据
     */
    public TransferTicket thirdTokenAuth(String token, String userLoginIp) {
        // 创建请求
        if (log.isDebugEnabled()) {
            log.info(new StringBuilder("第三方票据认证；").append("token:").append(token).toString());
        }

        // The third-party token goes in the account position with no password, mode
        // "thirdTokenAuth" and type "1"; certificate, slave account, root ticket and target app
        // are all null.
        CaspRequest request = DataUtil.createAuthRequest("1", token, null, userLoginIp, null, null, "thirdTokenAuth",
                null, null, null, null);

        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        // Same null-response rule as the other authentication calls: null comes back, not an
        // exception.
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();

    }

    /**
     * 功能说明：二次静态密码验证调用类
     * 参数说明：
     * @param masterAcc
     *            主账号（主账号和子账号为合并账号时子账号为空）
     * @param slaveAcc
     *            子账号（可为空）
     * @param staticPwd
     *            静态密码
     * @param rootTicket
     *            根票据
     * @param targetAppCode
     *            目标资源的appCode
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @return TransferTicket 根票据
     */
    public TransferTicket secondPwdAuth(String masterAcc, String slaveAcc, String staticPwd, String rootTicket,
            String targetAppCode, String userLoginIp) {
        // Same argument layout as accStaticPwdAuth, except the type is "2" and rootTicket and
        // targetAppCode fill the last two positions, so the server receives the root ticket from
        // an earlier login together with the target app.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号静态密码二次认证；").append("masterAcc:").append(masterAcc).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("2", masterAcc, staticPwd, userLoginIp, null, null,
                "passwordAuth", null, slaveAcc, rootTicket, targetAppCode);

        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：帐号令牌登录调用类
     * 参数说明：
     * @param masterAcc
     *            主账号（主账号和子账号为合并账号时子账号为空）
     * @param token
     *            令牌
     * @param pinCode
     *            pin码（可以为空）
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @param slaveAcc
     *            子账号（可为空）
     * @return TransferTicket 根票据
     */
    public TransferTicket accTokenAuth(String masterAcc, String token, String pinCode, String userLoginIp,
            String slaveAcc) {
        // The token takes the password slot and pinCode the fifth argument, which the password
        // flows leave null; the mode is "tokenAuth" and the type "1". Note that slaveAcc is the
        // last parameter of this method, not the second as in accStaticPwdAuth.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号令牌认证；").append("masterAcc:").append(masterAcc).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("1", masterAcc, token, userLoginIp, pinCode, null,
                "tokenAuth", null, slaveAcc, null, null);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：二次令牌登录调用类
     * 参数说明：
     * @param masterAcc
     *            主账号（主账号和子账号为合并账号时子账号为空）
     * @param token
     *            令牌
     * @param rootTicket
     *            根票据
     * @param pinCode
     *            pin码（可以为空）
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @param targetAppCode
     *            目标资源的appCode
     * @param slaveAcc
     *            子账号
     * @return TransferTicket 根票据
     */
    public TransferTicket secondTokenAuth(String masterAcc, String token, String rootTicket, String pinCode,
            String userLoginIp, String targetAppCode, String slaveAcc) {
        // Type "2" version of accTokenAuth, with rootTicket and targetAppCode added as the last
        // two request arguments. The parameter order differs from secondPwdAuth: rootTicket comes
        // before pinCode, and slaveAcc comes last.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号令牌二次认证；").append("masterAcc:").append(masterAcc).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("2", masterAcc, token, userLoginIp, pinCode, null,
                "tokenAuth", null, slaveAcc, rootTicket, targetAppCode);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：证书登录调用类
     * 参数说明：
     * @param cert
     *            X509Certificate证书实例
     * @param userLoginIp
     *            登录用户的IP地址（客户端ip地址，非client部署服务器ip）
     * @return TransferTicket 根票据
     */
    public TransferTicket certAuth(X509Certificate cert, String userLoginIp) {
        // Sends no account or password. The certificate is turned into a string by
        // CertUtil.encodeCert and passed as the sixth argument, with mode "certAuth" and type "1".
        if (log.isDebugEnabled()) {
            log.debug("证书认证；");
        }
        // 将证书编码为证书内容串
        String certStr = CertUtil.encodeCert(cert);

        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("1", null, null, userLoginIp, null, certStr, "certAuth", null,
                null, null, null);

        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);

        // As elsewhere, null is returned when communicate yields no response.
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：根据内容串解析为内容体，仅对响应体数据解析
     * 参数说明：
     * @param ticket
     *            内容串
     * @return TransferTicket 内容体，当解析出错时返回null
     */
    public TransferTicket analysTicket(String ticket) {
        // Returns null with a warning when StringUtil.isNull rejects the ticket, before any
        // transformer is created.
        if (StringUtil.isNull(ticket)) {
            log.warn("参数票据为空！");
            return null;
        }

        // The transformer is chosen by the configured data format mode, so the ticket string has
        // to be in the format this client is configured for.
        IClientTran tran = TranFactory.createClientTran(CaspClientConfig.getInstance().getDataFormatMode());
        // body stays null if parsing throws. The exception is logged and not rethrown, so callers
        // get null both for a missing ticket and for one that cannot be parsed.
        TransferTicket body = null;

        // 根据请求类型获取相应的响应体类型
        String className = FetchBodyType.response("4");

        try {
            // Parsing uses the stored app key and the response body class that FetchBodyType maps
            // to type code "4", the same code getSsoTicket and getJKSsoTicket put in their
            // headers.
            body = (TransferTicket) tran.tranStrToBody(ticket, CaspClientConfig.getInstance().getAppKey(), className);
            // The ticket did not arrive through a server response here, so retCode is set to
            // "1000" locally; "1000" is the value the roaming, ICA and user lookup methods below
            // compare against.
            if (body != null) {
                // 解析成功则设置成功码
                body.setRetCode("1000");
            }
        }
        catch (Exception e) {
            log.error("将服务器响应体数据转换为响应体对象错误", e);
        }

        return body;
    }

    /**
     * 功能说明：根据根票据查询用户信息
     * 参数说明：
     * @param ticket
     *            根票据
     * @return UserInfo 用户信息
     */
    public UserInfo qryUserByTicket(TransferTicket ticket) {
        // Sends the caller's own ticket object as the body under header type "3", and casts the
        // reply to UserInfo.
        if (log.isDebugEnabled()) {
            log.debug("根据票据查询帐号信息");
        }
        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("3");
        request.setHeader(header);

        // This changes the passed ticket: a freshly generated temp key is set on it before
        // sending. A null ticket throws NullPointerException here, before any request goes out.
        ticket.setTempKey(DataUtil.generateTempKey());
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("根据票据查询帐号信息").append(request.toString()).toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // The result may be a JKUserInfo; getJKLoginReqID checks for that subtype.
        return (UserInfo) response.getBody();
    }

    /**
     * 功能说明：根据根票据查询一个主账号下的子账号列表
     * 参数说明：
     * @param ticket
     *            根票据
     * @return ComplexUserInfo 主账号下的子账号列表
     */
    public ComplexUserInfo qryUserListByTicket(TransferTicket ticket) {
        // Same flow as qryUserByTicket, with header type "7" and a ComplexUserInfo result; it also
        // sets a new temp key on the caller's ticket.
        if (log.isDebugEnabled()) {
            log.debug("根据票据查询帐号信息");
        }
        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("7");
        request.setHeader(header);

        ticket.setTempKey(DataUtil.generateTempKey());
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("根据票据查询帐号信息").append(request.toString()).toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // A response body of any other type makes this cast throw ClassCastException.
        return (ComplexUserInfo) response.getBody();
    }

    /**
     * 功能说明：获取单点登录票据
     * 参数说明：
     * @param rootTicket
     *            根票据
     * @param targetAppCode
     *            单点登录目标资源编号
     * @param slaveAcc
     *            子帐号（可传空）
     * @return TransferTicket 单点登录票据
     */
    public TransferTicket getSsoTicket(String rootTicket, String targetAppCode, String slaveAcc) {
        // Builds a JKTransferTicket rather than a plain TransferTicket and leaves jkReqID unset,
        // so this method and getJKSsoTicket send the same body type under header "4".
        if (log.isDebugEnabled()) {
            log.debug("获取单点登录票据");
        }

        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("4");

        JKTransferTicket ticket = new JKTransferTicket();
        ticket.setRootTicket(rootTicket);
        ticket.setTargetAppCode(targetAppCode);
        ticket.setSlaveAcc(slaveAcc);
        ticket.setTempKey(DataUtil.generateTempKey());

        // The current server's id is attached only when the singleton has one; when getCurServer
        // returns null, the ticket goes out without a server id.
        ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
        if (curServer != null) {
            ticket.setServerId(curServer.getId());
        }

        request.setHeader(header);
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug("获取单点登录票据" + request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        return (TransferTicket) response.getBody();
    }

    /**
     * 功能说明：用户退出
     * 参数说明：
     * @param rootTicket
     *            根票据
     */
    public void logout(String rootTicket) {
        // The root ticket is written to the debug log, and the body is a plain TransferTicket with
        // no temp key, unlike the query methods. The response from communicate is discarded, so
        // the caller gets no sign of success or failure.
        if (log.isDebugEnabled()) {
            log.debug("用户退出：" + rootTicket);
        }
        // 创建请求
        CaspRequest request = new CaspRequest();
        Header header = DataUtil.createHeader("5");
        TransferTicket ticket = new TransferTicket();
        ticket.setRootTicket(rootTicket);
        request.setHeader(header);
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        ClientCommunicate.communicate(request);
    }

    /**
     * 功能说明：根据主账号发送短信密码，不传入密码
     * 参数说明：
     * @param masterAcc
     *            主账号
     * @return String 返回结果码，失败时返回提示信息
     */
    public String sendSMSByMasterAcc(String masterAcc) {
        // Delegates with a null password, so pwd is passed to createSendSmsRequest as null.
        return this.sendSMSByMasterAcc(masterAcc, null);
    }

    /**
     * 功能说明：根据主账号发送短信密码，密码通过参数传入
     * 参数说明：
     * @param masterAcc
     *            主账号
     * @param pwd
     *            短信密码
     * @return String 返回结果码，失败时返回提示信息
     */
    public String sendSMSByMasterAcc(String masterAcc, String pwd) {
        // 验证masterAcc不能为空
        if (StringUtil.isNull(masterAcc)) {
            // Validation failure returns message text instead of a result code, so the return
            // value can be either a code or text.
            return "参数主帐号不能为空";
        }

        // The request is built with type "6" from the master account and the optional password,
        // and the fourth argument is null.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("发送短信密码；").append("masterAcc:").append(masterAcc).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createSendSmsRequest("6", masterAcc, pwd, null);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        // There are three failure shapes: null when no response arrives, fixed failure text when
        // the body is missing, and otherwise the body's retCode, which can itself be a failure
        // code.
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        // 返回响应
        SimpleRetValue ret = (SimpleRetValue) response.getBody();
        if (ret == null) {
            return "发送失败";
        }
        return ret.getRetCode();
    }

    /**
     * 功能说明：帐号短信密码登录
     * 参数说明：
     * @param masterAcc
     *            主账号
     * @param smsPwd
     *            短信密码
     * @param clientIp
     *            客户端IP
     * @return TransferTicket 根票据
     */
    public TransferTicket masterAccSmsPwdAuth(String masterAcc, String smsPwd, String clientIp) {
        // The SMS password is sent as the credential with mode "noteAuth" and type "1"; no slave
        // account, pin, certificate or root ticket is passed.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号短信密码认证；").append("masterAcc:").append(masterAcc).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("1", masterAcc, smsPwd, clientIp, null, null, "noteAuth",
                null, null, null, null);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }
        // 返回响应
        TransferTicket ticket = (TransferTicket) response.getBody();
        return ticket;
    }

    /**
     * 功能说明：根据CASP的根票据和应用编号（AppCode）获取IAM的用户标识（UserID）
     * 参数说明：
     * @param rootTicket 
     *           CASP的根票据
     * @param appCode
     *           应用编号（AppCode）
     * @return UserInfo 当前系统登录的IAM用户的对象
     */
    public UserInfo qryIAMUserIDByRTicket(String rootTicket, String appCode) {
        // 若日志模式为Debug则将rootTicket和appCode打印到日志文件
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Query IAM UserID by rootTicket, rootTicket:").append(rootTicket)
                    .append("   appCode:").append(appCode).toString());
        }
        // 创建请求
        CaspRequest request = new CaspRequest();
        // Unlike qryUserByTicket, a new TransferTicket is built from the root ticket and app code
        // under header "8", so no caller object is changed.
        TransferTicket ticket = new TransferTicket();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("8");
        request.setHeader(header);

        ticket.setTempKey(DataUtil.generateTempKey());
        ticket.setRootTicket(rootTicket);
        ticket.setTargetAppCode(appCode);
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Query IAM UserID by rootTicket, request:").append(request.toString())
                    .toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Query IAM UserID by rootTicket, response:").append(response.toString())
                    .toString());
        }

        // The returned UserInfo can be passed to getJKLoginReqID to read a JK request id.
        return (UserInfo) response.getBody();
    }

    /**
     * 功能说明：获取单点登录票据，携带JK表单ID
     * 参数说明：
     * @param rootTicket
     *            根票据
     * @param targetAppCode
     *            单点登录目标资源编号
     * @param slaveAcc
     *            子帐号（可传空）
     * @param jkReqID
     *            JK单点登录用的表单ID
     * @return TransferTicket 单点登录票据
     */
    public TransferTicket getJKSsoTicket(String rootTicket, String targetAppCode, String slaveAcc, String jkReqID) {
        // 获取单点登录票据
        if (log.isDebugEnabled()) {
            log.debug("获取单点登录票据");
        }

        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("4");

        // Identical to getSsoTicket except that jkReqID is also set, so the server receives the JK
        // form id together with the root ticket, target app and slave account.
        JKTransferTicket ticket = new JKTransferTicket();
        ticket.setRootTicket(rootTicket);
        ticket.setTargetAppCode(targetAppCode);
        ticket.setSlaveAcc(slaveAcc);
        ticket.setTempKey(DataUtil.generateTempKey());
        ticket.setJkReqID(jkReqID);
        // The server id is attached the same way as in getSsoTicket: only when a current server is
        // configured.
        ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
        if (curServer != null) {
            ticket.setServerId(curServer.getId());
        }
        request.setHeader(header);
        request.setBody(ticket);
        if (log.isDebugEnabled()) {
            log.debug("获取单点登录票据" + request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        return (TransferTicket) response.getBody();
    }
    
    /**
     * 功能说明：获取JKReqID
     * 参数说明：
     * @param userInfo
     *            调用 qryUserByTicket 或 qryIAMUserIDByRTicket 返回的UserInfo
     * @return JK登录表单标识，非JKUserInfo或为空时返回null
     */
    public String getJKLoginReqID(UserInfo userInfo) {
        // Returns null in three cases: null input, an instance that is not a JKUserInfo, or an id
        // that StringUtil.isEmptyStr treats as empty. Only a non-empty id gets through.
        if (userInfo == null) {
            log.debug("userInfo is NUll");
            return null;
        }
        if (userInfo instanceof JKUserInfo) {
            JKUserInfo jkUser = (JKUserInfo) userInfo;
            String jkReqID = jkUser.getJkReqID();
            if (StringUtil.isEmptyStr(jkReqID)) {
                return null;
            }
            return jkReqID;
        } else {
            log.debug("userInfo is not instance of JKUserInfo");
            return null;
        }
    }
    
    /**
     * 功能说明：申请漫游票据，获取转发URL地址
     * 参数说明：
     * @param resCode 源应用编号
     * @param userMail 原应用登录用户的Mail字段
     * @param targetURL 用户点击漫游选项后待转发应用的URL地址
     * @return 转发URL地址
     */

    public String getRoamForwardURL(String resCode, String userMail,String targetURL) {
        // 申请漫游票据，获取转发URL地址
        if (log.isDebugEnabled()) {
            log.debug("获取漫游票据");
        }

        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("9");

        // Header type "9" carries an ApplyRoamTicketRequest with the source app code, the user
        // mail, the target URL and a fresh temp key.
        ApplyRoamTicketRequest applyRequest = new ApplyRoamTicketRequest();
        applyRequest.setResCode(resCode);
        applyRequest.setUserMail(userMail);
        applyRequest.setTargetURL(targetURL);
        applyRequest.setTempKey(DataUtil.generateTempKey());
        
        request.setHeader(header);
        request.setBody(applyRequest);
        if (log.isDebugEnabled()) {
            log.debug("获取漫游票据" + request.toString());
        }
        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        ApplyRoamTicketResponse applyResponse = (ApplyRoamTicketResponse) response.getBody();
        // Only a body whose retCode equals "1000" yields the forward URL. A missing response, a
        // missing body or any other code all become null, so the caller cannot tell them apart.
        if (applyResponse == null || !"1000".equals(applyResponse.getRetCode())) {
            return null;
        }

        return applyResponse.getForwardURL();
    }
    
    /**
     * 功能说明：校验漫游票据，返回漫游成功参数
     * 参数说明：
     * @param resCode 目标应用编号
     * @param roamTicket 漫游登录票据
     * @param roamTargetURL URL地址
     * @return  返回漫游成功参数和漫游票据
     */
    public RoamTicketBody chekRoamTicket(String resCode, String roamTicket,String roamTargetURL) {
        // 校验漫游票据，返回漫游成功参数
        log.debug("校验漫游票据开始");
        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("10");

        // resCode becomes the target app code on a RoamTicketBody sent under header "10". The
        // reply body is cast to RoamTicketBody with no retCode check, so callers have to inspect
        // its code themselves.
        RoamTicketBody ticket = new RoamTicketBody();

        ticket.setRoamTicket(roamTicket);
        ticket.setTargetAppCode(resCode);
        ticket.setTargetUrl(roamTargetURL);
        ticket.setTempKey(DataUtil.generateTempKey());
        // The current server id is attached when one is configured, as in the single sign-on
        // requests.
        ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
        if (curServer != null) {
            ticket.setServerId(curServer.getId());
        }

        request.setHeader(header);
        request.setBody(ticket);
        // The request is logged at info level here, outside any debug check.
        log.info("校验漫游票据" + request.toString());

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.info(response.toString());
        }

        return (RoamTicketBody) response.getBody();
    }

    
    
    /**
     * 功能说明：获取ICA内容串
     * 参数说明：
     * @param rootTicket CASP根票据
     * @param resNUM 资源编号（未使用）
     * @param targetURL 目标应用URL
     * @param extend 扩展字段（未使用）
     * @return  返回ICA内容串
     */
    public static String getICAStr(String rootTicket, String resNUM,String targetURL, String extend) {
        // Static, so it can be called without an instance. The body carries the root ticket, the
        // target URL and a fresh temp key under header "11".
        if (log.isDebugEnabled()) {
            log.debug("获取ICA文件");
        }
        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("11");

        GetICARequest getICARequest = new GetICARequest();
        getICARequest.setRootTicket(rootTicket);
        getICARequest.setTargetURL(targetURL);
        getICARequest.setTempKey(DataUtil.generateTempKey());
        
        request.setHeader(header);
        request.setBody(getICARequest);
        if (log.isDebugEnabled()) {
            log.debug("获取ICA文件" + request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        GetICAResponse getICAResponse = (GetICAResponse) response.getBody();
        // As in getRoamForwardURL, any retCode other than "1000", or a missing body, gives null.
        if (getICAResponse == null || !"1000".equals(getICAResponse.getRetCode())) {
            return null;
        }

        return getICAResponse.getIcaStr();
    }

    /**
     * 功能说明：帐号手势密码登录，使用AccID登录
     * 参数说明：
     * @param accID
     *            帐号标识
     * @param pwd
     *            手势密码
     * @param clientIp
     *            客户端IP
     * @return TransferTicket 根票据
     */
    public TransferTicket accGusturePwdAuth(String accID, String pwd, String clientIp) {
        // The account id goes in the position where the other methods pass the master account,
        // with the gesture password as the credential and mode "gusturePassAuth".
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("帐号手势密码认证；").append("accID:").append(accID).toString());
        }
        // 创建请求
        CaspRequest request = DataUtil.createAuthRequest("1", accID, pwd, clientIp, null, null, "gusturePassAuth",
                null, null, null, null);
        if (log.isDebugEnabled()) {
            log.debug(request.toString());
        }

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }
        // 返回响应
        TransferTicket ticket = (TransferTicket) response.getBody();
        return ticket;
    }

    
    /**
     * 功能说明：获取省侧漫游用户信息
     * 参数说明：
     * @param userMail 用户的Mail字段
     * @return  返回省侧用户信息
     */
    public User getJTUser(String userMail){
        // 获取省侧漫游用户信息
        if (log.isDebugEnabled()) {
            log.debug("获取省侧漫游用户信息");
        }

        // 创建请求
        CaspRequest request = new CaspRequest();
        // 获取具体类型头部
        Header header = DataUtil.createHeader("12");

        // Only the user mail is set on this body; no temp key is generated for it, and the request
        // is not logged before sending.
        GetJTUserRequest getJTUserRequest = new GetJTUserRequest();
        getJTUserRequest.setUserMail(userMail);
        
        request.setHeader(header);
        request.setBody(getJTUserRequest);

        // 发送请求
        CaspResponse response = ClientCommunicate.communicate(request);
        if (response == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug(response.toString());
        }

        GetJTUserResponse getJTUserResponse = (GetJTUserResponse) response.getBody();
        // Success again requires retCode "1000"; anything else returns null.
        if (getJTUserResponse == null || !"1000".equals(getJTUserResponse.getRetCode())) {
            return null;
        }

        // Builds a fresh User from the response: only the id (as uuid) and the password are
        // copied, and no other response field is carried over.
        User user = new User();
        user.setUuid(getJTUserResponse.getId());
        user.setUserPassword(getJTUserResponse.getPassword());
        
        return user;
    }
}
