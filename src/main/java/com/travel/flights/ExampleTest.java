/*
 * Shows a single text view from the singletext_view layout that the user can scroll and that
 * starts in the selected state.
 */
package com.travel.flights;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.norvinex.R;

public class ExampleTest extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singletext_view);

        TextView ss = (TextView) findViewById(R.id.singletv);
        // ScrollingMovementMethod lets the user scroll text that overflows the view.
        ss.setMovementMethod(new ScrollingMovementMethod());
        ss.setSelected(true);

    }
}
