/*
 * Shows the welcome pages in a ViewPager, with one indicator dot per image and a separate selected
 * dot that slides over them. initViews builds the adapter from the three drawables, fills the
 * indicator row and attaches WelcomePageListener, which moves the selected dot using dotSpacing.
 * IndicatorLayoutListener sets dotSpacing after the first layout, so it stays zero until then.
 */
package com.zaltanix.shiptracker.pages.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.pages.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;

    private WelcomePagerAdapter adapter;

    private final Integer[] welcomeImages = new Integer[] {
            R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3
    };

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        adapter = new WelcomePagerAdapter(this, Arrays.asList(welcomeImages));
        viewPager.setAdapter(adapter);
        // Must be found before addIndicatorDots runs, because that method adds the dots into this
        // layout.
        indicatorLayout = findViewById(R.id.ll_indicator);
        addIndicatorDots(welcomeImages.length);
        selectedDot = findViewById(R.id.dot_selected);

        viewPager.addOnPageChangeListener(new WelcomePageListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        initViews();
    }


    /**
     * Read by IndicatorLayoutListener to measure where the dots were laid out.
     */
    LinearLayout indicatorLayout;
    private List<ImageView> dots;
    int dotSpacing; // distance between two dots
    ImageView selectedDot;

    private void addIndicatorDots(int pageCnt) {
        dots = new ArrayList<>();
        for (int i=0; i<pageCnt; i++) {
            final ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.dot_unselect);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            // Every dot except the first gets the left margin, so the first dot sits flush with
            // the start of the row.
            if (i>0) {
                layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.welcome_dots_margin_right);
            }
            dots.add(dot);
            indicatorLayout.addView(dot, layoutParams);
        }

        // Dot positions are known only after layout, so the spacing is measured in a global layout
        // callback.
        final ViewTreeObserver vto = this.indicatorLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new IndicatorLayoutListener(this));
    }
}
