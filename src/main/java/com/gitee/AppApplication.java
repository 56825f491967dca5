/*
 * Application class that, on process start, loads the OpenCV native library, runs a startup SDK
 * initializer, starts location updates, sets a VM policy, initializes analytics and registers for
 * push. Other code reads state that is filled in later: appContext when onCreate begins, deviceId
 * when cloud push registration succeeds, and lastLocation on the first error-free fix, which also
 * stops location updates. bindAccount uses the cloudPushService created in initPush, so it depends
 * on onCreate having run.
 */
package com.gitee;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import support.startup.init.SdkInitializer;
import platform.embedding.app.BaseApplication;
import platform.embedding.plugin.channel.PluginBridge;

public class AppApplication extends BaseApplication implements AMapLocationListener {
    static {
        // Runs at class initialization, before onCreate. There is no catch, so a missing
        // opencv_java4 library raises UnsatisfiedLinkError and the application cannot start.
        System.loadLibrary("opencv_java4");
    }

    public AMapLocationClient locationClient=null;
    public AMapLocationClientOption locationOption = null;
    private CloudPushService cloudPushService;
    /**
     * Set at the start of onCreate; getAppContext returns null before that.
     */
    private static Context appContext;
    private String deviceId = "";
    private AMapLocation lastLocation;

    public static Context getAppContext() {
        return appContext;
    }

    private void initPush(Context context) {
        try {
            String xmAppId = "YOUR_MIPUSH_APP_ID";
            String xmAppKey = "YOUR_MIPUSH_APP_KEY";
            String oppoId = "YOUR_OPPO_APP_KEY";
            String oppoSecret = "YOUR_OPPO_APP_SECRET";

            // 注册小米系统推送
            MiPushRegister.register(context, xmAppId, xmAppKey);
            // 注册OPPO系统推送
            OppoRegister.register(context, oppoId, oppoSecret);
            PushServiceFactory.init(context);
            cloudPushService = PushServiceFactory.getCloudPushService();

            // Registration finishes asynchronously, so getDeviceId returns its initial value until
            // onSuccess runs. A failure only writes a log line.
            cloudPushService.register(context, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("AppApplication", "init cloudchannel success");
                    deviceId = cloudPushService.getDeviceId();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("AppApplication", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });

            // Notification channels exist only from API 26. Notifications must name the id "app"
            // to get these light and vibration settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("app"
                        , "notification channel"
                        , NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("notification description");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                // Values alternate off and on in milliseconds, starting with a 100 ms wait. This
                // gives vibrations of 200, 400, 400 and 200 ms over 2800 ms in total.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preloadAsyncTask() {
        SdkInitializer t = new SdkInitializer(this);
        t.initialize();
        t.configure(1);
        try {
            // Loads and initializes AsyncTask on the thread running onCreate, the main thread, so
            // its static setup runs there rather than on whichever thread first uses it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success to the callback with an empty string and failure with the push service's
     * error message; both arrive from the push SDK's asynchronous callback.
     */
    public void bindAccount(final String account, final PluginBridge.ResultCallback callback) {
        cloudPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("AppApplication", "bindAccount success " + account);
                callback.onResult("");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("AppApplication", "bindAccount failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                callback.onResult(errorMessage);
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //给定位客户端对象设置定位参数
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 2000 ms until onLocationChanged stops the client.
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other setup steps, so code they trigger can already call
        // getAppContext.
        appContext = getApplicationContext();
        preloadAsyncTask();
        initLocation();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        initPush(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation!=null){
            // Error code 0 marks a successful fix, and only then is the fix kept and updates
            // stopped. Errors are just logged while the 2-second requests continue.
            if(amapLocation.getErrorCode()==0){
                lastLocation=amapLocation;
                Log.d("定位成功", lastLocation.getLongitude() + "-" + lastLocation.getLatitude());
                locationClient.stopLocation();
            }else {
                Log.e("定位失败",
                        "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }
}
