/*
 * A row of five star images drawn in code. The constructor adds the children, and setRate clamps
 * the rating and recolours every star. setOnRateChangeListener makes the stars tappable, and each
 * tap sets and reports a new rating. The children are addressed by index, so the view relies on
 * holding exactly the five stars it added.
 */
package com.valbedor.kingoflove.wxapi;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbedor.kingoflove.R;

/**
 * Five stars; the first "rate" of them are filled. It only shows the rate until a listener is
 * set: from then on tapping star i sets the rate to i + 1 and reports it.
 */
public class StarRatingView extends LinearLayout {

    private static final int COUNT = 5;
    /**
     * Stays between 0 and COUNT, because it is only written through setRate's clamp.
     */
    private int rate;
    private OnRateChangeListener onRateChangeListener;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is 16 dp square. At density 2.0 that is 32 px, with a 4 px margin on each
        // side.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int gap = size / 8;
        for (int i = 0; i < COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            addView(star, lp);
        }
        // Draws all five stars empty.
        setRate(0);
    }

    public void setRate(int rate) {
        // Out-of-range values clamp: -3 gives 0 and 9 gives 5. Star i is filled when i < rate, so
        // a rate of 3 fills indexes 0 to 2.
        this.rate = Math.max(0, Math.min(COUNT, rate));
        for (int i = 0; i < COUNT; i++) {
            ImageView star = (ImageView) getChildAt(i);
            star.setImageDrawable(starDrawable(i < this.rate));
            star.setSelected(i < this.rate);
        }
    }

    public void setOnRateChangeListener(OnRateChangeListener listener) {
        this.onRateChangeListener = listener;
        // Click listeners are attached only here, so a view without this call shows the rating but
        // ignores taps. Passing null still makes the stars tappable, but nothing is reported.
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRate(index + 1);
                    if (onRateChangeListener != null) {
                        // Reports the clamped field, which after a tap on star i equals i + 1.
                        onRateChangeListener.onRateChange(rate);
                    }
                }
            });
        }
    }

    private ShapeDrawable starDrawable(boolean filled) {
        // A five-pointed star in a 100 x 100 box.
        Path path = new Path();
        // Ten points alternate between outer radius 50 and inner radius 20, 36 degrees apart,
        // starting at the top. A centre at y 52 puts the tips between y 2 and about 92.
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 50 : 20;
            double a = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + r * Math.cos(a)), y = (float) (52 + r * Math.sin(a));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        // PathShape scales the 100 x 100 box to the drawable's bounds, so the star follows the
        // ImageView's size.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(ContextCompat.getColor(getContext(),
                filled ? R.color.core_star_on : R.color.core_star_off));
        return drawable;
    }

    public interface OnRateChangeListener {
        void onRateChange(int rate);
    }
}
