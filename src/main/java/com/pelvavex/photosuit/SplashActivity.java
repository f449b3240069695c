/*
 * Checks the launching intent first: with a notification extra it forwards that string to
 * CelebrateMomentsActivity and finishes at once. Otherwise it inflates its layout, and one click
 * handler opens one screen for each of three buttons.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher. A tapped notification's event goes on to CelebrateMomentsActivity; otherwise three
 * buttons open the app's screens.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, and the return after finish() means the layout is
        // never inflated and no listeners are set on this path.
        if (getIntent().hasExtra("notify_celebrate")) {
            Intent intent = new Intent(this, CelebrateMomentsActivity.class);
            // Only the string value of the extra is copied onto the new intent.
            intent.putExtra("notify_celebrate", getIntent().getStringExtra("notify_celebrate"));
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btn_add_moment).setOnClickListener(this);
        findViewById(R.id.btn_my_moment).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids outside the three buttons match no case and do nothing.
        switch (view.getId()) {
            case R.id.btn_add_moment:
                startActivity(new Intent(this, AddMomentActivity.class));
                break;
            case R.id.btn_my_moment:
                startActivity(new Intent(this, MyMomentActivity.class));
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicy.class));
                break;
        }
    }
}
