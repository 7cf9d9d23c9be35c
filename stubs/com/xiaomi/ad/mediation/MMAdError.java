// Stand-in for the Xiaomi ad SDK (no ad service is reached): an error that a load or a show reports.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int ERROR_NO_CODE_ID = -300;
    public static final int ERROR_NO_APP_ID = -301;
    public static final int ERROR_CANNOT_PLAY = -302;

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this(errorCode, "error " + errorCode);
    }

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
