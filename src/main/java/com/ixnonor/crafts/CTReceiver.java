/*
 * Handles a referrer broadcast: if the referrer has a utm_source marker, it strips the marker,
 * builds a time-plus-random device id and refreshes the app config, then passes the intent on to
 * the analytics campaign receiver.
 */
package com.ixnonor.crafts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import config.AppConfig;

import java.util.Random;

public class CTReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{

			String referrer = intent.getStringExtra("referrer");
			AppConfig appConfig = null;
			try {
				appConfig = new AppConfig(context, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(referrer.contains("utm_source=") || referrer.contains("utm_source%3D")){
				// Only the marker is removed, so "utm_source=web&utm_medium=ad" becomes
				// "web&utm_medium=ad".
				String utm_source = referrer.replace("utm_source=", "").replace("utm_source%3D", "");
				try{
					String devid = Long.valueOf(System.currentTimeMillis() / 1000).toString();
					try {
						// Appends a number from 2000 to 20000 to the epoch seconds, e.g. "123456"
						// and 4521 give "1234564521".
						devid = devid + (new Random().nextInt(20000 - 2000 + 1) + 2000);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String url = "http://app.example/referral/referral.php"+"?devid="+devid+"&src="+utm_source;
					try {
						appConfig.refresh(context);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Pass the referrer on to the analytics campaign receiver
			new com.google.android.gms.analytics.CampaignTrackingReceiver().onReceive(context, intent);
		}catch(Exception e){

			e.printStackTrace();
		}


	}
}
