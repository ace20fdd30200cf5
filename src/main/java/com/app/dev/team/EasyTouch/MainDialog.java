/*
 * Shows a floating quick-action panel as a transparent, non-modal activity on top of other apps,
 * with three arc menus (main, device, settings) that it swaps using an animation the user chose.
 * Each button either toggles a system setting, opens a system screen or hands the work to Utils.
 * onResume, onPause and onDestroy tell MainService through the ACTIVE extra whether the panel is
 * showing, and a touch outside the window finishes the panel. On Lollipop and later the screenshot
 * button asks for media projection consent, then captures one frame on a private looper thread
 * through an ImageReader-backed virtual display, saves it as a PNG, posts a notification and stops
 * the projection. The isScreenShot flag keeps the lifecycle callbacks from finishing the activity
 * or messaging the service during that flow.
 */
package com.app.dev.team.EasyTouch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dev.team.EasyTouch.lib.ImageConverter;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;
import com.app.dev.team.EasyTouch.utils.Utils;
import com.app.dev.team.EasyTouch.view.ArcLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class MainDialog extends Activity implements OnClickListener,
		OnLongClickListener {
	/**
	 * Static handle to the current instance, assigned only in onCreate and passed to the Utils
	 * calls as their context.
	 */
	public static Activity myDialog;
	/**
	 * Set true in onResume and false in onPause and onDestroy; onResume sends this same value to
	 * MainService as the ACTIVE extra.
	 */
	public static boolean active = false;

	private ImageView btn_lock, btn_home, btn_device, btn_notification,
			btn_recent_apps, btn_screen_shot, btn_booster, btn_setting_phone,
			back_button, btn_volume_on_off, btn_volume_up, btn_volume_down,
			btn_brightness_sub, btn_brightness_add, btn_air_plan, btn_flash,
			btn_bluetooth, btn_wifi, btn_location, btn_rotation,
			btn_back_function;

	LinearLayout layoutBack;
	private LinearLayout ll_booster, ll_screen_shot, ll_back_function,
			ll_flash, ll_notification, ll_brightness_add, ll_brightness_sub;

	/**
	 * The three arc menus share one spot in the layout; only one of them is meant to be visible at
	 * a time, and the menu-switch animations set the visibility of the others.
	 */
	private ArcLayout layout_main;
	private ArcLayout layout_device;
	private ArcLayout layout_setting;
	LinearLayout ll_dialog;
	boolean volume_on = false;
	TextView tv_volume_on_off;

	private Intent serviceIntent;
	private View top;

	/**
	 * The ringer states the volume on/off button cycles through: RING, then SILENT, then VIBRATE,
	 * then back to RING.
	 */
	enum VOLUME {
		RING, SILENT, VIBRATE
	};

	/**
	 * Null until the device menu is opened or a volume up/down button is pressed; while it is null
	 * the on/off button does nothing, because none of its branches match.
	 */
	private VOLUME typeVolume;
	private SharedPreferenceUtils sharedPreferenceUtils;
	private Animation mAnimation;

	private EditText edt;
	private Button btn;

	public static final String TAG = "MainDialog";
	public static final String ACTIVE = "ACTIVE";
	/**
	 * Static, so the camera held for the torch outlives this panel; the settings menu shows the
	 * flash button dimmed whenever this is null.
	 */
	public static Camera camera;
	static boolean isFlashLightOn = false;
	private Parameters parameters;
	private int brightness;
	private ContentResolver cResolver;
	private Window window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// NOT_TOUCH_MODAL passes touches outside the panel to the windows behind it, and
		// WATCH_OUTSIDE_TOUCH delivers the ACTION_OUTSIDE event that onTouchEvent uses to close
		// the panel.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		// A transparent window background leaves only ll_dialog's own drawable visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog);
		myDialog = this;
		serviceIntent = new Intent(this, MainService.class);

		btn_lock = (ImageView) findViewById(R.id.btn_lock);
		btn_lock.setOnClickListener(this);
		btn_lock.setOnLongClickListener(this);
		btn_home = (ImageView) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		btn_device = (ImageView) findViewById(R.id.btn_device);
		btn_device.setOnClickListener(this);
		btn_notification = (ImageView) findViewById(R.id.btn_notification);
		btn_notification.setOnClickListener(this);
		btn_recent_apps = (ImageView) findViewById(R.id.btn_recent_apps);
		btn_recent_apps.setOnClickListener(this);
		btn_screen_shot = (ImageView) findViewById(R.id.btn_screen_shot);
		btn_screen_shot.setOnClickListener(this);
		// The cast below only works if bootser_clean is an animation-list drawable; any other
		// drawable type makes onCreate throw ClassCastException.
		btn_booster = (ImageView) findViewById(R.id.btn_bootser);
		btn_booster.setOnClickListener(this);
		btn_booster.setBackgroundResource(R.drawable.bootser_clean);
		AnimationDrawable boosterAnimation = (AnimationDrawable) btn_booster
				.getBackground();
		boosterAnimation.start();
		btn_setting_phone = (ImageView) findViewById(R.id.btn_setting_phone);
		btn_setting_phone.setOnClickListener(this);
		btn_setting_phone.setOnLongClickListener(this);

		ll_screen_shot = (LinearLayout) findViewById(R.id.ll_screen_shot);
		ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
		ll_flash = (LinearLayout) findViewById(R.id.ll_flash);
		ll_booster = (LinearLayout) findViewById(R.id.ll_booster);
		ll_brightness_add = (LinearLayout) findViewById(R.id.ll_brightness_add);
		ll_brightness_sub = (LinearLayout) findViewById(R.id.ll_brightness_sub);
		ll_back_function = (LinearLayout) findViewById(R.id.ll_back_function);

		layout_device = (ArcLayout) findViewById(R.id.arc_layout_device);
		layout_main = (ArcLayout) findViewById(R.id.arc_layout);
		layout_setting = (ArcLayout) findViewById(R.id.arc_layout_setting);
		layoutBack = (LinearLayout) findViewById(R.id.btn_back);
		layoutBack.setOnClickListener(this);

		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);

		btn_back_function = (ImageView) findViewById(R.id.btn_back_function);
		btn_back_function.setOnClickListener(this);
		ll_back_function.setOnClickListener(this);

		btn_volume_up = (ImageView) findViewById(R.id.btn_volume_up);
		btn_volume_up.setOnClickListener(this);
		btn_volume_on_off = (ImageView) findViewById(R.id.btn_volume_on_off);
		btn_volume_on_off.setOnClickListener(this);
		btn_volume_down = (ImageView) findViewById(R.id.btn_volume_down);
		btn_volume_down.setOnClickListener(this);
		btn_brightness_sub = (ImageView) findViewById(R.id.btn_brightness_sub);
		btn_brightness_sub.setOnClickListener(this);
		btn_brightness_add = (ImageView) findViewById(R.id.btn_brightness_add);
		btn_brightness_add.setOnClickListener(this);
		btn_air_plan = (ImageView) findViewById(R.id.btn_air_plan);
		btn_air_plan.setOnClickListener(this);
		btn_flash = (ImageView) findViewById(R.id.btn_flash);
		btn_flash.setAlpha(0.5f);
		btn_flash.setOnClickListener(this);
		btn_bluetooth = (ImageView) findViewById(R.id.btn_bluetooth);
		btn_bluetooth.setOnClickListener(this);
		btn_bluetooth.setOnLongClickListener(this);
		btn_wifi = (ImageView) findViewById(R.id.btn_wifi);
		btn_wifi.setOnClickListener(this);
		btn_wifi.setOnLongClickListener(this);
		btn_bluetooth = (ImageView) findViewById(R.id.btn_bluetooth);
		btn_bluetooth.setOnClickListener(this);
		btn_wifi = (ImageView) findViewById(R.id.btn_wifi);
		btn_wifi.setOnClickListener(this);
		btn_location = (ImageView) findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);
		btn_rotation = (ImageView) findViewById(R.id.btn_rotation);
		btn_rotation.setOnClickListener(this);

		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
		// Shape preference: "0" gives the circle box and "2" gives the user's cropped image from
		// CropActivity.mSaveImagePath with corners rounded by 48. Any other value, "1" by default,
		// gives the plain box. If the image cannot be decoded, the preference is reset to "1" so
		// later panels go straight to the box.
		String shape = sharedPreferenceUtils.getString(
				SharedPreferenceUtils.FLOAT_MENU_SHAPE, "1");
		if (shape.equals("0")) {
			ll_dialog.setBackground(getResources().getDrawable(
					R.drawable.box_circle));
		} else if (shape.equals("2")) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(CropActivity.mSaveImagePath);
			if (bitmap != null) {
				Bitmap circularBitmap = ImageConverter.getRoundedCornerBitmap(
						bitmap, 48);
				Drawable drawable = new BitmapDrawable(getResources(),
						circularBitmap);
				ll_dialog.setBackground(drawable);
			} else {
				sharedPreferenceUtils.setString(
						SharedPreferenceUtils.FLOAT_MENU_SHAPE, "1");
				ll_dialog.setBackground(getResources()
						.getDrawable(R.drawable.box));
			}

		} else {
			ll_dialog
					.setBackground(getResources().getDrawable(R.drawable.box));
		}

		// A custom color applies only to the two shape drawables, and the cast requires them to
		// load as GradientDrawable. -1 is the "nothing stored" default; as an ARGB int it equals
		// opaque white, so a stored white leaves the drawable's own color unchanged.
		if (!shape.equals("2")) {
			int color = sharedPreferenceUtils.getInt(
					SharedPreferenceUtils.FLOAT_MENU_COLOR, -1);
			if (color != -1) {
				GradientDrawable bgShape = (GradientDrawable) ll_dialog
						.getBackground();
				bgShape.setColor(color);
			}
		}

		// Animation preference: "1" fade, "2" rotate, "3" slide in from the left; "0" or any other
		// value keeps zoom_in. This one Animation object is reused for every menu switch, and each
		// switch replaces its listener.
		String animation = sharedPreferenceUtils.getString(
				SharedPreferenceUtils.FLOAT_MENU_ANIMATION, "0");

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

		if (!animation.equals("0")) {
			if (animation.equals("1")) {
				mAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			} else if (animation.equals("2")) {
				mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
			} else if (animation.equals("3")) {
				mAnimation = AnimationUtils.loadAnimation(this,
						R.anim.anim_slide_in_left);
			}
		}

		tv_volume_on_off = (TextView) findViewById(R.id.tv_volume_on_off);

		// On Lollipop and later the notification button is hidden and screenshots are offered; on
		// older versions the screenshot row is hidden instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ll_notification.setVisibility(View.GONE);
			mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// Starts the capture thread, whose Looper runs the virtual display, image and
			// projection-stop callbacks. mHandler is assigned on that thread, so it can still be
			// null for a moment after onCreate returns. The loop runs until quitSafely is called,
			// either in onDestroy or in the projection stop callback.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					mHandler = new Handler();
					Looper.loop();
				}
			}.start();
		} else {
			ll_screen_shot.setVisibility(View.GONE);
		}
	}

	private MediaProjectionManager mProjectionManager;
	/**
	 * Identifies the screen-capture consent result in onActivityResult.
	 */
	private int REQUEST_CODE = 999;
	private MediaProjection mMediaProjection;
	private Display mDisplay;
	private Handler mHandler;
	private int mDensity;
	private int mWidth;
	private int mHeight;
	private int mRotation;
	private OrientationChangeCallback mOrientationChangeCallback;
	private VirtualDisplay mVirtualDisplay;
	private ImageReader mImageReader;
	private String mStoreDirectory;
	/**
	 * Counts frames delivered to the image listener; only the frame that arrives while the count
	 * is zero is saved, and later frames only raise the count.
	 */
	private int mImagesProduced = 0;
	private final String SCREENCAP_NAME = "screencap";
	/**
	 * OWN_CONTENT_ONLY keeps the display from mirroring another display on its own, and PUBLIC
	 * makes it a public virtual display.
	 */
	private int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
			| DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
	DisplayMetrics metrics;
	/**
	 * Set when the screenshot button is pressed and never reset here, so from then on the
	 * lifecycle methods neither finish the panel nor message MainService.
	 */
	private boolean isScreenShot = false;

	/**
	 * Tells MainService the panel is showing, except once a screenshot has started.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		if (isScreenShot == false) {
			Intent i = new Intent(this, MainService.class);
			i.putExtra(ACTIVE, active);
			startService(i);
		}
	}

	/**
	 * The panel closes as soon as it loses focus. During a screenshot it must stay alive through
	 * the consent dialog and moveTaskToBack so that it can receive the result and run the capture.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		if (isScreenShot == false) {
			Intent i = new Intent(this, MainService.class);
			i.putExtra(ACTIVE, false);
			startService(i);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		// Without a virtual display no capture is running, so the capture thread's looper ends
		// here; once a capture started, the projection's stop callback ends it.
		if (mHandler != null && mVirtualDisplay == null)
			mHandler.getLooper().quitSafely();
		// Repeats the inactive notice from onPause; in the screenshot flow the capture code starts
		// the service again instead.
		if (isScreenShot == false) {
			Intent i = new Intent(this, MainService.class);
			i.putExtra(ACTIVE, false);
			startService(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_volume_down:
			// When the decrease call returns true, the panel switches to vibrate with
			// changeVolume(true, …, 0) and shows the vibrate icon and label. Otherwise the icon
			// and label stay as they were.
			boolean isVibrate = Utils.changeVolume(false, myDialog, -1); // decrease
			// volume

			if (isVibrate) {
				Utils.changeVolume(true, myDialog, 0);
				typeVolume = VOLUME.VIBRATE;
				Log.i(TAG, "vibrate mode");
				btn_volume_on_off.setImageResource(R.drawable.ic_notifications_paused_white_48dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.vibration));
			}
			break;
		case R.id.btn_volume_up:

			// After an increase the state is always set to RING, whatever it was before.
			Utils.changeVolume(false, myDialog, 1);// increase volume
			typeVolume = VOLUME.RING;
			Log.i(TAG, "Normal mode");
			btn_volume_on_off.setImageResource(R.drawable.ic_notifications_active_white_36dp);
			tv_volume_on_off.setText(getResources()
					.getString(R.string.volume_on));

			break;
		case R.id.btn_volume_on_off:

			// Each press moves one step through the cycle and updates the icon and label to the
			// new state.
			if (typeVolume == VOLUME.RING) {
				Utils.setRingSilent(myDialog);
				btn_volume_on_off.setImageResource(R.drawable.ic_notifications_off_white_48dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.volume_off));
				typeVolume = VOLUME.SILENT;

			} else if (typeVolume == VOLUME.SILENT) {
				Utils.changeVolume(true, myDialog, 0);
				btn_volume_on_off.setImageResource(R.drawable.ic_notifications_paused_white_48dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.vibration));
				typeVolume = VOLUME.VIBRATE;
			} else if (typeVolume == VOLUME.VIBRATE) {
				typeVolume = VOLUME.RING;
				btn_volume_on_off
						.setImageResource(R.drawable.ic_notifications_active_white_36dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.volume_on));
				Utils.setUnMute(myDialog);
			}
			break;
		// The row and its icon share one action, so a tap anywhere in the row triggers it.
		case R.id.ll_back_function:
		case R.id.btn_back_function:
			Utils.backFunction(this, findViewById(R.id.btn_back_function));
			break;
		case R.id.btn_brightness_add:
			// initBrightness switches to manual mode and caches cResolver and window, and both are
			// used below. If the read fails, the field keeps its previous value, which starts at
			// 0.
			initBrightness();
			try {
				brightness = Settings.System.getInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Steps of 17 capped at 255, so 15 presses go from 0 to 255; for example 250 becomes
			// 255. The window value is a fraction, 255 / 255 = 1.0, and it takes effect on this
			// window right away. Writing Settings.System needs the WRITE_SETTINGS permission.
			int screenBrightness = Math.min(255, brightness + 17);
			Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
					screenBrightness);
			WindowManager.LayoutParams layoutpars = window.getAttributes();
			layoutpars.screenBrightness = screenBrightness / (float) 255;

			window.setAttributes(layoutpars);
			break;
		case R.id.btn_brightness_sub:
			initBrightness();
			try {
				brightness = Settings.System.getInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Steps of 17 with a floor of 5; for example 20 becomes 5, which the window applies as
			// 5 / 255 ≈ 0.02. After a failed first read the field is 0, so add gives 17 and sub
			// gives 5.
			int subScreenBrightness = Math.max(5, brightness - 17);
			Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
					subScreenBrightness);
			WindowManager.LayoutParams subLayoutpars = window.getAttributes();
			subLayoutpars.screenBrightness = subScreenBrightness / (float) 255;

			window.setAttributes(subLayoutpars);
			break;
		case R.id.btn_flash:
			// if the flashlight is ON, turn it OFF and vice versa
			if (!isFlashLightOn) {
				if (isFlashSupported()) {
					try {
						camera = Camera.open();
						btn_flash.setAlpha(1.0f);
					} catch (RuntimeException e) {
						btn_flash.setAlpha(0.5f);
					}
					if (camera != null)
						parameters = camera.getParameters();
				}
				btn_flash.setAlpha(1f);
				if (isFlashSupported() && camera != null) {
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview();
					isFlashLightOn = true;
				}

			} else {
				if (isFlashSupported()) {
					try {
						camera = Camera.open();
						btn_flash.setAlpha(1.0f);
					} catch (RuntimeException e) {
						btn_flash.setAlpha(0.5f);
					}
					if (camera != null)
						parameters = camera.getParameters();
				}
				btn_flash.setAlpha(0.5f);
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				isFlashLightOn = false;
			}
			break;
		case R.id.btn_location:
			// Actions that hand off to a system screen finish the panel right away.
			Utils.turnGPSOn(this);
			this.finish();
			break;
		case R.id.btn_rotation:

			// Buttons show state by alpha: 1 means on and 0.5 means off. Here the alpha is set to
			// the state the toggle is switching to.
			if (Utils.isAutoOrientationEnable(this)) {
				btn_rotation.setAlpha(0.5f);
				Utils.setAutoOrientationEnabled(getContentResolver(), false);
			} else {
				btn_rotation.setAlpha(1f);
				Utils.setAutoOrientationEnabled(getContentResolver(), true);
			}
			break;

		case R.id.btn_wifi:
			// The same toggle pattern as rotation: read the current Wi-Fi state, flip it and set
			// the alpha for the new state.
			if (Utils.wifiState(this)) {
				Utils.setWifi(false, this);
				btn_wifi.setAlpha(0.5f);
			} else {
				Utils.setWifi(true, this);
				btn_wifi.setAlpha(1f);
			}

			break;
		case R.id.btn_bluetooth:
			if (Utils.isEnableBluetooth()) {
				Utils.setBluetooth(false);
				btn_bluetooth.setAlpha(0.5f);
			} else {
				Utils.setBluetooth(true);
				btn_bluetooth.setAlpha(1f);
			}
			break;
		case R.id.btn_air_plan:
			Utils.openAirPlane(this);
			this.finish();
			break;
		case R.id.btn_lock:

			// The panel is not finished here; it closes through onPause once the new activity
			// takes focus.
			Intent intent = new Intent(this, LockScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);

			break;

		case R.id.btn_recent_apps:
			Utils.openRecentApp(myDialog);
			this.finish();
			break;

		case R.id.btn_home:
			Utils.gotoHome(myDialog);
			this.finish();
			break;

		case R.id.btn_device:
			// Check sound profile and set sound on imageview
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int type = am.getRingerMode();
			switch (type) {
			case AudioManager.RINGER_MODE_NORMAL:
				typeVolume = VOLUME.RING;
				Log.i(TAG, "Normal mode");
				btn_volume_on_off
						.setImageResource(R.drawable.ic_notifications_active_white_36dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.volume_on));
				break;
			case AudioManager.RINGER_MODE_SILENT:
				typeVolume = VOLUME.SILENT;
				Log.i(TAG, "Silent mode");
				btn_volume_on_off
						.setImageResource(R.drawable.ic_notifications_off_white_48dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.volume_off));
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				typeVolume = VOLUME.VIBRATE;
				Log.i(TAG, "Vibrate mode");
				btn_volume_on_off
						.setImageResource(R.drawable.ic_notifications_paused_white_48dp);
				tv_volume_on_off.setText(getResources().getString(
						R.string.vibration));
				break;
			}
			// The listener's onAnimationStart hides the main arc and the booster and shows the
			// back row, so the menus swap as the animation begins.
			layout_device.setVisibility(View.VISIBLE);
			layout_device.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					layoutBack.setVisibility(View.VISIBLE);
					ll_booster.setVisibility(View.GONE);
					layout_main.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			break;
		case R.id.btn_screen_shot:
			// The floating service is stopped before capture. It is started again after the frame
			// is saved, when saving fails, or when consent is denied. isScreenShot is set before
			// the consent dialog appears, so the pause that dialog causes does not finish the
			// panel.
			stopService(new Intent(this, MainService.class));
			isScreenShot = true;
			startProjection();
			break;

		case R.id.btn_setting_phone:
			// Refreshes every toggle's alpha from the live state before the settings arc appears,
			// since the state may have changed outside the panel.
			if (Utils.isEnableBluetooth()) {
				btn_bluetooth.setAlpha(1f);
			} else {
				btn_bluetooth.setAlpha(0.5f);
			}
			if (Utils.wifiState(this)) {
				btn_wifi.setAlpha(1f);
			} else {
				btn_wifi.setAlpha(0.5f);
			}
			if (Utils.isAutoOrientationEnable(this)) {
				btn_rotation.setAlpha(1f);
			} else {
				btn_rotation.setAlpha(0.5f);
			}
			
			// When the flash is supported, its alpha follows the static camera reference. When it
			// is not, which is always the case on M and later, the whole flash row is hidden.
			if(isFlashSupported()) {
				if(camera == null){
					btn_flash.setAlpha(0.5f);
				} else {
					btn_flash.setAlpha(1f);
				}
			} else {
				ll_flash.setVisibility(View.GONE);
			}
			
			layout_setting.setVisibility(View.VISIBLE);
			layout_setting.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					layoutBack.setVisibility(View.VISIBLE);
					ll_booster.setVisibility(View.GONE);
					layout_main.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			break;
		case R.id.btn_notification:
			Utils.openNotificationBar(myDialog);
			this.finish();
			break;

		case R.id.btn_back:
		case R.id.back_button:
			// Brings back the main arc; onAnimationStart hides both sub-menus and the back row and
			// shows the booster again.
			layout_main.setVisibility(View.VISIBLE);
			layout_main.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					layout_device.setVisibility(View.GONE);
					layout_setting.setVisibility(View.GONE);
					layoutBack.setVisibility(View.GONE);
					ll_booster.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			break;
		case R.id.btn_bootser:
			// Uses its own animation, so mAnimation's listener is untouched; Utils.phoneBoost runs
			// when this animation starts.
			Animation animBooster = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bootser_anim);
			ll_booster.startAnimation(animBooster);
			animBooster.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					Utils.phoneBoost(MainDialog.this, true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// If consent is refused, the service is restarted and the panel finishes. If it is
		// granted, the result is kept for saveAndExData and the task moves to the back. 1200 ms
		// later, on the main thread, the capture is set up and the activity finishes, while the
		// capture itself keeps running on mHandler's thread.
		if (aRequestCode == REQUEST_CODE) {
			if (aResultCode != RESULT_OK) {

				Toast.makeText(MainDialog.this, "permission denied",
						Toast.LENGTH_LONG).show();
				startService(new Intent(this, MainService.class));
				finish();
				return;
			} else {
				data = aData;
				resultCode = aResultCode;
				moveTaskToBack(true);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						saveAndExData();
						finish();
					}
				}, 1200);
			}
		}
	}

	/**
	 * check if flash light is supported
	 */
	@SuppressLint("NewApi")
	private boolean isFlashSupported() {
		// Returns false on Android M and later whatever the hardware has, so the torch path is
		// only reachable on older versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return false;
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Stay 0 and null until consent is granted; saveAndExData does nothing while either is unset.
	 * RESULT_OK is -1, which is not 0, so a granted result passes that check.
	 */
	int resultCode = 0;
	Intent data = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives because of WATCH_OUTSIDE_TOUCH; finishing then runs onPause and
		// onDestroy, which tell the service the panel is gone.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Forces manual brightness mode, because in automatic mode the system would override the value
	 * written. It also caches the resolver and window for the brightness buttons and reads the
	 * current level into the field.
	 */
	public void initBrightness() {
		cResolver = getContentResolver();
		window = getWindow();
		try {
			Settings.System.putInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			brightness = Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			Log.e("Error", "Cannot access system brightness");
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: the projection must exist and mDisplay and mDensity must be set before
	 * createDisplay, and the callbacks are attached to mHandler, so the capture thread must
	 * already be running. Files go into a folder under external storage named by the
	 * assistive_touch string.
	 */
	public void saveAndExData() {
		if (resultCode != 0 && data != null) {
			mMediaProjection = mProjectionManager.getMediaProjection(
					resultCode, data);
			if (mMediaProjection != null) {
				mStoreDirectory = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(
								R.string.assistive_touch) + "/";
				File externalFilesDir = new File(mStoreDirectory);
				if (!externalFilesDir.exists()) {
					boolean success = externalFilesDir.mkdirs();
					// If the folder cannot be created, the projection is stopped, nothing is
					// captured and the floating service is started again.
					if (!success) {
						Log.i(TAG,
								"failed to create file storage directory.");
						startService(new Intent(this, MainService.class));
						stopProjection();
						return;
					}
				}
				// display metrics
				metrics = getResources().getDisplayMetrics();
				mDensity = metrics.densityDpi;
				mDisplay = getWindowManager().getDefaultDisplay();

				// create virtual display depending on device width / height
				createDisplay();

				// register orientation change callback
				mOrientationChangeCallback = new OrientationChangeCallback(this);
				if (mOrientationChangeCallback.canDetectOrientation()) {
					mOrientationChangeCallback.enable();
				}

				// register media projection stop callback
				mMediaProjection.registerCallback(
						new MediaProjectionStopCallback(), mHandler);
			}
		}
	}

	/**
	 * Opens the system consent dialog; its answer comes back in onActivityResult under
	 * REQUEST_CODE.
	 */
	void startProjection() {
		startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
				REQUEST_CODE);
	}

	/**
	 * Clean-up runs on the capture thread. It releases the display, detaches and closes the
	 * reader, stops orientation tracking, unregisters itself and then ends the capture thread.
	 */
	private class MediaProjectionStopCallback extends
			MediaProjection.Callback {
		@Override
		public void onStop() {
			Log.e("ScreenCapture", "stopping projection.");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mVirtualDisplay != null)
						mVirtualDisplay.release();
					if (mImageReader != null) {
						mImageReader.setOnImageAvailableListener(null, null);
						mImageReader.close();
					}
					if (mOrientationChangeCallback != null)
						mOrientationChangeCallback.disable();
					mMediaProjection
							.unregisterCallback(MediaProjectionStopCallback.this);
					mHandler.getLooper().quitSafely();
				}
			});
		}
	}

	/**
	 * stop runs on the capture thread, and the resulting onStop callback does the cleanup and ends
	 * that thread's looper.
	 */
	private void stopProjection() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMediaProjection != null)
					mMediaProjection.stop();
			}
		});
	}

	/**
	 * Converts the newest frame into a bitmap, writes it once as a PNG, announces it with a
	 * notification and the media scanner, then restarts the service and stops the projection.
	 */
	private class ImageAvailableListener implements
			ImageReader.OnImageAvailableListener {
		@Override
		public void onImageAvailable(ImageReader reader) {
			Log.i(TAG, "in OnImageAvailable");
			Image image = null;
			Bitmap bitmap = null;
			FileOutputStream fos = null;
			try {
				image = mImageReader.acquireLatestImage();
				if (image != null) {
					Image.Plane[] planes = image.getPlanes();
					ByteBuffer buffer = planes[0].getBuffer();
					int pixelStride = planes[0].getPixelStride();
					int rowStride = planes[0].getRowStride();
					// Rows in the buffer can be wider than the image. For example, width 1080,
					// pixelStride 4 and rowStride 4352 give 4352 − 4320 = 32 padding bytes, so the
					// first bitmap is 1080 + 8 = 1088 pixels wide and the crop below trims it back
					// to 1080.
					int rowPadding = rowStride - pixelStride * mWidth;

					// create bitmap
					bitmap = Bitmap.createBitmap(mWidth + rowPadding
							/ pixelStride, mHeight, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(buffer);

					// crop away the row padding
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight);

					// Only the first frame is saved; the stop request made after it may arrive
					// after more frames, and those only raise the counter.
					if (mImagesProduced == 0) {
						String path = mStoreDirectory
								+ "/screenshot"
								+ Datetime()
								+ ".png";
						fos = new FileOutputStream(path);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						image.close();
						mImagesProduced++;

						Notify(getResources().getString(
								R.string.screenshot_captured), getResources()
								.getString(R.string.tap_to_view_screenshot),
								path);
						MediaScannerConnection.scanFile(MainDialog.this,
								new String[] { path }, null,
								new MediaScannerConnection.OnScanCompletedListener() {

									public void onScanCompleted(String path,
											Uri uri) {
										Log.i("ExternalStorage", "Scanned "
												+ path + ":");
										Log.i("ExternalStorage", "-> uri="
												+ uri);

									}
								});
						startService(new Intent(MainDialog.this, MainService.class));

						stopProjection();

					} else {
						mImagesProduced++;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failed save still brings the floating service back and ends the projection.
				startService(new Intent(MainDialog.this, MainService.class));
				stopProjection();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}

				if (bitmap != null) {
					bitmap.recycle();
				}

				if (image != null) {
					image.close();
				}
			}
		}
	}


	/**
	 * Sizes the reader and the virtual display to the current display size, so after a rotation
	 * width and height are swapped. The reader holds at most 2 images, the display renders into
	 * the reader's surface, and both deliver their callbacks on mHandler.
	 */
	public void createDisplay() {
		Point size = new Point();
		mDisplay.getSize(size);
		mWidth = size.x;
		mHeight = size.y;
		mImageReader = ImageReader.newInstance(mWidth, mHeight,
				PixelFormat.RGBA_8888, 2);
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				SCREENCAP_NAME, mWidth, mHeight, mDensity,
				VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null,
				mHandler);
		mImageReader.setOnImageAvailableListener(
				new ImageAvailableListener(), mHandler);
	}

	/**
	 * Builds the timestamp used in file names from the current local time. The pattern ends in a
	 * single s, so seconds below ten take one digit; for example 9 seconds ends the string in "9".
	 */
	public static String Datetime() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmms");
		return df.format(c.getTime());
	}

	/**
	 * On each orientation event it compares the display rotation with the last one seen. When it
	 * changes, the old display and reader are released and createDisplay builds new ones at the
	 * rotated size. mRotation starts at 0, so the first event at rotation 0 rebuilds nothing.
	 */
	private class OrientationChangeCallback extends
			OrientationEventListener {
		public OrientationChangeCallback(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			synchronized (this) {
				int rotation = mDisplay.getRotation();
				if (rotation != mRotation) {
					mRotation = rotation;
					try {
						if (mVirtualDisplay != null)
							mVirtualDisplay.release();
						if (mImageReader != null) {
							mImageReader.setOnImageAvailableListener(null, null);
							mImageReader.close();
						}

						createDisplay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void Notify(String notificationTitle, String notificationMessage,
			String url) {

		Bitmap bitmap = BitmapFactory.decodeFile(url);

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		notificationIntent.setDataAndType(Uri.fromFile(new File(url)),
				"image/*");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Notification.Builder builder = new Notification.Builder(this);

		builder.setSmallIcon(R.drawable.ic_wallpaper_white_24dp);
		builder.setTicker(notificationTitle);
		builder.setContentTitle(notificationTitle);
		builder.setContentText("View in full screen mode");
		builder.setLargeIcon(bitmap);

		builder.setContentIntent(pendingIntent);

		builder.setAutoCancel(true);

		Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(
				builder);
		bigPictureStyle.bigLargeIcon(bitmap);
		bigPictureStyle.bigPicture(bitmap);
		bigPictureStyle.setBigContentTitle(notificationTitle);
		bigPictureStyle.setSummaryText("Click on the image for full screen preview");

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(1, bigPictureStyle.build());

	}

	/**
	 * Starts MainService with the intent built in onCreate, which carries no ACTIVE extra.
	 */
	public void addView() {
		startService(serviceIntent);
	}

	public void removeView() {
		stopService(serviceIntent);
	}

	/**
	 * Returns true for every view, so a long press never also fires the click. Wi-Fi, Bluetooth
	 * and the settings button open system screens and finish the panel, while lock shows a power
	 * popup anchored to its button and keeps the panel open.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wifi:
			Utils.openWifiSetting(this);
			this.finish();
			break;
		case R.id.btn_bluetooth:
			Utils.openBluetoothSetting(this);
			this.finish();
			break;
		case R.id.btn_lock:
			Utils.openPowerPopup(this, findViewById(R.id.btn_lock));
			break;
		case R.id.btn_setting_phone:
			Utils.openSetting(this);
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}
}
