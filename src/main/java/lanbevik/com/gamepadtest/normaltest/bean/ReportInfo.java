/*
 * Holds the device and gamepad details sent in a test report and turns them into JSON with Gson.
 */
package lanbevik.com.gamepadtest.normaltest.bean;

import com.google.gson.Gson;

public class ReportInfo {
    private static final String TAG = "ReportInfo";
    /**
     * Each field is written only by its setter and becomes a JSON key under the same name.
     */
    private String mobile_uuid;
    private String mobile_imei;
    private String mobile_name;
    private String mobile_os;
    private String gamepad_name;
    public static final String UUID = "UUID";
    public static final String MOBILE_IMEI = "mobile_imei";
    public static final String MOBILE_NAME = "mobile_name";
    public static final String MOBILE_OS = "mobile_os";
    public static final String GAMEPAD_NAME = "gamepad_name";

    /**
     * Serializes the argument, which need not be this object. Gson names keys after the instance
     * fields, such as mobile_uuid, and skips static fields such as TAG and the key constants. By
     * default it also omits fields left null.
     */
    public String ToJson(ReportInfo info){
        return new Gson().toJson(info);
    }

    public String getMobile_uuid() {
        return mobile_uuid;
    }

    public void setMobile_uuid(String mobile_uuid) {
        this.mobile_uuid = mobile_uuid;
    }

    public String getMobile_imei() {
        return mobile_imei;
    }

    public void setMobile_imei(String mobile_imei) {
        this.mobile_imei = mobile_imei;
    }

    public String getMobile_name() {
        return mobile_name;
    }

    public void setMobile_name(String mobile_name) {
        this.mobile_name = mobile_name;
    }

    public String getMobile_os() {
        return mobile_os;
    }

    public void setMobile_os(String mobile_os) {
        this.mobile_os = mobile_os;
    }

    public String getGamepad_name() {
        return gamepad_name;
    }

    public void setGamepad_name(String gamepad_name) {
        this.gamepad_name = gamepad_name;
    }
}
