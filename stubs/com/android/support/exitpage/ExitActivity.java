// Stand-in for the exit-page screen: two choices that finish with the result codes MonthlyViewActivity
// reads (29999 leaves the app, 39999 opens the store page); Back finishes with RESULT_CANCELED.
package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choice("Exit", 29999));
        layout.addView(choice("Rate this app", 39999));
        setContentView(layout);
    }

    private Button choice(String text, int resultCode) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            setResult(resultCode);
            finish();
        });
        return button;
    }
}
