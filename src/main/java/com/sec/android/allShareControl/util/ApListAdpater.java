/*
 * Fills a list of scanned Wi-Fi access points, showing each SSID with a lock or open icon scaled
 * to signal strength. Tapping a row opens a dialog for the password, unless the network uses EAP,
 * which gets a warning instead. When the password is accepted, the dialog creates ACApConnectUtil
 * or WasherApConnectUtil for the chosen device type, and that object carries the setup from there.
 * WifiSecurityUtil decides the icon and the security label. makeApConfigRequest decides the auth
 * mode that sets the password rule. A single flag keeps more than one connect dialog from opening
 * at a time.
 */
package com.sec.android.allShareControl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.allsharecontrol.da.util.Validator;
import com.samsung.allsharecontrol.washer.dataset.APConnectionConfigRequest;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allsharecontrol.common.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class ApListAdpater extends BaseAdapter {


    private final String TAG = ApListAdpater.class.getSimpleName();

    private Context mContext = null;
    /**
     * Each row is a map whose key mFrom[0] holds that row's ScanResult. getView reads only that
     * key and writes the SSID into the view with id mTo[0].
     */
    private ArrayList<HashMap<String, ScanResult>> mListHashMap = null;
    private int mResource = 0;
    private String[] mFrom = null;
    private int[] mTo = null;
    private LayoutInflater mInflater = null;
    private int mImageViewID = 0;

    /**
     * True while a connect dialog is open. It is cleared on cancel or on a successful submit, but
     * not when a password is rejected, because that dialog stays open.
     */
    private boolean mFlagDialogShowing = false;

    /**
     * WifiSecurityUtil's constants are instance fields, so this instance is also used to read
     * SECURITY_NONE and the other values.
     */
    private WifiSecurityUtil securityutil = new WifiSecurityUtil();
    private CommonDialog noSupportEAP;
    private EditText passwordEditText;
    private Vibrator mVib = null;

    private Device.DeviceType mDeviceType;

    public ApListAdpater(
            Context context,
            ArrayList<HashMap<String, ScanResult>> data,
            int resource,
            String[] from,
            int[] to,
            int ImageViewID, Device.DeviceType type) {
        mContext = context;
        mListHashMap = data;
        mDeviceType = type;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mImageViewID = ImageViewID;

        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mVib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public int getCount() {
        return mListHashMap.size();
    }

    @Override
    public Object getItem(int position) {
        return mListHashMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Callers that need the row must use the position and getItem.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A recycled row view is reused, and only its text, icon and click listener are replaced
        // below.
        if (v == null) {
            v = mInflater.inflate(mResource, null);
        }

        // A new warning dialog is built on each getView call and stored in one shared field. A
        // click handler shows whichever dialog was built most recently.
        noSupportEAP = new CommonDialog(mContext, 1);
        noSupportEAP.setTitle(mContext.getResources().getString(R.string.Washer_Warning_Dialog_Title));
        noSupportEAP.setText(mContext.getResources().getString(R.string.Washer_APList_EAP_Text));


        TextView textview = (TextView) v.findViewById(mTo[0]);
        HashMap<String, ScanResult> map = mListHashMap.get(position);
        final ScanResult result = map.get(mFrom[0]);
        textview.setText(result.SSID.toString());

        int signalPower = result.level;
        String capabilities = result.capabilities;
        int security = securityutil.getSecurity(result);
        ImageView imageView = (ImageView) v.findViewById(mImageViewID);

        Drawable imageDrawable = null;

        // Both icon sets use the same dBm bands: -90 or lower is band 00, -89 to -80 is 01, -79 to
        // -70 is 02, and above -70 is 03. For example, a secured network at -75 gets
        // home_icon_wifi_rock_02.
        if (security == securityutil.SECURITY_NONE) {
            if (signalPower <= -90) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_unrock_00);
            } else if (signalPower > -90 && signalPower <= -80) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_unrock_01);
            } else if (signalPower > -80 && signalPower <= -70) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_unrock_02);
            } else {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_unrock_03);
            }
        } else {
            if (signalPower <= -90) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_rock_00);
            } else if (signalPower > -90 && signalPower <= -80) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_rock_01);
            } else if (signalPower > -80 && signalPower <= -70) {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_rock_02);
            } else {
                imageDrawable = mContext.getResources().getDrawable(R.drawable.home_icon_wifi_rock_03);
            }
        }

        imageView.setBackgroundDrawable(imageDrawable);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();  // Vibration 
                // The EAP check uppercases the string first, so it matches any letter case. The
                // warning is shown only if it is not already visible.
                if (result.capabilities.toUpperCase().contains("EAP")) {
                    if (!noSupportEAP.isShowing())
                        noSupportEAP.show();
                    return;
                }

                if (mFlagDialogShowing == false) {
                    mFlagDialogShowing = true;
                    showApConnectDialog(result);
                }
            }
        });
        return v;
    }

    private void showApConnectDialog(final ScanResult scanResult) {
        final String ssid = scanResult.SSID;
        final String capabilities = scanResult.capabilities;
        final int signalPower = scanResult.level;

        // The label comes from the same four dBm bands as the icon, so a -85 network reads as the
        // second string, ac_not_bad.
        final String level = getSignalPowerText(signalPower);

        int security = securityutil.getSecurity(scanResult);
        String securitytext = null;
        final CommonDialog dialog = new CommonDialog(mContext, 5);
        dialog.setTitle(ssid.toString());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // security
        if (security == securityutil.SECURITY_NONE) {
            securitytext = "Open";
        } else if (security != securityutil.SECURITY_NONE && security == securityutil.SECURITY_WEP) {
            securitytext = "WEP";
        } else if (security != securityutil.SECURITY_NONE && security == securityutil.SECURITY_PSK) {
            securitytext = "PSK";
        } else if (security != securityutil.SECURITY_NONE && security == securityutil.SECURITY_EAP) {
            securitytext = "EAP";
        }

        dialog.setText(securitytext, level);
        // The request is built without a password. Only its auth mode is used, to choose which
        // password rule the OK button applies.
        final APConnectionConfigRequest r = makeApConfigRequest(scanResult, null);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String password = dialog.getPassword();
                // In OPEN mode, no password is checked. Whatever the field holds is passed on as
                // it is.
                if (r.getAuthModeEnum() == APConnectionConfigRequest.AuthModeEnum.OPEN) {
                    LogUtil.i(TAG, "AuthModeEnum.OPEN");

                    // If the device type is neither aircon nor washer, the dialog still closes,
                    // but no connection object is created.
                    if (mDeviceType.equals(Device.DeviceType.DEVICE_AIRCON)) {
                        new ACApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                    } else if (mDeviceType.equals(Device.DeviceType.DEVICE_WASHER)) {
                        new WasherApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                    }

                    dialog.dismiss();
                    mFlagDialogShowing = false;

                } else if (r.getAuthModeEnum() == APConnectionConfigRequest.AuthModeEnum.WPA
                        || r.getAuthModeEnum() == APConnectionConfigRequest.AuthModeEnum.WPA2) {

                    // The validator decides when a WPA or WPA2 password is accepted. If it is
                    // rejected, the dialog stays open and a toast explains why.
                    if (Validator.isWpaPassword(password)) {
                        LogUtil.i(TAG, "AuthModeEnum.WPA or WPA2 Validator");

                        if (mDeviceType.equals(Device.DeviceType.DEVICE_AIRCON)) {
                            new ACApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                        } else if (mDeviceType.equals(Device.DeviceType.DEVICE_WASHER)) {
                            new WasherApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                        }
                        dialog.dismiss();
                        mFlagDialogShowing = false;
                    } else {
                        //WPA or WPA2 password is invalid
                        if (password.length() < 8) {
                            Toast.makeText(mContext, R.string.password_min_toast_messages, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.password_wrong_toast_messages, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (r.getAuthModeEnum() == APConnectionConfigRequest.AuthModeEnum.WEP) {
                    // WEP passwords use their own validator. A rejected one keeps the dialog open
                    // and shows the WEP-specific toast.
                    if (Validator.isWepPassword(password)) {
                        LogUtil.i(TAG, "AuthModeEnum.WEP Validator");

                        if (mDeviceType.equals(Device.DeviceType.DEVICE_AIRCON)) {
                            new ACApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                        } else if (mDeviceType.equals(Device.DeviceType.DEVICE_WASHER)) {
                            new WasherApConnectUtil(mContext, scanResult, dialog.getPassword(), mDeviceType);
                        }
                        dialog.dismiss();
                        mFlagDialogShowing = false;
                    } else {
                        //WEP password is invalid

                        Toast.makeText(mContext, R.string.password_wep_toast_messages, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The OK button runs the same runnable for every auth mode. Closing the dialog and
        // clearing the flag happen inside it, and only when the password is accepted.
        dialog.setPositiveButton(mContext.getResources().getString(R.string.ac_ok_connect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                runnable.run();
            }
        });
        // Cancel always closes the dialog and clears the flag, so rows respond to taps again.
        dialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                dialog.dismiss();
                mFlagDialogShowing = false;
            }
        });
        dialog.show();
    }

    private String getSignalPowerText(int signalPower) {
        // The four strings run from weakest to strongest, in the same order as the dBm bands
        // below.
        String[] signalLevel = new String[]{
                mContext.getResources().getString(R.string.ac_weak),
                mContext.getResources().getString(R.string.ac_not_bad),
                mContext.getResources().getString(R.string.ac_good),
                mContext.getResources().getString(R.string.ac_excellent)};

        String level = null;
        if (signalPower <= -90) {
            level = signalLevel[0];
        } else if (signalPower > -90 && signalPower <= -80) {
            level = signalLevel[1];
        } else if (signalPower > -80 && signalPower <= -70) {
            level = signalLevel[2];
        } else {
            level = signalLevel[3];
        }

        return level;
    }

    private APConnectionConfigRequest makeApConfigRequest(
            ScanResult scanResult, String password) {
        APConnectionConfigRequest request = new APConnectionConfigRequest();

        // The capabilities are uppercased, so the tests below ignore letter case.
        String capa = scanResult.capabilities.toUpperCase();
        APConnectionConfigRequest.AuthModeEnum auth = APConnectionConfigRequest.AuthModeEnum.OPEN;
        APConnectionConfigRequest.EncryptTypeEnum encrypt = APConnectionConfigRequest.EncryptTypeEnum.TKIP;

        // WPA2 is checked before WPA because "WPA2" also contains "WPA". A mixed
        // [WPA-PSK-TKIP][WPA2-PSK-CCMP] access point therefore becomes WPA2, and its CCMP gives
        // AES.
        if (capa.contains("WPA2")) {
            auth = APConnectionConfigRequest.AuthModeEnum.WPA2;
        } else if (capa.contains("WPA")) {
            auth = APConnectionConfigRequest.AuthModeEnum.WPA;
        } else if (capa.contains("WEP")) {
            auth = APConnectionConfigRequest.AuthModeEnum.WEP;
        } else {
            auth = APConnectionConfigRequest.AuthModeEnum.OPEN;
        }

        // If neither CCMP nor TKIP appears, the TKIP default stays, including for open and WEP
        // networks.
        if (capa.contains("CCMP")) {
            encrypt = APConnectionConfigRequest.EncryptTypeEnum.AES;
        } else if (capa.contains("TKIP")) {
            encrypt = APConnectionConfigRequest.EncryptTypeEnum.TKIP;
        }

        request.setSsid(scanResult.SSID);
        request.setAuthModeEnum(auth);
        request.setEncryptTypeEnum(encrypt);
        // key1 is set to whatever password is passed in, which is null in the one call shown.
        request.setKey1(password);

        return request;
    }

    /**
     * Holds a scan result together with a free-form tag and an aircon AP-mode flag.
     * isGuessAirconApMode returns the value set by setAirconApMode.
     */
    private static class ScanResultData {
        private Object tag = null;
        private ScanResult scanResult = null;

        private boolean isAirconApMode = false;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public ScanResult getScanResult() {
            return scanResult;
        }

        public void setScanResult(ScanResult scanResult) {
            this.scanResult = scanResult;
        }

        public boolean isGuessAirconApMode() {
            return isAirconApMode;
        }

        public void setAirconApMode(boolean isAirconApMode) {
            this.isAirconApMode = isAirconApMode;
        }
    }

    /**
     * Maps a saved configuration or a scan result to one of four security levels, from 0 for none
     * to 3 for EAP.
     */
    public static class WifiSecurityUtil {
        public final int SECURITY_NONE = 0;
        public final int SECURITY_WEP = 1;
        public final int SECURITY_PSK = 2;
        public final int SECURITY_EAP = 3;

        public int getSecurity(WifiConfiguration config) {
            int result = SECURITY_NONE;

            // For saved configurations, PSK key management is checked first, then EAP or 802.1X. A
            // network with neither counts as WEP only if its first WEP key is set.
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                result = SECURITY_PSK;
            } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                result = SECURITY_EAP;
            } else {
                result = (config.wepKeys[0] != null) ? SECURITY_WEP
                        : SECURITY_NONE;
            }
            return result;
        }

        public int getSecurity(ScanResult result) {
            int secure = SECURITY_NONE;

            // The capability substrings are case-sensitive and checked in order: WEP, then PSK,
            // then EAP. For example, [WPA2-PSK-CCMP] gives PSK, [WPA2-EAP-CCMP] gives EAP, and
            // [ESS] gives none.
            if (result.capabilities.contains("WEP")) {
                secure = SECURITY_WEP;
            } else if (result.capabilities.contains("PSK")) {
                secure = SECURITY_PSK;
            } else if (result.capabilities.contains("EAP")) {
                secure = SECURITY_EAP;
            }
            return secure;
        }
    }

    private void vib() {
        // Gives a 50 ms buzz as feedback for row taps and dialog buttons.
        mVib.vibrate(50);
    }
}
