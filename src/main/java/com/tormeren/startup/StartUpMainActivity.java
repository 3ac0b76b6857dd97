/*
 * Runs a launch screen whose behaviour depends on the "howtostart" Intent extra. Without it, the
 * screen queries a version service and either offers an in-app update or opens the game activity
 * after three seconds. With "second", it shows a two-button menu that leaves the screen or opens a
 * separate game hall app, downloading and installing that app first if it is absent. Background
 * threads fetch JSON, build popups and stream APK files into the app's files directory, and two
 * main-thread Handlers turn their messages into UI changes. Fields such as CurrentButton,
 * btn_ready, pagestatus, updatabuttonstatus and isPOPUPDATAVIEWready order these steps.
 */
package com.tormeren.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldario.futurewarstv.R;
import com.velvomex.utils.Utils;

public class StartUpMainActivity extends Activity {

	private Context mContext;
	private MotionelfInfoCheck mMotionelfInfoCheck;

	// 下载游戏大厅的URL
	public final static String url = "http://www.startup-api.example/dev/da/MotionElf.apk";

	// 下载游戏的URL
	public static String gamedownloadurl = null;
	/**
	 * Built once when the class loads, from HttpInfo.packagename and HttpInfo.Basetime; onCreate
	 * reads the "err", "new", "summary" and "download" keys of the JSON it returns.
	 */
	public final static String urlgame = "http://www.startup-api.example/dev/da/api.php?action=sin_game_version&gamepkg="
			+ HttpInfo.packagename + "&version=" + HttpInfo.Basetime;

	// 选择按钮状态变量
	int updatabuttonstatus = 0; // 0 表示更新提示页，1表示确认取消页
	int pagestatus = 0; // 0 表示开启页面，1表示选择页

	// 判断按钮是否准备就绪
	boolean btn_ready = false;
	/**
	 * Which menu button is selected: 0 is the upper button, 1 the lower "more games" button. Only
	 * mUIhandler writes it, so it changes when the handler processes a selection message, not when
	 * the message is sent.
	 */
	int CurrentButton = 0;
	private Thread mThread;

	// 控件
	private PopupWindow popupWindow;
	private PopupWindow UpdataGamepopupWindow;
	private ImageView Popup_ImageView;
	private ImageView imageview_select_up;
	private ImageView imageview_select_down;
	private ImageView imageview_select_updata;
	private ImageView imageview_select_updataback;
	private TextView Popup_TextView;
	private TextView Popup_TextView_updata;
	private TextView Popup_TextView_updata_Title;

	private ProgressBar progressBar;
	private Button buttonLoading;
	private Button loading_button_back;
	private TextView dialog_tv_textview;
	private ImageView select_imagev;

	private ImageView floatwindow;
	private RelativeLayout mainLayout;
	private LinearLayout popupWindowLinearLayout;
	private RelativeLayout UpdataGamepopuWindowLinearLayout;

	// 动画控件
	private ImageView loadingprogress;
	private AnimationDrawable animationDrawable;
	private LinearLayout loadingprogressLinearLayout;
	private RelativeLayout floatwindowLayout;
	private View loadingview;
	private View ProcgressView;
	private ImageView imageview_shake;
	private Animation mShineanimation;
	private TranslateAnimation mTranslateAnimation;

	// 位图
	private Bitmap bmp_select_up;
	private Bitmap bmp_select_down;
	private Bitmap bmp_shake;

	// 动画
	private Animation rotateAnimation;

	// 布局参数
	private LinearLayout.LayoutParams mloadingprogressLinearLayout;
	private LinearLayout.LayoutParams mPopupWindowLayout;
	private RelativeLayout.LayoutParams mUpdataGamePopuWindowLayout;

	private RelativeLayout.LayoutParams relativelayout_select_up;
	private RelativeLayout.LayoutParams relativelayout_select_down;
	private RelativeLayout.LayoutParams relativelayout_select_updata;
	private RelativeLayout.LayoutParams relativelayout_select_updataback;
	private RelativeLayout.LayoutParams relativelayout_shake;
	private RelativeLayout.LayoutParams relativelayout_floatwindow;

	private Bundle mBundle;
	private Utils mutils;
	private String filepath;
	private long fileLength;
	private static final int THREAD_COUNT = 4;
	private CountDownLatch latch = new CountDownLatch(THREAD_COUNT);
	private long completeLength = 0;

	/**
	 * File name for a downloaded game update, e.g. a package name of a.b gives "a.b.apk"; it is
	 * passed to updateGameFromNet and checked against the installed package before install.
	 */
	public static final String apkname = HttpInfo.packagename + ".apk";

	/**
	 * Set to true at the end of initupdataPopupWindow, which runs on a worker thread;
	 * FLG_UPDATAGAMEPOPWDSHOW keeps re-posting itself until this is true, so the update popup is
	 * never shown before it is built.
	 */
	boolean isPOPUPDATAVIEWready = false;
	boolean isSELECTVIEWready = false;

	Handler mHandler = new Handler();

