package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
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
 * grid of thumbnails; a tap opens them in the full-screen viewer from that picture on.
 */
public class SnapGridViewActivity extends Activity {
	static final int THUMB_SIZE = 240;

	final ArrayList<File> listSnap = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snap_grid_view);

		// Needs the "dir" extra; without extras this throws. A missing or unreadable folder gives
		// a null list and so an empty grid.
		String dir = getIntent().getExtras().getString("dir");
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName().toLowerCase();
				// Only files ending in .jpg, .jpeg or .png, in any case, so every name kept has a
				// dot; ShowSnap relies on that.
				if (files[i].isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")))
					listSnap.add(files[i]);
			}
		}
		Collections.sort(listSnap, new Comparator<File>() {
			public int compare(File a, File b) {
				// Newest first; arguments are swapped for descending order.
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
				// Decodes at a quarter of the width and height, a sixteenth of the pixels, enough
				// for a 240 px cell.
				options.inSampleSize = 4;
				imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowSnap(position);
			}
		});
	}

	/**
	 * The viewer pages through all the snapshots from the tapped one; the video screen names each
	 * camera's newest snapshot in this folder after the camera.
	 */
	void ShowSnap(int position) {
		ArrayList<String> files = new ArrayList<String>();
		for (File file : listSnap)
			files.add(file.getPath());
		Intent intent = new Intent(this, FullImageViewActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("files", files);
		String name = listSnap.get(position).getName();
		// The name without its extension is passed as the camera ID, e.g. "cam01.jpg" gives
		// "cam01".
		intent.putExtra("cameraID", name.substring(0, name.lastIndexOf('.')));
		startActivityForResult(intent, 1);
	}

	/** The viewer answers 1 with isDelete set when it deleted a snapshot: the grid is read again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code; recreate reads the folder again
		// from scratch.
		if (resultCode == 1 && data != null && data.getBooleanExtra("isDelete", false))
			recreate();
	}
}
