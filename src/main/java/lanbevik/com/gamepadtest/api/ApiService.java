package lanbevik.com.gamepadtest.api;

import java.io.IOException;

import lanbevik.com.gamepadtest.ApplicationMain;
import lanbevik.com.gamepadtest.utils.ACache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the test reports to the report server. A report that can't be sent is kept in the cache
 * until a test screen sends it again.
 */
public class ApiService {
    public static final String POST_STATUS_NORMAL = "POST_STATUS_NORMAL";
    public static final String POST_STATUS_BLE = "POST_STATUS_BLE";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();

    public static ACache getCache() {
        return ACache.get(ApplicationMain.getContext());
    }

    /**
     * @param json   the ReportInfo JSON
     * @param normal true from the standard test, false from the BLE test
     */
    public static void postInfos(final String json, boolean normal) {
        final String key = normal ? POST_STATUS_NORMAL : POST_STATUS_BLE;
        Request request = new Request.Builder()
                .url(ApplicationMain.getPostUrl())
                .post(RequestBody.create(JSON, json))
                .build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("post failed, kept: " + e);
                getCache().put(key, json);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    getCache().remove(key);
                } else {
                    getCache().put(key, json);
                }
            }
        });
    }
}
