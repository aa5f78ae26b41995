package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.fragment.CamControlFragment;
import com.pelvino.xcameracar.utils.ActivityUtils;

/**
 * The camera's live view, held by a CamControlFragment.
 */
public class CamControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_control);
        // After recreation the fragment manager restores the fragment itself.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new CamControlFragment(), R.id.container);
        }
    }
}
