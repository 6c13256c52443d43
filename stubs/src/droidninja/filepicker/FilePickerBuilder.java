// Stand-in for droidninja's FilePickerBuilder (no registry serves the library): opens the document
// picker (FilePickerActivity, which AndroidManifest.xml must declare, the library's manifest not
// being merged here) for a result with request code 234.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {
    private int maxCount = 9;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerConst.EXTRA_MAX_COUNT, maxCount);
        context.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }
}
