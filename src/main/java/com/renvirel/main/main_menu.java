/*
 * Hub activity: it shows the section fragments in one container, queues the jobs that load content
 * and prayers, and routes the results of the pages it starts. onCreate must finish its steps in
 * order: the layout is set, then the views are looked up and wired, then the job manager is built,
 * the menu is shown, and only then are the jobs queued. Each job reports back through one of the
 * three listener callbacks, which all rebuild the section now shown so that it reflects the new
 * data. Back and any RESULT_OK result clear the section stack and return to menu_fragment.
 */
package com.renvirel.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.main_menu_data_changer;
import com.renvirel.main.jobqueue.GetMyPrayerJobQueue;
import com.renvirel.main.jobqueue.GetPrayerJobQueue;
import com.renvirel.main.jobqueue.ResetJobQueue;
import com.renvirel.main.jobqueue.UpdateJobQueue;
import com.renvirel.main.jobqueue.services.MyGcmJobService;
import com.renvirel.main.jobqueue.services.MyJobService;
import com.renvirel.main.main_fragments.menu_fragment;
import com.renvirel.main.utilities.getmyprayer_listener;
import com.renvirel.main.utilities.getprayer_listener;
import com.renvirel.main.utilities.update_listener;

/**
 * Hub screen: holds the section fragments, runs the content and prayer jobs, and routes the
 * results of the pages opened from the sections.
 */
public class main_menu extends Activity implements main_menu_data_changer, update_listener, getprayer_listener, getmyprayer_listener {

    // Banner texts by menu_fragment's indices: the menu 0, prayer 1, video 2, music 3, read 4.
    private static final String[] BANNERS = {"Welcome", "Prayer", "Video", "Music", "Read"};
    /**
     * Set to the most recently created main_menu in onCreate, and null until the first onCreate
     * runs.
     */
    private static main_menu instance;
    /**
     * Built in onCreate, so getJobManager returns null before that.
     */
    private JobManager jobManager;
    /**
     * Opened in onCreate before any job that is handed it is queued.
     */
    private DB db;
    private TextView main_banner;
    private Button settings_button;
    private Button delights_button;

    public static main_menu getInstance() {
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Analytics has no service here, so the event is only logged.
     */
    public static void sendEvents(String category, String action, String label) {
        System.out.println("EVENT " + category + " | " + action + " | " + label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step below depends on the one before it: findViewById needs the content view, the
        // listeners need the buttons, and showMenu's setBanner needs main_banner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_layout);
        instance = this;
        db = DB.getInstance(this);
        db.open();
        setXML();
        setListeners();
        Configuration.Builder builder = new Configuration.Builder(this);
        // On API 21 and later the queue is scheduled through the framework job scheduler service
        // MyJobService, and below that through MyGcmJobService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
        }
        else {
            builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, MyGcmJobService.class), true);
        }
        jobManager = new JobManager(builder.build());
        // The menu is shown before any job is queued, so a job that completes early redraws a
        // fragment that already exists.
        showMenu();
        // A missing "update" extra reads as 0, so any launch without update=1 queues
        // ResetJobQueue.
        if (getIntent().getIntExtra("update", 0) == 1) {
            jobManager.addJobInBackground(new UpdateJobQueue(this, this, db));
        }
        else {
            jobManager.addJobInBackground(new ResetJobQueue(this, this, db));
        }
        // main_menu implements the three listener interfaces, and each of their callbacks below
        // redraws the shown section once its job reports back.
        jobManager.addJobInBackground(new GetPrayerJobQueue(this, this, db));
        jobManager.addJobInBackground(new GetMyPrayerJobQueue(this, this, db));
    }

    private void setXML() {
        main_banner = (TextView) findViewById(R.id.main_banner);
        settings_button = (Button) findViewById(R.id.settings_button);
        delights_button = (Button) findViewById(R.id.delights_button);
    }

    private void setListeners() {
        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A RESULT_OK from settings (request 51) or daily_delights (request 52) falls
                // through to the last branch of onActivityResult and shows the menu again.
                startActivityForResult(new Intent(main_menu.this, settings.class), 51);
            }
        });
        delights_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(main_menu.this, daily_delights.class), 52);
            }
        });
    }

    /**
     * Clears the section back stack and shows menu_fragment with the plain banner.
     */
    private void showMenu() {
        // Popping with a null name and the inclusive flag empties the whole back stack before
        // menu_fragment replaces the container's content.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.enter_left, R.animator.exit_right)
                .replace(R.id.fragmentParentViewGroup, new menu_fragment(), "menu_fragment").commit();
        setBanner(0);
    }

    @Override
    public void setBanner(int position) {
        // position indexes BANNERS, so it must be in 0..4; for example, 3 shows "Music".
        main_banner.setText(BANNERS[position]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gospel and reflection pages hand off to each other through this activity: a result
        // of 19 from request 46 opens reflection with the returned "gospeldate" under request 48,
        // and a result of 9 from request 48 opens gospel with "reflectiondate" under request 46.
        // The returned Intent must carry that date in both branches.
        if (requestCode == 46 && resultCode == 19) {
            Intent intent = new Intent(this, reflection.class);
            intent.putExtra("reflectiondate", data.getStringExtra("gospeldate"));
            startActivityForResult(intent, 48);
        }
        else if (requestCode == 48 && resultCode == 9) {
            Intent intent = new Intent(this, gospel.class);
            intent.putExtra("gospeldate", data.getStringExtra("reflectiondate"));
            startActivityForResult(intent, 46);
        }
        else if (resultCode == RESULT_OK) {
            // This branch is reached by any request, including 46 and 48, that ends with
            // RESULT_OK.
            showMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour, which leaves the activity, runs only while the menu is
        // shown; any other section goes back to the menu.
        if (getFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof menu_fragment) {
            super.onBackPressed();
        }
        else {
            showMenu();
        }
    }

    @Override
    public void onUpdateTaskComplete(boolean status, int processed, String message) {
        redrawSection();
    }

    @Override
    public void onGetPrayerTaskComplete(boolean status) {
        redrawSection();
    }

    @Override
    public void onGetMyPrayerTaskComplete(boolean status) {
        redrawSection();
    }

    /**
     * The jobs report on their own threads; the shown section is rebuilt on the UI thread so that
     * its badges follow the new notification rows.
     */
    private void redrawSection() {
        // The jobs call back on their own threads, so the fragment work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment shown = getFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
                // There is nothing to redraw when the container is empty or the activity is
                // already destroyed.
                if (shown != null && !isDestroyed()) {
                    // Detaching and then reattaching the same fragment makes it rebuild its view
                    // without creating a new fragment. commitAllowingStateLoss is used because a
                    // job can finish after the state is saved, and a plain commit would then throw
                    // IllegalStateException.
                    getFragmentManager().beginTransaction().detach(shown).attach(shown).commitAllowingStateLoss();
                }
            }
        });
    }
}
