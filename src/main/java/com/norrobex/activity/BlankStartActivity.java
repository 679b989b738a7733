/*
 * Start screen that shows a loading view and initialises startup modules on the main thread, then
 * runs the boot and stats work on a background thread. When that work ends, the thread posts
 * message 2 to the handler, and the handler calls forwardToMain to open the main activity.
 */
package com.norrobex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norrobex.AppBootstrap;
import com.norrobex.AppConfig;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.startup.StartupManager;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.LoadingView;
import com.jb.azsingle.cbhhja.R;

public class BlankStartActivity extends Activity implements Runnable {
    private Handler handler = new StartHandler(this);

    /**
     * Copies the launching intent's data and outsidechannel extra onto the main-activity intent;
     * 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
     */
    protected final void forwardToMain() {
        Intent intent = new Intent(this, BookFragmentActivity.class);
        Intent intent1 = getIntent();
        if (!(intent1 == null || intent1.getData() == null)) {
            intent.setData(intent1.getData());
            intent.setFlags(67108864);
            String stringExtra = intent1.getStringExtra("outsidechannel");
            // A missing or non-numeric extra leaves AppConfig.outsideChannel unchanged, but the
            // raw string is still forwarded.
            try {
                AppConfig.outsideChannel = Integer.parseInt(stringExtra);
            } catch (Exception e) {
            }
            intent.putExtra("outsidechannel", stringExtra);
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        LoadingView loadingView = new LoadingView(this);
        loadingView.setBackgroundResource(R.color.fragment_bg_color);
        setContentView(loadingView);
        StartupManager.getInstance(applicationContext);
        StartupManager.initModules(applicationContext);
        new Thread(this).start();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        AppBootstrap.init();
        AppBootstrap.init(this);
        StatHelper.markStart();
        StatHelper.reportBehavior();
        StatHelper.flushDeep();
        
        // keep the start screen up for at least one second
        long remain = 1000L - (System.currentTimeMillis() - start);
        // For example, if the work took 300 ms, remain is 700 and the thread sleeps 700 ms; if it
        // took 1500 ms, remain is negative and there is no wait.
        if (remain > 0) {
            try {
                Thread.sleep(remain);
            } catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        
        // The handler was built on the main thread along with the activity, so forwardToMain runs
        // there rather than on this thread.
        this.handler.sendEmptyMessage(2);
    }

}
