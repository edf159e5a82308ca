/*
 * Holds lookup tables as constants. There are int arrays of fixed literal values, int positions
 * whose names begin with an array's name, and a block of arrays and positions taken from the
 * generated R.styleable. No logic runs here. The literal tables are fixed when this class is
 * compiled. The R-backed block takes whatever values the resource build generates.
 */
package io.magic.views;

public final class OverlayIds {
	/**
	 * Each position constant starts with the name of one array below, and its value lies within
	 * that array's length. For example, the attrs7f0400cc_ group uses 0 to 3 against the
	 * four-entry attrs7f0400cc. Groups are interleaved in this list, so sort by prefix when
	 * checking one.
	 */
	public static final int attrs7f0400cc_7f0403f4 = 3;
	public static final int attrs7f04013d_7f04033a = 2;
	public static final int attrs7f04013d_7f04033e = 3;
	/**
	 * The attrs7f04004e_ group names every slot from 0 to 7 of its eight-entry array.
	 */
	public static final int attrs7f04004e_7f04004e = 0;
	public static final int attrs7f04013d_7f04033f = 4;
	public static final int attrs7f04004e_7f04006e = 1;
	public static final int attrs7f04004e_7f040071 = 2;
	public static final int attrs7f0402bc_7f0402bc = 0;
	public static final int attrs7f04004e_7f040073 = 3;
	public static final int attrs7f0402bc_7f0402c0 = 1;
	public static final int attrs7f04004e_7f04013d = 4;
	public static final int attrs7f04004e_7f04035b = 5;
	public static final int attrs7f04004e_7f040408 = 6;
	public static final int attrs7f04004e_7f040409 = 7;
	/**
	 * The attrs7f040084_ group names only slots 3 to 8 and slot 10 of an eleven-entry array. Slots
	 * 0, 1, 2 and 9 have no constant here.
	 */
	public static final int attrs7f040084_7f040200 = 3;
	public static final int attrs7f040084_7f040357 = 4;
	public static final int attrs7f040084_7f040358 = 5;
	public static final int attrs7f040084_7f040359 = 6;
	public static final int attrs7f040084_7f04035a = 7;
	public static final int attrs7f040084_7f04038a = 8;
	public static final int attrs7f040084_7f040441 = 10;
	public static final int attrs7f040225_7f040225 = 0;
	public static final int attrs7f040225_7f040226 = 1;
	public static final int attrs7f040225_7f040227 = 2;
	public static final int attrs7f040225_7f04030d = 3;
	public static final int attrs7f0401ed_7f0401ed = 0;
	public static final int attrs7f0401ed_7f0401f2 = 1;
	public static final int attrs7f0401ed_7f0401f8 = 2;
	/**
	 * The attrs7f0402b7_ group covers slots 0 to 7 of its eight-entry array, with its constants
	 * spread among other groups.
	 */
	public static final int attrs7f0402b7_7f0402b7 = 0;
	public static final int attrs7f0402b7_7f0402c3 = 1;
	public static final int attrs7f040383_7f040383 = 0;
	public static final int attrs7f0402b7_7f040315 = 2;
	public static final int attrs7f0402b7_7f04031b = 3;
	public static final int attrs7f04029e_7f04029e = 0;
	public static final int attrs7f0402b7_7f04031d = 4;
	public static final int attrs7f04029e_7f04029f = 1;
	public static final int attrs7f0402b7_7f040321 = 5;
	public static final int attrs7f0402b7_7f040384 = 6;
	/**
	 * The attrs7f04004b_ group covers slots 0 to 6 of its seven-entry array.
	 */
	public static final int attrs7f04004b_7f04004b = 0;
	public static final int attrs7f0402b7_7f040425 = 7;
	public static final int attrs7f04004b_7f04004c = 1;
	public static final int attrs7f04004b_7f040083 = 2;
	public static final int attrs7f040314_7f040314 = 0;
	public static final int attrs7f04004b_7f0403bf = 3;
	public static final int attrs7f04004b_7f0403f6 = 4;
	public static final int attrs7f04004b_7f04043d = 5;
	/**
	 * The attrs7f040033_ group covers slots 0 to 8 of its nine-entry array.
	 */
	public static final int attrs7f040033_7f040033 = 0;
	public static final int attrs7f04004b_7f04043e = 6;
	public static final int attrs7f040033_7f040034 = 1;
	public static final int attrs7f040033_7f040035 = 2;
	public static final int attrs7f040279_7f040279 = 0;
	public static final int attrs7f040033_7f040036 = 3;
	public static final int attrs7f040279_7f04027b = 1;
	public static final int attrs7f040033_7f040037 = 4;
	public static final int attrs7f040033_7f040038 = 5;
	/**
	 * The attrs7f040055_ group names only slots 0, 2 and 5 of its six-entry array. Slots 1, 3 and
	 * 4 have no constant.
	 */
	public static final int attrs7f040055_7f040055 = 0;
	public static final int attrs7f040033_7f040039 = 6;
	public static final int attrs7f040055_7f04031c = 2;
	public static final int attrs7f040033_7f040204 = 7;
	public static final int attrs7f040055_7f040320 = 5;
	public static final int attrs7f040033_7f040205 = 8;
	public static final int attrs7f0402a2_7f0402a2 = 0;
	public static final int attrs7f0400cc_7f0400cc = 0;
	public static final int attrs7f0400cc_7f0401fa = 1;
	public static final int attrs7f04013d_7f04013d = 0;
	public static final int attrs7f0400cc_7f0401ff = 2;
	public static final int attrs7f04013d_7f040339 = 1;
	/**
	 * Every array here with more than one entry is in ascending order. Position constants point at
	 * fixed slots, so inserting or reordering entries shifts the meaning of every constant in that
	 * group.
	 */
	public static final int[] attrs7f0402b7 = new int[] { 2130969271, 2130969283,
			2130969365, 2130969371, 2130969373, 2130969377, 2130969476, 2130969637 };
	public static final int[] attrs7f040314 = new int[] { 2130969364 };
	/**
	 * attrs7f0401d1 has no position constants in this class.
	 */
	public static final int[] attrs7f0401d1 = new int[] { 2130969041 };
	public static final int[] attrs7f040033 = new int[] { 2130968627, 2130968628,
			2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130969092, 2130969093 };
	public static final int[] attrs7f0400cc = new int[] { 2130968780, 2130969082,
			2130969087, 2130969588 };
	/**
	 * Slot 4 of this array holds the same value as slot 0 of attrs7f04013d, and the constant for
	 * slot 4 carries that array's name as its suffix.
	 */
	public static final int[] attrs7f04004e = new int[] { 2130968654, 2130968686,
			2130968689, 2130968691, 2130968893, 2130969435, 2130969608, 2130969609 };
	/**
	 * This array has eleven entries, indexed 0 to 10, and only some of them are named by constants
	 * above.
	 */
	public static final int[] attrs7f040084 = new int[] { 2130968708, 2130968714,
			2130968988, 2130969088, 2130969431, 2130969432, 2130969433, 2130969434, 2130969482,
			2130969663, 2130969665 };
	public static final int[] attrs7f040225 = new int[] { 2130969125, 2130969126,
			2130969127, 2130969357 };
	public static final int[] attrs7f0401ed = new int[] { 2130969069, 2130969074,
			2130969080 };
	public static final int[] attrs7f040383 = new int[] { 2130969475 };
	public static final int[] attrs7f04029e = new int[] { 2130969246, 2130969247 };
	public static final int[] attrs7f04004b = new int[] { 2130968651, 2130968652,
			2130968707, 2130969535, 2130969590, 2130969661, 2130969662 };
	public static final int[] attrs7f040279 = new int[] { 2130969209, 2130969211 };
	public static final int[] attrs7f040055 = new int[] { 2130968661, 2130969086,
			2130969372, 2130969374, 2130969375, 2130969376 };
	public static final int[] attrs7f0402a2 = new int[] { 2130969250 };
	/**
	 * This array has five entries, matching the attrs7f04013d_ positions 0 to 4 above.
	 */
	public static final int[] attrs7f04013d = new int[] { 2130968893, 2130969401,
			2130969402, 2130969406, 2130969407 };
	public static final int[] attrs7f0402bc = new int[] { 2130969276, 2130969280 };

