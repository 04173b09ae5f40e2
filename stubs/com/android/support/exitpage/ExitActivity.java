package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the exit-page screen: two choices that finish with the result codes MonthlyViewActivity
 * reads (29999 leaves the app, 39999 opens the store page); Back finishes with RESULT_CANCELED.
 */
public class ExitActivity extends Activity {
    private static final int RESULT_EXIT = 29999;
    private static final int RESULT_RATE = 39999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choice("Exit", RESULT_EXIT));
        layout.addView(choice("Rate this app", RESULT_RATE));
        setContentView(layout);
    }

    private Button choice(String text, final int resultCode) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
        return button;
    }
}
