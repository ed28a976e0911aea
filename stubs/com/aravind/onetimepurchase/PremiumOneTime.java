// Stand-in for the PremiumOneTime screen of the in-house one-time-purchase module (can't be had):
// a plain screen with no way to pay.
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Closing it (its button or Back) ends as not bought and calls the listener that the last init
 * (BillingHelper or PurchaseFlowSetup) set up. Declared in the manifest.
 */
public class PremiumOneTime extends Activity {

    private static CloseListener closeListener;
    private static SkipListener skipListener;

    static synchronized void setListeners(CloseListener close, SkipListener skip) {
        closeListener = close;
        skipListener = skip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText("Premium can't be bought here.");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button close = new Button(this);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotBought();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        closeNotBought();
    }

    private void closeNotBought() {
        CloseListener close;
        SkipListener skip;
        synchronized (PremiumOneTime.class) {
            close = closeListener;
            skip = skipListener;
            closeListener = null;
            skipListener = null;
        }
        if (close != null) {
            close.onClose();
        } else if (skip != null) {
            skip.onSkip();
        }
        finish();
    }

    public interface CloseListener {
        void onClose();
    }

    public interface SkipListener {
        void onSkip();
    }
}
