// Stand-in for droidninja's FilePicker (no registry serves it): the request code and result key
// the picker answers with (the app reads 234 and "SELECTED_DOCS").
package droidninja.filepicker;

public final class FilePickerConst {
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";

    private FilePickerConst() {
    }
}
