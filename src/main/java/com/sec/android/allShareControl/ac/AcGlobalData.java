/*
 * Keeps the air-conditioner app's shared in-memory state on the Android Application object, which
 * the platform creates once per process before any activity, so any component that casts its
 * application to AcGlobalData reads the same fields. set_FAC_RAC picks one of two model flags from
 * a model string, and initSystemBuffer then uses those flags to load per-mode set temperatures
 * while resetting per-mode wind direction and wind level. Wind levels are stored as strings and
 * turned back into WindLevelEnum by levelStr2Enum on read. Nothing is persisted, so every value
 * returns to its initializer when the process restarts.
 */
package com.sec.android.allShareControl.ac;

import android.app.Application;

import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.WindDirectionEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.WindLevelEnum;
import com.sec.android.allShareControl.ac.util.AcRemoteWrapper;
import com.sec.android.allShareControl.util.LogUtil;

public class AcGlobalData extends Application {

	/*
	 * Model type flags
	 */
	boolean FAC = false;
	boolean RAC = false;
	/**
	 * Matches case-sensitively: "MICHELANGELO" sets only FAC, "JUNGFRAU" sets only RAC, and
	 * anything else, lower-case spellings included, clears both, so this method never leaves both
	 * true. A null model throws NullPointerException from equals before either flag changes. Call
	 * it before initSystemBuffer, which reads the flags.
	 */
	public void set_FAC_RAC(String model) {
		if (model.equals("MICHELANGELO")) {
			this.FAC = true;
			this.RAC = false;
		} else if (model.equals("JUNGFRAU")) {
			this.FAC = false;
			this.RAC = true;
		} else {
			this.FAC = false;
			this.RAC = false;
		}
	}
	public boolean is_FAC() {
		return this.FAC;
	}
	public boolean is_RAC() {
		return this.RAC;
	}

	/*
	 * Day selection buttons
	 */
	boolean btnSun = false;
	boolean btnMon = false;
	boolean btnTue = false;
	boolean btnWed = false;
	boolean btnThu = false;
	boolean btnFri = false;
	boolean btnSat = false;

	/**
	 * The seven day flags are independent and all start false; nothing in this class links them to
	 * each other or to the AcDefine.Pref day keys.
	 */
	public boolean isBtnSun() {
		return btnSun;
	}

	public void setBtnSun(boolean btnSun) {
		this.btnSun = btnSun;
	}

	public boolean isBtnMon() {
		return btnMon;
	}

	public void setBtnMon(boolean btnMon) {
		this.btnMon = btnMon;
	}

	public boolean isBtnTue() {
		return btnTue;
	}

	public void setBtnTue(boolean btnTue) {
		this.btnTue = btnTue;
	}

	public boolean isBtnWed() {
		return btnWed;
	}

	public void setBtnWed(boolean btnWed) {
		this.btnWed = btnWed;
	}

	public boolean isBtnThu() {
		return btnThu;
	}

	public void setBtnThu(boolean btnThu) {
		this.btnThu = btnThu;
	}

	public boolean isBtnFri() {
		return btnFri;
	}

	public void setBtnFri(boolean btnFri) {
		this.btnFri = btnFri;
	}

	public boolean isBtnSat() {
		return btnSat;
	}

	public void setBtnSat(boolean btnSat) {
		this.btnSat = btnSat;
	}

	/**
	 * Null until setPreMode is called; unlike preOperMode it has no default.
	 */
	String preMode;
	public String getPreMode() {
		return preMode;
	}
	public void setPreMode(String preMode) {
		this.preMode = preMode;
	}

	/**
	 * The only flag in this class that starts true, so popups count as permitted until
	 * setPopPermit(false) is called.
	 */
	boolean popPermit = true;
	public boolean isPopPermit() {
		return popPermit;
	}
	public void setPopPermit(boolean popPermit) {
		this.popPermit = popPermit;
	}

