/*
 * Opens SecondMainActivity in article mode and digs out ArticleSlidingFragment, which is the
 * primary navigation fragment inside main_content_fragment2's child manager. It then waits until
 * the fragment's ViewPager has built pages. The tests cover a single article chosen by id versus
 * the reversed feed, and the "scrolled" preference set by swiping. They also cover text-to-speech
 * reading each paragraph with skip, resume and stop controls, the app language, and sharing
 * through the chooser, the clipboard and a WhatsApp-targeted intent.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.activity.SecondMainActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class ArticleSlidingFragmentTest extends AppTest {

    /**
     * Kept so tests can read the activity's started intents and drive it to destroy.
     */
    private ActivityController<SecondMainActivity> controller;
    private SecondMainActivity activity;


    /**
     * A null id shows the whole feed, while an id shows just that article. Pages are built
     * asynchronously, hence the wait for the first child.
     */
    private ArticleSlidingFragment open(String id) throws InterruptedException {
        Intent i = new Intent(app, SecondMainActivity.class)
                .putExtra("articlefragment", true).putExtra("id", id).putExtra("push", false);
        controller = Robolectric.buildActivity(SecondMainActivity.class, i).setup();
        activity = controller.get();
        ArticleSlidingFragment f = (ArticleSlidingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_fragment2).getChildFragmentManager().getPrimaryNavigationFragment();
        waitFor(() -> f.viewPager.getChildCount() > 0, 5);
        return f;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Each child of this LinearLayout is one paragraph row holding its text in main_title1.
     */
    private static LinearLayout paragraphs(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void articleFromPushOpensItsPage() throws Exception {
        // Article "2" alone gives a one-page adapter with two paragraphs, and the loading view is
        // hidden.
        ArticleSlidingFragment f = open("2");
        View page = f.viewPager.getChildAt(0);
        assertEquals(1, f.viewPager.getAdapter().getCount());
        assertEquals("Ordering in a café", text(page, R.id.main_title));
        assertEquals(2, paragraphs(page).getChildCount());
        assertEquals("Ask for l'addition when you want to pay.", text(paragraphs(page).getChildAt(1), R.id.main_title1));
        assertEquals(View.GONE, f.getView().findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void feedIsShownInReverseAndSwipingPastSecondIsRemembered() throws Exception {
        // The feed has four articles shown newest-last reversed, so "Family words" comes first.
        // Reaching page 1 does not set "scrolled", but reaching page 3 does.
        ArticleSlidingFragment f = open(null);
        assertEquals(4, f.viewPager.getAdapter().getCount());
        assertEquals("Family words", text(f.viewPager.getChildAt(0), R.id.main_title));
        f.viewPager.setCurrentItem(1);
        idle(1000);
        assertFalse(prefs().getBoolean("scrolled", false));
        f.viewPager.setCurrentItem(3);
        idle(1000);
        assertTrue(prefs().getBoolean("scrolled", false));
    }

    @Test
    public void listenReadsEveryParagraphThenResetsTheControlsAndLeavingShutsTheEngine() throws Exception {
        ArticleSlidingFragment f = open(null); // the next page is built after this one
        View page = f.viewPager.getChildAt(0);
        // Listen reveals the controls and speaks the first paragraph at once. Each finished
        // utterance triggers the next, so after idling the spoken list equals every paragraph in
        // order. The controls then hide again.
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(1, shadowOf(f.tts).getSpokenTextList().size());
        idle(1000);
        LinearLayout paras = paragraphs(page);
        String[] expected = new String[paras.getChildCount()];
        for (int p = 0; p < expected.length; p++) expected[p] = text(paras.getChildAt(p), R.id.main_title1);
        assertEquals(Arrays.asList(expected), shadowOf(f.tts).getSpokenTextList());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(f.tts).isShutdown());
    }

    @Test
    public void readsAloudInTheAppLanguage() throws Exception {
        // The shadow engine never calls onInit by itself, so the test invokes it to let the
        // fragment apply the "fr" preference.
        prefs().edit().putString("languageset", "fr").apply();
        ArticleSlidingFragment f = open("2");
        shadowOf(f.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("fr", shadowOf(f.tts).getCurrentLanguage().getLanguage());
    }

    @Test
    public void skipAndResumeControlsPickTheParagraph() throws Exception {
        ArticleSlidingFragment f = open("1");
        View page = f.viewPager.getChildAt(0);
        LinearLayout paras = paragraphs(page);
        page.findViewById(R.id.listen_button).performClick();
        // The skip buttons move one paragraph forward or back and speak it. After the text is
        // cleared, play/pause resumes on the current paragraph 0. Stop hides the controls and
        // brings back the listen button.
        page.findViewById(R.id.skipNext).performClick();
        assertEquals(text(paras.getChildAt(1), R.id.main_title1), shadowOf(f.tts).getLastSpokenText());
        page.findViewById(R.id.skipPrevious).performClick();
        assertEquals(text(paras.getChildAt(0), R.id.main_title1), shadowOf(f.tts).getLastSpokenText());
        shadowOf(f.tts).clearLastSpokenText();
        page.findViewById(R.id.playAndPause).performClick();
        assertEquals(text(paras.getChildAt(0), R.id.main_title1), shadowOf(f.tts).getLastSpokenText());
        page.findViewById(R.id.stopTtsBtn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }

    @Test
    public void shareSendsTheArticleImageWithTheFallbackLink() throws Exception {
        ArticleSlidingFragment f = open("1");
        ViewGroup nav = f.viewPager.getChildAt(0).findViewById(R.id.BottomNavigation);
        // The first bottom-navigation item shares a JPEG from a fixed article_share path through
        // the app's FileProvider. The text holds a fallback link built from the article's address
        // and a hashtag from its category, and the same text is copied to the clipboard.
        nav.getChildAt(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://speak.learn.french.apps.my.package.name.provider/article_share/Article_share_image.jpg", stream.toString());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://share.example/?link=https://content.example/article/1&apn="));
        assertTrue(text, text.contains("#greetings"));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The second item builds the same text but targets the WhatsApp package directly.
        nav.getChildAt(1).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
