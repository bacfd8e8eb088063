/*
 * Plays short slide animations on views, each loaded from a resource, forced to 200 ms and held at
 * its last frame. Bottom slides toggle visibility: sliding in shows the view, and sliding out
 * hides it through the shared listener when done. Right slides swap those roles.
 */
package quaverel.logomaker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Slider {
	 // slide the view from below itself to the current position
	public static void slideInFromBottom(View v) {
	  Animation animation = AnimationUtils.loadAnimation(v.getContext(),
	    	R.anim.slider_animation);
      // The fixed 200 ms overrides any duration declared in the resource.
      animation.setDuration(200);
      // Fill-after keeps the view at the end position instead of snapping back when the animation
      // stops.
      animation.setFillAfter(true);
      v.startAnimation(animation);
      // slideOutFromBottom leaves the view GONE.
      v.setVisibility(View.VISIBLE);
	}
	
	// slide the view from its current position to below itself
	public static void slideOutFromBottom(View v){
	  Animation animation = AnimationUtils.loadAnimation(v.getContext(),
	    	R.anim.slider_out_bottom);
      animation.setDuration(200);
      animation.setFillAfter(true);
      animation.setAnimationListener(new AnimationListener(v));
      v.startAnimation(animation);
	}
	
	public static void slideOutFromRight(View v){
		Animation animation = AnimationUtils.loadAnimation(v.getContext(),
		    	R.anim.slider_out_right);
	      animation.setDuration(200);
	      animation.setFillAfter(true);
	      v.startAnimation(animation);
	      // The view is left visible here, since no listener is attached.
	      v.setVisibility(View.VISIBLE);
	}
	
	public static void slideInRight(View v){
		Animation animation = AnimationUtils.loadAnimation(v.getContext(),
		    	R.anim.slider_in_right);
	      animation.setDuration(200);
	      animation.setFillAfter(true);
	      // Hides the view when this slide ends, as slideOutFromBottom does.
	      animation.setAnimationListener(new AnimationListener(v));
	      v.startAnimation(animation);
	}
	
	// hides the view and clears its animation once the animation ends
	private static class AnimationListener implements Animation.AnimationListener{
		View animatorView;
		public AnimationListener(View v){
			animatorView = v;
		}
        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }
        @Override
        public void onAnimationEnd(Animation animation) {
        	animatorView.setVisibility(View.GONE);
            // Detaching the animation drops the transform held by fill-after.
            animatorView.setAnimation(null);
        }
    }
}
