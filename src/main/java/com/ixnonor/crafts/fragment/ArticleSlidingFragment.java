/*
 * Shows a swipeable set of articles loaded from a JSON feed, one pager page per article, with
 * paragraph-by-paragraph text-to-speech and screenshot sharing. onCreateView builds the pager,
 * starts the speech engine and launches ArticleLoadTask, whose HTTP success handler fills the
 * shared articles list and refreshes ArticlePagerAdapter. Each page built in instantiateItem wires
 * listen, skip, play/pause and stop controls; these share paragraphIndex and currentArticleIndex
 * with the page-change listener, which resets the index and stops speech while the pager reports
 * scrolling. Short share links are requested per article through Firebase Dynamic Links and stored
 * on the Article, and sharing renders the page's scroll view to a JPEG file handed out through a
 * FileProvider URI. onPause stops speech and onDestroy also shuts the engine down.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import config.AppConfig;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

import speak.learn.french.apps.R;

/**
 * The view tree is built only the first time onCreateView finds rootView null and is then cached,
 * so later calls return the same pager, adapter and article list without starting another feed
 * request.
 */
public class ArticleSlidingFragment extends Fragment {

    /**
     * Taken from the hosting SecondMainActivity when that cast works and the field is set,
     * otherwise a new AppConfig built with two null arguments; it supplies the feed query strings
     * and the HTTP client used by ArticleLoadTask.
     */
    AppConfig appHelper;
    public CustomViewPager viewPager;
    View rootView;
    /**
     * Hidden in onCreateView, again on every page selection after the first, and by the post-load
     * countdown when the user has not scrolled yet.
     */
    View tutorialOverlay;
    ArticlePagerAdapter pagerAdapter;
    /**
     * Made visible as soon as the view is built and hidden in onPostExecute; the empty click
     * listener makes it clickable, so taps landing on it are consumed by it.
     */
    private View progressView;
    /**
     * Assigned an empty list in onCreateView and filled, then reversed, by the feed's success
     * handler. The adapter reads its size for the page count, and the speech callbacks and page
     * handlers index into it by position.
     */
    private ArrayList<Article> articles;
    /**
     * Shared by all pages: once the end-of-page snackbar has been shown on any page it is set
     * true, and no page shows it again for this fragment instance.
     */
    boolean snackbarShown = false;
    /**
     * Read from the "scrolled" preference at startup; set true and saved when a page at index 2 or
     * later is selected. After loading, the countdown uses it to choose between hiding the overlay
     * and sometimes showing a toast.
     */
    boolean scrolled = false;
    /**
     * Empty or null means the general feed is requested; otherwise the request names this id.
     * Stays empty when getArguments() is null, because the resulting exception is caught.
     */
    String articleId = "";
    /**
     * Stays null if construction in initTextToSpeech throws, which is why every use checks it
     * first.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak, shared by all pages. Each speak call reads
     * get(paragraphIndex++), so after paragraph 0 starts the value is 1. Reset to 0 while the
     * pager scrolls and when an article has been read to its end.
     */
    int paragraphIndex = 0;
    /**
     * Article whose paragraphs onDone keeps reading; set by page selection and by a page's listen
     * button.
     */
    int currentArticleIndex = 0;

