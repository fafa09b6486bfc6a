/*
 * Builds property animators for views; createSlideAnimator fades a view out while moving it one
 * width left or right, and when the animation ends leaves the view at the end position and
 * invisible. The holder helpers bind values to the alpha and translation properties.
 */
package little.star.fblite.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class SlideAnimations
{
	public enum SlideDirection
	{
		LEFT, RIGHT
	}
	
	public static PropertyValuesHolder alphaValues(float... alpha)
	{
		return PropertyValuesHolder.ofFloat("alpha", alpha);
	}
	
	public static PropertyValuesHolder translationXValues(float... translationX)
	{
		return PropertyValuesHolder.ofFloat("translationX", translationX);
	}
	
	public static PropertyValuesHolder translationYValues(float... translationY)
	{
		return PropertyValuesHolder.ofFloat("translationY", translationY);
	}
	
	public static Animator createSlideAnimator(final View view, SlideDirection direction)
	{
		// Width is read at call time: a 1080-pixel view ends at 1080 for RIGHT or -1080 for LEFT,
		// and a view not yet laid out has width 0 and only fades.
		float translationX = 0;
		if (direction == SlideDirection.RIGHT)
		{
			translationX = view.getWidth();
		}
		else if (direction == SlideDirection.LEFT)
		{
			translationX = -view.getWidth();
		}
		final float translationX_ = translationX;
		
		// The vertical end value is the view's current vertical translation, so the view does not
		// move up or down wherever it is placed.
		final float translationY = view.getTranslationY();
		
		// The alpha holder has a single value, so the animator starts from the current alpha;
		// resetting it to 1 makes every slide begin fully visible.
		view.setAlpha(1);
		
		ObjectAnimator slideAnimator =
				ObjectAnimator.ofPropertyValuesHolder(view,
						alphaValues(0),
						translationXValues(0, translationX),
						translationYValues(0, translationY));
		
		slideAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				alphaValues(0);
				view.setTranslationX(translationX_);
				view.setTranslationY(translationY);
				// INVISIBLE keeps the view's layout space, unlike GONE.
				view.setVisibility(View.INVISIBLE);
			}
		});
		
		return slideAnimator;
	}
}
