/*
 * Compile-time constants shared across the app: debug switch, package and app identity, build
 * type, version, channel, demo token, third-party ids, file-provider authority and help-page
 * addresses.
 */
package app.config;

/**
 * 应用的基本全局配置
 */
public final class AppConfig {
    /**
     * As a static final boolean, any branch testing it is fixed at compile time, so changing it
     * needs the classes that read it rebuilt.
     */
    public static final boolean DEBUG_MODE = false;
    public static final String APPLICATION_ID = "com.iflytek.hi_panda_parent";
    /**
     * 编译任务，如 debug/release 
     */
    public static final String BUILD_TYPE = "release";
    /**
     * app名称
     */
    public static final String APP_NAME = "HiPanda";
    /**
     * Integer version for numeric comparison; VERSION_NAME holds the dotted string form.
     */
    public static final int VERSION_CODE = 22036;
    public static final String VERSION_NAME = "2.22.81";
    /**
     * The channel is kept as a string, not a number.
     */
    public static final String CHANNEL = "0";
 	public static final String DEMO_TOKEN = "YOUR_DEMO_TOKEN";		// 演示模式的token
 	
 	 /**
     * app id
     */
    public static final String APP_ID = "YOUR_APP_ID";
    
     /**
     * 微信appId
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 文件提供者
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.iflytek.hi_panda_parent.allFileProvider";

    
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    
    /**
     * 常见问题页面url
     */
    public static final String HOT_ISSUES_URL = "https://support.vendor.example/ydgdwx/hotIssues.html?id=2c9fc495813373230182854d65ce00c1";
    /**
     * 服务协议页面url
     */
    public static final String SERVICE_AGREEMENT_URL = "https://www.vendor.example/help/wifi/service_agreement.html";
    /**
     * App下载页面url
     */
    public static final String DOWNLOAD_PAGE_URL = "https://www.vendor.example/appshare/app/appdownload.html";
    

    /**
     * 隐私政策页面url
     */
   public static final String PRIVACY_POLICY_URL = "https://cdn.vendor.example/api/www/html/privacy-2020-12-05-android.htm";
}
