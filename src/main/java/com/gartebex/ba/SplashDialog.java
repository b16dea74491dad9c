/*
 * Plays a full-screen splash sequence of still images and raw videos described by a "|"-separated
 * string, then dismisses itself. The constructor splits the string and turns the image and video
 * counts into bit masks. doShowSplash shows the dialog, which runs onCreate to find the views, and
 * then starts DoShowNext. DoShowNext steps an index through the entries and posts a handler
 * message for each one. An image's fade animation, or a video's completion or error, calls
 * DoShowNext again until the index passes the end and the dialog dismisses.
 */
package com.gartebex.ba;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.VideoView;

public class SplashDialog extends Dialog {
    public static final String TAG = "SplashDialog";
    /**
     * Length in milliseconds of each fade-in or fade-out; the offsets in showImage are built from
     * it.
     */
    public static final int SHOW_HIDE_TIME = 1000;
    /**
     * Milliseconds an image is held at full opacity between its fade-in and its fade-out.
     */
    public static final int STOP_TIME = 2500;
    /**
     * Message codes for mHandler; SHOW_VIDEO has the same value as SHOW_HIDE_TIME, but the two are
     * unrelated.
     */
    private static final int CLOSE = 40;
    private static final int SHOW_VIDEO = 1000;
    private static final int SHOW_IMAGE = 2000;
    /**
     * One bit per resource slot, so slot n of the images or videos is bit n-1 of _imageFlag or
     * _videoFlag.
     */
    private static final int FLAG_001 = 1;
    private static final int FLAG_002 = 2;
    private static final int FLAG_003 = 4;
    private static final int FLAG_004 = 8;
    private static final int FLAG_005 = 16;

    private Context _context;
    private String _showContents;
    private ImageView iv1;
    private VideoView vv1;
    /**
     * Bits still set mark drawables splash001..splash005 not yet shown; the lowest set bit is
     * consumed first.
     */
    private int _imageFlag = 0;
    /**
     * Bits for video001 and video002; when neither bit is set, video003 is played instead.
     */
    private int _videoFlag = 0;

    private String[] _showArray;
    /**
     * Starts at -1 so that the first DoShowNext call moves to entry 0.
     */
    private int _showIdx = -1;
    private boolean _bNeedDismiss = false;
    /**
     * Set only when DoShowNext runs past the last entry.
     */
    private boolean _bShowFinish = false;

    public interface AnimationCallBack {
        void onFinish();
    }

    /**
     * If the sequence has already finished when auto-dismiss is turned on, the dialog is dismissed
     * at once; otherwise the flag is only stored.
     */
    public void setAutoDismiss(boolean b) {
        _bNeedDismiss = b;
        if( _bNeedDismiss && _bShowFinish )
            dismiss();
    }

    @SuppressLint("DiscouragedApi")
    public SplashDialog(Context context, String text) {
        // The theme is looked up by resource name, so a missing "ilong_dialog_fullscreen" style
        // yields id 0 and the dialog's default theme.
        super(context, context.getResources().getIdentifier("ilong_dialog_fullscreen", "style", context.getPackageName()));
        _context = context;
        _showContents = text;
        // Masks are built here, before show(), so they are ready before the first handler message
        // arrives.
        initShowData();
    }

