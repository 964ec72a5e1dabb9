/*
 * Shows the "Daily Delight" entry whose date matches today and lets the user share a screenshot of
 * it. onCreate binds the views, finds today's entry in DB, renders it as HTML and wires the close
 * and share buttons. setContent has to run before setTextFontStyle because the text comes from the
 * content field it fills. Sharing goes through checkMediaPermissions, which asks for storage read
 * and then write one at a time and is re-entered from onRequestPermissionsResult after each grant.
 * Once both are held, takeScreenshot restyles the layout for capture, store writes the image under
 * OneTouch on external storage and offers it through a share chooser, then restores the live
 * styling.
 */
package com.renvirel.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.dialogfragments.MessageDialogFragment;
import com.renvirel.main.utilities.AppPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class daily_delights extends Activity
{
	/**
	 * Shows the daily text, filled from content, or a fallback message when no entry matches
	 * today.
	 */
	private TextView delight_text;
	private ImageButton close_it, share_it;
	//Contents data
	private ArrayList<Contents> content_text;
	/**
	 * Entry whose detailtext4 date equals today; stays null when no entry matches, the list is
	 * empty or a date fails to parse.
	 */
	private Contents content;
	/**
	 * Request code that selectImage passes to startActivityForResult.
	 */
	private static final int SELECT_PICTURE = 100;
	/**
	 * The permission and code last asked for by checkMediaPermissions; the rationale dialog's OK
	 * button and the denial branch of onRequestPermissionsResult read these, so they must be set
	 * before any request goes out.
	 */
	private int permissionRequestedCode;
	private String permissionRequested = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delights_layout);

		initXML();
		setXML();
		setContent();
		setTextFontStyle();
		setListeners();
		//Lock portrait orientation on devices below Android O
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		main_menu.sendEvents("Page", "Daily Delights Page", "onCreate - Daily Delights Page");

	}

	private void initXML()
	{
		delight_text = null;
		close_it = null;
		share_it = null;
	}

	private void setXML()
	{
		delight_text = findViewById(R.id.daily_delights_text);
		close_it = findViewById(R.id.delight_close);
		share_it = findViewById(R.id.delight_share);
	}

	private void setTextFontStyle()
	{
		final Typeface face = Typeface.createFromAsset(getAssets(), "gsl.ttf");

		if (content != null) {
			// Stored text encodes apostrophes as the <apos> token, which is turned back into '
			// before Html.fromHtml parses the markup, so tags in contenturl show as formatting.
			String text = content.contenturl.replace("<apos>", "'");
			delight_text.setText(Html.fromHtml(text));
		}
		else
			delight_text.setText("Inspiring soon!");
	}

	private void setListeners()
	{
		close_it.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Sharing starts with the permission chain rather than the capture, so the screenshot is
		// only taken once storage access is held.
		share_it.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkMediaPermissions();
			}
		});
	}

	private void setContent()
	{
		DB db = DB.getInstance(this);
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		// All Daily Delight entries from the DB singleton; each is expected to carry its date in
		// detailtext4 as yyyy-MM-dd.
		content_text = db.getContent("Daily Delight");
		try
		{
			// Formatting and then parsing drops the time of day, so today is midnight of the
			// current day and compareTo returns 0 only for an entry with the same yyyy-MM-dd
			// string; any other day gives a nonzero result.
			Date today = s.parse(s.format(c.getTime()));
			for(int i=0; i<content_text.size(); i++)
			{
				// A malformed date throws ParseException out of the loop, so later entries are
				// never checked and content stays null.
				Date d = s.parse(content_text.get(i).detailtext4);

				if(today.compareTo(d) == 0)
				{
					// The first matching entry wins; later entries with the same date are ignored.
					content = content_text.get(i);
					break;
				}
			}
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Hides the buttons and adds the background and logo so the captured image differs from the
	 * live screen. store() reverses these view changes once the image is written.
	 */
	public Bitmap takeScreenshot()
	{
		close_it.setVisibility(View.INVISIBLE);
		share_it.setVisibility(View.INVISIBLE);
		View root = findViewById(R.id.daily_delights_full);
		root.setBackgroundResource(R.drawable.splash_bg);
		findViewById(R.id.delight_logo).setVisibility(View.VISIBLE);

		View v1 = findViewById(R.id.daily_delights_full);
		// The cache is enabled on the full layout and its bitmap is returned; nothing here turns
		// the cache off again.
		v1.setDrawingCacheEnabled(true);
		return v1.getDrawingCache();
	}

	public void shareit()
	{
		close_it.setVisibility(View.VISIBLE);
		share_it.setVisibility(View.VISIBLE);
		findViewById(R.id.delight_logo).setVisibility(View.GONE);
		View root = findViewById(R.id.daily_delights_full);
		root.setBackgroundResource(android.R.color.transparent);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/jpeg");
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/OneTouch/daily.jpg"));
		startActivity(Intent.createChooser(i, "Share Content From One Touch"));
	}

	private void store(Bitmap bm, String fileName)
	{
		// The folder sits at the root of external storage; mkdirs creates it and any missing
		// parent on first use, and its result is not checked.
		final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OneTouch";
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dirPath, fileName);

		shareImage(file);

		// A failure to open or write the file is only logged, and the view restore below runs
		// either way.
		try
		{
			FileOutputStream fOut = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
			fOut.flush();
			fOut.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The live screen gets its buttons back, without the capture's background and logo.
		close_it.setVisibility(View.VISIBLE);
		share_it.setVisibility(View.VISIBLE);
		findViewById(R.id.delight_logo).setVisibility(View.GONE);
		findViewById(R.id.daily_delights_full).setBackgroundResource(android.R.color.transparent);
	}

	private void shareImage(File file){
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// From Marshmallow on, the file is wrapped in a content URI from the FileProvider with
			// this authority; the file must lie inside a path that provider shares, or
			// getUriForFile throws IllegalArgumentException.
			uri = FileProvider.getUriForFile(this, "com.renvirel.main.provider", file);
		}
		else
		{
			// Older versions share the plain file URI.
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			// When no app takes ACTION_SEND, the chooser launch throws ActivityNotFoundException
			// and a toast is shown instead.
			startActivity(Intent.createChooser(intent, "Share Screenshot"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(daily_delights.this, "No App Available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to OneTouch/daily.jpg and ignores open and write
	 * failures, then calls shareit, which restores the views and shares that same path.
	 */
	public void saveBitmap(Bitmap bitmap)
	{
		File imagePath = new File(Environment.getExternalStorageDirectory() + "/OneTouch/daily.jpg");

		FileOutputStream fout = null;
		try
		{
			fout = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
		}
		catch (FileNotFoundException e)
		{

		}
		catch (IOException e)
		{

		}

		shareit();
	}

	/**
	 * Asks for one permission at a time, read first, then write. Each grant comes
	 * back through onRequestPermissionsResult, which calls this again, so the capture only happens
	 * once both are held. The codes must match the cases there.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkMediaPermissions()
	{
		if (!AppPermissions.getPermissionState(this, AppPermissions.REQUEST_READ_EXTERNAL_STORAGE))
		{
			permissionRequested = Manifest.permission.READ_EXTERNAL_STORAGE;
			permissionRequestedCode = AppPermissions.REQUEST_READ_EXTERNAL_STORAGE;
			requestPermission(permissionRequested, permissionRequestedCode, getString(R.string.permission_gallery));
		}
		else if (!AppPermissions.getPermissionState(this, AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE))
		{
			permissionRequested = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			permissionRequestedCode = AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE;
			requestPermission(permissionRequested, permissionRequestedCode, getString(R.string.permission_gallery));
		}
		else
			store(takeScreenshot(), "daily.jpg");
	}

	// Request Permission
	private void requestPermission(final String permissionName, int permissionRequestCode, String permissionText) {

		// Runtime permission requests only exist from Marshmallow; on older versions nothing is
		// requested and no result callback follows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// When the system says a rationale is due, the dialog's OK button goes through
			// permissionDeniedPositiveClickListener, which requests the stored permissionRequested
			// and permissionRequestedCode rather than these parameters.
			if (shouldShowRequestPermissionRationale(permissionName))
			{
				MessageDialogFragment.showDialog(getFragmentManager(),
						getString(R.string.permission_title),
						permissionText,
						R.string.ok,
						permissionDeniedPositiveClickListener,
						MessageDialogFragment.NO_BUTTON,
						null,
						false);
			}
			else
				requestPermissions(new String[]{permissionName}, permissionRequestCode);
		}
	}

	// Depending on the rights given by the User respective action is performed
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both cases treat a result the same way: a grant re-enters checkMediaPermissions to ask
		// for the next permission or take the capture, and an empty grantResults, as from a
		// cancelled request, counts as a denial.
		switch (requestCode)
		{
			case AppPermissions.REQUEST_WRITE_EXTERNAL_STORAGE:
				// If FileReadWrite Permission is Granted
				if (
						(grantResults.length > 0)
								&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						)
				{
					//Check permissions
					checkMediaPermissions();
				}
				else
				{
					// FileReadWrite Permission is denied
					if (!shouldShowRequestPermissionRationale(this.permissionRequested))
					{
						//Redirect to Settings
						String message = getString(R.string.permission_gallery) + "\n\n" + getString(R.string.permission_settings);
						// A denial with no rationale due, for example after the user chose not to
						// be asked again, gets a dialog whose Settings button opens this app's
						// details page; a denial with a rationale still due shows nothing.
						MessageDialogFragment.showDialog(getFragmentManager(),
								getString(R.string.permission_title),
								message,
								R.string.ok,
								null,
								R.string.settings_title,
								settingsClickListener,
								true);
					}
				}
				break;

			case AppPermissions.REQUEST_READ_EXTERNAL_STORAGE:
				if (
						(grantResults.length > 0)
								&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						)
				{
					//Check permissions
					checkMediaPermissions();
				}
				else
				{
					// FileReadWrite Permission is denied
					if (!shouldShowRequestPermissionRationale(this.permissionRequested))
					{
						//Redirect to Settings
						String message = getString(R.string.permission_gallery) + "\n\n" + getString(R.string.permission_settings);
						MessageDialogFragment.showDialog(getFragmentManager(),
								getString(R.string.permission_title),
								message,
								R.string.ok,
								null,
								R.string.settings_title,
								settingsClickListener,
								true);
					}
				}
				break;
		}
	}

	//Go to phone settings
	private DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Opens the system App info page for this package, where the storage permission can be
			// granted by hand.
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}
	};

	//Permission Positive Click
	private DialogInterface.OnClickListener permissionDeniedPositiveClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Requests the permission recorded by checkMediaPermissions; does nothing below
			// Marshmallow.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				requestPermissions(new String[]{permissionRequested}, permissionRequestedCode);
		}
	};

	private void selectImage()
	{
		// Opens the gallery picker over external images; its result comes back under
		// SELECT_PICTURE (100).
		Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(chooseImageIntent, SELECT_PICTURE);
	}
}
