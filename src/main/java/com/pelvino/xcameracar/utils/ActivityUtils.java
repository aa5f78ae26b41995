/*
 * Adds the fragment to the container frameId in one committed transaction; commit is applied
 * asynchronously.
 */
package com.pelvino.xcameracar.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