	/**
	 * Starts at 0; the class stores whatever int is passed and gives no value a meaning.
	 */
	int apModeTag = 0;
	public int getApModeTag() {
		return apModeTag;
	}
	public void setApModeTag(int apModeTag) {
		this.apModeTag = apModeTag;
	}

	/*
	 * Resets the per-mode temperature, wind direction and wind level buffers to their defaults
	 */
	public void initSystemBuffer() {
		// Temperatures depend on the model flags: FAC gives auto 23, cool 18, dry 24, wind 23 and
		// heat 24, while RAC gives 24 for all five. With neither flag set, as after an
		// unrecognised model string, the five temperatures keep their current values, which start
		// at 0.
		if(this.is_FAC()) {
			this.setAutoTempSet(23);
			this.setCoolTempSet(18);
			this.setDryTempSet(24);
			this.setWindTempSet(23);
			this.setHeatTempSet(24);

		}
		else if(this.is_RAC()) {
			this.setAutoTempSet(24);
			this.setCoolTempSet(24);
			this.setDryTempSet(24);
			this.setWindTempSet(24);
			this.setHeatTempSet(24);
		}


		// Wind direction and level are reset whatever the model, to the same values as the field
		// initializers, so afterwards they match a fresh process. The fields are written directly,
		// so none of the logging setters run.
		this.autoWindDirection = WindDirectionEnum.Off;
		this.coolWindDirection = WindDirectionEnum.Off;
		this.dryWindDirection = WindDirectionEnum.Off;
		this.windWindDirection = WindDirectionEnum.Off;
		this.heatWindDirection = WindDirectionEnum.Off;

		this.autoWindLevel = WindLevelEnum.Auto.toString();
		this.coolWindLevel = WindLevelEnum.High.toString();
		this.dryWindLevel = WindLevelEnum.Auto.toString();
		this.windWindLevel = WindLevelEnum.Mid.toString();
		this.heatWindLevel = WindLevelEnum.Auto.toString();

	}

	/*
	 * For button
	 */
	boolean autoPressed = false;
	boolean coolPressed = false;
	boolean dryPressed = false;
	boolean windPressed = false;
	boolean heatPressed = false;

	/**
	 * The five pressed flags are independent; setting one does not clear the others.
	 */
	public boolean isAutoPressed() {
		return autoPressed;
	}

	public void setAutoPressed(boolean autoPressed) {
		this.autoPressed = autoPressed;
	}

	public boolean isCoolPressed() {
		return coolPressed;
	}

	public void setCoolPressed(boolean coolPressed) {
		this.coolPressed = coolPressed;
	}

	public boolean isDryPressed() {
		return dryPressed;
	}

	public void setDryPressed(boolean dryPressed) {
		this.dryPressed = dryPressed;
	}

	public boolean isWindPressed() {
		return windPressed;
	}

	public void setWindPressed(boolean windPressed) {
		this.windPressed = windPressed;
	}

	public boolean isHeatPressed() {
		return heatPressed;
	}

	public void setHeatPressed(boolean heatPressed) {
		this.heatPressed = heatPressed;
	}

	/*
	 * For Wind Direction (Auto, Cool, Dry, Wind, Heat)
	 */
	WindDirectionEnum autoWindDirection = WindDirectionEnum.Off;
	WindDirectionEnum coolWindDirection = WindDirectionEnum.Off;
	WindDirectionEnum dryWindDirection = WindDirectionEnum.Off;
	WindDirectionEnum windWindDirection = WindDirectionEnum.Off;
	WindDirectionEnum heatWindDirection = WindDirectionEnum.Off;

	/**
	 * Each direction getter and setter logs through LogUtil.ifn under tag "jse" with the value's
	 * toString(). A setter given null throws NullPointerException in that log call before the
	 * assignment, so the setters never store null and the field keeps its old value.
	 */
	public WindDirectionEnum getAutoWindDirection() {
		LogUtil.ifn("jse", "get auto direction : " + autoWindDirection.toString());
		return autoWindDirection;
	}