    /**
     * The handler is bound to the looper of the thread that builds the dialog, so the messages are
     * handled after the current call returns, by which time onCreate has found iv1 and vv1.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.e(TAG, "msg.WHAT " + msg.what);
            switch (msg.what) {
                case SHOW_VIDEO:
                    vv1.setVisibility(View.VISIBLE);
                    Uri uri = null;
                    // The video is picked by position, not by the entry's text: with "v1|v2" and a
                    // mask of 3, video001 plays first and then video002.
                    if( (_videoFlag & FLAG_001) != 0) {
                        int id = _context.getResources().getIdentifier("video001", "raw", _context.getPackageName());
                        uri = Uri.parse("android.resource://" + _context.getPackageName() + "/" + id);
                        _videoFlag = _videoFlag & ~FLAG_001;
                    } else if( (_videoFlag & FLAG_002) != 0) {
                        int id = _context.getResources().getIdentifier("video002", "raw", _context.getPackageName());
                        uri = Uri.parse("android.resource://" + _context.getPackageName() + "/" + id);
                        _videoFlag = _videoFlag & ~FLAG_002;
                    } else {
                        int id = _context.getResources().getIdentifier("video003", "raw", _context.getPackageName());
                        uri = Uri.parse("android.resource://" + _context.getPackageName() + "/" + id);
                        _videoFlag = _videoFlag & ~FLAG_003;
                    }
                    // The sequence moves on through vv1's completion or error listener, not
                    // through this callback.
                    playVideo(vv1, uri, new AnimationCallBack() {
                        @Override
                        public void onFinish() {
                        }
                    });
                    break;
                case SHOW_IMAGE:
                    vv1.setVisibility(View.INVISIBLE);
		            // Each branch shows the lowest image slot not yet used and clears its bit.
		            // With six or more "s" entries the mask stays 0, no branch matches, and iv1
		            // keeps whatever it showed before.
		            if( (_imageFlag & FLAG_001) != 0 ) {
			            iv1.setImageResource(_context.getResources().getIdentifier("splash001", "drawable", _context.getPackageName()));
                        _imageFlag = _imageFlag & ~FLAG_001;
		            } else if( (_imageFlag & FLAG_002) != 0 ) {
			            iv1.setImageResource(_context.getResources().getIdentifier("splash002", "drawable", _context.getPackageName()));
                        _imageFlag = _imageFlag & ~FLAG_002;
                    } else if( (_imageFlag & FLAG_003) != 0 ) {
			            iv1.setImageResource(_context.getResources().getIdentifier("splash003", "drawable", _context.getPackageName()));
                        _imageFlag = _imageFlag & ~FLAG_003;
                    } else if( (_imageFlag & FLAG_004) != 0 ) {
			            iv1.setImageResource(_context.getResources().getIdentifier("splash004", "drawable", _context.getPackageName()));
                        _imageFlag = _imageFlag & ~FLAG_004;
                    } else if( (_imageFlag & FLAG_005) != 0 ) {
			            iv1.setImageResource(_context.getResources().getIdentifier("splash005", "drawable", _context.getPackageName()));
                        _imageFlag = _imageFlag & ~FLAG_005;
                    }
                    // The last entry is not faded out; its hold end calls DoShowNext, which then
                    // dismisses. With three entries, only index 2 gets bNeedHide false.
                    boolean bNeedHide = _showIdx != _showArray.length - 1;
                    showImage(iv1, true, bNeedHide, new AnimationCallBack() {
                        @Override
                        public void onFinish() {
                            DoShowNext();
                        }
                    });
                    break;
                case CLOSE:
		            // Guarded so that a CLOSE arriving after dismissal does nothing.
		            if( isShowing() )
			            SplashDialog.this.dismiss();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Advances to the next entry and schedules it, or finishes the sequence. A null array, from
     * empty or null text, makes every call a no-op, so the dialog stays open.
     */
    private void DoShowNext() {
        if( _showArray == null )
            return;
		++ _showIdx;
		// Past the end, the finish flag is set before dismissal so that a later
		// setAutoDismiss(true) sees the finished state.
		if( _showIdx < 0 || _showIdx >= _showArray.length ) {
			_bShowFinish = true;
			Log.e("-Splash-", "-------Auto Splash Dismiss----------");
			this.dismiss();
		    return;
		}

        Log.e("--DoShowNext--", _showArray[_showIdx]);
		// Only the first character decides the kind: "s" means an image, and anything else, not
		// just "v", means a video.
		if( _showArray[_showIdx].startsWith("s") )
			mHandler.sendEmptyMessage(SHOW_IMAGE);
		else
			mHandler.sendEmptyMessage(SHOW_VIDEO);
    }

