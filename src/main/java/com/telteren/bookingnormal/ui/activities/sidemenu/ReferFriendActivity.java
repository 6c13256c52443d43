package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ReferBinding;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.SessionUtils;

/**
 * Shows the driver's referral code and the reward it brings, shares it as text, and opens the
 * referral history from the toolbar. The code and amounts are the ones saved at login.
 */
public class ReferFriendActivity extends BaseActivity implements View.OnClickListener {
    private ReferBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ReferFriendActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.refer_a_friend);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the referral values stored in preferences. Nothing is fetched here.
     */
    private void setupViews() {
        String symbol = SessionUtils.getCurrencySymbol(preferences);
        binding.tvReferCode.setText(preferences.getString("referral_code", ""));
        // Each amount gets the currency symbol in front, so symbol "$" and "50" show as "$50". A
        // missing amount shows as the symbol followed by "0".
        binding.tvReferMessage.setText(getString(R.string.refer_message,
                symbol + preferences.getString("referral_amount", "0"),
                symbol + preferences.getString("reference_amount", "0")));
        binding.btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // A missing code is shared as an empty string inside the share text.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_share_text, preferences.getString("referral_code", "")));
            startActivity(Intent.createChooser(share, getString(R.string.refer_a_friend)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_refer_a_friend);
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The history entry uses Menu.FIRST as its id, and onOptionsItemSelected matches on that
        // id.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.refer_history)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            ReferHistoryActivity.start(this);
            return true;
        }
        // Other items, such as home, go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
