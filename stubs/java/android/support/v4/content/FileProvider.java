// Stand-in for android.support.v4.content.FileProvider (support library): a ContentProvider that
// shares files under the roots named in its <meta-data android:name="android.support.FILE_PROVIDER_PATHS"
// android:resource="@xml/..."/> as content://<authority>/<path name>/<relative path>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns files under the folders listed in the provider's paths XML into content URIs and back,
 * caching each authority's folder map and refusing canonical paths outside their folder;
 * attachInfo is not overridden, so unlike the support library no SecurityException is raised when
 * the provider is exported or does not grant URI permissions.
 */
public class FileProvider extends ContentProvider {
	private static final String PATHS_META_KEY = "android.support.FILE_PROVIDER_PATHS";
	private static final Map<String, Map<String, File>> rootsByAuthority = new HashMap<String, Map<String, File>>();

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot work out the real location of " + file);
		}
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : sharedFolders(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().getPath().length())) {
				best = root;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("No shared folder holds " + path);
		}
		String rootPath = best.getValue().getPath();
		String relative = path.substring(Math.min(path.length(), rootPath.endsWith("/") ? rootPath.length() : rootPath.length() + 1));
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
	}

	private static synchronized Map<String, File> sharedFolders(Context context, String authority) {
		Map<String, File> roots = rootsByAuthority.get(authority);
		if (roots != null) {
			return roots;
		}
		roots = new HashMap<String, File>();
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("No provider with meta-data is registered as " + authority);
		}
		XmlResourceParser in = info.loadXmlMetaData(pm, PATHS_META_KEY);
		if (in == null) {
			throw new IllegalArgumentException("The provider has no " + PATHS_META_KEY + " entry");
		}
		try {
			for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT;) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = in.getName();
				File base = null;
				if ("root-path".equals(tag)) {
					base = new File("/");
				} else if ("files-path".equals(tag)) {
					base = context.getFilesDir();
				} else if ("cache-path".equals(tag)) {
					base = context.getCacheDir();
				} else if ("external-path".equals(tag)) {
					base = Environment.getExternalStorageDirectory();
				} else if ("external-files-path".equals(tag)) {
					base = context.getExternalFilesDir(null);
				} else if ("external-cache-path".equals(tag)) {
					base = context.getExternalCacheDir();
				}
				if (base != null) {
					String path = in.getAttributeValue(null, "path");
					roots.put(in.getAttributeValue(null, "name"),
							new File(base, path == null ? "" : path).getCanonicalFile());
				}
			}
		} catch (IOException | XmlPullParserException e) {
			throw new IllegalArgumentException("Cannot read the shared folder list in " + PATHS_META_KEY, e);
		} finally {
			in.close();
		}
		rootsByAuthority.put(authority, roots);
		return roots;
	}

	private File fileFor(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		int split = path.indexOf('/', 1);
		File root = sharedFolders(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, split < 0 ? path.length() : split)));
		if (root == null) {
			throw new IllegalArgumentException("No shared folder matches " + uri);
		}
		File file;
		try {
			file = new File(root, split < 0 ? "" : Uri.decode(path.substring(split + 1))).getCanonicalFile();
		} catch (IOException e) {
			// The support library throws IllegalArgumentException for a path it cannot make
			// canonical, while this stub throws FileNotFoundException, so query returns null and
			// delete returns 0 instead.
			throw new FileNotFoundException("Cannot work out the real location of " + uri);
		}
		if (!file.getPath().startsWith(root.getPath())) {
			throw new SecurityException("The requested file lies outside its shared folder");
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = fileFor(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		// The projection is ignored, so the cursor always has both the display name and size
		// columns, whereas the support library returns only the columns it was asked for.
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, 1);
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return mime != null ? mime : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Adding rows is not supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Changing rows is not supported");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			return fileFor(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