    @SuppressLint("DiscouragedApi")
    private void initDialogView() {
        // The views are found by id name, so this needs the layout that onCreate has just set as
        // the content view.
        iv1 = findViewById(_context.getResources().getIdentifier("iv1", "id", _context.getPackageName()));
        vv1 = findViewById(_context.getResources().getIdentifier("vv1", "id", _context.getPackageName()));
        // Both start hidden; the handler makes the one needed for the current entry visible.
        iv1.setVisibility(View.INVISIBLE);
        vv1.setVisibility(View.INVISIBLE);
        // Returning true marks the error handled, so the video view shows no prompt and does not
        // call the completion listener, which would advance the sequence a second time. Calling
        // DoShowNext keeps a failed video from stalling the sequence.
        vv1.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Splash Video", "onError:"+what+" "+extra+"");
                DoShowNext();
                return true;
            }

        });
        vv1.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.e("Splash Video", "onInfo " + what + " " + extra);
                return false;
            }

        });
        vv1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("Splash Video", "onPrepared");
            }
        });
        // Each finished video advances the sequence exactly once.
        vv1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("Splash Video", "onCompletion");
                DoShowNext();
            }
        });
        // A touch outside the dialog still cancels it, even though the key listener swallows Back.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back with repeat count 0 is consumed, which covers the normal press, so Back
                // does not cancel the splash; held-key repeats pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns a mask with the low cnt bits set, for example 3 gives 1|2|4 = 7. For counts outside
     * 1..5 the incoming flag is returned unchanged, which is 0 at construction.
     */
    private int initShowDataFlag(int flag, int cnt) {
        switch(cnt) {
            case 1:
                flag = FLAG_001;
                break;
            case 2:
                flag = FLAG_001 | FLAG_002;
                break;
            case 3:
                flag = FLAG_001 | FLAG_002 | FLAG_003;
                break;
            case 4:
                flag = FLAG_001 | FLAG_002 | FLAG_003 | FLAG_004;
                break;
            case 5:
                flag = FLAG_001 | FLAG_002 | FLAG_003 | FLAG_004 | FLAG_005;
                break;
        }
        return flag;
    }

    private void initShowData() {
        if( _showContents == null || _showContents.length() == 0 )
            return;
        
        // The split uses a regex, so the pipe is escaped. "s1|v1|s2" gives three entries: two
        // images (mask 3) and one video (mask 1).
        _showArray = _showContents.split("\\|");
        int cnt_image = 0;
        int cnt_video = 0;
		for(int i = 0; i < _showArray.length; ++i) {
			// Only "s" and "v" entries are counted, so other entries take no slot in either mask.
			if( _showArray[i].startsWith("s") )
                ++ cnt_image;
            else if( _showArray[i].startsWith("v") )
                ++ cnt_video;
        }
        _imageFlag = initShowDataFlag(_imageFlag, cnt_image);
        _videoFlag = initShowDataFlag(_videoFlag, cnt_video);
        Log.e("--FLAG--", "img " + _imageFlag + " video " + _videoFlag);
    }

    /**
     * show() must come first: it triggers onCreate, which binds vv1 and iv1 before DoShowNext's
     * message is handled.
     */
    public void doShowSplash() {
        this.show();
        DoShowNext();
    }

    @SuppressLint("DiscouragedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_context.getResources().getIdentifier("ilong_dialog_splash", "layout", _context.getPackageName()));
        // The window is forced to fill the screen, with no decor padding, on a black background
        // behind the media.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // On Android P and later, drawing into the display cutout area lets the splash cover
            // the notch region too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            window.setAttributes(lp);
        }
        initDialogView();
        initListener();
    }

    /**
     * 播放视频
     * 
     * @param videoView
     * @param uri
     * @param callBack
     */
    public void playVideo(final VideoView videoView, Uri uri, final AnimationCallBack callBack) {
        // Stops the current clip before switching the URI, so one VideoView serves every video
        // entry in turn.
        if( videoView.isPlaying() )
            videoView.stopPlayback();
        videoView.setVideoURI(uri);
        videoView.start();
    }

    /**
     * 隐藏图片
     * @param view
     * @param callBack
     */
    public void setHideAnimation(final View view, final AnimationCallBack callBack) {
        // Fades the view from opaque to clear over SHOW_HIDE_TIME, then marks it GONE and runs the
        // callback. A null view returns without calling the callback.
        if (view == null) {
            return;
        }
        // set
        AnimationSet animationSet = new AnimationSet(true);
        // alpha
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(SHOW_HIDE_TIME);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * 显示图片
     * @param view
     * @param callBack
     */
    public void setShowAnimation(final View view, final AnimationCallBack callBack) {
        // Fades the view in over SHOW_HIDE_TIME and makes it visible when the animation starts;
        // fill-after keeps it opaque once the fade ends.
        if (view == null) {
            return;
        }
        // alpha
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(SHOW_HIDE_TIME);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callBack.onFinish();
            }
        });

        view.startAnimation(alphaAnimation);
    }

    /**
     * Show/Hide图片, 支持是否要隐藏
     * @param iv1
     * @param bShow
     * @param bHide
     * @param callBack
     */
    public void showImage(final ImageView iv1, boolean bShow, boolean bHide, final AnimationCallBack callBack) {
        // Builds one animation set with three phases: fade in over 0-1000 ms, hold over 1000-3500
        // ms, and an optional fade out over 3500-4500 ms. The callback runs once, at the end of
        // the hold or at the end of the fade-out.
        if (iv1 == null) {
            return;
        }
        // Clears any fill-after state left by the previous image so that the new fade starts from
        // transparent.
        iv1.clearAnimation();
        iv1.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        if( bShow ) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(SHOW_HIDE_TIME);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
        }
        // alpha 
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(STOP_TIME);
        alphaAnimation.setFillAfter(true);
        // The offset applies even when bShow is false, so the hold still begins 1000 ms late.
        alphaAnimation.setStartOffset(SHOW_HIDE_TIME);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When a fade-out follows, the callback is left to it, so DoShowNext is not called
                // twice.
                if( !bHide )
                    callBack.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(alphaAnimation);
        
        if( bHide ) {
            AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            hideAnimation.setDuration(SHOW_HIDE_TIME);
            hideAnimation.setFillAfter(true);
            hideAnimation.setStartOffset(SHOW_HIDE_TIME + STOP_TIME);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden after the fade so that it does not cover the video view
                    // if the next entry is a video.
                    iv1.setVisibility(View.INVISIBLE);
                    callBack.onFinish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(hideAnimation);
        }

        iv1.startAnimation(animationSet);
    }
}
