/*
 * Maps washer course enum values to the names shown to the user, using two resource string arrays
 * read as parallel lists: entry i of the enum-name array pairs with entry i of the display array.
 * All lookup state is static, so each construction replaces the tables every caller sees, and
 * getInstance returns the last object built; before any construction the static getters return
 * null. The constructor must run setMemberfield first, since the two list setters read the name
 * lists and mCycleHashMap that it sets.
 */
package com.sec.android.allShareControl.Washer.Component;

import android.content.Context;

import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.CourseEnum;
import com.sec.android.allShareControl.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CycleHashMap {

	private static HashMap<String, CourseEnum> BasicHashMap;
	private static HashMap<String, CourseEnum> SpcialtyHashMap;
	private static CycleHashMap mCycleHashMap;
	private static ArrayList<CourseEnum> mCourseListBasicCycles;
	private static ArrayList<CourseEnum> mCourseListSpecialtyCycles;

	private static String[] mBasic;
	private static String[] mSpecialty;
	private Context mContext;

	private static String[] mDisplayCourseName;
	private static String[] mCourseEnumName;

	private static ArrayList<String> mDisplayCourseArrayList;
	private static ArrayList<String> mCourseEnumArrayName;

	/**
	 * Both lists hold CourseEnum values; a null list skips building its name array, leaving any
	 * earlier one in place.
	 */
	public CycleHashMap(Context context, ArrayList basiclist, ArrayList specialtylist) {
		setMemberfield(context, basiclist, specialtylist);
		setBasicArraylist(basiclist); // This Method Must have calling
										// setMemberfield Method
		setSpecialtyArraylist(specialtylist); // This Method Must have calling
												// setMemberfield Method

	}

	public static CycleHashMap getInstance() {
		if (mCycleHashMap != null) {
			return mCycleHashMap;
		} else {
			return null;
		}
	}

	public static HashMap getBasicHashMap() {
		if (BasicHashMap != null) {
			return BasicHashMap;
		} else {
			return null;
		}
	}

	public static HashMap getSpecialtyHashMap() {
		if (SpcialtyHashMap != null) {
			return SpcialtyHashMap;
		} else {
			return null;
		}
	}

	private void setMemberfield(Context context, ArrayList basiclist, ArrayList specialtylist) {
		// New maps on each construction, so courses from an earlier instance are dropped.
		BasicHashMap = new HashMap<String, CourseEnum>();
		SpcialtyHashMap = new HashMap<String, CourseEnum>();

		mContext = context;
		mCycleHashMap = this;
		mDisplayCourseName = mContext.getResources().getStringArray(R.array.washer_course_display);
		mCourseEnumName = mContext.getResources().getStringArray(R.array.washer_course_enum);
		mDisplayCourseArrayList = new ArrayList<String>();
		mCourseEnumArrayName = new ArrayList<String>();

		for (String name : mDisplayCourseName) {
			mDisplayCourseArrayList.add(name);
		}

		for (String name : mCourseEnumName) {
			mCourseEnumArrayName.add(name);
		}
	}

	private void setBasicArraylist(ArrayList list) {
		mCourseListBasicCycles = list;

		if (mCourseListBasicCycles != null) {

			mBasic = new String[mCourseListBasicCycles.size()];
			for (int i = 0; i < mCourseListBasicCycles.size(); i++) {
				String name = null;
				// Example: a course whose toString equals entry 2 of the enum array gets display
				// entry 2; with no match the name stays null, and null becomes both the map key
				// and the array entry.
				int index = mCourseEnumArrayName.indexOf(mCourseListBasicCycles.get(i).toString());
				if (index != -1) {
					name = mDisplayCourseArrayList.get(index);
				}
				mCycleHashMap.putBasicCourse(name, mCourseListBasicCycles.get(i));
				mBasic[i] = name;
			}
		}
	}

	private void setSpecialtyArraylist(ArrayList list) {
		mCourseListSpecialtyCycles = list;

		if (mCourseListSpecialtyCycles != null) {
			mSpecialty = new String[mCourseListSpecialtyCycles.size()];
			for (int i = 0; i < mCourseListSpecialtyCycles.size(); i++) {
				String name = null;
				int index = mCourseEnumArrayName.indexOf(mCourseListSpecialtyCycles.get(i).toString());
				if (index != -1) {
					name = mDisplayCourseArrayList.get(index);
				}
				// Specialty courses go into the same map as basic ones, so getBasicCourse resolves
				// names from either list.
				mCycleHashMap.putBasicCourse(name, mCourseListSpecialtyCycles.get(i));
				mSpecialty[i] = name;
			}
		}
	}

	public static ArrayList<CourseEnum> getBasicArraylist() {
		return mCourseListBasicCycles;
	}

	public static ArrayList<CourseEnum> getSpecialtyArraylist(){
		return mCourseListSpecialtyCycles;
	}
	
	public CourseEnum getBasicCourse(CharSequence charSequence) {
		return BasicHashMap.get(charSequence);
	}

	private void putBasicCourse(CharSequence charSequence, CourseEnum cousrse) {
		BasicHashMap.put((String) charSequence, cousrse);
	}

	public static String[] getBasicStringArray() {
		return mBasic;
	}

	public static String[] getSpecialtyStringArray() {
		return mSpecialty;
	}

	/**
	 * Returns the empty string, not null, for a null or unmatched enum name.
	 */
	public static String getDiaplayName(String enumname) {
		int index;
		String name = "";
		if (enumname != null) {
			index = mCourseEnumArrayName.indexOf(enumname);
			if (index != -1) {
				name = mDisplayCourseArrayList.get(index);
			}
		}
		return name;

	}

	/**
	 * Scans the whole array and keeps the last match; an absent name returns 0, the same as a
	 * match at the first position.
	 */
	public int getBasicIndex(String diaplayname) {
		int index = 0;
		for (int i = 0; i < mBasic.length; i++) {
			if (diaplayname.equals(mBasic[i])) {
				index = i;
			}

		}
		return index;
	}

	public int getSpecialtyIndex(String diaplayname) {
		int index = 0;
		for (int i = 0; i < mSpecialty.length; i++) {
			if (diaplayname.equals(mSpecialty[i])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Null entries from unmatched courses never match, since equals is called on the given name.
	 */
	public boolean isExitBasic(String diaplayname) {

		for (String name : mBasic) {
			if (diaplayname.equals(name)) {
				// This Name is existed
				return true;
			}
		}
		return false;
	}

	public boolean isExitSpecialty(String diaplayname) {

		for (String name : mSpecialty) {
			if (diaplayname.equals(name)) {
				// This Name is existed
				return true;
			}

		}
		return false;
	}
}
