/*
 * Displays the welcome layout with a toolbar as its action bar. Its two launchers open it either
 * on top of the current task or as a fresh task.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.telvilio.loyalty.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RunIqWelcomeActivity extends AppCompatActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context, RunIqWelcomeActivity.class));
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK takes effect only together with NEW_TASK, and it removes every
     * activity already in the task, leaving this screen alone. NO_HISTORY drops the screen from
     * the stack once the user leaves it.
     */
    public static void startInNewTask(Context context) {
        context.startActivity(new Intent(context, RunIqWelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
