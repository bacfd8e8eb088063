/*
 * Runs the logo editor, a RelativeLayout canvas (drawLayout) that receives text and image views
 * from IconLoader, InputTextWindow, the gallery picker and a shared bottom strip. Every new item
 * passes through onComponentAdded, which gives it a MultiTouchListener. A selection arrives in
 * viewSelected and is stored in selectedView, which the color picker, size bar, font strip, edit
 * dialog and remove button then act on. loadBackgrounds, loadFonts, loadTatos and loadLogos each
 * refill the same strip, background_scrollview. Saving renders the canvas into its drawing cache
 * and writes it as a PNG.
 */
package quaverel.logomaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import collageviews.MultiTouchListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener, ComponentAddListener, ColorPicker.OnColorChangedListener, CallBackTouchEvent, SeekBar.OnSeekBarChangeListener {
    /**
     * The canvas child currently highlighted with select_tag, or null when nothing is selected.
     * Color, size, font, text edit and remove all act on it.
     */
    View selectedView;
    InterstitialAd interstitialAd;
    /**
     * Starts true and is updated by background picks. When it is true, saving clears the canvas
     * background to transparent before the capture.
     */
    private boolean isTransparentBackgroundSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the window surface uses 8 bits per channel
        // including alpha.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_main);
        checkForStoragePermission();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The strip is filled with backgrounds before any button is wired, so it is not empty at
        // start.
        loadBackgrounds();
        initClickListener();
        initColorPicker();
        loadLayout();

        // loadAd shows its interstitial as soon as it arrives. preloadExitAd only preloads the one
        // used on exit.
        loadAd();
        preloadExitAd();
    }

    // Loads an interstitial that is shown as soon as it arrives
    private void loadAd() {
        // Each call builds a fresh ad object, so the calls after a save and after clearing the
        // canvas each request and show a new one.
        final InterstitialAd ad=new InterstitialAd(this);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest request=new AdRequest.Builder().build();
        ad.loadAd(request);
        ad.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });

    }


    // Preloads the interstitial shown on exit
    private void preloadExitAd() {
        // Kept in a field so the exit dialog can check isLoaded later.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    private void initClickListener() {
        findViewById(R.id.open_menu).setOnClickListener(this);
        findViewById(R.id.drawLayout).setOnClickListener(this);
        // addText gets its own MenuButtons for the text panel, while addlogo is routed through
        // onClick.
        findViewById(R.id.addText).setOnClickListener(new MenuButtons(findViewById(R.id.text_layout)));
        findViewById(R.id.addlogo).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.size_bar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.edit_text).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.clear_all).setOnClickListener(this);
        findViewById(R.id.gallery).setOnClickListener(this);
        findViewById(R.id.tato).setOnClickListener(this);
        findViewById(R.id.add_background).setOnClickListener(this);
    }


    private void initColorPicker() {
        ColorPicker picker = findViewById(R.id.picker);
        picker.setOnColorChangedListener(this);
        picker.addSVBar((SVBar) findViewById(R.id.svbar));
        picker.addOpacityBar((OpacityBar) findViewById(R.id.opacitybar));
        findViewById(R.id.remove).setOnClickListener(this);
    }


    private void loadFonts() {

        // This strip is also filled with backgrounds, tatos and 3D icons; removeAllViews replaces
        // whatever it showed before.
        LinearLayout layout = findViewById(R.id.background_scrollview);

        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = 100;

        for (String font : Constants.FONTS) {
            TextView tv = new TextView(this);
            tv.setText("Style");
            tv.setTextSize(15);
            tv.setTextColor(Color.WHITE);
            // Each entry in Constants.FONTS is an asset path. The sample TextView carries the
            // typeface that OnItemAttributeAdded later copies to the selected text.
            Typeface typeface = Typeface.createFromAsset(getAssets(), font);
            tv.setTypeface(typeface);
            layout.addView(tv, params);
            tv.setOnClickListener(new OnItemAttributeAdded());
        }
    }

    private void loadLayout() {
        // A 1 ms slide-out with fillAfter puts the menu in its hidden end position at once, which
        // matches the initial false of MenuButtons.isMenuShowing.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slider_out_bottom);
        animation.setDuration(1);
        animation.setFillAfter(true);
        findViewById(R.id.expandable_menu).startAnimation(animation);
        // IconLoader wires the logo panel inside its constructor, and this activity receives the
        // icons it creates.
        IconLoader logoLoader = new IconLoader(findViewById(R.id.logos_lay), this, Constants.ALL_LOGOS);
        logoLoader.setOnIconAddListener(this);

        // The constructor registers the click handler, so the object stays reachable through the
        // button.
        new InputTextWindow(findViewById(R.id.text_layout), this);
    }

    private void loadBackgrounds() {
        LinearLayout layout = findViewById(R.id.background_scrollview);
        layout.removeAllViews();
        for (int i = 0; i < Constants.BACKGROUNDS.length; i++) {
            ImageView view = new ImageView(this);
            // The tag keeps the drawable resource id so that OnItemAttributeAdded can parse it
            // back.
            view.setImageBitmap(UtilitiesFunctions.getScaledBitmap(Constants.BACKGROUNDS[i], this));
            view.setTag(Constants.BACKGROUNDS[i]);
            // Inserting at index 0 reverses the order: with three backgrounds, the strip shows the
            // last one first.
            layout.addView(view, 0);
            view.setOnClickListener(new OnItemAttributeAdded());
        }
    }

    private void loadTatos() {
        LinearLayout layout = findViewById(R.id.background_scrollview);
        layout.setPadding(10, 10, 10, 10);
        layout.removeAllViews();

        // These are appended in array order, and a tap places a new copy of the image on the
        // canvas through LogoAddListener.
        for (int i = 0; i < Constants.TATOS.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(UtilitiesFunctions.getScaledBitmap(Constants.TATOS[i], this));
            view.setTag(Constants.TATOS[i]);
            view.setOnClickListener(new LogoAddListener());
            view.setBackgroundResource(R.drawable.t_back);
            layout.addView(view);
        }

    }


    private void loadLogos() {
        LinearLayout layout = findViewById(R.id.background_scrollview);
        layout.setPadding(10, 10, 10, 10);
        layout.removeAllViews();

        // Same pattern as loadTatos, but it uses the 3D icon set.
        for (int i = 0; i < Constants.D3_ICONS.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(UtilitiesFunctions.getScaledBitmap(Constants.D3_ICONS[i], this));
            view.setTag(Constants.D3_ICONS[i]);
            view.setOnClickListener(new LogoAddListener());
            view.setBackgroundResource(R.drawable.t_back);
            layout.addView(view);
        }
    }


    @Override
    public void onColorChanged(int color) {

        if (selectedView != null) {
            // ImageView is checked first. setColorFilter tints the whole image with the color,
            // while a text view changes only its text color, and other view types are ignored.
            if (selectedView instanceof ImageView) {
                ((ImageView) selectedView).setColorFilter(color);

            } else if (selectedView instanceof TextView) {
                ((TextView) selectedView).setTextColor(color);
            }
        }
    }

    @Override
    public void viewSelected(View v) {

        // Removes the previous selection's highlight before the selection moves.
        if (selectedView != null) {
            selectedView.setBackground(null);
        }

        // A TextView enables editing and switches the strip to fonts, and an ImageView disables
        // editing. So the edit button is enabled only while a text is selected, and the cast in
        // DialogClickListener relies on this.
        if (v instanceof TextView) {
            findViewById(R.id.edit_text).setEnabled(true);
            loadFonts();
        } else if (v instanceof ImageView) {
            findViewById(R.id.edit_text).setEnabled(false);
        }

        selectedView = v;
        selectedView.setBackgroundResource(R.drawable.select_tag);
        findViewById(R.id.remove).setEnabled(true);
        // The size bar shows the current width. fromUser is false here, so onProgressChanged
        // leaves the view unchanged.
        ViewGroup.LayoutParams params = selectedView.getLayoutParams();
        ((SeekBar) findViewById(R.id.size_bar)).setProgress(params.width);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Text views change width only. Everything else stays square, with height equal to width.
        // Only the user's drag resizes: viewSelected's mirroring would set a wrapped text to 0.
        if (selectedView != null && fromUser) {

            // Example: dragging to 150 makes an image 150×150 px, while a text becomes 150 px wide
            // and keeps its height.
            if (selectedView instanceof TextView) {
                ViewGroup.LayoutParams params = selectedView.getLayoutParams();
                params.width = progress;
                selectedView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = selectedView.getLayoutParams();
                params.height = progress;
                params.width = progress;

                selectedView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping empty canvas clears the selection. With no break, the case falls into the
            // remove case, which then disables the edit and remove buttons.
            case R.id.drawLayout:
                if (selectedView != null) {
                    selectedView.setBackground(null);
                    findViewById(R.id.remove).setEnabled(false);
                    selectedView = null;
                }
            // Takes the selected view off the canvas and disables the two buttons that need a
            // selection.
            case R.id.remove:
                ((ViewGroup) findViewById(R.id.drawLayout)).removeView(selectedView);
                findViewById(R.id.edit_text).setEnabled(false);
                findViewById(R.id.remove).setEnabled(false);
                break;
            // Each tap builds a new MenuButtons. Toggling still works because the open panel is
            // kept in a static field and compared by view identity.
            case R.id.addlogo:
                // One tap opens or closes the logo panel and fills the strip with the 3D icons.
                new MenuButtons(findViewById(R.id.logos_lay)).onClick(view);
                loadLogos();
                break;

            case R.id.tato:
                loadTatos();
                break;

            case R.id.add_background:
                loadBackgrounds();
                break;

            case R.id.gallery:
                startActivityForPhotoPick();
                break;

            case R.id.open_menu:
                // Shows or hides the bottom menu through the static flag in MenuButtons.
                MenuButtons.adjustMenu(findViewById(R.id.expandable_menu));
                break;

            case R.id.clear_all:
                removeAllItems();
                break;
            case R.id.save:
                // A new ad is requested only after a successful save; an IOException shows its
                // message instead.
                try {
                    saveImageBitmap();
                    loadAd();
                } catch (IOException e) {

                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_text:
                openEditTextDialog();
                break;
        }
    }

    /**
     * On API 23 and up it requests both storage permissions together; below that the method
     * returns true. The returned flag reflects only the state before any request.
     */
    private boolean checkForStoragePermission() {
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
            } else {
                isGranted = true;

            }
        } else {
            isGranted = true;
        }

        return isGranted;
    }

    private void startActivityForPhotoPick() {
        // The crop extras ask the picker to write a cropped JPEG to temp.jpg, which
        // onActivityResult then decodes from disk rather than from the returned Intent.
        Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickIntent.setType("image/*");
        photoPickIntent.putExtra("crop", "true");
        photoPickIntent.putExtra("output", getTempUri());
        photoPickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(photoPickIntent, 1032);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful result loads temp.jpg.
        if (resultCode == RESULT_OK) {
            // The picked photo goes in at index 0, beneath every item already on the canvas, and
            // gets the same MultiTouchListener as other items.
            ImageView img = new ImageView(this);
            Bitmap bit = BitmapFactory.decodeFile(getTempFile().getAbsolutePath());
            img.setImageBitmap(bit);
            img.setOnTouchListener(new MultiTouchListener(this));
            ((RelativeLayout) findViewById(R.id.drawLayout)).addView(img, 0);
        }

    }


    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {

        // Always the same path in the external storage root; createNewFile leaves an existing file
        // in place.
        File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
        }

        return f;
    }

    private void removeAllItems() {
        // Asks for confirmation first; only Yes empties the canvas and requests a new ad.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Clear Everything");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((RelativeLayout) findViewById(R.id.drawLayout)).removeAllViews();
                loadAd();
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    private void saveImageBitmap() throws IOException {
        // The highlight is cleared first so it does not appear in the saved image.
        if (selectedView != null)
            selectedView.setBackground(null);
        View drawView = findViewById(R.id.drawLayout);
        // A picked background stays in the image. With the transparent choice, the background is
        // cleared so the PNG has an alpha background.
        if (isTransparentBackgroundSelected) {
            drawView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The drawing cache renders the canvas into a bitmap. It is turned off after writing, so
        // the next save renders afresh.
        drawView.setDrawingCacheEnabled(true);
        Bitmap img = drawView.getDrawingCache();
        File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Logo Design");

        if (!outputFile.exists()) {
            outputFile.mkdir();
        }
        // Named by the current time in milliseconds, so saves do not overwrite one another unless
        // two fall within the same millisecond.
        File newFile = new File(outputFile + File.separator + System.currentTimeMillis() + ".png");
        FileOutputStream output = new FileOutputStream(newFile);
        img.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        drawView.setDrawingCacheEnabled(false);
        Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_LONG).show();
        // Asks the media scanner to index the new PNG so gallery apps can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
    }


    private void openEditTextDialog() {
        Dialog editTextDialog = new Dialog(this);
        editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, as Android requires.
        editTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editTextDialog.setContentView(R.layout.edit_text_dialog);
        editTextDialog.findViewById(R.id.set_mText).setOnClickListener(new DialogClickListener(editTextDialog));
        editTextDialog.show();
    }


    @Override
    public void onComponentAdded(View v) {
        // Images get a fixed 200×200 px box and are appended on top of the canvas. Text gets
        // WRAP_CONTENT, centering and 25sp, and goes in at index 0, beneath existing items.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        v.setOnTouchListener(new MultiTouchListener(this));

        if (v instanceof TextView) {
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((TextView) v).setTextSize(25);

            ((RelativeLayout) findViewById(R.id.drawLayout)).addView(v, 0, params);
        } else if (v instanceof ImageView) {
            ((RelativeLayout) findViewById(R.id.drawLayout)).addView(v, params);
        }

        // After an item is placed, this closes whichever side panel MenuButtons reports as open.
        View currentOpenedWindow = MenuButtons.getOpenWindow();
        if (currentOpenedWindow != null)
            Slider.slideInRight(currentOpenedWindow);
    }


    @Override
    public void onBackPressed() {
        // Exit confirmation: Yes shows the preloaded ad only if it has finished loading, then
        // finishes the activity either way.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Exit Application");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                finish();
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Confirm handler for the edit dialog. It reads modifi_text from the clicked button's parent
     * layout, writes it into the selected text, and closes the dialog.
     */
    private class DialogClickListener implements View.OnClickListener {

        Dialog dialog;

        public DialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            String text = ((EditText) ((ViewGroup) view.getParent()).findViewById(R.id.modifi_text)).getText().toString();
            ((TextView) selectedView).setText(text);
            dialog.dismiss();
        }
    }


    private class LogoAddListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ImageView img = new ImageView(getApplicationContext());
            // The tag holds a drawable id as text, set by loadTatos and loadLogos.
            img.setImageResource(Integer.parseInt(view.getTag().toString()));
            onComponentAdded(img);
        }
    }


    /**
     * Handles strip taps. A font sample copies its typeface to the selected text, and a background
     * image sets the canvas background.
     */
    private class OnItemAttributeAdded implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view instanceof TextView) {
                if (selectedView instanceof TextView) {
                    Typeface font = ((TextView) view).getTypeface();
                    ((TextView) selectedView).setTypeface(font);
                }
            } else if (view instanceof ImageView) {
                int id = Integer.parseInt(view.getTag().toString());

                // bck_trans is the transparent choice; any other id makes later saves keep that
                // background.
                if (id == R.drawable.bck_trans) {
                    isTransparentBackgroundSelected = true;
                } else {
                    isTransparentBackgroundSelected = false;
                }
                findViewById(R.id.drawLayout).setBackgroundResource(id);
            }
        }
    }
}
