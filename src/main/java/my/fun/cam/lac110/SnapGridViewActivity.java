package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The snapshots saved on the phone: every image in the folder handed as "dir", newest first, as a
 * grid of thumbnails; a tap shows the picture full screen.
 */
public class SnapGridViewActivity extends Activity {
	static final int THUMB_SIZE = 240;

	final ArrayList<File> listSnap = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snap_grid_view);

		String dir = getIntent().getExtras().getString("dir");
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName().toLowerCase();
				if (files[i].isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")))
					listSnap.add(files[i]);
			}
		}
		Collections.sort(listSnap, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		TextView textEmpty = (TextView) findViewById(R.id.textView1);
		textEmpty.setText(R.string.my_no_snap);
		textEmpty.setVisibility(listSnap.size() == 0 ? View.VISIBLE : View.GONE);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new ArrayAdapter<File>(this, 0, listSnap) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				imageView.setLayoutParams(new GridView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowSnap(listSnap.get(position));
			}
		});
	}

	void ShowSnap(File file) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);
		dialog.show();
	}
}
