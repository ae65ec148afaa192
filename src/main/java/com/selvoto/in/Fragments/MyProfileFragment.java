/*
 * Builds one screen that switches between a tabbed dashboard (home, transactions, reports, offers)
 * and a profile view by showing and hiding sibling layouts, with a three-banner pager at the top
 * that advances by itself. onCreateView binds the views and wires the click handlers. It then
 * fills the name and health fields from the cached profile JSON held by AppController and queues
 * network loads for the report list and the QR image; transactions are fetched only when their tab
 * is tapped. A report upload needs a photo from the picker, whose result arrives in
 * onActivityResult and is kept in photoPath until uploadReport sends it as a multipart request. A
 * Timer started by pageSwitcher posts RemindTask ticks to the UI thread, and onPause and onResume
 * stop and restart it.
 */
package com.selvoto.in.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvoto.in.Adapters.ActivityAdapter;
import com.selvoto.in.Adapters.EducationAdapter;
import com.selvoto.in.Adapters.NotificationAdapter;
import com.selvoto.in.Adapters.OffersAdapter;
import com.selvoto.in.Adapters.ReportAdapter;
import com.selvoto.in.Adapters.TransactionAdapter;
import com.selvoto.in.Adapters.ViewpagerAdapter;
import com.selvoto.in.R;
import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.FullProfileActivity;
import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.model.ReportsData;
import com.selvoto.in.model.Transaction;
import com.selvoto.in.serverrequests.CustomMultipartRequest;
import com.selvoto.in.serverrequests.ServerRequests;
import com.selvoto.in.serverrequests.VolleyGetRequestToken;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPick;
import siclo.com.ezphotopicker.api.EZPhotoPickStorage;
import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;
import siclo.com.ezphotopicker.models.PhotoIntentException;

