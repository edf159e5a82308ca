/*
 * Renders a player nickname as a bitmap. Renderer builds a one-line text view on a rounded
 * background, tints it with a random palette colour, measures it at most 180 dp wide, lays it out
 * and draws it into an ARGB_8888 bitmap. Each call builds a new view, so the same nickname can
 * come out in different colours.
 */
package app.zaltavan.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.midetra.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import static io.magic.common.util.DimensionUtilsKt.dipIntToPx;
import static io.magic.common.util.DimensionUtilsKt.getDimenPixelSize;

public final class NicknameView extends AppCompatTextView
{
	/**
	 * Only Renderer creates these views; the rounded-corner drawable is required, and a missing
	 * one throws.
	 */
	private NicknameView(@NonNull Context context)
	{
		super(context);
		setTypeface(
				Typeface.create(
						"sans-serif-medium",
						Typeface.NORMAL));
		setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getDimenPixelSize(
						getContext(),
						R.dimen.body));
		setTextColor(
				ContextCompat.getColor(
						getContext(),
						R.color.white));
		setPadding(
				dipIntToPx(getContext(),12),
				dipIntToPx(getContext(),4),
				dipIntToPx(getContext(),12),
				dipIntToPx(getContext(),4));
		final var background = ContextCompat.getDrawable(
				getContext(),
				R.drawable.bg_dark_round_corners);
		if (background != null)
		{
			setBackground(background);
		}
		else
		{
			throw new IllegalArgumentException("Required value was null.");
		}
	}

	/**
	 * Tints the existing rounded background instead of replacing it, so the corners survive a
	 * colour change.
	 */
	@Override
	public void setBackgroundColor(@ColorInt int color)
	{
		setBackgroundTintList(ColorStateList.valueOf(color));
		invalidate();
	}

	/**
	 * The single shared instance, since Renderer's constructor is private.
	 */
	static public final Renderer renderer = new Renderer();
	/**
	 * The seven colour resource IDs that render picks a background from.
	 */
	static private final List<Integer> palette = CollectionsKt.listOf(
			R.color.red,
			R.color.orange,
			R.color.yellow,
			R.color.darkGreen,
			R.color.lightBlue,
			R.color.blue,
			R.color.purple);

	static public final class Renderer
	{
		public final Bitmap render(
				@NonNull Context context,
				@NonNull String nickname)
		{
			final var view = new NicknameView(context);
			view.setText(nickname);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setFilters(new InputFilter.LengthFilter[] {
					new InputFilter.LengthFilter(
							view.getResources().
									getInteger(R.integer.world_nickname_max_length))
			});
			view.setLines(1);
			// One palette entry is picked uniformly at random on each render.
			final int backgroundColorId = CollectionsKt.random(getPalette(), kotlin.random.Random.Default).intValue();
			view.setBackgroundColor(
					ContextCompat.getColor(
							view.getContext(),
							backgroundColorId));
			// Width is capped at 180 dp and height is left free, so a long name ends in an
			// ellipsis on its single line and a short one shrinks to fit.
			view.measure(
					View.MeasureSpec.makeMeasureSpec(dipIntToPx(view.getContext(), 180), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			final Bitmap.Config config = Bitmap.Config.ARGB_8888;
			// The layout call above marks the view as laid out; the bitmap then takes its measured
			// size.
			if (!ViewCompat.isLaidOut(view))
			{
				throw new IllegalStateException("View needs to be laid out before calling drawToBitmap()");
			}
			final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
			final Canvas canvas = new Canvas(bitmap);
			// Shifts by the scroll offset so the visible part of the view lands at the bitmap's
			// origin.
			canvas.translate(-(float) view.getScrollX(), -(float) view.getScrollY());
			view.draw(canvas);
			return bitmap;
		}

		private Renderer()
		{
		}
	}

	static public final List<Integer> getPalette()
	{
		return palette;
	}

}
