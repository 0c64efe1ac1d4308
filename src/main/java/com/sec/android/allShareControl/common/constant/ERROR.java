package com.sec.android.allsharecontrol.common.constant;

/**
 * <pre>
 * It defines errors related to the AllShare Control Service framework. By using these errors, user can understand and manage the error result.
 * </pre>
 */
public enum ERROR {

    /**
     * None error
     */
    SUCCESS,

    /**
     * Implicit error : wrong memory management
     */
    OUT_OF_MEMORY,

    /**
     * Wrong Argument
     */
    INVALID_ARGUMENT,

    /**
     * Wrong Object
     */
    INVALID_OBJECT,

    /**
     * Wrong State
     */
    INVALID_STATE,

    /**
     * Service not connected
     */
    SERVICE_NOT_CONNECTED,

    /**
     * Could not get any response
     */
    NO_RESPONSE,

    /**
     * Unusual response
     */
    BAD_RESPONSE,

    /**
     * Network not connected
     */
    NETWORK_NOT_AVAILABLE,

    /**
     * Content related error
     */
    CONTENT_NOT_AVAILABLE,

    /**
     * Invalid device
     */
    INVALID_DEVICE,

    /**
     * Unsupported function in device
     */
    FEATURE_NOT_SUPPORTED,

    /**
     * Permission not allowed
     */
    PERMISSION_NOT_ALLOWED,

    /**
     * Exceeds the allowed amount (ex num of folder, num of Files, Size ...)
     */
    FULL,

    /**
     * Operation is canceled because of limitation of time
     */
    TIME_OUT,

    /**
     * The file or folder doesn't exist.
     */
    ITEM_NOT_EXIST,

    /**
     * There's a conflict on resource. (e.g. There are other client trying to access the resource)
     */
    CONFLICT,

    /**
     * The request for an operation failed.
     */
    FAIL,

    /**
     * Item/Resource deleted successfully.
     */
    DELETED,

    /**
     * Course index information is not available.
     */
    COURSEINDEX_NOT_AVAILABLE,

    /**
     * The course start is failed
     */
    COURSE_FAIL,

    /**
     * Any or all of the requested courses are not allowed; access is denied.
     */
    COURSE_PERMISSION_NOT_ALLOWED,

    /**
     * Device is power off
     */
    POWER_OFF,

    /**
     * User authenticate is failed
     */
    AUTHENTICATE_FAIL

}
