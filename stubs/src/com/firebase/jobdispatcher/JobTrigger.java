// Stand-in for Firebase JobDispatcher's JobTrigger: an execution window in seconds from now.
package com.firebase.jobdispatcher;

public class JobTrigger {

    private final int mWindowStart;
    private final int mWindowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }

    public int getWindowStart() {
        return mWindowStart;
    }

    public int getWindowEnd() {
        return mWindowEnd;
    }
}
