package com.norvinex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

/**
 * The launcher and home screen: toolbar with the help menu, and the way to Login/Signup while
 * nobody is logged in. The home fragments go into main_container.
 */
public class MainActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private View mLoginSignupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        Utility.applyFontForToolbarTitle(MainActivity.this, mToolbar);

        SessionManager.createInstance(MainActivity.this);
        sessionManager = SessionManager.getInstance();

        mLoginSignupLayout = findViewById(R.id.login_signup_layout);
        findViewById(R.id.btn_login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginSignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionManager.isLoggedIn()) {
            mLoginSignupLayout.setVisibility(View.GONE);
            getSupportActionBar().setSubtitle(sessionManager.getUserName());
        } else {
            mLoginSignupLayout.setVisibility(View.VISIBLE);
            getSupportActionBar().setSubtitle(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
