/*
 * Inflates every layout resource that has a view binding class through that class's static inflate
 * method, and fails with a list of every layout whose inflation threw. Layout field names are
 * turned into binding class names, and layouts without such a class are skipped. The test also
 * fails if no binding was inflated at all.
 */
package com.melvetra.app.databinding;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.melvetra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Inflates every layout through its binding class, so a layout that does not match fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {

    @Test
    public void everyLayoutMatchesItsBinding() throws Exception {
        // Wraps the application in AppTheme so layouts that refer to theme attributes can resolve
        // them.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            Class<?> type;
            try {
                type = Class.forName("com.melvetra.app.databinding." + bindingName(layout.getName()));
            } catch (ClassNotFoundException e) {
                continue; // a layout the code inflates without a binding class
            }
            try {
                // A FrameLayout parent lets the root's layout params resolve; the three-argument
                // form is called with attach false.
                ViewBinding binding = inflate(type, inflater, new FrameLayout(inflater.getContext()));
                assertTrue(type.getSimpleName(), binding.getRoot() != null);
                inflated++;
            } catch (InvocationTargetException e) {
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Guards against a naming mismatch that would skip every layout and pass with nothing
        // checked.
        assertTrue("no binding found", inflated > 0);
    }

    /** item_divider gives ItemDividerBinding, as the view binding generator names them. */
    private static String bindingName(String layout) {
        StringBuilder name = new StringBuilder();
        // Upper-cases the first letter of each underscore-separated part, so activity_chat_detail
        // gives ActivityChatDetailBinding.
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }

    /** Merge layouts have inflate(inflater, parent); the others inflate(inflater, parent, attach). */
    private static ViewBinding inflate(Class<?> type, LayoutInflater inflater, ViewGroup parent)
            throws Exception {
        try {
            Method m = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return (ViewBinding) m.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException e) {
            // Reached only when the three-argument method is missing, which is the merge layout
            // form.
            Method m = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            return (ViewBinding) m.invoke(null, inflater, parent);
        }
    }
}
