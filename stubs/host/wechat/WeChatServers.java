/*
 * Stand-in for WeChat's servers, on this machine: https://api.weixin.qq.com for sign-in (/sns/oauth2/access_token,
 * /sns/oauth2/refresh_token, /sns/userinfo) and http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php for pay orders.
 * The JVM's hosts file points both names at 127.0.0.1; HTTPS uses the certificate that the build made and that the
 * JVM trusts. Codes, tokens and orders are made fresh for each request.
 */
package wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class WeChatServers {

    static final String APP_ID = "wx-app", PARTNER_ID = "partner-1", PAY_KEY = "merchant-key";
    static final Map<String, JSONObject> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(),
            refreshTokens = new ConcurrentHashMap<>();
    static volatile String refusal;
    public static volatile JSONObject lastOrder;
    static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", SSLContext.getDefault().getProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/sns/", WeChatServers::handle);
        api.start();
        HttpServer pay = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        pay.createContext("/pub_v2/app/app_pay.php", WeChatServers::handle);
        pay.start();
        started = true;
    }

    public static String issueCode(JSONObject user) {
        String code = UUID.randomUUID().toString();
        codes.put(code, user);
        return code;
    }

    // The pay server answers the next order request with this error.
    public static void refusePay(String message) {
        refusal = message;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv[1]);
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            if (path.endsWith("/access_token")) {
                answer = tokensFor(codes.remove(query.get("code")));
            } else if (path.endsWith("/refresh_token")) {
                answer = tokensFor(refreshTokens.remove(query.get("refresh_token")));
            } else if (path.endsWith("/userinfo")) {
                answer = tokens.get(query.get("access_token"));
                if (answer != null && !answer.getString("openid").equals(query.get("openid"))) {
                    answer = null;
                }
            } else {
                answer = order();
            }
            if (answer == null) {
                // Every failure gets errcode 40029 here, though WeChat uses that code only for an
                // invalid code and answers other failures with other codes.
                answer = new JSONObject().put("errcode", 40029);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static JSONObject tokensFor(JSONObject user) throws Exception {
        if (user == null) {
            return null;
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(access, user);
        refreshTokens.put(refresh, user);
        // WeChat's answer also carries expires_in and scope, which this one leaves out.
        return new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("openid", user.getString("openid"));
    }

    static JSONObject order() throws Exception {
        String message = refusal;
        refusal = null;
        if (message != null) {
            return new JSONObject().put("retcode", -1).put("retmsg", message);
        }
        Map<String, String> order = new TreeMap<>();
        order.put("appid", APP_ID);
        order.put("partnerid", PARTNER_ID);
        order.put("prepayid", UUID.randomUUID().toString());
        order.put("noncestr", UUID.randomUUID().toString());
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        order.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "key=" + PAY_KEY).getBytes(StandardCharsets.UTF_8));
        order.put("sign", String.format("%032X", new BigInteger(1, md5)));
        lastOrder = new JSONObject(order);
        return lastOrder;
    }
}
