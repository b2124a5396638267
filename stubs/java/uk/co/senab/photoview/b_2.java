// Stand-in for the obfuscated image zoom/tap attacher of the PhotoView library (≈ PhotoViewAttacher),
// written from FTDActivity's calls: it keeps the image's matrix (the view's scale type is MATRIX
// underneath), fits the drawable into the view at scale 1, zooms about the view's centre between
// the min and max scale, steps a double tap's scale from the min to the middle, to the max and back
// to the min, moves a zoomed image by drag within its bounds, reports each matrix change with the
// displayed rectangle, and turns a single tap (one that no second tap makes a double tap) into
// fractions of the displayed image.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class b_2 {

	/**
	 * ≈ photo tap: a tap inside the displayed image, x and y its fractions (0..1) of the image.
	 */
	public interface c {
		void a(View view, float x, float y);
	}

	/**
	 * ≈ matrix changed: called with the displayed rectangle after each change of the matrix.
	 */
	public interface d {
		void a(RectF rect);
	}

	/**
	 * ≈ view tap: a tap outside the displayed image, x and y as fractions of the image (outside
	 * 0..1).
	 */
	public interface e {
		void a(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();

	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private float minScale = 1f;
	private float midScale = 2f;
	private float maxScale = 3f;

	private c photoTapListener;
	private d matrixChangeListener;
	private e viewTapListener;

	private int viewLeft, viewTop, viewRight, viewBottom;

	public b_2(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		// Handles only taps, double taps and one-finger drags; the library's attacher also
		// pinch-zooms through a ScaleGestureDetector and flings, which this one does not.
		final GestureDetector detector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent event) {
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						onTap(event.getX(), event.getY());
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						float scale = g();
						float target = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
						zoom(target, event.getX() - b_2.this.imageView.getPaddingLeft(), event.getY() - b_2.this.imageView.getPaddingTop());
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent first, MotionEvent event, float distanceX, float distanceY) {
						suppMatrix.postTranslate(-distanceX, -distanceY);
						keepInBounds();
						applyMatrix();
						return true;
					}
				});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		// A change of the view's bounds refits the drawable at scale 1, so a matrix set before the
		// first layout is not applied on top of the new fit.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ImageView view = b_2.this.imageView;
				if (view.getLeft() != viewLeft || view.getTop() != viewTop
						|| view.getRight() != viewRight || view.getBottom() != viewBottom) {
					viewLeft = view.getLeft();
					viewTop = view.getTop();
					viewRight = view.getRight();
					viewBottom = view.getBottom();
					suppMatrix.reset();
					updateBaseMatrix();
				}
			}
		});

		updateBaseMatrix();
	}

	/**
	 * The ImageView this attacher works on.
	 */
	public ImageView c() {
		return imageView;
	}

	/**
	 * Sets how the drawable fits the view at scale 1.
	 */
	public void a(ImageView.ScaleType scaleType) {
		// Any scale type is stored, MATRIX included, whereas the library throws
		// IllegalArgumentException for MATRIX.
		this.scaleType = scaleType;
		updateBaseMatrix();
	}

	/**
	 * Minimum scale.
	 */
	public void b(float scale) {
		// No order check is made on any of the three scales, whereas the library throws
		// IllegalArgumentException unless min < mid < max.
		minScale = scale;
	}

	/**
	 * Middle scale.
	 */
	public void c(float scale) {
		midScale = scale;
	}

	/**
	 * Maximum scale.
	 */
	public void d(float scale) {
		maxScale = scale;
	}

	/**
	 * The current scale, 1 when the drawable just fits the view.
	 */
	public float g() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/**
	 * Zooms to the scale, kept between the min and max scale, about the centre of the view. The
	 * change is made at once; animate is not used.
	 */
	public void a(float scale, boolean animate) {
		zoom(Math.max(minScale, Math.min(maxScale, scale)), viewWidth() / 2f, viewHeight() / 2f);
	}

	private void zoom(float scale, float focusX, float focusY) {
		float factor = scale / g();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		keepInBounds();
		applyMatrix();
	}

	/**
	 * Moves the image back so that it fills the view where it is larger than the view, and is
	 * centred where it is smaller.
	 */
	private void keepInBounds() {
		RectF rect = b();
		if (rect == null) {
			return;
		}
		suppMatrix.postTranslate(boundsShift(rect.left, rect.right, viewWidth()), boundsShift(rect.top, rect.bottom, viewHeight()));
	}

	private static float boundsShift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - end - start) / 2f;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private float viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private float viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/**
	 * The displayed rectangle: the drawable's bounds mapped through the display matrix, or null
	 * without a drawable.
	 */
	public RectF b() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * A copy of the display matrix.
	 */
	public Matrix k() {
		return new Matrix(getDisplayMatrix());
	}

	/**
	 * Makes the given matrix the display matrix.
	 */
	public void a(Matrix matrix) {
		Matrix inverseBase = new Matrix();
		suppMatrix.set(matrix);
		if (baseMatrix.invert(inverseBase)) {
			suppMatrix.preConcat(inverseBase);
		}
		applyMatrix();
	}

	public void a(c listener) {
		photoTapListener = listener;
	}

	public void a(d listener) {
		matrixChangeListener = listener;
	}

	public void a(e listener) {
		viewTapListener = listener;
	}

	/**
	 * The current matrix-changed listener.
	 */
	public d i() {
		return matrixChangeListener;
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		float viewWidth = viewWidth();
		float viewHeight = viewHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit;
			if (scaleType == ImageView.ScaleType.FIT_XY) {
				fit = Matrix.ScaleToFit.FILL;
			} else if (scaleType == ImageView.ScaleType.FIT_START) {
				fit = Matrix.ScaleToFit.START;
			} else if (scaleType == ImageView.ScaleType.FIT_END) {
				fit = Matrix.ScaleToFit.END;
			} else {
				// CENTER, CENTER_CROP, CENTER_INSIDE and MATRIX all fit as FIT_CENTER here; the
				// library leaves CENTER unscaled, fills the view for CENTER_CROP and never
				// enlarges for CENTER_INSIDE.
				fit = Matrix.ScaleToFit.CENTER;
			}
			baseMatrix.setRectToRect(src, dst, fit);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		imageView.setImageMatrix(getDisplayMatrix());
		if (matrixChangeListener != null) {
			RectF rect = b();
			if (rect != null) {
				matrixChangeListener.a(rect);
			}
		}
	}

	private void onTap(float x, float y) {
		RectF rect = b();
		if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
			return;
		}
		float tapX = x - imageView.getPaddingLeft();
		float tapY = y - imageView.getPaddingTop();
		float fractionX = (tapX - rect.left) / rect.width();
		float fractionY = (tapY - rect.top) / rect.height();
		if (rect.contains(tapX, tapY)) {
			if (photoTapListener != null) {
				photoTapListener.a(imageView, fractionX, fractionY);
			}
		} else if (viewTapListener != null) {
			// Passes fractions of the displayed image, where the library hands the view-tap
			// listener the tap's x and y in view pixels.
			viewTapListener.a(imageView, fractionX, fractionY);
		}
	}
}
