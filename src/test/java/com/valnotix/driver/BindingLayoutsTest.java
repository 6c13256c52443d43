/*
 * Checks every layout listed in the two module data-binding mappers. `layoutIdsOf` reads each
 * mapper's layout ids by reflection from its static SparseIntArray tables. `checkAll` inflates
 * each layout twice: once through DataBindingUtil, and once plainly so the module mapper can be
 * asked for its own binding on the plain view. The two binding classes must match, and then
 * `assertBound` walks the binding's fields recursively. Failures are collected rather than thrown
 * at once, so one run reports every broken layout. The count each test asserts ties it to the
 * exact size of its mapper's table.
 */
package com.valnotix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The data binding layer: every layout of both module mappers inflates through DataBindingUtil
 * (the merged android.databinding.DataBinderMapper) into the binding class its module mapper
 * names, with every view field and every included binding bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void valnotixLayoutsBind() throws Exception {
        // 14 is the number of keys in the valnotix mapper's layout table, so adding or removing a
        // layout there means updating this number.
        assertEquals(14, checkAll(new com.valnotix.driver.DataBinderMapperImpl()));
    }

    @Test
    public void bookingnormalLayoutsBind() throws Exception {
        // 112 is the size of the bookingnormal mapper's layout table, which must also change
        // whenever that table changes.
        assertEquals(112, checkAll(new com.telteren.bookingnormal.DataBinderMapperImpl()));
    }

    /** Inflates each layout of the module mapper's table; returns how many were checked. */
    private static int checkAll(DataBinderMapper module) throws Exception {
        // SparseIntArray keeps its keys sorted, so layouts are checked in ascending id order. If a
        // mapper had more than one static table, the keys of all of them are checked.
        List<Integer> layoutIds = layoutIdsOf(module);
        List<String> failures = new ArrayList<>();
        // The activity is created lazily on the first layout, and replaced only after a layout has
        // put the map fragment into it.
        AppCompatActivity activity = null;
        for (int layoutId : layoutIds) {
            // The map layout's <fragment> may be inflated only once per activity: then take a new one.
            if (activity == null || hasMapFragment(activity)) {
                activity = newActivity();
            }
            LayoutInflater inflater = activity.getLayoutInflater();
            String name = activity.getResources().getResourceEntryName(layoutId);
            try {
                // With a null parent and attachToParent false, the root comes back unattached, so
                // layouts never stack up inside the shared activity.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
                assertNotNull(name + ": no binding", binding);
                // The inflation just above may have added the map fragment. The plain inflation
                // below would then declare a second fragment with the same id in one activity, so
                // it gets a fresh activity instead.
                if (hasMapFragment(activity)) {
                    activity = newActivity();
                }
                // This inflation bypasses data binding, so the root keeps the tag the binding
                // compiler writes. For a layout named item_row, the next line expects the tag
                // "layout/item_row_0".
                View plain = activity.getLayoutInflater().inflate(layoutId, null, false);
                assertEquals(name + ": root tag", "layout/" + name + "_0", plain.getTag());
                // The module's own mapper is asked directly for a binding on the plain view. Its
                // class is the one the merged DataBindingUtil result must have.
                ViewDataBinding expected = module.getDataBinder(null, plain, layoutId);
                assertEquals(name + ": binding class", expected.getClass(), binding.getClass());
                assertBound(name, binding);
                // Pending bindings are executed so that binding expressions are evaluated now, and
                // an exception from any of them is recorded as a failure of this layout.
                binding.executePendingBindings();
            } catch (Throwable e) {
                // Follows the getCause chain to its end, so a wrapped error also reports the
                // exception that started it, as "outer <- innermost".
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + e + (cause != e ? " <- " + cause : ""));
            }
        }
        // The message names every failing layout, one per line.
        assertTrue(failures.size() + " layouts failed:\n" + String.join("\n", failures), failures.isEmpty());
        return layoutIds.size();
    }

    private static AppCompatActivity newActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static boolean hasMapFragment(AppCompatActivity activity) {
        // Looks in the framework FragmentManager, not the support one, for a fragment whose id is
        // R.id.map.
        return activity.getFragmentManager().findFragmentById(R.id.map) != null;
    }

    /** Every view field and included binding of the binding class chain is set. */
    private static void assertBound(String name, ViewDataBinding binding) throws IllegalAccessException {
        // Walks up from the concrete binding class to, but not including, ViewDataBinding. This
        // checks the fields declared in the generated class and in every parent between it and
        // ViewDataBinding.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                boolean view = View.class.isAssignableFrom(field.getType());
                boolean included = ViewDataBinding.class.isAssignableFrom(field.getType());
                // Only View fields and included-binding fields must be set. Other fields, such as
                // binding variables, may be null and are skipped.
                if (!view && !included) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(binding);
                assertNotNull(name + ": " + c.getSimpleName() + "." + field.getName() + " is null", value);
                assertTrue(name + ": " + field.getName(), field.getType().isInstance(value));
                if (included) {
                    // An included binding is checked the same way, with a path name such as
                    // "main/toolbar" so a failure shows where it sits.
                    assertBound(name + "/" + field.getName(), (ViewDataBinding) value);
                }
            }
        }
    }

    /** The keys of the module mapper's layout table (its static SparseIntArray). */
    private static List<Integer> layoutIdsOf(DataBinderMapper module) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field field : module.getClass().getDeclaredFields()) {
            // Any static field of type SparseIntArray counts as a layout table. A mapper with none
            // gives an empty list, so checkAll returns 0 and the count assertion fails.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == SparseIntArray.class) {
                field.setAccessible(true);
                SparseIntArray table = (SparseIntArray) field.get(null);
                for (int i = 0; i < table.size(); i++) {
                    ids.add(table.keyAt(i));
                }
            }
        }
        return ids;
    }
}