	/**
	 * Posted by mHandler with a 3000 ms delay when mode 0 finds no update, so the launch screen
	 * stays visible for three seconds before GotoAcitivity opens the game and finishes this
	 * screen.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			GotoAcitivity();

		}

	};

	Handler mHandlerGotoAcitivity = new Handler();

	Runnable runnableGotoAcitivity = new Runnable() {

		@Override
		public void run() {

			GotoAcitivity();

		}

	};

	Thread PopupWindowInitThread;

	/**
	 * Receives download progress from the downloadFile methods. what 1 carries a percent string in
	 * obj and what 2 marks completion. arg1 picks the target: 0 for the game hall popup and its
	 * fixed APK, 1 for the update popup and the file name in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					Popup_TextView.setTextColor(Color.WHITE);
					break;
				case 1:
					// 改变文字动态显示
					String str = "更新进度:  ";
					str += (String) msg.obj;
					if (msg.arg1 == 0) {
						Popup_TextView.setTextSize(28.0f * Const.SCREEN_SCALE);
						Popup_TextView.setText(str);
						Popup_TextView.setTextColor(Color.WHITE);
					} else if (msg.arg1 == 1) {
						// The prefix "更新进度:  " is seven characters, so for "更新进度:  42%" indexes 0
						// to 5 cover "更新进度:" in white and indexes 5 to 10 cover the two spaces and
						// "42%" in the accent colour.
						SpannableString msp = new SpannableString(str);
						msp.setSpan(new ForegroundColorSpan(0xff55ffdc), 5,
								str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new ForegroundColorSpan(0xffffffff), 0, 5,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						Popup_TextView_updata.setText(msp);
						Popup_TextView_updata
								.setTextSize(28.0f * Const.SCREEN_SCALE);
					}
					break;
				case 2:
					// With arg1 0 the hall download popup is closed and the hall APK is installed.
					// With arg1 1 the update file named in obj goes through the package and
					// signature check in InstallGameHallApp.
					if (msg.arg1 == 0) {
						// 已经下载完成
						popupWindow.dismiss();
						Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG)
								.show();
						InstallGameHallApp(filepath);
					} else if (msg.arg1 == 1) {
						InstallGameHallApp(filepath, (String) msg.obj);
					}
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Main-thread handler that worker threads and key handling use for all menu and popup changes.
	 * arg1 of the selection messages carries Const.mIntHowStart, which picks the image set for the
	 * upper button.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mUIhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Selects the upper button: arg1 0 shows the enter-game image and arg1 1 the
			// back-to-game image, and the lower button gets its unselected image.
			case Const.FLG_SHOW.FLG_SHOWUP_force:
				CurrentButton = 0;
				// 将进入游戏按钮变成选中状态
				if (msg.arg1 == 0) {
					bmp_select_up = BitmapFactory
							.decodeStream(getAssetsPic("forcegotogame.png"));
					imageview_select_up.setBackgroundDrawable(new BitmapDrawable(
							bmp_select_up));
				} else if (msg.arg1 == 1) {
					bmp_select_up = BitmapFactory
							.decodeStream(getAssetsPic("forcebackgame.png"));
					imageview_select_up.setBackgroundDrawable(new BitmapDrawable(
							bmp_select_up));
				}

				// Positions are design pixels times Const.SCREEN_SCALE; at scale 1.5 the upper
				// button lands at x 1447, y 756 and the lower at x 1447, y 885.
				relativelayout_select_up.setMargins(
						(int) (965.0f * Const.SCREEN_SCALE),
						(int) (504.0f * Const.SCREEN_SCALE), 0, 0);

				// 将更多游戏按钮变成非选中状态
				bmp_select_down = BitmapFactory
						.decodeStream(getAssetsPic("unforcemoregame.png"));
				imageview_select_down.setBackgroundDrawable(new BitmapDrawable(
						bmp_select_down));
				relativelayout_select_down.setMargins(
						(int) (965.0f * Const.SCREEN_SCALE),
						(int) (590.0f * Const.SCREEN_SCALE), 0, 0);

				break;
			// Mirror of the case above: the upper button gets its unselected image for the current
			// mode and the lower button its selected one, with the same margins.
			case Const.FLG_SHOW.FLG_SHOWDOWN_force:
				CurrentButton = 1;
				// 将进入游戏按钮变成非选中状态
				if (msg.arg1 == 0) {
					bmp_select_up = BitmapFactory
							.decodeStream(getAssetsPic("unforcegotogame.png"));
					imageview_select_up.setBackgroundDrawable(new BitmapDrawable(
							bmp_select_up));
				} else if (msg.arg1 == 1) {
					bmp_select_up = BitmapFactory
							.decodeStream(getAssetsPic("unforcebackgame.png"));
					imageview_select_up.setBackgroundDrawable(new BitmapDrawable(
							bmp_select_up));
				}
				relativelayout_select_up.setMargins(
						(int) (965.0f * Const.SCREEN_SCALE),
						(int) (504.0f * Const.SCREEN_SCALE), 0, 0);

				// 将更多游戏按钮变成选中状态
				bmp_select_down = BitmapFactory
						.decodeStream(getAssetsPic("forcemoregame.png"));
				imageview_select_down.setBackgroundDrawable(new BitmapDrawable(
						bmp_select_down));
				relativelayout_select_down.setMargins(
						(int) (965.0f * Const.SCREEN_SCALE),
						(int) (590.0f * Const.SCREEN_SCALE), 0, 0);

				break;
			case Const.FLG_SHOW.FLG_SHOWBACKGROUND:
				// 处理拉起开启页面
				if (Const.mIntHowStart == 0) {
					// mHandler was created on the main thread, so the delayed runnable runs there
					// even though it is posted from this short-lived thread.
					new Thread() {
						public void run() {
							mHandler.postDelayed(runnable, 3000);
						}
					}.start();
				} else if (Const.mIntHowStart == 1) {
					// Mode 1 builds the menu here on the main thread: display metrics first, so
					// Const.SCREEN_SCALE is set before initView sizes the buttons, then pagestatus
					// 1 lets screen touches act as a click on the upper button.
					Bitmap bitmap = BitmapFactory
							.decodeStream(getAssetsPic("selectbackground.jpg"));
					mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

					// 初始化所有组件位置
					initializeDisplay();
					initView(Const.mStrHowStart);

					pagestatus = 1;
				}
				break;
			case Const.FLG_SHOW.FLG_UPDATAGAMEPOPWDSHOW:
				if (!isPOPUPDATAVIEWready) {
					// 更新弹窗还在初始化，稍后再显示
					sendMessageDelayed(Message.obtain(msg), 100);
					break;
				}
				// The full-screen background is replaced by maoboli's drawable of background.png
				// before the update popup opens over it.
				Bitmap bitmapupdata = BitmapFactory.decodeStream(
						getAssetsPic("background.png"));
				mainLayout.setBackgroundDrawable(maoboli(bitmapupdata));
				UpdataGamepopupWindow.showAtLocation(mainLayout,
						Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case Const.FLG_SHOW.FLG_UPDATAGAMEPOPWDDISMISS:
				if (UpdataGamepopupWindow.isShowing()) {
					UpdataGamepopupWindow.dismiss();
				}
				break;
			case Const.FLG_SHOW.FLG_POPWDISMISS:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the start mode first, then creates the root layouts, sets the files directory as
	 * download target, prepares animations and chooses the mode 0 update check or the mode 1 menu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything reads Const.mIntHowStart, which decides the background, the
		// flow and the button images below.
		CheckHowStart();
		mContext = this;
		mainLayout = new RelativeLayout(StartUpMainActivity.this);
		popupWindowLinearLayout = new LinearLayout(this);
		UpdataGamepopuWindowLinearLayout = new RelativeLayout(this);
		mMotionelfInfoCheck = new MotionelfInfoCheck(this);
		setContentView(mainLayout);

		// Every APK download and install in this class uses this directory, the app's private
		// files directory.
		filepath = mContext.getFilesDir().getAbsolutePath();

		// 初始化动画
		InitAnimation();
		InitShakeAnimation();
		InitShineAnimation();

		// 选择背景显示
		if (Const.mIntHowStart == 0) {
			Bitmap bitmap = BitmapFactory
					.decodeStream(getAssetsPic("background.png"));
			mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			// The outer thread does the blocking network request; the inner one builds both popups
			// at the same time. That is why the update message must wait for isPOPUPDATAVIEWready.
			new Thread() {
				public void run() {
					new Thread() {
						public void run() {
							initPopupWindow();
							initupdataPopupWindow();
						}
					}.start();
					// 检查更新
					try {
						// An "err" of "0" means a newer version exists; any other value, or a JSON
						// parse failure, falls back to the three-second auto-launch path.
						String result = JsonComm.http_url(urlgame);
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.getString("err").equals("0")) {
							showupdatabackground(jsonObj.getString("new"),
									jsonObj.getString("summary"));
							// Stored after the show message is posted; it is read only when the
							// user presses an update button, by which time this line has run.
							gamedownloadurl = jsonObj.getString("download");
						} else {
							showbackground();
						}
					} catch (JSONException e) {
						showbackground();
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			// Mode 1 builds the download popup synchronously here, because the "more games" button
			// can show it as soon as the menu exists.
			initPopupWindow();
			showbackground();
		}

		mutils = new Utils(this);
		pagestatus = 0;

		// On the menu page any touch on the root layout performs a click on the upper button.
		// imageview_select_up exists by then, since pagestatus becomes 1 only after initView.
		// Returning false lets the touch continue.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pagestatus == 1) {
					imageview_select_up.performClick();
				}
				return false;
			}
		});
	}

	/**
	 * Posts instead of touching views directly, so it can be called from the worker thread in
	 * onCreate.
	 */
	public void showbackground() {
		Message messgeHOWStart = new Message();
		messgeHOWStart.what = Const.FLG_SHOW.FLG_SHOWBACKGROUND;
		messgeHOWStart.arg1 = Const.mIntHowStart;
		mUIhandler.sendMessage(messgeHOWStart);
	}

