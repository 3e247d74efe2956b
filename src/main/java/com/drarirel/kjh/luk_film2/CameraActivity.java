/*
 * Runs a full-screen camera screen with live color filters, photo capture, a self-timer, torch
 * toggling, tap-to-focus and a portrait/square size switch, all on a CameraRecordGLSurfaceView.
 * onCreate wires every button and list to that shared view, and each control mostly just forwards
 * a setting or a capture request to it. Captured bitmaps come back through TakePictureCallback,
 * get saved with ImageUtil, recycled, and announced to the media scanner. Filters are strings in
 * EFFECT_CONFIGS, picked by list position, and the native library loads the images they name
 * through loadImageCallback from the app's assets. Toasts from background threads go through
 * showText so they run on the view's UI thread.
 */
package com.drarirel.kjh.luk_film2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class CameraActivity extends Activity{

	private static final int CAMERA_MAX_NUM = 3;
	/**
	 * Index in this array must equal the position of the matching row added in onCreate, because
	 * the item click handler uses the clicked position directly as the index; the eleven entries
	 * match the eleven rows added for i = 0..10.
	 */
	public static final String[] EFFECT_CONFIGS = new String[]
			{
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
					"@adjust lut filter10_luk.jpg",
			};
	
	private CameraRecordGLSurfaceView mCameraView;
	private String mCurrentConfig;

	private int cameraNum;
	
	private HorizontalListView mListView = null ;
	private ListViewAdapter mAdapter = null;

	/**
	 * Built once when the class loads, from whatever FileUtil.getPath() returns at that moment.
	 */
	public static String lastVideoPathFileName = FileUtil.getPath() + "/lastVideoPath.txt";

	public static final String LOG_TAG = "libCGE_java";

	/**
	 * Toggled by the flash button between 0 and 1 and used there as the index into its flashModes
	 * array.
	 */
	public int FlashCount= 0;
	public int TimerCount= 0;

	// 현재 최상위 컨텍스트를 가져오기 위한 변수
	public static CameraActivity mCurrentInstance;
	// 최상위 컨텍스트를 반환하는 메서드
	public static CameraActivity getInstance ()
	{
		// Returns null until onCreate has run past the camera-count check, since that is where
		// mCurrentInstance is assigned.
		return mCurrentInstance;
	}

	private BackPressCloseHandler backPressCloseHandler;



	/**
	 * Caches the row's icon and text views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		public ImageView mIcon;
		public TextView mText;
	}

	// 필터를 보여주기 위한 어댑터 클래스
	private class ListViewAdapter extends BaseAdapter
	{
		private Context mContext = null;
		/**
		 * Rows in insertion order; a row's position is what the item click handler maps to
		 * EFFECT_CONFIGS.
		 */
		private ArrayList<ListData> mListData = new ArrayList<ListData>();
		
		public ListViewAdapter(Context mContext)
		{
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount()
		{
			return mListData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so callers must identify rows by position, not id.
			return 0;
		}
		
		public void addItem(Drawable mIcon, String mTitle)
		{	
			ListData addInfo = new ListData();
			addInfo.mIcon = mIcon ;
			addInfo.mTitle = mTitle ;

			mListData.add(addInfo);
		}

		


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder ;
			
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder stored as the tag; otherwise the stored holder is reused.
			if(convertView == null)
			{				
				holder = new ViewHolder();
				
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_filter_item,null);

				holder.mIcon = (ImageView) convertView.findViewById(R.id.mImage) ;
				holder.mText = (TextView) convertView.findViewById(R.id.mText) ;
				
				convertView.setTag(holder);				
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			ListData mData = mListData.get(position);

			// A row with no icon has its image view set to GONE, so the text takes the space
			// instead of an empty gap.
			if (mData.mIcon != null)
			{
				holder.mIcon.setVisibility(View.VISIBLE);
				holder.mIcon.setImageDrawable(mData.mIcon);
			}
			else
			{
				holder.mIcon.setVisibility(View.GONE);

			}

			holder.mText.setText(mData.mTitle) ;
			
			return convertView;
		}
		
		/**
		 * Removing or sorting shifts positions, which would break the position-to-EFFECT_CONFIGS
		 * mapping used by the item click handler.
		 */
		public void remove(int _position)
		{
			mListData.remove(_position);			
			dataChange();
		}
		
		public void sort()
		{
			Collections.sort(mListData, ListData.ALPHA_COMPARATOR);
			dataChange();
		}
		
		public void dataChange()
		{
			// Notifies through the activity's mAdapter field, so this only refreshes the list
			// while that field holds this adapter.
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Registered with the native library in onCreate; the library calls loadImage for image names
	 * inside filter configs, such as the lut file names in EFFECT_CONFIGS, and they are opened
	 * from the app assets.
	 */
	public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback()
	{
		@Override
		public Bitmap loadImage(String name, Object arg)
		{
			Log.i(LOG_TAG, "Loading file: " + name);

			AssetManager am = CameraActivity.this.getAssets();
			InputStream is = null;

			try
			{
				is = am.open(name);
			}
			catch (IOException e)
			{
				Log.e(LOG_TAG, "Can not open file " + name);
				// Returning null tells the native side the image is unavailable instead of
				// throwing across the native boundary.
				return null;
			}

			// Returns null when the asset cannot be decoded.
			Bitmap bmp = BitmapFactory.decodeStream(is);
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		public void loadImageOK(Bitmap bmp, Object arg)
		{
			Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
			// The native side has finished with the bitmap here, so it is recycled at once rather
			// than cached.
			bmp.recycle();
		}
	};



	private void showText(final String text) {
		// Posting to the camera view runs the toast on the UI thread, which is needed because
		// capture callbacks and the timer task can call this from other threads.
		mCameraView.post(new Runnable() {

			@Override
			public void run() {
				MsgUtil.toastMsg(CameraActivity.this, text);
			}
		});
	}

	/**
	 * Counts once per second on a daemon Timer thread and takes one photo after the count passes
	 * i. cnt is a one-element array so the anonymous task can change it. Trace for i = 3: runs at
	 * 0 s, 1 s and 2 s raise cnt to 2, 3 and 4, and 4 > 3 fires the shot at about 2 s; for i = 0
	 * the first run already fires it.
	 */
	public void timer(final int i){

		final int cnt[] ={1};

		final Timer timer = new Timer(true);

		TimerTask timertask = new TimerTask() {
			@Override
			public void run() {
				Log.v("",String.valueOf(cnt[0])+"초");
				cnt[0]++;
				if(cnt[0] > i) /*정해진시간이지나면*/
				{
					Log.v("","타이머종료");
					// Cancelling before the shot stops further runs, so each call takes exactly
					// one picture.
					timer.cancel(); /*타이머중지*/
					mCameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
						@Override
						public void takePictureOK(Bitmap bmp) {
							if (bmp==null) {
								showText(getString(R.string.alert_savex));
							} else {
								final String path = ImageUtil.saveBitmap(bmp);
								bmp.recycle();

								showText(getString(R.string.alert_saved));
								// The media scanner broadcast makes the newly saved file show up
								// in gallery apps.
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ path)));
							}
						}
					}, false);
				}
			}
			@Override
			public boolean cancel() {
				Log.v("","타이머 종료");
				return super.cancel();
			}
		};
		timer.schedule(timertask,0,1000);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		//전체 화면 설정
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		backPressCloseHandler = new BackPressCloseHandler(this);

		
		setContentView(R.layout.activity_camera); //Camera

		//화면 자동 멈춤 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

		// 카메라 화면과 관련된 option 객체
		final Button btn_ratio = (Button) findViewById(R.id.btn_ratio);
		final Button btn_takePicture = (Button) findViewById(R.id.btn_takePicture);
		mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);
		final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);		
		mCameraView.presetCameraForward(true);

		//cameraNum 카메라 개수를 받는.
		cameraNum = Camera.getNumberOfCameras();
		// 디버깅용 로그
		Log.v("ContentValues", "cameraNum: " + cameraNum);
		// With no camera the method returns here, so none of the listeners below are installed and
		// mCurrentInstance is not set.
		if (cameraNum <= 0) {
			Log.e("ContentValues", "no camera");
			return;
		}


		// 카메라 뷰를 투명처리함
		mCameraView.setClearColor(0.0f,0.0f,0.0f,0.0f);

		final HorizontalListView filterlist = (HorizontalListView) findViewById(R.id.mList);
		final Button btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// selected tracks whether the list is currently shown, so each click flips the
				// list between VISIBLE and GONE.
				if (selected) filterlist.setVisibility(View.GONE);
				else filterlist.setVisibility(View.VISIBLE);
				selected = !selected;
			}
		});

		btn_takePicture.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showText(getString(R.string.alert_saving));
				
					mCameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
						@Override
						public void takePictureOK(Bitmap bmp) {
							if (bmp==null) {
								showText(getString(R.string.alert_savex));
							} else {
								final String path = ImageUtil.saveBitmap(bmp);
								bmp.recycle();

								showText(getString(R.string.alert_saved));
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ path)));
							}
						}
					}, false);


			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Maps the bar's 0..100 progress to a 0.0..1.0 intensity, e.g. progress 50 gives
				// 0.5.
				mCameraView.setFilterIntensity((float)i / 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});




		mCurrentInstance = this;
		 final Button btn_switch = (Button) findViewById(R.id.switchCameraBtn);
		 btn_switch.setOnClickListener(new View.OnClickListener(){
			// Whether the front camera is on; the button keeps it apart from the other buttons.
			boolean front = false;

		 	@Override
			public void onClick(View v){


				// The icon shown after a click is the camera now in use: a click from the rear
				// camera shows the front icon and the next click shows the rear icon again.
				btn_switch.setBackgroundResource(R.drawable.ic_camera_rear_white_36dp);
				if(front){
					
					btn_switch.setBackgroundResource(R.drawable.ic_camera_rear_white_36dp);
					mCameraView.switchCamera();
					
				}else{
					btn_switch.setBackgroundResource(R.drawable.ic_camera_front_white_36dp);
					mCameraView.switchCamera();
				}
				front = !front;
			}
		});

		 final Button btn_timer = (Button) findViewById(R.id.btn_timer);
		 // Each click starts a capture at once with the delay for the current step and then
		 // advances the cycle 0 s, 3 s, 10 s, back to 0 s; the icon set here shows the delay just
		 // used.
		 btn_timer.setOnClickListener(new View.OnClickListener() {
			 // This local counter shadows the activity's public TimerCount field, which stays 0.
			 int TimerCount = 0;

			 @Override
			 public void onClick(View v) {
				 if (TimerCount == 0) {
					 timer(0);
					 btn_timer.setBackgroundResource(R.drawable.ic_timer_white_36dp);
					 TimerCount = 1;
				 } else if (TimerCount == 1) {
					 timer(3);
					 btn_timer.setBackgroundResource(R.drawable.ic_timer_3_white_36dp);
					 TimerCount = 2;
				 } else {
					 timer(10);
					 btn_timer.setBackgroundResource(R.drawable.ic_timer_10_white_36dp);
					 TimerCount = 0;
				 }

			 }
		 });

		 final Button btn_flash = (Button) findViewById(R.id.btn_flash);
		 btn_flash.setOnClickListener(new View.OnClickListener() {
				int flashIndex = 0;
				String flashModes[] = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH};

			 @Override
			 public void onClick(View v) {
				 btn_flash.setBackgroundResource(R.drawable.ic_flash_off_white_36dp);
				 // When FlashCount is 0 the mode set is flashModes[0], off, and when it is 1 it is
				 // flashModes[1], torch; the counter is flipped after each use.
				 if (FlashCount == 0) {
					 btn_flash.setBackgroundResource(R.drawable.ic_flash_off_white_36dp);
					 mCameraView.setFlashLightMode(flashModes[(FlashCount)]);
					 FlashCount = 1;
				 } else  {
					 btn_flash.setBackgroundResource(R.drawable.ic_flash_torch_white_36dp);
					 mCameraView.setFlashLightMode(flashModes[(FlashCount)]);
					 FlashCount = 0;
				 }

			 }
		 });




		// Starting size is the portrait 960x1280 that the ratio button's unsquare state also uses.
		mCameraView.presetRecordingSize(960, 1280);
		mCameraView.setPictureSize(2048,2048,true);




		btn_ratio.setOnClickListener(new View.OnClickListener(){
			// Whether the square size is on; the button keeps it apart from the other buttons.
			boolean square = false;

			@Override
			public void onClick(View v){
				// The two branches differ only in the preset size and the icon; both stop the
				// camera, release the view and run onPause then onResume so the camera reopens
				// with the new preset size. The intensity bar is reset to 100 as well.
				if (square){
					mCameraView.presetRecordingSize(960,1280);

					CameraInstance.getInstance().stopCamera(); // 카메라 오프
					btn_ratio.setBackgroundResource(R.drawable.ic_crop_portrait_white_36dp);
					Log.i(LOG_TAG, "activity onPause...");
					seekBar.setProgress(100);

					mCameraView.release(null);
					mCameraView.onPause();
					mCameraView.onResume();
				}
				else {
					mCameraView.presetRecordingSize(960, 960);
					CameraInstance.getInstance().stopCamera(); // 카메라 오프
					btn_ratio.setBackgroundResource(R.drawable.ic_crop_square_white_36dp);
					Log.i(LOG_TAG, "activity onPause...");
					seekBar.setProgress(100);

					mCameraView.release(null);
					mCameraView.onPause();
					mCameraView.onResume();

				}
				square = !square;
			}
		});




		mCameraView.setZOrderOnTop(false);
		// Places the camera surface above other media surfaces while keeping it below the window's
		// buttons and list.
		mCameraView.setZOrderMediaOverlay(true);
		mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {

			@Override
			public void createOver(boolean success) {
				if (success) {
					Log.i(LOG_TAG, "view create OK");
				} else {
					Log.e(LOG_TAG, "view create failed!");
				}
			}
		});

		//사진을 포커스 하기위함.
		mCameraView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
				{
					Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
					// Normalizes the tap to 0..1 of the view size; a tap at (540, 960) on a
					// 1080x1920 view gives (0.5, 0.5).
					final float focusX = event.getX() / mCameraView.getWidth();
					final float focusY = event.getY() / mCameraView.getHeight();
					mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							if(success) {
								Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
							} else {
								Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
								// A failed focus switches the camera to continuous video focus so
								// it keeps adjusting on its own.
								mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
							}
						}
					});
				}
				// Returning true consumes every touch on the camera view, not only the taps that
				// trigger focusing.
				return true;				
			}
		});
		
		//ListView  설정관련
		mListView = (HorizontalListView) findViewById(R.id.mList);
		mAdapter = new ListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// 리스트에 아이템 add
		for(int i=0; i < EFFECT_CONFIGS.length; i++) {
			if (i==0) mAdapter.addItem(getResources().getDrawable(R.drawable.or),getString(R.string.luk_00));
			if (i==1) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_a),getString(R.string.luk_01));
			if (i==2) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_b),getString(R.string.luk_02));
			if (i==3) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_c),getString(R.string.luk_03));
			if (i==4) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_d),getString(R.string.luk_04));
			if (i==5) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_e),getString(R.string.luk_05));
			if (i==6) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_f),getString(R.string.luk_06));
			if (i==7) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_g),getString(R.string.luk_07));
			if (i==8) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_h),getString(R.string.luk_08));
			if (i==9) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_i),getString(R.string.luk_09));
			if (i==10) mAdapter.addItem(getResources().getDrawable(R.drawable.filter_j),getString(R.string.luk_10));
		}
		
		// listview 객체 셋팅.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id)
			{
				// Resets the intensity bar to 100, full strength, for each newly chosen filter.
				seekBar.setProgress(100);
				mCameraView.setFilterWithConfig(EFFECT_CONFIGS[position]);
				mCurrentConfig = EFFECT_CONFIGS[position];
			}
		});



		// Only runs with three or more cameras, which guarantees ids 0, 1 and 2 exist for
		// findDualCameraId.
		if(cameraNum >= CAMERA_MAX_NUM){
			mCameraView = (CameraRecordGLSurfaceView)findViewById(R.id.myGLSurfaceView);

			findDualCameraId();
		}

	}

	int cameraId1;
	int cameraId2;

	Camera.CameraInfo cameraInfo1 = new Camera.CameraInfo();
	Camera.CameraInfo cameraInfo2 = new Camera.CameraInfo();
	Camera.CameraInfo cameraInfo3 = new Camera.CameraInfo();
	/**
	 * Picks two camera ids from the first three by comparing which way they face. Trace with
	 * facings back, front, back: cameras 0 and 1 differ, cameras 0 and 2 match, so cameraId1 = 2
	 * and cameraId2 = 0. If neither camera 1 nor camera 2 faces like camera 0, it picks 2 and 1.
	 */
	private void findDualCameraId() {

		Camera.getCameraInfo(0, cameraInfo1);
		Camera.getCameraInfo(1, cameraInfo2);
		Camera.getCameraInfo(2, cameraInfo3);

		if(cameraInfo1.facing == cameraInfo2.facing){
			cameraId1 = 1;
			cameraId2 = 0;
		}else if(cameraInfo1.facing == cameraInfo3.facing){
			cameraId1 = 2;
			cameraId2 = 0;
		}else{
			cameraId1 = 2;
			cameraId2 = 1;
		}

		Log.i("ContentValues", "1st dual camera ID: " + cameraId1);
		Log.i("ContentValues", "2nd dual camera ID: " + cameraId2);

		// CameraInfo 구조체는 카메라의 방향과 위치 등의 의존적 정보를 담는다.
	}

	/**
	 * Whether the filter list is shown; the camera switch and the ratio button keep their own
	 * state.
	 */
	boolean selected = false;
	


	public void album(View view){
		// 버튼 클릭시 현재 액티비티 종료
		startActivity(new Intent(this, AlbumActivity.class));
		// Finishing here means returning from the album does not land on this camera screen.
		finish();

	}

	@Override
	public void onBackPressed() {
		// Back presses go to BackPressCloseHandler instead of the default finish.
		backPressCloseHandler.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
