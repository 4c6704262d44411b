/*
 * Process-wide singleton that sends HTTP requests through xUtils HttpUtils and turns the results
 * into YXObjectCallBack or YXFileCallBack calls. One shared header map, seeded by initAccount, is
 * copied onto each request and upload. Every sendRequest overload ends in the six-argument
 * version, which builds RequestParams and hands them to newRequestHandle to send and unpack the
 * JSON envelope of flag, data, errorCode and message. Upload and download have their own paths,
 * and each sending method returns an HttpFuture around the xUtils handler.
 */
package com.lanledor.yixunapp.netmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanledor.yixunapp.utils.LogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @DESC 网络请求控制类
 */
public class YXManager {
    protected static final String TAG = "YXManager";

    private static YXManager instance;

    private Context context;

    /** 请求头*/
    private Map<String,String> headers = new HashMap<String, String>();
    private String authSequence;

    private YXManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: only the Context from the first call is stored, and later
     * calls get the same instance whatever Context they pass.
     */
    public static YXManager getInstance(Context context){
        if(instance == null){
            synchronized (YXManager.class){
                if(instance == null){
                    instance = new YXManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the session id in the shared header map, so it is sent on every later request and
     * upload; calling again replaces the earlier value.
     */
    public  void initAccount(String sessionid) {
        headers.put("sessionid",sessionid);
        LogUtils.i(TAG,"初始化请求头 sessionid");
    }

    /**
     * No extra headers or parameters are passed, but the stored headers are still sent, because
     * the full overload always reads this.headers.
     */
    public YXFuture sendRequest(String url, YXObjectCallBack callBack){
        return sendRequest(null,url,null,null,null,callBack);
    }

    /**
     * Passes this.headers as the headers argument, so the merge in the full overload copies the
     * map onto itself and changes nothing.
     */
    public YXFuture sendRequest(String url, Map<String,String> parameters, YXObjectCallBack callBack){
        return sendRequest(null,url,headers,parameters,null,callBack);
    }

    public YXFuture sendRequest(HttpRequest.HttpMethod method,String url,Map<String,String> parameters,YXObjectCallBack callBack){
        return sendRequest(method,url,headers,parameters,null,callBack);
    }

    public YXFuture sendRequest(HttpRequest.HttpMethod method,String url,Map<String,String> parameters,Map<String,String> queryParameters,YXObjectCallBack callBack){
        return sendRequest(method,url,headers,parameters,queryParameters,callBack);
    }

    public YXFuture sendRequest(HttpRequest.HttpMethod method,String url,Map<String,String> headers,Map<String,String> parameters,Map<String,String> queryParameters,YXObjectCallBack callBack){
        HttpUtils utils = new HttpUtils();
        // Connect and socket timeouts are both 30 seconds, and the default HTTP cache expiry is
        // set to 2000 ms.
        utils.configTimeout(1000 * 30);
        utils.configSoTimeout(1000*30);
        utils.configDefaultHttpCacheExpiry(2000);
        RequestParams params = new RequestParams();

        if(headers != null){
            // Caller headers are merged into the shared map and stay there, so they are also sent
            // on later requests; an existing key is overwritten.
            this.headers.putAll(headers);
            Log.i(TAG,"sendRequest  &&&&&  sessionid");
        }
        if(this.headers.size()>0){
             for(Map.Entry<String,String> me  : this.headers.entrySet()){
                 params.addHeader(me.getKey(),me.getValue());
             }
        }

        // Body parameters go into the request entity and query parameters onto the URL; null or
        // empty maps are skipped.
        if(parameters != null && parameters.size()>0){
            for(Map.Entry<String,String> pms  : parameters.entrySet()){
                params.addBodyParameter(pms.getKey(),pms.getValue());
            }
        }

        if(queryParameters!=null && queryParameters.size() >0){
            for(Map.Entry<String,String> pms  : queryParameters.entrySet()){
                params.addQueryStringParameter(pms.getKey(),pms.getValue());
            }
        }

        return new HttpFuture(newRequestHandle(method, url, params, callBack, utils));
    }



    /**
     * 文件上传
     * @param url  上传地址
     * @param fileKey 文件参数名
     * @param file  文件
     * @param callBack
     * @return
     */
    public HttpFuture uploadFile(final String url,String fileKey,final File file,final YXFileCallBack callBack){
        HttpUtils utils=new HttpUtils();
        utils.configSoTimeout(1000*30);
        utils.configTimeout(1000 * 30);
        RequestParams params=new RequestParams();
        if(headers!=null&&headers.size()>0){
        for(Map.Entry<String,String> me  : headers.entrySet()){
            params.addHeader(me.getKey(),me.getValue());
        }
        }
        // The file is added under fileKey as a body part, and the upload always uses POST with the
        // shared headers.
        params.addBodyParameter(fileKey,file); //其中fileKey和服务器上的参数名要对应
        HttpHandler<String> future=utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // Success reports the local file that was sent, not the response body, and no status
            // code is checked.
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callBack!=null){
                    callBack.onSuccess(file);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            // Any failure maps to ERROR_SERVER here, while sendRequest reports ERROR_NO_NET.
            public void onFailure(HttpException e, String s) {
                if (callBack!=null){
                    callBack.onError(YXError.ERROR_SERVER, "服务器异常");
                }
            }
        });

        return new HttpFuture(future);
    }

    public HttpFuture downloadFile(String url, File savedFile, final YXFileCallBack callBack){
        HttpUtils utils=new HttpUtils();
        utils.configSoTimeout(1000*30);
        utils.configTimeout(1000 * 30);
        // The response is written to savedFile's absolute path, and onSuccess receives the File
        // that xUtils returns.
        HttpHandler<File> future=utils.download(url, savedFile.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (callBack!=null){
                    callBack.onSuccess(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callBack!=null){
                    callBack.onError(YXError.ERROR_SERVER, "服务器异常");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if(callBack != null)
                {
                    // xUtils gives total before current, so the arguments are swapped to match
                    // onProgress(current, total).
                    callBack.onProgress(current, total);
                }
            }
        });

        return new HttpFuture(future);
    }

    private  HttpHandler<String> newRequestHandle(HttpRequest.HttpMethod method, String url, RequestParams params, final YXObjectCallBack callBack, HttpUtils utils) {
        // A null method falls back to POST.
        HttpHandler<String> future = utils.send(method==null?HttpRequest.HttpMethod.POST:method, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JsonObject mainObject = null;
                int statusCode = responseInfo.statusCode;
                // Status 0 is accepted together with 200; any other status gives ERROR_SERVER
                // without reading the body.
                if(statusCode != 200 && statusCode != 0){
                    if(callBack != null){
                        callBack.onError(YXError.ERROR_SERVER, "服务器异常");
                    }
                }else {
                    String result = responseInfo.result;
                    JsonParser parser = new JsonParser();
                    try {
                        // If parsing fails with a syntax error, or the body is empty or no JSON
                        // object, mainObject stays null and ERROR_SERVER is reported.
                        mainObject = parser.parse(result).getAsJsonObject();
                    } catch (JsonSyntaxException | IllegalStateException e) {
                        LogUtils.e(TAG,"class YXManager JSON Parse Error");
                    }

                    if(mainObject == null){
                        if(callBack != null){
                            callBack.onError(YXError.ERROR_SERVER, "服务器异常");
                        }
                    }else{
                        // The body is parsed even when callBack is null; the envelope fields are
                        // read only when there is a receiver.
                        if(callBack != null){
                            JsonPrimitive flag = mainObject.getAsJsonPrimitive("flag");
                            if(flag.getAsBoolean()){
                               // data is re-serialised with toString, so the callback gets JSON
                               // text: {"flag":true,"data":{"id":1}} yields the string {"id":1},
                               // while a JSON null yields "null" and becomes onSuccess(null).
                               String data = mainObject.get("data").toString();
                                LogUtils.d(TAG,"请求包装类返回data："+ data);
                                if(TextUtils.isEmpty(data) || "null".equals(data)){
                                    callBack.onSuccess(null);
                                    return;
                                }
                                callBack.onSuccess(data);
                            }else{
                                // errorCode is taken as its JSON text and parsed as an int, so
                                // {"flag":false,"errorCode":101,"message":"m"} calls onError(101,
                                // "m").
                                String code  = mainObject.get("errorCode").toString();
                                String msg = mainObject.get("message").getAsString();
                                callBack.onError(Integer.parseInt(code),msg);
                            }
                        }
                    }
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(callBack != null){
                    callBack.onError(YXError.ERROR_NO_NET, "小伙伴，你的网络不给力噢");
                }
            }
        });
        return future;
    }



}
