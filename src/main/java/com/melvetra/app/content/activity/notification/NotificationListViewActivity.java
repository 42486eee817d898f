/*
 * Hosts NotificationListViewFragment under a toolbar with an up arrow and a fixed title; up simply
 * finishes the activity.
 */
package com.melvetra.app.content.activity.notification;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.databinding.ActivityNotificationListViewBinding;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * The notice centre: likes on the member's posts and photos, in NotificationListViewFragment.
 * Opened from the notices button of the main screen, which shows the unread count.
 */
public class NotificationListViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNotificationListViewBinding binding = ActivityNotificationListViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        binding.myToolbarTitle.setText(R.string.notice_title);
        // Added only on first creation; after a re-creation the fragment manager restores the
        // fragment already there, and replacing it would discard that one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new NotificationListViewFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "NotificationListViewActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
