/*
 * Drives MainActivity under Robolectric through its buttons, strips, pager, dialogs and touch
 * handling, then checks the resulting views, intents, toasts, broadcasts and saved files. Each
 * test gets a fresh activity from startEditor, which first resets two MenuButtons statics so one
 * test's menu state cannot leak into the next. The tap and answer helpers click a view or
 * alert-dialog button and then run the main looper, so posted work finishes before any assertion.
 * touch and pinch hand-build MotionEvents and dispatch them to a view, while addText, addImage,
 * stripItem and assertAddedImage create and inspect drawing items.
 */
package quaverel.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The Robolectric runner supplies the Android framework on the JVM; shadowOf reads state a device
 * would hide, such as requested permissions, started activities, toasts and broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before every test, so no test sees views added by another.
     */
    private MainActivity activity;
    /**
     * The container that text and images are added to; most tests count or index its children.
     */
    private RelativeLayout drawLayout;

    /**
     * Runs before each test.
     */
    @Before
    public void startEditor() {
        // MenuButtons keeps its state in statics, which outlive one activity in this JVM.
        ReflectionHelpers.setStaticField(MenuButtons.class, "isMenuShowing", false);
        // Cleared together with isMenuShowing, so a fresh activity starts with no remembered
        // panel.
        ReflectionHelpers.setStaticField(MenuButtons.class, "lastLayout", null);
        // setup() takes the activity through create, start, resume and visible, so views are
        // attached and laid out before a test taps them or reads a width.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawLayout = activity.findViewById(R.id.drawLayout);
    }

    /**
     * The first strip shown is the backgrounds strip, one child for each entry of
     * Constants.BACKGROUNDS.
     */
    @Test
    public void opensTheEditorWithBackgroundsAndAsksForStorage() {
        ViewGroup strip = activity.findViewById(R.id.background_scrollview);
        assertEquals(Constants.BACKGROUNDS.length, strip.getChildCount());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // With only read granted, write is still asked for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A second activity built after the grant still asks for write storage.
        MainActivity readOnly = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(readOnly).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * The third tap checks that toggling repeats rather than working only once.
     */
    @Test
    public void openMenuShowsAndHidesTheBottomMenuAgainAndAgain() {
        View menu = activity.findViewById(R.id.expandable_menu);
        tap(R.id.open_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(R.id.open_menu);
        assertEquals(View.GONE, menu.getVisibility());
        tap(R.id.open_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /**
     * Opening the logo panel hides the text panel; tapping the logo button again closes its own
     * panel.
     */
    @Test
    public void sidePanelsOpenOneAtATimeAndCloseWhenTappedAgain() {
        View textPanel = activity.findViewById(R.id.text_layout);
        View logoPanel = activity.findViewById(R.id.logos_lay);
        tap(R.id.addText);
        assertEquals(View.VISIBLE, textPanel.getVisibility());
        tap(R.id.addlogo);
        assertEquals(View.GONE, textPanel.getVisibility());
        assertEquals(View.VISIBLE, logoPanel.getVisibility());
        tap(R.id.addlogo);
        assertEquals(View.GONE, logoPanel.getVisibility());
    }

    @Test
    public void setTextAddsTheTypedTextCenteredAndClosesThePanel() {
        tap(R.id.addText);
        ((EditText) activity.findViewById(R.id.input_Text)).setText("Quaverel");
        tap(R.id.set_text);
        TextView text = (TextView) drawLayout.getChildAt(0);
        assertEquals("Quaverel", text.getText().toString());
        // getRules() holds one slot per verb; TRUE in the CENTER_IN_PARENT slot means the rule is
        // set.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) text.getLayoutParams())
                .getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(View.GONE, activity.findViewById(R.id.text_layout).getVisibility());
    }

    /**
     * Without a previewed logo, setIcon only toasts and adds nothing to the drawing.
     */
    @Test
    public void logoPanelPagesByButtonPreviewsAndAddsALogo() {
        tap(R.id.addlogo);
        tap(R.id.setIcon);
        assertEquals("Select Logo First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, drawLayout.getChildCount());

        ViewGroup buttons = activity.findViewById(R.id.buttons_layout);
        // The second page button should move the pager to page 1; idle lets the pager's scroll run
        // before getCurrentItem is read.
        buttons.getChildAt(1).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.pagerContainer);
        assertEquals(1, pager.getCurrentItem());
        // getCreatedFromResId reports which drawable a background was inflated from: the pressed
        // look on the chosen button, color_back on the other.
        assertEquals(R.drawable.icons_button_pressed, shadowOf(buttons.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.color_back, shadowOf(buttons.getChildAt(0).getBackground()).getCreatedFromResId());

        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(((ImageView) activity.findViewById(R.id.icon_view)).getDrawable() instanceof BitmapDrawable);
        tap(R.id.setIcon);
        assertAddedImage();
    }

    /**
     * The logo button also refills the shared strip, this time with one child per D3_ICONS entry.
     */
    @Test
    public void addLogoFillsTheStripWith3dIconsThatAddAnImage() {
        tap(R.id.addlogo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logos_lay).getVisibility());
        ViewGroup strip = activity.findViewById(R.id.background_scrollview);
        assertEquals(Constants.D3_ICONS.length, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertAddedImage();
    }

    @Test
    public void tattooStripAddsATattoo() {
        tap(R.id.tato);
        ViewGroup strip = activity.findViewById(R.id.background_scrollview);
        assertEquals(Constants.TATOS.length, strip.getChildCount());
        strip.getChildAt(1).performClick();
        assertAddedImage();
    }

    /**
     * Opening the tattoo strip first shows that add_background switches the strip back to
     * backgrounds.
     */
    @Test
    public void aChosenBackgroundIsSavedAndTheTransparentOneIsCleared() {
        tap(R.id.tato);
        tap(R.id.add_background);
        ViewGroup strip = activity.findViewById(R.id.background_scrollview);
        assertEquals(Constants.BACKGROUNDS.length, strip.getChildCount());
        // Items are looked up by tag rather than by position, so the test does not depend on strip
        // order.
        stripItem(strip, R.drawable.background_1).performClick();
        tap(R.id.save);
        assertEquals(R.drawable.background_1, shadowOf(drawLayout.getBackground()).getCreatedFromResId());

        // Choosing the transparent entry and saving leaves a ColorDrawable of Color.TRANSPARENT
        // rather than the bck_trans drawable.
        stripItem(strip, R.drawable.bck_trans).performClick();
        tap(R.id.save);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) drawLayout.getBackground()).getColor());
    }

    /**
     * The pick intent must carry the crop extra as the string "true".
     */
    @Test
    public void galleryPicksACroppedPhotoAndAddsItOnlyWhenOk() {
        tap(R.id.gallery);
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("true", pick.getStringExtra("crop"));
        // A cancelled result adds nothing; an OK result adds an ImageView even though its data is
        // null.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(0, drawLayout.getChildCount());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(drawLayout.getChildAt(0) instanceof ImageView);
    }

    /**
     * The text's matrix is still the identity at the move, so parent and view coordinates agree:
     * 60 - 10 = 50 across and 30 - 10 = 20 down.
     */
    @Test
    public void touchingSelectsDragsAndPinchesAnItem() {
        TextView text = addText("drag me");
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 60, 30);
        assertEquals(50f, text.getTranslationX(), 0.01f);
        assertEquals(20f, text.getTranslationY(), 0.01f);
        // Selecting a text shows the select_tag background, enables remove and edit, and fills the
        // strip with one sample per font.
        assertEquals(R.drawable.select_tag, shadowOf(text.getBackground()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.remove).isEnabled());
        assertTrue(activity.findViewById(R.id.edit_text).isEnabled());
        assertEquals(Constants.FONTS.length, ((ViewGroup) activity.findViewById(R.id.background_scrollview)).getChildCount());

        ImageView image = addImage();
        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        // Touching the image moves the selection: the text loses its tag background, edit is
        // disabled, and the size bar shows 200, the side of an added image.
        assertNull(text.getBackground());
        assertFalse(activity.findViewById(R.id.edit_text).isEnabled());
        assertEquals(200, ((SeekBar) activity.findViewById(R.id.size_bar)).getProgress());
        // Two fingers 100 px apart spread to 200 px and turn a quarter turn.
        pinch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50);
        // Spacing grows from 100 to 200, so scale = 1 × 200 / 100 = 2; the angle goes from
        // atan2(0, 100) = 0° to atan2(200, 0) = 90°, so rotation = 0 + 90 − 0 = 90.
        pinch(image, MotionEvent.ACTION_MOVE, 50, 50, 50, 250);
        assertEquals(2f, image.getScaleX(), 0.01f);
        assertEquals(90f, image.getRotation(), 0.01f);
    }

    /**
     * A tap on the empty drawing clears the selection but removes nothing.
     */
    @Test
    public void tappingTheDrawingDeselectsAndRemoveRemovesTheSelection() {
        ImageView kept = addImage();
        touch(kept, MotionEvent.ACTION_DOWN, 1, 1);
        tap(R.id.drawLayout);
        assertNull(kept.getBackground());
        assertFalse(activity.findViewById(R.id.remove).isEnabled());
        assertSame(kept, drawLayout.getChildAt(0));

        ImageView removed = addImage();
        touch(removed, MotionEvent.ACTION_DOWN, 1, 1);
        // Remove deletes only the selected item; the earlier image stays as child 0.
        tap(R.id.remove);
        assertEquals(1, drawLayout.getChildCount());
        assertSame(kept, drawLayout.getChildAt(0));
    }

    /**
     * For an image the picker's colour becomes a colour filter; for a text it becomes the text
     * colour.
     */
    @Test
    public void thePickerTintsAnImageAndColorsAText() {
        ColorPicker picker = activity.findViewById(R.id.picker);
        ImageView image = addImage();
        touch(image, MotionEvent.ACTION_DOWN, 1, 1);
        picker.setColor(Color.RED);
        assertNotNull(image.getColorFilter());

        TextView text = addText("colour me");
        touch(text, MotionEvent.ACTION_DOWN, 1, 1);
        picker.setColor(Color.BLUE);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
    }

    /**
     * A touch a quarter of the way along the bar moves its progress away from 200; the image's
     * width and height then both equal that progress.
     */
    @Test
    public void theSizeBarSquaresAnImageAndWidensATextOnlyWhenDragged() {
        SeekBar sizeBar = activity.findViewById(R.id.size_bar);
        ImageView image = addImage();
        touch(image, MotionEvent.ACTION_DOWN, 1, 1);
        touch(sizeBar, MotionEvent.ACTION_DOWN, sizeBar.getWidth() / 4, 1);
        assertTrue(sizeBar.getProgress() != 200);
        assertEquals(sizeBar.getProgress(), image.getLayoutParams().width);
        assertEquals(sizeBar.getProgress(), image.getLayoutParams().height);

        TextView text = addText("size me");
        touch(text, MotionEvent.ACTION_DOWN, 1, 1);
        // Selecting a text alone leaves its width at WRAP_CONTENT; only a touch on the bar sets
        // it, and the height stays WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
        touch(sizeBar, MotionEvent.ACTION_DOWN, sizeBar.getWidth() / 2, 1);
        assertTrue(sizeBar.getProgress() > 0);
        assertEquals(sizeBar.getProgress(), text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
    }

    /**
     * The dialog's set button must replace the selected text and dismiss the dialog.
     */
    @Test
    public void theEditDialogReplacesTheSelectedText() {
        TextView text = addText("old");
        touch(text, MotionEvent.ACTION_DOWN, 1, 1);
        tap(R.id.edit_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.modifi_text)).setText("new");
        dialog.findViewById(R.id.set_mText).performClick();
        assertEquals("new", text.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFontSampleSetsTheTypefaceOfTheSelectedText() {
        TextView text = addText("font me");
        touch(text, MotionEvent.ACTION_DOWN, 1, 1);
        // Strip child 1 is a font sample; clicking it should give the selected text that same
        // Typeface object.
        TextView sample = (TextView) ((ViewGroup) activity.findViewById(R.id.background_scrollview)).getChildAt(1);
        sample.performClick();
        assertSame(sample.getTypeface(), text.getTypeface());
    }

    /**
     * The negative answer keeps the item; only the positive one empties the drawing.
     */
    @Test
    public void clearAllEmptiesTheDrawingOnlyOnYes() {
        addImage();
        tap(R.id.clear_all);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, drawLayout.getChildCount());
        tap(R.id.clear_all);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, drawLayout.getChildCount());
    }

    /**
     * Saving should leave exactly one non-empty .png in the "Logo Design" folder of external
     * storage and broadcast a media-scan intent whose path is that file.
     */
    @Test
    public void saveWritesAPngUnderLogoDesignAndAsksForAScan() {
        addText("save me");
        tap(R.id.save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Logo Design").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(saved[0].length() > 0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    /**
     * The back dialog finishes the activity only on the positive button.
     */
    @Test
    public void backExitsOnlyOnYes() {
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * getScaledBitmap yields width 50 for a strip item; getResizedImage returns exactly the width
     * and height asked for.
     */
    @Test
    public void bitmapsAreScaledForTheStripsAndResized() {
        Bitmap scaled = UtilitiesFunctions.getScaledBitmap(R.drawable.tato_1, activity);
        assertEquals(50, scaled.getWidth());
        Bitmap resized = UtilitiesFunctions.getResizedImage(scaled, 30, 40);
        assertEquals(30, resized.getWidth());
        assertEquals(40, resized.getHeight());
    }

    /**
     * Clicks, then runs the looper so work posted by the click happens before the caller asserts.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void answer(int button) {
        // Clicks a button of the most recent alert dialog, then runs the looper like tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void idle() {
        // idleFor moves the main looper's clock on 500 ms and runs every task due by then,
        // including delayed posts and the InterstitialAd listener callback posted by loadAd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Checks that the last child of the drawing is a new 200 by 200 image.
     */
    private void assertAddedImage() {
        View added = drawLayout.getChildAt(drawLayout.getChildCount() - 1);
        assertTrue(added instanceof ImageView);
        assertEquals(200, added.getLayoutParams().width);
        assertEquals(200, added.getLayoutParams().height);
    }

    /**
     * Types into input_Text and taps set_text without opening the text panel, then returns
     * drawLayout's first child.
     */
    private TextView addText(String text) {
        ((EditText) activity.findViewById(R.id.input_Text)).setText(text);
        tap(R.id.set_text);
        return (TextView) drawLayout.getChildAt(0);
    }

    /**
     * Opens the tattoo strip and clicks its first entry; the new image is the last child of the
     * drawing.
     */
    private ImageView addImage() {
        tap(R.id.tato);
        ((ViewGroup) activity.findViewById(R.id.background_scrollview)).getChildAt(0).performClick();
        return (ImageView) drawLayout.getChildAt(drawLayout.getChildCount() - 1);
    }

    /**
     * Tags hold boxed drawable ids, so equals compares them by value; a missing id throws
     * AssertionError and fails the test.
     */
    private View stripItem(ViewGroup strip, int drawable) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).getTag().equals(drawable)) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no strip item for " + drawable);
    }

    /**
     * Single-pointer event with no meta state; dispatchTouchEvent calls the view's OnTouchListener
     * before its own onTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Builds one two-finger event; after the coordinates come meta state, button state, x and y
     * precision of 1, then zero device id, edge flags, source and flags.
     */
    private static void pinch(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ so the event carries two separate fingers.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
