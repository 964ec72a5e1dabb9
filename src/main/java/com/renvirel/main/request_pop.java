/*
 * Asks for a name and an email and returns them to the caller with RESULT_OK as the extras "name"
 * and "email", or "Anonymous" in both when the user opts out. Both fields are filled from the pair
 * stored in DB, and a Facebook login updates that pair. A successful login requests the user's
 * name and email from the Graph API, saves them and refreshes the fields. A profile tracker clears
 * the stored pair when the profile becomes null, and a token tracker refreshes the fields on any
 * token change. onActivityResult forwards to the callback manager so the login result reaches the
 * registered callback.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.databases.DB;

import java.util.Arrays;

import org.json.JSONObject;

public class request_pop extends Activity{


	private EditText  name, email;
	private Button submit, avoid;
	
	private LoginButton login;
	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;
	private AccessTokenTracker accessTokenTracker;
	private prayers your_prayer ;
		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the inflated layout contains the
		// LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.ask);
		
		// Created before setFB, which registers the login callback on this manager.
		callbackManager = CallbackManager.Factory.create();
				
		initXML();
		setXML();
		setListeners();
		setFontStyle();
		// Runs after setXML because it writes into the fields found there, so values saved by an
		// earlier login show before any new login.
		initInfo();	
		setFB();
		
		
		// The portrait lock is applied only below API level 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		
	}
	
	

	
	private void initXML() {

		name = null;
		email = null;
		submit = null;
		avoid = null;
		login = null;
	}

	private void setFB(){
		
		// The login asks for public profile, email and friends permissions.
		login.setReadPermissions(Arrays.asList("public_profile","email", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            	
            	System.out.println ("Facebook login Successful");
            	
            	GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                              JSONObject object, 
                              GraphResponse response) {
                                
                            	// This runs after the Graph request finishes, so the fields update
                            	// later than the login itself. optString yields "" for a missing
                            	// field, so a user who withholds email is stored with an empty
                            	// email.
                            	setFBLogin(object.optString("name"), object.optString("email"));
                            	initInfo();
                            }
                        });
                  
                        Bundle parameters = new Bundle();
                        // Only id, name and email are requested; only name and email are kept.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();

            }
            @Override
            public void onCancel() {
            
            	System.out.println ("Facebook Login Cancel");
            	
            }
            @Override
            public void onError(FacebookException exception) {
                System.out.println ("Facebook Login error: " + exception);
            }
        });
        
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
                setProfile(currentProfile);
            }
        };
        
        
         accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                updateWithToken(currentAccessToken);
            }
        };			
	}
	
	
	private void initInfo(){
		
		DB db = DB.getInstance(this);
		// Both fields show what DB holds, which is empty strings after a logout clears it.
		name.setText(db.getFBname());
		email.setText(db.getFBemail());
		
		
	}

	private void setFBLogin(String fbName, String fbEmail){
		
				
		DB db =DB.getInstance(this);
		db.setFBLogin(fbName,fbEmail);		
		
	}
	
	
	
	private void setXML() {

		name = (EditText)findViewById(R.id.request_name);
		email = (EditText)findViewById(R.id.request_email);
		submit = (Button) findViewById(R.id.submit_it);
		avoid = (Button) findViewById(R.id.avoid_it);
		login = (LoginButton )findViewById(R.id.login_to_FB);

		
		
	}

	private void setListeners() {

		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent return_intent = new Intent();
				
				return_intent.putExtra("name", name.getText().toString());
				return_intent.putExtra("email", email.getText().toString());
				// The result carries whatever the user typed, even if empty.
				setResult(RESULT_OK, return_intent);
				finish();
				
				
			}
		});
		
		
		avoid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent return_intent = new Intent();
				
				// Opting out sends the literal "Anonymous" in both extras, still with RESULT_OK,
				// so the caller receives the same shape of result either way.
				return_intent.putExtra("name", "Anonymous");
				return_intent.putExtra("email", "Anonymous");
				setResult(RESULT_OK, return_intent);
				finish();
				
				
			}
		});
		
				
		
	}
	
	
	private void setFontStyle() {

		
		//initial font
		Typeface.createFromAsset(getAssets(), "gsl.ttf");
		submit.setTypeface(null, Typeface.BOLD);
		submit.setPaintFlags(submit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		avoid.setTypeface(null, Typeface.BOLD_ITALIC	);
		avoid.setPaintFlags(avoid.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		((TextView) findViewById(R.id.request_name_textview)).setTypeface(null, Typeface.BOLD);
		((TextView) findViewById(R.id.request_email_textview)).setTypeface(null, Typeface.BOLD);
		
		
		((TextView) findViewById(R.id.request_dummy2)).setText(Html.fromHtml("or contact us at <B>info@contact.example May God bless you!</B>"));

	}
	
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login flow returns through this activity result, and the callback registered in
        // setFB fires only once the manager receives it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
	
      @Override
    public void onDestroy() {
        super.onDestroy();
        // Both trackers start tracking when they are constructed in setFB, so they are stopped
        // here to end their updates.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
    }
	
	 private void updateWithToken(AccessToken t) {
	        // Both branches reload the fields from DB, so the display always matches the stored
	        // pair after a token change.
	        if (t != null) {
	        	System.out.println("You are currently log in");
	        	initInfo();
	        } else {
	        	System.out.println("You are not currently log in");
	        	initInfo();
	        }
	    }

	   private void setProfile(Profile t) {
	        // Only a null profile causes any change: the stored pair becomes empty strings and
	        // both fields are emptied. A non-null profile does nothing here, because the Graph
	        // callback stores the login's data.
	        if (t == null)
	        {
	        	setFBLogin("", "");
	        	initInfo();
	        }
	    }

	
}
