/*
 * Builds the scanning screen and shows the banner that reports each scan result. When the view is
 * created, the user type from the hosting ParentActivity picks the tabs: three for "Organizer" and
 * one otherwise, with titles read from the activity's language JSON and handed to
 * ScanViewPagerAdapter. Scanner tabs report back through scanResult. That fades a tinted banner in
 * over one second and plays a pass or error sound, then fades it out over another second. The
 * start of the fade-out re-arms the scanner that matches the result type. The public qrReaderMain
 * field is filled and used by the child scanner fragment.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.ScanViewPagerAdapter;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainScanFragment extends Fragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout statusLayout;
    private TextView statusTextView;
    private ScanViewPagerAdapter pagerAdapter;
    public CustomQREader qrReaderMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_scan, container, false);

        // The literal goes first, so a null user type falls into the single-tab branch instead of
        // throwing. Only an exact "Organizer" match gets three tabs.
        if ("Organizer".equals(((ParentActivity) getActivity()).getUserData().getUserType())) {
            initViewOrganizer(v);
        } else {
            initViewExhibitorUser(v);
        }

        return v;
    }

    private void initViewOrganizer(View v) {
        JSONObject jsonObject = ((ParentActivity) getActivity()).jsonLanguage;
        List<String> jsonList = new ArrayList<String>();

        // If a key is missing, getString throws and the remaining adds are skipped, so the adapter
        // gets fewer titles than tabs planned. The third title is the resource string itself, not
        // a lookup in the language JSON.
        try {
            jsonList.add(jsonObject.getString(getString(R.string.key_codeReader)));
            jsonList.add(jsonObject.getString(getString(R.string.key_search)));
            jsonList.add(getString(R.string.key_customSearch));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        pagerAdapter =
                new ScanViewPagerAdapter(getChildFragmentManager(), getContext(),
                        jsonList.toArray(new String[0]));
        mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout = (TabLayout) v.findViewById(R.id.mTabLayout);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        statusLayout = (LinearLayout) v.findViewById(R.id.statusLayout);
        statusTextView = (TextView) v.findViewById(R.id.statusTextView);
    }

    private void initViewExhibitorUser(View v) {
        JSONObject jsonObject = ((ParentActivity) getActivity()).jsonLanguage;
        List<String> jsonList = new ArrayList<String>();

        // Users who are not organizers get only the code-reader tab.
        try {
            jsonList.add(jsonObject.getString(getString(R.string.key_codeReader)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        pagerAdapter =
                new ScanViewPagerAdapter(getChildFragmentManager(), getContext(),
                        jsonList.toArray(new String[0]));
        mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout = (TabLayout) v.findViewById(R.id.mTabLayout);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        statusLayout = (LinearLayout) v.findViewById(R.id.statusLayout);
        statusTextView = (TextView) v.findViewById(R.id.statusTextView);
    }

    /**
     * A blank message skips everything here, including the later fade-out that re-arms the
     * scanner.
     */
    private void showStatusView(final boolean status, String message,
                                String colorBox, final int type) {
        if (message.trim().length() > 0) {
            AlphaAnimation mFadeIn = new AlphaAnimation(0, 1);
            mFadeIn.setDuration(1000);
            // Chains the two animations: the banner becomes visible when the fade-in starts, and
            // the fade-out begins when the fade-in ends.
            mFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    statusLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideStatusView(type);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Both branches style the banner the same way. Only the sound differs.
            if (status) {
                customView(statusLayout, colorBox);
                startAndRelease(MediaPlayer.create(getContext(), R.raw.pass_sound));
            } else {
                customView(statusLayout, colorBox);
                startAndRelease(MediaPlayer.create(getContext(), R.raw.error_sound));
            }

            statusTextView.setText(message);
            // colorBox must be six hex digits without '#'. For example, "00FF00" gives text
            // "#00FF00" and a banner fill of "#7F00FF00", the same color with alpha 0x7F. Eight
            // digits would make the fill string ten digits long, which parseColor rejects.
            statusTextView.setTextColor(Color.parseColor("#" + colorBox));
            statusLayout.startAnimation(mFadeIn);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each result gets its own player, released once its sound has played.
     */
    private void startAndRelease(MediaPlayer player) {
        // The listener receives the player that finished and releases it. Overlapping results
        // therefore each free their own player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        player.start();
    }

    private void hideStatusView(final int type) {
        // Re-arming happens when this fade starts, so the scanner accepts codes while the banner
        // is still fading.
        AlphaAnimation mFadeOut = new AlphaAnimation(1, 0);
        mFadeOut.setDuration(1000);
        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Let the scanner that produced the result read again
                switch (type) {
                    // These codes must match the type the scanner fragments pass with their
                    // result. TYPE_CUSTOM_SCAN comes from SearchCameraScanAndTextFragment's check-in
                    // callback.
                    // Any other type re-arms nothing.
                    case ScanListener.TYPE_NORMAL_SCAN:
                        pagerAdapter.getSearchCameraScanFragment().resumeCamera();
                        break;
                    case ScanListener.TYPE_CUSTOM_SCAN:
                        pagerAdapter.getSearchCameraScanAndTextFragment().resumeCamera();
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE removes the banner from layout until the next result makes it VISIBLE
                // again.
                statusLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        statusLayout.startAnimation(mFadeOut);
    }

    /**
     * Public entry for scan results. The type decides which scanner hideStatusView re-arms.
     */
    public void scanResult(boolean success, String message, String colorBox, int type) {
        showStatusView(success,message, colorBox, type);
    }

    /**
     * Paints a square-cornered rectangle: the eight zero radii are the x and y radius of each of
     * the four corners. It has a 5-pixel stroke in the full color and a fill of the same color at
     * alpha 0x7F.
     */
    public static void customView(View view, String colorBox) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(Color.parseColor("#7F" + colorBox));
        shape.setStroke(5, Color.parseColor("#" + colorBox));
        view.setBackgroundDrawable(shape);
    }
}
