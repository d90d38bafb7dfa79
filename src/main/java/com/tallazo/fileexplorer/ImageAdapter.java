/*
 * Fills a grid from the shared globleVarables.mobileValues array. Each cell gets a name-and-folder
 * label, a hidden full-path label, an optional checkbox and an icon picked by substring tests on
 * the path. In select mode, checkbox changes add or remove paths in the shared
 * globleVarables.list, and the selectall flag ticks every cell as it is drawn. Image and video
 * cells first show a placeholder, then start an AsyncTask (LongOperation or VideoOperation). The
 * task builds a 72x72 thumbnail off the UI thread and sets it on the cell's ImageView when it
 * finishes.
 */
package com.tallazo.fileexplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private Bitmap bitmap;
    ProgressDialog progressBar;
    /**
     * Each of these holds only the most recently started task; every new image or video cell
     * overwrites the reference.
     */
    LongOperation longoperation;
    CheckBox checkBox;
    VideoOperation videooperation;
    boolean commingFromSelect;
	/**
	 * This replaces the shared static array, so every reader of globleVarables.mobileValues sees
	 * this list from now on; selectMode turns on select mode.
	 */
	public ImageAdapter(Context c, String[] mobileValues, boolean selectMode) {
		context = c;
		globleVarables.mobileValues = mobileValues;
	    commingFromSelect =selectMode;
	}

	/**
	 * The count comes from the shared array, so constructing another ImageAdapter changes this
	 * adapter's count too.
	 */
	public int getCount() {
		return globleVarables.mobileValues.length;
	}

	/**
	 * No item object or id is exposed; a cell's path lives in the shared array and in the hidden
	 * label set below.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Inflate a grid cell for each item referenced by the adapter
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Records the last cell drawn; the checkbox listener overwrites it with the cell the user
		// toggles.
		globleVarables.position = position;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused: every call inflates a fresh cell without a parent and
		// attaches a new listener.
		View gridView = inflater.inflate(R.layout.mobile, null);

		// Find label, checkbox, image and frame of the cell
		TextView mobilelabel = gridView
				.findViewById(R.id.grid_item_label);
		CheckBox m_Chkbox = gridView.findViewById(R.id.checkBox1);
		ImageView mobileImage = gridView
				.findViewById(R.id.grid_item_image);
		FrameLayout frame = gridView.findViewById(R.id.frame);
		if (commingFromSelect) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, frame.getId());
			// setMargins takes pixels, so the gap beside the frame varies with screen density.
			params.setMargins(10, 0, 20, 0);
			mobilelabel.setLayoutParams(params);
			// While select-all is on, a drawn cell is ticked and its path is added to
			// globleVarables.list once.
			if (globleVarables.selectall) {
				m_Chkbox.setVisibility(View.VISIBLE);
				// The tick is set before the listener is attached below, so it triggers no
				// callback; that is why the path is added here directly.
				m_Chkbox.setChecked(true);
				String name = globleVarables.mobileValues[position];
				if (!globleVarables.list.contains(name))
					globleVarables.list.add(name);
			}
		} else {
			// Drawing any cell outside select mode clears the shared selectall flag, which ends
			// select-all for later adapters too.
			m_Chkbox.setVisibility(View.GONE);
			globleVarables.selectall = false;
		}

		// The label is the last path segment plus the parent folder: /a/b/c.jpg becomes "c.jpg"
		// over "/a/b".
		mobilelabel.setText(globleVarables.mobileValues[position].split("/")[globleVarables.mobileValues[position]
				.split("/").length - 1]
				+ "\n"
				+ new File(globleVarables.mobileValues[position]).getParent());

		// Set checkbox listener
		m_Chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				globleVarables.position = position;
				// The contains check keeps each path in the list at most once, so the single
				// remove in the other branch fully deselects it.
				if (isChecked) {
					globleVarables.position = position;
					String name = globleVarables.mobileValues[position];
					if (!globleVarables.list.contains(name))
						globleVarables.list.add(name);
				} else {
					globleVarables.list
							.remove(globleVarables.mobileValues[position]);
				}
			}
		});
		TextView mobilelabelHack = gridView
				.findViewById(R.id.grid_item_labelHack);
		// Holds the full path in a separate view; the visible label only shows it split into name
		// and folder.
		mobilelabelHack.setText(globleVarables.mobileValues[position]);

		// Set image according to file
		File file = new File(globleVarables.mobileValues[position]);
		// Directories are tested first, so a folder named Music.mp3 gets the folder icon. After
		// that, each branch tests substrings of the whole path in order, and the first hit wins.
		if (file.isDirectory())
			mobileImage.setImageResource(R.drawable.ic_folder);
		else if (file.toString().contains(".wav")
				|| file.toString().contains(".mp3")
				|| file.toString().contains(".mp2")
				|| file.toString().contains(".ogg")
				|| file.toString().contains(".aac")
				|| file.toString().contains(".ac3")
				|| file.toString().contains(".aiff")
				|| file.toString().contains(".m4a")
				|| file.toString().contains(".ape")
				|| file.toString().contains(".au")
				|| file.toString().contains(".flac")
				|| file.toString().contains(".dts")
				|| file.toString().contains(".wma")) {
			// Substrings match anywhere in the path, so /x/.aurora/photo.jpg lands here through
			// ".au" before the image test runs.
			mobileImage.setImageResource(R.drawable.audio);

		} else if (file.toString().contains(".jpg")
				|| file.toString().contains(".jpeg")
				|| file.toString().contains(".png")
				|| file.toString().contains(".gif")
				|| file.toString().contains(".tif")
				|| file.toString().contains(".tiff")
				|| file.toString().contains(".bmp")
				|| file.toString().contains(".jfif")
				|| file.toString().contains(".exif")
				|| file.toString().contains(".rif")
				|| file.toString().contains(".ppm")
				|| file.toString().contains(".pgm")
				|| file.toString().contains(".pbm")
				|| file.toString().contains(".pnm")
				|| file.toString().contains(".webp")
				|| file.toString().contains(".bpg")
				|| file.toString().contains(".temp")) {
            // The placeholder stays unless the thumbnail task returns a non-null bitmap.
            if(bitmap==null) {
                mobileImage.setImageResource(R.drawable.pic);
            }
			longoperation = new LongOperation(mobileImage,
					globleVarables.mobileValues[position]);
			// Each drawn cell starts its own task, so redrawing the same cell starts another
			// decode of the same file.
			longoperation.execute();

		} else if (file.toString().contains(".3gp")
				|| file.toString().contains(".mpg")
				|| file.toString().contains(".mpeg")
				|| file.toString().contains(".m2ts")
				|| file.toString().contains(".mpe")
				|| file.toString().contains(".mp4")
				|| file.toString().contains(".avi")
				|| file.toString().contains(".wmv")
				|| file.toString().contains(".m4v")
				|| file.toString().contains(".mov")
				|| file.toString().contains(".asf")
				|| file.toString().contains(".mkv")
				|| file.toString().contains(".webm")
				|| file.toString().contains(".ogv")
				|| file.toString().contains(".3g2")) {
            if(bitmap==null) {
                mobileImage.setImageResource(R.drawable.pic);
            }
			// The video badge in this cell's layout is handed to the task, which reveals it only
			// when a thumbnail arrives.
			ImageView videoIcon = gridView
					.findViewById(R.id.videoIcon);
			videooperation = new VideoOperation(mobileImage,
					globleVarables.mobileValues[position], videoIcon);
			videooperation.execute();

		} else if (file.toString().contains(".txt")
				|| file.toString().contains(".rtf")) {
			// ".txt" is tested against the whole path, so notes.txt.bak also gets the text icon.
			mobileImage.setImageResource(R.drawable.txt);

		} else if (file.toString().contains(".doc")
				|| file.toString().contains(".dot")
				|| file.toString().contains(".docx")
				|| file.toString().contains(".docm")
				|| file.toString().contains(".dotx")
				|| file.toString().contains(".dotm")
				|| file.toString().contains(".docb")) {
			// Any path containing ".doc" or ".dot" stops here, including .docx, .docm and .docb
			// names.
			mobileImage.setImageResource(R.drawable.word);

		} else if (file.toString().contains(".ppt")
				|| file.toString().contains(".pot")
				|| file.toString().contains(".pps")
				|| file.toString().contains(".pptx")
				|| file.toString().contains(".pptm")
				|| file.toString().contains(".potx")
				|| file.toString().contains(".potm")
				|| file.toString().contains(".ppam")
				|| file.toString().contains(".ppsx")
				|| file.toString().contains(".ppsm")
				|| file.toString().contains(".sldx")
				|| file.toString().contains(".sldm")) {
			mobileImage.setImageResource(R.drawable.ppt);

		} else if (file.toString().contains(".pdf")) {
			mobileImage.setImageResource(R.drawable.pdf);

		} else if (file.toString().contains(".xls")
				|| file.toString().contains(".xlsx")
				|| file.toString().contains(".adp")
				|| file.toString().contains(".accdb")
				|| file.toString().contains(".mdb")
				|| file.toString().contains(".accde")
				|| file.toString().contains(".xlt")
				|| file.toString().contains(".xlm")
				|| file.toString().contains(".xltm")
				|| file.toString().contains(".xltx")
				|| file.toString().contains(".xlsm")
				|| file.toString().contains(".xlsb")
				|| file.toString().contains(".xla")
				|| file.toString().contains(".xlam")
				|| file.toString().contains(".xll")
				|| file.toString().contains(".xlw")) {
			// ".xls" also catches .xlsx, .xlsm and .xlsb, and .adp, .accdb, .mdb and .accde share
			// this icon.
			mobileImage.setImageResource(R.drawable.excell);

		} else if (file.toString().contains(".zip")
				|| file.toString().contains(".rar")) {
			mobileImage.setImageResource(R.drawable.zip);

		} else if (file.toString().contains(".apk")) {
			mobileImage.setImageResource(R.drawable.apk);

		} else if (file.toString().contains(".ftp")) {
			mobileImage.setImageResource(R.drawable.ftp);

		} else if (file.toString().contains(".html")) {
			mobileImage.setImageResource(R.drawable.html);

		} else if (file.toString().contains(".torrent")) {
			mobileImage.setImageResource(R.drawable.torrent);

		} else if (file.toString().contains(".chm")) {
			mobileImage.setImageResource(R.drawable.chm);

		} else if (file.toString().contains(".exe")) {
			mobileImage.setImageResource(R.drawable.exe);

		} else if (file.toString().contains(".dmg")
				|| file.toString().contains(".ipa")) {
			mobileImage.setImageResource(R.drawable.mac);

		} else if (file.toString().contains(".dll")
				|| file.toString().contains(".dat")) {
			mobileImage.setImageResource(R.drawable.dll);

		} else if (file.toString().contains(".iso")
				|| file.toString().contains(".bin")) {
			mobileImage.setImageResource(R.drawable.iso);

		} else if (file.toString().contains(".tar")
				|| file.toString().contains(".gz")
				|| file.toString().contains(".bz2")
				|| file.toString().contains(".gzip")) {
			// Only paths with no earlier hit get here. archive.tar.gz stops at ".tar", and .gzip
			// names stop at ".gz".
			mobileImage.setImageResource(R.drawable.tar);

		} else if (file.toString().contains(".swf")
				|| file.toString().contains(".flv")) {
			// ".flv" is not in the video list above, so clip.flv gets this icon and no thumbnail.
			mobileImage.setImageResource(R.drawable.flash);

		} else {
			// Any path with none of the listed substrings, such as /x/list.csv, gets the unknown
			// icon.
			mobileImage.setImageResource(R.drawable.unknown);
		}

		return gridView;
	}

	/**
	 * Builds a video thumbnail on a background thread and swaps it into the cell's ImageView,
	 * showing the video badge on success.
	 */
	private class VideoOperation extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		String imagePath;
		ImageView videoIcon;

		public VideoOperation(ImageView v, String data, ImageView videoIcon) {
			imageView = v;
			imagePath = data;
			this.videoIcon = videoIcon;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Takes a MICRO_KIND frame, then extractThumbnail makes a centered 72x72 crop of it;
			// LongOperation stretches instead.
			return ThumbnailUtils.extractThumbnail(
					ThumbnailUtils.createVideoThumbnail(imagePath,
							MediaStore.Video.Thumbnails.MICRO_KIND), 72, 72);
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// A null result leaves the cell and its badge as getView drew them.
			if (result != null) {
				imageView.setImageBitmap(result);
				videoIcon.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Decodes an image file into a 72x72 bitmap on a background thread and sets it on the cell's
	 * ImageView.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		String imagePath;

		public LongOperation(ImageView v, String data) {
			imageView = v;
			imagePath = data;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap decoded = null;
			try {
				// Decode the file, sampled down to no less than 72 pixels a side
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				// The decoder rounds the sample size down to a power of two. For 4000x3000,
				// 3000/72 = 41, used as 32, which gives about 125x94. A 50x50 image gives 0,
				// clamped to 1.
				options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 72);
				options.inJustDecodeBounds = false;
				// The second pass decodes the pixels with the computed sample size; the
				// bounds-only pass above has already filled outWidth and outHeight.
				FileInputStream in = new FileInputStream(imagePath);
				decoded = BitmapFactory.decodeStream(in, null, options);
				in.close();

				// Width (and height) we want to fit the image into.
				int fitWidth = 72;
				int fitHeight = 72;

				// Both sides are forced to 72, so the aspect ratio is lost: a 4000x3000 photo
				// becomes 72x72.
				// Scale it
				decoded = Bitmap.createScaledBitmap(decoded, fitWidth,
						fitHeight, false);

			} catch (Exception e) {
			}
			// The result is null when the file can't be read or decoded. A null from decodeStream
			// makes createScaledBitmap throw, and the empty catch leaves decoded null.
			return decoded;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// Only a non-null bitmap replaces the placeholder.
			if (result != null) {

				imageView.setImageBitmap(result);
			}

		}

		protected void onProgressUpdate(Bitmap result) {
		}
	}



}
