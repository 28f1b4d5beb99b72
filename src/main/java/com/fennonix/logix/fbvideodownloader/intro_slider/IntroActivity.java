/*
 * Shows a welcome pager on first launch, then hands off to MainActivity and records that the intro
 * was seen. onCreate reads the stored first-launch flag and starts MainActivity when that flag is
 * already cleared. Otherwise it makes the status bar transparent and calls initViews, which wires
 * the pager adapter, the page listener and both buttons. Each page change redraws the dot
 * indicator and switches the next button between "next" and "start". Skipping, or pressing next on
 * the last slide, goes through launchMain, which clears the flag before starting the main screen.
 */
package com.fennonix.logix.fbvideodownloader.intro_slider;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonix.logix.fbvideodownloader.R;
import com.fennonix.logix.fbvideodownloader.view.MainActivity;

public class IntroActivity extends AppCompatActivity {

    private LinearLayout layoutDots;
    /**
     * The listener reads slideLayouts, nextButton and skipButton, which initViews sets before it
     * registers this listener.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // With five layouts the last index is 4, so only position 4 shows the start label and
            // hides skip.
            if (position == slideLayouts.length - 1) {

                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }
    };
    SlidePagerAdapter pagerAdapter;
    private Button skipButton;
    private Button nextButton;
    private ViewPager viewPager;
    private IntroPreferences prefs;

    private TextView[] dots;
    /**
     * These layout resource ids fix the dot count, the adapter's page count and the last-page
     * check.
     */
    private int[] slideLayouts;
    /**
     * Rebuilds the whole indicator on each call: it clears layoutDots and adds one bullet per
     * slide, all in inactiveColors[position], then recolours only the current dot with
     * activeColors[position]. For example, position 2 gives every dot inactiveColors[2] and dot 2
     * activeColors[2]. Both colour arrays therefore need at least as many entries as there are
     * slides.
     */
    private void updateDots(int position) {
        dots = new TextView[slideLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        layoutDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[position]);
            layoutDots.addView(dots[i]);
        }
        // Guards the recolour when there are no slides, since dots[position] would then be out of
        // range.
        if (dots.length > 0) {
            dots[position].setTextColor(activeColors[position]);
        }
    }

    /**
     * Returns the offset index without clamping, so callers must check the bounds; on item 4 with
     * amount 1 it returns 5.
     */
    private int getOffsetPosition(int amount) {
        return viewPager.getCurrentItem() + amount;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.MyMaterialTheme);
        prefs = new IntroPreferences(this);

        // A missing key reads as true, so a fresh install shows the intro.
        if (!prefs.isFirstTimeLaunch()) {
            launchMain();
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();
        initViews();
    }

    /**
     * The flag is cleared before MainActivity starts so that later launches go straight to the
     * main screen; finish drops the intro from the back stack.
     */
    private void launchMain() {
        prefs.setFirstTimeLaunch(false);
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Limited to API 21 and above, where setStatusBarColor exists.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void initViews(){

        setContentView(R.layout.activity_intro_slider);
        // These lookups only work after setContentView has inflated the layout.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        layoutDots = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        slideLayouts = new int[]{R.layout.welcome_slide0, R.layout.welcome_slide1,
                R.layout.welcome_slide2, R.layout.welcome_slide3, R.layout.welcome_slide4};

        // Draws the initial indicator for slide 0; it must follow the slideLayouts assignment
        // because it reads that array's length.
        updateDots(0);

        makeStatusBarTransparent();

        viewPager.addOnPageChangeListener(pageListener);
        pagerAdapter = new SlidePagerAdapter(getApplicationContext(), slideLayouts);
        viewPager.setAdapter(pagerAdapter);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMain();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From slide 3, nextPage is 4, which is below 5, so the pager advances; from slide
                // 4, nextPage is 5, so the main screen launches.
                int nextPage = getOffsetPosition(1);
                if (nextPage < slideLayouts.length) {
                    viewPager.setCurrentItem(nextPage);
                } else {
                    launchMain();
                }
            }
        });
    }
}
