// Stand-in for the Xiaomi ad SDK (no ad service is reached): an error that a load or a show reports.
package com.xiaomi.ad.mediation;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdError {
    public static final int ERROR_NO_CODE_ID = -300;
    public static final int ERROR_NO_APP_ID = -301;
    public static final int ERROR_CANNOT_PLAY = -302;
    public static final int ERROR_NOT_INITIALIZED = -303;

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this(errorCode, "error " + errorCode);
    }

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The error that a load with this codeId meets, or null when it loads. */
    public static MMAdError forLoad(String codeId) {
        if (!MiMoNewSdk.sInitSuccess) {
            return new MMAdError(ERROR_NOT_INITIALIZED, "sdk not initialised");
        }
        return codeId == null || codeId.isEmpty() ? new MMAdError(ERROR_NO_CODE_ID, "no codeId") : null;
    }
}
