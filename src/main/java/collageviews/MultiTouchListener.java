package collageviews;

import android.view.MotionEvent;
import android.view.View;

import quaverel.logomaker.CallBackTouchEvent;

/**
 * Touching a view hands it to viewSelected; one finger then drags it, two fingers scale and
 * rotate it. Finger positions are mapped into the parent's coordinates, which do not move with
 * the view.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private CallBackTouchEvent callBackTouchEvent;
    private float lastX, lastY;
    private boolean pinching;
    private float startSpacing, startAngle, startScale, startRotation;

    public MultiTouchListener(CallBackTouchEvent callBackTouchEvent) {
        this.callBackTouchEvent = callBackTouchEvent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = toParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callBackTouchEvent.viewSelected(view);
                lastX = points[0];
                lastY = points[1];
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Scale and rotation are measured from where the second finger came down. The
                // drag does not resume until the next first touch.
                startSpacing = spacing(points);
                startAngle = angle(points);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                pinching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pinching) {
                    view.setTranslationX(view.getTranslationX() + points[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - lastY);
                    lastX = points[0];
                    lastY = points[1];
                } else if (event.getPointerCount() > 1) {
                    float scale = startScale * spacing(points) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(points) - startAngle);
                }
                break;
        }
        return true;
    }

    // x0, y0, x1, y1, ... of every finger, in the parent's coordinates
    private static float[] toParent(View view, MotionEvent event) {
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float spacing(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
