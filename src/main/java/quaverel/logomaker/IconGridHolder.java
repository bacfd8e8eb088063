package quaverel.logomaker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * The logo pager's pages: one grid a row of myLogos. Tapping a logo shows it in iconView, where
 * IconLoader's setIcon handler reads it.
 */
public class IconGridHolder extends PagerAdapter {
    private Context context;
    private ImageView iconView;
    private int[][] myLogos;

    public IconGridHolder(Context context, ImageView iconView, int[][] myLogos) {
        this.context = context;
        this.iconView = iconView;
        this.myLogos = myLogos;
    }

    @Override
    public int getCount() {
        return myLogos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        for (final int logo : myLogos[position]) {
            ImageView view = new ImageView(context);
            view.setImageBitmap(UtilitiesFunctions.getScaledBitmap(logo, context));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A png resource is shown as a BitmapDrawable.
                    iconView.setImageResource(logo);
                }
            });
            grid.addView(view);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A scroller whose scrolls all take the given duration, so page changes run slower.
     */
    public static class ViewPagerSmoothScroller extends Scroller {
        private int duration;

        public ViewPagerSmoothScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
