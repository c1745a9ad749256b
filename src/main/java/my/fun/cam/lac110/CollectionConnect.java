/*
 * Shows the favorites saved in the local database and lets the user add or edit entries through
 * dialogs. A one-row header list opens an add dialog, which refuses a group name that already
 * exists; each favorite row opens the same layout as an edit dialog prefilled from that row. After
 * an insert or update a message is posted to mHandler, which queries the database again and sets a
 * new adapter so the list shows the stored rows. Pressing back finishes the activity with
 * RESULT_CANCELED.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class CollectionConnect extends Activity {
	/**
	 * Message code that asks mHandler to reload the list from the database.
	 */
	private static final int MSG_NOTIFY_CHANGE = 10000;
	Context mContext = this;
	ListView TitleListView;
	ConnectionListTitleAdapter mConnectionListTitleAdapter;
	ListView CollectionListView;
	ConnectionListAdapter mConnectionListAdapter;
	SQLiteDatabase db;
	dbHelper SQLHelper;
	Dialog AddCollectDialog;
	Dialog UpdateCollectDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.collection_layout);
		SQLHelper = new dbHelper(mContext, "db", null,
				22);
		// The writable database is opened once here and reused by every query, insert and update
		// in this activity.
		db = SQLHelper.getWritableDatabase();
		TitleListView = (ListView) findViewById(R.id.titleListView);
		mConnectionListTitleAdapter = new ConnectionListTitleAdapter(mContext);
		TitleListView.setAdapter(mConnectionListTitleAdapter);
		TitleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new dialog is built on each tap of the header row, replacing the one
				// AddCollectDialog held before.
				AddCollectDialog = new Dialog(mContext);
				AddCollectDialog.setTitle(R.string.Add_To_Favorites);
				AddCollectDialog.setContentView(R.layout.add_collect_layout);
				AddCollectDialog.show();

				final TextView NickName = (TextView) AddCollectDialog
						.findViewById(R.id.NickName);
				final TextView GroupName = (TextView) AddCollectDialog
						.findViewById(R.id.GroupName);
				final TextView UserName = (TextView) AddCollectDialog
						.findViewById(R.id.UserName);
				final TextView UserPassword = (TextView) AddCollectDialog
						.findViewById(R.id.UserPassword);

				ImageButton submit = (ImageButton) AddCollectDialog
						.findViewById(R.id.submit);
				ImageButton cancel = (ImageButton) AddCollectDialog
						.findViewById(R.id.cancel);

				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A duplicate group name is refused with a toast and the dialog stays
						// open. The group name is checked and stored as typed, while user,
						// password and nickname are trimmed.
						if (SQLHelper.hasCollectGroupName(db, GroupName
								.getText().toString())) {
							Toast.makeText(mContext,
									getText(R.string.Favorites_Exists),
									Toast.LENGTH_SHORT).show();
						} else {
							SQLHelper.insertCollectInfo(db, GroupName.getText()
									.toString(), UserName.getText().toString()
									.trim(), UserPassword.getText().toString()
									.trim(), NickName.getText().toString()
									.trim());
							// Posting through mHandler runs the list reload after this click
							// handler returns.
							mHandler.sendEmptyMessage(MSG_NOTIFY_CHANGE);
							AddCollectDialog.dismiss();
						}

					}
				});

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AddCollectDialog.dismiss();
					}
				});
			}
		});

		// Initial list contents; ConnectionListAdapter.bindView reads this cursor's columns by
		// position.
		Cursor cursor = SQLHelper.getAllCollectInfo(db);
		ValtaBexApplication.MyLog("i", "", "Neo:getCount " + cursor.getCount());
		CollectionListView = (ListView) findViewById(R.id.collectionListView);
		mConnectionListAdapter = new ConnectionListAdapter(mContext, cursor,
				CollectionListView);
		CollectionListView.setAdapter(mConnectionListAdapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled here; held-key repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(CollectionConnect.this,
					AccountLoginActivity.class);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Created with the looper of the thread that constructs the activity, so handleMessage can
	 * touch the list views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e", "myu", "collection1 handleMessage isFinishing" + isFinishing());
			// Skips the reload once the activity is finishing, for messages still queued after the
			// last dialog click.
			if (CollectionConnect.this.isFinishing()){
				return;
			}
			if (msg.what == MSG_NOTIFY_CHANGE) {
				// A fresh cursor and a new adapter replace the old ones, so the list shows the
				// rows as they now stand in the database.
				Cursor cursor = SQLHelper.getAllCollectInfo(db);
				mConnectionListAdapter = new ConnectionListAdapter(mContext,
						cursor, CollectionListView);

				CollectionListView.setAdapter(mConnectionListAdapter);

			}

		}
	};

	/**
	 * Binds favorites rows by column position: 0 is the row id, 1 the group name, 2 the user name,
	 * 3 the password and 4 the nickname, matching the fields the edit dialog fills.
	 */
	public class ConnectionListAdapter extends CursorAdapter {
		ListView CListView;

		public ConnectionListAdapter(Context context, Cursor c, ListView listview) {
			super(context, c);
			CListView = listview;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final String name = cursor.getString(1);
			final String user = cursor.getString(2);
			final String pwd = cursor.getString(3);
			final String nickname = cursor.getString(4);
			// Row text is nickname, group name and user name joined by two spaces, for example
			// "Home  group1  user1".
			StringBuffer name_nickname = new StringBuffer();
			name_nickname.append(nickname);
			name_nickname.append("  ");
			name_nickname.append(name);
			name_nickname.append("  ");
			name_nickname.append(user);

			// Captured here so the edit dialog updates this row even after the cursor has moved
			// on.
			final String id = cursor.getString(0);

			TextView GroupName = (TextView) view
					.findViewById(R.id.GroupName_);

			GroupName.requestFocus();
			GroupName.setText(name_nickname.toString());
			ValtaBexApplication.MyLog("i", "00000000", "0000000000"
					+ cursor.getString(0));
			ValtaBexApplication.MyLog("i", "00000001", "0000000000"
					+ cursor.getString(1));
			ValtaBexApplication.MyLog("i", "00000002", "0000000000"
					+ cursor.getString(2));
			ValtaBexApplication.MyLog("i", "00000004", "0000000000"
					+ cursor.getString(4));

			// Each bind installs a new listener, so a recycled row view edits the row it currently
			// shows.
			GroupName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ValtaBexApplication.MyLog("i", "8888", "8888" + id);
					UpdateCollectDialog = new Dialog(mContext);
					UpdateCollectDialog.setTitle(R.string.Update_Favorites);
					UpdateCollectDialog.setContentView(R.layout.add_collect_layout);
					UpdateCollectDialog.show();

					final TextView NickName = (TextView) UpdateCollectDialog
							.findViewById(R.id.NickName);
					final TextView GroupName = (TextView) UpdateCollectDialog
							.findViewById(R.id.GroupName);
					final TextView UserName = (TextView) UpdateCollectDialog
							.findViewById(R.id.UserName);
					final TextView UserPassword = (TextView) UpdateCollectDialog
							.findViewById(R.id.UserPassword);

					// Prefills the dialog with the values captured at bind time rather than
					// reading the row again.
					NickName.setText(nickname);
					GroupName.setText(name);
					UserName.setText(user);
					UserPassword.setText(pwd);

					ImageButton submit = (ImageButton) UpdateCollectDialog
							.findViewById(R.id.submit);
					ImageButton cancel = (ImageButton) UpdateCollectDialog
							.findViewById(R.id.cancel);

					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike the add path, no duplicate group name check runs here, and
							// all four fields are trimmed before the row with this id is updated.
							SQLHelper.updateCollectInfo(db, GroupName.getText()
									.toString().trim(), UserName.getText()
									.toString().trim(), UserPassword.getText()
									.toString().trim(), NickName.getText()
									.toString().trim(), id);
							UpdateCollectDialog.dismiss();
							mHandler.sendEmptyMessage(MSG_NOTIFY_CHANGE);
						}
					});

					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UpdateCollectDialog.dismiss();

						}
					});

				}
			});

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Casts the context to Activity to get its inflater, so this adapter needs an Activity
			// context such as mContext.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
			View v = inflater.inflate(R.layout.collection_item_layout, null);
			return v;
		}

	}

	/**
	 * Supplies the single header row; getItem and getItemId return placeholders because the header
	 * click listener uses neither.
	 */
	private class ConnectionListTitleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ConnectionListTitleAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new header view on each call without reusing convertView, and sets its title
		 * from resources.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View centralView = mInflater.inflate(
					R.layout.connection_title_layout, null);
			TextView titleView = (TextView) centralView
					.findViewById(R.id.AllContact);
			titleView.setText(R.string.All_Favorites);
			return centralView;
		}
	}
}
