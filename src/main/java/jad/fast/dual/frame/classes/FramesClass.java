/*
 * Plain holder, filled by FramesActivity and read by the grid adapter.
 */
package jad.fast.dual.frame.classes;

/**
 * One entry of the frame grid: the drawable id of its thumbnail.
 */
public class FramesClass
{
	public int thumb_id;
}
