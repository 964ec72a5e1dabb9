/*
 * Shows one sing-along video screen whose title, author, "next" label, video URL and id come from
 * the launching Intent's extras. onCreate binds the views, fills in the text, then setVideo picks
 * one of three states: no URL (a placeholder message), offline with no saved copy (buttons only
 * show toasts), or playback. Playback uses the saved OneTouch/<title>.mp4 under external storage
 * when it exists, otherwise the URL. onPrepared hides the loading views and rebinds play and stop
 * to drive the video, and the activity itself serves as the MediaController's player by forwarding
 * to the VideoView. Home, back and next finish the activity with result codes the caller reads,
 * and orientation changes resize the video container.
 */
package com.renvirel.main.within_page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renvirel.main.Global;
import com.renvirel.main.R;
import com.renvirel.main.downloader.DownloadFileMP4;

import java.io.File;

/**
 * Registered as the VideoView's prepared listener in setVideo and as the MediaController's player
 * in onPrepared, so both callbacks land on this activity.
 */
public class singalong_within extends Activity implements OnPreparedListener, MediaController.MediaPlayerControl {

	private ImageButton home, back, pull_up, play, share, stop, download;
	private TextView title, songTitle, songDesc;
	private RelativeLayout bottom_bar, screen;
	private VideoView videoView;
	private MediaController ctlr;
	/**
	 * Set by Content and used by setVideo and the download handler to build the
	 * OneTouch/<fileName>.mp4 path, so Content must run before setVideo.
	 */
	private String fileName;
	private Button next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setXML must come before setTextFontStyle and Content, which use the bound views, and
		// Content must come before setVideo, which needs fileName.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singalong_within);
		this.initXML();
		this.setXML();
		this.setTextFontStyle();
		this.setListeners();
		this.Content();
		setVideo(getIntent().getStringExtra("url"));

