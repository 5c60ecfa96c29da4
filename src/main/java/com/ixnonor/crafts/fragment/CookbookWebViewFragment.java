/*
 * Shows a web page in a WebView. The URL comes from the fragment arguments and gets extra query
 * parameters based on other arguments, shared preferences and markers inside the URL itself.
 * onViewCreated builds the URL, configures the WebView and installs CookbookWebViewClient. It
 * loads the page only when the network is available or skipNetworkCheck is set; otherwise it shows
 * a retry dialog. Back presses registered in onCreate first let the WebView go back a page, then
 * fall through to the navigation back stack or finish the activity. The host calls public methods
 * that post JavaScript calls to the page, and onDestroyView destroys the WebView and nulls the
 * field.
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import config.AppConfig;
import fb.CookbookWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

import speak.learn.french.apps.R;

public class CookbookWebViewFragment extends Fragment {

    /**
     * Host navigation runs only when tryGoBackInWebView reports that the WebView did not consume
     * the press. It then stops speech and either pops the nav graph or finishes the activity.
     */
    private void handleBackPress() {
        try {

            Log.e("webviewbackpress", "backpress start");

            if (tryGoBackInWebView()) {
                Log.e("webviewbackpress", "backpress 1");

                try {
                    NavHostFragment fragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                    // Kept in its own try so a failed speech stop does not prevent popping or
                    // finishing.
                    try {
                        ((SecondMainActivity) getActivity()).speechManager.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The child back stack of the NavHostFragment decides the outcome: with one or
                    // more entries the navigator pops back to the previous destination, and with
                    // zero entries the activity closes.
                    if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        ((SecondMainActivity) getActivity()).navigator.popBackStack();
                    } else {
                        getActivity().finish();
                    }

                } catch (Exception e) {

                    // A failed cast or fragment lookup falls back to finishing the activity, so
                    // back still leaves the screen.
                    e.printStackTrace();
                    getActivity().finish();
                }

            }

        } catch (Exception error) {

            Log.e("webviewbackpress", "error is : " + error.getMessage());
            error.printStackTrace();

        }
    }

    /**
     * JavaScript is enabled separately in onViewCreated before this is called. Any exception here
     * is ignored, leaving the remaining settings unapplied.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        }catch(Exception e){};
    }

    /**
     * The dialog is only built here; callers must call show(). Retry re-checks the network and
     * either loads the current url or builds and shows a fresh dialog, so the user loops until
     * connected or until they press cancel. Cancel goes through the activity back press, which
     * reaches the callback registered in onCreate.
     */
    private AlertDialog showNoConnectionDialog(String message){
        return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(message).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (AppConfig.isNetworkAvailable(getActivity(), true) || skipNetworkCheck) {

                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url);

                    }
                    else {
                        showNoConnectionDialog(getString(R.string.no_internet)).show();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    getActivity().onBackPressed();
                }
                catch (Exception e){e.printStackTrace();}
            }
        }).create();
    }

    /**
     * The drawing cache is switched on only for this capture and switched off before returning.
     */
    private Bitmap captureWebViewBitmap(WebView webView){
        webView.setDrawingCacheEnabled(true);

        webView.buildDrawingCache(true);

        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());

        webView.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * stopMedia and stopSpeech share one try, so a failed cast to SecondMainActivity also skips
     * stopping the page's speech.
     */
    @Override
    public void onPause() {

        try {
            ((SecondMainActivity) getActivity()).stopMedia();
            stopSpeech();
        }catch(Exception e){e.printStackTrace();}

        super.onPause();
    }

    /**
     * Restores the activity title from the title field set in onViewCreated. Each step has its own
     * try so one failure does not block the other.
     */
    @Override
    public void onResume() {

        try {
            webView.onResume();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try {
            getActivity().setTitle(title);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if(videoMode){
        }

        super.onResume();

        try {
            Log.e("onResume", "webviewfragment");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the visible WebView as a PNG into the external cache directory, exposes it through
     * FileProvider and opens a share chooser. Any failure is logged and nothing is shared.
     */
    @SuppressLint("SetWorldReadable")
    public void shareScreenshot(){

        if(captureWebViewBitmap(webView)!=null) {
            try {
                Bitmap recipeBitmap = captureWebViewBitmap(webView);

                File path = new File(getContext().getExternalCacheDir(), "my_images/");
                path.mkdirs();
                // The name is fixed, so each share overwrites the previous image.
                File file = new File(path, "Image_123.png");

                // try-with-resources closes the stream before the URI is handed out, so receivers
                // read a complete file. PNG is lossless, so the quality value 90 has no effect.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if(recipeBitmap!=null){recipeBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    }
                    out.flush();
                }

                file.setReadable(true,false);


                // The authority is the package name plus a fixed suffix and must match a
                // FileProvider declared for the app. getUriForFile throws otherwise, and the catch
                // below swallows it.
                Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".my.package.name.provider", file);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent,"Share via"));
            }
            catch (Exception e){
                Log.d("aewfca","errorshare : "+e.getMessage());
                e.printStackTrace();}

        }

    }

    /**
     * Posts the page's shortLinkCreated() to the WebView's thread, so it can be called from any
     * thread.
     */
    public void notifyShortLinkCreated(Uri shortLink){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    }catch (Exception e){
                        Log.d("fewafew","webview error:"+e.getMessage());e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Order matters here. linkHelper must exist before parameters are appended. The url must be
     * built before CookbookWebViewClient captures it. title must be read before it is encoded into
     * nameinapp.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            ((SecondMainActivity) getActivity()).setupActivityUi();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Reuses the activity's AppConfig when hosted by SecondMainActivity; otherwise, or on any
        // error, a new one is constructed.
        try {

            if (getActivity() instanceof SecondMainActivity) {
                linkHelper = ((SecondMainActivity) getActivity()).appConfig;

            } else {
                linkHelper = new AppConfig(getActivity(), null,null);
            }
        }catch(Exception e){linkHelper = new AppConfig(getActivity(), null,null);}



        try {
            url = getArguments().getString("url");
        }
        catch (Exception e){e.printStackTrace();}


        try {
            getArguments().getBoolean("cookingmode");
        }
        catch (Exception e){e.printStackTrace();}



        try {
            boolean addParams = getArguments().getBoolean("params");

            if (!getContext().getPackageName().contains("thaiRecipesNew")) {

                if (addParams) {

                    if (url.contains("?")) {
                        url = url + linkHelper.getExtraParams(getActivity());
                    } else {
                        url = url + linkHelper.getDefaultParams(getActivity());
                    }
                }
            }

            // Each marker found in the URL appends an appname. fromVideoPlan appends
            // currentAppName even when it is empty; fromLessonModule appends currentCourseId only
            // when that is non-empty.
            try {
                if(url.contains("&aerobicdanceforlearn")){
                    url = url + "&appname=aerobics.workout.weightloss";
                }

                if(url.contains("&babyLedRecipeVideo")){
                    url = url + "&appname=baby.led.weaning.cookbook_ingredients";
                }

                if(url.contains("fromVideoPlan")){
                     String appname = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName","");
                    url = url + "&appname=" + appname;
                }

                if(url.contains("fromLessonModule") && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","").equals("")){
                    String appname = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","");
                    url = url + "&appname=" + appname;
                }

            }catch(Exception e){e.printStackTrace();}

            Log.d("afewfawaw", "url_passed: " + url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // webView is assigned only here, so the public JavaScript methods fail into their catch
        // blocks if called before the view exists.
        webView = view.findViewById(R.id.webView_main);

        try {
            // Hours 19 to 23 and 0 to 5 get the dark background. For example, 18:59 has hour 18
            // and stays default, while 05:30 has hour 5 and turns dark.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (currentHour >= 19 || currentHour < 6) {
                // Night time: use the dark background
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }
        }
        catch(Exception e){e.printStackTrace();}


        progressWheel = view.findViewById(R.id.progress_wheel);

        try {
            getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);
        }
        catch (Exception e){e.printStackTrace();}



        // This chrome client swallows console messages. On API 17 and above it is replaced further
        // down by one that does the same.
        try {
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });

            configureWebView(webView);
        }catch(Exception e){e.printStackTrace();};


        try {
                // Falls back to the app name when no title argument is given; onResume and
                // nameinapp both use this value.
                title = getArguments().containsKey("title") ? getArguments().getString("title") : getString(R.string.app_name);
        }
        catch(Exception e){
            e.printStackTrace();
        }


        try {
            if (getArguments().containsKey("video")) {
                videoMode = getArguments().getBoolean("video");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try {

            if (getArguments().containsKey("tabbed")) {
                tabbedMode = getArguments().getBoolean("tabbed");
            }


        }
        catch(Exception e){
            e.printStackTrace();
        }


        try{
            url.contains("saveinstance=true");
        }
        catch (Exception e){e.printStackTrace();}

        try {
            try{
                url.contains("hidetoolbar=true");
            }
            catch (Exception e){e.printStackTrace();}

            try{
                    // The URL marker "backstack=true" is the only thing in the code shown that
                    // sets backStackEnabled, which gates in-page back navigation in
                    // tryGoBackInWebView.
                    if(url.contains("backstack=true")){
                        backStackEnabled = true;

                    }

            }
            catch (Exception e){e.printStackTrace();}

            try{
                url.contains("bannerad=true");
            }
            catch(Exception e){e.printStackTrace();}

            // The client receives url as it stands at this point, before nameinapp is appended
            // below, along with the progress wheel and skipNetworkCheck.
            webView.setWebViewClient(new CookbookWebViewClient(getActivity(),getActivity(), url, webView, progressWheel, skipNetworkCheck, linkHelper
            ));


            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Both overrides return true, so page console output is swallowed. Allowing
                    // playback without a user gesture lets page audio or video start on its own.
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage cm) {

                            return true;
                        }
                    });
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }


            try {
                // URLEncoder.encode without a charset uses the platform default; for example,
                // "Banana Bread" becomes "Banana+Bread". It is appended only when the URL already
                // has "&", so "page?id=1" does not get it.
                String nameinapp = "&nameinapp=" + URLEncoder.encode(title);

                if (url.contains("&")) {
                    url = url + nameinapp;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Offline and not tabbed: the spinner is hidden and the retry dialog shown. Offline in
            // tabbed mode: nothing loads and no dialog appears.
            if(!AppConfig.isNetworkAvailable(getActivity(),true)&&!skipNetworkCheck){
                if(!tabbedMode) {
                    progressWheel.setVisibility(View.INVISIBLE);

                    showNoConnectionDialog(getString(R.string.no_internet)).show();
                }
            }
            else{
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }
        catch (Exception error) {
            // Any exception escaping setup triggers a back press so the user leaves the screen
            // instead of seeing a blank page.
            try {
                getActivity().onBackPressed();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            error.printStackTrace();
        }

    }

    /**
     * Posts the page's speechComplete() to the WebView's thread so the host can signal the end of
     * speech from any thread.
     */
    public void notifySpeechComplete(){
        try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:speechComplete()", null);
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Asks the page to stop speaking; onPause and onDestroyView call it.
     */
    public void stopSpeech(){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:stop()", null);
                    }catch (Exception e){e.printStackTrace();}
                }
            });

        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * The return value is inverted. False means the WebView went back one page and the press is
     * consumed. True means the caller should handle it. Going back requires backStackEnabled, a
     * non-null WebView that is shown, and history to go back to.
     */
    public boolean tryGoBackInWebView(){
        try {
            if (backStackEnabled) {
                if (webView != null) {
                    if (webView.isShown()) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return false;
                        }

                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
        return true;
    }

    /**
     * Taken from the activity or created in onViewCreated; it supplies URL parameters and is
     * passed to the WebView client.
     */
    AppConfig linkHelper;
    ProgressWheel progressWheel;
    String url;
    WebView webView;
    String title;
    /**
     * Public, so code outside can also enable in-page back navigation.
     */
    public boolean backStackEnabled = false;
    boolean skipNetworkCheck = false;
    Boolean videoMode = false;
    Boolean tabbedMode = false;

    /**
     * The callback is tied to this fragment's lifecycle, so the dispatcher only routes back
     * presses here while the fragment is at least started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event

                    try {
                        handleBackPress();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            };

            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(CookbookWebViewFragment.this, callback);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain webView_main and progress_wheel, which onViewCreated looks up.
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    /**
     * Stops media and speech first, then destroys the WebView and nulls the field, so later calls
     * to the public methods end in their catch blocks rather than touching a destroyed view.
     */
    @Override
    public void onDestroyView() {
        try{
            ((SecondMainActivity) getActivity()).stopMedia();
            stopSpeech();

        }catch (Exception e){e.printStackTrace();}

        try{webView.destroy();webView=null;}catch(Exception e){e.printStackTrace();}

        super.onDestroyView();
    }

}
