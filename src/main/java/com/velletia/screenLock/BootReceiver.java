/*
 * On every broadcast it receives, this receiver starts the service named by its fixed package and
 * class strings, without reading the incoming intent.
 */
package com.velletia.screenLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

	String myPkgName = "com.velletia";
	String myActName = "com.velletia.screenLock.LockService";
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent myIntent = new Intent();
		myIntent.setClassName(myPkgName, myActName);
    	context.startService(myIntent);
	}
	
}
