/*
 * Static helpers and shared state for the app: blocking HTTP GET and POST through one lazily
 * created Apache client, input checks, toasts and dialogs, bitmap conversions, cached screen
 * metrics, share and login flows, and local storage of user and third-party binding data. The
 * login paths send credentials or a user id through ApiHelper, RSA-decrypt the reply with
 * decodeRSA, and pass a reply containing "code":100 to LoginParser. A failed reply in
 * checkLoginByServer also clears currentUser. Static fields such as currentUser, phoneInfo,
 * progressDialog and the screen sizes are shared by every caller. initStrings fills the Constant
 * URLs that checkLoginByServer reads, and setPhoneInfo must run before the statistics senders,
 * which dereference getPhoneInfo() without a null check.
 */
package com.brivovo.wanshida.custom;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.AppShareActivity;
import com.brivovo.wanshida.activity.UnionShopDescActivity;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.CustomProgressDialog;
import com.brivovo.wanshida.alertdialog.WooOkCancelAlertDialog;
import com.brivovo.wanshida.model.BindQQInfo;
import com.brivovo.wanshida.model.BindSinaInfo;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.parser.LoginParser;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.PushService;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.utils.DateTransformer;
import com.brivovo.wanshida.utils.FileHelper;
import com.brivovo.wanshida.utils.PhoneInfo;
import com.brivovo.wanshida.utils.RSAUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	/**
	 * The logged-in user, or null when logged out. updateUserinfoByServer, sendUserLoginInfo and
	 * ShareSuccessForIntegralTask dereference it without checking, so it must be set before they
	 * run; checkLoginByServer sets it to null when the server rejects the login.
	 */
	public static User currentUser;
	public static String shopPhone;
	public static int statusBarHeight;
	
	/**
	 * Page opened in a browser by the OK button of the dialog that checkWechat shows.
	 */
	private static final String WEICHAT_SITE = "http://weixin.qq.com/";
	
	/**正常登陆*/
	public static int NORMAL_LOGIN = 0;
	/**自动登陆*/
	public static int AUTO_LOGIN = 1;
	/**昵称登陆*/
	public static int NICHENG_LOGIN = 2;
	/**邮箱登陆*/
	public static int EMAIL_LOGIN = 3;
	/**手机号登陆*/
	public static int PHONE_LOGIN = 4;
	/**QQ登陆*/
	public static int QQ_LOGIN = 5;
	/**微信登陆*/
	public static int WX_LOGIN = 6;
	/**新浪微登陆*/
	public static int SINA_LOGIN = 7;
	
	/**
	 * Filled as a side effect of the first getScreenW or getScreenH call and 0 until then.
	 */
	public static float screenDensity;
	public static int screenDensityDpi;

    /**
     * Single shared progress dialog: showProgressDialog creates it lazily, and closeProgressDialog
     * dismisses it and sets it back to null so the next show builds a new one.
     */
    public static CustomProgressDialog progressDialog = null;
	/**
	 * Cached notice dialog, rebuilt by showUnionDialog whenever its owner Activity differs from
	 * the caller.
	 */
	private static Dialog jifenUnionDialog = null;
	
	

	/**是否从注册页面成功，登陆到主页*/
	public static boolean isFromRegistSucceed = false;

	/**用户注册成功后获取的积分*/
	public static int registIntegral = 0; 

	/**
	 * 商城界面是否已经创建
	 */
	public static boolean giftFragmentHasCreated = false;

    public static String TAG = "Utility";

	/**
	 * Shared by getJSONData and getJSONDataPost. Whichever runs first creates it and sets the
	 * timeouts, 15 s for GET or 10 s for POST, and both methods then keep using those values.
	 */
	private static HttpClient httpClient = null;
	/**
	 * The GET request now in flight, kept so cancelGetJsonData can abort it from another thread;
	 * null when no GET is running.
	 */
	private static HttpGet mHttpGet = null;
	/**屏幕宽高*/
	private static int screenW,screenH;
	public static final String UTF8_BOM = "\uFEFF";
	/**
	 * Counter used only for debug logging, incremented by both the GET and the POST helper.
	 */
	private static int jsonCount = 1;
	/**是否支持新浪微博登陆*/
	public static boolean hasSinaWeibo = true;
	/**是否支持QQ微博登陆*/
	public static boolean hasQQWeibo = true;
	/**是否支持微信登陆｜分享*/
	public static boolean hasWeichat = true;
	/**手机基本信息*/
	private static PhoneInfo phoneInfo;
	
	/**
	 * Read and set only while holding lock inside sendUserLoginInfo; cleanRecordLoginStatus resets
	 * it.
	 */
	private static boolean isRecordUserLogin = false;//记录是否已经统计过用户登录请求,同一次启动后不需要再次统计
	private static Object lock = new Object(); 

	/**
	 * 取消获取Json数据
	 */
	public static void cancelGetJsonData(){
		// Not synchronized, so it can run while getJSONData holds the class lock and is blocked in
		// execute. Aborting makes that execute fail, and getJSONData then returns an empty string.
		if(mHttpGet != null){
			mHttpGet.abort();
			mHttpGet = null;
		}
	}

	/**
	 * 从URL请求获取Json数据，会去掉开头的UTF-8 BOM
	 * @param url 输入的Http连接
	 * @return 返回执行http get请求的结果
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static String getJSONData(String url)throws ClientProtocolException ,IOException{
		// The synchronized static methods share the class lock, so all GET and POST calls through
		// this class run one at a time. Failures inside the try block are logged and leave the
		// empty result, so callers cannot tell a timeout from an empty body.
		Debug.println("jsonCount:"+ jsonCount++);
		String result = "";
		// Created lazily; the timeouts only apply if this method is the first to build the shared
		// client.
		if(httpClient == null){
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15* 1000);// 连接超时 
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15* 1000);// 请求超时 
		}
		// Stored in the static field before execution so cancelGetJsonData can reach it.
		mHttpGet = new HttpGet(url);
		try{
			HttpResponse httpResponse = httpClient.execute(mHttpGet);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null){
					result = EntityUtils.toString(httpEntity, "UTF-8");
					
				}else{
					Debug.e(TAG, "httpEntity==null");
				}			

				// Aborting after the body is read frees the connection, so the shared client can
				// issue its next request.
				mHttpGet.abort();
			} 
		}catch(SocketTimeoutException e){
			Debug.println("SocketTimeoutException==>获取数据超时");
		}catch(Exception e){
            e.printStackTrace();
			Debug.println("exception==>获取数据异常");
		}finally{
			// Clears the field after every outcome so a later cancelGetJsonData does not act on a
			// finished request.
			if(mHttpGet != null){
				mHttpGet.abort();
				mHttpGet = null;
			}
		}

        // result starts as "" and is only replaced by a body string, so stripBom never receives
        // null here.
        result = stripBom(result);
        return result;
	}

	/**
	 * 从URL请求获取Json数据,以POST的方式
	 * @param httpUrl 输入的Http连url接
	 * @param params
	 * @return 返回执行http post请求的结果
	 * @throws IOException
	 */
	public synchronized static String getJSONDataPost(String httpUrl,List<NameValuePair> params)throws  IOException{
		// Unlike getJSONData, an IOException from execute is not caught and reaches the caller.
		// Only an encoding failure is swallowed, and a non-200 status or a null response returns
		// null instead of "".
		Debug.println("jsonCount:"+ jsonCount++);
		String resultString = null;
		if(httpClient == null){
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10* 1000);// 连接超时 
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10* 1000);// 请求超时 
		}
		HttpPost httpPost = new HttpPost(httpUrl);
		try {
			// Runs before the form entity is built, so whatever it does to the list goes into the
			// encoded body.
			URLProcessor.generateSecurePostNameValuePair(params);
			HttpEntity httpEntity = new UrlEncodedFormEntity(params,org.apache.http.protocol.HTTP.UTF_8);
			httpPost.setEntity(httpEntity);
			final HttpResponse response = httpClient.execute(httpPost);
			if( response ==null){
				return resultString;
			}
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// No charset is passed, so EntityUtils uses the charset in the response's
				// Content-Type and falls back to ISO-8859-1 when there is none, unlike the GET
				// path, which forces UTF-8.
				resultString = stripBom(EntityUtils.toString(response.getEntity()));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally{
			httpPost.abort();
		}
		return resultString;
	}

	/**
	 * 检查是否是有效的手机号，可带86或+86前缀
	 */
	public static boolean checkPhone(String phone) {
		// Accepts 11 digits starting with 13, 14, 15 or 18. With the prefix branches,
		// "8613812345678" (13 chars) and "+8613812345678" (14 chars) are checked on their last 11
		// digits, "13812345678". A null phone throws.
		Matcher matcher = null;
		Pattern pattern = Pattern.compile("^(13|14|15|18)\\d{9}$");
		matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		}else if(phone.startsWith("86")&&phone.length()==13){
			return checkPhone(phone.substring(phone.length()-11, phone.length()));
		}else if(phone.startsWith("+86")&&phone.length()==14){
			return checkPhone(phone.substring(phone.length()-11, phone.length()));
		}
		return false;
	}

	public static boolean checkEmail(String email) {
		String regex = "[a-zA-Z0-9]\\w+@\\w+\\.\\w+";
		return email.matches(regex);
	}

	/**
	 * 处理400号码的解析
	 * */
	public static String getRealNum(String num) {
		// For a 400 number, dashes and spaces are dropped from the first 9 characters and any
		// later ones become ",,,". For example, "400-123-4567-808" becomes "4001234567,,,808". A
		// 400 number shorter than 9 characters throws inside the try and returns "".
		String realNnum = "";
		try {
			if (num.startsWith("400")) {
				realNnum += (num.substring(0, 9).replace("-", "").replace(" ", "") + num.substring(9));
				realNnum = realNnum.replace("-", ",,,").replace(" ", ",,,");// 拨打是暂停
			} else {
				realNnum = num;
			}
		} catch (Exception e) {
			Debug.println(e.getMessage());
		}
		return realNnum;
	}


	/**
	 * 检验字符串是不是字母|数字组成的
	 * @param str
	 * @return	如果是，返回true
	 */
	public static boolean checkIsGoodChar(String str){
		// The star allows an empty string, which returns true.
		String regex = "[a-zA-Z0-9]*";
		return str.matches(regex);
	}

	/**
	 * 检查所提供(待测)，是否有非法字符
	 * @param str 待测字符串
	 * @return	如果含有非法字符，返回true
	 */
	public static boolean checkHasIllegalChar(String str){
		// \p{Punct} covers ASCII punctuation only, so full-width marks are checked separately in
		// the list below when no ASCII mark is found.
		String regex = ".*\\p{Punct}.*";

		boolean result = str.matches(regex);
		if(!result){//代表不能找到标点符号
			String[] otherBadChars = new String[]{"！","……","（","）","？","。","，","“","”","·","-","=","《","》","：","；"};
			for(int i = 0; i < otherBadChars.length;i++){
				if(str.contains(otherBadChars[i])){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 检查所提供(待测)的名字是否有效
	 * 作为姓名，不应该出现数字以及非法标点符号
	 * @param str
	 */
	public static boolean checkIsPersonName(String str){
		String regex = ".*[0-9].*";
		// Rejects any ASCII digit and anything checkHasIllegalChar flags; an empty string passes.
		return (!str.matches(regex) && !checkHasIllegalChar(str));
	}


    /**
	 * 改变一个TextView特定位置颜色
	 * @param title 要改变颜色的TextView
	 * @param start 指定的开始位置
	 * @param end 终止为止
	 */
	public static void setSpan(TextView title,int start,int end){
		// The span is built over the plain text, so any spans already on the TextView are dropped.
		// start and end must lie within the text, or SpannableString.setSpan throws
		// IndexOutOfBoundsException.
		String moblieTitleSource = title.getText().toString();
		SpannableString spannableString = new SpannableString(moblieTitleSource);
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(spannableString);
	}

	/**
	 * 解析提示信息，并吐司
	 * @param json 要解析的json
	 * @param context 上下文
	 */
	public static void toastErrorMessage(String json,Context context){
		// No toast appears when the text is not JSON or when "message" is missing or null; parse
		// errors are only logged.
		try {
			JSONObject jo = new JSONObject(json);
			if(!jo.isNull("message")){
				String errorMsg = jo.getString("message");
                Utility.showToast(context,errorMsg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
	 * Des:获取json中的code字段，这个值，代表了请求的结果
     * @param json 要解析的json
	 */
	public static int getCodeFromJson(String json){
		// Returns -1 when the text is not JSON or has no code that org.json can read as an int; a
		// numeric string such as "100" is coerced.
		int i = -1;
		try {
			JSONObject jo =new JSONObject(json);
			i = jo.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 没有网络提示
	 * @param context 上下文
	 */
	public static void noNetTost(Context context) {
		// Goes through creadToast with a null toast, so a new long toast is shown on the
		// application context.
		creadToast(null,context.getString(R.string.no_network), context);
	}

	

	/**
	 *获取通知栏高度
	 */
	public static int getStatusBarHeight(Context context) { 
	   // This local shadows the static statusBarHeight field, which this method does not update.
	   int statusBarHeight = 0; 
	   try { 
	      // Reads the resource id of the internal status_bar_height dimension by reflection and
	      // converts it to pixels for this context; any failure on the way leaves 0.
	      Class<?> c = Class.forName("com.android.internal.R$dimen"); 
	      Object obj = c.newInstance(); 
	      Field field = c.getField("status_bar_height");
	      int dimenId = (Integer) field.get(obj); 
	      statusBarHeight = context.getResources().getDimensionPixelSize(dimenId); 
	   } catch (Exception e) { 
	       e.printStackTrace(); 
	   } 
	   return statusBarHeight; 
	}

	/**
	 * 显示对话框提示
	 */
	public static void showProgressDialog(Activity context ,String msg) {
        // The dialog is built only when none exists, and it is then reused until
        // closeProgressDialog clears it. Its size comes from the cached screen metrics, and
        // exceptions from showing it are logged.
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context,R.style.fullsrceen_progress_dialog_style);
                WindowManager.LayoutParams lay = progressDialog.getWindow().getAttributes();
                lay.height =  getScreenH(context);
                lay.width =  getScreenW(context);
            }
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
	}
    public static void showProgressDialog(Activity context){
        showProgressDialog(context,null);
    }
    public static void closeProgressDialog(){
        // Does nothing when no dialog exists; dismissal errors are logged and leave the field as
        // it was.
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	
	/** 
	 * 通知栏图标显示未读通知消息条数 
	 */  
	public Bitmap generatorContactCountIcon(Bitmap icon,Context context,int conut){
		// 初始化画布
		int iconSize = (int) context.getResources().getDimension( android.R.dimen.app_icon_size);
		// Instance method, so it needs a Utility object. The source icon is stretched onto a new
		// ARGB_4444 bitmap the size of the platform app icon, and the count is then drawn over it.
		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(contactIcon);

		//拷贝图片
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);//防抖动
		iconPaint.setFilterBitmap(true);//用来对Bitmap进行滤波处理，这样，当图片经过缩放，扭曲
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(icon, src, dst, iconPaint); 

		// 建立画笔
		int contacyCount = conut;
		// The count is drawn in 20 px bold red with its baseline at y 25, starting 18 px from the
		// right edge; with a 48 px icon the text starts at x 30.
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		// 绘制contacyCount
		countPaint.setColor(Color.RED);
		countPaint.setTextSize(20f);//设置字体大小
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);//采用默认的宽度，blod效果是加粗

		// 在画布上绘制数字
		canvas.drawText(String.valueOf(contacyCount), iconSize - 18, 25, countPaint);
		return contactIcon;
	}

	/**
	 * Des:吐司
	 * @param mtoast 要复用的toast，为null时新建
     * @param toastString 要显示的文本
     * @param context 上下文
	 */
	public static void creadToast(Toast mtoast, String toastString,Context context) {
		// With null, a new long toast is made on the application context. With an existing toast,
		// only its text is replaced and it keeps its duration, so repeated calls update one toast.
		if (null == mtoast) {
			Toast
					.makeText(context.getApplicationContext(),
							toastString, Toast.LENGTH_LONG).show();
		}else{
			mtoast.setText(toastString);
			mtoast.show();
		}
	}
    public static Bitmap getBitmapFromUrl(String url)throws Exception{
        // Decodes whatever stream getInputStreamFromUrl returns; that helper gives null on a
        // non-200 status or an I/O error.
        return BitmapFactory.decodeStream(getInputStreamFromUrl(url));
    }
	/**
	 * Des:获取屏幕的密度
	 * @param activity 传人需要获取密度的Activity
	 * */
	public static float getScreenDensity(Activity activity) {
		// Reads the metrics on every call, unlike the screenDensity field, which is cached.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		return density;
	}

	/**
	 * 吐司
	 * @param context 上下文
	 * @param text 要显示的文本
	 */
	public static void showToast(Context context,String text){
		Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context context,int resId){
		Toast.makeText(context,resId,Toast.LENGTH_SHORT).show();
	}


    private static String stripBom(String resultString){
        // Removes at most one leading U+FEFF, so JSON parsing starts at the opening brace; a null
        // argument throws.
        if (resultString.startsWith(UTF8_BOM)) {
            resultString = resultString.substring(1);
        }
        return resultString;
    }

    /**
	 * 把URL指定的图片，转化为输入流
	 * @param httpUrl http连接
	 * @return InputStream 如果出现错误，则返回的输入流为空（null)
	 */
	public  static InputStream getInputStreamFromUrl(String httpUrl){
        // Waits up to 5 s to connect and 10 s for reads. On HTTP 200 the open stream goes to the
        // caller, who reads and closes it; any other status or error gives null.
        InputStream ins;
        try {
			URL url = new URL(httpUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() == 200) {
				ins = conn.getInputStream();
				return ins;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;

    }

	/**
	 * 读取assets中文件的内容
	 * @return 文件内容，出错时返回null
	 */
	public static String getContentFromAssets(Context context, String fileName) {
		// Reading the stream is left to FileHelper; an IOException on open or read gives null.
		String content;
		try {
			InputStream input = context.getAssets().open(fileName);
			content = FileHelper.getContentFromInputStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}

	/**
	 * 把毫秒时间格式化后转换为东八区时间
	 */
	public static String getFormatedDateInChina(long ms) throws Exception {
		// "HH" is the 24-hour field. The string is then passed to DateTransformer for conversion.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// DateFormat.format(Object) accepts the long as a Number of milliseconds since the epoch.
		String standardTime = f.format(ms);
		return DateTransformer.transGMT8Time(standardTime);
	}

	/**
	 * 比较本地版本与最新版本
	 * @return 有新版本时返回true
	 */
	public static boolean checkUpdate(String locVersionName, String lastVersion) {
		// Compares dot-separated parts as integers from the left and stops at the first
		// difference. "1.2.9" against "1.10" is true because 10 > 2, "1.2" against "1.2.1" is true
		// because the remote has an extra part, and "1.2.1" against "1.2" is false. A non-numeric
		// part throws NumberFormatException.
		boolean hasUpdate = false;
		String[] locVersionS = locVersionName.split("\\.");
		String[] lastVersionS = lastVersion.split("\\.");
		if (!locVersionName.equals(lastVersion)) {
			if (locVersionS != null && lastVersion != null) {
				int lLenth = locVersionS.length;
				int lvLenth = lastVersionS.length;
				for (int i = 0; i < lvLenth; i++) {
					// The local version ran out of parts while all earlier parts were equal, so
					// the longer remote version counts as newer.
					if (lLenth < lvLenth && i == lLenth) {
						hasUpdate = true;
						break;
					}
					if (Integer.valueOf(lastVersionS[i]) > Integer.valueOf(locVersionS[i])) {
						hasUpdate = true;
						break;
					}
					if (Integer.valueOf(lastVersionS[i]) < Integer.valueOf(locVersionS[i])) {
						hasUpdate = false;
						break;
					}
				}
			}
		} else {
			hasUpdate = false;
		}
		return hasUpdate;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * PNG is lossless, so the quality of 100 has no effect on the output.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written every byte; the caller must not draw
		// the bitmap afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 把BitmapDrawable或NinePatchDrawable转换为Bitmap，其它类型返回null
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap;
		// A BitmapDrawable returns its own backing bitmap rather than a copy.
		if (drawable instanceof BitmapDrawable) {
			Debug.v(TAG, "The drawable is BitmapDrawable");
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Debug.v(TAG, "The drawable is NinePatchDrawable");
			// A nine-patch is drawn at its intrinsic size into a new bitmap, ARGB_8888 unless the
			// drawable reports itself opaque, in which case RGB_565 is used. setBounds changes the
			// drawable's own bounds as a side effect.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} else {
			// Any other drawable type, and a null drawable, give null.
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 按给定宽高等比缩放drawable，取较小的缩放比例
	 */
	public static Bitmap getScaledBmpFromDrawable(Drawable dr, int screenWidth, int screenHight) {
		// dr must be a BitmapDrawable or NinePatchDrawable, because drawable2Bitmap gives null for
		// other types and getWidth would then throw.
		Bitmap bitmap;
		if (dr == null) {
			bitmap = null;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap source = drawable2Bitmap(dr);
			int w = source.getWidth();
			int h = source.getHeight();
			Matrix matrix = new Matrix();
			float scaleW = (float) screenWidth / w;
			float scaleH = (float) screenHight / h;
			// Keeps the smaller factor so the result fits inside the box. For example, 400x300
			// into 200x200 gives 0.5 against 0.667, so 0.5 is used and the result is 200x150.
			if (!(scaleW < scaleH)) {
				scaleW = scaleH;
			}
			matrix.postScale(scaleW, scaleW);
			bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
		}
		return bitmap;
	}

	public static boolean checkImageDefault(Context context, ImageView imageView) {
		// Uses R.drawable.default_icon as the default image.
		return checkImageDefault(context, imageView, R.drawable.default_icon);
	}

	/**
	 * 检查ImageView显示的是否还是默认图片
	 */
	public static boolean checkImageDefault(Context context, ImageView imageView, int resId) {
		// Drawables loaded from the same resource share a ConstantState, so equal states mean the
		// view still shows that resource. A missing drawable, a null state or any exception counts
		// as default.
		boolean isDefault;
		if (imageView.getDrawable() == null) {
			isDefault = true;
		} else {
			isDefault = true;
			try {
				isDefault = imageView.getDrawable().getConstantState()
						.equals(context.getResources().getDrawable(resId).getConstantState());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDefault;
	}

	/**
	 * Des:获取字符串日期的星期
     * @param weekdayString 要转化的字符串
	 */
	public static String parseWeekday(String weekdayString){
		String str = "";
		// Maps 1 to Monday through 7 to Sunday. Other numbers give "", and non-numeric text throws
		// NumberFormatException.
		int weekday = Integer.parseInt(weekdayString);
		switch (weekday) {
		case 1:
			str = "星期一";
			break;
		case 2:
			str = "星期二";
			break;
		case 3:
			str = "星期三";
			break;
		case 4:
			str = "星期四";
			break;
		case 5:
			str = "星期五";
			break;
		case 6:
			str = "星期六";
			break;
		case 7:
			str = "星期日";
			break;
		}
		return str;
	}

	/**
	 * 获取屏幕的宽
	 */
	public static int getScreenW(Activity mActivity) {
		// The first call to either getter fills width, height, density and densityDpi from one
		// metrics read. Later calls return the cached values even if the screen is rotated.
		if (screenW == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			screenW = metric.widthPixels;
			screenH = metric.heightPixels;
			screenDensity = metric.density;
			screenDensityDpi = metric.densityDpi;
		}
		return screenW;
	}

	/**
	 * 获取屏幕的高
	 */
	public static int getScreenH(Activity mActivity) {
		if (screenH == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			screenW = metric.widthPixels;
			screenH = metric.heightPixels;
			screenDensity = metric.density;
			screenDensityDpi = metric.densityDpi;
		}
		return screenH;
	}
	/**
	 * Shows a full-screen dialog with four channels. Each click either runs shareAction with index
	 * 0 to 3 or shows a not-enabled toast, and the dialog is then cancelled.
	 */
	public static void showShareChannelsDialog(final Context context,final int fromType,final String shareContent,final String imagePath){

		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.share_channel_dialog,null);

		TextView sinaShareTV = (TextView) view.findViewById(R.id.share_dialog_sina);
		TextView qqShareTV = (TextView) view.findViewById(R.id.share_dialog_qq);
		TextView wxHaoyouTV = (TextView) view.findViewById(R.id.share_dialog_wx_haoyou);
		TextView wxPengyouQTV = (TextView) view.findViewById(R.id.share_dialog_wx_pyq);


		// An empty app key in preferences turns the channel off for this and every later dialog in
		// the process.
		if(TextUtils.isEmpty(MyPreferencesManager.getSinaAppKey(context))){
			hasSinaWeibo = false;
		}
		if(TextUtils.isEmpty(MyPreferencesManager.getQQAppKey(context))){
			hasQQWeibo = false;
		}
		if(TextUtils.isEmpty(MyPreferencesManager.getWeiChatAppKey(context))){
			hasWeichat = false;
		}
		if(TextUtils.isEmpty(MyPreferencesManager.getWeiChatAppKey(context))){
			hasWeichat = false;
		}
		

		sinaShareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasSinaWeibo){
					shareAction(context,0,fromType,shareContent,imagePath);
				}else{
					showToast(context,"此功能尚未开通");
				}

				dialog.cancel();
			}
		});
		qqShareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasQQWeibo){
					shareAction(context,1,fromType,shareContent,imagePath);
				}else{
					showToast(context,"此功能尚未开通");
				}
				dialog.cancel();
			}
		});
		wxHaoyouTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasWeichat){
					shareAction(context,2,fromType,shareContent,imagePath);
				}else{
					showToast(context,"此功能尚未开通");
				}

				dialog.cancel();
			}
		});
		wxPengyouQTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasWeichat){
					shareAction(context,3,fromType,shareContent,imagePath);
				}else{
					showToast(context,"此功能尚未开通");
				}
				dialog.cancel();
			}
		});


		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * shareType：0新浪，1QQ，2微信好友，3微信朋友圈
	 */
	private static void shareAction(Context context,int shareType,int fromType,String shareContent,String imagePath){
		// fromType 3 marks the share as an app share. Indexes 0 and 1 start AppShareActivity with
		// the extras set below, and 2 and 3 construct ShareToWeibo instead, which casts context,
		// so it must be an Activity for those two.
		boolean isAppShare = false;
		if(fromType==3){
			isAppShare= true;
		}
		Intent i = new Intent(context,AppShareActivity.class);
		i.putExtra("shareType",shareType);
		i.putExtra("isAppShare", isAppShare);
		i.putExtra("fromType", fromType);
		if(shareContent!=null){
			i.putExtra("shareContent", shareContent);
		}
		if(imagePath!=null){
			i.putExtra("imagePath", imagePath);
		}
		switch (shareType){
		case 0:
			context.startActivity(i);
			break;
		case 1:
			context.startActivity(i);
			break;
		case 2:
			new ShareToWeibo((Activity) context,shareType,fromType,shareContent,imagePath);
			break;
		case 3:
			new ShareToWeibo((Activity) context,shareType,fromType,shareContent,imagePath);
			break;
		default:
			break;
		}
	}

	/**
	 * 从string资源里读取店铺id和各url
	 */
	public static void initStrings(Context context) {
		// internal_flag "0" selects the first set of URL resources, and any other value selects
		// the set with the 1 suffix. Debug mode is on when debug_mode is "0".
		Constant.SHOP_ID = context.getResources().getString(R.string.shopid);
		if(context.getString(R.string.internal_flag).equals("0")){
			Constant.URL_HEAD = context.getResources().getString(R.string.url_head);
			Constant.URL_IMG_HEAD = context.getResources().getString(R.string.url_image_head);
			Constant.URL_IMG_HEAD_WOO_GIFT = context.getResources().getString(R.string.url_image_head_woo_gift);
			Constant.URL_DOWNLOAD = context.getResources().getString(R.string.url_download);
			Constant.URL_WOO_WEB_URL_HEAD = context.getResources().getString(R.string.woo_web_url_head);
		}else{
			Constant.URL_HEAD = context.getResources().getString(R.string.url_head1);
			Constant.URL_IMG_HEAD = context.getResources().getString(R.string.url_image_head1);
			Constant.URL_IMG_HEAD_WOO_GIFT = context.getResources().getString(R.string.url_image_head_woo_gift1);
			Constant.URL_DOWNLOAD = context.getResources().getString(R.string.url_download1);
			Constant.URL_WOO_WEB_URL_HEAD = context.getResources().getString(R.string.woo_web_url_head1);
		}
		
		Debug.DEBUG_MODEL = context.getString(R.string.debug_mode).equals("0");
	}

	/**
	 * 设置闹钟推送，按指定间隔启动推送服务
	 * @param intervalMillis 间隔的毫秒数
	 */
	public static void startAlarmPush(Context context,long intervalMillis){

        // Request code 1 and the same PushService intent are used in stopAlarmPush, so its
        // PendingIntent matches this one and cancels it. A trigger time of 0 is already past, so
        // the first RTC_WAKEUP delivery happens at once and then repeats every intervalMillis.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushService.class);
        PendingIntent p_intent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP,  0, intervalMillis, p_intent);
	}

	/**
	 * 取消闹钟推送的方法
	 */
	public static void stopAlarmPush(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushService.class);
		// Only cancels the alarm when the request code and intent match those used in
		// startAlarmPush.
		PendingIntent p_intent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(p_intent);
	}
	
	/**
	 * 在App退出时,存储所需要信息
	 */
	public static void storeInfoWhenExitApp(Context context){
		//清除所有任务
		GetDataService.clearALlTask();
		// 停止GetDataService初始化的服务
		Intent stopService = new Intent(context,
				GetDataService.class);
		// Queued tasks are cleared before the service stops. The shop screen flag is reset so the
		// next launch in the same process treats that screen as not created, and
		// MyPreferencesManager decides which preferences are cleared.
		context.stopService(stopService);
		giftFragmentHasCreated = false;
		MyPreferencesManager.clearSomeSP(context);
	}



	/**
	 * 用户登录结束之后的监听器
	 */
	public  interface LoginCompleteListener{
		/**
		 * Called with true after LoginParser has taken a code 100 reply, and with false otherwise.
		 */
		public void onLoginComplete(boolean flag);
	}

	/**
	 * 登陆完毕之后，从服务器上获取最新的数据
	 * @param activity 上下文
	 * @param listener 登陆监听器
	 */
	public  static void updateUserinfoByServer(final Activity activity,final LoginCompleteListener listener){
		// currentUser must be non-null. The reply is RSA-decrypted before it is checked, and on
		// failure currentUser is left unchanged, unlike checkLoginByServer.
		ApiHelper apiHelper = new ApiHelper();

		//从接口获取最新的用户信息
		String url = URLProcessor.bulidUrl("userInfo", "uid",Utility.currentUser.getUserId());
		apiHelper.getJSONData(url,new ApiHelper.OnReceiveListener() {
			@Override    	
			public void onReceive(int resultCode, String result) {
                String s = decodeRSA(result);
				// Success is a literal substring test on the decrypted text, so "code": 100 with a
				// space would count as failure.
				if(resultCode == 1 && s.contains("\"code\":100")){
					new LoginParser(s);
					if(listener!=null){
						listener.onLoginComplete(true);
					}							
				}
				else{	
					if(listener!=null){
						listener.onLoginComplete(false);
					}
				}
			}
		});
	}


	/**********流量统计**********/
	public static void cleanRecordLoginStatus(){
		// Lets the next sendUserLoginInfo call report again.
		isRecordUserLogin = false;
	}
	/**
	 * 发送用户登录信息用于统计
	 * @param activity
	 */
	public  static void sendUserLoginInfo(final Activity activity,int loginType){
		// Reports at most once per process until cleanRecordLoginStatus is called. The flag is set
		// before the request starts, so a failed send is not retried. currentUser and phoneInfo
		// must be set, and uname is the stored login name, or "" if none was saved.
		synchronized(lock){
			if(isRecordUserLogin){
				Debug.i(TAG, "已经统计用户登录次数，无需统计");
				return;
			}
			isRecordUserLogin = true;
			
			ApiHelper apiHelper = new ApiHelper();
			
			PhoneInfo info = getPhoneInfo();
	
			//向统计接口发送登录信息
			String url = URLProcessor.bulidUrl("userStatistic",
											   "uid",currentUser.getUserId(),
											   "uname", getStoreUserLoginInfo(activity),
											   "type","1",
											   "dev",""+info.getDevType(),
											   "os",""+URLEncoder.encode(info.getOsVer()),
											   "model", URLEncoder.encode(info.getDevModel()),
											   "channel", info.getUmChannel(),
											   "nt",CheckHasNet.netType(activity),
											   "loginType",""+loginType,
											   "mac",info.getMac(),
											   "deviceId",info.getDeviceId());
			apiHelper.getJSONData(url,new ApiHelper.OnReceiveListener() {
				@Override    	
				public void onReceive(int resultCode, String result) {
					if(resultCode == 1 && result.contains("\"code\":100")){
						Debug.e(TAG, "发送用户登录信息成功");
					}else{
						Debug.e(TAG, "发送用户登录信息失败");
					}
				}
			});
		}
	}
	
	/**
	 * 发送用户分享信息
	 * @param activity
	 * @param shareType 分享的类型
	 * @param shareChannel 分享的渠道
	 */
	public static void sendUserShareInfo(final Activity activity,int shareType,int shareChannel){
		// Not limited to once per process. It works when logged out by sending uid -1, and type
		// "2" separates shares from the login reports, which use "1".
		ApiHelper apiHelper = new ApiHelper();
		
		PhoneInfo info = getPhoneInfo();
		String userId = "-1";
		if(currentUser!=null){
			userId = currentUser.getUserId();
		}
		//向统计接口发送分享信息
		String url = URLProcessor.bulidUrl("userStatistic",
											   "uid",userId,//未登录则-1
											   "type","2",
											   "dev",""+info.getDevType(),
											   "os",""+URLEncoder.encode(info.getOsVer()),
											   "model", URLEncoder.encode(info.getDevModel()),
											   "channel", URLEncoder.encode(info.getUmChannel()),
											   "nt",CheckHasNet.netType(activity),
											   "shareType",""+shareType,
											   "shareChannel",""+shareChannel,
											   "mac",info.getMac(),
											   "deviceId",info.getDeviceId());

		apiHelper.getJSONData(url,new ApiHelper.OnReceiveListener() {
			@Override    	
			public void onReceive(int resultCode, String result) {
				if(resultCode == 1 && result.contains("\"code\":100")){
					Debug.e(TAG, "发送用户登录信息成功");
				}else{
					Debug.e(TAG, "发送用户登录信息失败");
				}
			}
		});
	}



	/**
	 * 更新用户的绑定信息，针对于已登录用户
	 * @param activity 上下文
	 */
	public static void updateUserBind(final Activity activity){
		// Does nothing when no user is logged in; the reply is parsed as plain JSON without RSA
		// decryption.
		if(Utility.currentUser ==null){
			return;
		}
		ApiHelper apiHelper = new ApiHelper();
		String url = URLProcessor.bulidUrl("getBindWeibo",
									"uid", currentUser.getUserId());
		apiHelper.getJSONData(url,new ApiHelper.OnReceiveListener() {
			@Override    	
			public void onReceive(int resultCode, String result) {
				//先清空本地保存的绑定信息
				DatabaseHelper dbHelper = new DatabaseHelper(activity);
				// Both stored bindings are cleared before the result is checked, so a failed
				// request leaves no binding recorded locally until a later call succeeds.
				dbHelper.storeBindSinaInfo(currentUser.getUserId(), null);
				dbHelper.storeBindQQInfo(currentUser.getUserId(),null);
				if(resultCode == 1 && result.contains("\"code\":100")){
					try {
						JSONObject allJO = new JSONObject(result);
						JSONObject dataObj = allJO.getJSONObject("data");
						// Each flag equal to 1 restores that binding from the matching object; the
						// QQ fields go to the eight-argument updateUserQQInfo in its parameter
						// order.
						if(dataObj.getInt("hasBindQQ")==1){
							JSONObject qqBindObj = dataObj.getJSONObject("qqInfo");
							updateUserQQInfo(activity,Utility.currentUser.getUserId(),
									qqBindObj.getString("qq_nonce"), qqBindObj.getString("qq_openid"),qqBindObj.getString("qq_signature_method"),
									qqBindObj.getString("qq_timestamp"),qqBindObj.getString("qq_token"),qqBindObj.getString("qq_veritier"));
						}
						if(dataObj.getInt("hasBindSina")==1){
							JSONObject sinaBindObj = dataObj.getJSONObject("sinaInfo");
							updateUserSinaInfo(activity,sinaBindObj.getString("sina_token"),sinaBindObj.getString("sina_expresein"),Utility.currentUser.getUserId());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	



	/**
	 * 点击登陆之后，到服务器上核实登陆
	 * @param activity 上下文
	 * @param listener 登陆监听器
	 */
	public static void checkLoginByServer(final Activity activity,final LoginCompleteListener listener) {
		// When currentUser is null the call only logs, and the listener is never called, so a
		// caller waiting on it gets no callback.
		if (Utility.currentUser == null) {
			Debug.e(TAG, "Utility.currentUser == null");
		}else {
			List<NameValuePair> list = new ArrayList<>();
			// The username is the one saved by storeUserLoginInfo, the password comes from
			// currentUser, and tokenID carries the stored push identifier.
			list.add(new BasicNameValuePair("username", getStoreUserLoginInfo(activity)));
			list.add(new BasicNameValuePair("password",Utility.currentUser.getUserPassword()));
			list.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
			//推送用的标识
			list.add(new BasicNameValuePair("tokenID", MyPreferencesManager.getIme(activity)));
			String url = Constant.URL_HEAD + "userLogin";
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONDataPost(url,list, new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int resultCode, String result) {
                    String s = decodeRSA(result);
					if(resultCode == 1 && s.contains("\"code\":100")){
						new LoginParser(s);
						if(listener!=null){
							listener.onLoginComplete(true);
						}						
					}
					else{	
						// A rejected or failed login logs the user out in memory before the
						// listener hears false.
						Utility.currentUser = null;//清空旧的用户信息
						if(listener!=null){
							listener.onLoginComplete(false);
						}
					}
				}
			});
		}
	}

	
	/**
	 * Des:检测所选时间是否正确
     * @param year 年
     * @param monthOfYear 月，月值需要减一
     * @param dayOfMonth 日
     * @return 时间有两种不正确的可能，如果返回为0，表示时间正确，如果为1，表示时间有误，早于现在，如果为2，表示时间有误，超过了一个月
	 */
	public static int checkDateRight(int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Days are epoch milliseconds divided by 86,400,000, which gives UTC day numbers.
		// Calendar.set keeps the current time of day, so today's date gives the same day number
		// and returns 0.
		int dayNow = (int) (c.getTimeInMillis() / (24 * 60 * 60 * 1000));
		int year_now = c.get(Calendar.YEAR);
		int month_now = c.get(Calendar.MONTH);// java里的1月份，该值为0
		int day_now = c.get(Calendar.DAY_OF_MONTH);
		if (month_now == 11) {// 等于12月份时下一年
			c.set(year_now + 1, 0, day_now);
		} else {// 下个月
			// Relies on the default lenient Calendar: on the 31st, when the next month has 30
			// days, the limit rolls forward to the 1st of the month after that.
			c.set(year_now, month_now + 1, day_now);
		}
		int dayAfterAMonth = (int) (c.getTimeInMillis() / (24 * 60 * 60 * 1000));

		// monthOfYear is zero-based, as in Calendar, so callers pass January as 0.
		c.set(year, monthOfYear, dayOfMonth);
		int daySelected = (int) (c.getTimeInMillis() / (24 * 60 * 60 * 1000));

		if (daySelected < dayNow) {
			return 1;
		} else if (daySelected > dayAfterAMonth) {
			return 2;
		}
		return 0;
	}

	public static Bitmap loadImageFromUrl(String url){
		URL m;
		ByteArrayOutputStream out = null;
		try { 
			m = new URL(url);
			// URL.getContent is cast to InputStream, so the content handler must return a stream
			// for this URL type.
			InputStream i = (InputStream) m.getContent();
		     BufferedInputStream in=new BufferedInputStream(i, 8192);
		     out=new ByteArrayOutputStream();
	         byte[] buffer=new byte[1024];//创建存放输入流的缓冲区
	         //存将输入的字节流转化为输出的字节流
	         
	         int len=0;
	         // Copies the whole response into memory in 1 KB chunks. If reading fails after out
	         // exists, the bytes read so far are still decoded below.
	         while((len= in.read(buffer)) != -1){
	             out.write(buffer, 0, len);
	         }
	         out.close();
	         in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}         
         // If the URL is malformed or opening the content fails, out is still null and null is
         // returned.
         if (out == null) {
             return null;
         }
         byte[] data = out.toByteArray();
         
         // decodeByteArray gives null when the bytes are not a decodable image.
         Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);         
         return bitmap;
	}
	
	/**Des:转换float精度,并返回字符串
     *@param d 要转化的double
	 * @return 格式化了的价格
	 */
	public static String getFormatedFloatString(double d) {
		// DecimalFormat rounds HALF_EVEN by default, so 0.125 gives "0.12", and the decimal
		// separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
	
	/**
	 * 把html文本中图片的宽度改为指定的百分比，并去掉高度
	 * 因为后台返回来的html文本中<img，书写不统一，有大写，有小写，所以先全部给替换为小写
	 */
	public static String parseImagePersent(String htmlString, int persent) {
		// Only "<img" and "<IMG" are handled. Each tag up to its ">" gets its width set to the
		// percentage, or appended if missing, and any height removed. For example, with 100, <img
		// src="a.png" width="640" height="480"> becomes <img src="a.png" width="100%" >.
		if (htmlString != null) {
			String beforeString;
			String afterString;
			String imgString;
			String htmlString1 = htmlString.replace("<IMG", "<img");
			// Values longer than five characters, such as "1200px", do not match. Because the tag
			// still contains width=", no percentage is appended either.
			String regexWidth = "width=\".{0,5}\"";
			String regexHeight = "height=\".{0,5}\"";
			String dstWidth = "width=\"" + persent + "%\"";
			int startIndex = -1, endIndex = -1;
			
			while (true) {
				// Searching resumes one character past the current tag start, which still points
				// at "<img" after the rebuild, so each tag is processed once.
				startIndex = htmlString1.indexOf("<img", startIndex + 1);
				if (startIndex == -1)
					break;
				endIndex = htmlString1.indexOf(">", startIndex + 1);
				if (endIndex == -1)
					break;
				beforeString = htmlString1.substring(0, startIndex);
				afterString = htmlString1.substring(endIndex, htmlString1.length());
				imgString = htmlString1.substring(startIndex, endIndex);

				if (imgString.contains("width=\"")) {
					imgString = imgString.replaceFirst(regexWidth, dstWidth);
				} else {
					imgString += " " + dstWidth;
				}
				if (imgString.contains("height=\"")) {
					imgString = imgString.replaceFirst(regexHeight, "");
				}
				htmlString1 = beforeString + imgString + afterString;				
			}
			return htmlString1;
		} else {
			return "";
		}
	}
	
	/**
	 * Des:显示积分联盟提醒
     * @param context 上下文
	 */
	public static void showUnionDialog(final Activity context) {
		// A null or finishing Activity shows nothing, because a dialog needs a live window.
		if (context == null || context.isFinishing()) {
			Debug.e(TAG, "ProductFragment依赖的Activity已经finish,对话框不再显示");
			return;
		}
		// The dialog is reused while the same Activity shows it, and rebuilt for a different Activity.
		if (jifenUnionDialog == null || jifenUnionDialog.getOwnerActivity() != context) {
			jifenUnionDialog = new Dialog(context, R.style.blank_dialog);
			jifenUnionDialog.setOwnerActivity(context);
			LayoutInflater factory = LayoutInflater.from(context);
			final View view = factory.inflate(R.layout.common_dialog, null);
			TextView messageTv = (TextView) view.findViewById(R.id.dialog_message);
			TextView title = (TextView) view.findViewById(R.id.dialog_title);
			Button dialogCancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
			Button dialogSureBtn = (Button) view.findViewById(R.id.dialog_sure);

			title.setText("重要提醒");
			messageTv.setText("新功能“积分联盟”上线啦，以后不同商家的积分可通过哇点通用积分互相转化，合并为其中一个商家的积分，或者合并为哇点通用积分，聚少成多，兑换高价值的礼品！还不赶快爽一下!");
			dialogSureBtn.setText("去看看");
			dialogCancelBtn.setText("知道了");
			jifenUnionDialog.setCanceledOnTouchOutside(true);
			jifenUnionDialog.setContentView(view);

			dialogSureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is cancelled before UnionShopDescActivity starts; both listeners
					// read the static field when clicked.
					jifenUnionDialog.cancel();
					Intent i = new Intent(context,UnionShopDescActivity.class);
					context.startActivity(i);
				}
			});
			dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jifenUnionDialog.cancel();
				}
			});
		}
		jifenUnionDialog.show();
	}
	
	/**
	 * 微博分享同步积分
	 * @param context
	 * @param shareType
	 */
	public static void shareSuccessForIntegral(Context context,String shareType){
		// AsyncTask.execute must be called on the main thread; the blocking getJSONData call then
		// runs in doInBackground.
		ShareSuccessForIntegralTask task = new ShareSuccessForIntegralTask(context);
		task.execute(shareType);
	}
	
	/**
	 * 微博分享成功后同步积分
	 */
	public static class ShareSuccessForIntegralTask extends AsyncTask<String, String, String>{
		/**
		 * Used only in onPostExecute to show the toast.
		 */
		private Context mContext;
		
		
		public ShareSuccessForIntegralTask(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String shareType = params[0];
			// currentUser must be non-null; shareTime is the current time in milliseconds.
			String url = URLProcessor.bulidUrl("handselCredits",
								"uid",Utility.currentUser.getUserId(),
								"shareTime",String.valueOf(System.currentTimeMillis()),
								"shareType",shareType);
			try {
				String json = Utility.getJSONData(url);
				// getJSONData returns "" rather than null on failure, so a failed request falls
				// through to null through this substring test.
				if(json != null && json.contains("\"code\":100")){
					JSONObject jo = new JSONObject(json);
					if(jo.has("data")){
						JSONObject data = jo.getJSONObject("data");
						if(data.has("isfirst")){
							// Points are returned only when the server marks the share as the
							// first one and includes sendIntegral; every other path returns null.
							if(data.getInt("isfirst")==1){//是否是首次,首次的时候才有积分
								if(data.has("sendIntegral")){
									return String.valueOf(data.getInt("sendIntegral"));
								}
							}
						}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * result为分享获得的积分，没有获得时为null
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or non-numeric result makes parseInt throw, leaving score at 0, so no toast
			// is shown; "5" shows a toast naming 5 points.
			int score = 0;
			try{
				score = Integer.parseInt(result);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(result!=null&&score>0){
				Utility.showToast(mContext,"当日首次分享，已成功获得"+result+"积分");
			}
		}
	}

	/**
	 * 把HTML文件转换为普通文本字符串
	 * @param htmlStr
	 * @return
	 */
	public static String html2Text(String htmlStr) {
		// Script and style blocks are removed with their content, then all tags. &nbsp; becomes a
		// space and line feeds are dropped, while other entities and carriage returns stay. For
		// example, "<p>a&nbsp;b</p>\n<script>x</script>" becomes "a b". A null input ends in a
		// NullPointerException at the final trim.
		String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>}
		String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style>}
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

		try {
			// 过滤script标签
			Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			Matcher m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); 
			// 过滤style标签
			Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			Matcher m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); 
			// 过滤html标签
			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");
			
			// 把&nbsp;替换为空格
			htmlStr = htmlStr.replace("&nbsp;"," " );
			// 过滤换行符
			htmlStr = htmlStr.replace("\n", "" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return htmlStr.trim();
	}


	/**
	 * 获取token key
	 * @return 返回Token值
	 */
	public static String getTokenKey(){
		String tokenKey = "YOUR_TOKEN_KEY";
		return tokenKey;
	}

    /**
     * 获取私钥
     * @return 私钥的强类对象PrivateKey,如果出现异常则返回为null
     */
	private static PrivateKey getRSAPrivateKey(){
        // The key text is read from resources and parsed on every call, so each decodeRSA call
        // parses it again; parse errors give null.
        String privateKeyStr = ApplicationManager.getInstance().getString(R.string.rsa_private_key);
        PrivateKey loadPrivateKey = null;
        try {
            loadPrivateKey = RSAUtils.loadPrivateKey(privateKeyStr);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return loadPrivateKey;
    }

    /**
     * 用RSA私钥解密Base64编码的密文字符串
     * @param decodeBase64Str 要解密的内容
     * @return 解密后的内容
     */
    public static String decodeRSA(String decodeBase64Str){
        // What happens with a null key or undecodable input is up to RSAUtils.
        return RSAUtils.decryptData128Base64String(decodeBase64Str,getRSAPrivateKey());
    }

    /**
     * 为一张图片生成唯一标识符
     * @param imageUrl 该图片的Url
     * @return 该图片的唯一标识
     */
    public static String generateImageId(String imageUrl) {
        // The URL's bytes use the platform default charset. The 16-byte MD5 digest is read as a
        // signed BigInteger, made positive and written in base 36, so ids vary in length, up to 25
        // characters.
        MessageDigest mDigest;
        byte[] md5;

        try {
            // 获取一个MD5的摘要算法对象
            mDigest = MessageDigest .getInstance("MD5");

            // 获得摘要
            mDigest.update(imageUrl.getBytes());
            md5 = mDigest.digest();

        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }

        return new BigInteger(md5).abs().toString(36);
    }

    /**
     * 判断用户是否绑带新浪
     * @param context 上下文
     * @param userId  用户id
     * @return 该用户是否绑定了新浪
     */
	public static boolean checkHasBindSina(Context context,String userId){
		// A user counts as bound only if a stored record exists; updateUserBind clears the record
		// by storing null.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindSinaInfo sinaBindInfo = dbHelper.getUserBindSinaInfo(userId);
		if (sinaBindInfo != null) {
			return true;
		}else{
			return false;
		}
	}

    /**
     * 判断用户是否绑带QQ
     * @param context 上下文
     * @param userId  用户id
     * @return 该用户是否绑定了QQ
     */
	public static boolean checkHasBindQQ(Context context,String userId){
		// Same rule as checkHasBindSina, applied to the stored QQ record.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindQQInfo qqBindInfo = dbHelper.getUserBindQQInfo(userId);
		if (qqBindInfo != null) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 保存用户的QQ绑定信息
	 * @param context 上下文
	 * @param oAuth 回调
	 * @param userId 用户id
	 *
	 */
	public static void updateUserQQInfo(Context context,OAuthV2 oAuth,String userId){
		// Maps the OAuthV2 getters onto the same six fields that the string overload fills from
		// the server reply: seqId to nonce, oauthVersion to signature method, expiresIn to
		// timestamp and authorizeCode to veritier.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindQQInfo qqBindInfo = new BindQQInfo();
		qqBindInfo.setQQ_NONCE(oAuth.getSeqId());
		qqBindInfo.setQQ_OPEN_ID(oAuth.getOpenid());
		qqBindInfo.setQQ_SIGNATURE_METHOD(oAuth.getOauthVersion());	
		qqBindInfo.setQQ_TIME_STAMP(oAuth.getExpiresIn());			
		qqBindInfo.setQQ_TOKEN(oAuth.getAccessToken());	
		qqBindInfo.setQQ_VERITIER(oAuth.getAuthorizeCode());
		dbHelper.storeBindQQInfo(userId, qqBindInfo);
	}

	/**
	 * 保存用户的QQ绑定信息
	 * @param context 上下文
	 * @param userId 用户id
	 * @param qqNone 第三方登陆的标识
	 * @param openId
	 * @param oauthVersion
	 * @param expiresIn
	 * @param accessToken
	 * @param authorizeCode
	 */
	public static void updateUserQQInfo(Context context,String userId,
										String qqNone, String openId, String oauthVersion,
										String expiresIn,String accessToken,String authorizeCode){
		// Stores the arguments in the order given; updateUserBind passes the server's qq_* fields
		// here.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindQQInfo qqBindInfo = new BindQQInfo();
		qqBindInfo.setQQ_NONCE(qqNone);
		qqBindInfo.setQQ_OPEN_ID(openId);
		qqBindInfo.setQQ_SIGNATURE_METHOD(oauthVersion);
		qqBindInfo.setQQ_TIME_STAMP(expiresIn);
		qqBindInfo.setQQ_TOKEN(accessToken);
		qqBindInfo.setQQ_VERITIER(authorizeCode);
		dbHelper.storeBindQQInfo(userId, qqBindInfo);
	}

	/**
	 * 保存用户新浪绑定信息
	 * @param context 上下文
	 * @param  token
	 * @param expiresIn
	 * @param userId 用户id
	 */
	public static void updateUserSinaInfo(Context context,String token,String expiresIn,String userId){
		// Stores the token and expiry strings as given; updateUserBind passes the server's
		// sina_token and sina_expresein fields.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindSinaInfo sinaBindInfo = new BindSinaInfo();
		sinaBindInfo.setSINA_TOKEN(token);
		sinaBindInfo.setSINA_EXPIRES_IN(expiresIn);
		dbHelper.storeBindSinaInfo(userId, sinaBindInfo);
	}

	/**
	 * 保存用户新浪绑定信息
	 * @param context 上下文
	 * @param  acsToken 回调对象
	 * @param userId 用户id
	 */
	public static void updateUserSinaInfo(Context context,Oauth2AccessToken acsToken,String userId){
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		BindSinaInfo sinaBindInfo = new BindSinaInfo();
		sinaBindInfo.setSINA_TOKEN(acsToken.getToken());
		// The expiry time is stored as its decimal string so both overloads keep the same string
		// field.
		sinaBindInfo.setSINA_EXPIRES_IN(String.valueOf(acsToken.getExpiresTime()));
		dbHelper.storeBindSinaInfo(userId, sinaBindInfo);
	}

	/**
	 * 存储当前用户信息。
	 * @param act
	 */
	public static void storeUserInfo(Activity act) {
		// Uses the same "user_info_sp" file that getStoreUserLoginInfo reads. When logged out,
		// only hasLogin is set to false and the older userid and flags stay in the file. commit
		// writes synchronously.
		SharedPreferences.Editor editor = act.getSharedPreferences("user_info_sp", Context.MODE_APPEND).edit();
		if (Utility.currentUser != null) {
			Debug.v(TAG, "用户是登录状态，存储用户信息...");
			editor.putBoolean("hasLogin", true);
			editor.putString("userid", Utility.currentUser.getUserId());
			editor.putBoolean("loginByThird",Utility.currentUser.isLoginByThird());
			DatabaseHelper dbHelper =  new DatabaseHelper(act);
			dbHelper.storeUserInfo();
		}else{
			Debug.v(TAG, "用户是注销状态...");
			editor.putBoolean("hasLogin", false);
		}
		editor.commit();
	}

	public static void storeUserLoginInfo(Activity act,String username) {
		// The username is saved only while currentUser is set, so a login must fill currentUser
		// before its name is stored; otherwise only hasLogin is set to false.
		SharedPreferences.Editor editor = act.getSharedPreferences("user_info_sp", Context.MODE_APPEND).edit();
		if (Utility.currentUser != null) {
			Debug.v(TAG, "存储用户登录用户名...");
			editor.putString("loginUsername",username);
			DatabaseHelper dbHelper =  new DatabaseHelper(act);
			dbHelper.storeUserInfo();
		}else{
			Debug.v(TAG, "用户是注销状态...");
			editor.putBoolean("hasLogin", false);
		}
		editor.commit();
	}

	public static String getStoreUserLoginInfo(Activity act) {
		SharedPreferences sp= act.getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
		// Defaults to "", so the result is never null.
		String loginUserName = sp.getString("loginUsername","");
		return loginUserName;
	}

	/**
	 * 更新本地保存的用户登陆凭证，方便发送统计用户登陆时使用
	 * @param act
	 * @param oldEvidence
	 * @param newEvidence
	 */
	public static void updateUserLoginEvidence(Activity act,String oldEvidence,String newEvidence){
		// Replaces the stored name only when it equals oldEvidence, and through
		// storeUserLoginInfo, so it also needs currentUser to be set.
		String storeUserLoginInfo = getStoreUserLoginInfo(act);
		if(storeUserLoginInfo!=null&&storeUserLoginInfo.equals(oldEvidence)){
			storeUserLoginInfo(act,newEvidence);
		}
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context context) {
	    PackageManager manager = context.getPackageManager();
	    PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    // Returned when the package lookup fails or gives no package info.
	    String version = "unKnown";
		if(info != null){
			version = info.versionName;
		}
	    return version;
	}

	public static PhoneInfo getPhoneInfo() {
		// Null until setPhoneInfo is called.
		return phoneInfo;
	}

	public static void setPhoneInfo(PhoneInfo phoneInfo) {
		Utility.phoneInfo = phoneInfo;
	}
	
	/**
	 * 格式化价格
	 * @param money
	 * @return
	 */
	public static String formatMoney(double money) {
		// Below 100000 it gives two decimals, so 99999.5 becomes "99999.50". From 100000 it
		// divides by 10000 and keeps one decimal, rounding HALF_UP, with the 万 suffix, so 123456
		// becomes "12.3万". Negative amounts always take the first branch.
		String returnFormat ="";
		if(money<100000){
			DecimalFormat df = new DecimalFormat("0.00");
			returnFormat = df.format(money);
		}else{
			double tmp = money/10000;
			DecimalFormat df = new DecimalFormat("0.0");
			df.setRoundingMode(RoundingMode.HALF_UP);
			returnFormat = df.format(tmp)+"万";
		}
		return returnFormat;
	}

	/**
	 * 格式化价格,方法-2
	 * @param money
	 * @return
	 */
	public static String formatMoney(String money) {
		// Unparsable text formats as 0, giving "0.00".
		double formatMoney = 0;
		try{
			formatMoney = Double.parseDouble(money);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return formatMoney(formatMoney);
	}

	/**************************************微信**********************************************************/
    /**
     * 监测微信是否安装，如果没有安装则弹出对话框 是否要安装微信
     * @param api IWXAPI入口类对象，是微信各能使用的入口
     * @param context 当前上下文
     * @return 如果微信已经安装且版本支持，则返回true，否则返回false
     */
    public static boolean checkWechat(IWXAPI api, Context context) {

        // A value below the fixed threshold shows the download prompt and returns false at once,
        // without waiting for the user's choice. context must be a BaseActivity because of the
        // cast.
        boolean isSupported = true;
        if (api.getWXAppSupportAPI() < 553779201) {
            WooOkCancelAlertDialog alert = new WooOkCancelAlertDialog((BaseActivity)context,
                    "微信版本过低或未安装微信,现在去下载微信?",
                    new AbstractBaseAlert.OnPressOKButtonListener(){
                        @Override
                        public void onOKButtonPressed() {
                            Uri uri = Uri.parse(WEICHAT_SITE);
                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                            // The new-task flag lets the browser start even when context is not an
                            // Activity task.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(it);
                        }
                    }
            );

            alert.show();
            isSupported = false;
        }
        return isSupported;
    }

}
