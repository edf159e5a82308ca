/*
 * Draws a circular on-screen joystick with a base disc, four chevron arrows and a movable knob,
 * and turns single-finger touches into direction events for a MoveListener. Touch positions are
 * normalised against the disc radius into controlNormalizedX/Y, with y pointing up, and clamped to
 * the unit circle. notifyMove then snaps the direction according to Mode, scales it back to pixels
 * and reports it only when it has moved more than 10 px from the last reported knob position.
 * Touch down calls onStart, moves call onMove, and lifting or cancelling resets the knob and calls
 * onRelease, while AUTO activation makes the colours follow the touch.
 */
package app.zaltavan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.midetra.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;

import static io.magic.common.util.DimensionUtilsKt.dipIntToPx;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public final class JoystickView extends View
{
	/**
	 * Read from the joystick_mode attribute; AUTO makes touch down and up switch setActive on and
	 * off.
	 */
	private ActivationMode activation = ActivationMode.MANUAL;

	private MoveListener moveListener;

	/**
	 * Centre of the base disc in view coordinates, (radius, radius), so the disc sits in the
	 * middle of the square that onMeasure requests.
	 */
	private PointF center;

	/**
	 * Knob offset from the centre in disc-radius units, with x to the right and y upward;
	 * updateFromTouch keeps its length at most 1.
	 */
	private float controlNormalizedX;

	private float controlNormalizedY;


	/**
	 * Last position sent to onMove, in pixels; new positions are compared against it, and it is
	 * zeroed on release so the next touch always reports.
	 */
	private float knobX;

	private float knobY;


	/**
	 * Length of (controlNormalizedX, controlNormalizedY), kept current by the two setters;
	 * getAngle divides by it.
	 */
	private float magnitude;

	/**
	 * Base disc diameter in pixels, 96 dp by default; every radius below is derived from it.
	 */
	private float size;

	private Mode mode = Mode.GAME;

	/**
	 * A 90° rotation about the view centre, used to copy the first arrow onto the other three
	 * sides.
	 */
	private final Matrix rotationMatrix;

	private final Paint basePaint;
	private final Paint controlPaint;
	private final Paint arrowPaint;
	private final Path arrowPath;

	public JoystickView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public JoystickView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		basePaint = new Paint();
		basePaint.setAntiAlias(true);

		controlPaint = new Paint();
		controlPaint.setAntiAlias(true);

		arrowPaint = new Paint();
		arrowPaint.setAntiAlias(true);
		arrowPaint.setStrokeCap(Paint.Cap.ROUND);
		arrowPaint.setStrokeWidth(dipIntToPx(getContext(), 2));
		arrowPaint.setStyle(Paint.Style.STROKE);

		final int[] stylable = R.styleable.JoystickView;
		if (attrs != null)
		{
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, stylable);
			try
			{
				final boolean active = typedArray.getBoolean(R.styleable.JoystickView_joystick_active, false);
				setActive(active);
				size = typedArray.getDimension(R.styleable.JoystickView_joystick_size, dipIntToPx(getContext(), 96));

				final int activationModeValue = typedArray.getInt(R.styleable.JoystickView_joystick_mode, ActivationMode.MANUAL.getValue());
				if (activationModeValue == ActivationMode.MANUAL.getValue())
				{
					activation = ActivationMode.MANUAL;
				}
				else if (activationModeValue == ActivationMode.AUTO.getValue())
				{
					activation = ActivationMode.AUTO;
				}
				else
				{
					throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + typedArray.getClass());
				}

				// Needs size to be set first, because getRadius derives from it.
				center = new PointF(getRadius(), getRadius());
			}
			finally
			{
				typedArray.recycle();
			}
		}
		else
		{
			size = dipIntToPx(getContext(), 96);
			center = new PointF(getRadius(), getRadius());
		}

		rotationMatrix = new Matrix();
		rotationMatrix.setRotate(90, getRadius(), getRadius());

		// Builds a chevron pointing left, halfway between the knob radius and the disc radius
		// measured from the view's left edge. With the 96 dp default the area radius is 48, the
		// control radius 24, mid = 24 + 12 = 36 and the centre 72, so the tip sits at 33 and the
		// arms at 39, 6 dp above and below the centre line.
		final var path = new Path();
		final var arrowWidth = dipIntToPx(getContext(), 6);
		final var mid = getControlRadius() + ((getAreaRadius() - getControlRadius()) / 2);
		final var leftTop = mid + arrowWidth / 2;
		final var leftBottom = mid - arrowWidth / 2;
		final var leftMid = getRadius();
		path.moveTo(leftTop, getRadius() - arrowWidth);
		path.lineTo(leftBottom, leftMid);
		path.lineTo(leftTop, getRadius() + arrowWidth);

		final var finalPath = new Path();
		finalPath.addPath(path);
		// Each pass rotates the working path another 90° before adding it, which gives arrows at
		// the left, top, right and bottom.
		for (var i = 0; i < 3; i++)
		{
			path.transform(rotationMatrix);
			finalPath.addPath(path);
		}

		arrowPath = finalPath;
		resetControl();
	}

	private void notifyMove(boolean longPress)
	{
		final PointF unitDirection;

		// GAME passes the raw direction once the finger has been down for the long-press timeout
		// and otherwise snaps to four directions; BUILDING always snaps to eight.
		switch (mode)
		{
			case GAME:
			{
				if (longPress)
				{
					unitDirection = new PointF(controlNormalizedX, controlNormalizedY);
				}
				else
				{
					unitDirection = snapDirection(4);
				}
				break;
			}
			case BUILDING:
				unitDirection = snapDirection(8);
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}


		// Scaled to pixels so that a unit vector lands on the disc edge; a snapped vector always
		// has unit length, while a raw one can be shorter.
		final var x = unitDirection.x * getAreaRadius();
		final var y = unitDirection.y * getAreaRadius();

		// Reports only when either axis moved more than 10 px since the last report, so going from
		// (48, 0) to (45, 3) is dropped.
		if (abs(knobX - x) > 10 ||
				abs(knobY - y) > 10)
		{
			if (moveListener != null)
			{
				moveListener.onMove(x, y);
			}

			knobX = x;
			knobY = y;
		}
	}

	/**
	 * Values match the integers of the joystick_mode attribute; any other value makes the
	 * constructor throw.
	 */
	private enum ActivationMode
	{
		MANUAL(0), AUTO(1);

		private final int value;

		ActivationMode(int value)
		{
			this.value = value;
		}

		public final int getValue()
		{
			return value;
		}
	}

	private void resetControl()
	{
		setControlNormalizedX(0);
		setControlNormalizedY(0);

		invalidate();
	}

	/**
	 * Converts the touch into disc-radius units, flips y so that up is positive, and clamps the
	 * result to the unit circle. A touch two radii to the right has length 2 and becomes (1, 0),
	 * while one at half a radius stays (0.5, 0). A touch exactly on the centre has length 0 and
	 * changes nothing.
	 */
	private void updateFromTouch(final MotionEvent motionEvent)
	{
		var dx = (motionEvent.getX() - center.x) / getAreaRadius();
		var dy = (center.y - motionEvent.getY()) / getAreaRadius();
		var length = (float) sqrt((float) pow(dx, 2) + (float) pow(dy, 2));
		if (length > 0)
		{
			// Setting x first with the old y, then y with the new x, leaves magnitude matching the
			// final pair.
			setControlNormalizedX(dx / RangesKt.coerceAtLeast(length, 1.0f));
			setControlNormalizedY(dy / RangesKt.coerceAtLeast(length, 1.0f));

			invalidate();
			// Long press is measured from the gesture's down time, not from this event.
			boolean longPress = SystemClock.uptimeMillis() - motionEvent.getDownTime() >= ViewConfiguration.getLongPressTimeout();
			notifyMove(longPress);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(@Nullable MotionEvent motionEvent)
	{
		if (motionEvent == null || !isEnabled())
		{
			return false;
		}

		final int actionIndex = motionEvent.getActionIndex();
		final int pointerId = motionEvent.getPointerId(actionIndex);

		// Only the pointer with id 0 moves the knob; events from other pointers are still consumed
		// by the true return.
		if (pointerId == 0)
		{
			if ((motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) ||
					(motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN))
			{
				if (moveListener != null)
				{
					moveListener.onStart();
				}
				if (activation == ActivationMode.AUTO)
				{
					setActive(true);
				}
				updateFromTouch(motionEvent);
			}
			else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE)
			{
				updateFromTouch(motionEvent);
			}
			else if (CollectionsKt.listOf(new Integer[]{MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP}).contains(
					motionEvent.getActionMasked()))
			{
				// Zeroing knobX/knobY makes the next touch report its first move even when it
				// repeats the last one.
				resetControl();
				knobX = 0;
				knobY = 0;
				if (moveListener != null)
				{
					moveListener.onRelease();
				}
				if (activation == ActivationMode.AUTO)
				{
					setActive(false);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			canvas.drawCircle(center.x, center.y, getAreaRadius(), basePaint);
			canvas.drawPath(arrowPath, arrowPaint);

			// The y offset is subtracted because normalised y points up while canvas y points
			// down.
			var x = center.x + getAreaRadius() * controlNormalizedX;
			var y = center.y - getAreaRadius() * controlNormalizedY;
			canvas.drawCircle(x, y, getControlRadius(), controlPaint);
		}
	}

	private float getAreaRadius()
	{
		return size / 2;
	}

	/**
	 * Half the view's side: the disc radius plus one knob radius, so a knob drawn at the disc edge
	 * still fits; 96 dp gives 48 + 24 = 72.
	 */
	private float getRadius()
	{
		return getAreaRadius() + getControlRadius();
	}

	private float getControlRadius()
	{
		return getAreaRadius() * 0.5f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the parent's constraints and always asks for a square of twice the radius; the
		// cast truncates the radius before it is doubled.
		super.onMeasure(MeasureSpec.makeMeasureSpec((int) getRadius() * 2, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) getRadius() * 2, MeasureSpec.EXACTLY));
	}

	/**
	 * Returns the knob direction as a clockwise angle from straight up, in radians from 0 to 2π,
	 * using asin of the unit components in each quadrant: (1, 0) gives π/2, (0, -1) gives π and
	 * (-1, 0) gives 3π/2.
	 */
	private float getAngle()
	{
		float x = abs(controlNormalizedX / magnitude);
		float y = abs(controlNormalizedY / magnitude);

		float angle;

		// Clockwise angle of the control, measured from the upward axis
		if (controlNormalizedX == 0f && Math.signum(controlNormalizedY) >= 0)
		{
			angle = 0;
		}
		else if (controlNormalizedX == 0f && Math.signum(controlNormalizedY) < 0)
		{
			angle = (float) PI;
		}
		else if (controlNormalizedX > 0 && controlNormalizedY >= 0)
		{
			angle = (float) asin(x);
		}
		else if (controlNormalizedX > 0 && controlNormalizedY < 0)
		{
			angle = (float) asin(y) + (float) (PI / 2f);
		}
		else if (controlNormalizedX < 0 && controlNormalizedY < 0)
		{

			angle = (float) PI + (float) asin(x);
		}
		else if (controlNormalizedX < 0 && controlNormalizedY >= 0)
		{
			angle = (float) asin(y) + (float) (3f / 2f * PI);
		}
		else
		{
			throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + JoystickView.class);
		}

		return angle;
	}

	/**
	 * Rounds the angle to the nearest of directionCount evenly spaced directions and returns that
	 * direction as the unit vector (sin, cos), which fits the clockwise-from-up angle. With 4
	 * directions and an angle of 1.0, the step is π/2 ≈ 1.571 and 1.0 / 1.571 ≈ 0.64 rounds to 1,
	 * giving (1, 0), which is right; an angle near 2π rounds to 2π, which is up again.
	 */
	private PointF snapDirection(int directionCount)
	{
		double axisCount = 2d * PI / directionCount;
		double snapCoeff = Math.rint(getAngle() / axisCount);
		final double normalizedAngle = snapCoeff * axisCount;

		return new PointF((float) sin(normalizedAngle), (float) cos(normalizedAngle));
	}

	/**
	 * Switches all three paints between the active and inactive colours and redraws; without XML
	 * attributes the constructor never calls it.
	 */
	public void setActive(final boolean state)
	{
		basePaint.setColor(ContextCompat.getColor(getContext(), state ? R.color.dark30 : R.color.dark5));
		controlPaint.setColor(ContextCompat.getColor(getContext(), state ? R.color.white75 : R.color.white50));
		arrowPaint.setColor(ContextCompat.getColor(getContext(), state ? R.color.white75 : R.color.white50));
		invalidate();
	}

	/**
	 * Recomputes magnitude from the new x and the current y, but only when x changes.
	 */
	private void setControlNormalizedX(float value)
	{
		if (controlNormalizedX != value)
		{
			magnitude = (float) sqrt((float) pow(value, 2) + (float) pow(controlNormalizedY, 2));
		}
		controlNormalizedX = value;
	}

	private void setControlNormalizedY(float value)
	{
		if (controlNormalizedY != value)
		{
			magnitude = (float) sqrt((float) pow(controlNormalizedX, 2) + (float) pow(value, 2));
		}
		controlNormalizedY = value;
	}

	public final MoveListener getMoveListener()
	{
		return moveListener;
	}

	public final Mode getMode()
	{
		return mode;
	}

	public final void setMoveListener(final MoveListener moveListener)
	{
		this.moveListener = moveListener;
	}

	public final void setMode(final Mode mode)
	{
		this.mode = mode;
	}

	public enum Mode
	{
		GAME,
		BUILDING
	}

	public interface MoveListener
	{
		/**
		 * Called when the joystick gets touched.
		 */
		void onStart();

		/**
		 * Called on updates of the position.
		 *
		 * @param x The x-part of the position, from minus to plus the area radius.
		 * @param y The y-part of the position, from minus to plus the area radius.
		 */
		void onMove(float x, float y);

		/**
		 * Called when the joystick is released.
		 */
		void onRelease();
	}
}
