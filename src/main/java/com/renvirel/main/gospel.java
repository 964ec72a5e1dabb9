/*
 * Shows the gospel reading for one "yyyy-MM-dd" date passed in the "gospeldate" extra, in English
 * or Filipino, with audio, sharing, highlighting and day-by-day navigation. onCreate binds the
 * views and installs listeners, then Content loads every row from DB and keeps the English text,
 * Filipino text and audio rows whose detailtext4 date equals the requested one. onResume reloads
 * the saved highlights and draws the English text through setContent. The audio and download
 * handlers are replaced in stages: first initListener2's "no audio" handlers, then setMP3's when
 * an audio row exists, then onPrepared's once the player is ready, so the call order decides which
 * one is live. Next, previous and calendar picks go through changeGospel, which releases the
 * player and reruns the whole setup for the new date.
 */
package com.renvirel.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.calendar.gospel_calendar;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.databases.TinyDB;
import com.renvirel.main.downloader.DownloadFileMP3;
import com.renvirel.main.model.HighlightModel;
import com.renvirel.main.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as three callbacks: a touch listener for the content area that hides the bottom bar, the
 * prepared listener of the MediaPlayer, and the init listener of the text-to-speech engine.
 */
public class gospel extends Activity implements View.OnTouchListener, MediaPlayer.OnPreparedListener,
        TextToSpeech.OnInitListener {
    private RelativeLayout screen;
    private TextView title, title_body, body;
    /**
     * The unsuffixed download, audio and share buttons work on the English audio row. The "2"
     * buttons are made visible only in Filipino mode, and each of them only shows a toast.
     */
    private ImageButton english, filipino, pull_up, calendar, download, download2, audio, audio2,
            next, share, share2, previous, home, back, highlight, unhighlight;
    private RelativeLayout bottom_bar;
    //media player
    private MediaPlayer myMediaPlayer;
    /**
     * Counts taps on the audio button once the player is prepared. A Runnable posted 250 ms after
     * a single tap sets it back to zero, which is how a double tap is told apart from two single
     * taps.
     */
    private int clickCount = 0;

//CONTENT
    private ArrayList<Contents> content_text;
    /**
     * Each category list holds every row for that category and is refilled on each Content call.
     * Only the row matching the date is kept in the fields below.
     */
    private ArrayList<Contents> content_ftext;
    private ArrayList<Contents> content_audio;
    private ArrayList<Contents> content_faudio;

//CLASS FOR CONTENT
    private Contents acontent;
    /**
     * Audio row for the shown date, or null when none matches. setMP3 and the download handler
     * read its title, id and URL.
     */
    private Contents facontent;
    /**
     * English text row for the date. Its contenturl holds HTML, and the reading id is the text
     * between its first <U> and </U>.
     */
    private Contents content;
    /**
     * Filipino text row for the date. setContent shows it only when the English row is also
     * present.
     */
    private Contents fcontent;

    private Button gotoreflection;
    ProgressDialog progressDialog;

    /**
     * Every saved highlight of every reading in one list. Entries are told apart by their id,
     * which is the reading id and carries " (Filipino)" for the Filipino text.
     */
    private List<HighlightModel> highlights = new ArrayList<HighlightModel>();
    private TinyDB tinyDB;
    /**
     * The English HTML split at each "filipino" in any letter case. For example, "A Filipino B"
     * gives ["A ", " B"], and text without that word gives a single element.
     */
    private String[] contenturl;
    /**
     * Id of the reading now on screen, or null when none is shown. The highlight and unhighlight
     * buttons key their entries on it.
     */
    private String readings;
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TinyDB is created before onResume reads the highlights from it.
        tinyDB = new TinyDB(this);
        setContentView(R.layout.gospel_layout);

        initXML();
        setXML();
        setListeners();
        initMP3();
        setTextFontStyle();
        // The "no audio" handlers must be installed before Content runs, because Content calls
        // setMP3 when an audio row exists and that call replaces them.
        initListener2(getIntent().getStringExtra("gospeldate"));
        // Content only picks the rows and sets up audio. The body text is drawn later by
        // setContent in onResume.
        Content(getIntent().getStringExtra("gospeldate"));

        english.setBackgroundResource(R.drawable.c_english);
        main_menu.sendEvents("Page", "Gospel Page", "onCreate - Gospel Page");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    protected void onPause() {
        // Highlights are written out before the activity leaves the foreground, and any speech is
        // stopped so it does not go on behind another screen.
        tinyDB.putListObject("highlights", highlights);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The stored list replaces the in-memory one. The English text is then redrawn, so
        // returning from another screen shows English text even if Filipino was selected.
        highlights = tinyDB.getListObject("highlights", HighlightModel.class);
        setContent("ENGLISH");
        super.onResume();
    }

    /**
     * Fills content, fcontent and acontent from the DB lists by matching each row's detailtext4 to
     * thaDate. Both sides are parsed as "yyyy-MM-dd" and compared as instants. parse(String)
     * ignores any text after the date, so a row date followed by extra text still matches.
     */
    public void Content(String thaDate) {
        DB db = DB.getInstance(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MMMM dd");
        // The row fields are cleared first, so a date with no rows leaves them null instead of
        // keeping the previous date's rows.
        content = null;
        fcontent = null;
        acontent = null;
        content_text = db.getContent("Daily Gospel Text");
        content_audio = db.getContent("Daily Gospel Audio");
        content_ftext = db.getContent("Daily Gospel Filipino Text");
        content_faudio = db.getContent("Daily Gospel Filipino Audio");

        // A single try covers both text searches. If any detailtext4 fails to parse, the search
        // ends there, and a row not found by then stays null.
        try {
            Date wantedDate = sdf.parse(thaDate);
            // Shows the weekday and date as the title until setContent replaces it with the row
            // title.
            title_body.setText(sdf2.format(wantedDate).replace("<apos>", "'").toUpperCase());
            for (int i = 0; i < content_text.size(); i++) {
                Date date = sdf.parse(content_text.get(i).detailtext4);
                if (wantedDate.compareTo(date) == 0) {
                    content = content_text.get(i);
                    break;
                }
            }
            for (int i = 0; i < content_ftext.size(); i++) {
                Date date = sdf.parse(content_ftext.get(i).detailtext4);
                if (wantedDate.compareTo(date) == 0) {
                    fcontent = content_ftext.get(i);
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The audio search has its own try block, so a parse failure in the text rows does not
        // skip it.
        try {
            Date wantedDate = sdf.parse(thaDate);
            for (int i = 0; i < content_audio.size(); i++) {
                Date date = sdf.parse(content_audio.get(i).detailtext4);
                if (wantedDate.compareTo(date) == 0) {
                    acontent = content_audio.get(i);
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With no audio row, setMP3 is not called and initListener2's "no audio" handlers stay in
        // place.
        if (acontent != null) {
            setMP3(acontent.contenttitle, acontent.contenturl);
        }
        if(content!=null) {
            contenturl = content.contenturl.split("(?i)filipino");
        }
    }

    private void resetBody() {
        body.setText("");
    }

    private void noBody() {
        body.setText("Inspiring soon!");
    }

    /**
     * Draws the body for "ENGLISH" or "FILIPINO". Any other value, or a date without an English
     * row, shows the fallback message. The title always comes from the English row.
     */
    public void setContent(String whom) {
        resetBody();
        // No reading id until a reading is shown, so highlight has no reading to key.
        readings = null;

        if (content != null) {
            title_body.setText(content.contenttitle.replace("<apos>", "'").toUpperCase());
            if (whom.equals("ENGLISH")) {
                String htmlString = content.contenturl.replace("<apos>", "'");
                // Only upper-case <U> tags are matched. The underlined spans are also made bold
                // before Html.fromHtml turns the markup into styled text.
                body.setText(Html.fromHtml(htmlString.replace("<U>", "<U><B>").
                        replace("</U>", "</U></B>")));

                // The reading id is cut from the raw English HTML, so any "<apos>" in it stays as
                // is. For example, with "x<U>Mt 5</U>y", indexOf("<U>") is 1, plus 3 gives 4, and
                // indexOf("</U>") is 8, so the id is "Mt 5".
                readings = content.contenturl.substring(content.contenturl.indexOf("<U>") + 3, content.contenturl.indexOf("</U>"));
                // The loop only checks whether any highlight belongs to this reading. On the first
                // match, the whole list and the id go to StringUtils.highlight once, and the loop
                // stops.
                for (int i = 0; i < highlights.size(); i++) {
                    Log.d("test", "-------test 1");
                    if (highlights.get(i).getId().equalsIgnoreCase(readings)) {
                        Log.d("test", readings);
                        Log.d("test", "-------test 2");
                        // Highlights store offsets into the plain text of the rendered body.
                        // Changing how the HTML is rendered therefore shifts where saved
                        // highlights land.
                        body.setText(StringUtils.highlight(body.getText().toString(), highlights, readings, getApplicationContext()));
                        Log.d("test", "-------test 3");
                        break;
                    }
                }
            } else if (whom.equals("FILIPINO")) {
                // Filipino text is shown only when an English row also exists for the day. Its
                // highlights are kept under the English reading id marked " (Filipino)", apart
                // from the English offsets.
                if (fcontent != null) {
                    // For example, the id "Mt 5" becomes "Mt 5 (Filipino)".
                    readings = content.contenturl.substring(content.contenturl.indexOf("<U>") + 3, content.contenturl.indexOf("</U>")) + " (Filipino)";
                    String htmlString = fcontent.contenturl.replace("<apos>", "'");
                    body.setText(Html.fromHtml(htmlString.replace("<U>", "<U><B>").
                            replace("</U>", "</U></B>")));
                } else {
                    noBody();
                }
            } else {
                noBody();
            }
        } else {
            noBody();
        }
    }

    /**
     * Clears the view fields before setXML looks them up again. highlight and unhighlight are not
     * cleared here, and setXML reassigns them anyway.
     */
    private void initXML() {
        pull_up = null;
        calendar = null;
        download = null;
        audio = null;
        next = null;
        share = null;
        download2 = null;
        audio2 = null;
        share2 = null;
        previous = null;
        home = null;
        back = null;
        title = null;
        screen = null;
        title_body = null;
        body = null;
        bottom_bar = null;
        english = null;
        filipino = null;
        gotoreflection = null;
    }

    /**
     * Looks up the views in gospel_layout, so it must run after setContentView.
     */
    private void setXML() {
        pull_up = (ImageButton) findViewById(R.id.pull_up_bar_button);
        calendar = (ImageButton) findViewById(R.id.gospel_calendar);
        download = (ImageButton) findViewById(R.id.gospel_download);
        audio = (ImageButton) findViewById(R.id.gospel_music);
        next = (ImageButton) findViewById(R.id.gospel_next);
        share = (ImageButton) findViewById(R.id.gospel_share);
        previous = (ImageButton) findViewById(R.id.gospel_previous);
        home = (ImageButton) findViewById(R.id.gospel_home);
        back = (ImageButton) findViewById(R.id.gospel_back);

        title = (TextView) findViewById(R.id.gospel_text_banner);
        screen = (RelativeLayout) findViewById(R.id.gospel_text_whole);
        title_body = (TextView) findViewById(R.id.gospel_title);
        body = (TextView) findViewById(R.id.gospel_text);
        highlight = (ImageButton) findViewById(R.id.gospel_highlight);
        unhighlight = (ImageButton) findViewById(R.id.gospel_unhighlight);

        bottom_bar = (RelativeLayout) findViewById(R.id.pull_up_bar);

        //language buttons
        english = (ImageButton) findViewById(R.id.english_g);
        filipino = (ImageButton) findViewById(R.id.filipino_g);

        gotoreflection = (Button) findViewById(R.id.gotoreflection);

        //filipino branch
        download2 = (ImageButton) findViewById(R.id.gospel_download2);
        audio2 = (ImageButton) findViewById(R.id.gospel_music2);
        share2 = (ImageButton) findViewById(R.id.gospel_share2);
    }

    /**
     * Each call starts its own 30-second timer that hides the bar when it ends. Earlier timers are
     * not cancelled, so the bar hides 30 s after the oldest pending call: a bar shown at 0 s and
     * tapped again at 20 s still hides at 30 s.
     */
    private void TimerDude() {
        CountDownTimer timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                bottom_bar.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    private void setListeners() {
        pull_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap toggles the bar on UP: a hidden bar is shown and its timer started, a
                // visible bar is hidden. DOWN is taken so that the UP is sent here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // INVISIBLE matches neither branch, so a bar in that state is left unchanged.
                    if (bottom_bar.getVisibility() == View.GONE) {
                        bottom_bar.setVisibility(View.VISIBLE);
                        TimerDude();
                    } else if (bottom_bar.getVisibility() == View.VISIBLE) {
                        bottom_bar.setVisibility(View.GONE);
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // RESULT_OK lets the caller tell home apart from back. Back sets no result, so the
                // caller gets RESULT_CANCELED.
                setResult(RESULT_OK, returnIntent);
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
        // Switches to English, shows the English action buttons and the highlight buttons, and
        // hides the Filipino ones. INVISIBLE keeps their layout space so nothing shifts.
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                english.setBackgroundResource(R.drawable.c_english);
                filipino.setBackgroundResource(R.drawable.filipino);
                setContent("ENGLISH");
                download.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
                audio.setVisibility(View.VISIBLE);
                highlight.setVisibility(View.VISIBLE);
                unhighlight.setVisibility(View.VISIBLE);

                download2.setVisibility(View.INVISIBLE);
                share2.setVisibility(View.INVISIBLE);
                audio2.setVisibility(View.INVISIBLE);

                if (bottom_bar.getVisibility() == View.VISIBLE) {
                    bottom_bar.setVisibility(View.GONE);
                }
            }
        });
        // Mirror of the English handler: it draws the Filipino text and swaps which set of action
        // buttons is visible.
        filipino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filipino.setBackgroundResource(R.drawable.c_filipino);
                setContent("FILIPINO");
                download2.setVisibility(View.VISIBLE);
                share2.setVisibility(View.VISIBLE);
                audio2.setVisibility(View.VISIBLE);
                highlight.setVisibility(View.VISIBLE);
                unhighlight.setVisibility(View.VISIBLE);

                download.setVisibility(View.INVISIBLE);
                share.setVisibility(View.INVISIBLE);
                audio.setVisibility(View.INVISIBLE);
                english.setBackgroundResource(R.drawable.english);
                if (bottom_bar.getVisibility() == View.VISIBLE) {
                    bottom_bar.setVisibility(View.GONE);
                }
            }
        });
        // The Filipino audio, download and share buttons only show the "Abangan!" toast.
        audio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Abangan!", Toast.LENGTH_LONG).show();
            }
        });
        download2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Abangan!", Toast.LENGTH_LONG).show();
            }
        });
        share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Abangan!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setTextFontStyle() {
        // The asset font is applied to the banner only. The title and the reflection button keep
        // the default face in bold, and OR-ing the underline flag keeps their other paint flags.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "gsl.ttf");
        title.setTypeface(myTypeface, Typeface.BOLD);
        title_body.setTypeface(null, Typeface.BOLD);
        gotoreflection.setTypeface(null, Typeface.BOLD);
        gotoreflection.setPaintFlags(gotoreflection.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initMP3() {
        // The activity is the prepared listener, so onPrepared installs the play and pause handler
        // once the player is ready.
        myMediaPlayer = new MediaPlayer();
        myMediaPlayer.setOnPreparedListener(this);
        // playback completion is not handled
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    /**
     * Chooses the audio and download handlers for the audio row. The order of checks is: no URL,
     * then offline with no local copy, then play from the local file or the URL.
     */
    private void setMP3(final String gsptitle, String audioUrl) {
        // reset returns the player to the idle state, the only state in which setDataSource is
        // accepted.
        myMediaPlayer.reset();
        // The local copy is named by the row title. For example, the title "X" gives
        // "Gospel_Audio_X.mp3" in a fixed folder under external storage.
        final File file = new File(Environment.getExternalStorageDirectory().
                getPath() + "/OneTouch/" + "Gospel_Audio_" + gsptitle + ".mp3");
        // A missing or empty URL gets the same "No Internet Connection" toasts as being offline.
        if (audioUrl == null || audioUrl.equals("")) {
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection, please connect " +
                            "to the Internet to listen to the audio content.", Toast.LENGTH_LONG).show();
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection, please connect " +
                            "to the Internet to download the audio content.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // The offline check uses Global.isConnectedToInternet. A local copy is still played
            // when that check reports no connection.
            if (!Global.isConnectedToInternet(this) && !file.exists()) {
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection, please connect " +
                                "to the Internet to listen to the audio content.", Toast.LENGTH_LONG).show();
                    }
                });
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection, please connect " +
                                "to the Internet to download the audio content.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // The local file is prepared synchronously. A remote URL is prepared with
                // prepareAsync, and onPrepared runs once it is ready.
                if (file.exists()) {
                    try {
                        myMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().
                                getPath() + "/OneTouch/" + "Gospel_Audio_" + gsptitle + ".mp3");
                        myMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        myMediaPlayer.setDataSource(audioUrl.replace("<apos>", "'"));
                        myMediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });

                // Until onPrepared replaces this handler, a tap reads the body text aloud through
                // text-to-speech. The activity is passed both as the context and as the init
                // listener, so onInit does the speaking.
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The engine of an earlier tap is released before a new one replaces it.
                        if (tts != null) {
                            tts.shutdown();
                        }
                        tts = new TextToSpeech(gospel.this, gospel.this);
                    }
                });
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimerDude();
                        final File file = new File(Environment.getExternalStorageDirectory().
                                getPath() + "/OneTouch/" + "Gospel_Audio_" + gsptitle + ".mp3");
                        // The file is checked again at tap time, so a copy finished after setMP3
                        // ran is reported as already downloaded.
                        if (file.exists()) {
                            Toast.makeText(getApplicationContext(), "This content has already been downloaded " +
                                    "by One Touch.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_LONG).show();
                            // acontent.contentid must hold a decimal integer for Integer.parseInt.
                            DownloadFileMP3 downloadDudes = new DownloadFileMP3(gospel.this, Integer.
                                    parseInt(acontent.contentid), "" + acontent.contenttitle,
                                    acontent.contenturl.replace("<apos>", "'"));
                            downloadDudes.execute();
                        }
                    }
                });
            }
        }

        // Shares the plain body text, with the current title as the subject, through the system
        // chooser.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                //Shares Content
                String shareVal = body.getText().toString();
                //creating the intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                //setting the type of the intent to text
                intent.setType("text/plain");
                //putting the subject of the intent
                intent.putExtra(Intent.EXTRA_SUBJECT, title_body.getText().toString());
                //putting the actual message or text
                intent.putExtra(Intent.EXTRA_TEXT, shareVal);
                startActivity(Intent.createChooser(intent, "Share Content From One Touch"));
            }
        });
    }

    /**
     * Installs the handlers that depend on the date. cal starts at that date and is shared by the
     * next and previous closures, and changeGospel builds a fresh one for each new date.
     */
    public void initListener2(final String date) {
        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // If the date does not parse, cal keeps the current time, so next and previous step
            // from today.
            cal.setTime(myFormat.parse(date));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        gotoreflection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("gospeldate", date);
                // Result code 19 hands the date back to the caller along with the "gospeldate"
                // extra.
                setResult(19, returnIntent);
                finish();
            }
        });

        // These default handlers show that no audio exists for the date. setMP3 replaces them when
        // an audio row is found.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd, yyyy");
                String strDate = "";
                try {
                    Date newDate = dateFormat.parse(date);
                    strDate = dateFormat2.format(newDate);
                } catch (ParseException e) {
                    // If the date cannot be parsed, the raw string is shown in the toast.
                    strDate = date;
                }
                TimerDude();
                Toast.makeText(getApplicationContext(), "No Gospel Audio for "
                        + strDate, Toast.LENGTH_LONG).show();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd, yyyy");
                String strDate = "";
                try {
                    Date newDate = dateFormat.parse(date);
                    strDate = dateFormat2.format(newDate);
                } catch (ParseException e) {
                    strDate = date;
                }
                TimerDude();
                Toast.makeText(getApplicationContext(), "No Gospel Audio for "
                        + strDate, Toast.LENGTH_LONG).show();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                // Calendar.add carries over into the month and year, so adding 1 to the last day
                // of a month gives the first day of the next one.
                cal.add(Calendar.DATE, 1);
                changeGospel(myFormat.format(cal.getTime()));
                System.out.println("SMAXI: " + myFormat.format(cal.getTime()));
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                cal.add(Calendar.DATE, -1);
                changeGospel(myFormat.format(cal.getTime()));
                System.out.println("SMAXI: " + myFormat.format(cal.getTime()));
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                Intent newActivity = new Intent(gospel.this, gospel_calendar.class);
                newActivity.putExtra("gospeldate", date);
                // Request code 186 is matched in onActivityResult.
                startActivityForResult(newActivity, 186);
            }
        });

        highlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                // With no reading shown there is nothing to highlight.
                if (readings == null) {
                    return;
                }
                HighlightModel model = new HighlightModel();
                model.setId(readings);
                // getSelectionStart and getSelectionEnd return -1 when the text has no selection,
                // and those values are stored as they are.
                model.setStartIdx(body.getSelectionStart());
                model.setEndIdx(body.getSelectionEnd());
                model.setColor(Color.BLUE);

                highlights.add(model);
                body.setText(StringUtils.highlight(body.getText().toString(), highlights, readings, getApplicationContext()));
                // The list is saved right after each change, not only in onPause.
                tinyDB.putListObject("highlights", highlights);
            }
        });

        unhighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                // Builds a new list without the shown reading's entries, so every highlight of
                // that reading is removed at once. The ids are compared ignoring case. When
                // readings is null, equalsIgnoreCase returns false for every entry, so all are
                // kept.
                List<HighlightModel> temp = new ArrayList<HighlightModel>();

                // keep only the highlights that belong to other readings
                for (int i = 0; i < highlights.size(); i++) {
                    if (highlights.get(i).getId().equalsIgnoreCase(readings)) {

                    } else {
                        temp.add(highlights.get(i));
                    }
                }

                highlights = temp;
                body.setText(StringUtils.highlight(body.getText().toString(), highlights, readings, getApplicationContext()));
                tinyDB.putListObject("highlights", highlights);
            }
        });
    }

    /**
     * Rebuilds the screen for a new "yyyy-MM-dd" date on the same layout. The views are looked up
     * again, every listener is replaced, and a new player and new row fields are set up.
     */
    public void changeGospel(String args) {
        // The old player is released before initMP3 replaces the field, so it is not left holding
        // resources. reset() is allowed in any state, where stop() throws while it is idle or
        // preparing.
        if (myMediaPlayer != null) {
            myMediaPlayer.reset();
            myMediaPlayer.release();
        }
        initXML();
        setXML();
        setListeners();
        initMP3();
        setTextFontStyle();
        initListener2(args);
        Content(args);
        // The text is drawn here because onResume does not run on an in-place date change. After
        // that, touches on the content area hide the bar through onTouch.
        setContent("ENGLISH");
        screen.setOnTouchListener(this);

        english.setBackgroundResource(R.drawable.c_english);
        filipino.setBackgroundResource(R.drawable.filipino);
        download.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        audio.setVisibility(View.VISIBLE);

        download2.setVisibility(View.INVISIBLE);
        share2.setVisibility(View.INVISIBLE);
        audio2.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the view for scrolling and selection.
        bottom_bar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Replaces the audio handler with play control once the player is ready. A single tap
        // toggles play and pause. A second tap within 250 ms pauses if the audio is playing, or
        // otherwise restarts it from the start.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerDude();
                clickCount++;
                Handler handler = new Handler();
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        clickCount = 0;
                    }
                };

                // For example, while audio plays, the first tap pauses it with the count at 1. A
                // second tap within 250 ms finds it paused and restarts it from 0. After the
                // reset, a later tap counts as 1 again.
                if (clickCount == 1) {
                    //Single click
                    handler.postDelayed(r, 250);
                    if(myMediaPlayer.isPlaying()) {
                        myMediaPlayer.pause();
                    } else {
                        myMediaPlayer.start();
                    }
                } else if (clickCount == 2) {
                    //Double click
                    clickCount = 0;
                    //Handle double click
                    if(myMediaPlayer.isPlaying()) {
                        myMediaPlayer.pause();
                    } else {
                        myMediaPlayer.seekTo(0);
                        myMediaPlayer.start();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // An OK from the calendar is passed on and closes this screen. Any other result switches
        // to the picked date if the calendar returned an intent, and then hides the bar.
        if (requestCode == 186) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                // An OK from the calendar is passed on to the caller.
                setResult(RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
            } else {
                if (returnedIntent != null) {
                    String pickedDate = returnedIntent.getStringExtra("gospeldate");
                    changeGospel(pickedDate);
                }
                bottom_bar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before the activity is torn down, and the player's resources are
        // released after that.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            tts.setSpeechRate(1);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            } else {
                tts.speak(body.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }
}
