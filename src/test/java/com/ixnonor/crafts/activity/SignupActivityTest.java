/*
 * Fills SignupActivity's name and email fields and presses its button, then judges the outcome
 * from a log of POST requests that the content server, used during the tests, appends under
 * target/content-server. A valid form disables the button, sends the form fields plus app
 * identifiers and closes. Invalid input marks both fields, shows a toast and sends nothing. A
 * request to a path the server cannot answer re-enables the button and keeps the form open with
 * its text.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class SignupActivityTest extends AppTest {

    /**
     * The log is append-only across tests, so a test either compares snapshots taken before and
     * after, or reads only the last entry.
     */
    private static final File POSTS = new File("target/content-server/posts.log");

    private SignupActivity open(String category, String email) {
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class, new Intent(app, SignupActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.user_name)).setText(category);
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        return form;
    }

    /**
     * A missing log counts as empty, so the before/after comparison still works on a fresh run.
     */
    private String posts() throws Exception {
        return POSTS.exists() ? new String(Files.readAllBytes(POSTS.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void validRequestIsPostedAndScreenCloses() throws Exception {
        // nanoTime makes the category unique, which proves that the last logged POST belongs to
        // this run and not to an earlier one.
        String category = "Origami " + System.nanoTime();
        SignupActivity form = open(category, "maker@mail.example");
        ((CheckBox) form.findViewById(R.id.checkbox_verify)).setChecked(true);
        form.findViewById(R.id.btn_signup).performClick();
        // The button is disabled as soon as the request goes out, before any answer arrives.
        assertFalse(form.findViewById(R.id.btn_signup).isEnabled());
        waitFor(form::isFinishing, 10);
        String log = posts();
        // Takes everything from the last POST to the signup endpoint up to the end of the log, so
        // older posts cannot satisfy the checks.
        String entry = log.substring(log.lastIndexOf("POST https://api.example/otherapps/videoFeeds/makeup_json.php"));
        assertTrue(entry, entry.contains("Bolton=" + app.getString(R.string.colour)));
        // newsletter=1 reflects the ticked verify checkbox. appname is the package name.
        for (String field : new String[]{"action=signup", "email=maker@mail.example", "categoryRequest=" + category,
                "newsletter=1", "appname=" + app.getPackageName()}) {
            assertTrue(field + " in " + entry, entry.contains(field));
        }
    }

    @Test
    public void invalidInputShowsErrorsAndSendsNothing() throws Exception {
        // The snapshot taken here must equal the log afterwards, which shows that nothing was
        // posted.
        String before = posts();
        SignupActivity form = open("", "not-an-email");
        form.findViewById(R.id.btn_signup).performClick();
        // The wait gives any request that had wrongly started enough time to reach the log.
        idle(500);
        assertNotNull(((EditText) form.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.user_name)).getError());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(form.isFinishing());
        assertEquals(before, posts());
    }

    @Test
    public void failedRequestKeepsTheFormAndItsInput() throws Exception {
        // Ion.getDefault is shared by every test. The wrapped factory only rewrites the path and
        // keeps the host, and the finally block restores the original so later tests post
        // normally.
        Ion.Config ion = Ion.getDefault(app).configure();
        AsyncHttpRequestFactory factory = ion.getAsyncHttpRequestFactory();
        // The request goes to a path the server has no answer for.
        ion.setAsyncHttpRequestFactory((uri, method, headers) ->
                factory.createAsyncHttpRequest(uri.buildUpon().path("/missing.php").build(), method, headers));
        try {
            SignupActivity form = open("Origami", "maker@mail.example");
            form.findViewById(R.id.btn_signup).performClick();
            // Re-enabling the button marks the end of the failed request, so the test waits for it
            // before asserting.
            waitFor(() -> form.findViewById(R.id.btn_signup).isEnabled(), 10);
            assertFalse(form.isFinishing());
            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
            assertEquals("maker@mail.example", ((EditText) form.findViewById(R.id.input_email)).getText().toString());
        } finally {
            ion.setAsyncHttpRequestFactory(factory);
        }
    }
}
