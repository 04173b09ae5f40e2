package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about the line through (centerX, centerY): 0 to 90 degrees showing
 * `from`, then -90 to 0 showing `to` in its place (EnvelopeActivity's flap).
 * setPosition: 1 or 2 turn about the vertical line, 3 or 4 about the horizontal line; 1 and 3 turn
 * by positive degrees, 2 and 4 by negative. setScaleDirection: 1 the view comes nearer (grows)
 * mid-turn, -1 it goes away (shrinks), 0 (default) neither.
 */
public class FlipAnimation extends Animation {
	private final Camera camera = new Camera();
	private final View from;
	private final View to;
	private final int centerX;
	private final int centerY;
	private int position = 3;
	private int scaleDirection;

	public FlipAnimation(View from, View to, int centerX, int centerY) {
		this.from = from;
		this.to = to;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setScaleDirection(int scaleDirection) {
		this.scaleDirection = scaleDirection;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime >= .5f) {
			from.setVisibility(View.GONE);
			to.setVisibility(View.VISIBLE);
		}
		float degrees = (interpolatedTime < .5f ? interpolatedTime : interpolatedTime - 1) * 180 * (position % 2 == 1 ? 1 : -1);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, -scaleDirection * 100 * (float) Math.sin(Math.PI * interpolatedTime));
		if (position < 3) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