    /**
     * Speech is stopped and the engine shut down before the super call so reading does not go on
     * past this point. A failure to stop is logged and the super call still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if(tts!=null){
                tts.stop();
                tts.shutdown();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Like onDestroy, but the engine is kept: stops speech, logs any failure, then calls super.
     */
    @Override
    public void onPause() {
        try {
            if(tts!=null){
                tts.stop();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Requests a short share link for articles[index] and stores it with setShareLink when the
     * request succeeds; until then the share handlers fall back to a long link. A bad index throws
     * before any request, and every caller wraps the call in a try. Two calls for the same index
     * start two requests, and whichever finishes last is stored.
     */
    void loadArticleLink(final int index, Activity activity){
        Uri deepLink = Uri.parse("https://content.example/article/"+articles.get(index).getId());

        // Building the long dynamic link is local, with no network call; its URI becomes the link
        // of the shortening request below.
        Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDomainUriPrefix("share.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build())
                .buildDynamicLink().getUri();

        // buildShortDynamicLink is asynchronous. Registering the listener with the activity scopes
        // it to that activity, so the callback is dropped once the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(shortLink)
                .setDomainUriPrefix("share.example")
                .buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                try {
                                    // On failure nothing is stored, so the share link stays null
                                    // or empty and the next selection of that page requests it
                                    // again.
                                    if (task.isSuccessful()) {
                                        Uri newUrl = task.getResult().getShortLink();
                                        // Concatenating with an empty string stores the Uri's
                                        // string form.
                                        articles.get(index).setShareLink(""+newUrl);
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
    }

    /**
     * Renders view into a new bitmap of the given size; anything below height is clipped, which is
     * how the share handlers limit the screenshot. Note the parameter order: height comes before
     * width.
     */
    private Bitmap createBitmapFromView(View view, int height, int width) {

        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1650 capture takes 1080 * 1650 * 4 =
        // 7,128,000 bytes.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(image);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(c);
        } else {
            //does not have background drawable, then draw white background on the canvas
            c.drawColor(Color.WHITE);
        }

        view.draw(c);
        return image;
    }

    /**
     * Resolves a fixed file, Article_share_image.jpg, in Android/data/<package>/Files under
     * external storage, creating the directory when needed. Returns null only when the directory
     * cannot be created. Because the name never changes, each share overwrites the previous image.
     */
    private File getShareImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"
                + getActivity().getPackageName()
                + "/Files");

        // mkdirs creates any missing parent folders too; returning false here means the directory
        // still does not exist.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String mImageName = "Article_" + "share_image" + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * The constructor returns at once and onInit runs later, so the engine's language is chosen
     * from the saved "languageset" preference only after this method has returned.
     */
    public void initTextToSpeech() {


        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        try {

                            // Stays 0 if reading the preference throws. 0 matches neither
                            // LANG_MISSING_DATA nor LANG_NOT_SUPPORTED, so that path logs the
                            // success message.
                            int result = 0;
                            try {
                                // The value "en" maps to the device's default locale, not to
                                // English. Any other value is lowercased and used as a language
                                // code, so "FR" becomes new Locale("fr").
                                String currentLang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                                if (currentLang.equals("en")) {
                                    result = tts.setLanguage(Locale.getDefault());
                                } else {
                                    result = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The outcome is only logged; tts keeps the engine even when the
                            // language is reported as unsupported.
                            String message;
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                message = "This Language is not supported";
                            } else {
                                message = "Initilization Success!";
                            }

                            Log.e("TTS", message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String message = "Initilization Failed!";
                            Log.e("TTS", message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
        }
        catch (Exception e){
            try {
                e.printStackTrace();
            }
            catch (Exception ee){
                ee.printStackTrace();
            }
        }

    }

    /**
     * Writes data as JPEG at quality 90 to the fixed share file and returns that file. It returns
     * null only when getShareImageFile could not create the directory.
     */
    private File saveBitmapToFile(Bitmap data){
        File pictureFile = getShareImageFile();
        if (pictureFile == null) {
            Log.d("Articles", "Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            // Opening the stream truncates any image already at this path.
            FileOutputStream fos = new FileOutputStream(pictureFile);
            data.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Articles", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("Articles", "Error accessing file: " + e.getMessage());
        }
        // Reached after a write error too: the error is logged and the File is still returned to
        // the caller.
        return pictureFile;
    }

    /**
     * The twitter menu item is consumed here without further action; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.twitter) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Speaks a single paragraph and is the only place the fragment starts an utterance. The
     * paragraph-to-paragraph chain runs through onDone in the page listener, which calls back into
     * this method.
     */
    private void speakText(String toSay){
        try{
            Log.e("tts callback text", toSay);
            // For null or empty text no utterance starts, so no onDone follows and chained reading
            // ends at that paragraph.
            if(tts!=null&&toSay!=null&&!toSay.isEmpty()){
                // QUEUE_FLUSH drops whatever is playing or queued, so each call replaces the
                // current paragraph. Every utterance uses the same id, so onDone cannot tell them
                // apart and simply advances paragraphIndex.
                tts.speak(toSay, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            }
            else {
                Log.e("tts", "tts is null");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The one-time setup sits inside the rootView null check, and most steps have their own try so
     * a failure in one does not skip the rest. Order matters: articles and pagerAdapter must exist
     * before setAdapter, because getCount reads articles.size().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{

            // Needed so this fragment's onOptionsItemSelected receives menu clicks.
            setHasOptionsMenu(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);
            try {
                // If the host is not a SecondMainActivity the cast throws and the catch builds a
                // fresh AppConfig.
                appHelper = ((SecondMainActivity) getActivity()).appConfig;
                if (appHelper == null) {
                    appHelper = new AppConfig(getActivity(), null, null);
                }
            }
            catch (Exception e){
                appHelper = new AppConfig(getActivity(), null, null);
            }
            try{
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                // Runs before the adapter builds any page, because instantiateItem attaches its
                // progress listener only when tts is already non-null.
                initTextToSpeech();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                Bundle params = new Bundle();
                String currentapplanguage = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                params.putString("language", currentapplanguage);

                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", params);
            }
            catch (Exception ee){
                ee.printStackTrace();
            }
            try{

                // A missing "id" argument leaves articleId null rather than empty; doInBackground
                // treats null and empty the same way.
                articleId = getArguments().getString("id");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{

                articles = new ArrayList<>();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                pagerAdapter = new ArticlePagerAdapter(getContext());
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                AppConfig.trackEvent("Articles page", "Loaded", AppConfig.analyticsScreen, true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                // Restores whether the user already swiped deep enough in an earlier session.
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
            tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
            try{
                tutorialOverlay.setVisibility(View.GONE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // With an empty list the pager shows no pages until notifyDataSetChanged runs after
            // the feed has loaded.
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try{
                        // The pager reports onPageScrolled repeatedly during a swipe, so reading
                        // restarts at paragraph 0 and current speech stops; the next page's
                        // reading has to be started from its own listen button.
                        paragraphIndex = 0;
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                    try{
                        if(tts!=null&&tts.isSpeaking()){
                            tts.stop();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(final int index) {
                    try{
                        currentArticleIndex = index;
                    }
                    catch (Exception e){
                        try {
                            e.printStackTrace();
                        }
                        catch (Exception ee){
                            ee.printStackTrace();
                            return;
                        }
                    }
                    try{
                        try {
                            // The following article is prepared as well, so its link may be ready
                            // before the user swipes to it. On the last page get(index + 1)
                            // throws; the catch skips it after the current page's request has
                            // already been made.
                            if (articles.get(index).getShareLink() == null || articles.get(index).getShareLink().isEmpty()) {
                                loadArticleLink(index, getActivity());
                            }
                            if (articles.get(index + 1).getShareLink() == null || articles.get(index + 1).getShareLink().isEmpty()) {
                                loadArticleLink(index+1, getActivity());
                            }
                        }
                        catch (Exception e){
                            try{
                                e.printStackTrace();
                            }
                            catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }

                        // index > 1 means the third page or later: selecting index 2 saves
                        // scrolled = true and logs articlePageSwipedforNext, and this repeats on
                        // every later such selection.
                        if (index > 1) {
                            scrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try{
                                Bundle params = new Bundle();
                                String currentapplanguage = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                                params.putString("language", currentapplanguage);

                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", params);
                            }
                            catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                        // Any page after the first hides the overlay.
                        if(index>0){
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Without a connection the task never starts, so progressView stays visible and the
            // pager stays empty. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
            // instead of waiting on the serial default executor.
            if (AppConfig.isNetworkAvailable(getContext(), true))
                new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }


        return rootView;
    }

    /**
     * Builds the feed URL and requests it, then fills articles from the response on the main thread
     * (this task's thread has no looper) and refreshes the pager.
     */
    public class ArticleLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Only builds the URL and starts the request: the client call returns before the response
         * arrives, so this method returns null right away and onPostExecute can run while articles
         * is still empty.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                String jsonUrl;
                // Null or empty id: the general feed plus appHelper.getQueryParams. Otherwise the
                // id is passed as a parameter plus appHelper.getExtraParams. For two particular
                // package names an extra appname parameter is appended, and the catch rebuilds the
                // URL without it.
                if (articleId == null || articleId.isEmpty()) {
                    try {
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + appHelper.getQueryParams(getActivity()) + "&appname=com.ixnonor.crafts";

                        } else {
                            jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + appHelper.getQueryParams(getActivity());

                        }
                    }
                    catch (Exception e){
                        jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php" + appHelper.getQueryParams(getActivity());
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            // The single-argument URLEncoder.encode form-encodes the id with the
                            // platform default charset, so an id such as "a b" is sent as "a+b".
                            jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appHelper.getExtraParams(getActivity()) + "&appname=com.ixnonor.crafts";

                        } else {
                            jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appHelper.getExtraParams(getActivity());
                        }
                    }
                    catch (Exception e){
                        jsonUrl = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appHelper.getExtraParams(getActivity());
                        e.printStackTrace();
                    }

                }
                // For two particular package names the saved language adds a per-language appname
                // parameter; any language not listed adds nothing, so the URL keeps the form built
                // above.
                if(getActivity().getPackageName().equals("com.ixnonor.ketorecipes")){
                    String currentLang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    if(currentLang.equals("ar")){
                        jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_ar";
                    }
                    else if(currentLang.equals("ru")){
                        jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_ru";
                    }
                    else if(currentLang.equals("fr")){
                        jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_fr";
                    }
                    else if(currentLang.equals("es")){
                        jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_es";
                    }
                    else if(currentLang.equals("pl")){
                        jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_pl";
                    }
                }
                else if(getContext().getPackageName().equals("learn.all.anime.drawing")){
                    String currentLang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    if(currentLang.equals("ar")){
                        jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_ar";
                    }
                    else if(currentLang.equals("fr")){
                        jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_fr";
                    }
                    else if(currentLang.equals("th")){
                        jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_th";
                    }
                }
                // The handler is bound to the main looper, so onSuccess and onFailure run on the
                // UI thread and may touch articles and the adapter directly.
                appHelper.getHttpClient().get(getActivity(), jsonUrl, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {

                            // The bytes are decoded with the platform default charset.
                            String jsonString = new String(bytes);
                            JSONArray reader = new JSONArray(jsonString);

                            for (int z = 0; z < reader.length(); z++) {
                                Article article = new Article();
                                // Each getJSONObject(z) call looks the same element up again, once
                                // per field read.
                                article.setTitle(reader.getJSONObject(z).getString("Title"));
                                article.setAuthor(reader.getJSONObject(z).getString("Author"));
                                article.setId(reader.getJSONObject(z).getString("id"));
                                // The main image is element 0 of "img"; the inner loop below skips
                                // that element for the same reason.
                                article.setImage(reader.getJSONObject(z).getJSONArray("img").getString(0));
                                // Stored as the JSON text of the array, so ["a","b"] becomes the
                                // string ["a","b"] with its brackets and quotes, and that text is
                                // appended to the share message as it is.
                                article.setHashtags(reader.getJSONObject(z).getJSONArray("hastags").toString());

                                ArrayList<String> paragraphs = null;
                                try {
                                    // When the "decsription" key is missing or not an array,
                                    // paragraphs stays null and the article is still added; every
                                    // later getParagraphs().size() call on it then throws inside
                                    // the caller's try.
                                    JSONArray paragraphsJsonArray = reader.getJSONObject(z).getJSONArray("decsription");
                                    paragraphs = new ArrayList<>();
                                    for (int p = 0; p < paragraphsJsonArray.length(); p++) {
                                        paragraphs.add(paragraphsJsonArray.getString(p));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<String> images = null;

                                try {
                                    JSONArray imagesJsonArray = reader.getJSONObject(z).getJSONArray("img");
                                    images = new ArrayList<>();
                                    // Starting at 1 lines the images up with paragraphs: for img =
                                    // [main, x, y], paragraph 0 gets x and paragraph 1 gets y.
                                    for (int p = 1; p < imagesJsonArray.length(); p++) {
                                        images.add(imagesJsonArray.getString(p));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                article.setParagraphs(paragraphs);
                                article.setImages(images);

                                // Appended in feed order; the order is flipped once the loop ends.
                                articles.add(article);
                            }
                            // The last feed entry becomes page 0: a feed of A, B, C is shown as C,
                            // B, A.
                            Collections.reverse(articles);
                            pagerAdapter.notifyDataSetChanged();
                            // Page 0's link can be requested only now that the list is filled.
                            loadArticleLink(0, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored: the list stays as it was and no message is
                    // shown.
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }




            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns, which is when the request has been
         * started, not when the data arrives. It hides the progress view and starts the tutorial
         * countdown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                progressView.setVisibility(View.GONE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                pagerAdapter.notifyDataSetChanged();
                // CountDownTimer(1500, 1000) runs onFinish about 1.5 s after start; onTick does
                // nothing.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random r = new Random();
                            // No swipe yet: the overlay stays hidden. Already swiped: r.nextInt(5)
                            // returns 0 to 4 and only 1 shows the toast, so about one load in five
                            // shows it.
                            if (!scrolled)
                                tutorialOverlay.setVisibility(View.GONE);
                            else {
                                int num = r.nextInt(5);
                                if (num == 1)
                                    Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
                try{
                    // Only the first article's link is requested here and when the feed arrives;
                    // the page-change callback requests links for later ones. With an empty list
                    // get(0) throws and the catch ignores it.
                    loadArticleLink(0, getActivity());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pages are built on demand from articles. The page view itself is the key object, so the
     * identity check in isViewFromObject and the removal in destroyItem both work on that view.
     */
    private class ArticlePagerAdapter extends PagerAdapter {

        /**
         * Used for inflating pages, loading fonts and Glide requests; onCreateView passes
         * getContext().
         */
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // Read on each call, so new pages appear only after notifyDataSetChanged.
            return articles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds one article page: inflates it, adds it to the container, installs the speech
         * listener and the control, scroll and share handlers, then fills in text and images. The
         * page is its own key. If something throws after addView, the partly built page stays in
         * the container and is returned; if inflating fails, null is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            try{
                // These events fire when the pager builds a page, which for a ViewPager can happen
                // before the page is shown, because neighbouring pages are built in advance.
                AppConfig.trackEvent("Article loaded", articles.get(position).getId(), AppConfig.analyticsScreen, true);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                AppConfig.trackEvent("Article loaded name", articles.get(position).getTitle(), AppConfig.analyticsScreen, true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if (position > 0) {
                try{
                    AppConfig.trackEvent("Article swiped", articles.get(position).getId(), AppConfig.analyticsScreen, true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            ViewGroup page = null;
            try {
                // Inflated with attachToRoot false and added by hand, as a PagerAdapter must add
                // its own views to the container.
                page = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                container.addView(page);


                TextView authorText = (TextView) page.findViewById(R.id.authorText);
                TextView dateText = (TextView) page.findViewById(R.id.dateText);

                TextView mainTitle = (TextView) page.findViewById(R.id.main_title);
                ImageView mainImage = (ImageView) page.findViewById(R.id.main_image);
                LinearLayout listenButton = page.findViewById(R.id.listen_button);
                LinearLayout listenButtonOn = page.findViewById(R.id.listen_button_on);
                CardView ttsControlView = page.findViewById(R.id.ttsControlView);
                ImageView skipPrevious = page.findViewById(R.id.skipPrevious);
                ImageView playAndPause = page.findViewById(R.id.playAndPause);
                ImageView stopTtsBtn = page.findViewById(R.id.stopTtsBtn);
                ImageView skipNext = page.findViewById(R.id.skipNext);

                // TextToSpeech keeps only one progress listener, so each page built here
                // replaces the one set by the page before, and the listen button sets its own
                // page's listener again. The end-of-article reset in onDone acts on that page's
                // buttons.
                final UtteranceProgressListener[] pageListener = new UtteranceProgressListener[1];
                try{
                    if(tts!=null){
                        // The one-element array holds the listener so the listen button can
                        // install it again later; an array is used because the anonymous classes
                        // below need a final variable whose content is only known after this
                        // assignment.
                        tts.setOnUtteranceProgressListener(pageListener[0] = new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // The engine calls this on its own thread; the next paragraph and the
                                // controls are handled on the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if(tts!=null) {
                                                // Continues with currentArticleIndex, not this
                                                // page's position. With 3 paragraphs: listen speaks
                                                // paragraph 0 (index 1), onDone speaks 1 (index 2),
                                                // then 2 (index 3), and at 3 the else branch resets
                                                // the controls and the index.
                                                if (paragraphIndex < articles.get(currentArticleIndex).getParagraphs().size()) {

                                                    speakText(articles.get(currentArticleIndex).getParagraphs().get(paragraphIndex++));

                                                } else {
                                                    try{
                                                        if(tts!=null&&tts.isSpeaking()){
                                                            tts.stop();
                                                        }
                                                        // INVISIBLE keeps the space of the hidden button, so
                                                        // the two listen buttons can swap places without
                                                        // moving the layout.
                                                        listenButton.setVisibility(View.VISIBLE);
                                                        listenButtonOn.setVisibility(View.INVISIBLE);
                                                        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                        listenButton.startAnimation(slideInLeftAnimation);
                                                        Log.d("articleTtsPos", "1 bottom: ");
                                                    }
                                                    catch (Exception e){
                                                        Log.d("articleTtsPos", "error one: "+e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                    try{
                                                        Animation slideOutDownAnimation = AnimationUtils.loadAnimation(getContext(),
                                                                R.anim.push_down_out);
                                                        ttsControlView.startAnimation(slideOutDownAnimation);
                                                        // GONE is set right after the slide-out starts,
                                                        // while the listenButtonOn handler waits 470 ms
                                                        // before doing the same.
                                                        ttsControlView.setVisibility(View.GONE);
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    // Returns to the start so the next listen press
                                                    // reads the article from paragraph 0.
                                                    paragraphIndex = 0;
                                                }
                                            }
                                        }
                                        catch (Exception e){
                                            Log.d("articleTtsPos", "main error: "+e.getMessage());
                                            e.printStackTrace();
                                        }
                                        Log.d("articleTtsPos", "tts ended");
                                    }
                                });
                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        });
                    }
                }
                catch (Exception e){
                    try {
                        e.printStackTrace();
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                // The placeholder stays visible until Glide has loaded the article's main image.
                Glide.with(context).load(articles.get(position).getImage())
                        .placeholder(ResourcesCompat.getDrawable(getResources(),R.drawable.tile_default_diet, null))
                        .into(mainImage);

                // The controls on this page use its own position, while onDone continues with
                // currentArticleIndex. paragraphIndex points one past the paragraph being read, so
                // going back one means subtracting 2 and then speaking get(paragraphIndex++):
                // while paragraph 3 plays the index is 4, it drops to 2, paragraph 2 starts and
                // the index becomes 3. At index 1 paragraph 0 is replayed; at 0 nothing happens.
                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(paragraphIndex>1){
                                paragraphIndex = paragraphIndex-1;
                                paragraphIndex = paragraphIndex-1;
                                if(tts!=null&&paragraphIndex<articles.get(position).getParagraphs().size()) {
                                    speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                    // The button's icon switches to pause because speech has just
                                    // started.
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);
                                }
                            }
                            else if(paragraphIndex==1){
                                paragraphIndex = paragraphIndex-1;
                                if(tts!=null&&articles.get(position).getParagraphs().size()>0) {
                                    speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Stops speech, shows the listen button again and hides the controls.
                // paragraphIndex is kept, so if paragraph 2 was playing (index 3), the next listen
                // press starts paragraph 3.
                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(tts!=null&&tts.isSpeaking()){
                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(slideInLeftAnimation);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            ttsControlView.setVisibility(View.GONE);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Speaks the paragraph at paragraphIndex, which is the one after the current:
                // while paragraph 1 plays the index is 2, so paragraph 2 starts and the index
                // becomes 3. Past the last paragraph nothing happens.
                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(tts!=null&&paragraphIndex<articles.get(position).getParagraphs().size()) {
                                speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                        .into(playAndPause);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Pausing stops speech but keeps paragraphIndex. Resuming steps back one so the
                // interrupted paragraph restarts from its beginning: index 3 becomes 2, paragraph
                // 2 is spoken and the index is 3 again. At index 0, paragraph 0 starts.
                playAndPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(tts!=null){
                                if (tts.isSpeaking()) {
                                    tts.stop();
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                            .into(playAndPause);
                                } else {
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);
                                    // An index above 0 means a paragraph was already started, so
                                    // the step back above points at that paragraph.
                                    if(paragraphIndex>0){
                                        paragraphIndex = paragraphIndex-1;
                                        if(tts!=null&&paragraphIndex<articles.get(position).getParagraphs().size()) {
                                            speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                        }
                                    }
                                    else if(paragraphIndex==0&&tts!=null&&paragraphIndex<articles.get(position).getParagraphs().size()){
                                        speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                    }
                                }
                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Installs this page's listener again so onDone resets this page's buttons, speaks
                // the next paragraph, slides the listen button out and, 470 ms later, swaps it for
                // listenButtonOn.
                listenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(tts!=null&&paragraphIndex<articles.get(position).getParagraphs().size()) {
                                // Pages built after this one replaced the engine's single
                                // listener; installing it again here hands chained reading back to
                                // this page.
                                tts.setOnUtteranceProgressListener(pageListener[0]);
                                speakText(articles.get(position).getParagraphs().get(paragraphIndex++));
                                Animation slideOutRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                listenButton.startAnimation(slideOutRightAnimation);
                                // The click runs on the main thread, so this Handler posts the
                                // swap to the main looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listenButton.setVisibility(View.INVISIBLE);
                                        listenButtonOn.setVisibility(View.VISIBLE);
                                    }
                                }, 470);
                            }

                            try{
                                // Setting this after speakText is still early enough, because
                                // onDone posts its work to the main thread, and that work cannot
                                // run before this click handler returns.
                                currentArticleIndex = position;
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // The controls are shown even when the condition above failed and
                            // nothing was spoken.
                            ttsControlView.setVisibility(View.VISIBLE);

                            Animation slideInUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                            ttsControlView.startAnimation(slideInUpAnimation);
                        }
                        catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });


                // Same stop steps as stopTtsBtn, but the controls are hidden 470 ms after their
                // slide-down starts rather than at once.
                listenButtonOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(tts!=null&&tts.isSpeaking()){
                                tts.stop();
                            }

                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(slideInLeftAnimation);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            Animation slideOutDownAnimation = AnimationUtils.loadAnimation(getContext(),
                                    R.anim.push_down_out);
                            ttsControlView.startAnimation(slideOutDownAnimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ttsControlView.setVisibility(View.GONE);
                                }
                            }, 470);
                        }
                        catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });

                // The author is filled in but the view is set GONE a few lines below.
                authorText.setText(articles.get(position).getAuthor());
                mainTitle.setText(articles.get(position).getTitle());
                mainTitle.setLineSpacing(0.1f, 1f);
                // Both fonts are created from assets each time a page is built.
                Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
                Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                authorText.setTypeface(robotoLight);
                dateText.setTypeface(robotoRegular);
                authorText.setVisibility(View.GONE);
                // One para_article_layout row per paragraph is added, each with its text and, when
                // there is one, the image at the same index.
                LinearLayout paragraphContainer = (LinearLayout) page.findViewById(R.id.recyclerView);
                for(int p=0;p<articles.get(position).getParagraphs().size();p++){
                    LinearLayout mainSingleLayout = (LinearLayout) View.inflate(getContext(), R.layout.para_article_layout, null);

                    try{
                        TextView tv = mainSingleLayout.findViewById(R.id.main_title1);
                        tv.setTypeface(Typeface.createFromAsset(context.getAssets(),"reading-room.ttf"));
                        // The first paragraph gets its first character uppercased and enlarged, so
                        // "once upon" shows as "Once upon" with a large O. An empty first
                        // paragraph makes substring(0, 1) throw; the catch leaves that row's text
                        // unset.
                        if(p==0) {
                            SpannableString span = new SpannableString(new StringBuilder().append(articles.get(position).getParagraphs().get(p).substring(0, 1).toUpperCase()).append(articles.get(position).getParagraphs().get(p).substring(1)).toString());

                            // Enlarge the first letter to 250%
                            span.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Applying the Spannable Object to the TextView
                            ((TextView) mainSingleLayout.findViewById(R.id.main_title1)).setText(span, TextView.BufferType.SPANNABLE);
                        }
                        else
                            ((TextView) mainSingleLayout.findViewById(R.id.main_title1)).setText(articles.get(position).getParagraphs().get(p));

                        Log.d("articledata", articles.get(position).getParagraphs().get(p));
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        int paragraphImagePos = p;
                        // Paragraphs past the end of the image list keep the layout's default
                        // image: with 3 paragraphs and 2 extra images, paragraph 2 gets none. A
                        // null image list throws and is caught the same way.
                        if(articles.get(position).getImages().size()>paragraphImagePos){
                            Glide.with(context)
                                    .load(articles.get(position).getImages().get(paragraphImagePos))
                                    .placeholder(ResourcesCompat.getDrawable(getResources(),R.drawable.tile_default_diet, null))
                                    .into((ImageView) mainSingleLayout.findViewById(R.id.main_image1));
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }



                    // Added outside the try blocks so the row appears even if its text or image
                    // setup failed.
                    paragraphContainer.addView(mainSingleLayout);
                }
                ScrollView mainScroll = (ScrollView) page.findViewById(R.id.mainscroll);
                BottomNavigation navigation = (BottomNavigation) page.findViewById(R.id.BottomNavigation);
                mainScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        try {
                            // The bottom counts as reached when the content's bottom lies inside
                            // the visible area: content bottom 3000, view height 1800 and scrollY
                            // 1200 give 3000 <= 3000.
                            if (mainScroll != null && (mainScroll.getChildAt(0).getBottom() <= (mainScroll.getHeight() + mainScroll.getScrollY()))) {
                                if (!snackbarShown) {
                                    Snackbar snackbar = Snackbar.make(navigation, "Swipe to read more articles", Snackbar.LENGTH_SHORT);

                                    snackbar.show();
                                    // The flag is on the fragment, so once any page has shown the
                                    // snackbar, no page shows it again.
                                    snackbarShown = true;
                                }

                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Both handlers capture the page, resolve the hashtags and link, and send a share
                // intent chosen by the menu item id.
                navigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                    @Override
                    public void onMenuItemSelect(int itemId, int itemIndex, boolean fromUser) {
                        try{

                            try{
                                AppConfig.trackEvent("Article share clicked", articles.get(position).getId(), AppConfig.analyticsScreen, true);
                            }
                            catch (Exception e){
                                try{e.printStackTrace();}
                                catch (Exception ee){ee.printStackTrace();}
                            }
                            // Cap the screenshot height
                            int imageHeight = mainScroll.getChildAt(0).getHeight();
                            // Content 2400 px tall is captured at 1650 px, so only its top part is
                            // shared; shorter content keeps its own height.
                            if(imageHeight>1650){
                                imageHeight = 1650;
                            }
                            // The width is that of the scroll view's content, and the height is
                            // the capped value from above.
                            Bitmap imageData = createBitmapFromView(mainScroll, imageHeight, mainScroll.getChildAt(0).getWidth());
                            File imageFile = saveBitmapToFile(imageData);
                            // The authority is the package name plus a fixed suffix and has to
                            // match the provider declared for the app. If imageFile is null this
                            // call throws and the outer catch skips the whole share without a
                            // message.
                            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imageFile);
                            // If this stays null, the string concatenation below writes the word
                            // "null" into the share text.
                            String hashtags = null;
                            try{
                                hashtags = articles.get(position).getHashtags();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            String url = null;
                            try{
                                url = articles.get(position).getShareLink();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                // Used when the short link from loadArticleLink has not arrived or
                                // failed. The 13 in it is the same value passed to setMinimumVersion(13) there.
                                if(url==null||url.isEmpty())
                                    url = "https://share.example/?link=https://content.example/article/"+articles.get(position).getId()+"&apn=com.ixnonor.beautyvideos&amv=13";
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                if (itemId == R.id.share11) {
                                    try {
                                        // Generic branch: the chooser lists every app that accepts
                                        // an image/jpeg send.
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        // The text is a fixed prompt line, then the link, then the
                                        // hashtags, each on its own line.
                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }

                                } else if (itemId == R.id.whatsapp) {
                                    try {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        // Limited to a single app package, so only that app can
                                        // receive the intent.
                                        share.setPackage("com.whatsapp");
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }
                                } else if (itemId == R.id.twitter) {
                                    try {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.setPackage("com.twitter.android");
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                try{
                                    e.printStackTrace();
                                }
                                catch (Exception ee){ee.printStackTrace();}

                            }
                        }
                        catch (Exception e){
                            try {
                                e.printStackTrace();
                            }
                            catch (Exception ee){

                            }
                        }

                    }

                    // Same capture and share steps as onMenuItemSelect, except that the share11 branch also
                    // copies the share text to the clipboard. Changes to one handler usually need
                    // to be made in both.
                    @Override
                    public void onMenuItemReselect(int itemId, int itemIndex, boolean fromUser) {
                        try {
                            try{
                                AppConfig.trackEvent("Article share clicked", articles.get(position).getId(), AppConfig.analyticsScreen, true);
                            }
                            catch (Exception e){
                                try{e.printStackTrace();}
                                catch (Exception ee){ee.printStackTrace();}
                            }
                            // Cap the screenshot height
                            int imageHeight = mainScroll.getChildAt(0).getHeight();
                            if(imageHeight>1650){
                                imageHeight = 1650;
                            }
                            Bitmap imageData = createBitmapFromView(mainScroll, imageHeight, mainScroll.getChildAt(0).getWidth());
                            File imageFile = saveBitmapToFile(imageData);
                            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imageFile);
                            String hashtags = null;
                            try{
                                hashtags = articles.get(position).getHashtags();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            String url = null;
                            try{
                                url = articles.get(position).getShareLink();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                if(url==null||url.isEmpty())
                                    url = "https://share.example/?link=https://content.example/article/"+articles.get(position).getId()+"&apn=com.ixnonor.beautyvideos&amv=13";
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                if (itemId == R.id.share11) {
                                    try {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                        try{
                                            // Runs after the chooser has been started; a failure
                                            // here is only logged.
                                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("readmore", "Read full article. Download app. \n" + url + " \n" + hashtags);
                                            clipboard.setPrimaryClip(clip);
                                            Toast.makeText(getActivity(), "Paste anywhere to get Article link", Toast.LENGTH_LONG).show();
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }

                                } else if (itemId == R.id.whatsapp) {
                                    try {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);

                                        // Unlike the same branch in onMenuItemSelect, no target package is set
                                        // here, so the chooser is not limited to one app.
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }
                                } else if (itemId == R.id.twitter) {
                                    try {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.setPackage("com.twitter.android");
                                        share.putExtra(Intent.EXTRA_STREAM, contentUri);

                                        share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + url + " \n" + hashtags);
                                        share.setType("image/jpeg");
                                        startActivity(Intent.createChooser(share, "Share to"));
                                    } catch (Exception e) {
                                        try {e.printStackTrace();}
                                        catch (Exception ee){ee.printStackTrace();}
                                        try{
                                            Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                try{
                                    e.printStackTrace();
                                }
                                catch (Exception ee){ee.printStackTrace();}

                            }
                        }
                        catch (Exception e){
                            try {
                                e.printStackTrace();
                            }
                            catch (Exception ee){

                            }
                        }

                    }

                });



            } catch (Exception e) {
                e.printStackTrace();
            }

            return page;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            // Because every page is rebuilt, notifyDataSetChanged also makes each rebuilt page
            // install its speech listener again, replacing the one that was set.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // The key is the page view itself, as returned by instantiateItem; the pager calls
            // this for pages it drops from its range.
            collection.removeView((View) view);
        }

    }

}
