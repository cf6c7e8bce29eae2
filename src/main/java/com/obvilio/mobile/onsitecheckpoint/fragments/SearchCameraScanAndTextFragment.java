/*
 * Provides the scan-and-search tab: a rotating pre-scan screen that, when tapped, fades in the
 * camera view and starts the QR reader. This fragment builds that reader and stores it on the
 * parent MainScanFragment. A detected code is normalised and sent as a search through the
 * activity's ScanListener. A single match is checked in at once, and the check-in response goes
 * back to the listener as a TYPE_CUSTOM_SCAN result. isScanned drops further detections from the
 * moment one is taken until resumeCamera clears it. That happens after the parent's banner, an
 * error dialog, or a search that did not give exactly one match. The activity must be a
 * ParentActivity implementing ScanListener, and the parent fragment must be a MainScanFragment.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.SearchListAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;

import github.nisrulz.qreader.QRDataListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCameraScanAndTextFragment extends Fragment implements View.OnClickListener,
        SearchListAdapter.SelectItemListener {
    private SurfaceView scannerView;
    private TextView titleTextView;
    private TextView checkPointTextView;
    private RelativeLayout preScanLayout;
    private LinearLayout scanLayout;
    private ImageButton flashBtn;
    private ImageView preScanBg;
    private ImageView closeScanBtn;
    private RecyclerView resultRecyclerView;
    private TextView scanResultTextView;
    private SearchListAdapter adapter;
    private List<SearchData> searchDataList;
    private ScanListener mListener;
    private MainScanFragment mainScanFragment;
    private CustomQREader qrReader;
    private CustomDialog customDialog;
    private LinearLayout scanResultLayout;
    /**
     * Set in the reader callback when a code is accepted, and cleared only by resumeCamera.
     */
    private boolean isScanned;

    /**
     * Sets an empty argument bundle, so getArguments() is non-null but carries no values.
     */
    public static SearchCameraScanAndTextFragment newInstance() {
        SearchCameraScanAndTextFragment fragment = new SearchCameraScanAndTextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_scan_and_text, container, false);
        // initView must run before initData, because initData writes to titleTextView and hands
        // scannerView to the reader builder. The camera permission is also requested inside
        // initView.
        initView(v);
        initData();
        initRecyclerView();
        startRotateBg();
        return v;
    }

    private void initView(View v) {
        scannerView = (SurfaceView) v.findViewById(R.id.scannerView);
        titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        checkPointTextView = (TextView) v.findViewById(R.id.checkPointTextView);
        preScanLayout = (RelativeLayout) v.findViewById(R.id.preScanLayout);
        scanLayout = (LinearLayout) v.findViewById(R.id.scanLayout);
        preScanBg = (ImageView) v.findViewById(R.id.preScanBg);
        flashBtn = (ImageButton) v.findViewById(R.id.flashBtn);
        closeScanBtn = (ImageView) v.findViewById(R.id.closeScanBtn);
        resultRecyclerView = (RecyclerView) v.findViewById(R.id.resultRecyclerView);
        scanResultLayout = (LinearLayout) v.findViewById(R.id.scanResultLayout);
        scanResultTextView = (TextView) v.findViewById(R.id.scanResultTextView);

        // One onClick handles all three views, switching on view id.
        preScanLayout.setOnClickListener(this);
        flashBtn.setOnClickListener(this);
        closeScanBtn.setOnClickListener(this);

        // Asks only when the permission is not yet granted. When a rationale is due, the message
        // dialog is shown and the request is made straight away, without waiting for the dialog.
        cameraPermission();
    }

    private void initData() {
        customDialog = new CustomDialog(getContext());
        // Throws ClassCastException unless the parent fragment is a MainScanFragment.
        mainScanFragment = (MainScanFragment)
                getParentFragment();
        Project project = ((ParentActivity) getActivity()).getSelectedProject();
        titleTextView.setText(project.getNameLong());

        String strSeminarMerge = BasicConverter.genSeminarNameParameter(
                ((ParentActivity) getActivity()).getSeminarArray());

        // Appends a bold white "(OUT)" or "(IN)" to the seminar names, depending on the activity's
        // checkout mode.
        if (((ParentActivity) getActivity()).isEnableCheckout()) {
            strSeminarMerge = strSeminarMerge + "<font color=\"#FFFFFF\"><B> " +
                    "(OUT)</B></font>";
        } else {
            strSeminarMerge = strSeminarMerge + "<font color=\"#FFFFFF\"><B> " +
                    "(IN)</B></font>";
        }

        // Html.fromHtml with a mode flag exists only from API 24. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkPointTextView.setText(Html.fromHtml(strSeminarMerge,
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            checkPointTextView.setText(Html.fromHtml(strSeminarMerge));
        }

        // The reader is stored on the parent fragment. onResume, onClick, setUserVisibleHint and
        // the scan-view animations all reach the camera through mainScanFragment.qrReaderMain.
        mainScanFragment.qrReaderMain = new CustomQREader.Builder(
                getContext(), scannerView, new QRDataListener() {
            @Override
            public void onDetected(String data) {
                // The check-and-set keeps one search in flight. Codes the reader reports while
                // isScanned is true are dropped.
                if (!isScanned) {
                    isScanned = true;
                    handleResult(data);
                }
            }
        })
                .facing(0)
                .enableAutofocus(true)
                .height(scannerView.getHeight())
                .width(scannerView.getWidth())
                .build();
    }

    private void initRecyclerView() {
        // The adapter holds this same list. searchDataCallback clears and refills it, then
        // notifies the adapter.
        searchDataList = new ArrayList<>();
        adapter = new SearchListAdapter(this, searchDataList);
        resultRecyclerView.setAdapter(adapter);
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the activity cannot take search and check-in requests, rather
        // than failing later at the first scan.
        if (context instanceof ScanListener)
            mListener = (ScanListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement ScanListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The network callbacks return early through isAdded() once detached, before touching
        // mListener.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera with the flash button's selected state, so the torch matches the
        // button after a pause.
        if (mainScanFragment != null) {
            mainScanFragment.qrReaderMain.
                    initAndStart(scannerView, flashBtn.isSelected());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preScanLayout:
                closeOpenScanView(false);
                break;
            case R.id.flashBtn:
                // Flips the button first, then passes the new state, so the button and the torch
                // stay in step.
                flashBtn.setSelected(!flashBtn.isSelected());
                mainScanFragment.qrReaderMain.toggleFlash(flashBtn.isSelected());
                break;
            case R.id.closeScanBtn:
                closeOpenScanView(true);
                break;
        }
    }

    private void startRotateBg() {
        Animation startRotateAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate);
        startRotateAnimation.setInterpolator(new LinearInterpolator());
        preScanBg.startAnimation(startRotateAnimation);
    }

    /**
     * Closing hides the camera layout, fades in the pre-scan screen and stops the camera when the
     * one-second fade ends. Opening does the reverse, starting the camera when the fade begins.
     * The isCameraRunning checks keep repeated calls from starting or stopping it twice.
     */
    private void closeOpenScanView(final boolean isClose) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);

        if (isClose) {
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mainScanFragment.qrReaderMain.isCameraRunning()) {
                        mainScanFragment.qrReaderMain.stop();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanLayout.setVisibility(View.GONE);
            preScanLayout.setVisibility(View.VISIBLE);
            preScanLayout.startAnimation(alphaAnimation);
        } else {
            Log.d("test", "closeOpenScanView: open");
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (!mainScanFragment.qrReaderMain.isCameraRunning()) {
                        mainScanFragment.qrReaderMain.start();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            preScanLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            scanLayout.startAnimation(alphaAnimation);
        }
    }

    private void handleResult(String data) {
        final String searchText;
        // Only the text before the first '|' is kept and converted. For example, "42|X" becomes
        // "42", then "id000042". A code without '|' is searched exactly as read.
        if (data.contains("|")) {
            String convertCode = data.split("\\|")[0];
            searchText = convertText(convertCode);
        } else {
            searchText = data;
        }

        // The progress dialog is posted to the UI thread, so this method can be entered from the
        // reader's detection callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customDialog.createProgressDialog();
            }
        });

        // The activity runs the search. searchDataCallback decides between an immediate check-in
        // and re-arming.
        mListener.onCallSearch(searchDataCallback(), searchText);
    }

    /**
     * The isVisibleToUser checks keep the camera tied to tab selection. The null guards cover
     * calls that arrive before onCreateView has run initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mainScanFragment != null) {
                mainScanFragment.qrReaderMain.
                        initAndStart(scannerView, flashBtn.isSelected());
            }
        } else {
            Log.d("test", "setUserVisibleHint: stop");
            if (mainScanFragment != null) {
                // Hiding the tab returns it to the pre-scan screen and stops the camera after the
                // fade.
                closeOpenScanView(true);
            }
        }
    }

    private void cameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Allow the camera to scan codes")
                        .show();
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        1001);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        1001);
            }
        }
    }

    /**
     * Only re-enables detection handling. It does not start or stop the camera.
     */
    public void resumeCamera() {
        isScanned = false;
    }

    /**
     * On HTTP 200 the result goes to the listener as TYPE_CUSTOM_SCAN, and MainScanFragment calls
     * resumeCamera on this fragment when its banner fades out. Any other code, or a network
     * failure, shows a dialog whose button re-arms the scanner instead.
     */
    private Callback<CheckInData> checkInDataCallback() {
        return new Callback<CheckInData>() {
            @Override
            public void onResponse(Call<CheckInData> call,
                                   Response<CheckInData> response) {
                // A fragment that has left its activity has no listener or context left.
                if (!isAdded()) return;
                customDialog.dismiss();
                if (response.code() == 200) {
                    CheckInData checkInData = response.body();
                    mListener.scanResult(checkInData.isSuccessSound(),
                            checkInData.getMessage(),
                            checkInData.getDisplayColor(),
                            ScanListener.TYPE_CUSTOM_SCAN);
                } else {
                    AlertDialog alert =
                            new AlertDialog.Builder(
                                    new ContextThemeWrapper(getContext(),
                                            R.style.DialogTheme)
                            ).setMessage(getString(R.string.wrong_code))
                                    .setNegativeButton("Done",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                                    int i) {
                                                    resumeCamera();
                                                }
                                            })
                                    .show();
                }
            }

            @Override
            public void onFailure(Call<CheckInData> call, Throwable t) {
                if (!isAdded()) return;
                customDialog.dismiss();
                showDialog(getString(R.string.cannot_connect_server), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resumeCamera();
                            }
                        });
            }
        };
    }

    /**
     * With exactly one match, the progress dialog from handleResult stays open and onSelectItem
     * checks that match in. Zero or several matches close the dialog and re-arm the scanner. A
     * non-200 response re-arms it without clearing the list.
     */
    private Callback<List<SearchData>> searchDataCallback() {
        return new Callback<List<SearchData>>() {
            @Override
            public void onResponse(Call<List<SearchData>> call,
                                   Response<List<SearchData>> response) {
                if (!isAdded()) return;
                if (response.code() == 200) {
                    searchDataList.clear();
                    // A single match is checked in right away
                    if (response.body().size() == 1) {
                        response.body().get(0).setChecked(true);
                        onSelectItem(response.body().get(0));
                    } else {
                        customDialog.dismiss();
                        resumeCamera();
                    }
                    // The list is refreshed in both cases, so a single match is shown already
                    // marked as checked.
                    searchDataList.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    customDialog.dismiss();
                    resumeCamera();
                }
            }

            @Override
            public void onFailure(Call<List<SearchData>> call,
                                  Throwable t) {
                customDialog.dismiss();
                resumeCamera();
            }
        };
    }

    /**
     * Shows the message in the custom dialog layout over a white background at alpha 0xB2. The
     * "done" button runs the given callback.
     */
    private void showDialog(String message, DialogInterface.OnClickListener callback) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.test, null);
        TextView diaMsgText = (TextView) view.findViewById(R.id.dialogMsgTextView);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(
                        getContext(), R.style.DialogTheme));
        diaMsgText.setText(message);
        builder.setView(view);
        builder.setNegativeButton("done", callback);
        AlertDialog alert = builder.create();
        alert.setTitle("");
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2FFFFFF")));
        alert.show();
    }

    /**
     * Opens the progress dialog only if none is showing. On the single-match path, the dialog
     * opened by handleResult is still up. The badge value and the checked flag go to the
     * activity's check-in call.
     */
    @Override
    public void onSelectItem(SearchData searchData) {
        if (!customDialog.isDialogShow()) {
            customDialog.createProgressDialog();
        }
        mListener.onCallCheckIn(checkInDataCallback(),
                searchData.getBadgeNoMiddle(),
                searchData.isChecked());
    }

    // Pads or cuts the code to six characters and prefixes it with "id"
    private String convertText(String code) {
        String newCode = null;
        // For example, "42" runs the loop for i = 2 to 5 and gains four leading zeros, giving
        // "000042" and then "id000042". "12345678" is cut to "123456". A code of exactly six
        // characters is kept unchanged.
        if (code.length() <= 6) {
            newCode = code;
            for (int i = code.length(); i < 6; i++) {
                newCode = "0" + newCode;
            }
        } else {
            newCode = code.substring(0, 6);
        }
        newCode = "id" + newCode;
        return newCode;
    }
}