	/**
	 * Called from the network thread; packs the new version and summary strings into the message
	 * Bundle and hands display to mUIhandler.
	 */
	public void showupdatabackground(String version, String info) {
		Message messgeHOWStart = new Message();
		messgeHOWStart.what = Const.FLG_SHOW.FLG_UPDATAGAMEPOPWDSHOW;
		messgeHOWStart.arg1 = Const.mIntHowStart;
		Bundle updatabundle = new Bundle();
		updatabundle.putString("version", version);
		updatabundle.putString("info", info);
		messgeHOWStart.setData(updatabundle);
		mUIhandler.sendMessage(messgeHOWStart);
	}

	/**
	 * Builds a two-button alert: the positive button opens the update popup over mainLayout and
	 * the negative one finishes the activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StartUpMainActivity.this);
		Dialog alertDialog = builder.setTitle("有新版本")
				.setIcon(R.drawable.umeng_update_button_ok_bg_focused)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UpdataGamepopupWindow.showAtLocation(
								mainLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Returns the Drawable that gaosi.BoxBlurFilter makes from the bitmap; used for the
	 * update-screen background and the download popup.
	 */
	public Drawable maoboli(Bitmap bitmap) {
		return gaosi.BoxBlurFilter(bitmap);
	}

	/**
	 * A missing "howtostart" extra gives mode 0 and "second" gives mode 1. Any other value leaves
	 * Const.mIntHowStart as it already was, since it is a static field.
	 */
	public void CheckHowStart() {
		// 根据Intent中的"howtostart"判断启动方式
		Const.mStrHowStart = MainActivityStart(getIntent());
		// 第一种情况：默认开启
		if (Const.mStrHowStart == null) {
			Const.mIntHowStart = 0;
		} else if (Const.mStrHowStart.equals("second")) {
			// 第二种情况："second"方式开启
			Const.mIntHowStart = 1;
		}
	}

	public void createMainKey() {

	}

	public void initfloatwindow() {

	}

