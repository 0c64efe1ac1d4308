/*
 * Links the current washer controller to the app's UI by turning controller callbacks into
 * broadcast Intents. Construction takes the current device from GlobalVariables. If that device is
 * a WasherController, it either broadcasts that authentication is needed, or registers both
 * listeners and connects. Connection events go out on ConnectAction with a state string. Status
 * updates are merged into the shared WasherStateManager and re-broadcast as LcdUpdateAction, while
 * a device-state response that answers GetWasherStatus goes out on RequestDeviceStatusAction.
 * Cycle name, time left, progress, smart-control flag and operation code are cached in fields so
 * the connected broadcast can carry the last known values.
 */
package com.sec.android.allShareControl.Washer.Component;

import android.content.Context;
import android.content.Intent;

import com.samsung.allsharecontrol.washer.dataset.BaseResponse;
import com.samsung.allsharecontrol.washer.dataset.DeviceStateResponse;
import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.AttrIdEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.CourseEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.OperationEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.SmartControlEnum;
import com.samsung.allsharecontrol.washer.incontroll.StateManagerInterface;
import com.samsung.allsharecontrol.washer.incontroll.WasherStateManager;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import java.util.ArrayList;

public class  Washer_RemoteControl {
	
	private static final String TAG = Washer_RemoteControl.class.getSimpleName();
	/**
	 * Set by the first construction, direct or through getInstance(Context); later constructions
	 * do not replace it.
	 */
	private static Washer_RemoteControl mInstance = null;
	/**
	 * Static, so all instances share one controller; each initialize() overwrites it, with null
	 * when the current device is not a washer.
	 */
	private static WasherController mWasherController = null;
	private static Context mContext;
	/**
	 * Changed only by device-state responses: true for On, false for Off, and left as it is for
	 * any other name.
	 */
	private boolean mSmartControlKeyState 		    = 	false;		// smart control flag 
	private StateManagerInterface mStateManager;
	/**
	 * Operation code cached for broadcasts: 0 Stop, 1 Pause, 2 Start; any other operation name
	 * keeps the previous code.
	 */
	private int mOperationStatus =0;  							// operation Status
	ERROR Err_result  = null;
	/**
	 * Time left, cycle name and progress name stay 0 or null until a response fills them, and
	 * onConnected sends them as they are.
	 */
	private int mTime = 0;
	private String mCycle = null;
	private String mProgress = null;
	private Washer_Defines mWasher_Defines = null;
	/**
	 * True from GetWasherStatus until the next device-state response with status 1, which then
	 * goes out on RequestDeviceStatusAction instead of LcdUpdateAction.
	 */
	private boolean			mbRequestStatus 			= false;
	

	/**
	 * Course lists for basic and specialty cycles
	 */
	private ArrayList<CourseEnum> alCourseListBasicCycles;
	private ArrayList<CourseEnum> alCourseListSpecialtyCycles;


	/**
	 * constructor 
	 * 
	 * @param context
	 *            Application context
	 *  
	 */
	
	public Washer_RemoteControl(Context context)
	{
		LogUtil.i(TAG, "Washer_RemoteControl()");
		setContext(context);	
		mWasher_Defines = new Washer_Defines();
		// Only the first instance becomes the shared one, but initialize() below still runs for
		// every construction.
		if(mInstance == null)
		{
			mInstance = this;
			LogUtil.i(TAG, "It's first time" );
		}
		
		initialize();		
	}

	/**
	 * set context
	 * 
	 * 
	 * @param context
	 *            Context
	 */
	private void setContext(Context context) {
		mContext = context;
	}
	
	
	/**
	 * get instance
	 * 
	 * 
	 * @param context
	 *            Context
	 */
	public static Washer_RemoteControl getInstance(Context context) {
		if(mInstance == null)
		{
			// The constructor has already stored itself in mInstance, so this assigns the same
			// object again.
			mInstance = new Washer_RemoteControl(context);
			LogUtil.i(TAG, "It's first time" );
		}
		
		return mInstance;
	}	
	
	/**
	 * get instance, or null if none has been created yet
	 */
	public static Washer_RemoteControl getInstance() {
		// Never creates an instance, so it returns null until the constructor or
		// getInstance(Context) has run.
		Washer_RemoteControl mRemoteControl = null;
		if(mInstance == null)
		{
			LogUtil.i(TAG, "It's first time!!!!!" );
		}else
			mRemoteControl = mInstance;
		
		return mRemoteControl;
	}	
	
