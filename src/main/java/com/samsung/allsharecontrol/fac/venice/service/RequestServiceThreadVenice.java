/*
 * Classifies a raw response string from the base request thread, parses it with the matching
 * ResponseXmlParser method and broadcasts the result inside this app's own package. Replies go out
 * under the RECEIVE_RESPONSE action, while InvalidateAccount update packets and Status packets go
 * out under RECEIVE_UPDATE. The constructor must set mContext before doResponse runs, since every
 * broadcast needs it for sendBroadcast and the package name.
 */
package com.samsung.allsharecontrol.fac.venice.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DeviceModelManager;
import com.samsung.allsharecontrol.fac.dataset.PayloadType;
import com.samsung.allsharecontrol.fac.framework.debug.DebugLog;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.venice.ResponseXmlParser;
import com.samsung.allsharecontrol.fac.venice.dataset.AttrModel;

import java.util.ArrayList;

import javax.net.ssl.SSLSocketFactory;

public class RequestServiceThreadVenice extends AbstractRequestServiceThread {
    private static final String TAG = "RequestServiceThreadVenice";

    /**
     * Keeps the context for later broadcasts, passes the socket factory to _setSocketFactory and
     * stores the target ip in the inherited field.
     */
    public RequestServiceThreadVenice(Context context, SSLSocketFactory ssl, String ip) 
    {
        DebugLog.debugMessage(TAG, "RequestServiceThreadVenice()");
        mContext = context;
        _setSocketFactory(ssl);
        this.mIp = ip;
    }

    /**
     * Picks the parser from the payload type returned by parseType, and for InvalidateAccount also
     * from isUpdate: an update packet goes to parseUpdateInvalidateAccount and RECEIVE_UPDATE, any
     * other goes to parseInvalidateAccount and RECEIVE_RESPONSE.
     */
    @Override
    protected void doResponse(String response) {
		DebugLog.debugMessage(TAG, "doResponse() Start");
		// Null and the empty string both take this branch, so no parser runs and no intent is
		// broadcast.
		if(response == null || response.equals(""))
        {
		    // invalid response
		    BaseResponse res = new BaseResponse();
			res.setErrorCode(206);
        }
		else
		{
		    Intent intent;
		    PayloadType.PayloadTypeEnum type = PayloadType.parseType(response);
		    BaseResponse res;
		    // Computed for every packet, but only the InvalidateAccount case reads it.
		    boolean isUpdatePacket = PayloadType.isUpdate(response);
            switch(type)
            {
                case None:
                    res = ResponseXmlParser.parseNone(response);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                    intent.putExtra("response", res);
                    // setPackage limits delivery to receivers in this app's own package, and each
                    // case below repeats this step.
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
                    
                case Authenticate:
                    res = ResponseXmlParser.parseAuthentication(response);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                    intent.putExtra("response", res);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;

                case DeviceList:
                    // parseDeviceList fills this manager as a side effect, and its list is then
                    // attached as the "deviceList" extra next to the parsed response.
                    DeviceModelManager manager = new DeviceModelManager();
                    res = ResponseXmlParser.parseDeviceList(response, manager);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                    intent.putExtra("response", res);
                    intent.putExtra("deviceList", manager.getArrayList());
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
                    
                case DeviceState:
                    res = ResponseXmlParser.parseDeviceState(response);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                    intent.putExtra("response", res);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
                    
                case InvalidateAccount:
                    if(isUpdatePacket){
                        res = ResponseXmlParser.parseUpdateInvalidateAccount(response);
                        intent = new Intent("com.samsung.asc.fac.RECEIVE_UPDATE");
                        intent.putExtra("response", res);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    }
                    else{
                        res = ResponseXmlParser.parseInvalidateAccount(response);
                        intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                        intent.putExtra("response", res);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    }
                    
                    break;
                    
                case DeviceControl:
                    res = ResponseXmlParser.parseDeviceControl(response);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_RESPONSE");
                    intent.putExtra("response", res);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
                    
                case Status:
                    // parseUpdateStatus fills this list, which is sent as the "attrList" extra;
                    // Status always goes out as an update, whatever isUpdatePacket holds.
                    ArrayList<AttrModel> attrList = new ArrayList<AttrModel>();
                    res = ResponseXmlParser.parseUpdateStatus(response, attrList);
                    intent = new Intent("com.samsung.asc.fac.RECEIVE_UPDATE");
                    intent.putExtra("response", res);
                    intent.putExtra("attrList", attrList);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;

                // Any other payload type is dropped without a broadcast.
                default:
                    break;
            }
			// Logged only on the non-empty path, so a null or empty response leaves no end marker
			// in the log.
			DebugLog.debugMessage(TAG, "doResponse() End");
		}
    }
}
