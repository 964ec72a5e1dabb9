/*
 * Shows one content entry (title and HTML text) from a category, and lets the user step through
 * all entries of that category in date order. The user can also share a screenshot of the page.
 * The launching intent supplies "contentid", "category" and an optional starting "POS".
 * Next/previous re-run the whole setup through changeContent with the new id and index. A pull-up
 * bottom bar holds the buttons; it hides on screen touches and after a 30-second timer. Sharing
 * first obtains storage read and then write permission, with each grant re-entering the check.
 * Only then is the screenshot written to external storage and handed to a share chooser.
 */
package com.renvirel.main.within_page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.dialogfragments.MessageDialogFragment;
import com.renvirel.main.utilities.AppPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class feelings_within extends Activity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feelings_text);
        initXML();
        setXML();
        setTextFontStyle();
        setListeners();
        // Touches on the page background hide the bottom bar.
        screen.setOnTouchListener(this);
        // Content must load before initText, which reads the loaded entry.
        Content(getIntent().getStringExtra("contentid"));
        // Without a "POS" extra, navigation starts from index 0 of the sorted category list.
        initButtonListener(getIntent().getIntExtra("POS", 0));
        initText();
    }

    /**
     * Re-binds the same views and listeners, then reloads the entry for contentid and the category
     * list, so pos must index the list as sorted by arrangeContent.
     */
    public void changeContent(String contentid, int pos) {
        initXML();
        setXML();
        setTextFontStyle();
        setListeners();
        screen.setOnTouchListener(this);
        initButtonListener(pos);
        Content(contentid);
        initText();
    }

    /**
     * Clears every view field; setXML must follow before any of them is used.
     */
    private void initXML() {
        pull_up = null;
        bottom_bar = null;
        screen = null;
        title = null;
        body = null;
        title_body = null;
        home = null;
        back = null;
        next = null;
        previous = null;
        share = null;
    }

    private void setXML() {
        pull_up = (ImageButton) findViewById(R.id.pull_up_bar_button);
        bottom_bar = (RelativeLayout) findViewById(R.id.pull_up_bar);
        screen = (RelativeLayout) findViewById(R.id.feelings_text_whole);
        title = (TextView) findViewById(R.id.feelings_text_banner);
        body = (TextView) findViewById(R.id.verse_title);
        title_body = (TextView) findViewById(R.id.verse_text);
        home = (ImageButton) findViewById(R.id.feelings_text_home);
        back = (ImageButton) findViewById(R.id.feelings_text_back);
        next = (ImageButton) findViewById(R.id.feelings_next);
        previous = (ImageButton) findViewById(R.id.feelings_previous);
        share = (ImageButton) findViewById(R.id.feelings_share);
    }

    /**
     * Loads the single entry by id, then reloads and re-sorts the full category list from the
     * intent's "category" extra each time.
     */
    public void Content(String id) {
        DB db = DB.getInstance(this);
        content = db.getContentByFeelings(id);
        content_text = db.getContentByCategory(getIntent().getStringExtra("category"));
        content_text = arrangeContent(content_text);
    }

    // Bubble sort by publish date, then by title for equal dates
    public ArrayList<Contents> arrangeContent(ArrayList<Contents> arr) {

        // Publish dates are compared only to day precision, so entries on the same day fall
        // through to the title comparison.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The list has size minus one passes. Each pass moves the latest remaining date to the
        // end, so the result runs oldest first.
        for (int i = 0; i < (arr.size() - 1); i++) {
            for (int j = 0; j < (arr.size() - i - 1); j++) {

                Date d1;
                Date d2;
                // A pass stops at the first neighbouring pair whose date does not parse, and the
                // next pass starts over.
                try {
                    d1 = sdf.parse(arr.get(j + 1).publishdate);
                    d2 = sdf.parse(arr.get(j).publishdate);
                } catch (ParseException e) {
                    break;
                }

                // Date.compareTo returns 1 when the left entry is later, so a later-dated entry
                // swaps one step to the right.
                if (d2.compareTo(d1) == 1) {

                    Contents temp = arr.get(j);
                    arr.set(j, arr.get(j + 1));
                    arr.set(j + 1, temp);
                } else if (d2.compareTo(d1) == 0) {
                    // For equal dates, titles are compared case-sensitively, so "Zeal" sorts
                    // before "apple".
                    if (arr.get(j).contenttitle.compareTo(arr.get(j + 1).contenttitle) > 0) {
                        Contents temp = arr.get(j);
                        arr.set(j, arr.get(j + 1));
                        arr.set(j + 1, temp);
                    }
                }
            }
        }
        return arr;
    }

    public void initText() {
        // The entry's contenttitle goes to the view named body and its contenturl to title_body.
        // Both have apostrophe tokens restored and are rendered as HTML.
        body.setText(Html.fromHtml(content.contenttitle.replace("<apos>", "'")));
        title_body.setText(Html.fromHtml(content.contenturl.replace("<apos>", "'")));
    }

    private void setTextFontStyle() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "gsl.ttf");
        title.setTypeface(tf, Typeface.BOLD);
        Intent i = getIntent();
        String header = i.getStringExtra("category");
        // The banner shows the category name in upper case. The "category" extra must be present
        // or this call fails.
        title.setText(header.toUpperCase());
    }


    // Hides the bottom bar after 30 seconds
    private void TimerDude() {
        // Runs for 30 seconds with one-second ticks that do nothing. Each call starts an
        // independent timer, so an earlier timer can hide the bar sooner than the latest call's 30
        // seconds.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            // Hides the bar even if the user reopened it since this timer started.
            public void onFinish() {
               bottom_bar.setVisibility(View.GONE);
            }
        }.start();

    }

    private RelativeLayout screen, bottom_bar;
    private TextView title, body, title_body;
    private ImageButton home, back, next, previous, pull_up, share;
    private Contents content;
    private ArrayList<Contents> content_text;
    /**
     * Index into content_text of the entry currently shown, used by next and previous.
     */
    private int current_page;
    /**
     * Remember the last requested permission and its code so the rationale dialog's OK button can
     * request the same one again.
     */
    private String permissionRequested = "";
    private int permissionRequestedCode;

    private void setListeners() {
        // A press hides a visible bar and the release shows a hidden one. A tap therefore always
        // ends with the bar visible and a fresh 30-second timer.
        pull_up.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (bottom_bar.getVisibility() == View.GONE) {
                        bottom_bar.setVisibility(View.VISIBLE);
                        TimerDude();
                    }
                    // Consuming the event keeps the following events of the same gesture coming to
                    // this listener.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (bottom_bar.getVisibility() == View.VISIBLE) {
                        bottom_bar.setVisibility(View.GONE);
                    }
                    return true;
                }

                // Other actions, such as moves, are not consumed.
                return false;
            }
        });

        // Home returns RESULT_OK to the caller, unlike back.
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);


            }
        });

        // Back closes the screen without setting a result.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The timer starts before the permission check, which may take and share the
                // screenshot right away when both permissions are already held.
                TimerDude();
                checkMediaPermissions();
                bottom_bar.setVisibility(View.GONE);
                pull_up.setVisibility(View.INVISIBLE);
                pull_up.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Shows the logo view and hides the banner view, then returns the root view's drawing cache.
     * checkMediaPermissions restores both views after storing the image.
     */
    public Bitmap takeScreenshot() {
        findViewById(R.id.feelings_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.feelings_banner).setVisibility(View.INVISIBLE);
        View v1 = findViewById(android.R.id.content).getRootView();
        // The drawing cache must be enabled on the root view before getDrawingCache can return its
        // bitmap.
        v1.setDrawingCacheEnabled(true);
        return v1.getDrawingCache();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkMediaPermissions() {
        // Read permission is asked for first, then write permission. Each grant
        // calls back into this method, so the screenshot is taken only once both are held.
        if (!AppPermissions.getPermissionState(feelings_within.this, AppPermissions.REQUEST_READ_EXTERNAL_STORAGE)) {
            // Read permission is requested first; write permission is only checked once read is
            // granted.
            permissionRequested = "android.permission.READ_EXTERNAL_STORAGE";

            permissionRequestedCode = AppPermissions.REQUEST_READ_EXTERNAL_STORAGE;

            requestPermission(permissionRequested, permissionRequestedCode, getString(R.string.permission_gallery));
        } else if (!AppPermissions.getPermissionState(feelings_within.this, AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE)) {
            permissionRequested = "android.permission.WRITE_EXTERNAL_STORAGE";

            permissionRequestedCode = AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE;

            requestPermission(permissionRequested, permissionRequestedCode, getString(R.string.permission_gallery));
        } else {
            // Reached only with both permissions held. The bitmap is written and shared, then the
            // header views are switched back.
            Bitmap b = takeScreenshot();
            store(b, "feelings.jpg");
            findViewById(R.id.feelings_logo).setVisibility(View.INVISIBLE);
            findViewById(R.id.feelings_banner).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the saved file in a content URI and offers it through a share chooser; a toast reports
     * when no app can receive it.
     */
    private void shareImage(File file) {
        Uri uri;

        // From Android M on, the file is exposed through the FileProvider authority; earlier
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, "com.renvirel.main.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
       }
    }

    /**
     * Writes the bitmap into the "OneTouch" folder at the root of external storage, creating the
     * folder if needed, then shares the file.
     */
    private void store(Bitmap bm, String fileName) {
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OneTouch";

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dirPath, fileName);

        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // The bitmap is written in PNG format with a quality value of 85.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure is printed and the method returns, so nothing is shared.
            return;
        }

        // Shared only once the screenshot is written.
        shareImage(file);
    }

    /**
     * Before Android M this does nothing, since runtime permission requests do not exist there.
     */
    private void requestPermission(String permissionRequested, int permissionRequestedCode,
                                   String permissionString) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


            // When the system says to explain first, a dialog is shown, and its OK button issues
            // the actual request through permissionDeniedPositiveClickListener.
            if (shouldShowRequestPermissionRationale(permissionRequested)) {
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.permission_title), permissionString, R.string.ok,
                        permissionDeniedPositiveClickListener, MessageDialogFragment.NO_BUTTON, null, false);
            } else {
                requestPermissions(new String[]{permissionRequested}, permissionRequestedCode);
            }
        }
    }

    /**
     * Opens this app's details page in system settings so a permanently denied permission can be
     * granted by hand.
     */
    private DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            final String request_package_constant = "android.settings.APPLICATION_DETAILS_SETTINGS";
            Intent intent = new Intent();
            intent.setAction(request_package_constant);
            Uri uri = Uri.fromParts("package", feelings_within.this.getPackageName(), null);

            intent.setData(uri);
            startActivity(intent);
        }
    };

    /**
     * Requests the permission and code stored in the fields by the last checkMediaPermissions
     * call.
     */
    private DialogInterface.OnClickListener permissionDeniedPositiveClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                requestPermissions(new String[]{permissionRequested}, permissionRequestedCode);
            }
        }
    };

    /**
     * On a grant, checkMediaPermissions runs again and moves to the next permission or to the
     * screenshot. A cancelled request yields an empty result array and is treated as a denial.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case AppPermissions.REQUEST_READ_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkMediaPermissions();

                } else {
                    // A denial for which no rationale should be shown means the system will not
                    // ask again, so the dialog offers a settings button instead.
                    if (!shouldShowRequestPermissionRationale(permissionRequested)) {

                        String permString = getString(R.string.permission_gallery) + "\n\n" + getString(R.string.permission_settings);
                        MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.permission_title), permString, R.string.ok,
                                null, R.string.settings_title, settingsClickListener, true);
                    }
                }
                return;
            }

            case AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkMediaPermissions();
                } else {
                    if (!shouldShowRequestPermissionRationale(permissionRequested)) {

                        String permString = getString(R.string.permission_gallery) + "\n\n" + getString(R.string.permission_settings);
                        MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.permission_title), permString, R.string.ok,
                                null, R.string.settings_title, settingsClickListener, true);
                    }
                }
                return;
            }
        }
    }

    /**
     * Hides the bottom bar on any touch of the page background. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        bottom_bar.setVisibility(View.GONE);
        return false;
    }

    public void shareit() {
        findViewById(R.id.feelings_logo).setVisibility(View.INVISIBLE);
        findViewById(R.id.feelings_banner).setVisibility(View.VISIBLE);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/OneTouch/feelings.jpg"));
        startActivity(Intent.createChooser(share, "Share Content From One Touch"));
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the "OneTouch" folder. Write errors are ignored,
     * and shareit is called either way.
     */
    public void saveBitmap(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/OneTouch/feelings.jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }

        shareit();

    }

    /**
     * The listeners read current_page and content_text when clicked, so they see the list reloaded
     * by the latest changeContent.
     */
    public void initButtonListener(int pos) {
        current_page = pos;
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TimerDude();
                // Next wraps around. With five entries, index 4 goes to index 0.
                if (current_page == (content_text.size() - 1)) {
                    current_page = 0;
                } else {
                    ++current_page;
                }
                // Navigating re-runs the full setup for the new entry, which also re-installs
                // these listeners with the new index.
                changeContent(content_text.get(current_page).contentid, current_page);


            }
        });
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TimerDude();
                // Previous wraps around. With five entries, index 0 goes to index 4.
                if (current_page == 0) {
                    current_page = content_text.size() - 1;
                } else {
                    --current_page;
                }
                changeContent(content_text.get(current_page).contentid, current_page);

            }
        });
    }

}
