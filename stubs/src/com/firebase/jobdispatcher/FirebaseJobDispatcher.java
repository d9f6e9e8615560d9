// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: hands the jobs to its Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver mDriver;

    public FirebaseJobDispatcher(Driver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        mDriver.schedule(job);
    }

    public int cancel(String tag) {
        return mDriver.cancel(tag);
    }
}
