/*
 * Static geometry helpers for a crop rectangle: the distance between two points and two ways to
 * hit-test a touch against the rectangle's eight handles. Handles are numbered 1 to 3 along the
 * top from left to right, 4 and 5 for the left and right midpoints, and 6 to 8 along the bottom. 0
 * means no handle was hit. Both hit tests use RAD, a 40 dp radius converted to pixels.
 */
package com.x.snapshot;

import android.graphics.Point;
import android.graphics.Rect;

import com.x.phone.BrowserActivity;
import com.x.utils.XLog;

public class SnapshotCalc {

	/**
	 * This array is shared by every caller and rebuilt on each checkDownpoint call.
	 */
	private static Point[] points = new Point[8];
	private static int rad = 40;
	/**
	 * This is fixed once at class load and needs a BrowserActivity instance. The scaled product is
	 * truncated, so 1.5 gives 60 and 2.75 gives 110.
	 */
	private static int RAD = (int) (rad * BrowserActivity.getInstance().getResources()
			.getDisplayMetrics().density);

	public static int getPointDis(Point downPoint, Point point_old) {
		int absX = downPoint.x - point_old.x;
		int absY = downPoint.y - point_old.y;
		// The result is the Euclidean distance, truncated. For example, points (0,0) and (3,4)
		// give 5.
		int sqrtDis = (int) Math.sqrt(Math.pow(absX, 2) + Math.pow(absY, 2));
		return sqrtDis;
	}

	// Returns 1..8 for the corner or edge handle within RAD of the point, else 0
	public static int checkDownpoint(Point downpoint, Rect rect) {
		XLog.d("ZK", "downpoint : " + downpoint.x + " | " + downpoint.y + "--RAD:" + RAD);
		points[0] = new Point(rect.left, rect.top);
		points[1] = new Point((rect.left + rect.right) / 2, rect.top);
		points[2] = new Point(rect.right, rect.top);
		points[3] = new Point(rect.left, (rect.top + rect.bottom) / 2);
		points[4] = new Point(rect.right, (rect.top + rect.bottom) / 2);
		points[5] = new Point(rect.left, rect.bottom);
		points[6] = new Point((rect.left + rect.right) / 2, rect.bottom);
		points[7] = new Point(rect.right, rect.bottom);
		// The first handle within range wins, so on a small rectangle a corner takes priority over
		// a nearby midpoint.
		for (int i = 0; i < points.length; i++) {
			if (getPointDis(points[i], downpoint) < RAD) {
				return i + 1;
			}
		}
		if (downpoint.x > rect.left && downpoint.x < rect.right
				&& downpoint.y > rect.top && downpoint.y < rect.bottom) {
		}

		return 0;
	}
	
	/**
	 * Tests bands instead of distances: the touch must fall in the rectangle grown by RAD on every
	 * side. For example, with rect (100,100,300,300) and RAD 60, the point (120,350) has x at most
	 * 160 and y above 240, so it returns 6. The point (200,200) hits no band and returns 0.
	 */
	public static int getArea(int x,int y,Rect rect){
		int type=0;
		int left=rect.left;int top=rect.top;int right=rect.right;int bottom=rect.bottom;
		// Rect.contains leaves out the right and bottom edges, so x = right+RAD or y = bottom+RAD
		// returns 0.
		Rect r=new Rect(left-RAD,top-RAD,right+RAD,bottom+RAD);
		if(r.contains(x, y)){
			 if(x<=left+RAD){//1,4,6
				 if(y<top+RAD){
					 type=1;
				 }else{
					 if(y>bottom-RAD){
						 type=6;
					 }else{
						 type=4;
					 } 
				 }
			 }else if( x>left+RAD && x<right-RAD){//2,7
				 if(y<top+RAD){
					 type=2;
				 }else{
					 if(y>bottom-RAD){
						 type=7;
					 }  
				 }
			 }else if(x>=right-RAD){//3,5,8
				 if(y<top+RAD){
					 type=3;
				 }else{
					 if(y>bottom-RAD){
						 type=8;
					 }else{
						 type=5;
					 } 
				 }
			 }   
		}
		
		return type;
	}
	
}