	public void setAutoWindDirection(WindDirectionEnum autoWindDirection) {
		LogUtil.ifn("jse", "set auto direction : " + autoWindDirection.toString());
		this.autoWindDirection = autoWindDirection;
	}

	public WindDirectionEnum getCoolWindDirection() {
		LogUtil.ifn("jse", "get cool direction : " + coolWindDirection.toString());
		return coolWindDirection;
	}

	public void setCoolWindDirection(WindDirectionEnum coolWindDirection) {
		LogUtil.ifn("jse", "set cool direction : " + coolWindDirection.toString());
		this.coolWindDirection = coolWindDirection;
	}

	public WindDirectionEnum getDryWindDirection() {
		LogUtil.ifn("jse", "get dry direction : " + dryWindDirection.toString());
		return dryWindDirection;
	}

	public void setDryWindDirection(WindDirectionEnum dryWindDirection) {
		LogUtil.ifn("jse", "set dry direction : " + dryWindDirection.toString());
		this.dryWindDirection = dryWindDirection;
	}

	public WindDirectionEnum getWindWindDirection() {
		LogUtil.ifn("jse", "get wind direction : " + windWindDirection.toString());
		return windWindDirection;
	}

	public void setWindWindDirection(WindDirectionEnum windWindDirection) {
		LogUtil.ifn("jse", "set wind direction : " + windWindDirection.toString());
		this.windWindDirection = windWindDirection;
	}

	public WindDirectionEnum getHeatWindDirection() {
		LogUtil.ifn("jse", "get heat direction : " + heatWindDirection.toString());
		return heatWindDirection;
	}

	public void setHeatWindDirection(WindDirectionEnum heatWindDirection) {
		LogUtil.ifn("jse", "set heat direction : " + heatWindDirection.toString());
		this.heatWindDirection = heatWindDirection;
	}

	/*
	 * For Wind Level
	 * Auto | Low | Mid | High | Turbo
	 */
	String autoWindLevel = WindLevelEnum.Auto.toString();
	String coolWindLevel = WindLevelEnum.High.toString();
	String dryWindLevel = WindLevelEnum.Auto.toString();
	String windWindLevel = WindLevelEnum.Mid.toString();
	String heatWindLevel = WindLevelEnum.Auto.toString();

	/**
	 * Getters return levelStr2Enum of the stored string, so a stored Low name reads back as Mid
	 * and any unrecognised string as Auto; a null stored through a setter makes the getter throw
	 * NullPointerException.
	 */
	public WindLevelEnum getAutoWindLevel() {
		LogUtil.ifn("jse", "get auto");
		return levelStr2Enum(autoWindLevel);
	}

	public WindLevelEnum getCoolWindLevel() {
		LogUtil.ifn("jse", "get cool");
		return levelStr2Enum(coolWindLevel);
	}

	public WindLevelEnum getDryWindLevel() {
		LogUtil.ifn("jse", "get dry");
		return levelStr2Enum(dryWindLevel);
	}

	public WindLevelEnum getWindWindLevel() {
		LogUtil.ifn("jse", "get wind");
		return levelStr2Enum(windWindLevel);
	}

	public WindLevelEnum getHeatWindLevel() {
		LogUtil.ifn("jse", "get heat");
		return levelStr2Enum(heatWindLevel);
	}

	/**
	 * Setters store any string unchecked; pass WindLevelEnum.X.toString() so the value
	 * round-trips, e.g. setHeatWindLevel(WindLevelEnum.High.toString()) then getHeatWindLevel()
	 * returns High. Unlike the direction setters these log only fixed text, so null is accepted
	 * here.
	 */
	public void setAutoWindLevel(String autoWindLevel) {
		LogUtil.ifn("jse", "set auto");
		this.autoWindLevel = autoWindLevel;
	}

	public void setCoolWindLevel(String coolWindLevel) {
		LogUtil.ifn("jse", "set cool");
		this.coolWindLevel = coolWindLevel;
	}

