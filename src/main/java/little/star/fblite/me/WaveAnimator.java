/*
 * Drives a wave view with two endless animators played together: a horizontal shift repeating
 * every 1.7 seconds and an amplitude swinging between 0.01 and 0.02 over 8 seconds each way. The
 * constructor builds the set once; start shows the wave and starts the set, stop ends it, so the
 * same set is restarted on each resume.
 */
package little.star.fblite.me;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator
{
	private AnimatorSet animatorSet;
	private WaveView waveView;

	public WaveAnimator(WaveView waveView)
	{
		this.waveView = waveView;
		setupAnimators();
	}

	public void start()
	{
		waveView.setShowWave(true);
		// Null-guarded like stop, although the constructor always builds the set.
		if (animatorSet != null)
		{
			animatorSet.start();
		}
	}

	private void setupAnimators()
	{
		List<Animator> animators = new ArrayList<>();

        /* move */
		ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
		waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
		waveShiftAnim.setDuration(1700);
		// Linear timing keeps the scroll speed even across each pass.
		waveShiftAnim.setInterpolator(new LinearInterpolator());
		animators.add(waveShiftAnim);

        /* amplitude */
		ObjectAnimator amplitudeAnim =
				ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.01f, 0.02f);
		amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
		// REVERSE makes the amplitude rise from 0.01 to 0.02 and then fall back, so it never jumps
		// between the two.
		amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
		amplitudeAnim.setDuration(8000);
		amplitudeAnim.setInterpolator(new LinearInterpolator());
		animators.add(amplitudeAnim);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}

	public void stop()
	{
		if (animatorSet != null)
		{
			// end() stops the set and moves each animator to its final value.
			animatorSet.end();
		}
	}
}
