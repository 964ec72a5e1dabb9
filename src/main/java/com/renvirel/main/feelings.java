/*
 * Hosts a feelings_fragment and switches between two banners: a top-level one and an inner one
 * whose title passData fills when the fragment reports a choice. The inner back button brings back
 * the top banner and replaces the fragment with a fresh feelings_fragment. The home buttons, and a
 * RESULT_OK for request code 59, finish with RESULT_OK so the caller can tell home was chosen,
 * while the plain back button and the top back button finish without setting a result.
 */
package com.renvirel.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirel.main.feelings_fragments.feelings_fragment;
import com.renvirel.main.interfaces.feeling_data_passer;

public class feelings extends FragmentActivity implements feeling_data_passer
{
	private TextView title, feelings_within_text;
	private ImageButton feelings_back, feelings_within_back, feelings_home, feelings_within_home;
	private RelativeLayout feelings_banner, feelings_within_banner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feelings_main);

		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second copy in the container.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction()
					.add(R.id.fragmentParentViewGroup, new feelings_fragment(), "fragment_feelings")
					.commit();
		}

		initXML();
		setXML();
		setListeners();
		setTextFontStyle();

		main_menu.sendEvents("Page", "Feelings Page", "onCreate - Feelings  Page");
	}

	private void initXML()
	{
		title = null;
		feelings_back = null;
		feelings_within_back = null;
		feelings_home = null;
		feelings_within_home = null;
		feelings_banner = null;
		feelings_within_banner = null;
		feelings_within_text = null;
	}

	private void setXML()
	{
		title = findViewById(R.id.feelings_text_banner);
		feelings_banner = findViewById(R.id.feelings_banner);
		feelings_back = findViewById(R.id.feelings_back);
		feelings_within_back = findViewById(R.id.feelings_within_back);
		feelings_within_banner = findViewById(R.id.feelings_within_banner);
		feelings_home = findViewById(R.id.feelings_home);
		feelings_within_home = findViewById(R.id.feelings_within_home);
		feelings_within_text = findViewById(R.id.feelings_within_text_banner);
	}

	private void setTextFontStyle()
	{
		final Typeface face = Typeface.createFromAsset(getAssets(), "gsl.ttf");

		title.setTypeface(face, Typeface.BOLD);
		feelings_within_text.setTypeface(face, Typeface.BOLD);
	}

	private void setListeners()
	{
		feelings_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves without setting a result, so the caller gets RESULT_CANCELED, unlike the
				// home buttons.
				finish();
				overridePendingTransition(R.animator.anim_left2, R.animator.anim_right2);
			}
		});

		feelings_within_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setHomeAction();
			}
		});

		feelings_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// RESULT_OK with an empty intent tells the calling activity that home was chosen.
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.animator.anim_left2, R.animator.anim_right2);
			}
		});

		feelings_within_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.animator.anim_left2, R.animator.anim_right2);
			}
		});
	}

	private void setHomeAction()
	{
		setBanner();
		// Replace rather than add keeps one fragment in the container, and with no addToBackStack,
		// back does not return to the inner screen.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.enter_left, R.animator.exit_right)
				.replace(R.id.fragmentParentViewGroup, new feelings_fragment(),"menu_fragment")
				.commit();
	}

	public void setBanner()
	{
		feelings_banner.setVisibility(View.VISIBLE);
		feelings_within_banner.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed()
	{
		// Finishes directly instead of popping fragments, and skips the slide animation the
		// on-screen back buttons use.
		finish();
	}

	@Override
	public void passData(String text)
	{
		// Called by the fragment through feeling_data_passer; shows the text upper-cased in the
		// inner banner and hides the top one, the reverse of setBanner.
		feelings_within_text.setText(text.toUpperCase());
		feelings_banner.setVisibility(View.GONE);
		feelings_within_banner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK for request 59 is passed on as this activity's own RESULT_OK and this
		// activity closes too; other codes and results are ignored.
		if (requestCode == 59)
		{
			if (resultCode == RESULT_OK)
			{
				Intent data2 = new Intent();
				setResult(RESULT_OK, data2);
				finish();
				overridePendingTransition(R.animator.anim_left2, R.animator.anim_right2);
			}
		}
	}
}
