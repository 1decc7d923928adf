/*
 * Shows a list of ImageURL entries as image views inflated from item_img, sized by the size passed
 * to the constructor. Type 1 entries load through Universal Image Loader. If that load fails or
 * returns no bitmap, a Handler kept in the map per position retries every 1000 ms until a bitmap
 * arrives, a newer handler replaces it, or the view is bound to another entry. Type 2 entries show
 * the logo and open a video viewer when clicked. destroyImage cancels pending retries, and
 * saveBitmap writes a bitmap to MApplication.outFile as JPEG.
 */
package com.cn.lanritec.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.util.ToastTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片列表
 */
public class DiaryImgAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;

	protected List<ImageURL> data;

	protected Context context;

	protected int itemTemplateId;
	/**
	 * Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
	 */
	private DisplayImageOptions options;
	/**
	 * Pixel edge used for every layout below; it also picks the full-width or the thumbnail
	 * layout.
	 */
	private int size;
	/**
	 * Maps a list position to the retry handler created last for it. An entry is removed once a
	 * retry gets a bitmap.
	 */
	private Map<Integer, Handler> map = new HashMap<Integer, Handler>();

	public DiaryImgAdapter(Context context, List<ImageURL> data, int size) {
		this.context = context;
		// The list is kept as passed, so getCount and getView see later changes to it.
		this.data = data;
		mInflater = LayoutInflater.from(this.context);
		this.size = size;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// There is no view holder, so the image view is looked up again on every bind, recycled or
		// not.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_img, null);
		}
		try {
			final ImageView img = (ImageView) convertView.findViewById(R.id.img);
			img.setVisibility(View.VISIBLE);
			// A recycled row may still carry the video click listener of an earlier type 2 entry.
			img.setOnClickListener(null);
			final ImageURL imageurl = data.get(position);
			// Retry handlers compare this tag with their own entry to tell whether the view has
			// since been rebound.
			img.setTag(imageurl);
			int type = imageurl.imageType;
			// The full-width layout applies only when this adapter's size equals
			// ShequAttentionAdapter.width; any other size gets the square FIT_XY thumbnail branch
			// below.
			if (ShequAttentionAdapter.width == size) {
				// The view starts square until the loaded bitmap's shape is known.
				LayoutParams params = new LayoutParams(size, size);
				img.setLayoutParams(params);
				img.setScaleType(ScaleType.FIT_START);

				if (type == 1) {
					final String url = imageurl.imageUrl;
					// The full-width branch appends a different fixed suffix to the URL than the
					// thumbnail branch does.
					ImageLoader.getInstance().displayImage(url + "%3F500", img, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							Log.i("TAG", "onLoadingComplete");
							if (loadedImage != null) {
								// A landscape bitmap keeps the full width and lets the height
								// wrap. For example, 800x600 gives a view of size by wrap_content,
								// while 600x800 or 600x600 gives size by size.
								if (loadedImage.getWidth() > loadedImage.getHeight()) {
									LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
									img.setLayoutParams(params);
								} else {
									LayoutParams params = new LayoutParams(size, size);
									img.setLayoutParams(params);
								}
								img.setImageBitmap(loadedImage);
							} else {// 每秒重试加载，直到取到图片

								// The Handler binds to the Looper of the thread that runs this
								// callback, and its message code is the position.
								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										Log.i("TAG", "onLoadingComplete--Runnable----Runnable");
										// This stops the retry if a newer handler has taken this
										// position or the view now shows another entry.
										if (map.get(position) != this || img.getTag() != imageurl) return;
										ImageLoader.getInstance().displayImage(url + "%3F500", img, options,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
														// Rescheduling with what = position lets
														// removeMessages(position) cancel it later.
														sendEmptyMessageDelayed(position, 1000);
													}

													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														if (loadedImage != null) {
															// After success, pending retries are dropped and the
															// map entry is cleared, so destroyImage no longer
															// touches this handler.
															removeMessages(position);
															map.remove(position);
															if (loadedImage.getWidth() > loadedImage.getHeight()) {
																LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
																img.setLayoutParams(params);
															} else {
																LayoutParams params = new LayoutParams(size, size);
																img.setLayoutParams(params);
															}
															img.setImageBitmap(loadedImage);
														} else {
															sendEmptyMessageDelayed(position, 1000);
														}
													}
												});
									};
								};
								// A later handler for the same position replaces the earlier map
								// entry, and a handler no longer in the map stops its retries.
								map.put(position, handler);
								// The first retry runs one second after the failed or empty load.
								handler.sendEmptyMessageDelayed(position, 1000);

							}
						}

						// A failed load enters the same one-second retry loop as a load that
						// returned no bitmap.
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Log.i("TAG", "onLoadingFailed");
							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									Log.i("TAG", "onLoadingFailed--Runnable----Runnable");
									if (map.get(position) != this || img.getTag() != imageurl) return;
									ImageLoader.getInstance().displayImage(url + "%3F500", img, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													sendEmptyMessageDelayed(position, 1000);
												}

												@Override
												public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
													if (loadedImage != null) {
														removeMessages(position);
														map.remove(position);
														if (loadedImage.getWidth() > loadedImage.getHeight()) {
															LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
															img.setLayoutParams(params);
														} else {
															LayoutParams params = new LayoutParams(size, size);
															img.setLayoutParams(params);
														}
														img.setImageBitmap(loadedImage);
													} else {
														sendEmptyMessageDelayed(position, 1000);
													}
												}
											});
								};
							};
							map.put(position, handler);
							handler.sendEmptyMessageDelayed(position, 1000);
						}
					});
				} else if (type == 2) {
					// A video entry gets no network image. A placeholder logo is shown, and a
					// click hands the URL to playVideo.
					img.setImageResource(R.drawable.logo);
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							playVideo(imageurl.imageUrl);
						}
					});
				}
			} else {
				// The thumbnail branch keeps a fixed square and stretches the bitmap to fill it,
				// so the bitmap's shape never changes the layout.
				LayoutParams params = new LayoutParams(size, size);
				img.setLayoutParams(params);
				img.setScaleType(ScaleType.FIT_XY);
				if (type == 1) {
					final String url = imageurl.imageUrl;
					ImageLoader.getInstance().displayImage(url + "%3F190", img, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							Log.i("TAG", "onLoadingComplete");
							if (loadedImage != null) {
								// No relayout is done here, because FIT_XY fills the fixed square.
								img.setImageBitmap(loadedImage);
							} else {// 每秒重试加载，直到取到图片

								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										Log.i("TAG", "onLoadingComplete--Runnable----Runnable");
										if (map.get(position) != this || img.getTag() != imageurl) return;
										ImageLoader.getInstance().displayImage(url + "%3F190", img, options,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
														sendEmptyMessageDelayed(position, 1000);
													}

													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														if (loadedImage != null) {
															removeMessages(position);
															map.remove(position);
															img.setImageBitmap(loadedImage);
														} else {
															sendEmptyMessageDelayed(position, 1000);
														}
													}
												});
									};
								};
								// A handler stored here replaces any earlier one for this
								// position, so that earlier handler stops at its guard.
								map.put(position, handler);
								handler.sendEmptyMessageDelayed(position, 1000);
							}
						}

						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Log.i("TAG", "onLoadingFailed");
							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									Log.i("TAG", "onLoadingFailed--Runnable----Runnable");
									if (map.get(position) != this || img.getTag() != imageurl) return;
									ImageLoader.getInstance().displayImage(url + "%3F190", img, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													sendEmptyMessageDelayed(position, 1000);
												}

												@Override
												public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
													if (loadedImage != null) {
														removeMessages(position);
														map.remove(position);
														img.setImageBitmap(loadedImage);
													} else {
														sendEmptyMessageDelayed(position, 1000);
													}
												}
											});
								};
							};
							map.put(position, handler);
							handler.sendEmptyMessageDelayed(position, 1000);
						}
					});
				} else if (type == 2) {
					img.setImageResource(R.drawable.logo);
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							playVideo(imageurl.imageUrl);
						}
					});
				}
			}

		} catch (Exception e) {
		}
		// Any exception inside the try is swallowed, and the row is returned as far as it was
		// bound.
		return convertView;
	}

	/**
	 * Deletes any existing file at MApplication.outFile and writes the bitmap there as JPEG at
	 * quality 90. The bitmap is then recycled and the image view is cleared, so the caller must
	 * not use either bitmap afterwards. I/O errors are only printed.
	 */
	public void saveBitmap(ImageView iv, Bitmap bm) {

		File f = new File(MApplication.outFile);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			if (bm != null) {
				bm.recycle();
				bm = null;
			}
			iv.setImageBitmap(null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The MIME type is guessed from the URL's extension. A URL without a known extension gives a
	 * null type; when no app plays the URI, the user is told so.
	 */
	private void playVideo(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
		mediaIntent.setDataAndType(Uri.parse(url), mimeType);
		try {
			context.startActivity(mediaIntent);
		} catch (ActivityNotFoundException e) {
			ToastTool.showShortMsg(context, "没有可以播放该视频的应用");
		}
	}

	/**
	 * Removes the pending retry messages of every handler still in the map, using each position as
	 * the message code. The map entries themselves stay.
	 */
	public void destroyImage() {
		Set<Integer> set = map.keySet();
		Iterator<Integer> iterator = set.iterator();
		while (iterator.hasNext()) {
			Integer i = iterator.next();
			map.get(i).removeMessages(i);
		}
	}

}
