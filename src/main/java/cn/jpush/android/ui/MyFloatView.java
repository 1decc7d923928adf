/*
 * Shows a floating overlay window, added through WindowManager as a system alert, whose content
 * initViews builds from the entity: a text-and-image bubble, a single image, a GIF or a small
 * bouncing image, chosen by entity.D. Motion comes from three sources that all write wmParams and
 * then have the view re-laid out: FloatviewThread posts one-pixel wander steps to mHandler, play()
 * bounces the window diagonally and posts message 999, and the task runnable scrolls a GIF window
 * to the right through dataRefresh. The constructor must run initViews so that wmParams exists
 * before showView adds the window. For first views, showView then starts the wander thread after 2
 * s. Touch events drag the window or report a press to the FloatViewListener.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.data.c;
import cn.jpush.android.util.k;
import cn.jpush.android.util.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MyFloatView extends LinearLayout {
	
	/**
	 * Loops until threadRun is cleared. Each pass sleeps, picks a new random target once both
	 * remaining offsets are used up, and posts HANDLER_MSG_UPDATE_POSITION so that every window
	 * change happens on the handler's thread.
	 */
	private class FloatviewThread extends Thread {
		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			while (MyFloatView.this.threadRun) {
				try {
					// 500 / distance = 500 / 5 = 100 ms per step, so a 90-pixel leg along x takes
					// about 9 s.
					Thread.sleep(500 / (MyFloatView.distance));
				} catch (Exception e) {
					e.getMessage();
					r.e();
				}

				if (!randomIsPause) {
					// A new target is chosen only when both axes are exhausted, so the shorter
					// axis stops first and the leg ends in a straight line.
					if (randomX == 0 && randomY == 0) {
						MyFloatView.this.autoRandomMove = true;
						randomX = getRandomPostion(true);
						randomY = getRandomPostion(false);
					}

					mHandler.sendEmptyMessage(HANDLER_MSG_UPDATE_POSITION);
				}
			}
		}
	}

	public interface FloatViewListener {
		public void onPress();
	}
	private static final int distance = 5;
	private static final int sleepTime = 200;

	private static final String[] lookupStrings;
	private static final String TAG;

	private static final int HANDLER_MSG = 20;

	private static final int HANDLER_MSG_START_THREAD = 21;

	private static final int HANDLER_MSG_UPDATE_WINDOW_PARAMS = 23;

	/**
	 * Each message of this kind moves the window at most one pixel on each axis.
	 */
	private static final int HANDLER_MSG_UPDATE_POSITION = 24;

	private static final int HANDLER_MSG_UPDATE_DIRECTION_ANIM = 25;
	static {
		// The six lookupStrings entries and TAG are each made by the same loop: every character is
		// XORed with a key picked by its index modulo 5, and the result is interned.
		String prefix = "";
		char[] body = null;
		int index = 0;
		String[] arrayOfString = new String[6];
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length) {
				break;
			}
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		index = 1;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		index = 2;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		index = 3;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		index = 4;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		index = 5;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		arrayOfString[index] = new String(body).intern();
		lookupStrings = arrayOfString;
		prefix = "";
		body = prefix.toCharArray();
		for (int j = 0;; j++) {
			if (j >= body.length)
				break;
			switch (j % 5) {
			default:
				body[j] ^= 107;
				break;
			case 0:
				body[j] ^= 98;
				break;
			case 1:
				body[j] ^= 104;
				break;
			case 2:
				body[j] ^= 77;
				break;
			case 3:
				body[j] ^= 16;
			}
		}
		TAG = new String(body).intern();
	}
	
	/**
	 * dip 转为像素（根据屏幕密度转化）
	 */
	public static int dip2px(Context context, float dipValue) {
		// Multiplies by the display density and truncates, not rounds. For example, 200 dip at
		// density 1.5 gives 300 px, and 10 dip at density 1.33 gives 13.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale);
	}


	/**
	 * When true, the text part of a D==0 bubble is hidden, the window can be dragged, handler
	 * moves are applied, and showView starts the wander thread.
	 */
	public boolean isFrist = false;
	/*屏幕宽高*/
	private int winSizeWidth;
	private int winSizeHeight;
	public c entity;
	private boolean isNormal = true;
	/**
	 * Set only for D==5; play() uses these thresholds as the right and bottom bounce limits.
	 */
	private int xThreshold;
	private int yThreshold;
	
	public TextView left;
	
	/** Handler CallBack */
	private Handler mHandler;

	private FloatViewListener mFloatViewListener;
	
	private Runnable task;
	/** 不断刷新，对气泡移动的控制 */
	long delaytime = 20;

	private WindowManager mWindowManager;

	private WindowManager.LayoutParams wmParams;
	
	/**
	 * Gates the scrolling task; once cleared, the runnable stops reposting itself.
	 */
	boolean flag = true;
	
	private boolean threadRun = false;

	private boolean randomIsPause = false;
	
	public boolean autoRandomMove = true;
	
	/**
	 * Running window position during a drag, reset to wmParams on ACTION_DOWN.
	 */
	private float offsetX;
	
	private float offsetY;
	
	private float downX;

	private float downY;

	private float moveX;

	private float moveY;

	/**
	 * Pixels still to travel on x; the sign gives the direction, and each position message moves
	 * it one step toward zero.
	 */
	private int randomX;

	private int randomY;

	/**
	 * Copied from CustomGifView's isScroll. When true, a touch-up does not remove this window.
	 */
	private boolean removeable;

	private FloatviewThread mThread;
	
	final Context fianlContext;
	
	private Context context;
	
	private ImageView msgCloud;

	private Thread playThread;

	private boolean playFlag;
	
	private float downRawX;
	private float downRawY;
	/**
	 * mHandler and task are created before initViews because CustomGifView, which initViews may
	 * build, refers to both.
	 */
	public MyFloatView(Context context, c entity, boolean isFrist) {
		super(context);
		playFlag = true;
		offsetX = 0;
		offsetY = 0;
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_MSG_UPDATE_WINDOW_PARAMS:
					try {
						updateViewPosition();
					} catch (Exception e) {
						e.getMessage();
						r.e();
					}
					break;
				case HANDLER_MSG_START_THREAD:
					// A started thread is left alone. A terminated Thread cannot be restarted, so
					// it is replaced, while one that was never started is started as is.
					if(!mThread.isAlive()) {
						threadRun = true;
						if (mThread.getState() == Thread.State.TERMINATED) {
							mThread = new FloatviewThread();
						}
						mThread.start();
					}
					break;
				case HANDLER_MSG_UPDATE_POSITION:
					// Each axis steps one pixel toward its target. Passing 0 or the screen size
					// clamps the position and drops the rest of that leg; for example, with x=2
					// and randomX=-10, x reaches 0 after two steps, the third step gives -1, which
					// is clamped to 0, and randomX becomes 0.
					if (randomX < 0) {
						wmParams.x--;
						randomX++;
	
						if (wmParams.x < 0) {
							wmParams.x = 0;
							randomX = 0;
						}
					}
					else if (randomX > 0) {
						wmParams.x++;
						randomX--;
	
						if (wmParams.x > winSizeWidth) {
							wmParams.x = winSizeWidth;
							randomX = 0;
						}
					}
					if (randomY < 0) {
						wmParams.y--;
						randomY++;
	
						if (wmParams.y < 0) {
							wmParams.y = 0;
							randomY = 0;
						}
					}
					else if (randomY > 0) {
						wmParams.y++;
						randomY--;
	
						if (wmParams.y > winSizeHeight) {
							wmParams.y = winSizeHeight;
							randomY = 0;
						}
					}
	
					// The direction is computed from the offsets left after this step and sent as
					// arg1.
					MyFloatView.this.mHandler.sendMessage(MyFloatView.this.mHandler.obtainMessage(HANDLER_MSG_UPDATE_DIRECTION_ANIM, 
							getDirection(randomX, randomY), 0));
					// Saves the position in k.c and k.d, which initViews reads as the starting
					// point of the next view it builds.
					k.c = wmParams.x;
					k.d = wmParams.y;
					// This goes through updateViewPosition(), which applies the layout only for
					// first views.
					MyFloatView.this.mHandler.sendEmptyMessage(HANDLER_MSG_UPDATE_WINDOW_PARAMS);
					break;
				case HANDLER_MSG_UPDATE_DIRECTION_ANIM:
					updateDirectionAnim(msg.arg1);
					break;
				// Posted by the play() thread every 200 ms so that updateViewLayout runs on the
				// handler's thread.
				case 999:
					mWindowManager.updateViewLayout(MyFloatView.this, wmParams);
					break;
				}
			};
		};
		task = new Runnable() {
			
			public void run() {
				if (flag) {
					dataRefresh();
					mHandler.postDelayed(this, delaytime);
				}
			}
		};
		this.isFrist = isFrist;
		fianlContext = context;
		this.context = context;
		this.entity = entity;
		mWindowManager = (WindowManager) fianlContext
		.getSystemService(MyFloatView.lookupStrings[4]);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		winSizeHeight = dm.heightPixels;
		winSizeWidth = dm.widthPixels;
		mThread = new FloatviewThread();
		// If building fails, for example on an undecodable asset, isNormal is cleared and showView
		// never adds the window.
		try{
			initViews(entity);
		}catch(Exception e){
			isNormal = false;
			r.i();
		}
	}

	/** 动画运动的控制 */
	public void dataRefresh() {
		// The window moves 5 px right each tick, and ticks come every delaytime = 20 ms. Starting
		// at x=0, x first exceeds 220 on the 45th tick (225), about 0.9 s in; the task then stops,
		// k.a is removed and a new bubble is built.
		wmParams.x += 5;
		wmParams.y += 0;
		StringBuilder builder = new StringBuilder(lookupStrings[5]);
		builder.append(wmParams.x);
		r.b();
		if (wmParams.x > 220 && flag) {
			flag = false;
			removeFloatViewAllView();
			initFloatView(context);
		} else if(flag) {
			try {
				mWindowManager.updateViewLayout(this, wmParams);
			} catch (Exception e) {
				r.i();
			}
		}
	}

	/** 根据剩余的位移计算方向编号，0 表示不动 */
	private int getDirection(int i, int j) {
		// Codes by the sign of the remaining offsets: 0 none; 3 is j<0 only and 7 is j>0 only; 5
		// is i>0 only; 2 is (−,−), 4 is (+,−), 6 is (+,+) and 8 is (−,+). i<0 with j==0 keeps the
		// initial 1; for example, (-3, 0) gives 1.
		int result = 1;
		if (j == 0 && i == 0) {
			result = 0;
		} else if (j == 0) {
			if (i > 0) {
				result = 5;
			}
		} else if (i == 0) {
			result = j > 0 ? 7 : 3;
		} else if (i < 0 && j < 0) {
			result = 2;
		} else if (i > 0 && j < 0) {
			result = 4;
		} else if (i > 0 && j > 0) {
			result = 6;
		} else if (i < 0 && j > 0) {
			result = 8;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * With sign true this works on x, otherwise on y. It picks a length below a third of the
	 * screen dimension with a random sign, and flips the sign if the target would land outside
	 * 0..size. For example, at width 1080 with x=100, a draw of -300 targets -200, so +300 is
	 * returned instead.
	 */
	private int getRandomPostion(boolean sign) {
		int distance = 0;
		distance = sign ? mRandom.nextInt(winSizeWidth / 3) : mRandom
				.nextInt(winSizeHeight / 3);
		if (!mRandom.nextBoolean()) {
			distance = -distance;
		}

		int finalPos = sign ? wmParams.x + distance : wmParams.y + distance;
		if (finalPos < 0
				|| finalPos > (sign ? winSizeWidth : winSizeHeight)) {
			distance = -distance;
		}

		return distance;
	}

	private Random mRandom = new Random();						// 随机数的生成

	private void updateDirectionAnim(int direction) {
		
	}
	/**
	 * Applies wmParams only for first views; exceptions, such as the view not being attached, are
	 * ignored.
	 */
	private void updateViewPosition() {
		try{
			if(isFrist){
				mWindowManager.updateViewLayout(this, wmParams);
			}
		}catch(Exception e){
		}
	}
	/**
	 * Deltas accumulate on top of the position saved at ACTION_DOWN, and the truncated sum becomes
	 * the window position.
	 */
	private void updateViewPosition(float offsetX, float offsetY) {
		this.offsetX += offsetX;
		this.offsetY += offsetY;
		wmParams.x = (int) this.offsetX;
		wmParams.y = (int) this.offsetY;
		mWindowManager.updateViewLayout(this, wmParams);
	}
	
	/** 重新绘制气泡 */
	public void initFloatView(Context context) {
		r.b();
		entity.D = 0;
		entity.E = 400;
		entity.F = 300;
		k.a = new MyFloatView(context,entity,false);
		k.a.setFloatViewListener(new MyFloatView.FloatViewListener() {
			public void onPress() {
				r.b();
				c.b(fianlContext, entity);				
				k.a(fianlContext);
			}
		});
		k.a.showView();
	}
	
	/** 绘制气泡 */
	public void initViews(c mc) throws Exception {
		removeAllViews();

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags |= 8;
		wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Starts where the last wander step left the window; mc.J overrides x unless it holds the
		// Integer.MIN_VALUE marker.
		wmParams.y = k.d;
		wmParams.x = k.c;
		wmParams.width = 200;
		if (mc.J != Integer.MIN_VALUE) {
			wmParams.x = mc.J;
		}
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		// Uses an E×F size only when both values are positive; otherwise it uses 200×100 dip.
		if (mc.D == 0) {
			if(mc.E > 0 && mc.F > 0){
				wmParams.width = mc.E;
				wmParams.height = mc.F;
			}else{
				wmParams.width = dip2px(context, 200);
				wmParams.height = dip2px(context, 100);
			}
			LinearLayout.LayoutParams llp = new LayoutParams(100,LayoutParams.FILL_PARENT);
			left = new TextView(context);
			left.setEllipsize(TextUtils.TruncateAt.END);
			left.setGravity(Gravity.CENTER);
			int padding = MyFloatView.dip2px(context, 10);
			left.setPadding(padding, padding, padding, padding);
			left.setText(mc.A);
			InputStream is = getResources().getAssets().open(MyFloatView.lookupStrings[0]);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			// Throwing here lets the constructor mark the view abnormal instead of showing a
			// bubble with no background.
			if (bmp == null) {
				throw new RuntimeException(MyFloatView.lookupStrings[3]);
			}
			if(isFrist){
				left.setVisibility(View.GONE);
			}
			BitmapDrawable bd = new BitmapDrawable(bmp);
			left.setBackgroundDrawable(bd);
			// First views neither show nor add the text, only the image.
			if(!isFrist)
			{
				addView(left, llp);
			}
			is.close();
			LayoutParams rllp = new LayoutParams(100,LayoutParams.FILL_PARENT);
			ImageView right = new ImageView(context);
			right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The image is loaded from the path in mc.H, with an asset as the fallback when
			// decoding fails.
			bmp = BitmapFactory.decodeFile(mc.H);
			if(bmp == null){
				is = getResources().getAssets().open(MyFloatView.lookupStrings[2]);
				bmp = BitmapFactory.decodeStream(is);
			}
			right.setImageBitmap(bmp);
			addView(right, rllp);
		} else if (mc.D == 1 || mc.D == 2) {
			// Modes 1 and 2 size the window to a single image.
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			LayoutParams rllp =  new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			ImageView right = new ImageView(context);
			Bitmap bmp = BitmapFactory.decodeFile(mc.H);
			if(bmp == null){
				InputStream is = getResources().getAssets().open(MyFloatView.lookupStrings[1]);
				bmp = BitmapFactory.decodeStream(is);
			}
			right.setImageBitmap(bmp);
			addView(right, rllp);
		} else if(mc.D == 3){
			if(mc.E > 0 && mc.F > 0){
				wmParams.width = mc.E;
				wmParams.height = mc.F;
			}else{
				wmParams.width = 300;
				wmParams.height = 300;
			}
			LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			rllp.gravity = Gravity.CENTER;
			InputStream is = getResources().getAssets().open(MyFloatView.lookupStrings[2]);
			// With isScroll false, CustomGifView resets the window to (0,0) and starts no
			// scrolling.
			CustomGifView gifView = new CustomGifView(context, is, false);
			gifView.setBackgroundColor(0);
			addView(gifView,rllp);
		} else if(mc.D == 5){
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			wmParams.format = PixelFormat.TRANSPARENT;
			// The top-left anchor makes x and y absolute, which the bounce thresholds rely on. For
			// a 1080×1920 screen, xThreshold = 980 and yThreshold = 1920 − 200 − 25 = 1695.
			wmParams.gravity = Gravity.TOP | Gravity.LEFT;
			wmParams.y = 0;
			wmParams.x = 0;
			wmParams.width = 100;
			wmParams.height = 100;
			this.setOrientation(VERTICAL);
			LayoutParams par = new LayoutParams(100,100);
			par.gravity = Gravity.BOTTOM;
			ImageView msgView = new ImageView(context);
			Bitmap bmp = BitmapFactory.decodeFile(mc.H);
			if (bmp == null) {
				InputStream is = getResources().getAssets().open(MyFloatView.lookupStrings[2]);
				bmp = BitmapFactory.decodeStream(is);
			}
			msgView.setImageBitmap(bmp);
			addView(msgView,par);
			xThreshold = winSizeWidth - wmParams.width;
			yThreshold = winSizeHeight - wmParams.height*2 - 25;
		}
	}
	/**
	 * Runs until stopPlay, moving 5 px diagonally every 200 ms. index holds the heading: 0 is
	 * right-down, 1 left-up, 2 right-up and 3 left-down. The heading changes when x or y reaches 0
	 * or its threshold; for example, from (0,0) on the screen above, x hits 980 at y=980 < 1695,
	 * so the heading turns to 3.
	 */
	public void play(){
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(playFlag){
				switch(index){
				case 0:
					wmParams.x = wmParams.x + 5;
					wmParams.y = wmParams.y + 5;
					if(wmParams.x >= xThreshold && wmParams.y < yThreshold){
						index = 3;
						break;
					}
					if(wmParams.x < xThreshold  && wmParams.y >= yThreshold){
						index = 2;
						break;
					}
					if(wmParams.x >= xThreshold && wmParams.y >= yThreshold){
						index = 1;
					}
					break;
				case 1:
					wmParams.x = wmParams.x - 5;
					wmParams.y = wmParams.y - 5;
					if(wmParams.x <= 0 && wmParams.y > 0){
						index = 2;
						break;
					}
					if(wmParams.x <= 0 && wmParams.y <= 0){
						index = 0;
						break;
					}
					if(wmParams.x > 0 && wmParams.y <= 0){
						index = 3;
					}
					break;
				case 2:
					wmParams.x = wmParams.x + 5;
					wmParams.y = wmParams.y - 5;
					if(wmParams.x >= xThreshold && wmParams.y > 0){
						index = 1;
						break;
					}
					if(wmParams.x >= xThreshold && wmParams.y <= 0){
						index = 3;
						break;
					}
					if(wmParams.x < xThreshold  && wmParams.y <= 0){
						index = 0;
					}
					break;
				case 3:
					wmParams.x = wmParams.x - 5;
					wmParams.y = wmParams.y + 5;
					if(wmParams.x < xThreshold && wmParams.y >= yThreshold){
						index = 1;
						break;
					}
					if(wmParams.x <= 0 && wmParams.y >= yThreshold){
						index = 2;
						break;
					}
					if(wmParams.x <= 0 && wmParams.y < yThreshold){
						index = 0;
					}
					break;
				}
				try {
					Thread.sleep(200);
					// The frame is applied on the handler's thread through message 999 rather than
					// from this thread.
					mHandler.sendEmptyMessage(999);
				} catch (InterruptedException e) {
					e.getMessage();
					r.e();
				}
				}
			}
		});
		playThread.start();
	}
	/**
	 * The heading persists between play() calls, so a restart resumes the last direction.
	 */
	private int index = 0;
	public void removeFloatViewAllView(){
		try{
			// Removes whatever view k.a currently holds, which need not be this one; failures are
			// swallowed.
			if(k.a != null){
				mWindowManager.removeView(k.a);
			}
		}catch(Exception e){
			r.b();
		}
	}
	public void setFloatViewListener(FloatViewListener floatViewListener) {
		mFloatViewListener = floatViewListener;
	}
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only modes 0 and 3 record touch origins and can be dragged.
			if (entity.D == 3 || entity.D == 0) {
				downX = event.getX();
				downY = event.getY();
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				offsetX = wmParams.x;
				offsetY = wmParams.y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (entity.D == 3 || entity.D == 0) {
				moveX = event.getX();
				moveY = event.getY();
				float dx = moveX - downX;
				float dy = moveY - downY;
				if(isFrist){
					updateViewPosition(dx, dy);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(entity.D == 3){
				float _moveX = event.getRawX();
				float _moveY = event.getRawY();
				float _changX = _moveX - this.downRawX;
				float _changY = _moveY - this.downRawY;
				// A tap is a raw move whose squared length is under 3 px². For example, (1,1)
				// gives 2 and counts as a press, while (2,0) gives 4 and does not.
				if((_changX * _changX + _changY * _changY) < 3 && mFloatViewListener != null){
					mFloatViewListener.onPress();
				}
			}else{
				// In the other modes any touch-up presses. Views that are not first and not
				// scrolling also remove themselves first.
				if(!isFrist && !removeable){
					mWindowManager.removeView(this);
				}
				if(mFloatViewListener != null){
					mFloatViewListener.onPress();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 设置浮动窗的信息实体
	 */
	public void setMsgView(c mc){
		entity = mc;
	}
	/**
	 * Adds a cloud image on top, grows the window to 100×200 and scales the cloud in over 500 ms.
	 * The view must already be added, or updateViewLayout fails.
	 */
	public void setNewMsg()throws Exception{
		msgCloud = new ImageView(context);
        InputStream is = getResources().getAssets().open(MyFloatView.lookupStrings[0]);
        Bitmap bmp = BitmapFactory.decodeStream(is);
        msgCloud.setImageBitmap(bmp);
        is.close();
        LayoutParams par = new LayoutParams(100, 100);
        par.gravity = Gravity.TOP;
        addView(msgCloud, par);
        wmParams.width = 100;
		wmParams.height = 200;
        mWindowManager.updateViewLayout(MyFloatView.this, wmParams);
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1);
        sa.setDuration(500);
        msgCloud.startAnimation(sa);
	}
	/**
	 * Rebuilds the window as a scrolling GIF at the top left. The view is removed first, with
	 * failure ignored when it is not attached, and re-added last so the new params take effect.
	 * The CustomGifView built with isScroll true starts the dataRefresh task.
	 */
	public void setGifViewInputStream(InputStream is){
        wmParams.width = 160;
        try{
        	mWindowManager.removeView(MyFloatView.this);
        }catch(Exception e){
        }
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.y = 100;
        removeAllViews();
        LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rllp.gravity = Gravity.CENTER;
		CustomGifView gifView = new CustomGifView(context, is,true);
		gifView.setBackgroundColor(0);
		addView(gifView,rllp);
		wmParams.x = 0;
        mWindowManager.addView(MyFloatView.this, wmParams);
	}
	public void showView() {
		// If initViews failed, nothing is added, but first views still schedule the wander thread.
		if (isNormal) {
			mWindowManager.addView(this, wmParams);
		}
		if(isFrist){
			// First views begin wandering 2 s after being shown.
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_THREAD, 2000);
		}
	}

	public void startThread() {
		// Set before posting so the thread's loop does not exit at once; the handler sets it
		// again.
		threadRun = true;
		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_THREAD, sleepTime);
	}
	public void stopPlay()
	{
		playFlag = false;
		if(playThread != null && playThread.isAlive()){
			// Interrupting wakes the sleep early, and since playFlag is already false the loop
			// then ends.
			playThread.interrupt();
		}
	}
	public void stopThread() {
		// The wander loop ends after its current sleep.
		threadRun = false;
	}
	class CustomGifView extends View {
		private Movie mMovie = null;
		private long mMovieStart;
		/**
		 * Decodes the whole stream as a Movie and always closes it. Scrolling GIFs start at y=100,
		 * others at y=0, and only scrolling ones post the task.
		 */
		public CustomGifView(Context context, InputStream is,boolean isScroll) {
			super(context);
			removeable = isScroll;
			try {
				mMovie = Movie.decodeStream(is);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.getMessage();
						r.e();
					}
				}
			}
			wmParams.x = 0;
			if(!isScroll){
				wmParams.y = 0;
			}else{
				wmParams.y = 100;
			}
			flag = true;
			if(removeable){
				/** GIF 可以滚动的控制 */
				mHandler.postDelayed(task, delaytime);
			}
		}

		/**
		 * The frame time is the elapsed time since the first draw modulo the duration, and a zero
		 * duration is treated as 1000 ms to avoid modulo by zero. For example, 2000 ms into an 800
		 * ms GIF shows frame time 400. invalidate() keeps redrawing continuously.
		 */
		public void onDraw(Canvas canvas) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			if (mMovie != null) {
				int duration = mMovie.duration();
				if (duration == 0) {
					duration = 1000;
				}
				int relTime = (int) ((now - mMovieStart) % duration);
				mMovie.setTime(relTime);
				mMovie.draw(canvas, 0, 0);
				invalidate();
			}else{
				r.e();
			}
		}
	}

}
