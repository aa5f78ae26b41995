/*
 * Shows a zoomable guide image, either the use guide or the install guide depending on EXTRA_TYPE,
 * with the image chosen by language. showPic builds the URL from Constant.GUIDES and the type,
 * downloads it to a file through Glide, and hands that file to LargeImageView. The starting
 * language is "th" when the device language is Thai and "en" otherwise. A lazily built popup with
 * en and th buttons reloads the image in the chosen language. Clicks from the toolbar and the
 * popup all arrive in one onClick switch.
 */
package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.utils.DUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.io.File;
import java.util.Locale;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    //0 install guide
    //1 use guide

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.image_view)
    LargeImageView mPhotoView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_change)
    ImageView mChangeIv;

    /**
     * Read once in onCreate. Only the value 1 selects the use guide, and any other value,
     * including the default 0, shows the install guide.
     */
    private int mShowType;

    private Unbinder mUnbinder;

    /**
     * Created on the first tap of the change button and reused after that.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mUnbinder = ButterKnife.bind(this);

        mShowType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mTitleTv.setText(mShowType == 1 ? R.string.use_guide : R.string.install_guide);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_change).setOnClickListener(this);

        // Fixes the zoom range at 1x to 4x for every image, whatever size LargeImageView reports.
        mPhotoView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float imageScale) {
                return 4.0f;
            }

            @Override
            public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float imageScale) {
                return 1.0f;
            }
        });

        String language = Locale.getDefault().getLanguage();
        // For example, a device language of "de" loads "en", and "th" loads "th".
        showPic(!TextUtils.equals(language, "th") ? "en" : "th");
    }

    private void showPic(String lang) {
        mProgressBar.setVisibility(View.VISIBLE);
        // For example, mShowType 1 with lang "th" gives Constant.GUIDES +
        // "/FAQ/XcameraCar-manual-th.png", and any other type gives the install file in the same
        // folder.
        String picUrl = mShowType == 1 ? (Constant.GUIDES + "/FAQ/XcameraCar-manual-{lang}.png").replace("{lang}", lang)
                : (Constant.GUIDES + "/FAQ/XcameraCar-install-{lang}.png").replace("{lang}", lang);
        // downloadOnly hands back the image as a file for LargeImageView to decode; a failed
        // fetch stops the spinner with a toast. Returning false from both callbacks leaves
        // Glide's default handling in place.
        Glide.with(HelpActivity.this).downloadOnly().load(picUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<File> target, boolean b) {
                mProgressBar.setVisibility(View.GONE);
                ToastTool.showShort(HelpActivity.this, R.string.no_network_tips);
                return false;
            }

            @Override
            public boolean onResourceReady(final File resource, Object o, Target<File> target, DataSource dataSource, boolean b) {
                // Posts the view updates to the UI thread, whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        mPhotoView.setImage(new FileBitmapDecoderFactory(resource));
                    }
                });
                return false;
            }
        }).preload();
    }

    private void showPopup() {
        // The en and th buttons share this activity's onClick, so popup taps go through the same
        // switch as the toolbar.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_popup_change, null);

            view.findViewById(R.id.en).setOnClickListener(this);
            view.findViewById(R.id.th).setOnClickListener(this);

            // The popup size is 90 by 80 dp, converted to pixels for this screen's density.
            mPopupWindow = new PopupWindow(view, DUtils.dip2Px(this, 90), DUtils.dip2Px(this, 80));
            mPopupWindow.setOutsideTouchable(true);
        }

        // Tapping the change button again while the popup is open closes it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(mChangeIv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_change:
                showPopup();
                break;
            // The en and th buttons live only inside the popup, so mPopupWindow has already been
            // built when these cases run.
            case R.id.en:
                mPopupWindow.dismiss();
                showPic("en");
                break;
            case R.id.th:
                mPopupWindow.dismiss();
                showPic("th");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a popup that is still open before the window is torn down, so it is not left
        // attached to a destroyed activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
        mUnbinder.unbind();
    }
}
