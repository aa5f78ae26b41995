/*
 * Shows a single picture full screen, using the path from the EXTRA_PATH intent extra. Display is
 * handed to PhotoViewFragment, and the fragment's interaction callback is treated as a back press.
 */
package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.fragment.PhotoViewFragment;
import com.pelvino.xcameracar.utils.ActivityUtils;

public class PhotoViewActivity extends AppCompatActivity implements PhotoViewFragment.OnFragmentInteractionListener {

    public static final String EXTRA_PATH = "EXTRA_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fullscreen, no-limits layout and low-profile system UI are all applied before the
        // fragment is attached.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // A missing extra yields null, which is passed on to the fragment unchanged.
        String pathExtra = getIntent().getStringExtra(EXTRA_PATH);

        PhotoViewFragment photoViewFragment = (PhotoViewFragment)
                getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation, the fragment manager restores the existing fragment in R.id.container.
        // A new one is therefore created only when none is found, which avoids stacking a
        // duplicate.
        if (photoViewFragment == null) {
            // create the fragment
            photoViewFragment = PhotoViewFragment.newInstance(pathExtra);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), photoViewFragment, R.id.container);
        }

    }

    @Override
    public void onFragmentInteraction() {
        onBackPressed();
    }
}
