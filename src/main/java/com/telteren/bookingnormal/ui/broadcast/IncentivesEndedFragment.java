/*
 * Shows ended incentive targets as a paged list, fetched from driver/incentivelist ten at a time.
 * onCreateView sets up the list and requests the first page at offset 0. After that, the scroll
 * listener advances offset by pageLimit and asks for the next page when the end of the list comes
 * near. The offset, loading and hasMore fields are shared between that listener and the request
 * callbacks: they keep paging to one request at a time and stop it after a short page.
 */
package com.telteren.bookingnormal.ui.broadcast;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.ErrorRecyclerBaseBinding;
import com.telteren.bookingnormal.ui.adapter.TargetProgressAdapter;
import com.telteren.bookingnormal.ui.model.Incentives;
import com.telteren.bookingnormal.ui.model.Incentives.IncentiveTarget;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IncentivesEndedFragment extends BaseFragment {

  private ErrorRecyclerBaseBinding binding;
  private TargetProgressAdapter incentiveAdapter;

  private LinearLayoutManager layoutManager;
  /**
   * offset is the start index sent to the server and stays a multiple of pageLimit.
   * visibleThreshold is how close to the end the last visible row may get before the next page is
   * requested.
   */
  private int offset = 0, pageLimit = 10, visibleThreshold = 5, lastVisible, firstVisible;
  private boolean loading;
  /**
   * hasMore is "Y" until a page returns fewer than pageLimit items; the scroll listener loads more
   * only when it equals "Y" ignoring case.
   */
  private String hasMore = "Y";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
      R.layout.fragment_incentives_ended, parent, false);
    setupList();
    fetchIncentives();
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupList() {

    layoutManager = new LinearLayoutManager(activity);

    binding.recycler.setLayoutManager(layoutManager);

    binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // firstVisible holds the total item count, not a position. So the check below fires once
        // the count is at most five past the last visible position: with 10 items and position 5
        // visible, 10 <= 5 + 5 triggers a load.
        firstVisible = layoutManager.getItemCount();
        lastVisible = layoutManager.findLastVisibleItemPosition();

        // loading is set after the request is sent, so only one extra page is requested per scroll
        // event. It is set back to false when the response arrives.
        if (!loading && (firstVisible <= (lastVisible + visibleThreshold))
            && hasMore.equalsIgnoreCase("Y")) {
          offset = offset + pageLimit;
          fetchIncentives();
          loading = true;
        }
      }
    });

    // Taps on a target are ignored; the adapter only displays rows.
    incentiveAdapter = new TargetProgressAdapter(new ArrayList<>(),
      R.layout.raw_item_incentives_ended, activity) {
      @Override public void onTargetClicked(IncentiveTarget target) {
        // Do nothing
      }
    };
    binding.recycler.setAdapter(incentiveAdapter);
  }

  private void showIncentives(Incentives incentives) {
    incentiveAdapter.addTargets(incentives.getIncentives());
    // The adapter holds every page loaded so far, so a total below offset + pageLimit means the
    // last page was short. At offset 10, 17 items is under 20, and paging stops.
    if (incentiveAdapter.getItemCount() < offset + pageLimit) {
      hasMore = "N";
    }
    // The error text shows only when nothing has been loaded at all, not when a later page comes
    // back empty.
    binding.tvError.setVisibility(incentiveAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  private void fetchIncentives() {
    final ApiRequest request = new ApiRequest(context, "driver/incentivelist");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        loading = false;
        // Undoes the scroll listener's offset step, so the next scroll asks for the same failed
        // page again; the first page stays at 0.
        if (offset > 0) {
          offset = offset - pageLimit;
        }
        helper.showLongSnackbar(binding.getRoot(), message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        Incentives incentives = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), Incentives.class);
        // showIncentives runs before loading is cleared, so hasMore is already updated when the
        // scroll listener next checks it.
        showIncentives(incentives);
        loading = false;
      }
    });

    HashMap<String, String> params = new HashMap<>();
    // Sent as decimal strings, e.g. start "20" and limit "10" for the third page.
    params.put("start", String.valueOf(offset));
    params.put("limit", String.valueOf(pageLimit));
    request.sendWithoutFiles(params);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
