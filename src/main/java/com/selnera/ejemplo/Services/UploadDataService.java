package com.selnera.ejemplo.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnera.ejemplo.PrefManager;

public class UploadDataService extends Service{

	/**
	 * Static, so it is shared across the process; every start command resets it to false.
	 */
	public static boolean hasFinished;
	
	PrefManager prefManager;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		hasFinished = false;
		prefManager = new PrefManager(getApplicationContext());
		return Service.START_STICKY;
	}

}
