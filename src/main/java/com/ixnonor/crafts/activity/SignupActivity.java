/*
 * Collects a signup form, checks only the email and user name, then sends an asynchronous
 * form-encoded POST through Ion and closes the screen when a response arrives. A button tap runs
 * attemptSignup, which calls validateInputs first. A validation failure or a network error goes
 * through onSignupFailed, which shows a toast and turns the button back on. The button stays
 * disabled while a request is pending, so a second tap cannot send another one.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speak.learn.french.apps.R;

/**
 * Signup screen that checks the email and user name, then posts the form once and closes when the
 * request succeeds.
 */
public class SignupActivity extends AppCompatActivity {
    /**
     * These are bound once in onCreate, and every other method here assumes onCreate has already
     * run.
     */
    EditText userName,firstName,lastName,address,email,mobile,password,reEnterPassword;
    Button signupButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the screen starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);


        userName=(EditText)findViewById(R.id.user_name);

        firstName=(EditText)findViewById(R.id.input_name);
        lastName=(EditText)findViewById(R.id.input_second_name);
        address=(EditText)findViewById(R.id.input_address);
        email=(EditText)findViewById(R.id.input_email);
        mobile=(EditText)findViewById(R.id.input_mobile);
        password=(EditText)findViewById(R.id.input_password);
        reEnterPassword=(EditText)findViewById(R.id.input_reEnterPassword);
        signupButton=(Button) findViewById(R.id.btn_signup);
        TextView loginLink=(TextView)findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignup();
            }
        });

    }


    /**
     * Both the validation path and the request callback end here, so the button that attemptSignup
     * disabled is always turned back on after a failure.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();

        signupButton.setEnabled(true);
    }

    public void attemptSignup() {
        if (!validateInputs()) {
            onSignupFailed();
            return;
        }

        // Only onSignupFailed or the success callback turns this back on, so each tap that passes
        // validation sends at most one request.
        signupButton.setEnabled(false);

        String fName=firstName.getText().toString().trim();
        String lName=lastName.getText().toString().trim();
        String username=userName.getText().toString().trim();
        String myaddress=address.getText().toString().trim();
        String emailAdd=email.getText().toString().trim();
        String pno=mobile.getText().toString().trim();
        String pass=password.getText().toString().trim();
        String reEnterPass=reEnterPassword.getText().toString().trim();

        String name=fName+" "+lName;


        // Each value is a one-element list because setBodyParameters takes a multi-valued map; for
        // example, a checked box gives newsletter=["1"].
        Map<String, List<String>> urlParams=new HashMap<>();
        urlParams.put("action", Arrays.asList("signup"));
        urlParams.put("email", Arrays.asList(emailAdd));
        urlParams.put("categoryRequest",Arrays.asList(username));
        // The checkbox is read at send time and is never validated; an unchecked box sends "0".
        List<String> newsletterValue=(((CheckBox)findViewById(R.id.checkbox_verify)).isChecked()?Arrays.asList("1"):Arrays.asList("0"));

        urlParams.put("newsletter",newsletterValue);
        urlParams.put("appname", Arrays.asList(getPackageName()));

        // Ion runs the request off the main thread and delivers the parsed JSON to the callback,
        // so this method returns before any response arrives.
        Ion.with(getApplicationContext()).load("POST","https://api.example/otherapps/videoFeeds/makeup_json.php")
                .setHeader("bolton",getString(R.string.colour))
                .setBodyParameters(urlParams)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // A failed request takes the shared failure path and keeps the screen and
                    // its input; otherwise the screen closes.
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            onSignupFailed();
                            return;
                        }
                        // The contents of result are not inspected, so any response that parses
                        // counts as success and the screen closes.
                        try{
                            signupButton.setEnabled(true);
                        }catch (Exception innerE){
                            innerE.printStackTrace();
                        }
                        try{
                            finish();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

    }



    /**
     * Every rule runs instead of stopping at the first failure, so all failing fields show their
     * errors at once, and fields that now pass have their errors cleared. The user name is trimmed
     * before the empty check, so "   " counts as empty.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String username=userName.getText().toString().trim();
        String fName=firstName.getText().toString();
        String lName=lastName.getText().toString();
        String myaddress=address.getText().toString();
        String emailAdd=email.getText().toString();
        String pno=mobile.getText().toString();
        String pass=password.getText().toString();
        String reEnterPass=reEnterPassword.getText().toString();

        // The isEmpty test short-circuits, so an empty address gets the same error without running
        // the matcher.
        if (emailAdd.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailAdd).matches()) {
            email.setError("enter a valid email address");
            valid = false;
        } else {
            email.setError(null);
        }


        if(username.isEmpty()) {
            userName.setError("Cannot be empty");
            valid=false;
        }else {
            userName.setError(null);
        }


        return valid;
    }
}
