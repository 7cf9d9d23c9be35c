/*
 * showSplash starts a one-second task on the main looper that advances the tip and redraws;
 * dismissSplash stops it before closing. Each setter redraws at once, so tips and percent can
 * change while the dialog shows.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The loading screen shown from onCreate until the game calls hideSplash: the current tip and the
 * percent, in the font colour over the background colour. While it is up the next tip comes every
 * second.
 */
public class SplashDialog extends Dialog {

    private TextView mTextView;
    /**
     * Empty by default, which leaves only the percent line.
     */
    private String[] mTips = new String[0];
    /**
     * Only grows; updateText wraps it with a modulo.
     */
    private int mTipIndex = 0;
    private int mPercent = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself, so it repeats until removed.
     */
    private Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            mTipIndex++;
            updateText();
            mHandler.postDelayed(this, 1000);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        setContentView(mTextView);
        setBackgroundColor(Color.BLACK);
        // Back press cannot close it; only dismissSplash does.
        setCancelable(false);
        updateText();
    }

    public void showSplash() {
        show();
        // Removing first keeps a single loop when showSplash runs twice.
        mHandler.removeCallbacks(mNextTip);
        mHandler.postDelayed(mNextTip, 1000);
    }

    public void dismissSplash() {
        mHandler.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setFontColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setTips(String[] tips) {
        mTips = tips;
        mTipIndex = 0;
        updateText();
    }

    public void setPercent(int percent) {
        mPercent = percent;
        updateText();
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE hides the text but keeps its space.
        mTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateText() {
        // Example: three tips at index 4 show tips[1]; with no tips the first line is empty.
        String tip = mTips.length == 0 ? "" : mTips[mTipIndex % mTips.length];
        mTextView.setText(tip + "\n" + mPercent + "%");
    }
}
