/*
 * Stand-in for Audience Network (Facebook's ad service, not part of this build). A load answers on
 * the main looper: loaded for a non-empty placement id, an error for an empty one. A shown
 * interstitial is displayed, then dismissed. A native ad's texts are made from its placement id,
 * and its images are small placeholder files that it writes and names by URL.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeAd implements Ad {
	private final Context m_context;
	private final String m_placementId;
	private AdListener m_adListener = null;
	private Image m_adIcon = null;
	private Image m_adCoverImage = null;

	public NativeAd(Context context, String placementId) {
		m_context = context;
		m_placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public void loadAd() {
		AdLoads.answer(this, m_placementId, m_adListener, new Runnable() {
			@Override
			public void run() {
				m_adIcon = writeImage("icon", 48, 48, 0xFF1565C0);
				m_adCoverImage = writeImage("cover", 120, 63, 0xFF6A1B9A);
			}
		});
	}

	public String getAdTitle() {
		return "Ad " + m_placementId;
	}

	public String getAdBody() {
		return "The ad of placement " + m_placementId;
	}

	public String getAdSocialContext() {
		return "Liked by the players of " + m_placementId;
	}

	public String getAdCallToAction() {
		return "Install";
	}

	public Image getAdIcon() {
		return m_adIcon;
	}

	public Image getAdCoverImage() {
		return m_adCoverImage;
	}

	/**
	 * The view is on screen: the impression is logged, and a click on it or on any view inside it
	 * is the ad's click.
	 */
	public void registerViewForInteraction(View view) {
		setClickListener(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_adListener.onAdClicked(NativeAd.this);
			}
		});
		m_adListener.onLoggingImpression(this);
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(image.getUrl()).getPath()));
	}

	private static void setClickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); ++i) {
				setClickListener(group.getChildAt(i), listener);
			}
		}
	}

	private Image writeImage(String name, int width, int height, int color) {
		File file = new File(m_context.getCacheDir(), "audience_network_" + m_placementId + "_" + name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new Image(Uri.fromFile(file).toString());
	}

	public static class Image {
		private final String m_url;

		Image(String url) {
			m_url = url;
		}

		public String getUrl() {
			return m_url;
		}
	}
}
