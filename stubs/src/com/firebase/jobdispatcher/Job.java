// Stand-in for Firebase JobDispatcher's Job and its Builder: service, tag and execution window.
package com.firebase.jobdispatcher;

public class Job {

    private final Class<? extends JobService> mService;
    private final String mTag;
    private final JobTrigger mTrigger;

    private Job(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mTrigger = builder.mTrigger;
    }

    public Class<? extends JobService> getService() {
        return mService;
    }

    public String getTag() {
        return mTag;
    }

    public JobTrigger getTrigger() {
        return mTrigger;
    }

    public static final class Builder {

        private Class<? extends JobService> mService;
        private String mTag;
        private JobTrigger mTrigger;

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        // Solo se programan trabajos de una vez
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
