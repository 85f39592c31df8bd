/*
 * Starts AddRemoveAppService on any broadcast it receives, so the service registers its package
 * add and remove receiver.
 */
package com.ralverex.apporganizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, AddRemoveAppService.class));

	}
}