	/**
	 * Get mWasherController
	 */
	public static WasherController  getController() {
		// Returns null before initialize() has found a WasherController, or when the current
		// device was not one.
		WasherController Controller = null;
		
		if(mWasherController!= null)
		{
			Controller = mWasherController;
		}else
		{		
			LogUtil.i(TAG, "getController() mWasherController is null " );
		}
		
		return Controller;
	}	
	
	
	private void initialize(){
		LogUtil.i(TAG, "initialize()");
		
		// instanceof is false for null, so a missing device takes the same path as a device that
		// is not a washer.
		if (GlobalVariables.getCurrentDevice() instanceof WasherController) {
			mWasherController = (WasherController)GlobalVariables.getCurrentDevice();
		} else{
			mWasherController = null;
			
		}
		
		if(mWasherController == null){
			LogUtil.i(TAG, "initialize() mWasherController is null");
			
			// The UI receives this as a disconnect, the same message that a failed connect()
			// sends.
			Intent MessageActivityintent= new Intent(mWasher_Defines.ConnectAction);
			MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.Disconnect);	
			mContext.sendBroadcast(MessageActivityintent);		
		}else
		{

			// An unauthenticated controller gets no listeners and no connect() here; only the
			// isAuthenticatedAction broadcast is sent.
			if(!mWasherController.isAuthenticated()){
				LogUtil.i(TAG, "isAuthenticated() false" );			
				Intent MessageActivityintent= new Intent(mWasher_Defines.isAuthenticatedAction);
				mContext.sendBroadcast(MessageActivityintent);	
			}else{	
				LogUtil.i(TAG, "isAuthenticated() true" );						
				startConnect();
			}
				
			// The state manager is set only when a controller exists; update responses are merged
			// through it.
			mStateManager = WasherStateManager.getInstance();
		}
		
		 
	}

	
	/**
	 * Needs a non-null controller. Listeners are set before connect(), so callbacks for this
	 * connection have a receiver; a result other than SUCCESS or FAIL sends nothing.
	 */
	public void startConnect()
	{
		mWasherController.setEventListener(mEventListener);
		mWasherController.setResponseListener(mResponseListener);
		ERROR error = mWasherController.connect();  
		
		if(ERROR.SUCCESS == error){
			LogUtil.i(TAG, "connect() SUCCESS" );
		
		}else if(ERROR.FAIL == error){
			LogUtil.i(TAG, "connect() fail" );			
			Intent MessageActivityintent= new Intent(mWasher_Defines.ConnectAction);
			MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.Disconnect);	
			mContext.sendBroadcast(MessageActivityintent);					
		}
	}

	/**
	 * Exit Control
	 */
	public void ExitControl()
	{
		// Without a controller this does nothing; otherwise it disconnects, removes both listeners
		// and clears the global current device.
		if(mWasherController != null)
		{
			LogUtil.i(TAG, "ExitControl()" );			
			mWasherController.disconnect();	
			mWasherController.setEventListener(null);
			mWasherController.setResponseListener(null);
			GlobalVariables.setCurrentDevice(null);
		}				
	}
	

	/**
	 * request device state
	 */
	public void GetWasherStatus()
	{
		LogUtil.i(TAG, "GetWasherStatus()" );		
		if(mWasherController != null)
		{
			// The flag is set before the request, so the response handler can tell this reply from
			// a state report nobody asked for.
			mbRequestStatus = true;
			mWasherController.requestDeviceState();
		}		
	}

	/******************************* Washer Event Listener *****************************************/

	private WasherController.IEventListener mEventListener = new WasherController.IEventListener() {
		@Override
		public void onConnected(ERROR error) {

			LogUtil.i(TAG, "mEventListener.onConnected()");
			// The course lists are read only after initCourseList() has run on the controller.
			mWasherController.initCourseList();
			alCourseListBasicCycles = mWasherController.getBasicCyclesCourseList();
			alCourseListSpecialtyCycles = mWasherController.getSpecialtyCyclesCourseList();
			
			// The connected broadcast carries the cached cycle, time, progress, smart-control and
			// operation values, which keep their initial values if no device-state response has
			// arrived yet.
			Intent MessageActivityintent= new Intent(mWasher_Defines.ConnectAction);
			MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.Connected);
			MessageActivityintent.putExtra(mWasher_Defines.ExtraCycleName, mCycle);			
			MessageActivityintent.putExtra(mWasher_Defines.ExtraTime, mTime);	
			MessageActivityintent.putExtra(mWasher_Defines.ExtraProcessState, mProgress);			
			MessageActivityintent.putExtra(mWasher_Defines.BasicCycleExtras, alCourseListBasicCycles);	
			MessageActivityintent.putExtra(mWasher_Defines.SpecialtyCycleExtras, alCourseListSpecialtyCycles);	
			MessageActivityintent.putExtra(mWasher_Defines.SmartControlExtras, mSmartControlKeyState );			
			MessageActivityintent.putExtra(mWasher_Defines.OperationExtras, mOperationStatus);
			LogUtil.i(TAG, "onConnected() mOperationStatus : "+mOperationStatus);		
			mContext.sendBroadcast(MessageActivityintent);			
		}

		@Override
		public void onDisconnected(ERROR error) {

			LogUtil.i(TAG, "mEventListener.onDisconnected()");
			Intent MessageActivityintent= new Intent(mWasher_Defines.ConnectAction);
			
			// An authentication failure is reported as AuthFail; any other error is reported as
			// Disconnect.
			if(error.equals(ERROR.AUTHENTICATE_FAIL))
			{
				LogUtil.i(TAG, "mEventListener.onDisconnected()  AUTHENTICATE_FAIL");
				MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.AuthFail);					
			}
			else
			{
				LogUtil.i(TAG, "mEventListener.onDisconnected()  disconnect FAIL");
				MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.Disconnect);
			}
			
			mContext.sendBroadcast(MessageActivityintent);
		}

		@Override
		public void onAuthenticationNeed(ERROR error) {
			// NEED_AUTHENTICATION
			LogUtil.i(TAG, "mEventListener.onAuthenticationNeed()");						
			Intent MessageActivityintent= new Intent(mWasher_Defines.ConnectAction);
			MessageActivityintent.putExtra(mWasher_Defines.ConnectExtra, mWasher_Defines.Auth);
			mContext.sendBroadcast(MessageActivityintent);
			
		}

		@Override
		public void onSmartControlStatus(boolean isStatus) {

			// Only the Off state is broadcast, and only while a controller exists; On is just
			// logged.
			if (isStatus)
			{
				LogUtil.i(TAG, "onSmartControlStatus() ON ");	
				
			}
			else
			{
				LogUtil.i(TAG, "onSmartControlStatus() OFF ");						
				
				if(mWasherController != null)
				{
					Intent exitintent= new Intent(mWasher_Defines.SmartControlAction);
					exitintent.putExtra(mWasher_Defines.SmartControlExtras, mWasher_Defines.Disconnect);
					mContext.sendBroadcast(exitintent);
				}
			}

		}


	};

	/******************************* Washer Response Listener *****************************************/
	private WasherController.IResponseListener mResponseListener = new WasherController.IResponseListener() {

		@Override
		public void onResponseReceived(BaseResponse response, ERROR error, String macAddress) {

			LogUtil.i(TAG, "mResponseListener.onResponseReceived()");
			// The update is merged into the state manager before the status is read, so every
			// field other than the updated one holds the manager's current value.
			if (response instanceof UpdateStatusResponse) {

				UpdateStatusResponse updateResponse = (UpdateStatusResponse)response;				
				mStateManager.updateData(updateResponse);					
				AttrIdEnum id = updateResponse.getUpdatedAttrName();				
				WasherStatusData status = mStateManager.getWasherStatus();
		
				
				// One LcdUpdateAction is sent for every update response, even when the attribute
				// matches no branch and the Intent carries no extras.
				Intent LcdUpdateIntent= new Intent(mWasher_Defines.LcdUpdateAction);						
				if (id == AttrIdEnum.WM_FUN_OPERATION) {

					// Example: operation Pause sets mOperationStatus to 1 and the Operation extra
					// to 1; a name that is not listed keeps the earlier code.
					if (status.operationEnum.name().equals("Start"))								
						mOperationStatus =2;
					else if(status.operationEnum.name().equals("Pause"))
						mOperationStatus =1;
					else if(status.operationEnum.name().equals("Stop"))
						mOperationStatus =0;
					
					LcdUpdateIntent.putExtra(mWasher_Defines.OperationExtras, mOperationStatus);				
					
				} else if (id == AttrIdEnum.WM_FUN_POWER) {

					// Power off gets its own PowerOffAction broadcast, in addition to the
					// LcdUpdateAction without extras that is sent below.
					if (status.getPowerEnum().name().equals("Off")) {

						LogUtil.i(TAG, "[Update 정보] Power off" );						
						mContext.sendBroadcast(new Intent(mWasher_Defines.PowerOffAction));
					}
				} else if (id == AttrIdEnum.WM_FUN_SMARTCONTROL) {

					SmartControlEnum smartControlEnum = status.getSmartControlEnum();
					// Smart control Off is only logged here, and no extra is added for it.
					if (smartControlEnum == SmartControlEnum.Off) {

						LogUtil.i(TAG, "onResponseReceived() SmartControl off" );	
					}
				} else if (id == AttrIdEnum.WM_FUN_COURSE) {

					LogUtil.i(TAG, "[Update 정보]" );														
					LogUtil.i(TAG, "세탁 코스 적용 완료 : " + status.courseEnum.name() );			
					mCycle = status.getCourseEnum().name();	
					LcdUpdateIntent.putExtra(mWasher_Defines.ExtraCycleName, mCycle);
				} else if (id == AttrIdEnum.WM_FUN_OTLEFT) {

					LogUtil.i(TAG, "[Update 정보]" );													
					LogUtil.i(TAG, "선택된 세탁 코스 : " + status.getCourseEnum().name() +", 남은 시간 : " + Integer.toString(status.getTimeLeft()));									
					mCycle = status.getCourseEnum().name();
					LcdUpdateIntent.putExtra(mWasher_Defines.ExtraCycleName, mCycle);
					mTime = status.getTimeLeft();	
					LcdUpdateIntent.putExtra(mWasher_Defines.ExtraTime, mTime);
				} else if (id == AttrIdEnum.WM_FUN_PROGRESS) {

					LogUtil.i(TAG, "[Update 정보]" );												
					LogUtil.i(TAG, "진행 상태 : " + status.getProgressEnum().name() );		
					mProgress = status.getProgressEnum().name();
					LcdUpdateIntent.putExtra(mWasher_Defines.ExtraProcessState, mProgress);					
				} else if (id == AttrIdEnum.WM_FUN_ERROR) {

					LogUtil.i(TAG, "[Update 정보]" );										
					LogUtil.i(TAG, "에러 상태 : " + status.getErrorEnum().name() );	
					// The error enum itself is put as the extra; enums are Serializable, unlike
					// the name strings and ints sent by the other branches.
					LcdUpdateIntent.putExtra(mWasher_Defines.ErrorExtras, status.getErrorEnum());
				}
				
				mContext.sendBroadcast(LcdUpdateIntent);


			} else if (response instanceof DeviceStateResponse) {
				
				// Only responses with status 1 are applied; any other status leaves the cached
				// values and the request flag unchanged, so a pending GetWasherStatus stays
				// pending.
				if(response.getStatus() == 1)
				{		
					DeviceStateResponse mResponseDeviceState;
					mResponseDeviceState = (DeviceStateResponse)response;
										
					WasherStatusData status = mResponseDeviceState.getWasherStatus();
					
					LogUtil.i(TAG, "[Device State 정보]" );						
					LogUtil.i(TAG, "Smart Control 상태 : " + status.getSmartControlEnum().name() );					
					LogUtil.i(TAG, "세탁 코스!! : " +  status.getCourseEnum().name() +", 남은 시간 : " + Integer.toString(status.getTimeLeft()) );
					LogUtil.i(TAG, "동작 상태 : " + status.getOperationEnum().name() );
					LogUtil.i(TAG, "진행 상태 : " + status.getProgressEnum().name() );					

					if("On".equals(status.getSmartControlEnum().name()))
						mSmartControlKeyState = true;
					else if("Off".equals(status.getSmartControlEnum().name()))
						mSmartControlKeyState = false;
				
					// These cached values overwrite whatever earlier update responses stored, so
					// the next onConnected broadcast reports this snapshot.
					mCycle = status.getCourseEnum().name();
					mTime = status.getTimeLeft();
					mProgress = status.getProgressEnum().name();	
					
					//Pause:1, Stop:0, Start:2
					if(status.getOperationEnum().name().equals(OperationEnum.Pause.toString()))							
						mOperationStatus =1;
					else if(status.getOperationEnum().name().equals(OperationEnum.Stop.toString()))
						mOperationStatus =0;
					else if(status.getOperationEnum().name().equals(OperationEnum.Start.toString()))
						mOperationStatus =2;
					
					LogUtil.i(TAG, "onResponseReceived() mOperationStatus : "+mOperationStatus);		
					// A requested refresh is sent once on RequestDeviceStatusAction and then
					// clears the flag; an unrequested report is sent as a plain LcdUpdateAction
					// with the same four values.
					if( mbRequestStatus ){

						Intent intent= new Intent(mWasher_Defines.RequestDeviceStatusAction);
						intent.putExtra(mWasher_Defines.OperationExtras, mOperationStatus);
						intent.putExtra(mWasher_Defines.ExtraCycleName, mCycle);	
						intent.putExtra(mWasher_Defines.ExtraTime, mTime);	
						intent.putExtra(mWasher_Defines.ExtraProcessState, mProgress);							
						mContext.sendBroadcast(intent);
						mbRequestStatus = false;
					}else  if (!mbRequestStatus){
						
						Intent LcdUpdateIntent= new Intent(mWasher_Defines.LcdUpdateAction);								
						LcdUpdateIntent.putExtra(mWasher_Defines.OperationExtras, mOperationStatus);
						LcdUpdateIntent.putExtra(mWasher_Defines.ExtraCycleName, mCycle);	
						LcdUpdateIntent.putExtra(mWasher_Defines.ExtraTime, mTime);	
						LcdUpdateIntent.putExtra(mWasher_Defines.ExtraProcessState, mProgress);				
						mContext.sendBroadcast(LcdUpdateIntent);						

						mbRequestStatus = false;
					}
				}
			}
		}


	};
	
}
