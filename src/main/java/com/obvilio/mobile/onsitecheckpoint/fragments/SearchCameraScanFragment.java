/*
 * Scans QR codes with the camera, turns each decoded string into a lookup code, and sends it
 * through the host activity's ScanListener. Organizer users send it as a check-in and all other
 * users send it as a lead scan. The isScanned flag gates the reader callback so that each scan
 * sends one request; resumeCamera clears it when a dialog is dismissed or when the scan view
 * finishes opening. The QR reader is stored on the parent MainScanFragment: initView builds it and
 * onResume starts it on the surface view. A cover layout and a scan layout swap with a fade, and
 * closing the scan view stops the camera.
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
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;

import github.nisrulz.qreader.QRDataListener;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a ParentActivity that implements ScanListener, and the parent fragment
 * must be a MainScanFragment, because all three are cast without a check.
 */
public class SearchCameraScanFragment extends Fragment implements View.OnClickListener {
    private ScanListener mListener;
    private ImageButton flashBtn;
    private SurfaceView  scannerView ;
    private ImageView closeScanBtn, preScanBg, preScanImageView;
    private TextView titleTextView , checkPointTextView;
    private RelativeLayout preScanLayout;
    private LinearLayout scanLayout, scanResultLayout;
    private CustomDialog customDialog;
    private TextView fieldValueTextView1 , fieldValueTextView2 , fieldValueTextView3 , fieldValueTextView4  , scanResultTextView;

    //if true then already call api
    private boolean isScanned;

    /**
     * The parent fragment that holds qrReaderMain. It is assigned in initView, and every camera
     * call here goes through it, so those calls depend on onCreateView having run.
     */
    private MainScanFragment mainScanFragment;
    private User userData;
    private View rootView;

    public static SearchCameraScanFragment newInstance() {
        SearchCameraScanFragment fragment =
                new SearchCameraScanFragment();
        Bundle args = new Bundle();
        // An empty bundle is set, so getArguments does not return null for instances made by this
        // factory.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_code_reader, container, false);
        // Cached here so that handleResult can pick the organizer or lead path without going back
        // to the activity.
        userData = ((ParentActivity) getActivity()).getUserData();
        initView(rootView);
        startRotateBg();

        // The user type picks the check-point label: a seminar label for "Organizer", otherwise
        // the user's real name. A null user type falls to the second branch rather than throwing.
        if("Organizer".equals(((ParentActivity) getActivity()).getUserData().getUserType()))
            initDataOrganizer();
        else
            initViewExhibitorUser();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on initView having assigned mainScanFragment and built qrReaderMain. onCreateView
        // always runs before onResume.
        mainScanFragment.qrReaderMain.initAndStart(scannerView ,false);
    }

    //region ***** Private method *********

    private void initView(View view) {
        // All views are looked up first, because the click listeners, the reader builder and the
        // title below use these fields.
        scannerView = (SurfaceView) view.findViewById(R.id.scannerView);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        checkPointTextView = (TextView) view.findViewById(R.id.checkPointTextView);
        preScanLayout = (RelativeLayout) view.findViewById(R.id.preScanLayout);
        scanLayout = (LinearLayout) view.findViewById(R.id.scanLayout);
        preScanBg = (ImageView) view.findViewById(R.id.preScanBg);
        flashBtn = (ImageButton) view.findViewById(R.id.flashBtn);
        closeScanBtn = (ImageView) view.findViewById(R.id.closeScanBtn);
        preScanImageView =(ImageView) view.findViewById(R.id.preScanImageLogo);

        scanResultLayout = (LinearLayout) view.findViewById(R.id.scanResultLayout);
        fieldValueTextView1 = (TextView) view.findViewById(R.id.fieldValueTextView1);
        fieldValueTextView2 = (TextView) view.findViewById(R.id.fieldValueTextView2);
        fieldValueTextView3 = (TextView) view.findViewById(R.id.fieldValueTextView3);
        fieldValueTextView4 = (TextView) view.findViewById(R.id.fieldValueTextView4);
        scanResultTextView = (TextView) view.findViewById(R.id.scanResultTextView);

        preScanLayout.setOnClickListener(this);
        flashBtn.setOnClickListener(this);
        closeScanBtn.setOnClickListener(this);


        //Check permission
         cameraPermission();

        // The reader is stored on the parent rather than here. onResume, the flash button and
        // closeOpenScanView all reach it through mainScanFragment.
        mainScanFragment = (MainScanFragment) getParentFragment();
        mainScanFragment.qrReaderMain = new CustomQREader.Builder(getContext() , scannerView, new QRDataListener() {
            @Override
            public void onDetected(final String data) {
                // The flag is checked and set before handleResult, so repeated detections of the
                // same code are dropped until resumeCamera clears it.
                if(!isScanned){
                    isScanned = true;
                    handleResult(data);
                }
            }

        }).facing(0).enableAutofocus(true)
                .height(scannerView.getHeight())
                .width(scannerView.getWidth())
                .build();


        // Shows a progress spinner while a request is pending; each response callback dismisses
        // it.
        customDialog = new CustomDialog(getContext());
        Project tempProject = (((ParentActivity) getActivity()).getSelectedProject());
        // getSelectedProject must return a project here, otherwise getNameLong throws during view
        // creation.
        titleTextView.setText(tempProject.getNameLong());

    }



