/*
 * Turns response XML from one air conditioner connection into parsed responses and broadcasts them
 * inside the app. The constructor fills inherited fields: context, socket factory, IP and aircon
 * id. doResponse, an override of the base thread's hook, reads those fields. It finds the payload
 * type, calls the matching ResponseXmlParser method and wraps the result in an Intent tagged with
 * the IP and aircon id. Most types go out as RECEIVE_RESPONSE, while Status and the update forms
 * of InvalidateAccount and GetToken go out as RECEIVE_UPDATE. Every intent passes through
 * sendAppBroadcast, which limits delivery to this app's package.
 */
package com.samsung.allsharecontrol.fac.michelangelo.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DeviceModelManager;
import com.samsung.allsharecontrol.fac.dataset.PayloadType;
import com.samsung.allsharecontrol.fac.framework.debug.DebugLog;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.michelangelo.ResponseXmlParser;

import javax.net.ssl.SSLSocketFactory;

/**
 * Michelangelo-protocol variant of the request thread; its own logic is confined to handling
 * received payloads and sending them out as app-local broadcasts.
 */
public class RequestServiceThreadMichelangelo extends AbstractRequestServiceThread {

	private static final String TAG = "RequestServiceThreadMichelangelo";
	
    /**
     * Stores the connection details in the base class's fields rather than in fields of its own,
     * so doResponse can later read mIp and mAirconid to tag every intent with the unit that
     * replied.
     */
    public RequestServiceThreadMichelangelo(Context context, SSLSocketFactory socketFactory, String ip, String airconid) {
    	
        DebugLog.debugMessage(TAG, "RequestServiceThreadMichelangelo()");
        mContext = context;
        // The socket factory is handed to the base class through _setSocketFactory instead of
        // being assigned directly like the other fields.
        _setSocketFactory( socketFactory );
        mIp = ip;
        // Turns on mFlagUpdateReceiveModeOn for every thread built by this constructor.
        mFlagUpdateReceiveModeOn = true;
        mAirconid = airconid;
    }

    @Override
    protected void doResponse(String responseXml) {
    	Log.d("multi","RequestServiceThreadMichelangelo===>responseXml received");
    	
        DebugLog.debugMessage(TAG, "doResponse() Start");
        BaseResponse response = null;
        // A null or empty payload skips parsing and broadcasting entirely; only the else branch
        // runs.
        if (responseXml != null && !responseXml.equals("")) {
            // The type decides which parser runs and which switch case is taken. The update flag
            // is read only by the InvalidateAccount and GetToken cases, which each exist in both a
            // response form and an update form.
            PayloadType.PayloadTypeEnum type = PayloadType.parseType(responseXml);
            // Whether the payload is an unsolicited update rather than a response
            boolean update = PayloadType.isUpdate(responseXml);
            switch (type) {
	            case Authenticate: {
	                response = ResponseXmlParser.parseAuthentication(responseXml);
	                // Each case attaches the same three extras: the parsed response, the IP under
	                // "acip" and the aircon id under "mAirconid". Receivers can then tell apart
	                // replies from several units that share one action.
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case DeviceList: {
	            	// A fresh DeviceModelManager is created for each payload and filled by
	            	// parseDeviceList. Its list is then attached as the extra "deviceList",
	            	// alongside the summary response.
	            	DeviceModelManager deviceModelManager = new DeviceModelManager();
	                response = ResponseXmlParser.parseDeviceList(responseXml, deviceModelManager);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                intent.putExtra("deviceList", deviceModelManager.getArrayList());
	                sendAppBroadcast(intent);
	                break;
	            }
	            case DeviceState: {
	                response = ResponseXmlParser.parseDeviceState(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case DeviceControl: {
	                response = ResponseXmlParser.parseDeviceControl(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            // Status is always sent with the UPDATE action, whatever the update flag says,
	            // because the type alone marks it as pushed state.
	            case Status: {
	                response = ResponseXmlParser.parseUpdateStatus(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_UPDATE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case GetSchedule: {
	                response = ResponseXmlParser.parseGetSchedule(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case InvalidateAccount: {
	                // For this type the update flag chooses both the parser
	                // (parseUpdateInvalidateAccount or parseInvalidateAccount) and the action
	                // (RECEIVE_UPDATE or RECEIVE_RESPONSE). A listener that watches only one
	                // action will therefore miss the other form.
	                if (update) {
	                    response = ResponseXmlParser.parseUpdateInvalidateAccount(responseXml);
	                    Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_UPDATE");
	                    intent.putExtra("response", response);
	                    intent.putExtra("acip", mIp);
	                    intent.putExtra("mAirconid", mAirconid);
	                    sendAppBroadcast(intent);
	                } else {
	                    response = ResponseXmlParser.parseInvalidateAccount(responseXml);
	                    Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                    intent.putExtra("response", response);
	                    intent.putExtra("acip", mIp);
	                    intent.putExtra("mAirconid", mAirconid);
	                    sendAppBroadcast(intent);
	                }
	                break;
	            }
	            case ChangeNickname: {
	                response = ResponseXmlParser.parseChangeNickname(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            // A payload of type None is still parsed and broadcast as an ordinary response
	            // rather than dropped, so receivers see a result for it.
	            case None: {
	                response = ResponseXmlParser.parseNone(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case SetRegionCode: {
	                response = ResponseXmlParser.parseSetRegionCode(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case GetRegionCode: {
	                response = ResponseXmlParser.parseGetRegionCode(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case SetSchedule: {
	                response = ResponseXmlParser.parseSetSchedule(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case APConnectionConfig: {
	                response = ResponseXmlParser.parseApConnectionConfig(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case GetToken: {
	                // This case uses the same update/response split as InvalidateAccount, with
	                // debug lines marking which of the two branches ran.
	                if (update) {
	                	DebugLog.debugMessage(TAG, "doResponse() Start : GetToken 1");
	                    response = ResponseXmlParser.parseUpdateGetToken(responseXml);
	                    Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_UPDATE");
	                    intent.putExtra("response", response);
	                    intent.putExtra("acip", mIp);
	                    intent.putExtra("mAirconid", mAirconid);
	                    sendAppBroadcast(intent);
	                }
	                else {
	                	DebugLog.debugMessage(TAG, "doResponse() Start : GetToken 2");
	                    response = ResponseXmlParser.parseGetToken(responseXml);
	                    Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                    intent.putExtra("response", response);
	                    intent.putExtra("acip", mIp);
	                    intent.putExtra("mAirconid", mAirconid);
	                    sendAppBroadcast(intent);
	                }
	                break;
	            }
	            case AuthToken: {
	                response = ResponseXmlParser.parseAuthToken(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            case DeleteSchedule: {
	                response = ResponseXmlParser.parseDeleteSchedule(responseXml);
	                Intent intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
	                intent.putExtra("response", response);
	                intent.putExtra("acip", mIp);
	                intent.putExtra("mAirconid", mAirconid);
	                sendAppBroadcast(intent);
	                break;
	            }
	            // Any payload type without its own case is neither parsed nor broadcast, so
	            // receivers get nothing for it.
	            default:
	                // Do nothing
	                break;
            }

            DebugLog.debugMessage(TAG, "doResponse() End");
        } else {
            // An empty or null payload gets a bare BaseResponse with error code 206, and no intent
            // is sent for it.
            response = new BaseResponse();
            response.setErrorCode(206);
        }
    }

    /**
     * setPackage makes the broadcast explicit to this app's own package. Without it, any installed
     * app with a matching intent filter could receive the parsed responses and the IP and aircon
     * id extras.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
