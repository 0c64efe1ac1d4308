package com.samsung.allsharecontrol.washer.defines;

/**
 * The static final primitives and Strings here are inlined by javac into the classes that read
 * them, so changing one means rebuilding those classes as well.
 */
public class Defines {
    
    // Global General Setting
    public static final String ACTION_FINISH = "com.samsung.asc.washer.ACTION_FINISH";
    
    /// Debug Setting
    public static final boolean USE_DEBUG_MESSAGE = true;       // DebugLog 사용 여부, App 배포시 false
    public static final boolean USE_FILE_LOG = false;           // 로그를 SD Card에 저장

    // Dummy Data Setting
    public static final boolean USE_DUMMY_DATA = true;          // Dummy 데이터 사용 유무 (true 일때 Dummy 사용)
    
    // Action String setting
    public static final String ACTION_RECEIVE_RESPONSE = "com.samsung.asc.washer.RECEIVE_RESPONSE";
    /**
     * Each _DRY action mirrors the washer action above it for the dryer. A receiver only gets
     * events for the exact string it registers.
     */
    public static final String ACTION_RECEIVE_UPDATE = "com.samsung.asc.washer.RECEIVE_UPDATE";
    public static final String ACTION_RECEIVE_ERROR = "com.samsung.asc.washer.RECEIVE_ERROR";
    public static final String ACTION_RECEIVE_RESPONSE_DRY = "com.samsung.asc.washer.RECEIVE_RESPONSE_DRY";
    public static final String ACTION_RECEIVE_UPDATE_DRY = "com.samsung.asc.washer.RECEIVE_UPDATE_DRY";
    public static final String ACTION_RECEIVE_ERROR_DRY = "com.samsung.asc.washer.RECEIVE_ERROR_DRY";
    public static final String ACTION_CHANGED_AIRCON_NICKNAME = "com.samsung.asc.washer.ACTION_CHANGE_AIRCON_NICKNAME";
    /**
     * Unlike the other actions this value has no package prefix, so any sender or receiver must
     * match it exactly.
     */
    public static final String ACTION_CHANGED_WAHSER_NICKNAME = "YUKON";
    
    // Outside remote
    public static final String ACTION_RECEIVE_STATUS_DRYER = "com.samsung.asc.outremote.dry.RECEIVE_ERROR_DRY";
    public static final String ACTION_RECEIVE_STATUS_WASHER = "com.samsung.asc.outremote.washer.RECEIVE_ERROR";
    /**
     * These are fully qualified class names, so moving or renaming those service classes requires
     * updating these strings.
     */
    public static final String SERVICE_NAME = "com.samsung.allsharecontrol.washer.framework.service.SamsungWasherService";
    public static final String SERVICE_NAME_DRY = "com.samsung.allsharecontrol.washer.framework.service.SamsungDryerService";
    public static final String SERVICE_NAME_PC = "com.samsung.allsharecontrol.pc.framework.service.SamsungPCService";
    public static final String SERVICE_NAME_TV = "com.sec.android.allsharecontrol.tv.framework.service.SamsungTVService";
    public static final String MAGIC_STRING = "DRC-1.00";
    public static final String REMOTE_SERVICE = "com.samsung.allsharecontrol.washer.webremote.service.SamsungWasherOutRemoteService"; 

    public static final String ACTION_REFRESH = "com.samsung.asc.washer.ACTION_REFRESH";
    
    public static final boolean USE_FIXED_SSID_FORCE = false;   // 강제 SSID 사용 유무 (true 일때 지정된 SSID값 사용)
    
    public static class Wifi {
        // Wifi Setting
        public static final String PASSWORD_FIXED = "YOUR_FIXED_WIFI_PASSWORD";   // 지정한 WifiAP의 비밀번호
        public static final String PASSWORD_APMODE = "YOUR_APMODE_WIFI_PASSWORD";  // 기본 비밀번호
        public static final String SSID_FIXED = "IPTIME-CONV";      // 지정한 WifiAP의 SSID
        public static final String SSID_APMODE = "SMARTWASHER";     // 기본 SSID
        public static final String IP_APMODE = "192.168.1.254";     // AP Mode일때 사용하는 IP 주소
    }
    
    public static class Display {
        // 디스플레이 관련
        public static final float RATIO_LIMIT_HEIGHT = 1.64f;       // 해당 단말기가 처리 못하는 ratio일 경우
    }
    
    public static class Cert {
        public static final String CERT_FILE = "rootcert.pem";
        public static final String KEY_FILE = "rootkey.pem";
    }
    
    public static class WebRemote {
        /**
         * These URL fields are not final, so unlike the constants they are not inlined and can be
         * reassigned at runtime.
         */
        public static String URL_WEB_REMOTE = "http://webremote.example/";
        public static String URL_WEATHER_XML = "http://203.0.113.10/";
        public static final String SWCODE = "MOBILEAPP1";           // S/W Code
    }

    // App Market Link
    public static final String URL_PYEONGCHANG_APP = "http://www.samsungapps.com/topApps/topAppsDetail.as?productId=G00001123722&samsungapps://ProductDetail/com.samsung.rac.smart12";
    
    public static String URL_KWEATHER_HOME = "http://m.kweather.co.kr/";
    
    // Thread Time
    public static final int TIME_LOADING = 3000;                // 메인 화면 이벤트 화면 지속 시간

    
    public static final boolean USE_CONTROL_PROGRESS_DIALOG = true;     // 제어 버튼 다이얼로그 사용 유무
    public static final boolean USE_DEBUG_MENU = false;
    public static final boolean USE_DEMO_MODE = false;          // 데모 모드 설정 여부
}
