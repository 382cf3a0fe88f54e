/*
 * Lists the saved backup files of one backup kind, chosen by the "id" extra, and lets the user
 * restore, share, delete or create them. AllBackupAdapter supplies the rows and reports the file
 * count through onFilesCounterChange. A plain tap runs an ImportTask on that row's file. A long
 * press switches to selection mode, where taps toggle adapter.mCheckStates and getList gathers the
 * checked files for sharing or deletion. The backup buttons check the contacts or SMS permission
 * first, then run an ExportTask, which reports back through onBackupComplete.
 */
package com.application.filemanager.custom.systembackup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.exporter.ExportTask;
import com.application.filemanager.custom.systembackup.parser.ImportTask;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself as click listener, as the adapter's count callback and as the export task's
 * completion callback.
 */
public class AllBackupActivity extends BaseActivity implements
		View.OnClickListener, AllBackupAdapter.onCountComplete, ExportTask.onBackupComplete {

	/**
	 * Created on the first import tap and reused, so progress settings are reset through
	 * checkProgressDialog before each run.
	 */
	private ProgressDialog importDialog;
	private ProgressDialog exportDialog;

	/**
	 * Number of checked rows, shown in the title: selectRow adds or subtracts one, selectAll sets
	 * it to the row count or 0, and disableSelection zeroes it.
	 */
	private int selected_counter;
	/**
	 * Refilled by getList with the adapter index of each checked row, in the same order as the
	 * returned files.
	 */
	private ArrayList<Integer> selected_pos = new ArrayList<>();
	/**
	 * Holds only the file from the latest onBackupComplete, which the completion dialog's share
	 * button sends.
	 */
	private List<File> backup_cmplte_file = new ArrayList<>();

	private ImageButton btn_selectall;
	private AHandler aHandler;

	LinearLayout adsBackUp;

	private Button btn_backup;
	private Button btn_first_backup;
	private TextView total_backups;
	private TextView no_backup_msg;
	private TextView txt_backupname;
	private ListView backup_list;
	private LinearLayout no_backup_layout;
	private RelativeLayout backup_layout;
	private ImageButton btn_share;
	private ImageButton btn_delete;

	public AllBackupAdapter adapter;
	/**
	 * Set by a long press; onCreateOptionsMenu inflates the selection menu only while it is true.
	 */
	private boolean isSelectionActivated = false;
	/**
	 * Picks the checked or unchecked select-all icon in onPrepareOptionsMenu; flipped by the menu
	 * select-all and by delete.
	 */
	private boolean isAllSelected = false;

	/**
	 * Each dialog is built once on first use and kept, but its positive button handler is set
	 * again on every show.
	 */
	private AlertDialog deleteFileDialog;
	private AlertDialog backupCompleteDialog;
	private AlertDialog overridewarning;
	private int nameid;
	/**
	 * Backup kind; it chooses the permission check, the title text and what ExportTask exports.
	 */
	private int id;

	public static AllBackupActivity INSTANCE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppActionBar(getIntent().getStringExtra("title"));
		// The static field holds the most recently created instance until it is destroyed.
		INSTANCE = this;

		// Both extras fall back to 0 when the intent does not carry them.
		this.nameid = getIntent().getIntExtra("nameid",0);
		this.id = getIntent().getIntExtra("id",0);

		setContentView(R.layout.allbackup);
		adsBackUp =  findViewById(R.id.adsBackUp);
		total_backups =  findViewById(R.id.total_backups);
		no_backup_msg =  findViewById(R.id.no_backup_msg);
		no_backup_layout = findViewById(R.id.no_backup_layout);
		backup_layout =  findViewById(R.id.backup_layout);
		this.btn_share =  findViewById(R.id.btn_share);
		this.btn_delete =  findViewById(R.id.btn_delete);

		// The adapter must exist before initViews, which binds it to the list and reads its count.
		this.adapter = new AllBackupAdapter(this,nameid, id);
		this.initViews();
		// Must follow initViews, because txt_backupname is looked up there.
		this.setPageTitle(0);
		doEngineWork();

	}

	private void setAppActionBar(String title) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#16222E")));
	}


	/**
	 * The banner is made visible and loaded only when a network connection is present; otherwise
	 * the layout keeps its XML visibility.
	 */
	private void doEngineWork() {
		aHandler = AHandler.getInstance();

		adslayout1 = findViewById(R.id.adsbanner);
		if (FileUtils.isNetworkConnected(AllBackupActivity.this)) {
			adslayout1.setVisibility(View.VISIBLE);
			ads_bannerHeader(adslayout1);
		}

	}

	/**
	 * Default tap handler: restores the tapped backup file, passing the row holder's backup_count
	 * view to the task.
	 */
	private AdapterView.OnItemClickListener importlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			final AllBackupAdapter.AllBackupHolder holder = (AllBackupAdapter.AllBackupHolder) view.getTag();
			if (importDialog == null)
				importDialog = new ProgressDialog(AllBackupActivity.this);
			// Resets the reused dialog to 0 of 100 with a blank message before each import.
			checkProgressDialog(importDialog);

			ImportTask task = new ImportTask(importDialog,
					adapter.files.get(position), holder.backup_count);
			task.execute();

		}
	};

	/**
	 * Installed by enableSelection in place of importlistener, so while selecting a tap toggles
	 * the row instead of importing it.
	 */
	private AdapterView.OnItemClickListener selectlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			selectRow(view,position);
		}
	};

	private void initViews() {

		backup_list =  findViewById(R.id.backup_list);

		this.btn_selectall =  findViewById(R.id.btn_selectall);
		this.txt_backupname =  findViewById(R.id.txt_backupname);
		this.btn_backup =  findViewById(R.id.btn_backup);
		this.btn_first_backup =  findViewById(R.id.btn_first_backup);

		backup_list.setAdapter(adapter);
		btn_backup.setOnClickListener(this);

		// The button label changes only when at least one backup is already listed.
		if(adapter.getCount()>=1) {
			btn_backup.setText("Take New Backup");
		}

		btn_selectall.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_first_backup.setOnClickListener(this);

		backup_list.setOnItemClickListener(importlistener);
		// A long press enters selection mode and toggles the pressed row, so that row is already
		// the first one selected.
		backup_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				isSelectionActivated = true;
				invalidateOptionsMenu();
				enableSelection();
				selectRow(view,position);
				// Returning true consumes the press, so no ordinary click follows it.
				return true;
			}
		});

	}

	/**
	 * Shows the select-all and delete buttons and reroutes taps to selectlistener.
	 */
	private void enableSelection() {
		adapter.enableSelector(true);
		btn_selectall.setVisibility(View.VISIBLE);
		btn_delete.setVisibility(View.VISIBLE);
		backup_list.setOnItemClickListener(selectlistener);
	}

	/**
	 * Leaves selection mode: zeroes the counter, unchecks every row through the adapter, restores
	 * import on tap and resets the title.
	 */
	private void disableSelection() {
		selected_counter = 0;
		btn_delete.setSelected(false);
		btn_selectall.setVisibility(View.GONE);
		btn_delete.setVisibility(View.GONE);
		adapter.enableSelector(false);
		adapter.fillCheckbox(false);

		backup_list.setOnItemClickListener(importlistener);
		this.setPageTitle(0);

	}

	/**
	 * Each back press undoes one level. If the adapter's selector is on, both flags are cleared
	 * and selection is disabled. If only the menu flag is set, just the menu is reset. Otherwise
	 * the activity closes as usual.
	 */
	@Override
	public void onBackPressed() {
		if (adapter.isSelectorEnabled) {
			isAllSelected = false;
			isSelectionActivated = false;
			invalidateOptionsMenu();
			disableSelection();
		} else if (isSelectionActivated) {
			isSelectionActivated = false;
			invalidateOptionsMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Request codes that let onRequestPermissionsResult tell the SMS and contacts requests apart.
	 */
	private static final int REQUEST_SMS = 111;
	private static final int REQUEST_CONTACT = 101;
	@Override
	public void onClick(View view) {
		if (view == btn_backup) {
			// When the override preference is set, the warning dialog comes first. The backup then
			// starts only from its positive button, after the same permission checks as below.
			if (AppPreference.getInstance(this).getOverrideBackup()) {
				showOverrideWarning();
			} else {

				// Without the permission, no backup starts here; onRequestPermissionsResult starts
				// it once the first requested permission is granted.
				if (id == Utility.BACKUP_CONTACTS) {
					if (ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACT);
					} else {
						takeBackup(id);
					}
				} else if (id == Utility.BACKUP_SMS) {
					if (ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS);
					} else {
						takeBackup(id);
					}
				} else {
					takeBackup(id);
				}
			}
		} else if (view == btn_share) {
			share();

		} else if (view == btn_selectall) {
			// Passes the inverse of the button's current selected state, so the button's state
			// decides between checking and unchecking every row.
			selectAll(!btn_selectall.isSelected());

		} else if (view == btn_delete) {
			delete();

		} else if (view == btn_first_backup) {
			// The first-backup button makes the same permission checks as btn_backup but never
			// shows the override warning.
			System.out.println("AllBackupActivity.onClick " + id);
			if (id == Utility.BACKUP_CONTACTS) {
				if (ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACT);
				} else {
					takeBackup(id);
				}
			} else if (id == Utility.BACKUP_SMS) {
				if (ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS);
				} else {
					takeBackup(id);
				}
			} else {
				takeBackup(id);
			}


		}
	}

	/**
	 * Checks or unchecks every row and sets the counter to match. For example, with 5 backups and
	 * flag true the title becomes the backup name followed by "(5)".
	 */
	private void selectAll(boolean flag) {
		adapter.fillCheckbox(flag);
		if (flag) {
			selected_counter = adapter.getCount();
		} else {
			selected_counter = 0;
		}
		setPageTitle(selected_counter);
	}

	/**
	 * Shares the checked files, or shows a hint when none is checked.
	 */
	private void share() {
		if (getList().size() > 0) {
			MultiShare(getList());
		} else {
			Utility.display(this, getString(R.string.share_steps));
		}
	}

	/**
	 * Nothing is removed here; deleteMultiple asks for confirmation first, while the select-all
	 * flag and menu icon are flipped at once.
	 */
	private void delete() {
		List<File> files = getList();
		if (files.size() > 0) {
			deleteMultiple(files);
			isAllSelected = !isAllSelected;
			invalidateOptionsMenu();
		} else {
			Utility.display(this, getString(R.string.delete_steps));
		}
	}

	/**
	 * With a count of 0 the title is the backup name plus the word for backup; with a count of 3
	 * it is the name followed by "(3)".
	 */
	private void setPageTitle(int count) {
		if (count == 0) {
			txt_backupname.setText(getString(Utility.getBackupName(id)) + " "
					+ getString(R.string.backup));
		} else {
			txt_backupname.setText(getString(Utility.getBackupName(id)) + "(" + count
					+ ")");
		}
	}

	/**
	 * The new state is the inverse of whether the row's selector is visible. It is written into
	 * adapter.mCheckStates at that position so getList sees it, and the counter moves by one.
	 */
	private void selectRow(View view, int position) {
		System.out.println("<<<checking AllBackupActivity.selectRow()");
		// Relies on the adapter storing an AllBackupHolder as each row view's tag.
		AllBackupAdapter.AllBackupHolder holder = ((AllBackupAdapter.AllBackupHolder) view.getTag());
		boolean checked = !(holder.row_selector.getVisibility() == View.VISIBLE);
		adapter.mCheckStates[position] = checked;
		if (checked) {
			holder.row_selector.setVisibility(View.VISIBLE);
		} else {
			holder.row_selector.setVisibility(View.GONE);
		}
		if (checked) {
			selected_counter++;
		} else {
			selected_counter--;
		}
		setPageTitle(selected_counter);
	}

	/**
	 * Builds one content URI per file from the FileProvider authority formed by the package name
	 * plus ".provider". The read-grant flag lets the chosen app open those URIs.
	 */
	@SuppressLint("NewApi")
	private void MultiShare(List<File> filelist) {
		// The subject uses the backup name when more than one file is shared, and "All" otherwise.
		String name = (filelist.size() > 1) ? getString(Utility.getBackupName(id))
				: "All";
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("application");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, name + " Backup Files");
		// setType replaces the earlier value, so the intent goes out typed text/xml.
		shareIntent.setType("text/xml");
		ArrayList<Uri> fileUris = new ArrayList<>();
		for (File file : filelist) {
			// Makes each file readable by all users before it is shared.
			file.setReadable(true, false);
			fileUris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
		}
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share)));
	}

	/**
	 * Only selection mode has menu items; the invalidateOptionsMenu calls elsewhere make this run
	 * again when the flag changes.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		System.out.println("AllBackupActivity.onCreateOptionsMenu() ");
		if (isSelectionActivated) {
			getMenuInflater().inflate(R.menu.newbackupsmenu, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		System.out.println("AllBackupActivity.onPrepareOptionsMenu() ");

		// These lookups run only when the selection menu was inflated, so the items exist.
		if (isSelectionActivated) {
			menu.findItem(R.id.backupmenu_delete).setVisible(true);
			if (isAllSelected) {
				menu.findItem(R.id.backupmenu_selectall).setIcon(
						R.drawable.ic_menu_check_w);
			} else {
				menu.findItem(R.id.backupmenu_selectall).setIcon(
						R.drawable.ic_menu_uncheck);
			}
		}

		return true;
	}

	/**
	 * The home button follows the same three levels as onBackPressed, but the last level calls
	 * finish().
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				if (adapter.isSelectorEnabled) {
					isAllSelected = false;
					isSelectionActivated = false;
					invalidateOptionsMenu();
					disableSelection();
				} else if (isSelectionActivated) {
					isSelectionActivated = false;
					invalidateOptionsMenu();
				} else {
					finish();
				}

				break;
			case R.id.backupmenu_delete:
				delete();
				break;
			// selectAll receives the inverse of the current flag. The flag is then flipped to
			// match and the menu is refreshed to swap the icon.
			case R.id.backupmenu_selectall:
				selectAll(!isAllSelected);
				isAllSelected = !isAllSelected;
				invalidateOptionsMenu();
				break;
			case R.id.backupmenu_share:
				share();
				break;
			default:
				break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog is built once. Its positive button gets a new handler after each show(), because
	 * the button exists only once the dialog is shown, and the handler must capture the current
	 * files list.
	 */
	private void deleteMultiple(final List<File> files) {
		if (deleteFileDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_error);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing, we'll handle the click manually
				}
			});
			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setMessage("");
			deleteFileDialog = builder.create();
		}
		deleteFileDialog.show();
		deleteFileDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Vector<File> deletedFiles = new Vector<>();
				for (File file : files) {
					// A file counts as removed when it is already missing or its delete succeeds;
					// files that fail to delete stay in the adapter.
					if (!file.exists() || file.delete()) {
						deletedFiles.add(file);
					}
				}
				// The adapter drops the removed files, selection mode ends and the count views are
				// refreshed from what remains.
				adapter.remove(deletedFiles);
				disableSelection();
				onFilesCounterChange(adapter.getCount());
				deleteFileDialog.dismiss();
				Toast toast = Toast.makeText(AllBackupActivity.this,"Deleted Successfully!",Toast.LENGTH_LONG);
				toast.show();
			}
		});

		// The message is set after show(); the dialog was created with an empty message so a
		// message view exists to update.
		deleteFileDialog.setMessage(getString(R.string.delete_alert));
	}


	/**
	 * Called by the adapter with its file count, and after deletions. A positive count shows the
	 * list, the share and delete buttons and the formatted total. Zero shows the empty layout,
	 * whose message includes the backup name, and adds a large native ad.
	 */
	@Override
	public void onFilesCounterChange(int count) {

		if (count > 0) {
			no_backup_layout.setVisibility(View.GONE);
			backup_layout.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			total_backups.setText(Html.fromHtml(String.format(
					getResources().getString(R.string.total_backups),
					String.valueOf(count))));
			adsBackUp.setVisibility(View.GONE);

		} else {
			no_backup_layout.setVisibility(View.VISIBLE);
			backup_layout.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			no_backup_msg.setText(Html.fromHtml(String.format(
					getResources().getString(R.string.no_backup_found),
					getString(Utility.getBackupName(id)))));
			adsBackUp.setVisibility(View.VISIBLE);
			adsBackUp.addView(AHandler.getInstance().getNativeLarge(AllBackupActivity.this));
		}

	}

	/**
	 * Runs an export for the given kind with a reset progress dialog; the task receives the
	 * adapter and this activity, which is called back through onBackupComplete.
	 */
	private void takeBackup(int id) {
		if (exportDialog == null) {
			exportDialog = new ProgressDialog(this);
		}
		checkProgressDialog(exportDialog);
		ExportTask task = new ExportTask(adapter, exportDialog, this, id);
		checkExportTaskForIncompleteData(task);
	}

	LinearLayout adslayout1;

	private void checkExportTaskForIncompleteData(ExportTask task) {
		task.execute();
	}

	/**
	 * Sets a horizontal bar running from 0 to 100 with an empty message, before each task that
	 * uses the dialog.
	 */
	private void checkProgressDialog(ProgressDialog dialog) {
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(0);
		dialog.setMax(100);
		dialog.setMessage("");

	}

	/**
	 * Shows nothing once onDestroy has cleared isActive, and any exception raised while showing
	 * the dialog is swallowed. The button relabel happens only when the dialog is first built.
	 */
	private void showOnBackupComplete() {
		try {
			if (isActive) {
				if (backupCompleteDialog == null) {
					btn_backup.setText("Take New Backup");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AllBackupActivity.this);
					builder.setTitle(R.string.backup_complete);
					builder.setPositiveButton(R.string.share_msg,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// Do nothing, we'll handle the click
									// manually
								}
							});
					builder.setNeutralButton(R.string.done,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.cancel();
								}
							});
					builder.setMessage("");

					backupCompleteDialog = builder.create();
				}
				backupCompleteDialog.show();
				// The share handler sends backup_cmplte_file, which holds the file from the latest
				// completed backup.
				backupCompleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MultiShare(backup_cmplte_file);
								backupCompleteDialog.dismiss();
							}
						});
				backupCompleteDialog.setMessage(getString(R.string.backup_complete_dialog));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cleared in onDestroy so a late backup callback does not open a dialog for a destroyed
	 * activity.
	 */
	private boolean isActive = true;

	@Override
	protected void onDestroy() {

		super.onDestroy();
		isActive = false;
		// Cleared only if it still points here, so a newer instance registered in the meantime is
		// kept.
		if (INSTANCE == this)
			INSTANCE = null;

	}

	/**
	 * Built once and reused. The neutral button calls showSettingsPage and then cancels the
	 * dialog.
	 */
	private void showOverrideWarning() {
		if (overridewarning == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AllBackupActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing, we'll handle the click manually
						}
					});
			builder.setNeutralButton(app.pnd.adshandler.R.string.action_settings,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showSettingsPage();
							dialog.cancel();
						}
					});
			builder.setMessage("");

			overridewarning = builder.create();
		}
		overridewarning.show();
		// Confirming here makes the same permission checks as onClick: for ids 8 and 3 without
		// the permission, onRequestPermissionsResult starts the backup once it is granted.
		overridewarning.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (id == Utility.BACKUP_CONTACTS && ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACT);
						} else if (id == Utility.BACKUP_SMS && ActivityCompat.checkSelfPermission(AllBackupActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS);
						} else {
							takeBackup(id);
						}
						overridewarning.dismiss();
					}
				});
		overridewarning.setMessage(getString(R.string.override_message));

	}

	private void showSettingsPage() {
	}

	/**
	 * Rebuilds the checked-file list in adapter order each call and refills selected_pos to match.
	 * For example, check states [true, false, true] give files 0 and 2 and selected_pos [0, 2].
	 * mCheckStates must have at least getCount() entries.
	 */
	public List<File> getList() {
		selected_pos.clear();
		List<File> fileList = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.mCheckStates[i]) {
				fileList.add(adapter.files.get(i));
				selected_pos.add(i);
			}
		}
		return fileList;

	}

	/**
	 * Only the first grant result is checked; for the contacts request that is READ_CONTACTS. Any
	 * other request code is ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

			case REQUEST_CONTACT:

				// A grant starts the backup that the button press asked for; a denial opens a
				// dialog whose Yes button asks for the same permissions again.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takeBackup(id);
				} else {
					// Explain the missing permission and offer to ask again
					androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(this);
					ad.setTitle("You Are Not Open The Permission");
					ad.setMessage("Wait For Your Permission").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACT);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					androidx.appcompat.app.AlertDialog alertDialog = ad.create();
					alertDialog.show();
				}


				break;
			case REQUEST_SMS:


				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takeBackup(id);
				} else {
					// Explain the missing permission and offer to ask again
					androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(this);
					ad.setTitle("You Are Not Open The Permission");
					ad.setMessage("Wait For Your Permission").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					androidx.appcompat.app.AlertDialog alertDialog = ad.create();
					alertDialog.show();
				}


				break;
		}
	}

	/**
	 * The list is emptied before the new file is added, so sharing from the dialog sends only this
	 * backup.
	 */
	@Override
	public void onBackupComplete(File file) {
		backup_cmplte_file.clear();
		backup_cmplte_file.add(file);
		showOnBackupComplete();
	}

}
