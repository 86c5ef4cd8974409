/*
 * Connects a Cocos2d-x game's native layer to Android services. It covers launching, checking and
 * installing other apps, device info, toasts, the clipboard, the browser, APK updates, WeChat
 * login, sharing and payment, and microphone recording fed to a native encoder. State lives in
 * static fields, and the only instance field is the activity, which InitParam sets on the
 * singleton. InitParam must therefore run before any other helper, because they all reach the
 * activity through getSollaVoSDK(). Login runs weiChatLogonClick, then either a token refresh or
 * weChatLogin, then GetWechatSendAuth, getWXUserInfo and loadWechatLogonCallBack, with tokens kept
 * in the "WX_LOGON" preferences file. Recording runs on its own thread until stopRecord clears a
 * shared volatile flag.
 */
package org.sollavo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.rng.a5188qp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Util;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class SollaVoSDK {

	// 微信接入相关定义
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";							//替换成该应用申请的APPID
    private static final String WX_app_SECRET = "YOUR_WX_APP_SECRET";			//替换成该应用申请的Secret
	/**
	 * Name of the private SharedPreferences file that holds the WeChat tokens between launches.
	 */
	public static final String WX_LOGON="WX_LOGON";
	/**
	 * These preference keys equal the JSON field names of the token response, and the stored
	 * values are copied straight from those fields.
	 */
	public static final String key_access_token="access_token";
	public static final String key_refreshToken="refresh_token";
	public static final String key_open_id="openid";
    /**
     * Created by regToWX during InitParam and null until then, so every WeChat helper needs
     * InitParam to have run first.
     */
    public static IWXAPI api;

    protected static String strDeviceID = null;										// 设备ID
    protected static String strPhoneNumber = null;									// 手机号码
    /**
     * Holds the "rnparam" byte extra of the launching intent, read in InitParam and cleared by
     * getInfoParam(true).
     */
    protected static byte[] infoParam = null;										// 获得rnparam参数

    /**
     * Created on the first getSollaVoSDK call and kept for the life of the process.
     */
    static SollaVoSDK g_This = null;
	public static int LogonCallBackCode = 0;										// 微信登陆回调参数

	
	public static String copyStr;													//复制字符串
	/**
	 * Taken in InitParam and used by loadWechatLogonCallBack to run the native login callback on
	 * the GL thread.
	 */
	private static Cocos2dxGLSurfaceView mGlSurfaceView = null;
	/**
	 * Both are static, set by onUpdateApk and read later by the runnable that updateApk posts.
	 */
	public static String path = null;												// APK的本地存放地址
	public static String url = null;												// APK的下载地址
	
    protected SollaVoSDK() {}

    /**
     * 获得RNGameSDK的单例实例
     */
    public static SollaVoSDK getSollaVoSDK() {
        if (g_This == null) {
            g_This = new SollaVoSDK();
        }
        return g_This;
    }

    // android app activity;
    public Activity activity;

    	// 启动其他APP
    public static boolean StartApp(byte[] istrPkgName, byte[] istrParam, int iParamSize) {
    	// Returns false without launching anything when either array is null or iParamSize is
    	// zero; iParamSize is only tested for zero, and the whole istrParam array is sent.
    	if (istrPkgName == null || istrParam == null || iParamSize == 0) return false;

    	// new String(byte[]) decodes with the platform default charset, as do all the byte[]
    	// converters here.
    	String strPkgName = new String(istrPkgName);
    	String strPkgNamePro = strPkgName.toLowerCase(Locale.getDefault());
    	
    	// A name ending in ".exe" in any case maps to "com.sollavo." plus the lowercased stem and
    	// is launched through its AppActivity component. For example, "Poker.EXE" becomes
    	// "com.sollavo.poker". A bare ".exe" gives index 0 and falls to the else branch.
    	int nIndex = strPkgNamePro.lastIndexOf(".exe");
    	if (nIndex > 0) {
        	strPkgName = "com.sollavo." + strPkgNamePro.substring(0, nIndex);
    		ComponentName componentName = new ComponentName(strPkgName,"org.cocos2dx.cpp.AppActivity");	

    		try {
                Intent it = new Intent("android.intent.action.MAIN");
                // The launched app receives the bytes under "rnparam", the same key InitParam
                // reads here.
                it.putExtra("rnparam", istrParam);

                it.setComponent(componentName);
                getSollaVoSDK().activity.startActivity(it);
    		} catch (Exception e) {
    			Toast.makeText(getSollaVoSDK().activity.getApplicationContext(), "打开游戏失败", Toast.LENGTH_SHORT).show();
    			return false;
    		}
    	}
    	else {
			try {
                PackageManager pm = getSollaVoSDK().activity.getPackageManager();
                // getLaunchIntentForPackage returns null for a package that is not installed, so
                // putExtra throws and the catch shows the failure toast and returns false.
                Intent LaunchIntent = pm.getLaunchIntentForPackage(strPkgName); 
                LaunchIntent.putExtra("rnparam", istrParam);
                getSollaVoSDK().activity.startActivity(LaunchIntent);
    		} catch (Exception e) {
    			Toast.makeText(getSollaVoSDK().activity.getApplicationContext(), "打开游戏失败", Toast.LENGTH_SHORT).show();
    			return false;
    		}
    	}

        return true;
    }

    //是否安装某个应用,传入包名
    public static boolean isExistApk(byte[] inPkgName) {
    	if (inPkgName == null) return false;

    	String strPkgName = new String(inPkgName);
    	String strPkgNamePro = strPkgName.toLowerCase(Locale.getDefault());
    	
    	int nIndex = strPkgNamePro.lastIndexOf(".exe");
    	// Uses the same ".exe" mapping as StartApp, so the check targets the package StartApp
    	// would launch.
    	if (nIndex > 0) {
        	strPkgName = "com.sollavo." + strPkgNamePro.substring(0, nIndex);
    	}
    	
    	PackageManager  packageManager = getSollaVoSDK().activity.getPackageManager();  
        PackageInfo packageInfo = null;  
        try {  
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // turns into a false result.
            packageInfo = packageManager.getPackageInfo(strPkgName,PackageManager.GET_ACTIVITIES);  
        } catch (Exception e) {  
        	packageInfo = null;
        }  
        if(packageInfo == null){  
             Log.v("qlog", "qlog: isExistApk  " + strPkgName + "  false");
             return false;  
        }  
        else{ 
            Log.v("qlog", "qlog: isExistApk  " + strPkgName + "  true");

            return true;  
        }  
    	 
    }
    
    //获取某个应用的版本号,传入包名
    public static int getApkVersionCode(byte[] inPkgName) {
    	// Returns 0 for a null name, an absent package or any lookup failure, so 0 also means "not
    	// installed".
    	if (inPkgName == null) return 0;

    	String strPkgName = new String(inPkgName);
    	String strPkgNamePro = strPkgName.toLowerCase(Locale.getDefault());
    	
    	int nIndex = strPkgNamePro.lastIndexOf(".exe");
    	if (nIndex > 0) {
        	strPkgName = "com.sollavo." + strPkgNamePro.substring(0, nIndex);
    	}
    	
    	PackageManager  packageManager = getSollaVoSDK().activity.getPackageManager();  
        PackageInfo packageInfo = null;  
        try {  
            packageInfo = packageManager.getPackageInfo(strPkgName,PackageManager.GET_ACTIVITIES);  
        } catch (Exception e) {  
            return 0;
        }  
        if(packageInfo == null){  
             return 0;  
        }  
        else{ 
            return packageInfo.versionCode;  
        }  
    	 
    }
    

    
    //安装APK   传入apk文件路径
    public static boolean installApk(byte[] inFile) {
    	
    	String filePath = new String(inFile);
    	
    	// 判断文件是否存在  
        File apkfile = new File(filePath);  
        if (!apkfile.exists()) {  
            return false;  
        } else {
        	// setReadable(true, false) grants read access to all users, so the system installer,
        	// running as another app, can open a file in this app's storage.
        	apkfile.setReadable(true, false);
        } 

        // 通过Intent安装APK文件 
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");  
        getSollaVoSDK().activity.startActivity(i);
        
        // True only means the install intent was started, not that installation succeeded.
        return true;  
    	 
    }

    // 客户端可以调用的函数 初始化参数
    
    public boolean InitParam(Activity act) {
        // The activity must be assigned before regToWX runs, because regToWX passes it to
        // createWXAPI.
        activity = act;
        // Null when the activity was started without the extra; getInfoParam substitutes a zero
        // array in that case.
        infoParam = act.getIntent().getByteArrayExtra("rnparam");
        
        // 初始化微信平台
        regToWX();
        mGlSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        
        // 获得设备ID和手机号码
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // After InitParam, nulls are replaced with "", so getDeviceID and getPhoneNumber never
        // return null; before InitParam they return null.
        strDeviceID = tm.getDeviceId();
        if (strDeviceID == null)
            strDeviceID = "";

        strPhoneNumber = tm.getLine1Number(); //该函数并不是所有运营商都能获取，尤其是双卡的手机
        if (strPhoneNumber == null)
            strPhoneNumber = "";
        
        Log.v("qlog", "DeviceID:" + strDeviceID + "    PhoneNumber:" + strPhoneNumber);

        return true;
    }

    // 静态函数 得到RNPARAm r参数

    static byte[] getInfoParam(boolean bReset) {
        // With bReset false it returns the stored param, or creates and stores a 4-byte zero
        // array, so repeated calls return the same array. With bReset true it clears the field and
        // returns null.
        if (!bReset)
        {
            if (infoParam == null) {
                infoParam = new byte[4];
                for (int i = 0; i < 4; ++i) {
                    infoParam[i] = 0;
                }
            }
        }
        else {
            infoParam = null;
        }

        return infoParam;
    }

    // 静态函数 获得设备ID

    static String getDeviceID() {
        return strDeviceID;
    }

    // 静态函数 获得手机号

    static String getPhoneNumber() {
        return strPhoneNumber;
    }

    // 静态函数 拨打电话

    static void callPhone(byte[] number) {
        String strNumber = new String(number);
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission at run time.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strNumber));
        getSollaVoSDK().activity.startActivity(intent);
    }
    
    static void toastMsg(byte[] szMsg, boolean isLong) {
    	String strMsg = new String(szMsg);
    	Toast.makeText(SollaVoSDK.getSollaVoSDK().activity, strMsg, isLong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
    }
    
    @SuppressLint("ShowToast")
    static boolean copyString(byte[] str){	
    	// copyStr keeps the last copied text in addition to the clipboard entry labelled
    	// "copyStr".
    	copyStr = new String(str);
    	ClipboardManager cm = (ClipboardManager) getSollaVoSDK().activity.getSystemService(Context.CLIPBOARD_SERVICE);
    	cm.setPrimaryClip(ClipData.newPlainText("copyStr", copyStr));
    	return true;
    }
    
    //打开网页
    static void openWeb(byte[] url){
    	String strUrl = new String(url);
    	Intent intent = new Intent();
    	intent.setAction("android.intent.action.VIEW");
    	// Uri.parse does no validation; startActivity throws ActivityNotFoundException if no app
    	// can view the Uri.
    	Uri content_url = Uri.parse(strUrl);
    	intent.setData(content_url);
    	getSollaVoSDK().activity.startActivity(intent);
    	return;
    }		
    
    /**
     * 保存apk文档路径和下载路径
     * @param save_path
     * @param down_load_url
     */
    public static void onUpdateApk(byte[] down_load_url, byte[] save_path) {
    	// new String never yields null, so only the length checks matter. An empty url or path
    	// returns without starting the update, but url is stored before path is checked.
    	getSollaVoSDK().url = new String(down_load_url);
    	if(null == getSollaVoSDK().url || getSollaVoSDK().url.length() < 1){
    		return;
    	}
    	getSollaVoSDK().path = new String(save_path);
    	if(null == getSollaVoSDK().path || getSollaVoSDK().path.length() < 1 ){
    		return;
    	}
    	getSollaVoSDK().updateApk();
	}

    /**
     * 启动下载线程，更新APK包
     */
	public void updateApk(){
		// The runnable reads path and url when it runs on the UI thread, not when it is posted, so
		// a second onUpdateApk in between changes what gets downloaded.
		getSollaVoSDK().activity.runOnUiThread(new Runnable() {
            public void run() {
            	Activity activity = getSollaVoSDK().activity;
            	UpdateAPK ua = new UpdateAPK(activity, getSollaVoSDK().path, getSollaVoSDK().url);
                ua.showDownloadDialog();
            }
        });
	}
    /***
	     * 微信的登录返回接口
	     * @param resp
	     */
	public static void GetWechatSendAuth(BaseResp resp){
			int type = resp.getType();  //微信分享也通过此接口返回
			SharedPreferences settings = getSollaVoSDK().activity.getSharedPreferences(WX_LOGON, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
			if(type == ConstantsAPI.COMMAND_SENDAUTH)   //理论上此处只需判断登录即可
			{
				String code = ((SendAuth.Resp)resp).code;
				// Exchanges the one-time authorization code for access token, refresh token and
				// openid; the request runs on the calling thread.
				String strRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+WX_APP_ID+"&secret="+WX_app_SECRET+"&code="+code+"&grant_type=authorization_code";
				try{
					byte[] buf = Util.httpGet(strRequest);
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						JSONObject json = new JSONObject(content);
						// getString throws JSONException when a field is missing, as in an error
						// response, so the catch logs it and nothing is stored or fetched.
						final String accessToken = json.getString("access_token").trim();
						final String open_ID = json.getString("openid").trim();
						String refreshToken = json.getString("refresh_token").trim();
						// Tokens are saved only when both the access token and openid are
						// non-empty, but getWXUserInfo runs either way and reads whatever the
						// preferences then hold.
						if(!accessToken.isEmpty() && !accessToken.equals("") && !open_ID.isEmpty() && !open_ID.equals(""))
					    {
					    	editor.putString(key_access_token, accessToken);
					    	editor.putString(key_open_id, open_ID);
					    	editor.putString(key_refreshToken, refreshToken);
					    	// commit writes synchronously, so the getWXUserInfo call just below
					    	// already sees the new token and openid.
					    	editor.commit();
					    }
						getWXUserInfo();
					}
				}catch(Exception e){
					Log.e("GetWechatSendAuth", "异常："+e.getMessage());

				}
			}
			
		}
		
	//回调原生层,传递微信的昵称等信息
	public static void loadWechatLogonCallBack(final String nickname,final String unionid,final String headimgurl, final int Gender)
		{
			// queueEvent hands the work to the GL thread, so onWechatLogonCallBack never runs on
			// the thread that fetched the profile.
			mGlSurfaceView.queueEvent(new Runnable() {
				public void run() {
					onWechatLogonCallBack(nickname, unionid, headimgurl, Gender);
					return;
				}
			});
	}
    
	//注册应用相关ID
    private static void regToWX(){
    	// The API is created and registered under the same app id on each InitParam call.
    	api = WXAPIFactory.createWXAPI(getSollaVoSDK().activity, WX_APP_ID);
    	api.registerApp(WX_APP_ID);
    }
    
	public static void weiChatLogonClick()
	{
		// The whole decision runs inside the UI-thread runnable, including the Util.httpGet
		// refresh call and any weChatLogin fallback.
		getSollaVoSDK().activity.runOnUiThread(new Runnable() {
            public void run() {
            	SharedPreferences settings = getSollaVoSDK().activity.getSharedPreferences(WX_LOGON, Context.MODE_PRIVATE);
            	String accessToken = settings.getString(key_access_token, "");
            	String open_ID = settings.getString(key_open_id, "");
            	Log.v("wechat", open_ID);
            	SharedPreferences.Editor editor = settings.edit();
            	// With a saved token and openid it tries a refresh first; otherwise it starts a
            	// fresh authorization.
            	if( !accessToken.isEmpty() && !open_ID.isEmpty() )
            	{
            		String refreshToken = settings.getString(key_refreshToken, "");
            		String strRequest = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+WX_APP_ID+"&grant_type=refresh_token&refresh_token="+refreshToken;
            	    try{
        				byte[] buf = Util.httpGet(strRequest);
        				if (buf != null && buf.length > 0) {
        					String content = new String(buf);
        					JSONObject json = new JSONObject(content);
        					String reAccessToken = json.getString("access_token").trim();
        					// This tests the saved refresh token, not the response. A response
        					// without access_token throws before this point and reaches the catch,
        					// so every failure falls back to weChatLogin.
        					if(!refreshToken.isEmpty())
        					{
    					    	editor.putString(key_access_token, reAccessToken);
    					    	editor.putString(key_open_id, json.getString("openid").trim());
    					    	editor.putString(key_refreshToken, json.getString("refresh_token").trim());
    					    	editor.commit();
    					    	// After a refresh, the profile is fetched with the token just
    					    	// committed.
    					    	getWXUserInfo();
        					}
        					else
        					{
        						weChatLogin();
        					}
    					}
            	    }catch(Exception e){
						Log.e("weiChatLogonClick", "异常："+e.getMessage());
						weChatLogin();
					}
            	}
            	else
            	{
            		weChatLogin();
            	}
            }
        });
		return;
	}
	
	//发起微信支付
	public static void weiPay(int cash_fee)
	{
		// The server answers either with payment fields or with "retcode" and "retmsg" on error.
		String url ="http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
		Toast.makeText(getSollaVoSDK().activity, "获取订单中...", Toast.LENGTH_SHORT).show();
		try{
			byte[] buf = Util.httpGet(url);
			if (buf != null && buf.length > 0) {
				String content = new String(buf);
				Log.e("get server pay params:",content);
				JSONObject json = new JSONObject(content);
				// Success is judged by the absence of "retcode", and each field below must be
				// present or getString throws into the catch.
				if(null != json && !json.has("retcode") ){
					PayReq req = new PayReq();
					req.appId			= json.getString("appid");
					req.partnerId		= json.getString("partnerid");
					req.prepayId		= json.getString("prepayid");
					req.nonceStr		= json.getString("noncestr");
					req.timeStamp		= json.getString("timestamp");
					req.packageValue	= json.getString("package");
					req.sign			= json.getString("sign");
					req.extData			= "app data"; // optional
					Toast.makeText(getSollaVoSDK().activity, "正常调起支付", Toast.LENGTH_SHORT).show();
					// Only sends the request through api; the payment result is not handled in
					// this method.
					api.sendReq(req);
				}else{
					Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
					Toast.makeText(getSollaVoSDK().activity, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
				}
			}else{
				Log.d("PAY_GET", "服务器请求错误");
				Toast.makeText(getSollaVoSDK().activity, "服务器请求错误", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(getSollaVoSDK().activity, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
    //获取微信用户的微信号以及相关信息的,包括了昵称,以及UniqueID,公用模式是unionid
    public static void getWXUserInfo(){
    	SharedPreferences settings = getSollaVoSDK().activity.getSharedPreferences(WX_LOGON, Context.MODE_PRIVATE);
    	String accessToken = settings.getString(key_access_token, "");
    	String open_ID = settings.getString(key_open_id, "");
		// Uses the token and openid committed by GetWechatSendAuth or by the refresh in
		// weiChatLogonClick.
		String s = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+open_ID;
		try{
			byte[] buf = Util.httpGet(s);
			if (buf != null && buf.length > 0) {
				final String content = new String(buf);
				JSONObject jsonObject = new JSONObject(content);
				// Success is judged by the presence of "unionid". A response with neither unionid
				// nor errcode is ignored silently.
				if(null != jsonObject && jsonObject.has("unionid") ){
					String nickname;
					final String unionid;
					String headimgurl;
					int Gender;
					nickname = jsonObject.getString("nickname");
					unionid = jsonObject.getString("unionid");
					headimgurl = jsonObject.getString("headimgurl");
					// The "sex" field is read as an int and passed on as Gender.
					Gender = jsonObject.getInt("sex");
					loadWechatLogonCallBack(nickname,unionid,headimgurl,Gender);
				}else if(jsonObject.has("errcode")){
					Log.e("LOGON_GET", "获取用户信息失败");
					Toast.makeText(getSollaVoSDK().activity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			Log.e("LOGON_GET", "异常："+e.getMessage());
			Toast.makeText(getSollaVoSDK().activity, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }
			
    public static void weChatLogin(){
    	 // Without the WeChat app only a toast is shown; otherwise an authorization request with
    	 // scope snsapi_userinfo is sent, whose code GetWechatSendAuth later exchanges.
    	 if(!api.isWXAppInstalled()){
	    	  	 Log.e("LOGON_GET", "登录失败,未安装微信");
				 Toast.makeText(getSollaVoSDK().activity, "登录失败,请先安装微信", Toast.LENGTH_SHORT).show();
			 }else{
		        Log.v("WeiChatLogin", "login-------------");
		 		final SendAuth.Req req = new SendAuth.Req();
		 		req.scope = "snsapi_userinfo";
		 		req.state = "login_state";
		 		api.sendReq(req);
			 } 
    }
    
    //微信分享
    public static void wxshare(int type,String StrText,String WebUrl)
    {
    	if(api.isWXAppInstalled())
    	{
	    	//初始化WXWebpageObject对象
	    	WXWebpageObject webpage = new WXWebpageObject();                                         
			webpage.webpageUrl = WebUrl;                            
			//再用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "乐乐字牌";                                                      
			msg.description = StrText;                                          
			//使用工程里的图标作为缩略图
			Bitmap thumb = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.icon);   
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			                                                                     
			SendMessageToWX.Req req = new SendMessageToWX.Req();                               
			req.transaction = buildTransaction("webpage");                                       
			req.message = msg;                                                                              
			// A type of 0 shares to a chat session; any other value shares to the timeline.
			req.scene = (type==0) ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;            
			                                                                                           
			//调用api接口，发送数据到微信                                                                                          
			api.sendReq(req);                                                                       
			Log.v("wxshare", "正在调起微信");
		}
		else
		{
			Toast.makeText(getSollaVoSDK().activity, "未安装微信", Toast.LENGTH_SHORT).show();
		}
    }
    
    public static void wxshareImage(String imgPath){ 
    	if(api.isWXAppInstalled() )
    	{
	        Bitmap bmp = BitmapFactory.decodeFile(imgPath);  
	        WXImageObject imgObj = new WXImageObject(bmp); 
	        WXMediaMessage msg = new WXMediaMessage();  
	        msg.mediaObject = imgObj; 
	        
	        //设置缩略图    
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);    
	        bmp.recycle();    
	        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();  
	        req.transaction = buildTransaction("img");
	        req.message = msg;  
	        req.scene = SendMessageToWX.Req.WXSceneSession;  
	        api.sendReq(req);
		} else {
			Toast.makeText(getSollaVoSDK().activity, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	
    private static String buildTransaction(final String type)
    {
        // Appends the current millisecond count to the type, e.g. "webpage" followed by that
        // number, so each request gets a distinct transaction string.
        return (type ==  null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	// 录音
	private static volatile boolean isRecording = false;
	/**
	 * Receives PCM chunks with flag 0 on the first non-empty chunk, 1 on later chunks, and 2 on a
	 * final call with readCount 0.
	 */
	public static native void Mp3EncodeBuffer(short[] buffer, int readCount, int flag);
	public static native void AudioRecordFail(int errorCode);

	public static void startRecord() {
		Runnable recordRunnable = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				int frequency = 8000;//设置录音采样率
				int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;// 设置录音数据格式信息
				int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;// 设置录音数据精度信息
				boolean bEndFlag = false;

				Log.i("AudioRecord", "qlog: ===== Recording  start");
				
				AudioRecord audioRecord = null;
				try {
					// Records at 8000 Hz, mono, 16-bit with a 4800-byte buffer, i.e. 2400 samples
					// or 0.3 s; each read asks for up to 4800 shorts.
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
							channelConfiguration, audioEncoding, 4800);
					int state = audioRecord.getState();
					// An AudioRecord that failed to initialize is reported through AudioRecordFail
					// with its state code, and the thread ends without calling the encoder.
					if (state != AudioRecord.STATE_INITIALIZED) {
						isRecording = false;
						AudioRecordFail(state);
						audioRecord.release();
						return;
					}

					short[] buffer = new short[4800];

					// 开始录音
					audioRecord.startRecording();

					// After the flag clears, the loop makes two more reads. On the first it calls
					// stop() (2→1) and reads; on the second (1→0) it reads again; then it exits.
					// This drains audio buffered before stop.
					int readsLeftAfterStop = 2;
					int recordFlag = 0;
					while (readsLeftAfterStop > 0) {
						//录音控制
						if (!isRecording) {
							// 线程过程2,Mp3结束
							if (readsLeftAfterStop == 2) {
								audioRecord.stop();
							}
							readsLeftAfterStop -= 1;
						}
						//保存录音数据
						int bufferReadResult = audioRecord.read(buffer, 0, 4800);
						if (bufferReadResult>0) {
							Mp3EncodeBuffer(buffer, bufferReadResult, recordFlag);
							// The flag becomes 1 after the first non-empty chunk, so 0 marks the
							// start exactly once.
							if (recordFlag == 0) recordFlag = 1;
						}
					}
					recordFlag = 2;
					Mp3EncodeBuffer(buffer, 0, recordFlag);
					// Set after the end-of-stream call, so a later exception does not also report
					// failure.
					bEndFlag = true;
					
					audioRecord.release();
				}
				catch (Throwable t) {
					Log.e("AudioRecord", "qlog: ===== Recording Failed");
					isRecording = false;
					if (audioRecord != null) audioRecord.release();
					// AudioRecordFail(-1) is sent only when the encoder has not yet received flag
					// 2.
					if (bEndFlag == false) AudioRecordFail(-1);
				}
			}
		};

		Thread recordThread = new Thread(recordRunnable);
		// The flag is set before the thread starts, so isRecord is true at once and the loop does
		// not see a stale false on its first pass.
		isRecording = true;
		recordThread.start();
	}

	//停止录音
	public static void stopRecord() {
		// Only clears the flag; the recording thread finishes on its own after its two drain
		// reads.
		isRecording = false;
	}
	
	//判断是否处于录音中
	public static boolean isRecord() {
		return isRecording;
	}
    /**
     * The native callback that receives the WeChat profile; loadWechatLogonCallBack calls it on
     * the GL thread.
     */
    public static native void onWechatLogonCallBack(String nickname, String unionid,String headimgurl, int Gender);
}