    /**
     * Appends a bold white marker to the seminar text built from the activity's seminar array. For
     * example, text "Hall A" in checkout mode renders as "Hall A (OUT)", and as "Hall A (IN)"
     * otherwise.
     */
    private void initDataOrganizer() {
        String seminarName = BasicConverter.genSeminarNameParameter(((ParentActivity) getActivity()).getSeminarArray());
        String appendText = "";
        if(((ParentActivity) getActivity()).isEnableCheckout())
            appendText = seminarName +  "<font color=\"#FFFFFF\"><B> (OUT)</B></font>";
        else
            appendText = seminarName +  "<font color=\"#FFFFFF\"><B> (IN)</B></font>";

        // The flags overload of Html.fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkPointTextView.setText(Html.fromHtml(appendText,Html.FROM_HTML_MODE_LEGACY));

        } else {
            checkPointTextView.setText(Html.fromHtml(appendText));
        }
    }
    private void initViewExhibitorUser() {
        checkPointTextView.setText(userData.getRealName());
    }

    private void startRotateBg() {
        Animation rotate= AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of the default
        // accelerate-decelerate curve.
        rotate.setInterpolator(new LinearInterpolator());

        preScanBg.startAnimation(rotate);
    }

    /**
     * With true, it shows the cover, ignores detections and stops the camera when the fade ends.
     * With false, it shows the scan layout, starts the camera when the fade begins and re-enables
     * handling when the 1000 ms fade-in ends. Both use the same 0-to-1 alpha fade on whichever
     * layout becomes visible.
     */
    private void closeOpenScanView(boolean animation) {
        AlphaAnimation animate = new AlphaAnimation(0f, 1f);
        animate.setDuration(1000L);
        if (animation) {
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Setting the flag makes the reader callback ignore anything seen while the
                    // cover is up. The last result is hidden so that the next opening starts on
                    // the logo.
                    isScanned = true;
                    preScanImageView.setVisibility(View.VISIBLE);
                    scanResultLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Stops only a running camera, because the close path can run twice: from the
                    // close button and again when the page loses visibility.
                    if(mainScanFragment.qrReaderMain.isCameraRunning())
                    mainScanFragment.qrReaderMain.stop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Visibility is switched before the fade starts, so the cover fades in where the scan
            // layout was.
            scanLayout.setVisibility(View.GONE);
            preScanLayout.setVisibility(View.VISIBLE);
            preScanLayout.startAnimation(animate);

        } else {
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Starts only if the camera is not already running, for example after
                    // onResume's initAndStart.
                    if(!mainScanFragment.qrReaderMain.isCameraRunning())
                    mainScanFragment.qrReaderMain.start();

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detections are accepted only after the fade-in completes.
                    resumeCamera();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            preScanLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            scanLayout.startAnimation(animate);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScanListener fails here at attach time instead of at the
        // first scan.
        if (context instanceof ScanListener) {
            mListener = (ScanListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ScanListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callbacks check isAdded before touching mListener, so late responses after detach do
        // not reach this null.
        mListener = null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, while mainScanFragment is still null, so the
        // close path runs only once initView has set it.
        if (!isVisibleToUser && mainScanFragment != null){
            closeOpenScanView(true);
        }
    }

    //region ***** OnClick method ********

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flashBtn:
               // The selected state is flipped first and then passed on, so the button's look and
               // the torch stay in step.
               flashBtn.setSelected(!flashBtn.isSelected());
               mainScanFragment.qrReaderMain.toggleFlash(flashBtn.isSelected());
                break;
            case R.id.closeScanBtn:
                closeOpenScanView(true);
                break;
            case R.id.preScanLayout:
                closeOpenScanView(false);
                break;
        }
    }

    //endRegion

    //region ***** callApi *****

    private String convertResult(String rawData){
        // First tries the data as a URL. If its path has the marker segment, the last segment is
        // returned: a path "/x/happenn-vcard/ABC123" gives "ABC123". Any other valid URL is
        // returned whole.
        try {
            URL url = new URL(rawData);

            // String.split drops trailing empty strings, so a path ending in "/" still yields the
            // last real segment.
            List<String> urlParams = Arrays.asList(url.getPath().split("/"));

            if(urlParams.contains("happenn-vcard"))
             return urlParams.get(urlParams.size()-1);
            else
                return rawData;
        } catch (Exception e) {
            // Text that is not a URL lands here. With a pipe, the part before the first pipe is
            // kept: "ABC|Doe|Jane" gives "ABC", and "|ABC" gives an empty string. The pipe is
            // escaped because split takes a regex.
            if(rawData.contains("|"))
                return rawData.split("\\|")[0];
            else
            return rawData;
        }

    }

    private void handleResult( String resultItem) {
        // Posted to the UI thread so the dialog can be shown from whatever thread delivers the
        // detection.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customDialog.createProgressDialog();
            }
        });

        resultItem = convertResult(resultItem);
        Log.d("Result" ,resultItem);
        // Organizers send a check-in with true as the third argument; every other user type sends
        // a lead scan.
        if("Organizer".equals(userData.getUserType()))
            mListener.onCallCheckIn(checkInDataCallback(), resultItem, true);
        else
            mListener.onCallScanLead(scanLeadCallback(), resultItem);

        scanResultTextView.setText(resultItem);

    }

    /**
     * After a 200 response isScanned stays set here. Only the error dialogs call resumeCamera, so
     * further scans wait for a dismissed dialog or a reopened scan view.
     */
    private Callback<CheckInData> checkInDataCallback() {
        return new Callback<CheckInData>() {
            @Override
            public void onResponse(Call<CheckInData> call, Response<CheckInData> response) {
                // A fragment that has left its activity has no listener or context left.
                if (!isAdded()) return;
                customDialog.dismiss();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // shows the wrong-code dialog.
                if (response.code() == 200) {
                    CheckInData data = response.body();
                    mListener.scanResult(data.isSuccessSound(), data.getMessage(), data.getDisplayColor(), ScanListener.TYPE_NORMAL_SCAN);

                    showResult(response.body().getFieldList());
                } else
                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme))
                            .setCancelable(false)
                            .setMessage(getString(R.string.wrong_code))
                            .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    resumeCamera();
                                }
                            }).show();
            }
            @Override
            public void onFailure(Call<CheckInData> call, Throwable t) {
                // Same guard as onResponse; getString and dialogs need an attached fragment.
                if (!isAdded()) return;
                customDialog.dismiss();
                showDialog(getString(R.string.wrong_code), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resumeCamera();
                    }
                });
            }
        };
    }

    /**
     * Unlike check-in, any 2xx counts as success. Success always reports the success sound and the
     * fixed colour string, and fills no result fields.
     */
    private Callback<LeadData> scanLeadCallback() {
        return new Callback<LeadData>() {
            @Override
            public void onResponse(Call<LeadData> call, Response<LeadData> response) {
                if (!isAdded()) return;
                customDialog.dismiss();
                // Like check-in success, this branch leaves isScanned set; only the dialog buttons
                // below clear it.
                if (response.isSuccessful()) {
                    LeadData data = response.body();

                    mListener.scanResult(true, data.getMessage(), "61A648", ScanListener.TYPE_NORMAL_SCAN);

                } else
                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme))
                            .setCancelable(false)
                            .setMessage(getString(R.string.wrong_code))
                            .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    resumeCamera();
                                }
                            }).show();
            }
            @Override
            public void onFailure(Call<LeadData> call, Throwable t) {
                if (!isAdded()) return;
                customDialog.dismiss();
                showDialog(getString(R.string.wrong_code), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resumeCamera();
                    }
                });
            }
        };
    }

    private void showResult(List<CheckInData.FieldValue> resultItem){
        // Swaps the logo for the result panel before filling it.
        preScanImageView.setVisibility(View.GONE);
        scanResultLayout.setVisibility(View.VISIBLE);

        // Fields are read by position: entries 0 and 1 are joined as "A, B" into the first view,
        // and entries 2 and 3 go to views 3 and 4. The views are cleared first, so a list shorter
        // than four stops at the first missing index with no text left from an earlier scan.
        TextView[] allViewList = {fieldValueTextView1 , fieldValueTextView2 , fieldValueTextView3 , fieldValueTextView4};
        for (TextView textView : allViewList) {
            textView.setText("");
        }

        // A list shorter than four entries, or a null list, throws inside this block and the empty
        // catch absorbs it. For example, entries "Doe" and "Jane" alone give "Doe, Jane" in the
        // first view and leave the others blank.
        try{
            //set a Name with first and last name
            String name = resultItem.get(0).getValue() + ", " + resultItem.get(1).getValue();
            fieldValueTextView1.setText(name);

            fieldValueTextView3.setText(resultItem.get(2).getValue());
            fieldValueTextView4.setText(resultItem.get(3).getValue());
        }catch(Exception e){}

    }
    //endRegion

    //region Permission
    private void cameraPermission() {

        // Asks only when permission is not yet granted. Both branches send the same request with
        // code 1001, and the rationale message is shown alongside the request rather than before
        // it. ActivityCompat delivers the result to the activity.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Allow the camera to scan codes")
                        .show();
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
            } else { // Else ask for permission to use camera
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
            }
        }
    }
    //endregion

    public void resumeCamera(){
        // Only clears the flag; the camera keeps running, and the next detection goes on to
        // handleResult.
        isScanned = false;
    }

    /**
     * Puts the message into the inflated layout and shows it as a non-cancelable dialog with the
     * given background colour. Only the "done" button closes it, and that button runs the given
     * listener.
     */
    private void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.test, null);
        TextView dialogMsg = (TextView) dialogView.findViewById(R.id.dialogMsgTextView);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getContext(), R.style.DialogTheme));
        dialogMsg.setText(message);
        builder.setView(dialogView);
        builder.setNegativeButton("done", onClickListener);

        AlertDialog alert = builder.create();
        alert.setTitle("");
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2FFFFFF")));
        alert.show();

    }

}
