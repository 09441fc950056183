/*
 * Displays the text passed in the "msg" intent extra in a single TextView. Calls to finish() on
 * this activity do nothing.
 */
package com.galmedex.label.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galmedex.label.R;

public class ShowContentActivity extends BaseActivity {
    private TextView contentText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);
        contentText = (TextView) findViewById(R.id.tv);
        String msg = getIntent().getStringExtra("msg");
        // Without the extra, the TextView keeps whatever text the layout gives it.
        if (msg != null) {
            contentText.setText(msg);
        }
    }

    // This screen cannot be closed.
    @Override
    public void finish() {
    }
}