	public void setDryWindLevel(String dryWindLevel) {
		LogUtil.ifn("jse", "set dry");
		this.dryWindLevel = dryWindLevel;
	}

	public void setWindWindLevel(String windWindLevel) {
		LogUtil.ifn("jse", "set wind");
		this.windWindLevel = windWindLevel;
	}

	public void setHeatWindLevel(String heatWindLevel) {
		LogUtil.ifn("jse", "set heat");
		this.heatWindLevel = heatWindLevel;
	}

	/**
	 * Defaults to the Cool name, unlike preMode, which defaults to null.
	 */
	String preOperMode = OperationModeEnum.Cool.toString();
	public String getPreOperMode() {
		return preOperMode;
	}
	public void setPreOperMode(String preOperMode) {
		this.preOperMode = preOperMode;
	}

	/**
	 * Returned as the raw string with no levelStr2Enum mapping, so a Low name set here reads back
	 * as Low, not as Mid the way the per-mode getters return it.
	 */
	String windLevel = WindLevelEnum.Auto.toString();
	public String getWindLevel() {
		return windLevel;
	}
	public void setWindLevel(String windLevel) {
		this.windLevel = windLevel;
	}

	/**
	 * Null until setControl is called, so callers of getControl must handle null before then.
	 */
	AcRemoteWrapper control = null;
	public AcRemoteWrapper getControl() {
		return control;
	}
	public void setControl(AcRemoteWrapper control) {
		this.control = control;
	}

	// Temp
	/*
	 * Auto | Cool | Dry | Wind | Heat
	 */
	int autoTempSet = 0;
	int coolTempSet = 0;
	int dryTempSet = 0;
	int windTempSet = 0;
	int heatTempSet = 0;

	/**
	 * All five temperatures are 0 until initSystemBuffer runs with a model flag set or a setter is
	 * called; the setters accept any int with no range check.
	 */
	public int getAutoTempSet() {
		return autoTempSet;
	}

	public void setAutoTempSet(int autoTempSet) {
		this.autoTempSet = autoTempSet;
	}

	public int getCoolTempSet() {
		return coolTempSet;
	}

	public void setCoolTempSet(int coolTempSet) {
		this.coolTempSet = coolTempSet;
	}

	public int getDryTempSet() {
		return dryTempSet;
	}

	public void setDryTempSet(int dryTempSet) {
		this.dryTempSet = dryTempSet;
	}

	public int getWindTempSet() {
		return windTempSet;
	}

	public void setWindTempSet(int windTempSet) {
		this.windTempSet = windTempSet;
	}

	public int getHeatTempSet() {
		return heatTempSet;
	}

	public void setHeatTempSet(int heatTempSet) {
		this.heatTempSet = heatTempSet;
	}

	/*
	 * Maps a wind level name to its enum; Low maps to Mid, unknown names to Auto
	 */
	private WindLevelEnum levelStr2Enum(String wind) {
		// The Auto initializer is overwritten on every branch. Matching is exact and
		// case-sensitive against each enum's toString(), so a lower-case name falls to the else
		// branch, and a null argument throws NullPointerException at the first equals. Because Low
		// maps to Mid, this method never returns Low.
		WindLevelEnum level = WindLevelEnum.Auto;

		if (wind.equals(WindLevelEnum.Auto.toString())) {
			level = WindLevelEnum.Auto;
		} else if (wind.equals(WindLevelEnum.Low.toString())) {
			level = WindLevelEnum.Mid;
		} else if (wind.equals(WindLevelEnum.Mid.toString())) {
			level = WindLevelEnum.Mid;
		} else if (wind.equals(WindLevelEnum.High.toString())) {
			level = WindLevelEnum.High;
		} else if (wind.equals(WindLevelEnum.Turbo.toString())) {
			level = WindLevelEnum.Turbo;
		} else {
			level = WindLevelEnum.Auto;
		}

		return level;
	}
}
