/*
 * Two groups of static helpers. One draws a text label onto a copy of a drawable resource; the
 * other starts the audio player activity with a list of file paths and a start position.
 */
package com.x.player.audioplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.x.player.audio.ui.CustomAudioPlayerActivity;
import com.x.player.audioplayer.playlist.PlayListMode;

public class Autils {
	public static class Bitmapp {
		public static Bitmap drawText2Bitmap(String gText, int gResId,
				Context mContext) {
			Bitmap bitmap = null;
			try {
				Resources resources = mContext.getResources();
				float scale = resources.getDisplayMetrics().density;
				bitmap = BitmapFactory.decodeResource(resources, gResId);

				// If decodeResource returns null, getConfig throws; the catch below turns that
				// into a null result.
				android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();

				if (bitmapConfig == null) {
					bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
				}

				// Decoded resources may be immutable, so a mutable copy is made before a Canvas
				// draws on it.
				bitmap = bitmap.copy(bitmapConfig, true);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.rgb(110, 110, 110));

				// The 12-unit size is scaled by screen density, so density 2 gives 24 px.
				paint.setTextSize((int) (12 * scale));

				paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);

				Rect bounds = new Rect();
				paint.getTextBounds(gText, 0, gText.length(), bounds);
				// x is a sixth of the spare width and y a fifth of the bitmap height plus the text
				// height. Both are multiplied by scale again when drawn: with width 200, text
				// width 80 and density 2, x = 20 and the text is drawn at 40.
				int x = (bitmap.getWidth() - bounds.width()) / 6;
				int y = (bitmap.getHeight() + bounds.height()) / 5;

				canvas.drawText(gText, x * scale, y * scale, paint);
			} catch (Exception e) {
				return null;
			}
			return bitmap;
		}

	}

	public static class AP {
		public static void startWithUI(String[] filePaths, int startIndex,
				PlayListMode playmode, boolean addToPlaylist, Context context) {
			Intent intent = new Intent(context, CustomAudioPlayerActivity.class);
			// The receiving activity must read these exact extra keys.
			intent.putExtra("filePaths", filePaths);
			intent.putExtra("add2Playlist", addToPlaylist);
			intent.putExtra("pos", startIndex);

			context.startActivity(intent);
		}
	}
}
