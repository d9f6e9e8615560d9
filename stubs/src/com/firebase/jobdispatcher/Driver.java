// Stand-in for Firebase JobDispatcher's Driver: what schedules and cancels the jobs.
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);

    int cancel(String tag);
}
