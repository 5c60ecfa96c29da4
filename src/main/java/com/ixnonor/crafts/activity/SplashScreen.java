/*
 * Shows a full-screen launch screen, then starts MainActivity and closes itself. Before the layout
 * is inflated, it applies the premium theme, clears the stored current-course keys and switches
 * the locale when the saved language is not English. All of these settings live in
 * SharedPreferences named after the package. A background thread waits one second, launches
 * MainActivity (passing on any "link" extra), and starts a timer that finishes this screen two
 * seconds later. A storage-permission dialog path sends request code 224, and the result handler
 * for that code starts the same thread.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import speak.learn.french.apps.R;

public class SplashScreen extends Activity {

	/**
	 * This thread waits, then launches MainActivity. onCreate starts it, and
	 * onRequestPermissionsResult can also start it.
	 */
	Thread splashThread;

	/**
	 * This counts how many times showPermissionDialog has run; the result handler shows the dialog
	 * again only once the count reaches two.
	 */
	int permissionRequestCount=0;

	/**
	 * An empty value means no "link" extra is passed to MainActivity.
	 */
	String link="";

	String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};


	/**
	 * From API 24 (N) the first entry of getLocales is the primary locale; older versions use the
	 * locale field. It returns null on an exception, and setAppLocale then leaves the
	 * configuration unchanged.
	 */
	private Locale getDeviceLocale(Configuration config) {
		try{
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? config.getLocales().get(0)
					: config.locale;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false at the first permission that is not granted. It returns true below API 23 (M),
	 * when context or permissions is null, or when a check throws.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
				for (String permission : permissions) {
					if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
						return false;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return true;
	}
	/**
	 * The locale switches only when the device language is English and differs from newLocale. For
	 * example, device "en" with newLocale "fr" is updated, but device "de" is left unchanged. The
	 * switch also changes the JVM default locale.
	 */
	public void setAppLocale(Context context, Locale newLocale) {
		try{
			Resources res = context.getResources();

			Configuration configuration = res.getConfiguration();
			Locale deviceLocale = getDeviceLocale(configuration);

			if (deviceLocale != null && !deviceLocale.equals(newLocale)) {
				if (deviceLocale.getLanguage().equals(new Locale("en").getLanguage())) {
					Locale.setDefault(newLocale);
					Configuration updatedConfig = new Configuration(configuration);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						updatedConfig.setLocale(newLocale);
					}
					res.updateConfiguration(updatedConfig, res.getDisplayMetrics());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * A new Typeface is loaded from the assets on every call; onCreate calls this twice.
	 */
	public Typeface getAppTypeface(Context context){
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Roboto-Regular.ttf");
		return typeFace;
	}

	/**
	 * Raises the count, then waits 800 ms before showing a dialog the user cannot cancel. Its OK
	 * button requests the storage permission with code 224, which onRequestPermissionsResult
	 * matches.
	 */
	void showPermissionDialog(){

		try{
			permissionRequestCount++;
			new CountDownTimer(800, 1000) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
						builder.setCancelable(false)
								.setMessage(R.string.promt_permissions2)
								.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try{
											ActivityCompat.requestPermissions(SplashScreen.this, storagePermissions, 224);
										}catch (Exception e){
											e.printStackTrace();
										}
									}
								})
								.create().show();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}.start();

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or the inflated views
		// will not use it.
		try {
			if(getSharedPreferences(getPackageName(),0).getBoolean("premiumapp",false)){
				setTheme(R.style.Base_Theme_JuneDesignPremium);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
			// The diet-list key is built from currentCourseId, so it is removed before
			// currentCourseId itself. For example, an id of "7" removes "dietListJson_7".
			Log.d("afawefaw","id: dietListJson_"+getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getString("currentCourseId",""));
			Log.d("afawefaw","dietListJson_ : "+getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getString("dietListJson_"+getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getString("currentCourseId",""),""));
			getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().remove("dietListJson_"+getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getString("currentCourseId","")).apply();
			getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
			getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
			getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			// The default "en" skips setAppLocale; a stored "fr" switches the resources to French.
			String languageToLoad = getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getString("languageset", "en");
			Locale locale = new Locale(languageToLoad);
			if (!languageToLoad.equals("en")) {
				setAppLocale(this, locale);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs after the theme and locale are set, so the layout below is inflated with both.
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		try{
			// On premium installs, this replaces the background colour and the app-name text that
			// the layout sets.
			if(getSharedPreferences(getPackageName(),0).getBoolean("premiumapp",false)){
				findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
				((TextView)findViewById(R.id.textView3)).setText("PREMIUM");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
			if(getIntent().hasExtra("link")){
				link=getIntent().getStringExtra("link");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
			TextView appNameText=(TextView)findViewById(R.id.textView3);
			TextView taglineText=(TextView)findViewById(R.id.textView);
			ImageView logoImage=(ImageView)findViewById(R.id.imageView4);
			ImageView backgroundImage=(ImageView)findViewById(R.id.imageView);
			appNameText.setTypeface(getAppTypeface(getApplicationContext()));
			taglineText.setTypeface(getAppTypeface(getApplicationContext()));
			appNameText.setVisibility(View.VISIBLE);
			logoImage.setImageResource(R.drawable.ic_launcher1);
			backgroundImage.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
		}

		// The timer is created here on the main thread, so onFinish runs there even though
		// splashThread starts it. It finishes this screen two seconds after MainActivity is
		// launched.
		final CountDownTimer exitTimer = new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				try {
					finish();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};

		// The finally block launches MainActivity even if the one-second sleep is interrupted.
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} finally {
					Intent intent=new Intent(SplashScreen.this,MainActivity.class);
					try{
						if(!link.isEmpty()){
							intent.putExtra("link",link);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					startActivity(intent);
					try{
						exitTimer.start();
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		};

		splashThread.start();

		try{
			// This flag is written as true on every launch.
			getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("changeLogShown",true).apply();
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only code 224 is handled, and both branches act the same way. The dialog is shown again when
	 * the permission is still missing and it has been shown at least twice; otherwise the splash
	 * thread starts. For example, with a count of 1 and a denial, the thread starts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode){
			case 224:

				try {

					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						if (!hasPermissions(SplashScreen.this, storagePermissions) && permissionRequestCount>=2) {
							showPermissionDialog();
						}else {
							splashThread.start();
						}

					} else {
						if (!hasPermissions(SplashScreen.this, storagePermissions) && permissionRequestCount>=2) {
							showPermissionDialog();
						}else {
							splashThread.start();
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}



				break;

		}

	}

}
