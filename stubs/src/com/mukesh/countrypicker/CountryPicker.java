// Stand-in for mukesh's country-picker dialog (no registry serves the library): a dialog with a
// search field and the list of countries (flag, name, dial code); typing filters by name, and a tap
// tells the listener the country's name, ISO code, dial code and flag.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;
    private final List<Country> all = new ArrayList<>();
    private final List<Country> shown = new ArrayList<>();

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        all.clear();
        all.addAll(Country.all());
        shown.clear();
        shown.addAll(all);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);

        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.setHint("Search");
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(getContext());
        final CountryAdapter adapter = new CountryAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.US);
                shown.clear();
                for (Country c : all) {
                    if (c.getName().toLowerCase(Locale.US).contains(query)) {
                        shown.add(c);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country c = shown.get(position);
                if (listener != null) {
                    listener.onSelectCountry(c.getName(), c.getCode(), c.getDialCode(), c.getFlag());
                }
            }
        });
        return root;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, dp(8), 0, dp(8));
                ImageView flag = new ImageView(parent.getContext());
                row.addView(flag, new LinearLayout.LayoutParams(dp(32), dp(22)));
                TextView name = new TextView(parent.getContext());
                name.setPadding(dp(12), 0, dp(12), 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView dial = new TextView(parent.getContext());
                row.addView(dial, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Country c = shown.get(position);
            ((ImageView) row.getChildAt(0)).setImageResource(c.getFlag());
            ((TextView) row.getChildAt(1)).setText(c.getName());
            ((TextView) row.getChildAt(2)).setText(c.getDialCode());
            return row;
        }
    }
}
