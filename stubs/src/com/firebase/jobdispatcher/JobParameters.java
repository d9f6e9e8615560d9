// Stand-in for Firebase JobDispatcher's JobParameters: the tag of the job that runs.
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String mTag;

    public JobParameters(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
