/*
 * Supplies one page per drawable id. Each page is an inflated item layout whose image uses that
 * drawable as its background, and only the last page shows the start button. Each page object is
 * the view itself, so isViewFromObject compares by identity and destroyItem removes the view it
 * was given.
 */
package com.zaltanix.shiptracker.pages.welcome;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltanix.shiptracker.R;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    Activity activity;
    private List<Integer> imageIds;
    public WelcomePagerAdapter(Activity activity, List<Integer> imageIds) {
        this.activity = activity;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return imageIds == null ? 0 : imageIds.size();
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_welcome, null);
        ImageView imageView = itemView.findViewById(R.id.iv_welcome_content);
        imageView.setBackgroundResource(imageIds.get(position));

        final Button btn = itemView.findViewById(R.id.btn_welcome_start);
        // Example: with three images, only position 2 shows the button.
        if (position == imageIds.size() - 1) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new StartButtonListener(this));
        } else {
            btn.setVisibility(View.GONE);
        }

        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
