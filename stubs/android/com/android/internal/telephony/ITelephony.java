package com.android.internal.telephony;

/**
 * Stand-in: declares the platform's hidden ITelephony method that MainActivity calls, so that the
 * app compiles. At run time the platform's own class is loaded.
 */
public interface ITelephony {
    void answerRingingCall();
}
