package lanbevik.com.gamepadtest;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself for the classes that have no context of their own.
 */
public class ApplicationMain extends Application {
    private static ApplicationMain sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * 上报测试结果的地址（res/values/settings.xml）
     */
    public static String getPostUrl() {
        return sInstance.getString(R.string.report_url);
    }
}
