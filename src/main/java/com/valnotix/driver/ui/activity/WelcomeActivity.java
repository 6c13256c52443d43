/*
 * Welcome screen for first-time users with one action button. Tapping it opens language selection
 * when that feature is enabled, otherwise login, and then closes the welcome screen. Unlike the
 * splash, it does not check whether a language is already saved.
 */
package com.valnotix.driver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.ButtonBannerBinding;
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangeLanguageActivity;
import com.telteren.core.ui.BaseActivity;

/**
 * Welcome Screen launched for new users
 */

public class WelcomeActivity extends BaseActivity {

  private ButtonBannerBinding binding;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
    binding.actionButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

          if (preferences.getBoolean("is_language_enabled", false))
              ChangeLanguageActivity.start(WelcomeActivity.this);
          else
              LoginActivity.start(WelcomeActivity.this);
          // Finishing here keeps back navigation from returning to the welcome screen.
          finish();
      }
    });
  }

  /**
   * Starts the screen from any activity without passing extras.
   */
  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, WelcomeActivity.class));

  }
}
