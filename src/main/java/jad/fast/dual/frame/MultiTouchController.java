/*
 * Converts raw touch events into position, scale and angle updates for one object at a time.
 * Finding, reading and writing objects is left to a MultiTouchObjectCanvas. A down event selects
 * an object and snapshots its state together with the fingers' centre, span and angle. Each move
 * applies the fingers' change since that snapshot, and a finger added or lifted takes a new
 * snapshot. PointInfo summarises an event's fingers, and PositionAndScale carries object state
 * both ways.
 */
package jad.fast.dual.frame;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns touches into moves of the object under the finger. One finger drags it; two fingers scale
 * it by the ratio of their spans and turn it by the change of their angle (radians), both from the
 * values it had when the gesture started.
 */
public class MultiTouchController<T> {

	private MultiTouchObjectCanvas<T> objectCanvas;
	/**
	 * Recomputed from every event before the switch, then handed to the canvas callbacks.
	 */
	private PointInfo currPt = new PointInfo();
	/**
	 * Snapshot of the object at the last gesture start; newPosAndScale is reused as the output of
	 * every move.
	 */
	private PositionAndScale startPosAndScale = new PositionAndScale();
	private PositionAndScale newPosAndScale = new PositionAndScale();
	/**
	 * Null when the last down touched no object; moves and finger changes are then ignored until
	 * the next down.
	 */
	private T selectedObject;
	private float startX, startY, startSpan, startAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas, Context context) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A finger that is lifting no longer counts, so the gesture goes on with the others.
		currPt.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			if (selectedObject != null) {
				objectCanvas.selectObjectOnFront(selectedObject, currPt, true);
				startGesture();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		// Restarting on a finger change keeps the object still: when a second finger lands, the
		// centre jumps to the midpoint, and without a new baseline the object would jump with it.
		case MotionEvent.ACTION_POINTER_UP:
			if (selectedObject != null) {
				startGesture();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null) {
				PositionAndScale start = startPosAndScale;
				// Worked case: two fingers 10 px apart side by side that move to 20 px apart one
				// above the other give ratio 20 / 10 = 2 and turn atan2(20, 0) - 0 = pi/2.
				float ratio = currPt.multiTouch ? currPt.span / startSpan : 1;
				float turn = currPt.multiTouch ? currPt.angle - startAngle : 0;
				// Position is the snapshot offset plus how far the fingers' centre has moved; each
				// scale and the angle change only where the snapshot's update flag allows it.
				newPosAndScale.set(start.xOff + currPt.x - startX, start.yOff + currPt.y - startY,
						start.updateScale, start.updateScale ? start.scale * ratio : start.scale,
						start.updateScaleXY, start.updateScaleXY ? start.scaleX * ratio : start.scaleX,
						start.updateScaleXY ? start.scaleY * ratio : start.scaleY,
						start.updateAngle, start.updateAngle ? start.angle + turn : start.angle);
				objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currPt);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Any end of the gesture clears the selection, so later moves change nothing.
		case MotionEvent.ACTION_CANCEL:
			selectedObject = null;
			objectCanvas.selectObject(null, currPt);
			break;
		}
		// Every event is reported as handled, even when no object is selected.
		return true;
	}

	// The object's values and the fingers' position, span and angle that the next moves start from.
	private void startGesture() {
		objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
		startX = currPt.x;
		startY = currPt.y;
		// With one finger the span is 0; the floor of 1 keeps a later ratio from dividing by zero.
		startSpan = Math.max(currPt.span, 1f);
		startAngle = currPt.angle;
	}

	public interface MultiTouchObjectCanvas<T> {

		/**
		 * A null result means no object is under the point, and the gesture then selects nothing.
		 */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);

		void selectObjectOnFront(T obj, PointInfo touchPoint, boolean namal);
	}

	/**
	 * The fingers on the screen: their centre and, with two, their span and angle.
	 */
	public static class PointInfo {
		private float x, y, span, angle;
		private boolean multiTouch;

		/**
		 * Takes the first two pointers other than skipIndex (-1 skips none), so a third finger is
		 * ignored; with one finger the centre is that finger and span and angle are 0.
		 */
		private void set(MotionEvent event, int skipIndex) {
			float[] xs = new float[2], ys = new float[2];
			int n = 0;
			for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
				if (i != skipIndex) {
					xs[n] = event.getX(i);
					ys[n] = event.getY(i);
					n++;
				}
			}
			multiTouch = n == 2;
			x = multiTouch ? (xs[0] + xs[1]) / 2 : xs[0];
			y = multiTouch ? (ys[0] + ys[1]) / 2 : ys[0];
			span = multiTouch ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
			// Angle of the line from the first to the second finger, in radians between -pi and
			// pi.
			angle = multiTouch ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			span = other.span;
			angle = other.angle;
			multiTouch = other.multiTouch;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public boolean isMultiTouch() {
			return multiTouch;
		}
	}

	/**
	 * An object's centre, scale and angle (radians), with which of them a gesture may change.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
