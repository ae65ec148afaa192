/*
 * Runs one screen where a member, opened from a partner profile, uploads transaction bills, files
 * a report or views offers, moving between steps by showing one group of frames and hiding the
 * rest. onCreate copies the launching intent's extras into fields and installs the click handlers.
 * Loadimagepic and Loadreportimagae open the photo picker, and onActivityResult and
 * showPickedPhotos add the results to the shared pathsarry and bitmapArray lists. A submit runs
 * UploadFileToServer, which posts every queued path plus the filled form fields as one multipart
 * request on a background thread. For transactions the returned id is kept in transid, which
 * validateotp and resendotp then send with their requests.
 */
package com.selvoto.in.medicare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvoto.in.Adapters.TransImagepickadapter;
import com.selvoto.in.R;
import com.selvoto.in.serverrequests.AndroidMultiPartEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPick;
import siclo.com.ezphotopicker.api.EZPhotoPickStorage;
import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

public class UploadbillActivity extends AppCompatActivity {

    /**
     * These frames are the screen's sections and steps. Which of them is VISIBLE is the only
     * record of where the user is in a flow, so every tab handler must hide the other groups
     * explicitly.
     */
    FrameLayout uploadbill, submitframe, uploadframe, transactionlayout, reportsframelayout, offerslayout,
            submittvframe, uploadtransnoimgframe, otpsubmitframe, otptransframe, offersframe;
    FrameLayout trans_successframe, reportsuccessfrmae, mainreportsframe;
    FrameLayout report_uploadimagesubmit, report_uploadbtnframe, mapdirectionframe, conditionsframe;
    EditText reporttitle, reportdesc;
    ImageView reportbillimageview, reportaddicon, backicon;
    RecyclerView tranrecycle;
    ImageView addimge, partnerimageview;
    Button uploadbtn, transsubmit, transcancel, trans_btnresendotp;
    EditText amountedt, trnamouuntedt, otpedt;
    TextView billtv, checkamounttv,titletoolbar, otpamounttv,totalpointstv,pointstv, tvname,tvaddr,tvcity,phonetv ;
    /**
     * Thumbnails for the horizontal bill list. It is filled only when gallerycode or cameracode is
     * 0, so it can hold fewer entries than pathsarry once report images have also been picked.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    /**
     * Reads back the files the picker library stored under DEMO_PHOTO_PATH. It gives both the
     * absolute paths used for upload and the downscaled bitmaps used for display.
     */
    EZPhotoPickStorage ezPhotoPickStorage;

    /**
     * Server id of the last transaction upload, set in onPostExecute. validateotp and resendotp
     * send it as their id query parameter, so it stays null until a transaction upload has
     * returned a BILL or NO BILL response.
     */
    private String transid;

    /**
     * Storage directory given to every picker config and used again when turning picked names into
     * paths. The two uses must name the same directory or the lookups miss the stored files.
     */
    private static final String DEMO_PHOTO_PATH = "MyDemoPhotoDir";
    /**
     * Each showProgressDialog call creates a new dialog here, and dismissDialog closes only the
     * most recent one.
     */
    ProgressDialog pd;
    /**
     * Set to 0 by Loadimagepic (transaction bills) and to 1 by Loadreportimagae (report image)
     * just before the picker starts. The result handlers read them to decide whether a picture
     * goes to the bill list or the report preview. Both start at 0.
     */
    int gallerycode, cameracode;
    LinearLayout report_uploadimagelinear;
    /**
     * Absolute paths of every picked image waiting to be uploaded, in pick order. uploadFile sends
     * each one as a 'files' part. Tab switches replace the list with a new one rather than
     * clearing it.
     */
    ArrayList<String> pathsarry = new ArrayList<>();

