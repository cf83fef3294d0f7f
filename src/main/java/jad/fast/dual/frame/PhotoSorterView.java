/*
 * Shows a stack of bitmaps that can be dragged, scaled and rotated by touch, and draws them in
 * list order so the last element appears on top. Touch events go to MultiTouchController, which
 * calls back into this view to find the image under a finger, read its current placement and write
 * back a new one. Images are added through setPinchWidget, which also records the starting
 * position for one of two slots chosen by EditorActivity.chkGallery. Each inner Img keeps its own
 * center, scale, angle and bounding box, and both hit testing and drawing use that box.
 */
package jad.fast.dual.frame;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import jad.fast.dual.frame.MultiTouchController.MultiTouchObjectCanvas;
import jad.fast.dual.frame.MultiTouchController.PointInfo;
import jad.fast.dual.frame.MultiTouchController.PositionAndScale;

/**
 * Acts as the canvas for MultiTouchController: mImages is the shared draw order, and selecting an
 * image moves it to the end of the list.
 */
public class PhotoSorterView extends View implements
		MultiTouchObjectCanvas<PhotoSorterView.Img> {

	public MultiTouchController<Img> mMultiTouchController;
	/**
	 * Holds the bit flags read in getPositionAndScale and setPositionAndScale; it starts with
	 * rotation on and anisotropic scaling off.
	 */
	private int mUIMode = UI_MODE_ROTATE;
	/**
	 * Receives a copy of the latest touch point on every selection or move callback.
	 */
	private PointInfo currTouchPoint;
	public Img selectedImg;
	private Img mPinchWidget;
	Context mContext;

	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private static final int UI_MODE_ROTATE = 1;

	private int mWidth;
	private int mHeight;

	public ArrayList<Img> mImages = new ArrayList<Img>();

	/**
	 * The one- and two-argument constructors chain down to this one, so mContext is set here
	 * before init() needs it to build the controller.
	 */
	public PhotoSorterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PhotoSorterView(Context context) {
		this(context, null);
		mContext = context;
	}

	public PhotoSorterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	private void init() {
		mMultiTouchController = new MultiTouchController<Img>(this, mContext);

		currTouchPoint = new PointInfo();

		mLinePaintSingleTouch.setColor(Color.GREEN);
		mLinePaintSingleTouch.setStrokeWidth(5);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);

		mLinePaintMultiTouchCoords.setColor(Color.RED);
		mLinePaintMultiTouchCoords.setStrokeWidth(5);
		mLinePaintMultiTouchCoords.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCoords.setAntiAlias(true);

		mLinePaintMultiTouchCenter.setColor(Color.YELLOW);
		mLinePaintMultiTouchCenter.setStrokeWidth(5);
		mLinePaintMultiTouchCenter.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCenter.setAntiAlias(true);

		mLinePaintCrossHairs.setColor(Color.BLUE);
		mLinePaintCrossHairs.setStrokeWidth(5);
		mLinePaintCrossHairs.setStyle(Paint.Style.STROKE);
		mLinePaintCrossHairs.setAntiAlias(true);

	}

	int mDisplayWidth;

	/**
	 * Wraps the bitmap in a new Img and inserts it just below the current top image; with three
	 * images it goes in at index 2 and the old top moves to index 3, while an empty list gets it
	 * at index 0.
	 */
	public void setPinchWidget(Bitmap bitmap, int dwidth, int dheight, float x,
			float y) {

		mDisplayWidth = dwidth;
		mDisplayHeight = dheight;

		int insertIndex = mImages.size() - 1;

		if (insertIndex < 0)
			insertIndex = 0;

		mPinchWidget = new Img(bitmap);

		// The x and y given here are stored before load() runs, because load() reads
		// img_x_1/img_y_1 or img_x_2/img_y_2 to place the image, using the same chkGallery test.
		if (EditorActivity.chkGallery == 1) {
			img_x_1_position = x;
			img_y_1_position = y;

			BhavikHelper.first_image = mPinchWidget;
		} else if (EditorActivity.chkGallery == 2) {
			img_x_2_position = x;
			img_y_2_position = y;

			BhavikHelper.second_image = mPinchWidget;
		}

		mImages.add(insertIndex, mPinchWidget);

		// load() needs the bitmap already attached to the list element; it sets the bitmap, reads
		// the display size and computes the bounding box.
		mImages.get(insertIndex).load(bitmap);

	}

	public void addImgObject() {
		mImages.add(new Img());
	}

	/**
	 * Drops the bitmap of the first element equal to topDrawable and removes it from the list; the
	 * break avoids looping on with a stale size after the list has shrunk.
	 */
	public void removeDrawable(Img topDrawable) {

		int imagesSize = mImages.size();

		for (int i = 0; i < imagesSize; i++) {
			if (mImages.get(i).equals(topDrawable)) {
				mImages.get(i).unload();
				mImages.remove(topDrawable);
				break;
			}
		}

	}

	private Paint mLinePaintSingleTouch = new Paint();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	public void unloadImages() {
		int size = mImages.size();
		for (int i = 0; i < size; i++) {
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int imagesSize = mImages.size();
		// Draws in list order, so later images are painted over earlier ones.
		for (int i = 0; i < imagesSize; i++) {
			mImages.get(i).draw(canvas);

		}

		// Requesting a new draw at the end of each draw keeps the view repainting continuously.
		invalidate();
	}

	int mDisplayHeight;
	boolean mShowDebugInfo = false;
	private Paint mLinePaintMultiTouchCoords = new Paint();
	private Paint mLinePaintMultiTouchCenter = new Paint();
	private Paint mLinePaintCrossHairs = new Paint();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mMultiTouchController.onTouchEvent(event);
	}

	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX(), y = touchPoint.getY();
		int n = mImages.size();
		for (int i = n - 1; i >= 0; i--) {
			Img im = mImages.get(i);
			if (im.containsPoint(x, y)) {
				return im;
			}
		}
		return null;
	}

	@Override
	public void getPositionAndScale(Img img, PositionAndScale objPosAndScaleOut) {

		// With mUIMode = 1 (rotate only), 1 & 2 is 0, so the flags are true, false, true: uniform
		// scale and angle are reported and separate x/y scales are not. The averaged scale equals
		// the single stored scale factor.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img
						.getScaleFactor() + img.getScaleFactor()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleFactor(), img.getScaleFactor(),
				(mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());

	}

	@Override
	public boolean setPositionAndScale(Img img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		// Img.setPos always returns true in this code, so a move always triggers a redraw.
		boolean ok = img.setPos(newImgPosAndScale, mUIMode,
				UI_MODE_ANISOTROPIC_SCALE, touchPoint.isMultiTouch());

		if (ok) {

			invalidate();
		}
		return ok;
	}

	@Override
	public void selectObject(Img img, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// Removing the image and appending it again brings it to the top of both the drawing order
		// and the hit-test search.
		if (img != null) {
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();

	}

	@Override
	public void selectObjectOnFront(Img img, PointInfo touchPoint,
			boolean namal) {
		currTouchPoint.set(touchPoint);
		if (img != null) {
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();

		// selectedImg becomes the last list element, which is img itself whenever img is non-null.
		int topIndex = mImages.size() - 1;
		selectedImg = mImages.get(topIndex);

	}

	float img_x_1_position, img_y_1_position;
	float img_x_2_position, img_y_2_position;
	int image_position;
	private Img replace_image;

	/**
	 * Keeps the placement of one bitmap: a center, a single scale factor, an angle in radians and
	 * an axis-aligned box around the scaled but unrotated bitmap.
	 */
	class Img implements Serializable {

		String resId;

		private static final long serialVersionUID = 1L;
		private float mMinX;
		private float mMaxX;
		private float mMinY;
		private float mMaxY;

		private float mCenterX = 0.0F;
		private float mCenterY = 0.0F;
		private float mScaleFactor = 1.0F;
		private float mAngle = 0.0F;
		private static final float SCREEN_MARGIN = 100;

		private boolean firstLoad;
		private Bitmap mImage;
		private int width, height, mDisplayWidth, mDisplayHeight;

		public Img() {
		}

		/**
		 * Sets firstLoad, so the first call to load() picks a random scale instead of reusing the
		 * stored one.
		 */
		public Img(Bitmap image) {
			resId = image.toString();
			firstLoad = true;
			getMetrics();
		}

		/**
		 * A center of exactly 0 counts as unset and is replaced by the middle of the display. On a
		 * 1080x1920 portrait screen that gives (540, 960).
		 */
		public void init(Resources res) {
			getMetrics();
			setPos(this.mCenterX == 0.0F ? this.mDisplayWidth * 0.5F
					: this.mCenterX,
					this.mCenterY == 0.0F ? this.mDisplayHeight * 0.5F
							: this.mCenterY, this.mScaleFactor,
					this.mScaleFactor, this.mAngle);
		}

		public void unload() {

			this.mImage = null;
		}

		@SuppressWarnings("deprecation")
		private void getMetrics() {
			Resources res = getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			// On a 1080x1920 screen this gives 1920x1080 in landscape and 1080x1920 otherwise.
			mDisplayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(
					metrics.widthPixels, metrics.heightPixels) : Math.min(
					metrics.widthPixels, metrics.heightPixels);
			mDisplayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(
					metrics.widthPixels, metrics.heightPixels) : Math.max(
					metrics.widthPixels, metrics.heightPixels);

		}

		/**
		 * During a multi-touch gesture the center is kept and only scale and angle change. When
		 * the anisotropic bit is set in uiMode, the separate x and y scales are used; otherwise
		 * the uniform scale is used for both.
		 */
		public boolean setPos(PositionAndScale newImgPosAndScale, int uiMode,
				int anisotropicScaleMask, boolean multiTouchInProgress) {
			float newCenterX = newImgPosAndScale.getXOff();
			float newCenterY = newImgPosAndScale.getYOff();
			// Keep the current center while a multi-touch gesture is in progress
			if (multiTouchInProgress) {
				newCenterX = mCenterX;
				newCenterY = mCenterY;
			}
			return this.setPos(newCenterX,
					newCenterY, (uiMode
							& anisotropicScaleMask) != 0 ? newImgPosAndScale
							.getScaleX() : newImgPosAndScale.getScale(),
					(uiMode & anisotropicScaleMask) != 0 ? newImgPosAndScale
							.getScaleY() : newImgPosAndScale.getScale(),
					newImgPosAndScale.getAngle());
		}

		/**
		 * Needs mImage to be set, since the box is half the bitmap size times the scale. Integer
		 * halving turns a 101-pixel width into 50, so at scale 2 the box spans 100 pixels. Only
		 * scaleX is stored as mScaleFactor, and scaleY affects only the box height.
		 */
		private boolean setPos(float centerX, float centerY, float scaleX,
				float scaleY, float angle) {
			float ws = (this.mImage.getWidth() / 2) * scaleX;
			float hs = (this.mImage.getHeight() / 2) * scaleY;

			this.mCenterX = centerX;
			this.mCenterY = centerY;
			this.mScaleFactor = scaleX;
			this.mAngle = angle;

			this.mMinX = centerX - ws;
			this.mMinY = centerY - hs;
			this.mMaxX = centerX + ws;
			this.mMaxY = centerY + hs;

			return true;

		}

		public boolean containsPoint(float touchX, float touchY) {
			return touchX >= this.mMinX && touchX <= this.mMaxX
					&& touchY >= this.mMinY && touchY <= this.mMaxY;

		}

		/**
		 * Reads the fields in the same order writeObject writes them, so the two must be changed
		 * together. resId and the bitmap are not part of the stream, so mImage is null after
		 * reading until setImage or load is called.
		 */
		private void readObject(ObjectInputStream os) throws IOException,
				ClassNotFoundException {
			this.width = os.readInt();
			this.height = os.readInt();
			this.mDisplayWidth = os.readInt();
			this.mDisplayHeight = os.readInt();
			this.mCenterX = os.readFloat();
			this.mCenterY = os.readFloat();
			this.mScaleFactor = os.readFloat();
			this.mAngle = os.readFloat();
			this.mMinX = os.readFloat();
			this.mMinY = os.readFloat();
			this.mMaxX = os.readFloat();
			this.mMaxY = os.readFloat();
		}

		private void writeObject(ObjectOutputStream os) throws IOException {
			os.writeInt(this.width);
			os.writeInt(this.height);
			os.writeInt(this.mDisplayWidth);
			os.writeInt(this.mDisplayHeight);
			os.writeFloat(this.mCenterX);
			os.writeFloat(this.mCenterY);
			os.writeFloat(this.mScaleFactor);
			os.writeFloat(this.mAngle);
			os.writeFloat(this.mMinX);
			os.writeFloat(this.mMinY);
			os.writeFloat(this.mMaxX);
			os.writeFloat(this.mMaxY);
		}

		/**
		 * Rotates the canvas about the center of the box, converting radians to degrees, so an
		 * angle of π/2 becomes 90. With no bitmap the canvas is still restored to keep save and
		 * restore balanced.
		 */
		public void draw(Canvas canvas) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			float cx = (mMaxX + mMinX) / 2;
			float cy = (mMaxY + mMinY) / 2;

			canvas.save();
			canvas.translate(cx, cy);
			canvas.rotate(mAngle * 180f / (float) Math.PI);
			canvas.translate(-cx, -cy);
			if (mImage == null) {
				canvas.restore();
				return;
			}

			Rect src = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
			// The box is truncated to whole pixels when used as the target rectangle for the
			// bitmap.
			Rect dst = new Rect((int) mMinX, (int) mMinY, (int) mMaxX,
					(int) mMaxY);
			canvas.drawBitmap(mImage, src, dst, null);
			canvas.restore();

		}

		/**
		 * Sets the bitmap before setPos is called, because setPos reads its width and height.
		 */
		public void load(Bitmap im) {
			getMetrics();
			setImage(im);
			width = im.getWidth();
			height = im.getHeight();

			float newMinX;
			float newMinY;
			float newScaleFactor;
			float newAngle;

			/*
			 * On the first load pick a random starting scale relative to the
			 * larger display dimension
			 */
			if (firstLoad) {
				newMinX = (float) (Math.random() * mDisplayWidth);
				newMinY = (float) (Math.random() * mDisplayHeight);
				// Scale is the ratio of the larger display side to the larger bitmap side, times a
				// random value, times 0.3, plus 0.2. For a 1920-pixel display side and a 960-pixel
				// bitmap side the ratio is 2, giving a scale between 0.2 and 0.8.
				newScaleFactor = (float) ((((float) Math.max(mDisplayWidth,
						mDisplayHeight) / Math.max(width, height)) * Math
						.random()) * 0.3 + 0.2);
				firstLoad = false;
				newAngle = 0;
			} else {
				newMinX = mCenterX;
				newMinY = mCenterY;
				newScaleFactor = mScaleFactor;
				newAngle = mAngle;

				if (mMaxX < SCREEN_MARGIN)
					newMinX = SCREEN_MARGIN;
				else if (mMinX > mDisplayWidth - SCREEN_MARGIN)
					newMinX = mDisplayWidth - SCREEN_MARGIN;
				if (mMaxY < SCREEN_MARGIN)
					newMinY = SCREEN_MARGIN;
				else if (mMinY > mDisplayHeight - SCREEN_MARGIN)
					newMinY = mDisplayHeight - SCREEN_MARGIN;
			}

			// The center always comes from the position stored for the slot that
			// EditorActivity.chkGallery selects, not from the values worked out above.
			if (EditorActivity.chkGallery == 1)
				setPos(img_x_1_position, img_y_1_position, newScaleFactor,
						newScaleFactor, newAngle);
			else
				setPos(img_x_2_position, img_y_2_position, newScaleFactor,
						newScaleFactor, newAngle);

		}

		/**
		 * Copies every geometry field from another Img but leaves this one's bitmap and resId
		 * unchanged.
		 */
		public void loadObject(Img load) {
			this.width = load.width;
			this.height = load.height;
			this.mDisplayWidth = load.mDisplayWidth;
			this.mDisplayHeight = load.mDisplayHeight;
			this.mCenterX = load.mCenterX;
			this.mCenterY = load.mCenterY;
			this.mScaleFactor = load.mScaleFactor;
			this.mAngle = load.mAngle;
			this.mMinX = load.mMinX;
			this.mMinY = load.mMinY;
			this.mMaxX = load.mMaxX;
			this.mMaxY = load.mMaxY;
		}

		public void setCenterX(float centerX) {
			mCenterX = centerX;
		}

		public float getCenterX() {
			return mCenterX;
		}

		public float getCenterY() {
			return mCenterY;
		}

		public void setCenterY(float centerY) {
			mCenterY = centerY;
		}

		public float getScaleFactor() {
			return mScaleFactor;
		}

		public void setScaleFactor(float scaleFactor) {
			mScaleFactor = scaleFactor;
		}

		public float getAngle() {
			return mAngle;
		}

		public void setAngle(float angle) {
			mAngle = angle;
		}

		public float getMinX() {
			return mMinX;
		}

		public float getMaxX() {
			return mMaxX;
		}

		public float getMinY() {
			return mMinY;
		}

		public float getMaxY() {
			return mMaxY;
		}

		public Bitmap getImage() {
			return mImage;
		}

		public void setImage(Bitmap image) {
			mImage = image;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

	}

}
