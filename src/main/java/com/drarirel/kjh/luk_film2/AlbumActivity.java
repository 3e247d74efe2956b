/*
 * Shows a picture, either a bundled sample or one picked from the gallery, on a GL surface, lets
 * the user apply a lookup-table filter from a horizontal list, tune its strength with a seek bar,
 * and save the result to storage. The list position the user taps is used directly as the index
 * into EFFECT_CONFIGS, so the adapter items must stay in the same order as that array. Filter
 * textures named in a config are loaded from the app's assets through a callback registered with
 * the native filter library before any filter is set. At startup the screen also subscribes to a
 * notice topic, requests permissions, and compares three hard-coded version parts against values
 * read from a web page. A differing release or major part forces a dialog that closes the screen,
 * while a differing minor part offers an optional update.
 */
package com.drarirel.kjh.luk_film2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

public class AlbumActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    private Bitmap mBitmap;

    private ImageGLSurfaceView mImageView;
    private HorizontalListView mListView = null;
    boolean selected = false;

    private ListViewAdapter mAdapter = null;

    /**
     * Index i of this array is the filter for list item i and for a button titled "filter" + i;
     * each non-empty entry names a lookup image that the native library asks loadImageCallback to
     * open from assets.
     */
    public static final String[] EFFECT_CONFIGS = {
            "",
            "@adjust lut filter1_luk.jpg",
            "@adjust lut filter2_luk.jpg",
            "@adjust lut filter3_luk.jpg",
            "@adjust lut filter4_luk.jpg",
            "@adjust lut filter5_luk.jpg",
            "@adjust lut filter6_luk.jpg",
            "@adjust lut filter7_luk.jpg",
            "@adjust lut filter8_luk.jpg",
            "@adjust lut filter9_luk.jpg",
            "@adjust lut filter10_luk.jpg"
    };

    /**
     * Last filter picked from the list or a button; the surface-created callback reapplies it
     * together with mBitmap.
     */
    private String mCurrentConfig;
    private BackPressCloseHandler backPressCloseHandler;

    /**
     * Posting to the image view's queue lets callers on any thread show a toast, because the toast
     * then runs on the UI thread.
     */
    private void showText(final String text) {
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(AlbumActivity.this, text);
            }
        });
    }

    /**
     * The local version, split into three parts that CompareVersion compares one by one, as
     * strings, with the parts read from the server.
     */
    String ReleaseVersion = "1";
    String MajorVersion = "2";
    String MinorVersion = "1";


    /**
     * Filled by the version-check thread and then read on the UI thread; each stays null if its
     * fetch failed.
     */
    String SaveReleaseVersion;
    String SaveMajorVersion;
    String SaveMinorVersion;


    /**
     * Wires every control, fills the filter list and starts the permission request and the version
     * check; the native image callback is registered before anything can set a filter config.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Firebase topic is chosen by device language: "ko" gets the Korean notice topic and
        // every other language the English one.
        String deviceLanguage = getResources().getConfiguration().locale.getLanguage();
        if (deviceLanguage.equals("ko")) {
            FirebaseMessaging.getInstance().subscribeToTopic("ko_notice_analog");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("en_notice_analog");
        }

        backPressCloseHandler = new BackPressCloseHandler(this);

        // Has to run before a config is applied, since the native side uses this callback to fetch
        // the lookup images the configs name.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        for(int i = 0; i != EFFECT_CONFIGS.length; ++i) {
            Button button = new Button(this);
            button.setText("filter" + i);
            button.setOnClickListener(buttonClickListener);
        }

        final HorizontalListView filterlist = (HorizontalListView)findViewById(R.id.mList);
        final SeekBar seekBar = (SeekBar)findViewById(R.id.seekBar);

        //(A 버튼) 클릭시 필터 목록 등장 및 소멸
        Button filter_btn = (Button)findViewById(R.id.btn_filter);
        // Each tap flips the filter list between shown and gone; selected records whether the last
        // tap showed it.
        filter_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                    if(selected){
                        filterlist.setVisibility(View.GONE);
                    }else{
                        filterlist.setVisibility(View.VISIBLE);
                    }
                selected = !selected;
            }
        });



        Button galleryBtn = (Button)findViewById(R.id.galleryBtn);
        galleryBtn.setOnClickListener(galleryBtnClickListener);

        mImageView = (ImageGLSurfaceView)findViewById(R.id.mainImageView);
        // The bundled sample image stays on screen until the user picks another one from the
        // gallery.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eximg);

        // The bitmap and filter are handed to the view only once its GL surface exists, and both
        // are read from the fields at that moment, so a gallery image or filter chosen earlier is
        // what gets drawn.
        mImageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                mImageView.setImageBitmap(mBitmap);
                mImageView.setFilterWithConfig(mCurrentConfig);

            }
        });

        TextView saveSingleFrameBtn = (TextView)findViewById(R.id.saveSingleFrameBtn);
        saveSingleFrameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showText(getString(R.string.alert_saving));
                // The filtered image is returned through a callback; a null bitmap means no result
                // could be read and the failure message is shown instead.
                mImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(Bitmap bmp) {
                        if(bmp != null) {
                            // The bitmap is recycled right after saving, so nothing may use bmp
                            // after this block.
                            String filepath = ImageUtil.saveBitmap(bmp);
                            bmp.recycle();
                            showText(getString(R.string.alert_saved));
                            // The media scanner broadcast for the saved file path lets the gallery
                            // list the new picture.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));
                        } else {
                            showText(getString(R.string.alert_savex));
                        }
                    }
                });
            }
        });
        mImageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress is scaled to a fraction, for example 50 gives 0.5 and 100 gives 1.0
                // intensity.
                float intensity = i / 100.0f;
                mImageView.setFilterIntensity(intensity);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //필터 및 필터조절바와 관련해서 Horizontal 리스트뷰 안에 필터 아이콘을 집어넣는 부분.
        mListView = (HorizontalListView)findViewById(R.id.mList);
        // Items are added below without a notify call; this works because the adapter is filled
        // inside onCreate, before the list is first drawn.
        mAdapter = new ListViewAdapter(this);
        mListView.setAdapter(mAdapter);

        // Item i is added at position i with its own icon and title, which keeps list positions in
        // line with EFFECT_CONFIGS; each i from 0 to 10 matches exactly one branch.
        for (int i = 0; i < EFFECT_CONFIGS.length; i++) {
            if(i==0)
                mAdapter.addItem(getResources().getDrawable(R.drawable.or), getString(R.string.luk_00));
            if(i==1)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_a), getString(R.string.luk_01));
            if(i==2)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_b), getString(R.string.luk_02));
            if(i==3)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_c), getString(R.string.luk_03));
            if(i==4)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_d), getString(R.string.luk_04));
            if(i==5)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_e), getString(R.string.luk_05));
            if(i==6)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_f), getString(R.string.luk_06));
            if(i==7)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_g), getString(R.string.luk_07));
            if(i==8)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_h), getString(R.string.luk_08));
            if(i==9)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_i), getString(R.string.luk_09));
            if(i==10)
                mAdapter.addItem(getResources().getDrawable(R.drawable.filter_j), getString(R.string.luk_10));
        }


        // The clicked position i is used as the config index, for example tapping the third item
        // applies EFFECT_CONFIGS[2].
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each new filter starts at full strength: setting progress to 100 sends 1.0
                // through the seek bar listener when the bar was not already at 100.
                seekBar.setProgress(100);

                mImageView.setFilterWithConfig(EFFECT_CONFIGS[i]);

                // Saved so that a new surface, or a new gallery image, is drawn again with the
                // same filter.
                mCurrentConfig = EFFECT_CONFIGS[i];
            }
        });

        // Asks for camera and storage permissions through TedPermission, with a button that leads
        // to the system settings; the listener below does nothing either way.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setGotoSettingButton(true)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

        // Runs after the UI is set up, and returns at once when no network is available.
        CompareVersion();
    }

    public void setting(View v) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        // Slides the settings screen in from the left while this screen stays still.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_not_move);
    }

    public void camera(View v) {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
        // This screen is finished, so going back from the camera screen does not come back here.
        finish();
    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    /**
     * Opens a picker for any image type; the choice arrives in onActivityResult under
     * REQUEST_CODE_PICK_IMAGE.
     */
    View.OnClickListener galleryBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled picks and other request codes are ignored and leave the current image in
        // place.
        if(requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                // Any failure while opening or decoding, including a null stream or bitmap, ends
                // in the catch below with a toast, and the previous image stays shown.
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // Images are capped at 2048 pixels on the longer side with the aspect ratio kept:
                // 4000x3000 gives scale 1.953125 and becomes 2048x1536, while 1000x800 gives about
                // 0.49 and is used as is.
                float scale = Math.max(width / 2048.0f, height / 2048.0f);
                if(scale > 1) {
                    mBitmap = Bitmap.createScaledBitmap(bmp, (int)(width / scale), (int)(height / scale), false);
                } else {
                    mBitmap = bmp;
                }

                // The current filter stays applied; only the source image changes.
                mImageView.setImageBitmap(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                MsgUtil.toastMsg(this, getString(R.string.alert_cant));
            }
        }
    }


    //필터 라이브러리
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    // Drops the six letters of "filter" from the button title, for example
                    // "filter7" becomes "7" and selects EFFECT_CONFIGS[7].
                    String text = ((Button)(view)).getText().toString().substring(6);
                    int index = Integer.parseInt(text);
                    mCurrentConfig = EFFECT_CONFIGS[index];
                    mImageView.setFilterWithConfig(mCurrentConfig);
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        Log.i("libCGE_java", "Filter Demo onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.i("libCGE_java", "Filter Demo onPause...");
        super.onPause();
        // The image view is released before its own onPause.
        mImageView.release();
        mImageView.onPause();

    }

    @Override
    public void onResume() {
        Log.i("libCGE_java", "Filter Demo onResume...");
        super.onResume();
        mImageView.onResume();

    }

    /**
     * The native library calls loadImage with a file name taken from a config, for example
     * "filter1_luk.jpg", and the file is opened from the APK assets; null goes back when the file
     * is missing.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = getAssets();

            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }

            // A decode failure returns null to the native side.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The native side has finished with the bitmap by now, so it is recycled here rather
            // than cached.
            bmp.recycle();
        }
    };


    //백버튼 두번클릭시 화면 전환
    @Override
    public void onBackPressed(){
        backPressCloseHandler.onBackPressed();
    }


    //버전체크
    private Boolean isNetWork() {
        // True when at least one of mobile or Wi-Fi is both available and connected or connecting.
        Boolean mobileAvailable, mobileConnecting, wifiAvailable, wifiConnecting;

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Either network type is enough. A device without one of the two, such as a Wi-Fi-only
        // tablet, gets no info for it, and that type counts as not available.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileAvailable = mobileInfo != null && mobileInfo.isAvailable();
        mobileConnecting = mobileInfo != null && mobileInfo.isConnectedOrConnecting();

        wifiAvailable = wifiInfo != null && wifiInfo.isAvailable();
        wifiConnecting = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        if ((mobileAvailable && mobileConnecting) || (wifiAvailable && wifiConnecting)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Release is checked first, then major, then minor, and only the first part that differs
     * produces a dialog; any difference counts, higher or lower. For example, server "1","2","2"
     * against local "1","2","1" gives the optional dialog with the message starting "1.2.2".
     */
    public void CompareVersion() {
        if (isNetWork()) {
            // The fetches run on their own thread, so that onCreate doesn't wait for them; the
            // dialog is shown on the UI thread once all three versions are in.
            new Thread(new Runnable() { @Override public void run() {
            try {
                // Each get() blocks this thread until its background fetch finishes, for up to
                // 5000 ms per request.
                SaveReleaseVersion = new getServerVersion1().execute().get();
                // Called one after another, so the three page fetches run in sequence.
                SaveMajorVersion = new getServerVersion2().execute().get();
                SaveMinorVersion = new getServerVersion3().execute().get();


            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            // server version could not be read
            if (SaveReleaseVersion == null || SaveMajorVersion == null || SaveMinorVersion == null) {
                // The check ends quietly when any part could not be read, so no dialog appears
                // offline or when the page lacks an entry.
                return;
            }

            // Dialogs must be built on the UI thread, which is why the comparison is posted here.
            runOnUiThread(new Runnable() { @Override public void run() {
            // The screen may have been closed while the versions were fetched.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // A release or major mismatch cannot be dismissed: both buttons finish the screen, and
            // OK also opens the app's store page.
            if (!(SaveReleaseVersion.equals(ReleaseVersion))) {
                new AlertDialog.Builder(AlbumActivity.this)
                        .setMessage(SaveReleaseVersion+"."+SaveMajorVersion+"."+SaveMinorVersion+getString(R.string.common_update) + getString(R.string.common_updateneed))
                        .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The screen finishes before the store page opens, so returning
                                // from the store does not come back to this screen.
                                finish();
                                Uri marketUrl = Uri.parse("market://details?id=" + getPackageName());
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
                                startActivity(marketIntent);
                            }
                        })
                        .setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();

            } else if (!(SaveMajorVersion.equals(MajorVersion))) {
                new AlertDialog.Builder(AlbumActivity.this)
                        .setMessage(SaveReleaseVersion+"."+SaveMajorVersion+"."+SaveMinorVersion+getString(R.string.common_update) + getString(R.string.common_updateneed))
                        .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Uri marketUrl = Uri.parse("market://details?id=" + getPackageName());
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
                                startActivity(marketIntent);
                            }
                        })
                        .setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();

            } else if (!(SaveMinorVersion.equals(MinorVersion))) {
                // A minor mismatch uses the optional wording, and its "later" button just closes
                // the dialog so the screen stays open.
                new AlertDialog.Builder(AlbumActivity.this)
                        .setMessage(SaveReleaseVersion+"."+SaveMajorVersion+"."+SaveMinorVersion+getString(R.string.common_update) + getString(R.string.common_updateselect))
                        .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Uri marketUrl = Uri.parse("market://details?id=" + getPackageName());
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
                                startActivity(marketIntent);
                            }
                        })
                        .setNegativeButton(getString(R.string.common_later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        })
                        .setCancelable(false)
                        .show();


            }
            }});
            }}, "version check").start();
        }
    }

    /**
     * Each of the three tasks loads the whole page on its own and reads the text of the first
     * element whose itemprop matches its key. Any exception, including a timeout or a missing
     * element, where first() gives null, is caught and leaves the result null.
     */
    private class getServerVersion1 extends AsyncTask<String, String, String> {
        String ServerVersionRelease;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Timeout is 5000 ms for the page request.
                ServerVersionRelease = Jsoup.connect("http://www.camera-app.example/camera/analog/ver2.html")
                        .timeout(5000)
                        .get()
                        .getElementsByAttributeValue("itemprop","softwareVersion1")
                        .first()
                        .text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ServerVersionRelease;
        }
    }

    private class getServerVersion2 extends AsyncTask<String, String, String> {
        String ServerVersionMajor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                ServerVersionMajor = Jsoup.connect("http://www.camera-app.example/camera/analog/ver2.html")
                        .timeout(5000)
                        .get()
                        .getElementsByAttributeValue("itemprop","softwareVersion2")
                        .first()
                        .text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ServerVersionMajor;
        }
    }

    private class getServerVersion3 extends AsyncTask<String, String, String> {
        String ServerVersionMinor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                ServerVersionMinor = Jsoup.connect("http://www.camera-app.example/camera/analog/ver2.html")
                        .timeout(5000)
                        .get()
                        .getElementsByAttributeValue("itemprop","softwareVersion3")
                        .first()
                        .text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ServerVersionMinor;
        }
    }




    /**
     * Supplies the icon-and-title rows of the filter list; row position is the filter index, so
     * remove and sort shift positions away from EFFECT_CONFIGS.
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context mContext = null;
        private ArrayList<ListData> mListData = new ArrayList<ListData>();

        public ListViewAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers need to use the position rather than the id.
            return 0;
        }

        /**
         * Appends to the end of the list without notifying the view.
         */
        public void addItem(Drawable icon, String mTitle) {
            ListData addInfo = new ListData();
            addInfo.mIcon = icon;
            addInfo.mTitle = mTitle;

            mListData.add(addInfo);
        }

        public void remove(int position){
            mListData.remove(position);
            dataChange();
        }

        public void sort(){
            Collections.sort(mListData, ListData.ALPHA_COMPARATOR);
            dataChange();
        }

        /**
         * Notifies through the activity's mAdapter field rather than this instance, so it takes
         * effect only while that field holds this adapter.
         */
        public void dataChange(){
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Reuses a recycled row when one is passed in and reads its views from the tag; otherwise
         * it inflates a new row and stores a ViewHolder in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_filter_item, null);

                holder.mIcon = (ImageView) convertView.findViewById(R.id.mImage);
                holder.mText = (TextView) convertView.findViewById(R.id.mText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListData mData = mListData.get(position);

            // A null icon hides the image view, and a later non-null icon shows it again, which
            // matters because rows are reused.
            if (mData.mIcon != null) {
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setImageDrawable(mData.mIcon);
            } else {
                holder.mIcon.setVisibility(View.GONE);
            }

            holder.mText.setText(mData.mTitle);

            return convertView;
        }
    }

    /**
     * Cached row views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public ImageView mIcon;
        public TextView mText;
    }


}