		// A touch on the video area hides the pull-up bar; returning false leaves the touch
		// unconsumed by this listener.
		screen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bottom_bar.setVisibility(View.GONE);
				return false;
			}
		});

	}

	/**
	 * Android calls this only when the activity handles the configuration change itself instead of
	 * being recreated, so the layout must be switched by hand here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// landscape: hide the surrounding views and let the video fill the screen
			findViewById(R.id.singalong_banner).setVisibility(View.GONE);
			findViewById(R.id.pull_up_bar_layout).setVisibility(View.GONE);
			songTitle.setVisibility(View.GONE);
			songDesc.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			// New params replace the old ones, which drops the portrait rule that kept the
			// container below songDesc; the container then fills the parent, centred, on black.
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			relativeParams.setMargins(0, 0, 0, 0); // left, top, right, bottom
			relativeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			screen.setLayoutParams(relativeParams);
			screen.setGravity(Gravity.CENTER);
			screen.setBackgroundColor(Color.BLACK);

			RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			videoView.setLayoutParams(videoparam);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			findViewById(R.id.singalong_banner).setVisibility(View.VISIBLE);
			songTitle.setVisibility(View.VISIBLE);
			songDesc.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			findViewById(R.id.pull_up_bar_layout).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.BELOW, songDesc.getId());
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			relativeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			relativeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			screen.setLayoutParams(relativeParams);
			screen.setBackgroundColor(Color.TRANSPARENT);

			RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			videoparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			videoView.setLayoutParams(videoparam);
		}
	}

	/**
	 * Rounds to the nearest pixel: 100 dp at density 1.337 gives 133.7 + 0.5 = 134.2, truncated to
	 * 134.
	 */
	private int getPixelEquivalent(int dp) {
		final float scale = getBaseContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void Content() {
		// The "" + prefix turns a null title into the text "null" rather than a null reference.
		fileName = "" + getIntent().getStringExtra("title");
		songTitle.setText(getIntent().getStringExtra("title").toUpperCase());
		songDesc.setText(getIntent().getStringExtra("author"));
	}

	private void initXML() {
		this.home = this.back = null;
		this.title = this.songTitle = this.songDesc = null;
		this.bottom_bar = null;
		this.pull_up = null;
		this.play = this.stop = this.share = this.download = null;
		this.screen = null;
		this.next = null;
	}

	private void setXML() {
		this.home = (ImageButton) findViewById(R.id.singalong_home);
		this.back = (ImageButton) findViewById(R.id.singalong_back);
		this.title = (TextView) findViewById(R.id.singalong_text_banner);
		this.songTitle = (TextView) findViewById(R.id.singalong_title);
		this.songDesc = (TextView) findViewById(R.id.singalong_title2);
		this.bottom_bar = (RelativeLayout) findViewById(R.id.pull_up_bar);
		this.pull_up = (ImageButton) findViewById(R.id.pull_up_bar_button);
		this.play = (ImageButton) findViewById(R.id.play_music);
		this.stop = (ImageButton) findViewById(R.id.stop_music);
		this.share = (ImageButton) findViewById(R.id.share_music);
		this.download = (ImageButton) findViewById(R.id.download_music);
		this.screen = (RelativeLayout) findViewById(R.id.singalong_text_whole);
		this.next = (Button) findViewById(R.id.gotoNext);
	}

	private void setTextFontStyle() {
		Typeface font = Typeface.createFromAsset(getAssets(), "gsl.ttf");
		this.title.setTypeface(font, Typeface.BOLD);
		this.songTitle.setTypeface(font, Typeface.BOLD);
		this.songDesc.setTypeface(font);
		// The next button is hidden when the "next" and "prev" extras match ignoring case;
		// otherwise it shows "NEXT: " plus the next title, underlined.
		if (getIntent().getStringExtra("next").equalsIgnoreCase(
				getIntent().getStringExtra("prev"))) {
			next.setVisibility(View.GONE);
		} else {
			this.next.setText("NEXT: "
					+ getIntent().getStringExtra("next"));
			this.next.setTypeface(font, Typeface.BOLD_ITALIC);
			this.next.setPaintFlags(next.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	private void setListeners() {
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home reports RESULT_OK, while back sets no result, so the caller receives the
				// default RESULT_CANCELED.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});

		this.back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});

		pull_up.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP reopens the bar and is consumed; other actions return false and
				// pass through.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (bottom_bar.getVisibility() == View.GONE)
						bottom_bar.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Returns the "result" extra minus one, e.g. 5 gives 4; with the extra absent the
				// code is 0 - 1 = -1, the same value as RESULT_OK.
				setResult(getIntent().getIntExtra("result", 0) - 1, returnIntent);
				finish();
				overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
			}
		});

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		findViewById(R.id.loading_text).setVisibility(View.GONE);
		// Starts and immediately pauses, leaving the video loaded at its start until the user
		// presses play.
		videoView.start();
		videoView.pause();
		// From here the controller's buttons and seek bar call this activity's MediaPlayerControl
		// methods below.
		ctlr.setMediaPlayer(this);
		// Applies the same fill-width, wrap-height params the portrait branch of
		// onConfigurationChanged uses.
		RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		videoView.setLayoutParams(videoparam);
		ctlr.setAnchorView(videoView);
		// Replaces the "still buffering" toast listener set in setVideo, so play only starts
		// playback once the video is prepared.
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				videoView.start();
			}
		});
		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				videoView.pause();
				// Stop is pause plus a seek to 0, so the next play starts from the beginning.
				videoView.seekTo(0);
			}
		});
	}

	public void setVideo(String url) {
		videoView = (VideoView) findViewById(R.id.singalong_video);
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/OneTouch/" + fileName + ".mp4");
		// With no URL, ctlr stays null and play, download and share get no listeners here, so
		// those buttons do nothing.
		if (url == null || url.equals("")) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(0, getPixelEquivalent(100), 0, 0);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			findViewById(R.id.loading_text).setLayoutParams(param);
			findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.loading_text))
					.setText("Inspiring Soon!");
		} else if (!Global.isConnectedToInternet(this) && !f.exists()) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(0, getPixelEquivalent(100), 0, 0);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			findViewById(R.id.loading_text).setLayoutParams(param);
			findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.loading_text))
					.setText("No Internet Connection");
			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							"No Internet Connection, please connect to the Internet to view to the video content.",
							Toast.LENGTH_LONG).show();
				}
			});
			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							"No Internet Connection, please connect to the Internet to download the video content.",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// A saved copy wins over streaming even when online.
			if (f.exists()) {
				videoView.setVideoPath(Environment
						.getExternalStorageDirectory().getPath()
						+ "/OneTouch/" + fileName + ".mp4");
			} else {
				videoView.setVideoPath(url);
			}
			ctlr = new MediaController(this);
			videoView.setMediaController(ctlr);
			videoView.requestFocus();
			videoView.setOnPreparedListener(this);

			// Placeholder until onPrepared installs the real play handler.
			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							"One Touch is still buffering content. Please wait.",
							Toast.LENGTH_LONG).show();
				}
			});
			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks the file again at click time, since a download started earlier may
					// have finished after setVideo ran.
					File f = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/OneTouch/" + fileName + ".mp4");
					if (f.exists()) {
						Toast.makeText(
								getApplicationContext(),
								"This content has already been downloaded by One Touch.",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Downloading...", Toast.LENGTH_LONG).show();
						// The "id" extra must be a decimal integer string; Integer.parseInt throws
						// NumberFormatException otherwise.
						new DownloadFileMP4(singalong_within.this, fileName,
								url, Integer
										.parseInt(getIntent().getStringExtra(
												"id"))).execute();
					}
				}
			});
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the URL as text along with the launcher icon as a resource URI stream,
					// through a chooser so the user picks the target app.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT,
							"Check this content from One Touch app. " + url);
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.ic_launcher));
					startActivity(Intent.createChooser(share,
							"Share Content From One Touch"));
				}
			});

		}
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	/**
	 * Reporting 0 means the controller's seek bar shows no buffered portion.
	 */
	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * pause, seekTo and start forward straight to the VideoView, so controller actions and the
	 * play and stop buttons act on the same playback.
	 */
	@Override
	public void pause() {
		videoView.pause();
	}

	@Override
	public void seekTo(int pos) {
		videoView.seekTo(pos);
	}

	@Override
	public void start() {
		videoView.start();
	}

	/**
	 * Returning true from these three lets the MediaController enable its pause, rewind and
	 * fast-forward controls.
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}
}