	/**
	 * Builds the update popup: a text view and two image buttons on a RelativeLayout, sized by
	 * Const.SCREEN_SCALE. On the mode 0 path initializeDisplay has not run, so the scale is
	 * whatever Const already holds.
	 */
	@SuppressLint("NewApi")
	public void initupdataPopupWindow() {
		Bitmap bitmap1 = BitmapFactory
				.decodeStream(getAssetsPic("updataback1.jpg"));
		// A missing asset makes getAssetsPic return null and decodeStream return null, so the
		// popup falls back to a translucent black background.
		if (null != bitmap1) {
			UpdataGamepopuWindowLinearLayout
					.setBackgroundDrawable(new BitmapDrawable(bitmap1));

		} else {
			UpdataGamepopuWindowLinearLayout.setBackgroundColor(0xb0000000);
		}

		mUpdataGamePopuWindowLayout = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Popup_TextView_updata = new TextView(mContext);
		// Placed at design point (190, 224) and left visible; str is null, so text and size stay
		// untouched until progress messages fill it.
		defineTextView(Popup_TextView_updata, 190, 224, null, 0, true); // 更新文字
		Popup_TextView_updata_Title = new TextView(mContext);

		// 定义图标

		Bitmap bmpupdata = BitmapFactory
				.decodeStream(getAssetsPic("updata.png"));
		Bitmap bmpback = BitmapFactory
				.decodeStream(getAssetsPic("cancel.png"));

		// 确认／取消按钮
		imageview_select_updata = new ImageView(mContext);
		imageview_select_updataback = new ImageView(mContext);
		imageview_select_updata.setFocusable(true);
		imageview_select_updataback.setFocusable(true);
		imageview_select_updata.setBackground(new BitmapDrawable(bmpupdata));
		imageview_select_updataback.setBackground(new BitmapDrawable(bmpback));
		// Both buttons are 353 by 51 design pixels, stacked at y 303 and 365 with the same x of
		// 115.
		relativelayout_select_updata = new RelativeLayout.LayoutParams(
				(int) (353.0f * Const.SCREEN_SCALE),
				(int) (51.0f * Const.SCREEN_SCALE));
		relativelayout_select_updataback = new RelativeLayout.LayoutParams(
				(int) (353.0f * Const.SCREEN_SCALE),
				(int) (51.0f * Const.SCREEN_SCALE));

		UpdataGamepopuWindowLinearLayout.addView(Popup_TextView_updata,
				mUpdataGamePopuWindowLayout);
		UpdataGamepopuWindowLinearLayout.addView(imageview_select_updata,
				relativelayout_select_updata);
		UpdataGamepopuWindowLinearLayout.addView(imageview_select_updataback,
				relativelayout_select_updataback);
		relativelayout_select_updata.setMargins(
				(int) (115.0f * Const.SCREEN_SCALE),
				(int) (303.0f * Const.SCREEN_SCALE), 0, 0);

		relativelayout_select_updataback.setMargins(
				(int) (115.0f * Const.SCREEN_SCALE),
				(int) (365.0f * Const.SCREEN_SCALE), 0, 0);

		// The popup window is 585 by 474 design pixels, e.g. 877 by 711 at scale 1.5; focusable,
		// so the buttons can take focus inside it.
		UpdataGamepopupWindow = new PopupWindow(UpdataGamepopuWindowLinearLayout,
				(int) (585.0f * Const.SCREEN_SCALE),
				(int) (474.0f * Const.SCREEN_SCALE));

		UpdataGamepopupWindow.setTouchable(true);
		UpdataGamepopupWindow.setFocusable(true);
		imageview_select_updata.setClickable(true);
		imageview_select_updata.setFocusableInTouchMode(true);
		imageview_select_updataback.setClickable(true);
		imageview_select_updataback.setFocusableInTouchMode(true);
		// 设置选中及失去焦点变化状态

		imageview_select_updata
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Each button image depends on both focus and updatabuttonstatus, so the
						// same view shows different pictures on the prompt page (0) and the
						// confirm/cancel page (1).
						if (hasFocus) {
							if (updatabuttonstatus == 0) {
								defineImageView(imageview_select_updata,
										"updataunfocus.png");
							} else {
								defineImageView(imageview_select_updata,
										"ensurecancelunfocus.png");
							}
						} else {
							if (updatabuttonstatus == 0) {
								defineImageView(imageview_select_updata,
										"updata.png");
							} else {
								defineImageView(imageview_select_updata,
										"ensurecancel.png");
							}
						}
					}
				});

		imageview_select_updataback
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On the confirm/cancel page this button wears the update images, because
						// there it starts the download.
						if (hasFocus) {
							if (updatabuttonstatus == 0) {
								defineImageView(imageview_select_updataback,
										"cancelunfocus.png");
							} else {
								defineImageView(imageview_select_updataback,
										"updataunfocus.png");
							}
						} else {
							if (updatabuttonstatus == 0) {
								defineImageView(imageview_select_updataback,
										"cancel.png");
							} else {
								defineImageView(imageview_select_updataback,
										"updata.png");
							}
						}

					}
				});

		// 设置点击监听器

		imageview_select_updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State machine: on the prompt page (0) this button moves to state 1 and starts
				// the download; on the confirm/cancel page (1) it resets to 0 and closes the
				// activity.
				if (updatabuttonstatus == 0) {
					updatabuttonstatus = 1;
					initupdataingView();
				} else if (updatabuttonstatus == 1) {
					updatabuttonstatus = 0;
					finish();
				}
			}
		});
		imageview_select_updataback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the prompt page this button does not close anything: it switches to state 1,
				// shows the confirm/cancel background and moves focus to the other button. On that
				// page it starts the download.
				if (updatabuttonstatus == 0) {
					updatabuttonstatus = 1;
					Bitmap bitmap = BitmapFactory
							.decodeStream(getAssetsPic("updataback3.jpg"));
					UpdataGamepopuWindowLinearLayout
							.setBackgroundDrawable(new BitmapDrawable(bitmap));
					imageview_select_updata.requestFocus();
				} else if (updatabuttonstatus == 1) {
					initupdataingView();
				}
			}
		});

		// getLayoutParams is non-null here only because addView already attached params; the text
		// box is then fixed at 200 by 200 raw pixels.
		ViewGroup.LayoutParams Popu_textv_params = Popup_TextView_updata
				.getLayoutParams();
		Popu_textv_params.height = 200;
		Popu_textv_params.width = 200;
		Popup_TextView_updata.setLayoutParams(Popu_textv_params);
		Popup_TextView_updata.setTextColor(0xff333333);
		// Initial focus goes to the update button so the popup responds to the D-pad at once; the
		// ready flag is set last, after every view exists.
		imageview_select_updata.requestFocus();
		isPOPUPDATAVIEWready = true;
	}

	// 更新模块UI
	public void initupdataingView() {
		// Switches the popup to its in-progress background, starts the background download of
		// gamedownloadurl and hides both buttons. Progress then arrives through handler with arg1
		// 1.
		Bitmap bitmap1 = BitmapFactory
				.decodeStream(getAssetsPic("updataing.jpg"));
		UpdataGamepopuWindowLinearLayout
				.setBackgroundDrawable(new BitmapDrawable(bitmap1));
		updateGameFromNet(gamedownloadurl, apkname);
		imageview_select_updata.setVisibility(View.INVISIBLE);
		defineImageView(imageview_select_updataback, "complete.png");
		imageview_select_updataback.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same download start as initupdataingView but leaves the back button image unchanged before
	 * hiding it.
	 */
	public void updataView() {
		Bitmap bitmap1 = BitmapFactory
				.decodeStream(getAssetsPic("updataing.jpg"));
		UpdataGamepopuWindowLinearLayout
				.setBackgroundDrawable(new BitmapDrawable(bitmap1));
		updateGameFromNet(gamedownloadurl, apkname);
		imageview_select_updata.setVisibility(View.INVISIBLE);
		imageview_select_updataback.setVisibility(View.INVISIBLE);
	}

	// 设置图片方法
	public void defineImageView(ImageView imageview, String strbitmap) {
		// Loads the named asset each call and sets it as the view background; a missing asset
		// yields a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(getAssetsPic(strbitmap));
		imageview.setBackground(new BitmapDrawable(bitmap));
	}

	// 设置TextView
	public void defineTextView(TextView textview, float X, float Y, String str,
			int size, boolean ifvisiable) {
		// X and Y are design coordinates scaled by Const.SCREEN_SCALE. Text and size are applied
		// only when str is non-null, so a null str just positions the view.
		if (ifvisiable) {
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.INVISIBLE);
		}
		textview.setX(X * Const.SCREEN_SCALE);
		textview.setY(Y * Const.SCREEN_SCALE);
		if (null != str) {
			textview.setText(str);
			textview.setTextSize(size);
		}
	}

	/**
	 * Builds the full-screen download popup for the game hall: a spinner image and a progress text
	 * side by side, centred.
	 */
	@SuppressLint("NewApi")
	public void initPopupWindow() {
		popupWindowLinearLayout.setGravity(Gravity.CENTER);
		popupWindowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap bitmap1 = BitmapFactory
				.decodeStream(getAssetsPic("selectbackground.jpg"));
		if (null != bitmap1) {
			popupWindowLinearLayout.setBackgroundDrawable(maoboli(bitmap1));
		} else {
			popupWindowLinearLayout.setBackgroundColor(0xb0000000);
		}
		// Alpha 180 of 255 leaves the background about 70% opaque, so the screen behind shows
		// through.
		popupWindowLinearLayout.getBackground().setAlpha(180);

		mPopupWindowLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Popup_TextView = new TextView(this);
		Popup_ImageView = new ImageView(this);
		Bitmap bmp = BitmapFactory.decodeStream(getAssetsPic("process1.png"));
		Popup_ImageView.setBackgroundDrawable(new BitmapDrawable(bmp));

		popupWindowLinearLayout.addView(Popup_ImageView, mPopupWindowLayout);

		popupWindowLinearLayout.addView(Popup_TextView, mPopupWindowLayout);

		popupWindow = new PopupWindow(popupWindowLinearLayout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		// Params exist because addView attached them. The spinner is fixed at 32 by 32 raw pixels,
		// while the text wraps its content.
		ViewGroup.LayoutParams Popu_imagev_params = Popup_ImageView
				.getLayoutParams();
		Popu_imagev_params.height = 32;
		Popu_imagev_params.width = 32;
		Popup_ImageView.setLayoutParams(Popu_imagev_params);

		ViewGroup.LayoutParams Popu_textv_params = Popup_TextView
				.getLayoutParams();
		Popu_textv_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		Popu_textv_params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		Popup_TextView.setLayoutParams(Popu_textv_params);
		isSELECTVIEWready = true;
	}

	/**
	 * Enables the decor view's drawing cache and returns its bitmap; the cache stays enabled
	 * afterwards.
	 */
	public Bitmap getview() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 解析Activity启动方式
	 */
	public String MainActivityStart(Intent paramIntent) {
		// Returns null when the extra is absent, which CheckHowStart treats as mode 0.
		String str = paramIntent.getStringExtra("howtostart");
		return str;
	}

	/**
	 * Creates the two menu buttons and the pulsing highlight. Their LayoutParams must exist before
	 * the queued selection message runs, because mUIhandler sets margins on them.
	 */
	public void initView(String str) {
		Message mMessage = new Message();
		imageview_select_up = new ImageView(mContext);
		imageview_select_down = new ImageView(mContext);
		imageview_shake = new ImageView(mContext);
		// 按键由onKeyDown处理，按钮不能抢走焦点
		imageview_select_up.setFocusable(false);
		imageview_select_down.setFocusable(false);
		// Each button is 223 by 72 design pixels; the highlight strip is 356 by 27 at design point
		// (88, 74).
		relativelayout_select_up = new RelativeLayout.LayoutParams(
				(int) (223.0f * Const.SCREEN_SCALE),
				(int) (72.0f * Const.SCREEN_SCALE));
		relativelayout_select_down = new RelativeLayout.LayoutParams(
				(int) (223.0f * Const.SCREEN_SCALE),
				(int) (72.0f * Const.SCREEN_SCALE));
		relativelayout_shake = new RelativeLayout.LayoutParams(
				(int) (356.0f * Const.SCREEN_SCALE),
				(int) (27.0f * Const.SCREEN_SCALE));
		// 默认第一个选择框为选中状态
		if (str == null) {
			// Both branches queue the same upper-button selection. The handler runs it after this
			// method returns, so the buttons get their images after they are added below.
			mMessage.what = Const.FLG_SHOW.FLG_SHOWUP_force;
			mMessage.arg1 = Const.mIntHowStart;
			mUIhandler.sendMessage(mMessage);
		} else if (str.equals("second")) {
			mMessage.what = Const.FLG_SHOW.FLG_SHOWUP_force;
			mMessage.arg1 = Const.mIntHowStart;
			mUIhandler.sendMessage(mMessage);
		}

		// 按钮添加到屏幕
		mainLayout.addView(imageview_select_up, relativelayout_select_up);
		mainLayout.addView(imageview_select_down, relativelayout_select_down);

		// 添加焦点偏移图片
		bmp_shake = BitmapFactory.decodeStream(
				getAssetsPic("shine_red.png"));
		imageview_shake.setBackgroundDrawable(new BitmapDrawable(bmp_shake));
		imageview_shake.setAnimation(mShineanimation);
		relativelayout_shake.setMargins(
				(int) (88.0f * Const.SCREEN_SCALE),
				(int) (74.0f * Const.SCREEN_SCALE), 0, 0);
		// The alpha pulse from InitShineAnimation is attached before the view is added, so it
		// starts when the view is first drawn.
		mainLayout.addView(imageview_shake, relativelayout_shake);

		// 按钮就绪，开始响应按键
		btn_ready = true;
		// 绑定点击监听事件
		imageview_select_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-sends the upper selection so the image reflects the press, then mode 0 opens
				// the game activity and mode 1 closes this screen.
				Message mMessage = new Message();
				mMessage.what = Const.FLG_SHOW.FLG_SHOWUP_force;
				mMessage.arg1 = Const.mIntHowStart;
				mUIhandler.sendMessage(mMessage);
				if (Const.mIntHowStart == 0) {
					GotoAcitivity();
				} else if (Const.mIntHowStart == 1) {
					finish();
				}
			}
		});
		imageview_select_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the lower button. If the hall app is missing, it starts the hall
				// download, shows the popup and spins its icon; otherwise it launches the app.
				Message mMessage = new Message();
				mMessage.what = Const.FLG_SHOW.FLG_SHOWDOWN_force;
				mMessage.arg1 = Const.mIntHowStart;
				mUIhandler.sendMessage(mMessage);

				if (!mutils.isGameHallInstall(mContext)) {
					updateCfgFromNet();
					popupWindow.showAtLocation(mainLayout,
							Gravity.CENTER_HORIZONTAL, 0, 0);
					Popup_ImageView.startAnimation(rotateAnimation);
				} else {
					GotoGameHall();
				}
			}
		});
	}

	/**
	 * Handles menu keys once btn_ready is set. System keys other than BACK keep their default
	 * handling, and every other key is consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 音量等系统按键交给系统处理
		if (event.isSystem() && keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Message mMessage = new Message();
		// 按钮准备好了，才能监听按键事件
		if (btn_ready && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
					|| (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BUTTON_X))
					&& event.getRepeatCount() == 0) {
				// Confirm on the upper button enters the game in mode 0 or closes the screen in
				// mode 1. On the lower button it follows the same hall path as a click.
				if (CurrentButton == 0) {
					// 按下了进入游戏
					if (Const.mIntHowStart == 0) {
						GotoAcitivity();
					} else if (Const.mIntHowStart == 1) {
						finish();
					}
				} else if (CurrentButton == 1) {
					// 按下了更多游戏
					if (!mutils.isGameHallInstall(mContext)) {
						updateCfgFromNet();
						popupWindow.showAtLocation(mainLayout,
								Gravity.CENTER_HORIZONTAL, 0, 0);
						Popup_ImageView.startAnimation(rotateAnimation);
					} else {
						GotoGameHall();
					}
				}
			}
			if (((keyCode == KeyEvent.KEYCODE_DPAD_UP)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
					&& event.getRepeatCount() == 0) {
				// 切换选中按钮

				if (CurrentButton == 0) {
					// Any of the four directions toggles between the two buttons; with only two
					// choices, up and down behave the same.
					mMessage.arg1 = Const.mIntHowStart;
					mMessage.what = Const.FLG_SHOW.FLG_SHOWDOWN_force;
					mUIhandler.sendMessage(mMessage);
				} else {
					mMessage.what = Const.FLG_SHOW.FLG_SHOWUP_force;
					mMessage.arg1 = Const.mIntHowStart;
					mUIhandler.sendMessage(mMessage);
				}

			}
		}
		// BACK and all non-system keys end here, so the default BACK handling of the superclass is
		// not reached through this method.
		return true;
	}

	/**
	 * Opens an asset by name; on IOException it prints the trace and returns null, which
	 * BitmapFactory.decodeStream turns into a null bitmap.
	 */
	private InputStream getAssetsPic(String filename) {
		InputStream mInputStream = null;
		try {
			mInputStream = mContext.getAssets().open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mInputStream;
	}

	/**
	 * Stores the real display size and density in Const and derives the scale factor against
	 * Const.SCREEN_WIDTH_DEFAULT.
	 */
	@SuppressLint("NewApi")
	public void initializeDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Const.SCREEN_WIDTH_REAL = metric.widthPixels;
		Const.SCREEN_HEIGHT_REAL = metric.heightPixels;
		Const.SCREEN_DPI = metric.densityDpi;

		// 根据1280宽度的比例，来算出当前的系数
		Const.SCREEN_SCALE = Const.SCREEN_WIDTH_REAL * 1.0f / Const.SCREEN_WIDTH_DEFAULT;

		// Example: a 1920-pixel-wide screen against a default of 1280 gives scale 1.5; at 320 dpi,
		// SCREEN_SCALE_DP is 1.5 × 160 / 320 = 0.75.
		Const.SCREEN_SCALE_DP = Const.SCREEN_SCALE * 160 / Const.SCREEN_DPI;
	}

	/**
	 * 执行命令并打印输出
	 * @throws IOException
	 */
	public void execCommand(String command) throws IOException {
		// Runs the command and waits for it to exit, logging any non-zero exit value. It then
		// prints its standard output and destroys the process even if the wait is interrupted.
		Runtime runtime = Runtime.getRuntime();
		Process proc = runtime.exec(command);
		try {
			if (proc.waitFor() != 0) {
				System.err.println("exit value = " + proc.exitValue());
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// Lines are joined with a trailing "-", so output "a" then "b" prints as "a-b-".
			while ((line = in.readLine()) != null) {
				stringBuffer.append(line + "-");
			}
			System.out.println(stringBuffer.toString());
		} catch (InterruptedException e) {
			System.err.println(e);
		} finally {
			proc.destroy();
		}
	}

	/**
	 * Launches the hall app by its fixed package name; the path built beforehand is not passed on.
	 */
	public void GotoGameHall() {
		String DB_PATH = mContext.getFilesDir().getAbsolutePath();
		String filename = DB_PATH + "/motionelf.apk";
		startAppByPackageName(this, "com.game.motionelf");
	}

	/**
	 * 根据包名启动App
	 * @param pPackageName
	 */
	@SuppressLint("NewApi")
	public static void startAppByPackageName(Context pContext,
			String pPackageName) {
		// getLaunchIntentForPackage returns null when the package has no launchable activity; the
		// setFlags call then throws and the catch only prints it. NEW_TASK lets any Context, not
		// just an Activity, start the app.
		try {
			Intent intent = pContext.getPackageManager()
					.getLaunchIntentForPackage(pPackageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs the hall APK from its fixed file name in the given folder, without the package or
	 * signature check of the overload below.
	 */
	public void InstallGameHallApp(String filepath) {
		mutils.InstallApk(mContext, filepath + "/" + "MotionElf.apk");
	}

	public void InstallGameHallApp(String filepath, String apkname) {
		// 只安装与本游戏同包名、同签名的更新包
		String path = filepath + "/" + apkname;
		PackageManager pm = getPackageManager();
		PackageInfo update = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		try {
			// Installs only when the archive parses, declares this game's package name and has
			// signatures equal in count and order to the installed copy. If this package is not
			// installed, NameNotFoundException is printed and nothing is installed.
			if (update != null && HttpInfo.packagename.equals(update.packageName) && Arrays.equals(update.signatures,
					pm.getPackageInfo(HttpInfo.packagename, PackageManager.GET_SIGNATURES).signatures)) {
				mutils.InstallApk(mContext, path);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads into a temp file in pTempFolder and renames it to pSaveFolder on success. Empty
	 * name or URL returns false, and a null one throws on equals. Progress and completion go to
	 * handler with arg1 left at 0, the hall popup path.
	 */
	public boolean downloadFile(String pUrl, String pTempFolder,
			String pSaveFolder, String pFileName) {
		// 如果两个其中有一个为空，则返回false
		if ((pFileName.equals("")) || (pUrl.equals(""))) {
			return false;
		} else {
			// 判断文件是否已经下载！
			File file = new File(pSaveFolder, pFileName);
			// An existing target is treated as finished: true is returned with no request and no
			// completion message.
			if (file.exists()) {
				return true;
			} else {
				try {
					// The empty target file is created up front and deleted again on failure.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 下载开始！
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				InputStreamReader inputStreamReader = null;
				int readerFlag = 0;
				int DataLength = 0;
				FileOutputStream outputStream = null;
				boolean isOk = false;
				// 临时输出文件，用于保存文件数据
				File fileTemp = new File(pTempFolder, pFileName);
				if (!fileTemp.exists()) {
					try {
						fileTemp.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					// The network transfer runs only when Const.IS_DEBUG is true; otherwise isOk
					// stays false and both files are removed.
					if (Const.IS_DEBUG) {
						connection = (HttpURLConnection) new URL(pUrl)
								.openConnection();
						// Asking for identity encoding stops transparent gzip, so the bytes
						// counted match Content-Length.
						connection.setRequestProperty("Accept-Encoding", "identity");
						connection.setRequestMethod("GET");
						DataLength = connection.getContentLength();
						inputStream = connection.getInputStream();
						int ch;
						int nLength = 0;
						int rCode = connection.getResponseCode();
						// A missing Content-Length gives -1, failing this check, so the download
						// counts as failed.
						if (inputStream != null && DataLength > 0
								&& rCode == HttpURLConnection.HTTP_OK) {
							outputStream = new FileOutputStream(fileTemp);
							byte[] by = new byte[4096];
							while ((ch = inputStream.read(by)) > 0) {
								outputStream.write(by, 0, ch);
								nLength += ch;
								// The 100L keeps the multiplication in long: 30,000,000 bytes ×
								// 100 would exceed the int limit of 2,147,483,647.
								System.out
										.println((int) (nLength * 100L / DataLength) + "%");
								Message message = new Message();
								message.what = 1;
								message.obj = (int) (nLength * 100L / DataLength) + "%";
								handler.sendMessage(message);
							}
							// Success means exactly Content-Length bytes were read; a short or
							// longer stream leaves isOk false.
							if (DataLength == nLength) {
								isOk = true;
							}
						}
					}
				} catch (Exception e) {
					isOk = false;
				} finally {
					if (outputStream != null) {
						try {
							outputStream.flush();
							outputStream.close();
						} catch (Exception e) {
							isOk = false;
						}
					}
					if (connection != null) {
						try {
							connection.disconnect();

						} catch (Exception e) {
						}
					}
					if (readerFlag != 0) {
						try {
							inputStreamReader.close();
						} catch (Exception e) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
						}
					}
				}

				// The completion message goes to handler with arg1 0, which closes the hall popup,
				// shows a toast and installs the hall APK.
				if (isOk) {
					fileTemp.renameTo(file);
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					// Both the partial temp file and the placeholder target are removed, so the
					// next attempt starts over.
					fileTemp.delete();
					file.delete();
				}
				return isOk;
			}
		}
	}

	/**
	 * Spinner for the download popup icon: one linear full turn about its centre every 1.5 s,
	 * repeating until cleared.
	 */
	public void InitAnimation() {
		rotateAnimation = new RotateAnimation(0f, +360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setFillAfter(false);
	}

	/**
	 * Vertical bob from 5 to 15 pixels over 600 ms, restarting each cycle.
	 */
	public void InitShakeAnimation() {
		mTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 5.0f, 15.0f);

		mTranslateAnimation.setDuration(600);
		mTranslateAnimation.setInterpolator(new LinearInterpolator());
		mTranslateAnimation.setRepeatCount(Animation.INFINITE);
		mTranslateAnimation.setRepeatMode(Animation.RESTART);
		mTranslateAnimation.setFillAfter(false);

	}

	/**
	 * Alpha pulse between full and half opacity, 500 ms each way because REVERSE plays every other
	 * cycle backwards.
	 */
	public void InitShineAnimation() {
		mShineanimation = new AlphaAnimation(1, 0.5f);
		mShineanimation.setDuration(500);
		mShineanimation.setInterpolator(new LinearInterpolator());
		mShineanimation.setRepeatCount(Animation.INFINITE);
		mShineanimation.setRepeatMode(Animation.REVERSE);

	}

	// 带有参数flg的下载方法区分多文件下载
	public boolean downloadFile(String pUrl, String pSaveFolder,
			String pFileName, int flg) {
		// 如果两个其中有一个为空，则返回false
		if ((pFileName.equals("")) || (pUrl.equals(""))) {
			return false;
		} else {
			// 判断文件是否已经下载！
			File file = new File(pSaveFolder, pFileName);
			// Unlike the overload above, this one always downloads, writes the temp file beside
			// the target and passes flg as arg1, so progress and completion reach the popup that
			// started it: 0 for the hall, 1 for the game update.
			if (file.exists()) {
				return true;
			} else {
				// 下载开始！
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				InputStreamReader inputStreamReader = null;
				int readerFlag = 0;
				int DataLength = 0;
				FileOutputStream outputStream = null;
				boolean isOk = false;
				// 临时输出文件，用于保存文件数据
				File fileTemp = new File(pSaveFolder, pFileName + ".tmp");
				// A leftover ".tmp" file from an earlier attempt is deleted first, so writing
				// starts from an empty file.
				if (fileTemp.exists()) {
					fileTemp.delete();
				}
				try {
					fileTemp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					connection = (HttpURLConnection) new URL(pUrl)
							.openConnection();
					connection.setRequestProperty("Accept-Encoding", "identity");
					connection.setRequestMethod("GET");
					DataLength = connection.getContentLength();
					inputStream = connection.getInputStream();
					int ch;
					// nLength is a long, so 100 * nLength is long arithmetic; e.g. 409,600 of
					// 1,000,000 bytes gives "40%".
					long nLength = 0;
					int rCode = connection.getResponseCode();
					if (inputStream != null && DataLength > 0
							&& rCode == HttpURLConnection.HTTP_OK) {
						outputStream = new FileOutputStream(fileTemp);
						byte[] by = new byte[4096];
						while ((ch = inputStream.read(by)) > 0) {
							outputStream.write(by, 0, ch);
							nLength += ch;
							System.out
									.println(100 * nLength / DataLength + "%");
							System.out.println(nLength);
							System.out.println(DataLength);
							Message message = new Message();
							message.what = 1;
							message.arg1 = flg;
							message.obj = 100 * nLength / DataLength + "%";
							handler.sendMessage(message);
						}
						if (DataLength == nLength) {
							isOk = true;
						}
					}
				} catch (Exception e) {
					isOk = false;
				} finally {
					if (outputStream != null) {
						try {
							outputStream.flush();
							outputStream.close();
						} catch (Exception e) {
							isOk = false;
						}
					}
					if (connection != null) {
						try {
							connection.disconnect();

						} catch (Exception e) {
						}
					}
					if (readerFlag != 0) {
						try {
							inputStreamReader.close();
						} catch (Exception e) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
						}
					}
				}
				// On success obj carries the file name, which the arg1 1 path of handler uses to
				// find the update APK for the signature check.
				if (isOk) {
					fileTemp.renameTo(file);
					Message message = new Message();
					message.what = 2;
					message.arg1 = flg;
					message.obj = pFileName;
					handler.sendMessage(message);
				} else {
					// On failure only the temp file is removed; the target was never created.
					fileTemp.delete();
				}
				return isOk;
			}
		}
	}

	/**
	 * Runs off the main thread: deletes any earlier copy of the update APK, then downloads it with
	 * flg 1 so progress appears in the update popup.
	 */
	public void updateGameFromNet(final String url, final String apkname) {
		new Thread(new Runnable() {
			Message mMessage = new Message();

			@Override
			public void run() {
				try {
					// Removing the old file first means the existence check below normally fails,
					// so a fresh copy is downloaded each time.
					execCommand("rm -rf " + filepath + "/" + apkname);

				} catch (IOException e) {
					e.printStackTrace();
				}

				File f = new File(filepath + "/" + apkname);
				if (!f.exists()) {
					downloadFile(url, filepath, apkname, 1);
				} else {
					InstallGameHallApp(filepath, apkname);
				}

			}
		}).start();
	}

	/**
	 * Runs off the main thread: downloads the hall APK with flg 0 when it is absent; otherwise
	 * installs the existing file and asks mUIhandler to close the download popup.
	 */
	public void updateCfgFromNet() {
		new Thread(new Runnable() {
			Message mMessage = new Message();

			@Override
			public void run() {
				File f = new File(filepath + "/" + "MotionElf.apk");

				if (!f.exists()) {
					downloadFile(url, filepath, "MotionElf.apk", 0);
				} else {
					InstallGameHallApp(filepath);
					mMessage.what = Const.FLG_SHOW.FLG_POPWDISMISS;
					mUIhandler.sendMessage(mMessage);
				}

			}
		}).start();
	}

	/**
	 * Opens the game activity named by HttpInfo through an explicit component; any launch
	 * exception is discarded.
	 */
	public void GotoAcitivity() {
		ComponentName componetName = new ComponentName(HttpInfo.packagename, HttpInfo.Activityname);
		try {
			Intent intent = new Intent();
			intent.setComponent(componetName);
			startActivity(intent);
		} catch (Exception e) {
		}
		// The screen closes whether or not the launch succeeded.
		finish();
	}

	public void changeImageView(int state) {

	}

	/**
	 * Rewrites gamepad buttons X, Y, A, B and 1 to 4 as DPAD_CENTER with the same action, so
	 * onKeyDown handles them as confirm presses. The rebuilt event carries only action and key
	 * code.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X || 
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_Y ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1 ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_2 ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_3 ||
				ev.getKeyCode() == KeyEvent.KEYCODE_BUTTON_4 ) {
			// 将手柄按键映射为中间的点击
			KeyEvent mKeyEvent = new KeyEvent(ev.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(mKeyEvent);
		}
		return super.dispatchKeyEvent(ev);
	}
}
