/*
 * Drives the logo panel: a ViewPager of icon grids, a row of page buttons under icons_buttons, and
 * a setIcon button. Tapping a page button moves the pager, and each page change moves the pressed
 * look to the matching button, so buttons and pages stay in step. Tapping setIcon copies the
 * bitmap shown in icon_view into a new ImageView and passes it to the listener given through
 * setOnIconAddListener. The constructor does all the wiring, so mainLayout must already hold every
 * view it looks up.
 */
package quaverel.logomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.Field;

public class IconLoader implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context activityContext;
    /**
     * Receives each ImageView built by the setIcon button; it stays null until
     * setOnIconAddListener is called.
     */
    ComponentAddListener notifyIconAdded;
    private View parentLayout;
    int[][] myLogos;
    private ViewPager pager;
    /**
     * The button currently drawn as pressed; it starts at the first page button and is swapped in
     * onPageSelected.
     */
    private Button lastClickedButton;

    public IconLoader(View mainLayout, Context mContext, int[][] myLogos) {
        this.parentLayout = mainLayout;
        this.activityContext = mContext;
        this.myLogos=myLogos;
        // The pager and setIcon are wired before the page buttons, and lastClickedButton is set
        // there, before any page change can read it.
        initGridView();
        initClickListener();
    }

    private void initClickListener() {
        // The scroll view's first child holds the page buttons. Each one gets this object as its
        // click handler, so onClick treats every click other than setIcon as a page button.
        LinearLayout layout = (LinearLayout) ((HorizontalScrollView) parentLayout.findViewById(R.id.icons_buttons)).getChildAt(0);

        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnClickListener(this);
        }
    }


    private void initGridView() {
        pager = parentLayout.findViewById(R.id.pagerContainer);
        pager.setAdapter(new IconGridHolder(activityContext, parentLayout.findViewById(R.id.icon_view),myLogos));
        // Pages shrink toward half size as they move away from the center
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Worked values: at position 0 this is 1, giving scale 1.0; at ±0.5 it is 0.5,
                // giving 0.75; at ±1 it is 0, giving 0.5.
                float normalPosition = Math.abs(Math.abs(position) - 1f);
                page.setScaleX(normalPosition / 2 + 0.5f);
                page.setScaleY(normalPosition / 2 + 0.5f);
            }
        });

        // Replace the pager's private scroller to slow down page transitions
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            IconGridHolder.ViewPagerSmoothScroller smoothScroller = new IconGridHolder.ViewPagerSmoothScroller(activityContext, 1000);
            mScroller.set(pager, smoothScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        pager.addOnPageChangeListener(this);
        parentLayout.findViewById(R.id.setIcon).setOnClickListener(this);
        LinearLayout layout = (LinearLayout) ((HorizontalScrollView) parentLayout.findViewById(R.id.icons_buttons)).getChildAt(0);
        lastClickedButton = (Button) layout.getChildAt(0);
    }


    @Override
    public void onClick(View view) {
        if (view.equals(parentLayout.findViewById(R.id.setIcon))) {

            try {
                ImageView imageview = new ImageView(activityContext);
                ImageView originalImageView = parentLayout.findViewById(R.id.icon_view);
                // If icon_view has no drawable, or one that is not a BitmapDrawable, the exception
                // lands in the catch and the toast is shown instead.
                Bitmap bitmap = ((BitmapDrawable) originalImageView.getDrawable()).getBitmap();
                imageview.setImageBitmap(bitmap);
                notifyIconAdded.onComponentAdded(imageview);
            } catch (Exception e) {
                Toast.makeText(activityContext, "Select Logo First", Toast.LENGTH_LONG).show();
            }
        } else {

            // Button labels carry a 1-based page number after a '-'
            String buttonLabel = ((Button) view).getText().toString();
            // Example: a label ending in "-3" gives the substring "3", so the pager moves to item
            // 2. A label without '-' gives an index of -1, so the whole label is parsed.
            int dashIndex = buttonLabel.indexOf('-');
            String indexToConvert = buttonLabel.substring(dashIndex + 1);
            int pageNumber = Integer.parseInt(indexToConvert);
            pager.setCurrentItem(pageNumber - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Restores the old button's normal background before pressing the new one. The child at
        // position in buttons_layout must match the page at that position.
        lastClickedButton.setBackgroundResource(R.drawable.color_back);
        LinearLayout layout = parentLayout.findViewById(R.id.buttons_layout);
        Button button = (Button) layout.getChildAt(position);
        button.setBackgroundResource(R.drawable.icons_button_pressed);
        lastClickedButton = button;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnIconAddListener(ComponentAddListener onIconAddListener) {
        this.notifyIconAdded = onIconAddListener;
    }
}
