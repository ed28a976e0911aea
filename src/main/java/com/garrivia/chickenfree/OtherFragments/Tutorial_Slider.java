/*
 * Shows the fork tutorial as a ViewPager of text slides read from the string array
 * screen_fork_tutorial, one centred TextView per slide. One button advances a page at a time and
 * finishes the activity when pressed on the last slide. A page listener relabels that button Done
 * on the last slide and Continue on the others, whether the page was reached by the button or by
 * swiping.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrivia.japaneseRecipesNew.R;

/**
 * The forks tutorial, opened from the recipe page on the first fork: a few slides; the button
 * turns the page and closes the tutorial after the last one.
 */
public class Tutorial_Slider extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_tutorial_slider);
        final String[] slides = getResources().getStringArray(R.array.screen_fork_tutorial);
        final ViewPager pager = findViewById(R.id.tutorial_pager);
        final Button next = findViewById(R.id.tutorial_next);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the array length. With an empty array there are no pages, and
                // the button finishes at once because 0 < -1 is false.
                return slides.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView slide = new TextView(Tutorial_Slider.this);
                slide.setText(slides[position]);
                slide.setTextSize(22);
                slide.setGravity(Gravity.CENTER);
                // The padding is in pixels, not dp, so it looks smaller on denser screens.
                slide.setPadding(48, 48, 48, 48);
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This removes the view that instantiateItem added; pages are rebuilt when they
                // come back into range.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                next.setText(position == slides.length - 1 ? R.string.done_label : R.string.continueButton);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 slides, items 0 and 1 advance to the next page and item 2 finishes the
                // activity.
                if (pager.getCurrentItem() < slides.length - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    finish();
                }
            }
        });
    }
}
