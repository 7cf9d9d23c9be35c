// Stand-in for the Xiaomi ad SDK (no ad service is reached): a loaded ad; showing it puts a plain view marked 广告 into the config's container.
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Showing adds a fixed 600x300 blue TextView labelled 广告, after removing this ad's earlier view,
 * then posts onAdLoaded and onAdShow; this class never calls onAdRenderFailed, onError or
 * onAdDismissed.
 */
public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final ViewGroup mContainer;
    private TextView mView;

    MMTemplateAd(ViewGroup container) {
        mContainer = container;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        destroy();
        mView = new TextView(mContainer.getContext());
        mView.setText("广告");
        mView.setTextSize(32);
        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(Color.rgb(30, 110, 200));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        mContainer.addView(mView, new ViewGroup.LayoutParams(600, 300));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
