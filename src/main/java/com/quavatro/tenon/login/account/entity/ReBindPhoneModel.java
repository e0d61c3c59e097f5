/*
 * Holds result codes for rebinding a phone. REBIND_SUCCESS is 0 and each other constant names an
 * error case. It has no instance fields of its own.
 */
package com.quavatro.tenon.login.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class ReBindPhoneModel extends BaseModel {
    public static final int REBIND_BINDED_OTHER_ERROR = 100005;
    public static final int REBIND_NEAR_ERROR = 300006;
    public static final int REBIND_NOT_BINDED_ID_ERROR = 100007;
    public static final int REBIND_NOT_BINDED_PHONE_ERROR = 100008;
    public static final int REBIND_PHONE_NUM_INVAILD_ERROR = 300003;
    /**
     * 604 sits apart from the 1000xx and 3000xx ranges that the other error codes use.
     */
    public static final int REBIND_SESSION_ERROR = 604;
    public static final int REBIND_SHORT_CODE_BUSY_ERROR = 300002;
    public static final int REBIND_SHORT_CODE_LOSE_EFFICACY_ERROR = 300004;
    public static final int REBIND_SHORT_CODE_MUCH_TIME_ERROR = 300005;
    public static final int REBIND_SUCCESS = 0;
    public static final int UNBIND_SHORT_CODE_ERROR = 300001;
}
