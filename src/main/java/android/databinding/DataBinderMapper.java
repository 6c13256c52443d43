package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hand-written replacement for the class the data binding compiler generates into the app.
 *
 * <p>The 1.3.1 runtime's {@code DataBindingUtil} does {@code new DataBinderMapper()} and calls
 * {@code getDataBinder(..)}, {@code getLayoutId(..)} and {@code convertBrIdToString(..)} on it.
 * The app's module mappers ({@code com.valnotix.driver.DataBinderMapperImpl} and the ones it lists
 * in {@code collectDependencies()}) extend this class, as generated 3.x code does.
 *
 * <p>Only the instance whose class is exactly {@code DataBinderMapper} (the one DataBindingUtil
 * creates) merges: it builds the module mappers lazily on first use, never in the constructor,
 * because every module mapper runs this constructor through {@code super()}. Methods a module
 * mapper does not override answer "not mine" instead of merging again, so nothing recurses.
 */
public class DataBinderMapper {

    /**
     * Read (getstatic) by ViewDataBinding's static initializer in 1.3.1: the app's minSdkVersion.
     * Without it: NoSuchFieldError: TARGET_MIN_SDK.
     */
    static final int TARGET_MIN_SDK = 19;

    /**
     * Null until the merger first needs it. It is volatile so the double-checked setup in
     * modules() hands other threads a fully built list.
     */
    private volatile List<DataBinderMapper> modules;

    public DataBinderMapper() {
        // deliberately empty: subclasses call it
    }

    /** The app's top-level module mapper; its collectDependencies() brings in the others. */
    private static DataBinderMapper createAppModuleMapper() {
        return new com.valnotix.driver.DataBinderMapperImpl();
    }

    /**
     * True only for the instance made directly as DataBinderMapper. A module mapper that inherits
     * a lookup gets false, so it answers "not found" instead of merging again.
     */
    private boolean isMerger() {
        return getClass() == DataBinderMapper.class;
    }

    private List<DataBinderMapper> modules() {
        // Read the volatile field once without the lock, then check again under it, so only one
        // thread builds the list.
        List<DataBinderMapper> result = modules;
        if (result == null) {
            synchronized (this) {
                result = modules;
                if (result == null) {
                    List<DataBinderMapper> collected = new ArrayList<>();
                    // The seen set is keyed by class, so two instances of one module class count
                    // once.
                    collect(createAppModuleMapper(), collected, new HashSet<Class<?>>());
                    // Unmodifiable because lookups iterate it without holding the lock.
                    result = Collections.unmodifiableList(collected);
                    modules = result;
                }
            }
        }
        return result;
    }

    private static void collect(DataBinderMapper mapper, List<DataBinderMapper> out, Set<Class<?>> seen) {
        if (mapper == null || mapper.getClass() == DataBinderMapper.class || !seen.add(mapper.getClass())) {
            return; // null, another merger, or a module already seen (diamonds, cycles)
        }
        // Added before its dependencies are visited, so lookups ask the app module first, then its
        // dependencies depth-first in listed order. The first match wins.
        out.add(mapper);
        List<DataBinderMapper> deps = mapper.collectDependencies();
        if (deps != null) {
            for (DataBinderMapper dep : deps) {
                collect(dep, out, seen);
            }
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (!isMerger()) {
            return null;
        }
        for (DataBinderMapper mapper : modules()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (!isMerger()) {
            return null;
        }
        for (DataBinderMapper mapper : modules()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        // A null tag returns 0 without building the module list.
        if (!isMerger() || tag == null) {
            return 0;
        }
        for (DataBinderMapper mapper : modules()) {
            int id = mapper.getLayoutId(tag);
            // 0 means "not mine", so a module answering 0 passes the tag to the next one.
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        if (!isMerger()) {
            return null;
        }
        for (DataBinderMapper mapper : modules()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** Module mappers override this to list the mappers of the modules they depend on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
