/*
 * Looks up display strings for washer values. For a cycle phase it matches the phase by position
 * between two parallel string arrays. For an error it builds a string resource name from the
 * error's enum name and resolves it at runtime. All methods are static and read resources from the
 * Context passed in.
 */
package com.sec.android.allShareControl.Washer.Component;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.allsharecontrol.washer.dataset.ApplianceTypeEnum;
import com.samsung.allsharecontrol.washer.dataset.common.ErrorEnum;
import com.sec.android.allShareControl.R;

import java.util.Arrays;

/**
 * Texts the washer screens show for values the washer reports: a phase of its cycle, and an error
 * with its title, what happened and what to do.
 */
public class StringConverter {

    /**
     * Instances hold no state; every method is static.
     */
    public StringConverter() {
    }

    /**
     * The display text of a phase: the item of R.array.progressing at the index of its name in
     * R.array.progress, or the name itself when it is not listed there.
     */
    public static String convertProgressToIng(Context context, String progress) {
        Resources res = context.getResources();
        // indexOf returns -1 when the phase is not found. R.array.progressing must be at least as
        // long as R.array.progress. For example, a phase at index 3 of progress gets item 3 of
        // progressing.
        int index = Arrays.asList(res.getStringArray(R.array.progress)).indexOf(progress);
        return index == -1 ? progress : res.getStringArray(R.array.progressing)[index];
    }

    /** error_title_<code>, the code being the error's name without its E in lower case (E4E: 4e). */
    public static String getErrorTitle(Context context, ErrorEnum error, ApplianceTypeEnum type) {
        return getErrorString(context, "error_title_" + code(error));
    }

    /** What happened (error_message_<code>_result), then what to do (error_message_<code>_action). */
    public static String getErrorMessage(Context context, ErrorEnum error, ApplianceTypeEnum type) {
        String message = "error_message_" + code(error);
        return getErrorString(context, message + "_result") + "\n" + getErrorString(context, message + "_action");
    }

    private static String code(ErrorEnum error) {
        // Drops only the first character of the name and lower-cases the rest in the default
        // locale.
        return error.name().substring(1).toLowerCase();
    }

    private static String getErrorString(Context context, String name) {
        // getIdentifier returns 0 when no string has this name, and getString(0) then throws
        // Resources.NotFoundException. So every ErrorEnum needs its title, result and action
        // strings.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
