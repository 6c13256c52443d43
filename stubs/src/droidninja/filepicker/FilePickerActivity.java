// Stand-in for droidninja's FilePicker screen (no registry serves the library): lists the
// documents (pdf, doc(x), ppt(x), xls(x), txt) found on the external storage, newest first; a tap
// selects one, and once the maximum count is selected (or on Done) it returns their paths under
// "SELECTED_DOCS". Back returns no result, as in the real picker.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    private static final String[] DOC_EXTENSIONS = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    private static final int MAX_DEPTH = 6;

    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select document");
        maxCount = Math.max(1, getIntent().getIntExtra(FilePickerConst.EXTRA_MAX_COUNT, 9));

        final List<File> docs = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), 0, docs);
        Collections.sort(docs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : docs) {
            names.add(f.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = docs.get(position).getAbsolutePath();
                if (selected.contains(path)) {
                    selected.remove(path);
                    list.setItemChecked(position, false);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                    list.setItemChecked(position, true);
                } else {
                    list.setItemChecked(position, false);
                }
                if (selected.size() == maxCount) {
                    finishWithSelection();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This stub finds documents by walking the storage folders itself: it goes at most six folder
     * levels below the storage root, skips folders whose names start with a dot, and matches files
     * only by extension, so deeper or hidden documents are never listed. The library instead reads
     * its document list from Android's MediaStore.
     */
    private static void collect(File dir, int depth, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH && !f.getName().startsWith(".")) {
                    collect(f, depth + 1, out);
                }
            } else if (isDocument(f.getName())) {
                out.add(f);
            }
        }
    }

    private static boolean isDocument(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : DOC_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
