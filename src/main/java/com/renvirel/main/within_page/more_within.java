/*
 * Shows a single content entry, found by the launching intent's "contentid" extra, as a bold-font
 * banner over an HTML title and text. onCreate binds the views before any use, then loads the
 * entry before filling the text views. Home returns RESULT_OK to the caller, while back closes
 * without setting a result.
 */
package com.renvirel.main.within_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;

public class more_within extends Activity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_text);
        initXML();
        setXML();
        setTextFontStyle();
        setListeners();
        // The touch listener is registered but its handler does nothing and never consumes the
        // event.
        screen.setOnTouchListener(this);
        // The entry must be loaded before initText reads its fields.
        Content();
        initText();
    }


    private void initXML() {
        screen = null;
        title = null;
        body = null;
        title_body = null;
        home = null;
        back = null;
    }

    private void setXML() {
        screen = (RelativeLayout) findViewById(R.id.more_text_whole);
        title = (TextView) findViewById(R.id.more_text_banner);
        body = (TextView) findViewById(R.id.more_title);
        title_body = (TextView) findViewById(R.id.more_text);
        home = (ImageButton) findViewById(R.id.more_text_home);
        back = (ImageButton) findViewById(R.id.more_text_back);
    }

    public void Content() {
        DB db = DB.getInstance(this);
        Intent i = getIntent();
        // Looks the entry up by the id from the intent; initText then reads its fields.
        content = db.getContentByFeelings(i.getStringExtra("contentid"));


    }

    public void initText() {
        // The entry's contenttitle goes to the view named body and its contenturl to title_body,
        // each with apostrophe tokens restored and rendered as HTML.
        body.setText(Html.fromHtml(content.contenttitle.replace("<apos>", "'")));
        title_body.setText(Html.fromHtml(content.contenturl.replace("<apos>", "'")));
    }

    /**
     * Only the typeface is set here; the banner text is left as the layout defines it.
     */
    private void setTextFontStyle() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "gsl.ttf");
        title.setTypeface(tf, Typeface.BOLD);
    }

    private RelativeLayout screen;
    private TextView title, body, title_body;
    private ImageButton home, back;
    private Contents content;

    private void setListeners() {

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // RESULT_OK tells the caller that home, not back, was pressed.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);


            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
            }
        });

    }


    /**
     * Returning false leaves every touch to the views' normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