	/*
	 * The styleables that the views read, by name. aapt v1 numbers attributes 0x7f01xxxx, so the
	 * 0x7f04 tables above match no built attribute; these follow the generated R.
	 */
	public static final int[] magicCurveView = R.styleable.MagicCurveView;
	/**
	 * From here down, each value comes from the generated R.styleable rather than a literal. These
	 * values change when the code is compiled against rebuilt resources.
	 */
	public static final int magicCurveViewBackgroundColor = R.styleable.MagicCurveView_magicCurveViewBackgroundColor;
	public static final int magicCurveViewBottomLeft = R.styleable.MagicCurveView_magicCurveViewBottomLeft;
	public static final int magicCurveViewBottomRight = R.styleable.MagicCurveView_magicCurveViewBottomRight;
	public static final int magicCurveViewStrokeWidth = R.styleable.MagicCurveView_magicCurveViewStrokeWidth;
	/**
	 * This reads the unprefixed cornerRadius entry of MagicCurveView, not an entry named with a
	 * magicCurveView prefix.
	 */
	public static final int magicCurveViewCornerRadius = R.styleable.MagicCurveView_cornerRadius;
	public static final int magicCurveViewShapeType = R.styleable.MagicCurveView_magicCurveViewShapeType;
	public static final int magicCurveViewTopLeft = R.styleable.MagicCurveView_magicCurveViewTopLeft;
	public static final int magicCurveViewTopRight = R.styleable.MagicCurveView_magicCurveViewTopRight;
	public static final int[] magicCurveViewShadow = R.styleable.MagicCurveViewShadow;
	public static final int magicCurveViewShadowAlpha = R.styleable.MagicCurveViewShadow_magicCurveViewShadowAlpha;
	public static final int magicCurveViewShadowColor = R.styleable.MagicCurveViewShadow_magicCurveViewShadowColor;
	/**
	 * magicCurveViewShadowEnabled and magicCurveViewShadowShadowEnabled come from two different R
	 * entries, so check which one a layout sets.
	 */
	public static final int magicCurveViewShadowEnabled = R.styleable.MagicCurveViewShadow_magicCurveViewShadowEnabled;
	public static final int magicCurveViewShadowHorizontal = R.styleable.MagicCurveViewShadow_magicCurveViewShadowHorizontal;
	public static final int magicCurveViewShadowOffsetY = R.styleable.MagicCurveViewShadow_magicCurveViewShadowOffsetY;
	public static final int magicCurveViewShadowRadius = R.styleable.MagicCurveViewShadow_magicCurveViewShadowRadius;
	public static final int magicCurveViewShadowShadowEnabled = R.styleable.MagicCurveViewShadow_magicCurveViewShadowShadowEnabled;
	/**
	 * Use each position only with its own array. Positions from one styleable do not line up with
	 * another's array.
	 */
	public static final int[] magicCurveImageView = R.styleable.MagicCurveImageView;
	public static final int magicCurveImageViewCustomSize = R.styleable.MagicCurveImageView_magicCurveImageViewCustomSize;
	public static final int magicCurveImageViewImage = R.styleable.MagicCurveImageView_magicCurveImageViewImage;
	public static final int magicCurveImageViewImageSize = R.styleable.MagicCurveImageView_magicCurveImageViewImageSize;
	public static final int magicCurveImageViewTint = R.styleable.MagicCurveImageView_magicCurveImageViewTint;
	public static final int[] roundImageViewAttrs = R.styleable.RoundImageView;
	/**
	 * Like magicCurveViewCornerRadius, this reads an unprefixed cornerRadius entry, here from
	 * RoundImageView. The two are positions in different arrays and need not be equal.
	 */
	public static final int roundImageViewCornerRadius = R.styleable.RoundImageView_cornerRadius;
	public static final int roundImageViewRoundBottomLeft = R.styleable.RoundImageView_roundBottomLeft;
	public static final int roundImageViewRoundBottomRight = R.styleable.RoundImageView_roundBottomRight;
	public static final int roundImageViewRoundTopLeft = R.styleable.RoundImageView_roundTopLeft;
	public static final int roundImageViewRoundTopRight = R.styleable.RoundImageView_roundTopRight;
	/**
	 * The eight CircularProgressBar positions below all index circularProgressBarAttrs.
	 */
	public static final int[] circularProgressBarAttrs = R.styleable.CircularProgressBar;
	public static final int circularProgressBarBackgroundColor = R.styleable.CircularProgressBar_circularProgressBarBackgroundColor;
	public static final int circularProgressBarForegroundColor = R.styleable.CircularProgressBar_circularProgressBarForegroundColor;
	public static final int circularProgressBarMax = R.styleable.CircularProgressBar_circularProgressBarMax;
	public static final int circularProgressBarMin = R.styleable.CircularProgressBar_circularProgressBarMin;
	public static final int circularProgressBarProgress = R.styleable.CircularProgressBar_circularProgressBarProgress;
	public static final int circularProgressBarStartAngle = R.styleable.CircularProgressBar_circularProgressBarStartAngle;
	public static final int circularProgressBarStrokeCap = R.styleable.CircularProgressBar_circularProgressBarStrokeCap;
	public static final int circularProgressBarStrokeWidth = R.styleable.CircularProgressBar_circularProgressBarStrokeWidth;
	public static final int[] progressViewAttrs = R.styleable.ProgressView;
	public static final int progressViewBackgroundAlpha = R.styleable.ProgressView_progressViewBackgroundAlpha;
	public static final int progressViewColor = R.styleable.ProgressView_progressViewColor;
	public static final int progressViewStrokeWidth = R.styleable.ProgressView_progressViewStrokeWidth;
	/**
	 * The two max-size positions index sizeLimitedFrameLayout.
	 */
	public static final int[] sizeLimitedFrameLayout = R.styleable.SizeLimitedFrameLayout;
	public static final int sizeLimitedFrameLayoutMaxHeight = R.styleable.SizeLimitedFrameLayout_sizeLimitedFrameLayoutMaxHeight;
	public static final int sizeLimitedFrameLayoutMaxWidth = R.styleable.SizeLimitedFrameLayout_sizeLimitedFrameLayoutMaxWidth;
	public static final int[] recordIndicator = R.styleable.RecordIndicator;
	public static final int recordIndicatorColor = R.styleable.RecordIndicator_recordIndicatorColor;
	/**
	 * These fields keep the R names unchanged, unlike the renamed fields above.
	 */
	public static final int[] MagicRatingBar = R.styleable.MagicRatingBar;
	public static final int MagicRatingBar_starSpacing = R.styleable.MagicRatingBar_starSpacing;
	public static final int[] DynamicHideArrow = R.styleable.DynamicHideArrow;
	public static final int DynamicHideArrow_progress = R.styleable.DynamicHideArrow_progress;
	/**
	 * Only the ItemHighLight array is exposed here. No positions into it are defined in this
	 * class.
	 */
	public static final int[] overlayStyleable3 = R.styleable.ItemHighLight;
}