    private ProgressBar progressBar;
    /**
     * Amount text with '.00' appended, set in uploadFile. onPostExecute later shows it on the OTP
     * screen.
     */
    private String value;
    /**
     * Byte length of the multipart body, used to turn bytes sent into a percentage. It is set only
     * after all parts have been added.
     */
    long totalSize = 0;
    /**
     * Intent extras: partner ids sent with uploads, text shown in the header, and coordinates,
     * where clat/clang form the origin and plat/plang the destination for loaddirection. point and
     * totalpoints come from the OTP validation response.
     */
    String profileid, partid, addr,city,name,clat,clang,plat,plang,point, totalpoints;
    /**
     * Set by uploadFile from the second execute argument ('report' or 'trans') and read by
     * onPostExecute to choose the next screen.
     */
    String uploadtype;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadbill);

        backicon = (ImageView)findViewById(R.id.backimage);

        mapdirectionframe = (FrameLayout)findViewById(R.id.map_directionframe);
        conditionsframe = (FrameLayout)findViewById(R.id.condtions_frame);
        partnerimageview = (ImageView)findViewById(R.id.partnerimage);
        titletoolbar = (TextView)findViewById(R.id.toolbar_title);
        mainreportsframe = (FrameLayout)findViewById(R.id.main_reports);

        //points textviews
        totalpointstv = (TextView)findViewById(R.id.tran_totpointtv);
        pointstv = (TextView)findViewById(R.id.tran_pointtv);

        reportsuccessfrmae = (FrameLayout) findViewById(R.id.reportsuccessframe);
        report_uploadimagelinear = (LinearLayout) findViewById(R.id.uploadimagelinear);
        report_uploadimagesubmit = (FrameLayout) findViewById(R.id.report_imageframesubmit);
        report_uploadbtnframe = (FrameLayout) findViewById(R.id.uploadreport_btnframelayout);
        reportsframelayout = (FrameLayout) findViewById(R.id.uploadreportframe);
        offerslayout = (FrameLayout) findViewById(R.id.mainofferframe);
        uploadbill = (FrameLayout) findViewById(R.id.uploadframelayout);
        submitframe = (FrameLayout) findViewById(R.id.submitbillframe);
        uploadframe = (FrameLayout) findViewById(R.id.uploadframe);
        transactionlayout = (FrameLayout) findViewById(R.id.maintransframe);
        submittvframe = (FrameLayout) findViewById(R.id.framesubmittv);
        uploadtransnoimgframe = (FrameLayout) findViewById(R.id.uploadtrans_noimage);
        otpsubmitframe = (FrameLayout) findViewById(R.id.otpframesubmit);
        otptransframe = (FrameLayout) findViewById(R.id.otptransframe);
        tranrecycle = (RecyclerView) findViewById(R.id.transrecycle);
        addimge = (ImageView) findViewById(R.id.trans_addicon);
        uploadbtn = (Button) findViewById(R.id.uploadbtn);
        transsubmit = (Button) findViewById(R.id.trans_btnsubmit);
        transcancel = (Button) findViewById(R.id.trans_cancel);
        trans_btnresendotp = (Button) findViewById(R.id.transresendotp);
        amountedt = (EditText) findViewById(R.id.transamountedt);
        trnamouuntedt = (EditText) findViewById(R.id.trans_edtamt);
        otpedt = (EditText) findViewById(R.id.otptransedt);
        billtv = (TextView) findViewById(R.id.tvbills);
        checkamounttv = (TextView) findViewById(R.id.tvcheckamount);
        checkamounttv.setPaintFlags(checkamounttv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        otpamounttv = (TextView) findViewById(R.id.otpamounttv);
        trans_successframe = (FrameLayout) findViewById(R.id.trnssuccessframe);
        offersframe = (FrameLayout) findViewById(R.id.offerframe);

        reporttitle = (EditText) findViewById(R.id.reportTitle);
        reportdesc = (EditText) findViewById(R.id.reportdescription);
        reportbillimageview = (ImageView) findViewById(R.id.reportbillimage);
        reportaddicon = (ImageView) findViewById(R.id.reportaddicon);

        tvname = (TextView)findViewById(R.id.nametv);
        tvaddr = (TextView)findViewById(R.id.addresstv);
        tvcity = (TextView)findViewById(R.id.citytvv);
        phonetv = (TextView)findViewById(R.id.phonetv);



         // Created before any pick can start, so onActivityResult can always load stored photos
         // through it.
         ezPhotoPickStorage = new EZPhotoPickStorage(this);

        // A horizontal list, so bill thumbnails sit side by side in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tranrecycle.setLayoutManager(layoutManager);
        Intent i = getIntent();
        // Each coordinate is copied only when its extra is present. A missing destination
        // coordinate stays null, and loaddirection then does nothing.
        if(i.hasExtra("clat")){
            clat = i.getExtras().getString("clat");
        }

        if(i.hasExtra("clang")){
            clang = i.getExtras().getString("clang");
        }

        if(i.hasExtra("plat")){
            plat = i.getExtras().getString("plat");
        }
        if(i.hasExtra("plang")){
            plang = i.getExtras().getString("plang");
        }

        // Opens driving directions from the member's coordinates to the partner's.
        mapdirectionframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               loaddirection();
            }
        });

        // Closes this screen and returns to the one that opened it.
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The 'type' extra picks the opening section. 'report' shows the report form, 'offer' the
        // offers and 'trans' the bill upload, and the conditions frame is shown for report and
        // trans only. A missing or unknown type leaves the layout's default visibility.
        if (i.hasExtra("type")) {
            // The literal comes first in the equals call, so a null type value simply matches no
            // branch.
            if ("report".equals(i.getExtras().getString("type"))) {
                pathsarry = new ArrayList<>();
                offersframe.setVisibility(View.GONE);
                uploadframe.setVisibility(View.GONE);
                conditionsframe.setVisibility(View.VISIBLE);
                reportsframelayout.setVisibility(View.VISIBLE);
            } else if ("offer".equals(i.getExtras().getString("type"))) {
                uploadframe.setVisibility(View.GONE);
                conditionsframe.setVisibility(View.GONE);
                reportsframelayout.setVisibility(View.GONE);
                offersframe.setVisibility(View.VISIBLE);
            } else if ("trans".equals(i.getExtras().getString("type"))) {
                pathsarry = new ArrayList<>();
                reportsframelayout.setVisibility(View.GONE);
                offersframe.setVisibility(View.GONE);
                conditionsframe.setVisibility(View.VISIBLE);
                uploadframe.setVisibility(View.VISIBLE);
            }
        }

        // The subtype sets the toolbar title and the fallback picture, and only DIAGNOSTIC reveals
        // the reports tab. An unrecognised subtype changes neither, but the ids, text fields and
        // handlers below are still set up.
        if (i.hasExtra("subtype")){
            if (i.getExtras().getString("subtype").equals("PHARMACY")){
                titletoolbar.setText("Pharmacy profile");
                if (i.hasExtra("image")) {
                    // The image extra is used only when it is neither null nor the literal text
                    // 'null'. PHARMACY has no else branch, so in that case the layout's own image
                    // stays.
                    if(i.getExtras().getString("image") != null && !TextUtils.equals(i.getExtras().getString("image"), "null")) {
                        String base = i.getExtras().getString("image");
                        // A data URI such as 'data:image/png;base64,<payload>' is cut at the comma
                        // so only <payload> is decoded, while a bare Base64 string passes through
                        // unchanged. Only this PNG prefix is recognised.
                        if (base.split(",")[0].equals("data:image/png;base64")) {
                            base = base.split(",")[1];
                            Log.v("appdev", "after split base64: " + base);
                        }
                        byte[] decodedBytes = Base64.decode(base, Base64.DEFAULT);
                        // decodeByteArray returns null for bytes that do not form an image, and
                        // setting a null bitmap leaves the view empty.
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        partnerimageview.setImageBitmap(decodedBitmap);
                    }
                }
            }else if (i.getExtras().getString("subtype").equals("CLINIC")){
                titletoolbar.setText("Clinic profile");
                if (i.hasExtra("image")) {
                    if(i.getExtras().getString("image") != null && !TextUtils.equals(i.getExtras().getString("image"), "null")) {
                        String base = i.getExtras().getString("image");
                        if (base.split(",")[0].equals("data:image/png;base64")) {
                            base = base.split(",")[1];
                            Log.v("appdev", "after split base64: " + base);
                        }
                        byte[] decodedBytes = Base64.decode(base, Base64.DEFAULT);
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        partnerimageview.setImageBitmap(decodedBitmap);
                    }else {
                        // Used when the extra exists but is null or 'null'. If the image key is
                        // missing entirely, the layout's own picture stays.
                        partnerimageview.setImageResource(R.drawable.hostpical);
                    }
                }
            }else if (i.getExtras().getString("subtype").equals("DOCTOR")){
                titletoolbar.setText("Doctor profile");
                if (i.hasExtra("image")) {
                    if(i.getExtras().getString("image") != null && !TextUtils.equals(i.getExtras().getString("image"), "null")) {
                        String base = i.getExtras().getString("image");
                        if (base.split(",")[0].equals("data:image/png;base64")) {
                            base = base.split(",")[1];
                            Log.v("appdev", "after split base64: " + base);
                        }
                        byte[] decodedBytes = Base64.decode(base, Base64.DEFAULT);
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        partnerimageview.setImageBitmap(decodedBitmap);
                    }else {
                        partnerimageview.setImageResource(R.drawable.hostpical);
                    }
                }
            }else if (i.getExtras().getString("subtype").equals("DIAGNOSTIC")){
                mainreportsframe.setVisibility(View.VISIBLE);
                titletoolbar.setText("Diagnostic profile");
                if (i.hasExtra("image")) {
                    if(i.getExtras().getString("image") != null && !TextUtils.equals(i.getExtras().getString("image"), "null")) {
                        String base = i.getExtras().getString("image");
                        if (base.split(",")[0].equals("data:image/png;base64")) {
                            base = base.split(",")[1];
                            Log.v("appdev", "after split base64: " + base);
                        }
                        byte[] decodedBytes = Base64.decode(base, Base64.DEFAULT);
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        partnerimageview.setImageBitmap(decodedBitmap);
                    }else {
                        partnerimageview.setImageResource(R.drawable.diagnostics_partner);
                    }
                }
            }

            // Both ids are optional. uploadFile adds each as a part only when it is non-null and
            // non-empty.
            if(i.hasExtra("profileid")){
                profileid = i.getExtras().getString("profileid");
            }

            if(i.hasExtra("partid")){
                partid = i.getExtras().getString("partid");
            }
            if(i.hasExtra("address")){
                addr = i.getExtras().getString("address");
                tvaddr.setText(addr);
            }
            if(i.hasExtra("city")){
                city = i.getExtras().getString("city");
                tvcity.setText(city);
            }
            if(i.hasExtra("name")){
                name = i.getExtras().getString("name");
                tvname.setText(name);
            }


            //report gallery,picimage,submit
            reportaddicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Loadreportimagae();
                }
            });

            // Moves from the report intro to the form and opens the picker straight away, so the
            // first image can be chosen at once.
            report_uploadbtnframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportsframelayout.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.VISIBLE);
                    Loadreportimagae();

                }
            });

            // Checks the fields in order (description, then title, then at least one picked file)
            // and shows a toast for the first one that fails. The second execute argument,
            // 'report', is what onPostExecute branches on.
            report_uploadimagesubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reportdesc.getText().length() >= 1) {
                        if (reporttitle.getText().length() >=1){
                            if (pathsarry.size() != 0) {
                                new UploadFileToServer().execute("https://health-portal.example/api/member-report", "report");

                            } else {
                                Toast.makeText(getBaseContext(), "Please Upload the bill.", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getBaseContext(), "Please enter the Partner Name", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Please enter the Descrption.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The OTP is checked against transid, so this works only after a transaction upload
            // has set it.
            otpsubmitframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (otpedt.getText().length() >= 1){
                        validateotp();
                    }else {
                        Toast.makeText(getBaseContext(), "Please enter OTP.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Asks the server to send a new OTP for the current transid.
            trans_btnresendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendotp();
                }
            });

            // Leaves the amount-only form and returns to the choice between uploading a bill and
            // entering an amount.
            transcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadtransnoimgframe.setVisibility(View.GONE);
                    uploadframe.setVisibility(View.VISIBLE);
                }
            });

            // The amount-only submit requires just the amount. Any paths still in pathsarry are
            // uploaded too, because uploadFile sends whatever the list holds.
            transsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (trnamouuntedt.getText().length() >= 1) {
                        new UploadFileToServer().execute("https://health-portal.example/api/member-txn", "trans");
                    } else {
                        Toast.makeText(getBaseContext(), "Please enter amount..", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Switches to the amount-only form that submits without bill images.
            checkamounttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadframe.setVisibility(View.GONE);
                    uploadtransnoimgframe.setVisibility(View.VISIBLE);
                }
            });


            // The bill submit needs both an amount and at least one picked file before it starts
            // the upload.
            submittvframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (amountedt.getText().length() >= 1) {
                        if (pathsarry.size() != 0) {
                            new UploadFileToServer().execute("https://health-portal.example/api/member-txn", "trans");
                        }else {
                            Toast.makeText(getBaseContext(), "Please upload the bill", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Please enter amount..", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            // Opens the picker in transaction mode, so picked images are added to the bill list.
            uploadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Loadimagepic();
                }
            });

            // Moves to the submit form and opens the picker in transaction mode in one tap.
            uploadbill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadframe.setVisibility(View.GONE);
                    submitframe.setVisibility(View.VISIBLE);
                    Loadimagepic();
                }
            });

            transactionlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching tabs clears the queued paths and bill images, so images picked in
                    // one flow are not sent or shown with the other.
                    pathsarry = new ArrayList<>();
                    bitmapArray = new ArrayList<>();
                    // Hides every later step and shows the upload start and conditions, so
                    // returning to the tab restarts the transaction flow from its first step.
                    reportsuccessfrmae.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    submitframe.setVisibility(View.GONE);
                    uploadtransnoimgframe.setVisibility(View.GONE);
                    otptransframe.setVisibility(View.GONE);
                    trans_successframe.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    reportsframelayout.setVisibility(View.GONE);
                    offersframe.setVisibility(View.GONE);
                    uploadframe.setVisibility(View.VISIBLE);
                    conditionsframe.setVisibility(View.VISIBLE);
                }
            });
            mainreportsframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only pathsarry is replaced here. bitmapArray keeps its thumbnails, so the
                    // bill list still shows earlier transaction images whose files are no longer
                    // queued.
                    pathsarry = new ArrayList<>();
                    reportsuccessfrmae.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    submitframe.setVisibility(View.GONE);
                    uploadtransnoimgframe.setVisibility(View.GONE);
                    otptransframe.setVisibility(View.GONE);
                    trans_successframe.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    offersframe.setVisibility(View.GONE);
                    uploadframe.setVisibility(View.GONE);
                    reportsframelayout.setVisibility(View.VISIBLE);
                    conditionsframe.setVisibility(View.VISIBLE);
                }
            });

            offerslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The offers tab changes visibility only. It leaves pathsarry and bitmapArray
                    // as they are.
                    conditionsframe.setVisibility(View.GONE);
                    reportsuccessfrmae.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    submitframe.setVisibility(View.GONE);
                    uploadtransnoimgframe.setVisibility(View.GONE);
                    otptransframe.setVisibility(View.GONE);
                    trans_successframe.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    uploadframe.setVisibility(View.GONE);
                    reportsframelayout.setVisibility(View.GONE);
                    offersframe.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    /**
     * Shows a two-option dialog and dismisses it on either choice. The chosen option sets
     * gallerycode or cameracode to 1 before starting the picker, so the result goes to the report
     * preview. The other code keeps whatever value it had.
     */
    private void Loadreportimagae(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        View alertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_picimages, null);
        LinearLayout picimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_piciimagelayout);
        LinearLayout galleryimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_gallerylayout);

        galleryimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gallerycode = 1;
                // Gallery picks allow multiple selection and export thumbnails, so
                // showPickedPhotos may receive several names at once.
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.GALLERY;
                config.needToExportThumbnail = true;
                config.isAllowMultipleSelect = true;
                config.storageDir = DEMO_PHOTO_PATH;
                config.exportingThumbSize = 200;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(UploadbillActivity.this, config);

            }
        });
        picimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                cameracode = 1;
                // Camera picks yield one photo. onActivityResult loads it as the latest stored
                // photo rather than by name.
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.CAMERA;
                config.storageDir = DEMO_PHOTO_PATH;
                config.needToAddToGallery = true;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(UploadbillActivity.this, config);

            }
        });
        dialog.setView(alertView);
        dialog.show();
    }

    /**
     * Builds a directions URL and opens it in the maps app by explicit class name. For example,
     * clat '12.9', clang '77.6', plat '13.0' and plang '77.7' append
     * '&origin=12.9,77.6&destination=13.0,77.7'. Only the destination pair is checked for null.
     */
    private void loaddirection(){
        String navigation = "https://www.google.com/maps/dir/?api=1&travelmode=driving";
        String src = "&origin=" + clat + "," + clang;
        if (plang!=null && plat!=null) {
            String des = "&destination=" + plat + "," + plang;
            String totalnavdata = navigation + src + des;

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(totalnavdata));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
    }

    /**
     * Sends a GET with transid through the app's Volley queue. On any successful response the 'OTP
     * sent' toast appears before the body is parsed.
     */
    private void resendotp(){

        StringRequest request = new StringRequest(Request.Method.GET, "https://health-portal.example/api/member-txn/resend-otp?id="+ transid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("appdev", response);


                Toast.makeText(UploadbillActivity.this.getBaseContext(), "OTP sent", Toast.LENGTH_SHORT).show();

                try {

                    JSONObject jsonObject = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("appdev", "error => " + error.toString());
                // An HTTP error with a body shows the server's JSON 'message' as a toast. Timeouts
                // and connection failures carry no networkResponse, so for those the error is only
                // logged.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    if (response.statusCode != 200) {
                        String json = new String(response.data);

                        try {
                            JSONObject jObj = new JSONObject(json);
                            String trimmedString = jObj.getString("message");
                            Log.d("Error", trimmedString);

                            Toast.makeText(UploadbillActivity.this.getBaseContext(),trimmedString, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Errorer", "error");

                        }
                    }
                }

            }
        }) {

            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The bearer token is read from AppController when the request is sent, so it
                // reflects the current login rather than the one at queue time.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);

                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends transid and the OTP as typed as query parameters, with the OTP text appended without
     * URL encoding. On success the response's points and totalPoints fill in the success screen.
     */
    private void validateotp(){

        StringRequest request = new StringRequest(Request.Method.GET, "https://health-portal.example/api/member-txn/validate-otp?id="+ transid+"&otp="+otpedt.getText().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("appdev", response);


                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if either key is missing. That skips the screen change
                    // below, and only the stack trace is printed.
                    point = jsonObject.getString("points");
                    totalpoints = jsonObject.getString("totalPoints");


                    // Hides every transaction step and shows only the success frame with the
                    // earned and previous points.
                    uploadframe.setVisibility(View.GONE);
                    uploadtransnoimgframe.setVisibility(View.GONE);
                    otptransframe.setVisibility(View.GONE);
                    trans_successframe.setVisibility(View.VISIBLE);
                    pointstv.setText("You will get the Ponits "+point+" Once the transaction \n get verified by HealthPortal Team");
                    totalpointstv.setText("Your Previous Points in you HealthPortal Account is "+totalpoints);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("appdev", "error => " + error.toString());
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    if (response.statusCode != 200) {
                        String json = new String(response.data);

                        try {
                            JSONObject jObj = new JSONObject(json);
                            String trimmedString = jObj.getString("message");
                            Log.d("Error", trimmedString);

                            Toast.makeText(UploadbillActivity.this.getBaseContext(),trimmedString, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Errorer", "error");

                        }
                    }
                }

            }
        }) {

            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same headers and token lookup as in resendotp.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);

                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same dialog as Loadreportimagae, but it sets the codes to 0, so results go to the
     * transaction bill list and its count.
     */
    private void Loadimagepic(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        View alertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_picimages, null);
        LinearLayout picimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_piciimagelayout);
        LinearLayout galleryimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_gallerylayout);

        galleryimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gallerycode = 0;
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.GALLERY;
                config.needToExportThumbnail = true;
                config.isAllowMultipleSelect = true;
                config.storageDir = DEMO_PHOTO_PATH;
                config.exportingThumbSize = 200;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(UploadbillActivity.this, config);

            }
        });
        picimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                cameracode = 0;
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.CAMERA;
                config.storageDir = DEMO_PHOTO_PATH;
                config.needToAddToGallery = true;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(UploadbillActivity.this, config);

            }
        });
        dialog.setView(alertView);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 9068: gallery pick, 9067: camera capture
            if (requestCode == 9068) {
                try {
                    ArrayList<String> pickedPhotoNames = data.getStringArrayListExtra("PICKED_PHOTO_NAMES_KEY");
                    // The picker returns file names, not paths. showPickedPhotos resolves them
                    // inside DEMO_PHOTO_PATH, the directory set in the config.
                    showPickedPhotos(DEMO_PHOTO_PATH, pickedPhotoNames);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 9067) {
                try {
                    // The bitmap and the path come from separate calls: the bitmap from the most
                    // recently stored photo at size 300, the path from the name in the result.
                    Bitmap pickedPhoto = ezPhotoPickStorage.loadLatestStoredPhotoBitmap(300);
                    String photoName = data.getStringExtra("PICKED_PHOTO_NAME");
                    String photoPath = ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(DEMO_PHOTO_PATH, photoName);
                    pathsarry.add(photoPath);
                    if (cameracode == 0) {
                        bitmapArray.add(pickedPhoto);
                        // The count follows pathsarry, so after two gallery picks and one camera
                        // shot it reads 'Your added 3 bills.'
                        billtv.setText("Your added " + pathsarry.size() + " bills.");
                        // A new adapter is set on each result, so the list redraws from the whole
                        // of bitmapArray.
                        TransImagepickadapter medicalimagepickadapter = new TransImagepickadapter(getBaseContext(), bitmapArray);
                        tranrecycle.setAdapter(medicalimagepickadapter);
                    }else if (cameracode ==1){
                        reportaddicon.setVisibility(View.GONE);
                        reportbillimageview.setImageBitmap(pickedPhoto);
                        reportbillimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * For each picked name, resolves its path, queues it for upload and loads a bitmap at size
     * 300, then routes it by gallerycode. In report mode each later photo replaces the preview, so
     * only the last one is shown while all of them are queued.
     */
    private void showPickedPhotos(String photoDir, List<String> photoNames) throws IOException {


        for (String photoName : photoNames) {
            String photoPath = ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(photoDir, photoName);
            pathsarry.add(photoPath);
            Bitmap pickedPhoto = ezPhotoPickStorage.loadStoredPhotoBitmap(photoDir, photoName, 300);

         // The adapter is rebuilt on every pass, so with three photos the list is set three times
         // and ends up showing every thumbnail.
         if (gallerycode == 0){
             bitmapArray.add(pickedPhoto);
             billtv.setText("Your added " + pathsarry.size() + " bills.");
             TransImagepickadapter medicalimagepickadapter = new TransImagepickadapter(getBaseContext(), bitmapArray);
             tranrecycle.setAdapter(medicalimagepickadapter);
         }
            if (gallerycode == 1){
                reportaddicon.setVisibility(View.GONE);
                reportbillimageview.setImageBitmap(pickedPhoto);
                reportbillimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays up until uploadFile calls dismissDialog.
     */
    public void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pd.show();
        pd.setCancelable(false);
    }

    /**
     * The null check covers the case where no dialog was ever shown.
     */
    public void dismissDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message).setTitle("Response from Servers")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // do nothing
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /* ------------------------------------------File Upload----------------------------------------- */

    /* Upload File */

    private class UploadFileToServer extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {

            // Shows the blocking progress dialog on the UI thread before the background work
            // starts.
            UploadbillActivity.this.showProgressDialog();
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint and params[1] the upload type. Every call in this class
            // passes exactly these two.
            return uploadFile(params[0], params[1]);
        }

        @SuppressWarnings("deprecation")
        private String uploadFile(String url, String upload_type) {
            uploadtype = upload_type;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(AppController.rewrite(url));
            HttpResponse response = null;
            String responseString;

            try {

                AndroidMultiPartEntity entity = new AndroidMultiPartEntity( new AndroidMultiPartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        // Turns bytes sent into a percentage; 500 of 2000 gives 25. totalSize is
                        // set below before the body is written.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });

                // Every path uses the same part name, 'files', so the server receives them as one
                // repeated field in pick order.
                if (pathsarry.size() != 0){
                    for (int i = 0; i < pathsarry.size(); i++) {
                        Log.v("path", pathsarry.get(i));
                        File sourceFile = new File(pathsarry.get(i));

                        entity.addPart("files", new FileBody(sourceFile));
                    }
                }
                  // Report fields are added whenever they hold text. That includes a transaction
                  // upload if the report form was filled earlier.
                  if (reportdesc.getText().length() >= 1){
                      entity.addPart("description",new StringBody(reportdesc.getText().toString()));
                  }
                 if (reporttitle.getText().length()>= 1){
                     entity.addPart("reportName",new StringBody(reporttitle.getText().toString()));
                 }

                 // The bill-form amount takes precedence when both amount fields are filled. '.00'
                 // is appended to the text as typed, so '250' is sent as '250.00'.
                 if (amountedt.getText().length() >= 1){
                     value = amountedt.getText().toString()+".00";
                     entity.addPart("amount",new StringBody(value));
                 } else if (trnamouuntedt.getText().length()>=1) {
                     value = trnamouuntedt.getText().toString()+".00";
                     entity.addPart("amount",new StringBody(value));
                 }
                 // Partner ids come from optional extras, so each is added only when non-null and
                 // non-empty.
                 if (partid != null && !partid.isEmpty()){
                        entity.addPart("partnerId",new StringBody(partid));
                 }
                if (profileid != null && !profileid.isEmpty()){
                    entity.addPart("partnerProfileId",new StringBody(profileid));
                }
                    // Both member ids are added to every upload, whatever the type.
                    entity.addPart("userId",new StringBody(AppController.getInstance().getProfileUserId()));
                    entity.addPart("memberProfileId",new StringBody(AppController.getInstance().getProfileId()));

                // Measured after every part has been added, so the percentage above is based on
                // the full body size.
                totalSize = entity.getContentLength();
                // Uses the same bearer token as the Volley requests, read at upload time.
                httppost.setHeader("Authorization", "Bearer " + AppController.getInstance().loginToken);
                httppost.setEntity(entity);
                // Making server call
                response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 body is returned unchanged. Other statuses and both caught exceptions
                // return plain text, which fails JSON parsing in onPostExecute, is shown as a toast
                // and leaves the current screen as it is.
                if (statusCode == 200) {
                    // Server response
                    UploadbillActivity.this.dismissDialog();
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    UploadbillActivity.this.dismissDialog();
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                UploadbillActivity.this.dismissDialog();
                responseString = e.toString();
            } catch (IOException e) {
                UploadbillActivity.this.dismissDialog();
                responseString = e.toString();
            }


            // A new client is created for each upload, so its connection manager is shut down
            // before returning, whatever the outcome.
            httpclient.getConnectionManager().shutdown();
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("appdev", "Response from server: " + result);
            try {


                // A non-JSON result, such as the error text built in uploadFile, throws here and
                // is shown as a toast.
                JSONObject jsonObject = new JSONObject(result);

                if (uploadtype.equals("report")){
                    reportsframelayout.setVisibility(View.GONE);
                    report_uploadimagelinear.setVisibility(View.GONE);
                    reportsuccessfrmae.setVisibility(View.VISIBLE);

                }else if (uploadtype.equals("trans")){
                    String type = jsonObject.getString("type");
                    // 'NO BILL' and 'BILL' both store the id and open the OTP screen with the
                    // amount sent; 'NO BILL' also shows a success toast and 'BILL' also hides the
                    // bill frames. Any other type leaves the screen unchanged, and a missing
                    // 'type' key throws to the toast below.
                    if (type.equals("NO BILL")){
                        transid = jsonObject.getString("id");
                        Toast.makeText(getBaseContext(), "Upload Successfull..", Toast.LENGTH_SHORT).show();
                        uploadtransnoimgframe.setVisibility(View.GONE);
                        otptransframe.setVisibility(View.VISIBLE);
                        otpamounttv.setText(value);

                    }else if (type.equals("BILL")){
                        transid = jsonObject.getString("id");
                        uploadframe.setVisibility(View.GONE);
                        submitframe.setVisibility(View.GONE);
                        uploadtransnoimgframe.setVisibility(View.GONE);
                        otptransframe.setVisibility(View.VISIBLE);
                        otpamounttv.setText(value);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when a 'trans' response lacks 'type' or 'id', in which case the raw
                // body is shown as the toast text.
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }
}
