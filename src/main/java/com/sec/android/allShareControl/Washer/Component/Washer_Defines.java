/*
 * Holds the broadcast action names, Intent extra keys and connection-state values used by the
 * washer control code, so every sender and receiver of these broadcasts has to use the same
 * strings. Each entry is a public final instance field rather than a static one, so callers create
 * an instance first, as Washer_RemoteControl does in its constructor.
 */
package com.sec.android.allShareControl.Washer.Component;

public class Washer_Defines {
	/**
	 * Most actions are the activity's qualified name plus a suffix; concatenating two literals
	 * still gives a compile-time constant.
	 */
	public final String ReceiveAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".receiveData";
	public final String AlreadyDisplayPopupAction = "AlreadyDisplayPopup";
	public final String PageChangeAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".Pagechange"; 
	public final String StartAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".StartAction";
	public final String SmartControlAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".SmartControlAction";
	public final String PowerOffAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".PowerOffAction";
	public final String RequestDeviceStatusAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".RequestDeviceStatusAction";
	/**
	 * ApModeFinishAction and ConnectAction use the shorter package prefix without the activity
	 * segment; ConnectAction carries every connection-state broadcast.
	 */
	public final String ApModeFinishAction = "com.sec.android.allShareControl.Washer" +".ApModeFinishAction";
	public final String ConnectAction = "com.sec.android.allShareControl.Washer" + ".Control.action";	
	public final String LcdUpdateAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".LcdUpdate";	
	public final String isAuthenticatedAction = "com.sec.android.allShareControl.Washer.WasherActivity" + ".isAuthenticatedAction";
	
	public final String Cycle = "Cycle";
	public final String CycleIndex = "CycleIndex";
	public final String BasicCycle = "BasicCycle";	                     
	public final String SpecialtyCycle = "SpecialtyCycle";
	public final String ReceiveDataPopupExtra = "ReceiveDataPopup";
	public final String PageNumber = "pagenumber";
	public final String CurrentPage = "CurrentPage";
	public final String ExtraTime ="Time";
	public final String ExtraCycleName = "CycleName";
	public final String ExtraProcessState = "State";
	
	/**
	 * The key is spelled as it stands, and its values are the four connection strings below.
	 */
	public final String ConnectExtra = "ConntectState";
	/**
	 * Same literal as BasicCycle above, so the two keys reach the same Intent extra;
	 * SpecialtyCycleExtras likewise matches SpecialtyCycle.
	 */
	public final String BasicCycleExtras = "BasicCycle";
	public final String SpecialtyCycleExtras = "SpecialtyCycle";
	public final String SmartControlExtras = "SmartControl";
	public final String OperationExtras = "Operation";
	public final String ErrorExtras = "Error";	
	
	public final String Connected = "connected";
	public final String Disconnect = "Disconnect";
	public final String AuthFail = "AuthFail";
	public final String Auth = "Auth";
	
	public final String StartButtonStatusString = "StartButtonStatus";

}