public class MyProfileFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Host callback used by onButtonPressed; onDetach sets it to null so the fragment keeps no
     * reference to the host after detaching.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Section containers and tab panels; every tab handler and profile toggle below works by
     * setting these to VISIBLE or GONE, so only one section's content shows at a time.
     */
    LinearLayout pharmacylayout,diagnosticlayout,hospitallayout,translinear,homelinear,reportlinear,profilelinear,lineartablayout;
    FrameLayout homeframelayout,activityframelayout,educationframelayout,editprofileframe,offersframelayout;
    RecyclerView educationrecycleview,offerecycle,notificationrecyccle,educationrecycleview1,transrecycle,activityrecycle,reportsrecycle;
    LinearLayout educationlinear,activitylinear;
    LinearLayout dotsLayout;
    /**
     * Rebuilt on every addBottomDots call, one TextView per banner indicator.
     */
    private TextView[] dots;
    ViewPager viewPager;
    /**
     * Index of the next banner RemindTask will show. It is read and written only inside the
     * Runnable that RemindTask posts to the UI thread, so ticks never touch it concurrently.
     */
    private int page;
    /**
     * Non-null while the banner rotation is running; onPause sets it back to null, and onResume
     * treats null as the signal to start a new rotation.
     */
    private Timer timer;
    private String mParam1;
    String description,title;
    private String mParam2;
    /**
     * Absolute path of the most recently picked photo, set in onActivityResult; the Done handler
     * refuses to upload while it is still null.
     */
    String param, photoPath;
    /**
     * Multipart body for the report upload, rebuilt by uploadReport with the picked file as its
     * single "files" part.
     */
    MultipartEntityBuilder entity;
    /**
     * Storage directory name handed to the picker config and used again to turn picked photo names
     * into absolute paths, so both uses must name the same directory.
     */
    private static final String DEMO_PHOTO_PATH = "MyDemoPhotoDir";
    /**
     * Created in onCreateView; reads the picker's stored photos back as bitmaps and absolute
     * paths.
     */
    EZPhotoPickStorage ezPhotoPickStorage;
    LinearLayout notranslinear,offerlinearlayout,imagelinear;
    TextView uploadreporttv,locationtv,othertv,notranstv,uploadtrans,edttv,hometv,offerstv,reporttv,tanstv;
    TextView valiffromtv;
    /**
     * Indicator frames for the four tabs; each tab handler leaves its own frame VISIBLE and the
     * other three INVISIBLE, so the tab bar keeps its spacing.
     */
    FrameLayout reporticon,homeicon,transicon,offersicon,medicalhistoryframe,viewframe, transframepartner;
    CardView profilecard;
    EditText etReportDescription,etReportTitle;
    LinearLayout transpharmacylinear, transdiagnoslinear, transhospitallinear;
    FrameLayout reportsuccframe;
    ImageView bloodimage;
    /**
     * Eight drawables that the offers tab shows in a two-column grid.
     */
    int images[] = {R.drawable.image_one, R.drawable.image_two, R.drawable.image_tree, R.drawable.image_four,
            R.drawable.image_five, R.drawable.image_six, R.drawable.image_seve, R.drawable.image_eight};
    /**
     * The three banners shown by the top ViewPager; its length sets the point where RemindTask
     * wraps back to the first page.
     */
    int imagesarray[] = {R.drawable.banner_one, R.drawable.banner_two, R.drawable.banner_three};
    ProgressDialog pd;
    RelativeLayout fulldetailslayout;
    ImageView addimage,billimageview,qrimageview;
    TextView tvDoneUpload,usernametv,bloodtv,agetv;
    private LinearLayout llChronicAliments, llDiseases, llAlergitics;
    //TextView textviews
    JSONObject memberHealthProfile;
    /**
     * Profile and health value views filled by setUserDetails through setFields; tvDob and tvBMI
     * are also written directly by setFields' special cases.
     */
    TextView tvprofile, tvGender, tvDob, tvBloodPressure, tvBloodGroup, tvBMI, tvContactNumber, tvWeight, tvHeight,
            tvBloodSugar, tvMartialStatus, tvBreathing, tvTemperature, tvPulse, tvBoldPressure;
    /**
     * Keeps the dot indicator in step with the visible banner, whether the page was changed by a
     * swipe or by a timer tick.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            addBottomDots(position);

            if (position == images.length - 1) {

            } else {

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Rebuilds the indicator row from scratch on each call. Both colour arrays are indexed by the
     * current page, so each resource array needs at least as many entries as there are banners.
     * For currentPage 1, all three dots first take colorsInactive[1], then dots[1] is set to
     * colorsActive[1].
     */
    private void addBottomDots(int currentPage) {
        // Three dots, one per entry in imagesarray; the count is written here rather than read
        // from that array.
        dots = new TextView[3];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_banner);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        // Clearing first stops repeated calls from appending a new row of dots after the old one.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            // The dot character comes from an HTML entity, rendered into text by Html.fromHtml.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // The current page's dot takes that page's full colour, the others its paler shade.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    public MyProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stops the rotation while the fragment is paused, so ticks stop posting work to the activity
     * until onResume starts a new timer.
     */
    @Override
    public void onPause() {
        new RemindTask().cancel();
        if (timer != null) {
            // Timer.cancel drops all scheduled tasks, and a cancelled Timer cannot schedule again,
            // so the field is cleared and a new Timer is made on resume.
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A timer cancelled by onPause is started again; the first resume keeps onCreateView's.
        if (timer == null) {
            pageSwitcher(3);
        }
    }

    /**
     * Runs RemindTask at once (delay 0) and then at a fixed rate of seconds * 1000 ms; with 3 that
     * is one tick every 3000 ms. The Timer runs its tasks on a background thread, which is why
     * RemindTask moves its work onto the UI thread.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Factory that stores both strings in the argument Bundle before the fragment is attached, so
     * onCreate can read them back after the fragment is re-created.
     */
    public static MyProfileFragment newInstance(String param1, String param2) {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the no-argument constructor, so
        // both fields stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The order of steps matters: every view is bound before any handler or data method uses it,
     * the dots and adapter are set up before the timer starts, and the "dashboard" visibility
     * setup runs before the profile data is written into the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Must exist before onActivityResult runs, because that method resolves picked photo names
        // through it.
        ezPhotoPickStorage = new EZPhotoPickStorage(getActivity());
        valiffromtv = (TextView) v.findViewById(R.id.tvvalidfrom);
        transframepartner = (FrameLayout) v.findViewById(R.id.trans_partnertype_frame);
        notranstv = (TextView) v.findViewById(R.id.tvnotrans);
        uploadtrans = (TextView) v.findViewById(R.id.tvuploadtrans);
        transpharmacylinear = (LinearLayout) v.findViewById(R.id.trans_pharmacylayout);
        transdiagnoslinear =(LinearLayout) v.findViewById(R.id.trans_diagnosticlayout);
        transhospitallinear = (LinearLayout) v.findViewById(R.id.trans_hospitallayout);
        notranslinear = (LinearLayout) v.findViewById(R.id.notranslinear);
        dotsLayout = (LinearLayout) v.findViewById(R.id.layoutDots);
        editprofileframe = (FrameLayout) v.findViewById(R.id.edtiprofileframe);
        locationtv = (TextView) v.findViewById(R.id.locationtv);
        othertv = (TextView) v.findViewById(R.id.othertv);
        viewframe = (FrameLayout) v.findViewById(R.id.viewmoreframe);
        profilecard = (CardView) v.findViewById(R.id.profilecard);
        pharmacylayout = (LinearLayout) v.findViewById(R.id.pharmacylayout);
        diagnosticlayout = (LinearLayout) v.findViewById(R.id.diagnosticlayout);
        hospitallayout = (LinearLayout) v.findViewById(R.id.hospitallayout);
        homeframelayout = (FrameLayout) v.findViewById(R.id.hometablayout);
        activityframelayout = (FrameLayout) v.findViewById(R.id.activitytablayout);
        educationframelayout = (FrameLayout) v.findViewById(R.id.educationframe);
        notificationrecyccle = (RecyclerView) v.findViewById(R.id.notificationrecycle);
        educationrecycleview = (RecyclerView) v.findViewById(R.id.educationrecycle);
        educationrecycleview1 = (RecyclerView) v.findViewById(R.id.educationrecycle1);
        transrecycle = (RecyclerView) v.findViewById(R.id.transacationrecycle);
        offerecycle = (RecyclerView) v.findViewById(R.id.offerrecycle);
        translinear = (LinearLayout) v.findViewById(R.id.transactionlinear);
        homelinear = (LinearLayout) v.findViewById(R.id.homelinearlayout2);
        profilelinear = (LinearLayout) v.findViewById(R.id.profilelinear);
        educationlinear = (LinearLayout) v.findViewById(R.id.educationlinear);
        activitylinear = (LinearLayout) v.findViewById(R.id.activitylinear);
        reportlinear = (LinearLayout) v.findViewById(R.id.reportslinear);
        lineartablayout = (LinearLayout) v.findViewById(R.id.tablinear);
        offerlinearlayout = (LinearLayout) v.findViewById(R.id.offerslinear);
        imagelinear = (LinearLayout) v.findViewById(R.id.uploadimagelinear);
        tvDoneUpload = (TextView) v.findViewById(R.id.done_upload);
        etReportDescription = (EditText) v.findViewById(R.id.reportdescription);
        etReportTitle = (EditText) v.findViewById(R.id.reportTitle);
        activityrecycle = (RecyclerView) v.findViewById(R.id.activityrecycle);
        reportsrecycle = (RecyclerView) v.findViewById(R.id.reportsrecycleview);
        offersframelayout = (FrameLayout) v.findViewById(R.id.offersframe);
        uploadreporttv = (TextView) v.findViewById(R.id.uploadreporttv);
        addimage = (ImageView) v.findViewById(R.id.addicon);
        billimageview = (ImageView) v.findViewById(R.id.billimage);
        llChronicAliments = (LinearLayout) v.findViewById(R.id.llChronicAliments);
        qrimageview = (ImageView) v.findViewById(R.id.qrimage);
        llDiseases = (LinearLayout) v.findViewById(R.id.llDiseases);
        llAlergitics = (LinearLayout) v.findViewById(R.id.llAlergitics);
        //text views
        tvprofile = (TextView) v.findViewById(R.id.myprofiletv);
        tvGender = (TextView) v.findViewById(R.id.gender);
        tvDob = (TextView) v.findViewById(R.id.dob);
        tvBloodPressure = (TextView) v.findViewById(R.id.blood_pressure);
        tvBloodGroup = (TextView) v.findViewById(R.id.blood_group);
        tvBMI = (TextView) v.findViewById(R.id.bmi);
        tvContactNumber = (TextView) v.findViewById(R.id.contact_number);
        tvWeight = (TextView) v.findViewById(R.id.tvweightvalue);
        tvHeight = (TextView) v.findViewById(R.id.tvinches);
        tvBloodSugar = (TextView) v.findViewById(R.id.blood_sugar);
        tvMartialStatus = (TextView) v.findViewById(R.id.martial_status);
        tvBreathing = (TextView) v.findViewById(R.id.breathing);
        tvTemperature = (TextView) v.findViewById(R.id.temperature);
        tvPulse = (TextView) v.findViewById(R.id.pulse);

        bloodtv = (TextView) v.findViewById(R.id.tvblood);
        usernametv = (TextView) v.findViewById(R.id.tvusername);
        agetv = (TextView) v.findViewById(R.id.tvage);


        reportsuccframe = (FrameLayout) v.findViewById(R.id.reportsuccessframe);
        bloodimage = (ImageView) v.findViewById(R.id.bloodimage);
        edttv = (TextView) v.findViewById(R.id.tvedit1);
        medicalhistoryframe = (FrameLayout) v.findViewById(R.id.frame);
        fulldetailslayout = (RelativeLayout) v.findViewById(R.id.relayoutfulldetails);
        hometv = (TextView) v.findViewById(R.id.tab_hometv);
        tanstv = (TextView) v.findViewById(R.id.tab_tanstv);
        reporttv = (TextView) v.findViewById(R.id.tab_reporttv);
        offerstv = (TextView) v.findViewById(R.id.tab_offerstv);
        homeicon = (FrameLayout) v.findViewById(R.id.homeiconframe);
        offersicon = (FrameLayout) v.findViewById(R.id.offersiconframe);
        reporticon = (FrameLayout) v.findViewById(R.id.reporticonframe);
        transicon = (FrameLayout) v.findViewById(R.id.transiconframe);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Draws the dots for page 0 before any page-change callback, so the indicator is visible
        // from the start.
        addBottomDots(0);
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getActivity(), imagesarray);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Starts the three-second rotation; its first tick runs at once with page 0.
        pageSwitcher(3);

        // Opens MainActivity with type "pharmacy", the same extra that pharmacylayout sends.
        othertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","pharmacy");
                startActivity(intent);
            }
        });
        // Opens FullProfileActivity without extras.
        editprofileframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),FullProfileActivity.class);
                startActivity(intent);
            }
        });
        // Moves the partner-type frame down with setmargins, then swaps the transaction list and
        // upload link for the no-transactions panel.
        uploadtrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setmargins();
                uploadtrans.setVisibility(View.GONE);
                transrecycle.setVisibility(View.GONE);
                notranstv.setVisibility(View.GONE);notranslinear.setVisibility(View.VISIBLE);
            }
        });
        // Goes from the profile summary to the full details: hides its own frame and shows the
        // medical history and full-details layouts next to profilelinear, with the tab bar and
        // sections still hidden.
        viewframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewframe.setVisibility(View.GONE);
                reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);
                lineartablayout.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);
                editprofileframe.setVisibility(View.VISIBLE);profilelinear.setVisibility(View.VISIBLE);
                medicalhistoryframe.setVisibility(View.VISIBLE);fulldetailslayout.setVisibility(View.VISIBLE);
            }
        });
        // Opens the profile summary and relabels edttv as "Back", so the next tap on edttv returns
        // to the dashboard.
        profilecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edttv.setText("Back");
                reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);
                lineartablayout.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);medicalhistoryframe.setVisibility(View.GONE);
                fulldetailslayout.setVisibility(View.GONE);
                editprofileframe.setVisibility(View.VISIBLE);viewframe.setVisibility(View.VISIBLE);profilelinear.setVisibility(View.VISIBLE);
            }
        });
        // A two-state toggle keyed on the label's current text. "View Profile" opens the same
        // profile summary as profilecard, and "Back" restores the tab bar with the home section. A
        // label holding any other text makes the tap do nothing, so the label strings here and in
        // the profilecard handler must stay the same.
        edttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edttv.getText().toString().equals("View Profile")) {
                    edttv.setText("Back");
                    reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);
                    lineartablayout.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);medicalhistoryframe.setVisibility(View.GONE);
                    fulldetailslayout.setVisibility(View.GONE);
                    editprofileframe.setVisibility(View.VISIBLE);viewframe.setVisibility(View.VISIBLE);profilelinear.setVisibility(View.VISIBLE);
                }
                else if(edttv.getText().toString().equals("Back"))
                {
                    edttv.setText("View Profile");
                    reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);
                    reportlinear.setVisibility(View.GONE);profilelinear.setVisibility(View.GONE);medicalhistoryframe.setVisibility(View.GONE);
                    fulldetailslayout.setVisibility(View.GONE);viewframe.setVisibility(View.GONE);editprofileframe.setVisibility(View.GONE);
                    lineartablayout.setVisibility(View.VISIBLE);homelinear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The three transaction-area shortcuts open MainActivity with type "pharmacy", "doctor" or
        // "diagnostic"; the three home shortcuts below send the same values.
        transpharmacylinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","pharmacy");
                startActivity(intent);
            }
        });
        transhospitallinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","doctor");
                startActivity(intent);
            }
        });
        transdiagnoslinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","diagnostic");
                startActivity(intent);
            }
        });
        // Home-section shortcuts, matching the three transaction-area ones above value for value.
        pharmacylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","pharmacy");
                startActivity(intent);
            }
        });
        hospitallayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","doctor");
                startActivity(intent);
            }
        });
        diagnosticlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MainActivity.class);
                intent.putExtra("type","diagnostic");
                startActivity(intent);
            }
        });

        // One divider instance shared by five lists; activityrecycle is the only list set up here
        // without it.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));

        RecyclerView.LayoutManager transLayoutManager = new LinearLayoutManager(getContext());
        transrecycle.setLayoutManager(transLayoutManager);
        transrecycle.addItemDecoration(itemDecorator);
        // These adapters get only a context; the transaction and report lists have theirs replaced
        // by list-backed adapters once their loads return data.
        TransactionAdapter transactionAdapter = new TransactionAdapter(getContext());
        transrecycle.setAdapter(transactionAdapter);

        RecyclerView.LayoutManager reportLayoutManager = new LinearLayoutManager(getContext());
        reportsrecycle.setLayoutManager(reportLayoutManager);
        reportsrecycle.addItemDecoration(itemDecorator);
        ReportAdapter reportAdapter = new ReportAdapter(getContext());
        reportsrecycle.setAdapter(reportAdapter);

        RecyclerView.LayoutManager notifyLayoutManager = new LinearLayoutManager(getContext());
        notificationrecyccle.setLayoutManager(notifyLayoutManager);
        notificationrecyccle.addItemDecoration(itemDecorator);
        NotificationAdapter notificationAdapter = new NotificationAdapter(getContext());
        notificationrecyccle.setAdapter(notificationAdapter);

        RecyclerView.LayoutManager educationLayoutManager = new LinearLayoutManager(getContext());
        educationrecycleview.setLayoutManager(educationLayoutManager);
        educationrecycleview.addItemDecoration(itemDecorator);
        EducationAdapter educationAdapter = new EducationAdapter(getContext());
        educationrecycleview.setAdapter(educationAdapter);

        // The second education list gets its own LayoutManager because a LayoutManager can be
        // attached to only one RecyclerView.
        RecyclerView.LayoutManager educationLayoutManager1 = new LinearLayoutManager(getContext());
        educationrecycleview1.setLayoutManager(educationLayoutManager1);
        educationrecycleview1.addItemDecoration(itemDecorator);
        EducationAdapter educationAdapter1 = new EducationAdapter(getContext());
        educationrecycleview1.setAdapter(educationAdapter1);

        RecyclerView.LayoutManager activityLayoutManager = new LinearLayoutManager(getContext());
        activityrecycle.setLayoutManager(activityLayoutManager);
        ActivityAdapter activityAdapter = new ActivityAdapter(getContext());
        activityrecycle.setAdapter(activityAdapter);


        // Only the "params" argument is read here, not the ARG_PARAM values stored by newInstance,
        // so a fragment from newInstance opens as one without arguments. "dashboard" opens on the
        // tab bar with the home list and every other section hidden.
        if (getArguments() != null) {
            // Reads the "params" key; only the exact value "dashboard" changes the initial
            // visibility, and any other value or a missing key leaves the layout as inflated.
            param = getArguments().getString("params");
            if ("dashboard".equals(param)) {
                editprofileframe.setVisibility(View.GONE);reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);
                translinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);profilelinear.setVisibility(View.GONE);
                medicalhistoryframe.setVisibility(View.GONE);fulldetailslayout.setVisibility(View.GONE);viewframe.setVisibility(View.GONE);
                lineartablayout.setVisibility(View.VISIBLE);homelinear.setVisibility(View.VISIBLE);

            }
        }

        // loaduserdata and setUserDetails read the cached profile synchronously, while loadqrimage
        // and loadReportsData only queue requests whose results update the views later, on the
        // main thread.
        loaduserdata();
        setUserDetails();
        loadqrimage();
        loadReportsData();

        // Opens the dialog for choosing the photo source for a report.
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Loadimagepic();
            }
        });
        // Shows only the profile section; unlike profilecard, it leaves edttv's label and
        // viewframe as they are.
        tvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editprofileframe.setVisibility(View.GONE);reportsuccframe.setVisibility(View.GONE);
                imagelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);
                offerlinearlayout.setVisibility(View.GONE);lineartablayout.setVisibility(View.GONE);
                homelinear.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);
                profilelinear.setVisibility(View.VISIBLE);
            }
        });
        // The four tab handlers share a pattern: the tapped tab's indicator frame becomes VISIBLE
        // and its label red, the others become INVISIBLE and colorPrimary, and only that tab's
        // section stays visible. The offers grid is given a new two-column manager and adapter on
        // every tap.
        offersframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editprofileframe.setVisibility(View.GONE);offersicon.setVisibility(View.VISIBLE);reporticon.setVisibility(View.INVISIBLE);
                transicon.setVisibility(View.INVISIBLE);homeicon.setVisibility(View.INVISIBLE);offerstv.setTextColor(getResources().getColor(R.color.red));
                reporttv.setTextColor(getResources().getColor(R.color.colorPrimary));tanstv.setTextColor(getResources().getColor(R.color.colorPrimary)); hometv.setTextColor(getResources().getColor(R.color.colorPrimary));          reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);
                int numberOfColumns = 2;
                offerlinearlayout.setVisibility(View.VISIBLE);
                offerecycle.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
                OffersAdapter offersAdapter = new OffersAdapter(images);
                offerecycle.setAdapter(offersAdapter);
            }
        });
        // This frame drives the reports tab: it lights reporticon and reporttv and shows
        // reportlinear.
        educationframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editprofileframe.setVisibility(View.GONE);offersicon.setVisibility(View.INVISIBLE);reporticon.setVisibility(View.VISIBLE);
                transicon.setVisibility(View.INVISIBLE);homeicon.setVisibility(View.INVISIBLE);offerstv.setTextColor(getResources().getColor(R.color.colorPrimary));
                reporttv.setTextColor(getResources().getColor(R.color.red));tanstv.setTextColor(getResources().getColor(R.color.colorPrimary)); hometv.setTextColor(getResources().getColor(R.color.colorPrimary));
                reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);reportlinear.setVisibility(View.VISIBLE);
            }
        });
        // Drives the transactions tab. It resets the empty-state panel and shows the list and
        // upload link before fetching, so an empty result from an earlier tap does not carry over;
        // loadTransactions runs again on every tap.
        activityframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editprofileframe.setVisibility(View.GONE);offersicon.setVisibility(View.INVISIBLE);reporticon.setVisibility(View.INVISIBLE);
                transicon.setVisibility(View.VISIBLE);homeicon.setVisibility(View.INVISIBLE);offerstv.setTextColor(getResources().getColor(R.color.colorPrimary));
                reporttv.setTextColor(getResources().getColor(R.color.colorPrimary));tanstv.setTextColor(getResources().getColor(R.color.red)); hometv.setTextColor(getResources().getColor(R.color.colorPrimary));          reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);
                notranslinear.setVisibility(View.GONE);uploadtrans.setVisibility(View.VISIBLE);transrecycle.setVisibility(View.VISIBLE);translinear.setVisibility(View.VISIBLE);
                loadTransactions();

            }
        });

        // Home tab: hides the other sections and shows homelinear.
        homeframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editprofileframe.setVisibility(View.GONE);offersicon.setVisibility(View.INVISIBLE);reporticon.setVisibility(View.INVISIBLE);
                transicon.setVisibility(View.INVISIBLE);homeicon.setVisibility(View.VISIBLE);offerstv.setTextColor(getResources().getColor(R.color.colorPrimary));
                reporttv.setTextColor(getResources().getColor(R.color.colorPrimary));tanstv.setTextColor(getResources().getColor(R.color.colorPrimary)); hometv.setTextColor(getResources().getColor(R.color.red));          reportsuccframe.setVisibility(View.GONE);imagelinear.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);translinear.setVisibility(View.GONE);homelinear.setVisibility(View.VISIBLE);
            }
        });
        // Replaces the report list with the upload form in imagelinear, and also hides a success
        // frame left from an earlier upload.
        uploadreporttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportsuccframe.setVisibility(View.GONE);offerlinearlayout.setVisibility(View.GONE);reportlinear.setVisibility(View.GONE);
                translinear.setVisibility(View.GONE);homelinear.setVisibility(View.GONE);
                imagelinear.setVisibility(View.VISIBLE);
            }
        });

        // Checks happen in a fixed order: both text fields first, then the photo, and uploadReport
        // runs only when both checks pass. With title "X" and an empty description the first toast
        // shows and the photo is not checked; whitespace-only text counts as filled because
        // isEmpty tests length only.
        tvDoneUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description = etReportDescription.getText().toString();
                title = etReportTitle.getText().toString();

                if(title.isEmpty() || description.isEmpty())
                {
                    Toast.makeText(getActivity(),"Title and Description is Mandatory",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(photoPath == null)
                    {
                        Toast.makeText(getActivity(),"Upload Report is Mandatory",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        uploadReport();
                    }
                }
            }
        });

        return v;
    }

    /**
     * Replaces the frame's layout params as a whole: full width, wrapped height, and margins of 1,
     * 20, 1 and 1 sdp converted to pixels. Any size or weight the frame had from its layout file
     * is dropped along with the old params.
     */
    private void setmargins(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen._1sdp);
        int marginTop = getResources().getDimensionPixelSize(R.dimen._20sdp);
        int marginRight = getResources().getDimensionPixelSize(R.dimen._1sdp);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen._1sdp);
        layoutParams.setMargins(marginLeft,marginTop,marginRight,marginBottom);
        transframepartner.setLayoutParams(layoutParams);

    }

    /**
     * Offers camera or gallery in a dialog. Each choice dismisses the dialog before launching the
     * picker. Gallery allows multiple selection with 200-pixel thumbnails, camera also adds the
     * shot to the gallery, and both export at size 1000 into DEMO_PHOTO_PATH so onActivityResult
     * can resolve the names.
     */
    private void Loadimagepic() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picimages, null);
        LinearLayout picimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_piciimagelayout);
        LinearLayout galleryimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_gallerylayout);
        galleryimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.GALLERY;
                config.needToExportThumbnail = true;
                config.isAllowMultipleSelect = true;
                config.storageDir = DEMO_PHOTO_PATH;
                config.exportingThumbSize = 200;
                config.exportingSize = 1000;
                startPhotoPickActivity(MyProfileFragment.this, config);
            }
        });
        picimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.CAMERA;
                config.storageDir = DEMO_PHOTO_PATH;
                config.needToAddToGallery = true;
                config.exportingSize = 1000;
                startPhotoPickActivity(MyProfileFragment.this, config);
            }
        });
        dialog.setView(alertView);
        dialog.show();
    }

    /**
     * Launches the picker from the given fragment; if the launch throws PhotoIntentException, the
     * exception is printed and nothing else happens.
     */
    public static void startPhotoPickActivity(Fragment fragment, EZPhotoPickConfig config) {
        try {
            EZPhotoPick.startPhotoPickActivity(fragment, config);
        } catch (PhotoIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves photoPath and the preview unchanged.
     * Each of the two request codes below ends by resolving the "PICKED_PHOTO_NAME" extra inside
     * DEMO_PHOTO_PATH into photoPath; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Log.v("MyProfile", "click: ");
            // Shows every name from the list extra in the single preview, then takes the path from
            // the single-name extra rather than from the list.
            if (requestCode == 9068) {
                try {
                    ArrayList<String> pickedPhotoNames = data.getStringArrayListExtra("PICKED_PHOTO_NAMES_KEY");
                    showPickedPhotos(DEMO_PHOTO_PATH, pickedPhotoNames);
                    String photoName = data.getStringExtra("PICKED_PHOTO_NAME");
                    photoPath =  ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(DEMO_PHOTO_PATH, photoName);
                    Log.d("MyProfile",photoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 9067) {
                try {
                    Log.v("MyProfile", "click: "+ezPhotoPickStorage.loadLatestStoredPhotoBitmap(300));
                    addimage.setVisibility(View.GONE);
                    Bitmap pickedPhoto = ezPhotoPickStorage.loadLatestStoredPhotoBitmap(300);
                    billimageview.setImageBitmap(pickedPhoto);
                    billimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String photoName = data.getStringExtra("PICKED_PHOTO_NAME");
                    photoPath =  ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(DEMO_PHOTO_PATH, photoName);
                    Log.d("MyProfile2",photoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every picked photo is loaded into the same ImageView, each replacing the one before, so only
     * the last name remains on screen; for ["a", "b"] the preview ends showing "b". An empty list
     * leaves both the add icon and the preview unchanged.
     */
    private void showPickedPhotos(String photoDir, List<String> photoNames) throws IOException {
        for (String photoName : photoNames) {
            addimage.setVisibility(View.GONE);
            Bitmap pickedPhoto = ezPhotoPickStorage.loadStoredPhotoBitmap(photoDir, photoName, 300);
            billimageview.setImageBitmap(pickedPhoto);
            billimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    }
    /**
     * Requests the first page of 10 reports, newest updatedOn first. Each entry of "content"
     * becomes a ReportsData whose createdOn keeps only the text before the first "T", the date
     * part of an ISO-8601 timestamp. An empty array leaves the context-only adapter from
     * onCreateView in place.
     */
    private void loadReportsData()
    {
        VolleyGetRequestToken getReports = new VolleyGetRequestToken(getActivity(), ServerRequests.GetReports+"&page=0&size=10&sort=updatedOn,DESC", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("MyProfile>",response.toString());
                try
                {
                    ArrayList<ReportsData> listdata = new ArrayList<>();
                    JSONArray contentArray = response.getJSONArray("content");
                    if(contentArray != null)
                    {
                        for(int i = 0; i < contentArray.length(); i++)
                        {
                            JSONObject obj = contentArray.getJSONObject(i);
                            ReportsData reportsData = new ReportsData();
                            // split("T") puts everything before the first "T" in parts[0]; a value
                            // with no "T" is kept whole.
                            String[] parts =obj.getString("createdOn").split("T");
                            reportsData.setCreatedOn(parts[0]);
                            reportsData.setReportId(obj.getString("reportId"));
                            reportsData.setDescription(obj.getString("description"));
                            reportsData.setReportName(obj.getString("reportName"));
                            reportsData.setStatus(obj.getBoolean("status"));
                            listdata.add(reportsData);
                            // The adapter is replaced after every entry, so the list on screen
                            // grows one item at a time. If a later entry throws JSONException, the
                            // entries parsed before it stay visible.
                            ReportAdapter reportsAdapter = new ReportAdapter(listdata);
                            reportsrecycle.setAdapter(reportsAdapter);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyProfile>",error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(getReports);

    }
    /**
     * A non-cancelable progress dialog covers the fetch, and it is dismissed on each exit path: on
     * success before parsing, in the catch, and in the error listener. A non-empty page shows the
     * upload link and fills the list; an empty one hides the link and shows the no-transactions
     * panel.
     */
    private void loadTransactions()
    {
        showProgressDialog();
        VolleyGetRequestToken getTransactions = new VolleyGetRequestToken(getActivity(), ServerRequests.GetTransactions+"&page=0&size=10&sort=updatedOn,DESC", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("MyProfile>>>",response.toString());
                dismissDialog();
                try
                {
                    ArrayList<Transaction> listdata = new ArrayList<>();
                    JSONArray contentArray = response.getJSONArray("content");
                    if(contentArray != null)
                    {
                        // For example, a reply whose "content" is [] takes the else branch and
                        // shows notranslinear instead of a list.
                        if(contentArray.length() != 0)
                        {
                            uploadtrans.setVisibility(View.VISIBLE);
                            for(int i = 0; i < contentArray.length(); i++)
                            {
                                JSONObject obj = contentArray.getJSONObject(i);
                                Transaction transaction = new Transaction();
                                // amount is read as a double and points as an int, so a
                                // non-numeric value throws and ends parsing at that entry.
                                transaction.setAmount(obj.getDouble("amount"));
                                String[] parts =obj.getString("createdOn").split("T");
                                transaction.setCreatedOn(parts[0]);
                                transaction.setPoints(obj.getInt("points"));
                                transaction.setTransactionId(obj.getString("transactionId"));
                                transaction.setPartnerName(obj.getString("partnerName"));
                                transaction.setType(obj.getString("type"));
                                transaction.setTransactionStatus(obj.getString("transactionStatus"));
                                listdata.add(transaction);
                                TransactionAdapter transactionAdapter = new TransactionAdapter(listdata);
                                transrecycle.setAdapter(transactionAdapter);
                            }
                        }
                        else
                        {
                            uploadtrans.setVisibility(View.GONE);notranslinear.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        uploadtrans.setVisibility(View.GONE);notranslinear.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                Log.d("MyProfile>>>",error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(getTransactions);
    }


    /**
     * Builds the display name by appending middle and last names with a single space. With
     * firstName "A", middleName null and lastName "B" the text is "A B". isNull filters JSON null
     * values, and any missing key throws JSONException, which ends the method and leaves the later
     * fields unset.
     */
    private void loaduserdata()
    {
        JSONObject userProfile = AppController.getInstance().getUserProfile();
        try
        {
            JSONObject memberProfile = userProfile.getJSONObject("memberProfile");
            if(memberProfile.getString("firstName")!= null && !memberProfile.isNull("firstName"))
            {
                usernametv.setText(memberProfile.getString("firstName"));
            }
            if(!(memberProfile.getString("middleName")== null) && !(memberProfile.isNull("middleName")))
            {
                usernametv.setText(usernametv.getText().toString()+" "+memberProfile.getString("middleName"));
            }
            if(!(memberProfile.getString("lastName")== null) && !(memberProfile.isNull("lastName")))
            {
                usernametv.setText(usernametv.getText().toString()+" "+memberProfile.getString("lastName"));
            }
            if(!memberProfile.isNull("bloodGroup"))
            {
                bloodtv.setText(memberProfile.getString("bloodGroup"));
            }
            // The value is not used; if the key is absent the call throws, and the gender step
            // below is skipped.
            memberProfile.getString("dateOfBirth");
            // Gender is written into agetv when present; when it is null, bloodimage is hidden
            // instead.
            if(!memberProfile.isNull("gender"))
            {
                agetv.setText(memberProfile.getString("gender"));
            }
            else
            {
                bloodimage.setVisibility(View.GONE);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the QR code as JSON, Base64-decodes the "qrImage" string into bytes and decodes
     * those into a Bitmap for qrimageview. BitmapFactory returns null for bytes it cannot decode,
     * and that null then clears the view. A JSON null "qrImage" leaves the view as it was.
     */
    private void loadqrimage()
    {
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://health-portal.example/api/member/qr",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("MyProfile", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if(!jsonObject.isNull("qrImage")){
                                byte[] decodedBytes = Base64.decode(jsonObject.getString("qrImage") , Base64.DEFAULT);
                                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                qrimageview.setImageBitmap(decodedBitmap);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("MyProfile", "error => " + error.toString());
                    }
                }
        ) {


            // Volley asks for headers when it performs the request, so the login token used is the
            // one current at send time, not when the request was built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("Accept", "application/json");
                // The header value is "Bearer", one space, then the token from AppController.
                headers.put("Authorization", "Bearer"+" "+AppController.getInstance().loginToken);
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Forwards the URI to the host only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback a host can implement to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fills the profile panel from the cached profile JSON. The scalar fields go through
     * setFields, and three optional lists each add one inflated row per entry to their container.
     * Any JSONException ends the method, so, for example, a disease entry without "diseaseName"
     * stops processing before the allergy list.
     */
    public void setUserDetails() {
        JSONObject mainobj = AppController.getInstance().getUserProfile();

        try {
                JSONObject memberProfile  = mainobj.getJSONObject("memberProfile");
                Log.v("MyProfile","member: loaded");

                // setFields skips keys that are missing or null, so each of these views keeps its
                // layout text in that case.
                setFields(memberProfile,"height",tvHeight);
                setFields(memberProfile,"weight",tvWeight);
                setFields(memberProfile,"emergencyContact",tvContactNumber);
                setFields(memberProfile,"dateOfBirth",tvDob);
                setFields(memberProfile,"gender",tvGender);
                setFields(memberProfile,"bloodGroup",tvBloodGroup);
                setFields(memberProfile,"maritalStatus",tvMartialStatus);

                // Health readings are optional; without this key, or with a null value, those
                // views keep their layout text.
                if(mainobj.has("memberHealthProfile") && !mainobj.isNull("memberHealthProfile")) {
                    memberHealthProfile = mainobj.getJSONObject("memberHealthProfile");

                    setFields(memberHealthProfile, "bloodPressure", tvBloodPressure);
                    setFields(memberHealthProfile, "bloodSugar", tvBloodSugar);
                    setFields(memberHealthProfile, "breathing", tvBreathing);
                    setFields(memberHealthProfile, "bmi", tvBMI);
                    setFields(memberHealthProfile, "temperature", tvTemperature);
                    setFields(memberHealthProfile, "pulse", tvPulse);
                }

            //ChronicAliments Data
            if(mainobj.has("memberAilmentList") && !mainobj.isNull("memberAilmentList")) {
                JSONArray AliArray = mainobj.getJSONArray("memberAilmentList");
                Log.v("MyProfile","alignarray: "+AliArray.length());
                if (AliArray.length() != 0) {
                    // For three ailments, rows 0 and 1 keep their divider and row 2 hides it, so
                    // the list ends without a trailing line.
                    for (int ali = 0; ali < AliArray.length(); ali++) {

                        // Inflated without a parent, so the row's root layout attributes are not
                        // kept as layout params; addView gives it the container's default params
                        // instead.
                        View child = getLayoutInflater().inflate(com.selvoto.in.R.layout.row_ailments, null);

                        TextView tvAliName = (TextView) child.findViewById(com.selvoto.in.R.id.tvAliName);
                        TextView tvAliType = (TextView) child.findViewById(com.selvoto.in.R.id.tvAliType);
                        TextView tvAliMedication = (TextView) child.findViewById(com.selvoto.in.R.id.tvAliMedication);
                        View viewLine = (View) child.findViewById(R.id.viewLine);
                        if (ali == AliArray.length() - 1) {
                            viewLine.setVisibility(View.GONE);
                        }
                        // Each ailment field is checked separately, so a null type or medication
                        // leaves that row's default text while the name is still shown.
                        if(!AliArray.getJSONObject(ali).isNull("ailmentName")) {
                            tvAliName.setText(AliArray.getJSONObject(ali).getString("ailmentName"));
                        }
                        if(!AliArray.getJSONObject(ali).isNull("ailmentType")) {
                            tvAliType.setText(AliArray.getJSONObject(ali).getString("ailmentType"));
                        }
                        if(!AliArray.getJSONObject(ali).isNull("standardMedication")) {
                            tvAliMedication.setText(AliArray.getJSONObject(ali).getString("standardMedication"));
                        }

                        llChronicAliments.addView(child);

                    }
                }
            }

                //DiseasesArray Data
            if(mainobj.has("memberDiseaseList") && !mainobj.isNull("memberDiseaseList")) {
                JSONArray DArray = mainobj.getJSONArray("memberDiseaseList");
                if (DArray.length() != 0) {
                    for (int d = 0; d < DArray.length(); d++) {

                        View child = getLayoutInflater().inflate(com.selvoto.in.R.layout.row_profile, null);

                        TextView tvRowName = (TextView) child.findViewById(com.selvoto.in.R.id.tvRowName);
                        View viewLine = (View) child.findViewById(R.id.viewLine);
                        if (d == DArray.length() - 1) {
                            viewLine.setVisibility(View.GONE);
                        }
                        // Unlike the ailment fields, the disease name is read without a null
                        // check.
                        tvRowName.setText(DArray.getJSONObject(d).getString("diseaseName"));

                        llDiseases.addView(child);

                    }
                }
            }
            //AlergyArray Data
            if(mainobj.has("memberAlergyList") && !mainobj.isNull("memberAlergyList")) {
                JSONArray AArray = mainobj.getJSONArray("memberAlergyList");
                if (AArray.length() != 0) {
                    for (int al = 0; al < AArray.length(); al++) {
                        View child = getLayoutInflater().inflate(com.selvoto.in.R.layout.row_profile, null);

                        TextView tvRowName = (TextView) child.findViewById(com.selvoto.in.R.id.tvRowName);
                        View viewLine = (View) child.findViewById(R.id.viewLine);
                        if (al == AArray.length() - 1) {
                            viewLine.setVisibility(View.GONE);
                        }
                        // The allergy name is likewise read without a null check, unlike the
                        // ailment fields.
                        tvRowName.setText(AArray.getJSONObject(al).getString("alergyName"));

                        llAlergitics.addView(child);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * isNull is true for both absent keys and JSON null values, so such fields are skipped and the
     * view keeps its text. dateOfBirth always goes to tvDob, cut at "T", and bmi always goes to
     * tvBMI, whichever view is passed. "#.##" keeps at most two decimals: "23.456" shows as 23.46,
     * "22.5" as 22.5 and "22.0" as 22.
     */
    public void setFields(JSONObject data, String field, TextView textView) {

        if (!data.isNull(field)) {
            try {
                if (field.equals("dateOfBirth")) {
                    Log.v("MyProfile","dob: "+data.getString(field));
                    String[] parts =data.getString(field).split("T");
                    tvDob.setText(parts[0]);
                } else if (field.equals("bmi")) {
                    float f = Float.parseFloat(data.getString(field));
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String value = decimalFormat.format(f);
                    tvBMI.setText(value);
                } else {
                    String value = data.getString(field);
                    textView.setText(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates a new dialog on each call, and pd then refers to the newest one. Because it is not
     * cancelable, back presses and outside taps do not close it; only dismissDialog does.
     */
    public void showProgressDialog()
    {
        pd = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pd.show();
        pd.setCancelable(false);
    }
    /**
     * The null check covers calls made before any dialog has been shown.
     */
    public void dismissDialog()
    {
        if(pd!=null)
        {
            pd.dismiss();
        }
    }

    /**
     * Expects photoPath to be non-null, which the Done handler checks before calling. The picked
     * file is sent as the multipart part "files", with the user id, profile id, description and
     * title passed as query parameters. On success the form is replaced by the success frame; on
     * failure the error is logged and only the progress dialog is closed.
     */
    public void uploadReport()
    {
        File final_file = new File(photoPath);
        FileBody fileBody = new FileBody(final_file);
        try {
            // A fresh builder holds just this upload's file part.
            entity = MultipartEntityBuilder.create().addPart("files", fileBody);
        }
        catch (NoSuchMethodError e)
        {
            e.printStackTrace();
        }

        // The dialog stays up until one of the two listeners below dismisses it.
        showProgressDialog();
        // description and title are user input, so they are encoded for the query string
        CustomMultipartRequest cmr = new CustomMultipartRequest("https://health-portal.example/api/member-report?userId="+AppController.getInstance().getProfileUserId()+"&memberProfileId="+AppController.getInstance().getProfileId()+"&description="+Uri.encode(description)+"&reportName="+Uri.encode(title),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error",error.toString());
                        dismissDialog();
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("UploadReport", response);
                        dismissDialog();
                        // Swaps the upload form for the success frame; the title and description
                        // fields keep their text.
                        imagelinear.setVisibility(View.GONE);reportsuccframe.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(),"Your Report Uploaded Successfully",Toast.LENGTH_SHORT).show();

                    }
                },entity.build());

        // The retry policy is set before the request is queued, so the dispatcher uses it.
        cmr.setRetryPolicy(new DefaultRetryPolicy(0,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy sets an initial timeout of 0 ms with Volley's default retry count and
        // backoff multiplier.
        AppController.getInstance().addToRequestQueue(cmr);
    }

    /**
     * Runs on the Timer's background thread and hands all of its work to the UI thread, because
     * ViewPager and page must only be touched there.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Log.v("pagescroll", String.valueOf(page));
                    // The counter runs past the last banner before it resets. With 3 banners in
                    // imagesarray, pages 0 to 2 are shown on successive ticks. On the fourth tick
                    // page is 3, so it goes back to 0 and the pager is not moved on that tick. The
                    // cycle is therefore four ticks long.
                    if (page > imagesarray.length - 1) {
                        page = 0;
                    } else {
                        // Post-increment: the pager moves to the current value of page, which then
                        // goes up by one; with page 0 the pager shows banner 0 and page becomes 1.
                        viewPager.setCurrentItem(page++);
                    }
                }
            });
        }
    }
}
