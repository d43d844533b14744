/*
 * Hosts the drawing editor: it inflates the layout, owns the current Documento view and starts
 * four worker threads that it shares its public state with. Incoming intents (shared images,
 * viewed files, or a bundle "key") become new, opened, downloaded or imported projects. Storage
 * Access Framework folder picks are turned into persisted URI permissions, and the last used save
 * and export folders are remembered in a cache file so later saves can skip the picker. Imports go
 * from a URI list through importFiles, importBitmapFile or importCriartFromUri, with every view
 * change posted back through the Documento. A filled filesImportUris or uriOpenSave must be set
 * before the matching worker call is queued.
 */
package br.com.midanix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import br.com.midanix.adapters.AdapterListGroupFormasLayer;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdDeserialize;
import br.com.midanix.crd.crdFiles;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.crd.crdMath;
import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.crd.crdSerialize;
import br.com.midanix.crd.crdString;
import br.com.midanix.databinding.ActivityMainBinding;
import br.com.midanix.dialog.BottomSheetMainMenu;
import br.com.midanix.dialog.BottomSheetProject;
import br.com.midanix.dialog.SideSheetMainMenu;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.dialog.dialogExportFile;
import br.com.midanix.dialog.dialogExportJPG;
import br.com.midanix.dialog.dialogExportPNG;
import br.com.midanix.dialog.dialogSaveNewDoc;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.threads.AutoSaveThread;
import br.com.midanix.threads.BitmapsThread;
import br.com.midanix.threads.ImportExportThread;
import br.com.midanix.threads.OpenSaveThread;
import br.com.midanix.tools.ToolGroupLayers;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public because the worker threads, dialogs and other classes read and write them
 * directly. The activity is the single place where a document is created, replaced or dropped.
 */
public class MainActivity extends AppCompatActivity {
    public ActivityMainBinding mainBinding;
    /**
     * A null value means no document is open; onStart then finishes the activity, and the back
     * callback ignores presses.
     */
    public Documento mDocumento;

	/**
	 * Bitmaps staged before a document is rebuilt; recreateDocument hands this stack to the new
	 * Documento when the "doc" chunk arrives and the stack is not empty.
	 */
	public Stack<BitmapID> mBitmaps = new Stack<>();
	// Prevent if close Activity and no file is saved
	public boolean isFileSalved = false;
	/**
	 * Pending-action flags for the discard button of alertDialogSalvarDocumento; each one is reset
	 * just before its action runs there.
	 */
	public boolean isClosedDoc = false;
	public boolean isNewDoc = false;
	public boolean isOpenDoc = false;
	/**
	 * Set true by createNewProject, marking a document that has no file of its own yet.
	 */
	public boolean isProjectTemp = false;
	/**
	 * Set true before each import is queued; onStop blocks in 300 ms steps for as long as it stays
	 * true.
	 */
	public boolean isSaving = false;
	/**
	 * Longest side allowed for a PNG or JPG export; showDialogExportImages offers to scale larger
	 * bounds down to it.
	 */
	public final int MAXMIMUM_BITMAP_SIZE = 14174;
	/**
	 * Tree URI strings of the last save and export folders, written to the "permission_id" cache
	 * file by saveLastPermission and read back in onCreate. They are matched against persisted
	 * permissions to reuse a folder without showing the picker.
	 */
	public String lastUriOpenSave = "";
	private String lastUriExport = "";
	/**
	 * Display size in physical pixels, taken once in onCreate.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

    private Context context;
    private MyApplication myApplication;

	/**
	 * URIs consumed by importFiles; always assigned before importExportThread.importFiles is
	 * queued.
	 */
	private ArrayList<Uri> filesImportUris;
	/**
	 * URL taken from bundle key 4 and read later by the download thread in launcherDownload.
	 */
	private String linkDownload;
	/**
	 * When true, the image picker allows a single item and the imported image replaces the
	 * selected shapes instead of being added.
	 */
	private boolean isReplaceFormas;
	/**
	 * Snapshot of persisted permissions, loaded in onCreate and refreshed only in publishFile();
	 * saveUriPermissions does not add to it.
	 */
	public List<UriPermission> uriPermissionList;
	private Intent mIntent;
	
	// Variables to deal with documents
	private AutoSaveThread autoSaveThread;
    /**
     * The four workers are started in onCreate and quit in onDestroy; each receives this activity.
     */
    public OpenSaveThread openSaveThread;
	public ImportExportThread importExportThread;
	private dialogSaveNewDoc dialogSaveNewProject;
    public BitmapsThread bitmapsThread;

	// Recent files URI (10 files)
	public ArrayList<Uri> mListUriFilesRecents;
	
	public ImageButton ibSave, ibUndo, ibRedo;
	/**
	 * Full-screen overlay that swallows touches while visible.
	 */
	public FrameLayout mProgressBar;
	// File opened or saved
	private Uri uriOpenSave;
	// Temp files (projects and exports)
	private String pathFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainBinding = ActivityMainBinding.inflate(getLayoutInflater());
		View view = mainBinding.getRoot();
		setContentView(view);
		myApplication =  (MyApplication) getApplication();
		context =  this;
		// Created here so onStart does not finish the activity; it is not yet added to the layout,
		// which createNewProject and openSaveDoc do.
		mDocumento = new Documento(this);

		// Phones are locked to portrait; tablets keep free rotation.
		if (!crdMath.isTablet(this)) {
            //noinspection SourceLockedOrientationActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// One dialog instance serves every new-project save; its dismiss listener is set again
		// each time it is shown.
		dialogSaveNewProject = new dialogSaveNewDoc();
		dialogSaveNewProject.setMainActivity(this);

		// After a folder is picked, its permission is persisted only when no persisted entry has
		// the same URI string, it becomes the last save folder, and the name dialog opens unless
		// already showing. On OK the save is queued on openSaveThread; on cancel with no document
		// the activity backs out.
		launcherSaveNewProject = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {
				// A cancelled picker changes nothing.
				if (result.getResultCode() != Activity.RESULT_OK) return;

				Intent resultData = result.getData();
				Uri uri = resultData.getData();

				// With nothing persisted yet the grant is taken at once, skipping the duplicate
				// search.
				if (uriPermissionList.isEmpty()) {
					saveUriPermissions(uri, resultData.getFlags());
				} else {
					boolean novo_id = true;
					// novo_id stays true only when no persisted permission has the same URI
					// string; a match also marks that folder as last.
					for (int i = 0; i < uriPermissionList.size(); i++) {
						if (uriPermissionList.get(i).getUri().toString().equals(uri.toString())) {
							lastUriOpenSave = uri.toString();
							novo_id = false;
						}
					}
					if (novo_id) saveUriPermissions(uri, resultData.getFlags());
				}

				// Set again so both branches end with the picked folder as the last save folder
				// before it is written to disk.
				lastUriOpenSave = uri.toString();
				saveLastPermission();

				String path = getStringPathUri(this, uri);
				boolean isShowing = false;

				// getDialog is null before the first show, so isShowing stays false then.
				if (dialogSaveNewProject.getDialog() != null)
					isShowing = dialogSaveNewProject.getDialog().isShowing();

				dialogSaveNewProject.setPathFile(path);
				dialogSaveNewProject.setUri(uri);

				// Show DialogSaveNewDoc and check if dialog is already showing
				if (!isShowing) {
					dialogSaveNewProject.show(getSupportFragmentManager(), getString(R.string.new_project));
					dialogSaveNewProject.setOnDismissListener(dialog -> {
						if (dialogSaveNewProject.isOk()) {
							// buildDocumentUriUsingTree with the tree's own document ID gives the
							// document URI of the picked folder itself, which is used as the
							// parent of the new file.
							Uri tree = DocumentsContract.buildDocumentUriUsingTree(uri,
								DocumentsContract.getTreeDocumentId(uri));
							openSaveThread.saveNewDesign(tree, dialogSaveNewProject.getFileName());

						} else if (mDocumento == null) {
							superOnBackPressed();
						}
					});
				}
			});

		// Each worker is started immediately; later calls such as openProject or importFiles only
		// queue work on them.
		autoSaveThread = new AutoSaveThread(this);
		autoSaveThread.start();
		openSaveThread = new OpenSaveThread(this);
		openSaveThread.start();
		importExportThread = new ImportExportThread(this);
		importExportThread.start();
        bitmapsThread = new BitmapsThread(this);
        bitmapsThread.start();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth  = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		mProgressBar = findViewById(R.id.fl_progress_circular);
		// Disable interaction with FrameLayout
		mProgressBar.setOnTouchListener((v, event) -> true);
		// Stays visible until a project is shown; createNewProject hides it at its end.
		mProgressBar.setVisibility(View.VISIBLE);

		setSupportActionBar(mainBinding.actionbar.toolbarRight);
		// Bottom sheet in portrait, side sheet in any other orientation.
		mainBinding.actionbar.icMainMenu.setOnClickListener(view1 -> {
			// Main menu according to screen orientation
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				BottomSheetMainMenu dialogMainMenu = new BottomSheetMainMenu(this);
				dialogMainMenu.show(getSupportFragmentManager(), getString(R.string.main_menu));
			} else
				new SideSheetMainMenu(this).show();
		});
		ibSave = mainBinding.actionbar.ibSave;
		ibUndo = mainBinding.actionbar.ibUndo;
		// These lambdas read mDocumento at click time, so they follow whichever document is
		// current.
		ibUndo.setOnClickListener(view12 -> mDocumento.Undo());
		ibRedo = mainBinding.actionbar.ibRedo;
		ibRedo.setOnClickListener(view13 -> mDocumento.Redo());
		mainBinding.actionbar.ibLayersActionbar.setOnClickListener(view14 -> {
			// During mask or group editing the button opens the nested group layers tool;
			// otherwise the plain layers list.
			if ((mDocumento.isMaskEdit() || mDocumento.isGroupEdit()))
				mDocumento.getToolLayers().showGroupLayers(this);
			else
				mDocumento.getToolLayers().showLayers(this);
		});
		// Load preferences
		PreferenceManager.setDefaultValues(this, R.xml.root_preferences, false);

		// Get URI permissions persisted
		uriPermissionList = getContentResolver().getPersistedUriPermissions();

		// Get data about last URI permissions
		File file = new File(getCacheDir(), "permission_id");
		if (file.exists()) {
			try {
				FileInputStream inputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				List<String> readTypesChunk;
				String chunk = bufferedReader.readLine();
				readTypesChunk = crdSerialize.readListDelimiter(chunk, ")1");

                for (String s : readTypesChunk) {
                    String tag = s.substring(0, s.indexOf("("));
                    String data = s.substring(s.indexOf("(") + 1);

                    // Parts with any other tag are ignored.
                    switch (tag) {
                        case "os" -> lastUriOpenSave = data;
                        case "ex" -> lastUriExport = data;
                    }
                }
			} catch (IOException ioe) {
				FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
				FirebaseCrashlytics.getInstance().recordException(ioe);
			}
		}
		// Get recent files list
		mListUriFilesRecents = getUriList();
		// Temp file path to projects and exports
		pathFileTemp = getFilesDir().getPath() + "files_temp/file";
	}
	
	@Override
	protected void onStart() {
        super.onStart();
		// With no document there is nothing to edit, so the activity closes.
		if (mDocumento == null) finish();

		// Back never leaves the editor from here. With an empty back stack it only clears the
		// selection and hides the toolbox. With "ToolMask" or "ToolGroup" on top, a first press
		// clears a selection and a later press steps out one nested edition level; any other
		// fragment is just popped.
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if (mDocumento == null) return;
				FragmentManager fm = getSupportFragmentManager();
				// No fragment open: back only dismisses the selection and toolbox.
				if (!(fm.getBackStackEntryCount() > 0))
				{
					// A null toolbox means there is nothing to hide, and the press is still
					// consumed.
					if (mDocumento.getToolBox() != null) {
						mDocumento.getFormasSelected().reset();
						mDocumento.getToolBox().hideToolBar();
						mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
						mDocumento.getMainLayer().invalidate();
					}
					return;
				}
				FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
				String tagFragment = backStackEntry.getName();

				FormasSelected formasSelected = mDocumento.getFormasSelected();

				// Leaving one mask level: the mask being left is reselected so it shows as
				// selected in its parent.
				if (tagFragment != null && tagFragment.equals("ToolMask")) {

					// Check if there is a Selected Shape
					if (formasSelected.isSelected()) {
						// Hides SelectedForma, and return to current FormaMask
						formasSelected.reset();
						mDocumento.getToolBox().hideToolBar();
						mDocumento.getMainLayer().invalidate();
					} else {
						mDocumento.getFormasSelected().reset();
						mDocumento.getFormasSelected().addForma(mDocumento.getFormaMask());
						crdFormas.setFormaSelection(mDocumento);
						
						// Remove Forma edition stored
						if (!mDocumento.getGroupFormasEdition().isEmpty())
							mDocumento.getGroupFormasEdition().pop();
						
						// Check if there is any mask edition stored
						if (!mDocumento.getGroupFormasEdition().isEmpty()) {
							
							// Set last Mask edition as next
							Forma forma = mDocumento.getGroupFormasEdition().lastElement();
							// A forma with masked shapes resumes mask editing, a GroupForma
							// resumes group editing; any other forma leaves both flags unchanged.
							if (!forma.getFormasMask().isEmpty()) {
								mDocumento.setFormaMask(forma);
								mDocumento.setMaskEdit(true);
								mDocumento.setGroupEdit(false);
							} else if (forma instanceof GroupForma) {
								mDocumento.setFormaGroup((GroupForma) forma);
								mDocumento.setMaskEdit(false);
								mDocumento.setGroupEdit(true);
							}

							// Update interface GroupLayer, if open
							ToolGroupLayers toolGroupLayers = 
									(ToolGroupLayers) 
									fm.findFragmentByTag("ToolGroupLayers");
							
							if (toolGroupLayers != null) {
								// Update RecyclerView of GroupFormaLayer
								AdapterListGroupFormasLayer adapterGroupFormasLayer = 
										toolGroupLayers
												.getAdapterGroupFormasLayer()
												.getAdapterListGroupFormasLayer();
								// Notifies removal at the adapter's last index as it reports it at
								// this moment.
								adapterGroupFormasLayer
										.notifyItemRemoved(adapterGroupFormasLayer.getItemCount() - 1);
								// Update RecyclerView name and visibility of last GroupForma
								toolGroupLayers.updateAdapterGroupForma();
							}
							
						} else {
							// There is no more Mask edition stored in Mask layer
							// Close ToolGroupLayers, if open
							Fragment toolGroupLayers = fm.findFragmentByTag("ToolGroupLayers");
							// commit() schedules the removal, so the fragment is gone only after
							// the transaction runs.
							if (toolGroupLayers != null)
								fm.beginTransaction().remove(toolGroupLayers).commit();

							// Finished edition mode
							mDocumento.setMaskEdit(false);
							// Ends mask mode and hands touches back to the select tool.
							mDocumento.getToolSelect().registerTouch();
						}
						// Remove from backstack the instance FragmentMask
						fm.popBackStack();
					}
				// GroupForma
				} else if (tagFragment != null && tagFragment.equals("ToolGroup")) {

					// Check if there is a Selected Shape
					if (formasSelected.isSelected()) {
						// Hides SelectedForma, and return to current FormaGroup
						formasSelected.reset();
						mDocumento.getToolBox().hideToolBar();
						mDocumento.getMainLayer().invalidate();
					} else {
						mDocumento.getFormasSelected().reset();
						mDocumento.getFormasSelected().addForma(mDocumento.getFormaGroup());
						crdFormas.setFormaSelection(mDocumento);
						
						// Remove Forma edition stored
						if (!mDocumento.getGroupFormasEdition().isEmpty())
							mDocumento.getGroupFormasEdition().pop();
						
						// Check if there is any GroupForma edition stored
						if (!mDocumento.getGroupFormasEdition().isEmpty()) {
							
							// Set last GroupForma edition as next
							Forma forma = mDocumento.getGroupFormasEdition().lastElement();
							if (!forma.getFormasMask().isEmpty()) {
								mDocumento.setFormaMask(forma);
								mDocumento.setMaskEdit(true);
								mDocumento.setGroupEdit(false);
							} else if (forma instanceof GroupForma) {
								mDocumento.setFormaGroup((GroupForma) forma);
								mDocumento.setMaskEdit(false);
								mDocumento.setGroupEdit(true);
							}

							// Update interface GroupLayer, if open
							ToolGroupLayers toolGroupLayers = 
									(ToolGroupLayers) 
									fm.findFragmentByTag("ToolGroupLayers");
							
							if (toolGroupLayers != null) {
								// Update RecyclerView of GroupFormaLayer
								AdapterListGroupFormasLayer adapterGroupFormasLayer = 
										toolGroupLayers
												.getAdapterGroupFormasLayer()
												.getAdapterListGroupFormasLayer();
								adapterGroupFormasLayer
										.notifyItemRemoved(adapterGroupFormasLayer.getItemCount() - 1);
								// Update RecyclerView name and visibility of last GroupForma
								toolGroupLayers.updateAdapterGroupForma();
							}
							
						} else {
							// There is no more GroupForma edition stored
							// Close ToolGroupLayers, if open
							Fragment toolGroupLayers = fm.findFragmentByTag("ToolGroupLayers");
							if (toolGroupLayers != null)
								fm.beginTransaction().remove(toolGroupLayers).commit();
							
							// Finished edition mode
							mDocumento.setGroupEdit(false);
							mDocumento.getToolSelect().registerTouch();
						}
						// Remove from backstack the instance FragmentGroup
						fm.popBackStack();
					}
					
				} else {
					// Any other fragment: the toolbox comes back if shapes are still selected,
					// then the fragment is popped.
					if (formasSelected.isSelected())
						mDocumento.getToolBox().showToolBar();
					
					fm.popBackStack();
				}
			}
		};
		// Added without a lifecycle owner, so it is never removed automatically; each onStart adds
		// another, and the dispatcher runs only the most recently added enabled callback.
		getOnBackPressedDispatcher().addCallback(callback);
	}
	
	@Override
	protected void onStop() {
		// Blocks the main thread until the workers clear isSaving, so a stop waits for a running
		// save or import to finish.
		while (isSaving) {
			try {
				TimeUnit.MILLISECONDS.sleep(300);
			} catch (InterruptedException ie) {
				FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ie.getMessage()));
				FirebaseCrashlytics.getInstance().recordException(ie);
			}
		}
		// Runs after the wait, once no save is in progress.
		crdFragments.initGroupEdit(this, 0);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker threads hold this activity, so their loops end with it. A re-created activity
		// starts its own.
		autoSaveThread.quit();
		openSaveThread.quit();
		importExportThread.quit();
		bitmapsThread.quit();
	}

	@NonNull
	@Override
	public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
		return super.getOnBackInvokedDispatcher();
	}

	/**
	 * Used as the hook to handle the launching intent once the menu exists; every call re-reads
	 * getIntent and runs initIntent again. Returning true shows the menu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		mIntent = getIntent();
		initIntent();
        return true;
    }
	
	// ********************* Intents management **************************
	
	private void initIntent() {
		
			// Dispatch is by action: SEND and SEND_MULTIPLE import shared images, VIEW opens or
			// imports by the content resolver's MIME type, and anything else falls back to the
			// bundle keys.
			if (mIntent == null) return;

			String action = mIntent.getAction();
			String type = mIntent.getType();

			// A null MIME type is ignored, as is any non-image type.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				// Handle single image transmitted by implicit intent
				if (type.startsWith("image/")) {
					Uri imageUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (imageUri != null) {
						ArrayList<Uri> imageUris = new ArrayList<>();
						imageUris.add(imageUri);
						myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
						// The same sequence recurs below: a default project (units index 0, model
						// 4, 500 by 500) is created first so there is a document to import into,
						// the URI list is assigned before the worker reads it, and isSaving holds
						// onStop until the import ends.
						createNewProject(0, 4, 500, 500);
						filesImportUris = imageUris;
						mProgressBar.setVisibility(View.VISIBLE);
						isSaving = true;
						importExportThread.importFiles();
					}
				}
	
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				// Handle multiple images transmitted by implicit intent
				if (type.startsWith("image/")) {
					ArrayList<Uri> imageUris = mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if (imageUris != null) {
						myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
						createNewProject(0, 4, 500, 500);
						filesImportUris = imageUris;
						mProgressBar.setVisibility(View.VISIBLE);
						isSaving = true;
						importExportThread.importFiles();
					}
				}
	
			} else if (Intent.ACTION_VIEW.equals(action)) {
				Uri data = mIntent.getData();
	
				if (data != null) {
					// Check if URI mime-type is supported
					String type2 = getContentResolver().getType(data);
					if (type2 != null) {
						switch (type2) {
							case "image/jpeg", "image/png" -> {
								// Get one or more images
								ClipData clipData = mIntent.getClipData();
								ArrayList<Uri> imageUris = new ArrayList<>();
	
								// With clip data, only its items are imported and the data URI
								// itself is not added; an empty clip imports nothing.
								if (clipData != null) {
									for (int i = 0; i < clipData.getItemCount(); i++)
										imageUris.add(clipData.getItemAt(i).getUri());
	
									if (!imageUris.isEmpty()) {
										myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
										createNewProject(0, 4, 500, 500);
										filesImportUris = imageUris;
										mProgressBar.setVisibility(View.VISIBLE);
										isSaving = true;
										importExportThread.importFiles();
									}
								} else {
									imageUris.add(data);
									myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
									createNewProject(0, 4, 500, 500);
									filesImportUris = imageUris;
									mProgressBar.setVisibility(View.VISIBLE);
									isSaving = true;
									importExportThread.importFiles();
								}
							}
							case "application/octet-stream" -> {
								// Outside an incoming binder call these return this process's own
								// pid and uid.
								int pid = Binder.getCallingPid();
								int uid = Binder.getCallingUid();
	
								// Without write access the user may copy the project into a folder
								// of their choice; uriOpenSave is set to the source first because
								// launcherCopyOpenProject reads it as the file to copy.
								if (checkUriPermission(data, pid, uid, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
	
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle(getString(R.string.access_denied));
									String msg_alert = getString(R.string.current_file_not_permission_save);
									msg_alert += "\n\n" + getString(R.string.want_save_copy_project);
									builder.setMessage(msg_alert);
									builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
										setUriOpenSave(data);
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
										launcherCopyOpenProject.launch(intent);
									});
									builder.setNeutralButton(getString(R.string.cancel), (dialog, which) -> {});
									builder.setIcon(android.R.drawable.ic_dialog_alert);
									AlertDialog mAlertDialog = builder.create();
									mAlertDialog.setCanceledOnTouchOutside(false);
									mAlertDialog.show();
	
								} else {
									// With write access the project is opened in place.
									myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
									setUriOpenSave(data);
									openSaveThread.openProject();
								}
							}
							// Any other reported type gets the unsupported-file alert.
							default -> new AlertDialog.Builder(this)
									.setTitle(getString(R.string.error_file))
									.setMessage(getString(R.string.error_file_suport))
									.setPositiveButton(android.R.string.ok, (dialog, which) -> { })
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						}
					}
				}
			} else {
				// Bundle not empty and valid
				Bundle b = getIntent().getExtras();
				if (b != null) startBundleIntent(b);
			}
	}

	/**
	 * The "key" extra chooses the action; Bundle.getInt returns 0 when the key is absent, so a
	 * bundle without it edits a project.
	 */
	private void startBundleIntent(Bundle intentBundle) {
		
		int keyWhatToDo = intentBundle.getInt("key");
		
		switch (keyWhatToDo) {
			
			// Edit project
			case 0 -> {
			
            // The document is opened only after unsaved changes are saved, discarded, or the user
            // cancels.
            if (mDocumento != null) {
                if (mDocumento.isSaved())
                    // No changes were made and does not need to save file
                    editProject();
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.save_editions));
                    builder.setPositiveButton(getString(R.string.save),
                            (dialog, which) -> {
                                // isClosedDoc marks that the document should close once the save
                                // finishes.
                                isClosedDoc = true;
                                if (uriOpenSave != null)
                                    saveDocument();
                                else
                                    saveNewProjectFile();
                            });
                    builder.setNegativeButton(getString(R.string.discard),
                            (dialog, which) -> {
                                // closeDocumento nulls mDocumento, so editProject then goes
                                // straight to edit().
                                closeDocumento();
                                editProject();
                            });
                    builder.setNeutralButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.create().show();
                }
            } else
                // No document was created yet
                editProject();
			}
			
			// Create new project
			case 1 -> {
				// "unit" is an index into enumDoc.Units; the page size is in those units.
				int stateUnit = intentBundle.getInt("unit");
				int model = intentBundle.getInt("page");
				float widthPage = intentBundle.getFloat("width");
				float heightPage = intentBundle.getFloat("height");
				createNewProject(stateUnit, model, widthPage, heightPage);
			}
			
			// Open project
			case 2 -> {
				myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
				Uri uri = intentBundle.getParcelable("uri");
				// uriOpenSave must be set before openProject is queued.
				setUriOpenSave(uri);
				openSaveThread.openProject();
			}
			
			// Save a new project
			case 3 -> {
				// The temporary project file becomes the current URI before the new-project save
				// starts.
				setUriOpenSave(
						Uri.fromFile(new File(getFilesDir(), "files_temp/project_temp.crd")));
				saveNewProjectFile();
			}
			
			// Download project from URL link
			case 4 -> {
				myApplication.loadPremierFull("YOUR_AD_UNIT_ID_DOWNLOAD");
				// The link is kept for the download thread, which runs only after a target folder
				// is picked.
				linkDownload = intentBundle.getString("uri");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
				launcherDownload.launch(intent);
			}
			
			// Create new project with files
			case 5 -> {
				// Same import sequence as the shared-image intents, with the URIs taken from the
				// "uris" extra.
				createNewProject(0, 4, 500, 500);
				filesImportUris = intentBundle.getParcelableArrayList("uris");
				mProgressBar.setVisibility(View.VISIBLE);
				isSaving = true;
				importExportThread.importFiles();
			}
		}
	}

	// ********************* Project management **************************
	
	public void createNewDocument() {
		// With unsaved changes, isNewDoc makes the discard button reopen this method after the
		// document is dropped, which then shows the project sheet.
		if (mDocumento != null)
			if (mDocumento.isSaved())
			{
				BottomSheetProject bottomSheetProject = new BottomSheetProject(this, true);
				bottomSheetProject.show(getSupportFragmentManager(), getString(R.string.new_project));
			} else {
				isNewDoc = true;
				alertDialogSalvarDocumento();
			}
		else
		{
			BottomSheetProject bottomSheetProject = new BottomSheetProject(this, true);
			bottomSheetProject.show(getSupportFragmentManager(), getString(R.string.new_project));
		}
	}

	/**
	 * Replaces whatever was open: temp files are deleted and the frames emptied before the new
	 * Documento is added. The bound uses layoutDocument's measured size, which is 0 by 0 before
	 * the first layout pass. indexOfStateRadio indexes enumDoc.Units.values(), so it must be
	 * within the enum's range.
	 */
	public void createNewProject(int indexOfStateRadio, int model, float widthPage, float heightPage) {
		mProgressBar.setVisibility(View.VISIBLE);
		crdFiles.deleteFilesTemp(this);
		clearFramesDesign();
		// No file exists yet, so the save button stays hidden and uriOpenSave is null until the
		// first save.
		ibSave.setVisibility(View.GONE);
		uriOpenSave = null;
		isProjectTemp = true;
		isFileSalved = false;
		mDocumento = new Documento(this);
		mainBinding.frameMainDocumento.setVisibility(View.VISIBLE);
		// The view must be in the layout before init and setPageSize.
		mainBinding.layoutDocument.addView(mDocumento);
		mDocumento.init();
		final Rect bound = new Rect(0, 0,
				mainBinding.layoutDocument.getMeasuredWidth(), mainBinding.layoutDocument.getMeasuredHeight());
		mDocumento.setPageSize(widthPage, heightPage, bound);
		mDocumento.setUnits(enumDoc.Units.values()[indexOfStateRadio]);
		mDocumento.setModelPage(model);
		Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
		// Displays document options buttons
		mainBinding.actionbar.actionbarLeft.setVisibility(View.VISIBLE);
		mainBinding.actionbar.actionbarRight.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Save uses the autosave worker when the document has a file, otherwise the new-file flow.
	 * Discard drops the document and then runs whichever pending action was flagged, in the order
	 * new, close, open.
	 */
	public void alertDialogSalvarDocumento() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.save_editions));
		builder.setPositiveButton(getString(R.string.save),
				(dialog, which) -> {
					if (uriOpenSave != null)
						saveDocument();
					else
						saveNewProjectFile();
				});
		builder.setNegativeButton(getString(R.string.discard),
                (dialog, which) -> {
                    // Stores 1 under the temp-project preference key before the document is
                    // dropped.
                    setProjectTemp(1);
                    clearFramesDesign();
                    ibSave.setVisibility(View.GONE);
                    uriOpenSave = null;
                    // Documento non-existent state
                    mDocumento = null;
                    Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
                    // Hide document options buttons
                    mainBinding.actionbar.actionbarLeft.setVisibility(View.GONE);
                    mainBinding.actionbar.actionbarRight.setVisibility(View.GONE);
                    mainBinding.frameMainDocumento.setVisibility(View.GONE);

                    if (isNewDoc) {
                        isNewDoc = false;
                        createNewDocument();
                    }
                    if (isClosedDoc) {
                        isClosedDoc = false;
                        closeDocumento();
                    }
                    if (isOpenDoc) {
                        isOpenDoc = false;
                        editProject();
                    }
                 });
		builder.setNeutralButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
		builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
	}

	/**
	 * Builds a Documento from a serialized string and shows it fitted to the layout. uriOpenSave
	 * must be set before the call, because its path decides whether the recent list is updated.
	 */
	public void openSaveDoc(String strDoc) {
		mDocumento = crdDeserialize.createDocumento(strDoc, this);
        mainBinding.layoutDocument.addView(mDocumento);
        mDocumento.init();
        final Rect bound = new Rect(0, 0,
                mainBinding.layoutDocument.getMeasuredWidth(), mainBinding.layoutDocument.getMeasuredHeight());
        mDocumento.setPageSize(mDocumento.getPageWidth(), mDocumento.getPageHeight(), bound);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        // Displays document options buttons
        mainBinding.actionbar.actionbarLeft.setVisibility(View.VISIBLE);
        mainBinding.actionbar.actionbarRight.setVisibility(View.VISIBLE);
        // Update recent list
        if (!Objects.equals(uriOpenSave.getPath(), pathFileTemp)) {
            boolean isFileInList = false;
            // Matching is by last path segment, so a file with the same name in another folder
            // replaces the old entry. Example: [a/x.crd, b/y.crd] opening c/y.crd gives [c/y.crd,
            // a/x.crd].
            for (Uri i : mListUriFilesRecents) {
                if (Objects.equals(i.getLastPathSegment(), uriOpenSave.getLastPathSegment())) {
                    isFileInList = true;
                    // Matching is by last path segment; the matched entry is replaced by the URI at
                    // the front. The break right after changing the list is what keeps the for-each
                    // from throwing ConcurrentModificationException.
                    mListUriFilesRecents.remove(i);
                    mListUriFilesRecents.add(0, uriOpenSave);
                    break;
                }
            }
            // A new file goes to the front; the list is not trimmed here, only getUriList caps it
            // at ten on load.
            if (!isFileInList) mListUriFilesRecents.add(0, uriOpenSave);
            updateListFilesRecentes();
        }
	}

	/**
	 * Same as openSaveDoc(String) for a Documento already assigned to mDocumento.
	 */
	public void openSaveDoc() {
        mainBinding.layoutDocument.addView(mDocumento);
        mDocumento.init();
        final Rect bound = new Rect(0, 0,
                mainBinding.layoutDocument.getMeasuredWidth(), mainBinding.layoutDocument.getMeasuredHeight());
        mDocumento.setPageSize(mDocumento.getPageWidth(), mDocumento.getPageHeight(), bound);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        // Displays document options buttons
        mainBinding.actionbar.actionbarLeft.setVisibility(View.VISIBLE);
        mainBinding.actionbar.actionbarRight.setVisibility(View.VISIBLE);
        // Update recent list
        if (!Objects.equals(uriOpenSave.getPath(), pathFileTemp)) {
            boolean isFileInList = false;
            for (Uri i : mListUriFilesRecents) {
                if (Objects.equals(i.getLastPathSegment(), uriOpenSave.getLastPathSegment())) {
                    isFileInList = true;
                    mListUriFilesRecents.remove(i);
                    mListUriFilesRecents.add(0, uriOpenSave);
                    break;
                }
            }
            if (!isFileInList) mListUriFilesRecents.add(0, uriOpenSave);
            updateListFilesRecentes();
        }
	}

	// Update file list
	public void updateListFilesRecentes() {
        // Save Uri list
        File fileDat = new File(getCacheDir(), "list_recent_files.dat");
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileDat, false));
            for (Uri uri : mListUriFilesRecents) {
                bw.write(uri.toString());
                bw.newLine();
            }
            bw.close();
        } catch (IOException ioe) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ioe);
        }
	}

	/**
	 * Reuses the last save folder when a persisted permission matches lastUriOpenSave and the
	 * folder still resolves to a directory; every other case falls through to the folder picker.
	 */
	public void saveNewProjectFile() {

        if (!uriPermissionList.isEmpty()) {
            // Check for last URI permissions
            Uri uri = null;
            // If several permissions match, the last one in the list is kept.
            for (UriPermission uriPermission : uriPermissionList) {
                if (uriPermission.getUri().toString().equals(lastUriOpenSave))
                    uri = uriPermission.getUri();
            }
            if (uri != null) {
                // fromTreeUri can return null and isDirectory is false when the folder no longer
                // exists.
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
                if (documentFile != null) {
                    if (documentFile.isDirectory()) {
                        String path = getStringPathUri(this, uri);

                        // Show DialogSaveNewDoc
                        dialogSaveNewProject.setPathFile(path);
                        dialogSaveNewProject.setUri(uri);
                        // Unlike the picker path, this dialog cannot be dismissed by tapping
                        // outside.
                        dialogSaveNewProject.setCancelable(false);
                        dialogSaveNewProject.show(getSupportFragmentManager(), getString(R.string.new_project));
                        dialogSaveNewProject.setOnDismissListener(dialog -> {
                            if (dialogSaveNewProject.isOk()) {
                                ibSave.setVisibility(View.VISIBLE);
                                // The parent is built from the dialog's URI, converted from tree
                                // form to the folder's document URI.
                                Uri tree = DocumentsContract.buildDocumentUriUsingTree(dialogSaveNewProject.getUri(),
                                        DocumentsContract.getTreeDocumentId(dialogSaveNewProject.getUri()));
                                openSaveThread.saveNewDesign(tree, dialogSaveNewProject.getFileName());
                            } else if (mDocumento == null)
                                superOnBackPressed();
                        });
                        // Returns so the picker is not also opened.
                        return;
                    } else
                        openLauncherSaveNewFile();
                } else
                    openLauncherSaveNewFile();
            } else
                openLauncherSaveNewFile();
        } else
            openLauncherSaveNewFile();
	}
	
	/**
	 * With unsaved changes, isOpenDoc makes the discard button call editProject again once the
	 * document is gone.
	 */
	public void editProject() {
		if (mDocumento != null) {
			
			if (mDocumento.isSaved())
				edit();
			else {
				// Call method to edit() from Dialog
				isOpenDoc = true;
				alertDialogSalvarDocumento();
			}
		} else
			edit();
	}
	
	/**
	 * openProject runs on openSaveThread and reads the URI set before this call.
	 */
	private void edit() {
		myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
		mProgressBar.setVisibility(View.VISIBLE);
		openSaveThread.openProject();
	}
	
	/**
	 * Ends the activity after dropping the document; the title is re-enabled before finishing.
	 */
	public void closeDocumento() {
		clearFramesDesign();
		uriOpenSave = null;
		// Documento does not exist
		mDocumento = null;
		// Change TextView with file name
		Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);
		// Hide document options buttons
		mainBinding.actionbar.actionbarLeft.setVisibility(View.GONE);
		mainBinding.actionbar.actionbarRight.setVisibility(View.GONE);
		finish();
	}

	/**
	 * Assigned in onCreate; registerForActivityResult must run before the activity reaches
	 * STARTED.
	 */
	private ActivityResultLauncher<Intent> launcherSaveNewProject;
	
	public void openLauncherSaveNewFile() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
		launcherSaveNewProject.launch(intent);
	}

	/**
	 * Saving to an existing file is queued on the autosave worker.
	 */
	public void saveDocument() {
		autoSaveThread.save();
	}
	
	/**
	 * Runs the back dispatch (including this activity's enabled callback) and then finishes
	 * regardless of its outcome.
	 */
	public void superOnBackPressed() {
		getOnBackPressedDispatcher().onBackPressed();
		finish();
	}

    // ********************* Import/Export management **************************
	public void insertFiles() {
		// Check if Begin edition of Mask and GroupForma
		// If it is different it is possible to insert image directly into selected layer
		if (!(mDocumento.isMaskEdit() || mDocumento.isGroupEdit())) {
			Layer layer = mDocumento.getLayers().getLayerSelect();
			// Checks if there is any Layer selected
			if (layer == null) {
				alertDialogs.alertDialogImport(this, getString(R.string.no_layer_selected));
				return;
			}

			if (layer.isLocked()) {
				alertDialogs.alertDialogImport(this, getString(R.string.layer_is_blocked));
				return;
			}
		}
		// Show Ad
		myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
		// Select multiple images
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Replacing shapes takes exactly one image, so multi-select is offered only for plain
		// inserts.
		if (!isReplaceFormas)
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

		// Filters to show only image type files
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		arlImportFile.launch(intent);
	}
	
	/**
	 * Handles each URI by MIME type: JPEG and PNG through importBitmapFile, which stops the whole
	 * loop on low memory, project files through importCriartFromUri, and anything else is
	 * collected as unsupported. Dialogs are posted through the document view so they run on its UI
	 * thread. Returns false after any alert.
	 */
	public boolean importFiles() {
		List<String> filesWithoutSupported = new ArrayList<>();
		// Only false when there isn't enough memory to import
		boolean hasMemory = true;
		boolean importedFail = false;
		ContentResolver cr = getContentResolver();

		if (filesImportUris != null) {
			for (int i = 0, l = filesImportUris.size(); i < l; i++) {
				Uri uri = filesImportUris.get(i);
				String t = cr.getType(uri);

				try {
					if (Objects.equals(t, "image/jpeg")) {
						hasMemory = importBitmapFile(uri);
						// Remaining URIs are skipped once memory is short.
						if (!hasMemory) break;
					} else if (Objects.equals(t, "image/png")) {
						hasMemory = importBitmapFile(uri);
						if (!hasMemory) break;
					} else if (Objects.equals(t, "application/octet-stream"))
						importedFail = !importCriartFromUri(uri);
					else
						filesWithoutSupported.add(t);
				} catch (IOException ioe) {
					FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
					FirebaseCrashlytics.getInstance().recordException(ioe);
				}
			}
			// Unsupported types mark failure only when memory did not run out. Example: [a.jpg,
			// b.gif] adds "image/gif", giving the alert "([image/gif]) " plus the unsupported
			// message.
			if (!filesWithoutSupported.isEmpty() && hasMemory)
				importedFail = true;
		}

		// The low-memory alert takes priority over the unsupported-file alert.
		if (!hasMemory) {
			mDocumento.post(() -> new AlertDialog.Builder(context)
					.setTitle(getString(R.string.low_memory))
					.setMessage(getString(R.string.little_available_memory) +
							"\n" + getString(R.string.unable_import_images))
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show()
			);
			return false;
		} else if (importedFail) {
			mDocumento.post(() -> {
				String msgError;
				// Singular or plural text is chosen by the number of unsupported types; a failed
				// project import with none listed gets the plural text and "([])".
				if (filesWithoutSupported.size() == 1)
					msgError = getString(R.string.error_file_suport);
				else
					msgError = getString(R.string.error_files_suport);

				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.error_file))
						.setMessage("(" + filesWithoutSupported + ") " + msgError)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			});
			return false;
		}
		return true;
	}
	
	/**
	 * Registered in a field initializer, so it exists before onCreate. The picked folder's
	 * permission is persisted, it becomes the last export folder, and the export dialog opens for
	 * it.
	 */
	public ActivityResultLauncher<Intent> arlExportFile = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() != Activity.RESULT_OK) return;

				Intent resultData = result.getData();
				Uri dirURI = resultData.getData();
				saveUriPermissions(dirURI, resultData.getFlags());
				// Save last export Uri
				lastUriExport = dirURI.toString();
				saveLastPermission();
				publishFile(dirURI);
			});
	
	/**
	 * Nothing is exported without a document or with no shapes in any layer. The permission list
	 * is refreshed, then the last export folder is reused if still persisted and still a
	 * directory; otherwise the folder picker opens.
	 */
	public void publishFile() throws IOException {
		
		if (mDocumento == null || mDocumento.getLayers().getFormasAllLayers().isEmpty()) return;
		
		// Get URI permissions persisted
		uriPermissionList = getContentResolver().getPersistedUriPermissions();
		
		if (uriPermissionList.isEmpty()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
			arlExportFile.launch(intent);
		} else {
			// Check for last URI permissions
			Uri uri = null;
			// The last matching permission wins.
			for (UriPermission uriPermission : uriPermissionList) {
				if (uriPermission.getUri().toString().equals(lastUriExport))
					uri = uriPermission.getUri();
			}
			if (uri != null) {
				DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
				if (documentFile != null) {
					if (documentFile.isDirectory()) {
						Uri treeUri = DocumentsContract.buildDocumentUriUsingTree(uri,
							DocumentsContract.getTreeDocumentId(uri));
						String path = getStringPathUri(this, uri);
						// dialogExportFile will response with a fileName and dataFile
						dialogExportFile dialogExportFile = new br.com.midanix.dialog.dialogExportFile();
						dialogExportFile.setPathFile(path);
						dialogExportFile.setMainActivity(this);
						dialogExportFile.show(getSupportFragmentManager(),
							getString(R.string.exported));
						dialogExportFile.setOnDismissListener(dialog -> {
							if (dialogExportFile.isOk())
								showDialogExportImages(treeUri, dialogExportFile.getFileType(),
									dialogExportFile.getFileName(), dialogExportFile.getSelectedType());
						});
					} else {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
						arlExportFile.launch(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
					arlExportFile.launch(intent);
				}
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
				arlExportFile.launch(intent);
			}
		}
	}

	/**
	 * Turns a tree URI's last segment into a display path. Example: "primary:Documents/Art" gives
	 * the device label plus ":Documents/Art", keeping the colon; "1234-ABCD:Pictures" gives
	 * "SSD:Pictures". With no colon, indexOf is -1, substring throws, the error alert shows and
	 * the result is "SSD" plus the whole segment.
	 */
	private static String getStringPathUri(Context context, Uri uri) {
		
		String lastPathSegment = uri.getLastPathSegment();
		String localization = "";
		int endIndex = lastPathSegment.indexOf(":");
		
		try {
			localization = lastPathSegment.substring(0, endIndex);
			// Folders in descending order
			lastPathSegment = lastPathSegment.substring(endIndex);
		} catch (IndexOutOfBoundsException e) {
			alertDialogs.alertDialogImport(context,
					context.getString(R.string.error_accessing_file_path));
		}
		
		if (localization.equals("primary"))
			return context.getString(R.string.device) + lastPathSegment;
		else
			return "SSD" + lastPathSegment;
	}
	
	/**
	 * Same export dialog as publishFile(), used right after a folder pick so no permission lookup
	 * is needed.
	 */
	private void publishFile(Uri uri) {
		Uri treeUri = DocumentsContract.buildDocumentUriUsingTree(uri,
			DocumentsContract.getTreeDocumentId(uri));
		String path = getStringPathUri(MainActivity.this, uri);
		// dialogExportFile will response with a fileName
		dialogExportFile dialogExportFile = new br.com.midanix.dialog.dialogExportFile();
		dialogExportFile.setPathFile(path);
		dialogExportFile.setMainActivity(this);
		dialogExportFile.show(getSupportFragmentManager(),
			context.getString(R.string.exported));
		dialogExportFile.setOnDismissListener(dialog -> {
			if (dialogExportFile.isOk())
				showDialogExportImages(treeUri, dialogExportFile.getFileType(),
					dialogExportFile.getFileName(), dialogExportFile.getSelectedType());
		});
	}
	
	/**
	 * The listener is set after show; only OK queues the PNG export with the size, resolution and
	 * transparency chosen in the dialog.
	 */
	private void dialogExportPNG(Uri uri, Bitmap backgroundScaledCanvas, RectF boundsExport,
                                 String fileName, int selectedType) {
		
		dialogExportPNG dialogExportPNG = new dialogExportPNG();
		dialogExportPNG.setUnitsMeasure(mDocumento.getUnits());
		dialogExportPNG.setPreviewImage(backgroundScaledCanvas);
		dialogExportPNG.setBoundsImage(boundsExport);
		dialogExportPNG.setFileName(fileName + ".png");
		dialogExportPNG.show(getSupportFragmentManager(),
				getString(R.string.exported) + getString(R.string.png_type));
		dialogExportPNG.setOnDismissListener(dialog -> {
			if (dialogExportPNG.isOk()) {
				myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
				mProgressBar.setVisibility(View.VISIBLE);
				importExportThread.exportPNG(uri, fileName, selectedType,
						dialogExportPNG.getWidth(), dialogExportPNG.getHeight(), dialogExportPNG.getResolution(),
						dialogExportPNG.isTransparent());
			}
		});
	}
	
	/**
	 * Like dialogExportPNG but with a ".JPG" name and a quality setting passed to the worker.
	 */
	private void exportJPG(Uri uri, Bitmap backgroundScaledCanvas, RectF boundsExport,
                           String fileName, int selectedType) {
		
		dialogExportJPG dialogExport = new br.com.midanix.dialog.dialogExportJPG();
		dialogExport.setUnitsMeasure(mDocumento.getUnits());
		dialogExport.setPreviewImage(backgroundScaledCanvas);
		dialogExport.setBoundsImage(boundsExport);
		dialogExport.setFileName(fileName + ".JPG");
		dialogExport.show(getSupportFragmentManager(),
				getString(R.string.exported) + getString(R.string.jpg_type));
		dialogExport.setOnDismissListener(dialog -> {
			if (dialogExport.isOk()) {
				myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
				mProgressBar.setVisibility(View.VISIBLE);
				importExportThread.exportJPG(uri, dialogExport.getWidth(), dialogExport.getHeight(),
						dialogExport.getResolution(), dialogExport.getQuality(), fileName, selectedType);
			}
		});
	}
	
	ActivityResultLauncher<Intent> arlImportFile = 
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<>() {
							@Override
							public void onActivityResult(ActivityResult result) {
								// Exit without selecting any items
								if (result.getResultCode() != Activity.RESULT_OK) {
									mDocumento.getMainActivity().setReplaceFormas(false);
									return;
								}
								Intent data = result.getData();
								// A null result returns without clearing the replace flag.
								if (data == null) return;
								filesImportUris = new ArrayList<>();
 
								// Multiple picks arrive as clip data, a single pick as the
								// intent's data URI.
								if (data.getClipData() != null) {
									// Get multiple images
									ClipData clipData = data.getClipData();
									for (int i = 0; i < clipData.getItemCount(); i++) {
										ClipData.Item item = clipData.getItemAt(i);
										// Get URI of each image
										filesImportUris.add(item.getUri());
									}
								} else
									// Only one image selected
									filesImportUris.add(data.getData());
                                // Same order as the intent imports: list set, progress shown,
                                // isSaving raised, then the worker queued.
                                mProgressBar.setVisibility(View.VISIBLE);
                                isSaving = true;
								importExportThread.importFiles();
							}
						});
	
	// Recent files
	private ArrayList<Uri> getUriList() {
		ArrayList<Uri> mListUriAvaliable = new ArrayList<>();
		File file = new File(getCacheDir(), "list_recent_files.dat");
		if (file.exists()) {
			try {
				Scanner sc = new Scanner(file);
				
				while (sc.hasNextLine()) {
					String chunk = sc.nextLine();
					// Get only a list of ten files
					if (mListUriAvaliable.size() < 10) {
						Uri uri = Uri.parse(chunk);
						ParcelFileDescriptor pfd;
						try {
							// The descriptor only probes access and is closed at once; any
							// failure, including a null descriptor, drops the line and is logged.
							pfd = getContentResolver().openFileDescriptor(uri, "rw");
							pfd.close();
							if (!mListUriAvaliable.contains(uri))
								mListUriAvaliable.add(uri);
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
				}
				sc.close();
			} catch (IOException ioe) {
				FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
				FirebaseCrashlytics.getInstance().recordException(ioe);
			}
		}
		return mListUriAvaliable;
	}

	// Recreate the document or add an object to the last layer from a serialized chunk
	public void recreateDocument(String type, String data) {
		switch (type) {
			case "doc" -> {
				openSaveDoc(data);
				// Staged bitmaps replace the new document's stack only when some were loaded.
				if (!mBitmaps.isEmpty())
					mDocumento.mBitmaps = mBitmaps;
			}
			case "circ" -> mDocumento.getLayers().lastElement().addForma(crdDeserialize.createCirculo(data));
			case "gpfm" -> mDocumento.getLayers().lastElement()
					.addForma(crdDeserialize.createGroupForma(data, 1, mDocumento));
			case "imag" -> mDocumento.getLayers().lastElement()
					.addForma(crdDeserialize.createImagem(data, mDocumento));
			case "poli" -> mDocumento.getLayers().lastElement().addForma(crdDeserialize.createPoligono(data));
			case "rect" -> mDocumento.getLayers().lastElement().addForma(crdDeserialize.createRetangulo(data));
			case "text" -> mDocumento.getLayers().lastElement()
					.addForma(crdDeserialize.createTexto(data, mDocumento));
			case "veto" -> mDocumento.getLayers().lastElement()
					.addForma(crdDeserialize.createVetor(mDocumento, data, mDocumento.mDipFactor));
			case "layer" -> crdDeserialize.createLayer(mDocumento, data);
			default -> { }
		}
	}

	/**
	 * A cancelled folder pick closes the activity. Otherwise the folder's permission is handled as
	 * in launcherSaveNewProject, and a background thread downloads the link into a new file there
	 * and opens it.
	 */
	private final ActivityResultLauncher<Intent> launcherDownload = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), result -> {

			if (result.getResultCode() != Activity.RESULT_OK) {
				finish();
				return;
			}

			mProgressBar.setVisibility(View.VISIBLE);
			
			Intent resultData = result.getData();
			Uri dirURI = resultData.getData();
			
			if (uriPermissionList.isEmpty()) {
				saveUriPermissions(dirURI, resultData.getFlags());
			} else {
				boolean novo_id = true;
				for (int i = 0; i < uriPermissionList.size(); i++) {
					if (uriPermissionList.get(i).getUri().toString().equals(dirURI.toString())) {
						lastUriOpenSave = dirURI.toString();
						novo_id = false;
					}
				}
				if (novo_id) saveUriPermissions(dirURI, resultData.getFlags());
			}
			// Save lastUri
			lastUriOpenSave = dirURI.toString();
			saveLastPermission();
			
			new Thread(() -> {
				try {

					// Relaxes StrictMode for this new thread only, which performs network and file
					// I/O.
					StrictMode.ThreadPolicy policy =
							new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					
					// Take project name
					URL downloadURL = new URL(linkDownload);
					int pos = linkDownload.lastIndexOf('/');
					String url_entry_name = linkDownload.substring(pos + 1);
					
					// Tree
					Uri documentsTree = DocumentsContract
						.buildDocumentUriUsingTree(dirURI,
							DocumentsContract.getTreeDocumentId(dirURI));
					
					Uri destinyFile = DocumentsContract
						.createDocument(getContentResolver(),
							documentsTree, "unknown/unknown", url_entry_name);
					
					HttpURLConnection conn = (HttpURLConnection) downloadURL.openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					
					OutputStream out = getContentResolver().openOutputStream(destinyFile, "rwt");
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len;
					
					// Copies in 1 KB blocks until read returns -1.
					while ((len = in.read(buffer)) > 0)
						out.write(buffer, 0, len);
					out.close();
					
					// The downloaded file becomes the current URI before the open is queued.
					setUriOpenSave(destinyFile);
					openSaveThread.openDownloadProject();
				} catch (IOException ioe) {
					Log.e("SYNC getUpdate", "io error", ioe);
					// A failed download hides the progress bar and tells the user.
					runOnUiThread(() -> {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(this, getString(R.string.error_file) + "! " +
								getString(R.string.unable_open_file), Toast.LENGTH_LONG).show();
					});
				}
			}).start();

        });
	
	/**
	 * Copies the project at uriOpenSave into the picked folder as "<name>.crd" and opens the copy;
	 * any failure leaves uriOpenSave pointing at the source.
	 */
	private final ActivityResultLauncher<Intent> launcherCopyOpenProject = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() != Activity.RESULT_OK) return;

			Intent resultData = result.getData();
			if (resultData == null) return;

            Uri uri = resultData.getData();
            if (uri == null) return;
            Uri uriFile = null;

			try {
				// Tree
				Uri docTree = DocumentsContract
                        .buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
				String crdproject = crdString.getFileName(this, getUriOpenSave()) + ".crd";

				uriFile = DocumentsContract.createDocument(getContentResolver(),
                        docTree, "unknown/unknown", crdproject);

				// createDocument returns null when the provider cannot create the file.
				if (uriFile == null) {
                    Toast.makeText(this, getString(R.string.error_file) + "! " +
                            getString(R.string.unable_import_file), Toast.LENGTH_LONG).show();
					return;
				}

                crdFiles.copyFile(Objects.requireNonNull(getContentResolver().openInputStream(getUriOpenSave())),
						getContentResolver().openOutputStream(uriFile));
            } catch (IOException ioe) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(ioe);
                return;
            }

			myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_OPEN");
			// Switches to the copy before queuing the open, so later saves go to the writable
			// file.
			setUriOpenSave(uriFile);
			openSaveThread.openProject();
        });

	// Import .crd file with all objects
	private boolean importCriartFromUri(Uri contentUri) {
		File tempCriart;
		boolean isImported = false;
		
		try {
			tempCriart = new File(getFilesDir(), "files_temp/import_temp/");
			if (!tempCriart.exists()) {
				try {
					// createDirectory needs the parent to exist; an IOException there goes to the
					// outer catch.
					Files.createDirectory(Paths.get(tempCriart.getPath()));
				} catch (SecurityException e) {
					FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

			InputStream inputStream = getContentResolver().openInputStream(contentUri);
			String tempCriartFolder = tempCriart.getCanonicalPath();
			
			// Unzip imported file
			if (!crdFiles.openZipFile(inputStream, tempCriartFolder)) {
				
				// Open unzipped files
				File[] list = null;
				// Get imported bitmaps into temp folder
				File tempBitmapsFolder = new File(tempCriart, "bitmaps");
				Stack<BitmapID> importedBitmaps = new Stack<>();
				if (tempBitmapsFolder.exists()) {
					list = tempBitmapsFolder.listFiles();
					if (list != null)
						for (File file : list) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// First decode with inJustDecodeBounds=true to check dimensions
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(file.getPath(), options);
							// Load image scaled
							options.inSampleSize = crdBitmap.calculateInSampleSize(options, 800, 800);
							options.inJustDecodeBounds = false;
							Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
							BitmapID bitmapID = new BitmapID(bitmap);
							// Apply scale to canvas
							bitmapID.setScaleOrigBmp(options.inSampleSize);
							// Bitmap files inside the archive are named by their numeric ID.
							bitmapID.ID = Integer.parseInt(file.getName());
							// Add to the list
							importedBitmaps.add(bitmapID);
						}
					// Handed over before the data lines are parsed, which is when shapes are
					// built.
					crdReadDataFile.setBitmapsIDs(importedBitmaps);
				}

				File dataFile = new File(tempCriart, "data.dat");
				InputStream is = Files.newInputStream(dataFile.toPath());
				InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
				BufferedReader bufferedReader = new BufferedReader(isr);
				
				String chunk;
				
				// List of imported Formas
				Formas formaList = new Formas();
				
				// Any malformed line throws JSONException, ending the import with false.
				while (true) {
					chunk = bufferedReader.readLine();
					if (chunk != null)
						crdReadDataFile.importFormasInDocumento(this, new JSONObject(chunk), formaList);
					else
						break;
				}
				
				// Select current Layer
				Layer layer = mDocumento.getLayers().get(mDocumento.getLayers().getIndexLayerSelect());
				// Add imported List to target Forma, on the UI thread, which draws these lists.
				// It runs before the import thread's later post that selects getFormasImported().
				mDocumento.post(() -> {
					if (mDocumento.isMaskEdit()) {
						mDocumento.getFormaMask().getFormasMask().addAll(formaList);
						// IDs are renumbered after the shapes are appended.
						mDocumento.getFormaMask().getFormasMask().updateIDs();
					} else if (mDocumento.isGroupEdit()) {
						mDocumento.getFormaGroup().getFormas().addAll(formaList);
						mDocumento.getFormaGroup().updateGroupIDs();
					} else {
						layer.getFormas().addAll(formaList);
						layer.getFormas().updateIDs();
					}
				});
				
				// Add each imported bitmap loaded
				if (!importedBitmaps.isEmpty()) {
					// Bitmaps save folder path
					File folderTargetBitmaps = new File(getFilesDir(), "files_temp/file/bitmaps/");
					// Create folder doesn't exist yet
					if (!folderTargetBitmaps.exists())
						Files.createDirectory(Paths.get(folderTargetBitmaps.getPath()));
					
					// Pairs the i-th listed file with the i-th decoded bitmap, so both listings
					// must come back in the same order.
					list = tempBitmapsFolder.listFiles();
					if (list != null)
						for (int i = 0; i < list.length; i++) {
							// New IDs continue from the current stack size, which grows by one each
							// pass. Example: 3 bitmaps in the document and 2 imported give IDs 3 and 4.
							int id = mDocumento.mBitmaps.size();
							// File to save
							File fileTarget = new File(folderTargetBitmaps, String.valueOf(id));
							crdFiles.copyFile(Files.newInputStream(list[i].toPath()),
									Files.newOutputStream(fileTarget.toPath()));
							
							// Apply new ID and add to current Stack
							BitmapID bitmapID = importedBitmaps.get(i);
							bitmapID.ID = id;
							mDocumento.mBitmaps.add(bitmapID);
						}
				}
				
				// Misc
				for (Forma forma : formaList) {
					// Every imported shape gets the selected layer, including inside mask or group
					// edits.
					forma.setLayer(layer);
					mDocumento.getFormasImported().add(forma);
				}
				
				// The temp folder is deleted before the reader is closed.
				crdFiles.deleteFiles(tempCriart);
				bufferedReader.close();
				isr.close();
				inputStream.close();
				isImported = true;
			} else
                Toast.makeText(this,
                        getString(R.string.error_file) + "! " +
                                getString(R.string.unable_import_file),
                        Toast.LENGTH_LONG).show();
        } catch (IOException ioe) {
            Toast.makeText(this, getString(R.string.error_file) + "! " +
                    getString(R.string.unable_open_file), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().log(String.valueOf(ioe.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ioe);
        } catch (JSONException je) {
			// A parse error returns false without a toast.
			isImported = false;
		}
		
		if (isImported)
			mDocumento.post(() -> mDocumento.updateUI());
		
		
		return isImported;
	}

	/**
	 * Only the read and write bits of the result flags are passed on, since
	 * takePersistableUriPermission accepts just those.
	 */
	private void saveUriPermissions(Uri uri, int flags) {
		getContentResolver().takePersistableUriPermission(uri, flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION 
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
	}

	public void setReplaceFormas(boolean replaceFormas) {
		isReplaceFormas = replaceFormas;
	}

	/**
	 * Stored under "file_saved"; apply() writes asynchronously.
	 */
	public void setSavedCorrect(int i) {
		// Indicates documento saved correct
		final SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("file_saved", i);
		editor.apply();
	}

    // Save URI permission
    public void saveLastPermission() {
        try {
            File fileLastPermission = new File(getCacheDir(), "permission_id");
            FileOutputStream fos = new FileOutputStream(fileLastPermission);
            fos.write(("os(" + lastUriOpenSave + ")1").getBytes());
            fos.write(("ex(" + lastUriExport + ")1").getBytes());
            fos.close();
        } catch (IOException ioe) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ioe.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ioe);
        }
    }

    /**
     * Imports one JPEG or PNG when more than 20% of device memory is free, otherwise returns false
     * so importFiles stops. Example: 1.5 GB free of 6 GB is 25% and proceeds. The raw file is
     * copied into the project's bitmap folder, a scaled copy is decoded, and the Imagem is built
     * on the UI thread.
     */
    public boolean importBitmapFile(Uri uri) throws IOException {

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		double available = ((double) memoryInfo.availMem / (double) memoryInfo.totalMem) * 100.0;
		
		// Check if exists minimum free memory of 20%
		// this check is necessary due to the amount of memory used to import an image
		if (available > 20) {
			int id;
			float scaleOrigBmp;
			int dpi;
			// Add a New Bitmap
			File fileFolder = new File(getFilesDir(), "files_temp/file/bitmaps/");
			
			// If not exists
			if (!fileFolder.exists())
				Files.createDirectory(Paths.get(fileFolder.getPath()));
			
			// Find the highest ID and increments it by one for the next ID (highest+1)
			int highestID = -1;
			// New ID is one past the highest in use. Example: IDs {0, 2, 5} give 6; an empty stack
			// gives 0.
			for (BitmapID bitmapID : mDocumento.mBitmaps)
				if (highestID < bitmapID.ID) highestID = bitmapID.ID;
			
			// First ID if empty or next
			id = highestID + 1;
			
			File fileBmp = new File(fileFolder, String.valueOf(id));
			// Copy into temp file according to your URI
			OutputStream outputStream = Files.newOutputStream(fileBmp.toPath());
			crdFiles.copyFile(Objects.requireNonNull(getContentResolver().openInputStream(uri))
					, outputStream);
			
			// Bitmap initiate
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			
			// Check dimensional constraints
			bitmapOptions.inJustDecodeBounds = true;
			// Each read opens a fresh stream because decoding consumes the previous one.
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bitmapOptions);
			
			int maxDimension = 800;
			// Get the sample size to load the image scaled
			scaleOrigBmp = crdBitmap.calculateInSampleSize(bitmapOptions, maxDimension, maxDimension);
			bitmapOptions.inSampleSize = (int)scaleOrigBmp;
			
			// outMimeType is null when the bounds decode fails; mimeType.equals then throws inside
			// the try below, which sets dpi to 72.
			String mimeType = bitmapOptions.outMimeType;
			bitmapOptions.inJustDecodeBounds = false;
			
			// Get image dpi
			try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
				
				if (mimeType.equals("image/png"))
					dpi = getResolutionPNG(inputStream);
				else if (mimeType.equals("image/jpeg"))
					dpi = getResolutionJPG(inputStream);
				else
					dpi = 0;
				
			} catch (Exception e) {
				// Any failure while reading the density falls back to 72 dpi, which leaves the
				// scale unchanged.
				dpi = 72;
			}
			
			// Decodes this bitmap
			Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bitmapOptions);
			BitmapID bitmapID = new BitmapID(mBitmap);
			// Fix scale according to image DPI
			if (dpi > 0)
				scaleOrigBmp = scaleOrigBmp * 72f / dpi;
			// Apply scale to canvas
			bitmapID.setScaleOrigBmp(scaleOrigBmp);
			bitmapID.ID = id;
			mDocumento.addBitmaps(bitmapID);
			// Effectively final copy for use in the lambda.
			float finalScaleOrigBmp = scaleOrigBmp;
			
			mDocumento.post(() -> {
				Imagem imagem = new Imagem();
				imagem.createBitmap(bitmapID);
				Matrix matrix = new Matrix();
				matrix.setScale(finalScaleOrigBmp, finalScaleOrigBmp);
				imagem.setScale(matrix);
				
				// Replacing enables undo for the change; adding goes to the edited mask, the
				// edited group or the active layer, in that order of preference.
				if (isReplaceFormas) {
					// Replace selected Formas with Imagem
					setReplaceFormas(false);
					crdApplyChange.applyReplaceToFormas(mDocumento, imagem);
					// Allows add to backstack list
					mDocumento.getSaveEditions().setUndoX(1);
				} else {
					if (mDocumento.isMaskEdit()) {
						imagem.setLayer(mDocumento.getFormaMask().getLayer());
						mDocumento.getFormaMask().getFormasMask().addForma(imagem);
					} else if (mDocumento.isGroupEdit()) {
						imagem.setLayer(mDocumento.getFormaGroup().getLayer());
						mDocumento.getFormaGroup().addForma(imagem);
					} else {
						mDocumento.getLayers().addFormaLayerActive(imagem);
					}

					mDocumento.getFormasImported().add(imagem);
				}
				
				mDocumento.updateUI();
			});
			return true;	// TRUE = Success
		} else
			return false;	// FALSE = Missing memory
	}
	
	/**
	 * Walks PNG chunks in order and returns the horizontal density in dots per inch, or 0 when
	 * IEND arrives first. A wrong signature or header is only printed and parsing continues. The
	 * 17 skipped bytes are the 13-byte header data plus its 4-byte CRC. Example: 2835 pixels per
	 * metre × 0.0254 gives 72.
	 */
	private int getResolutionPNG(InputStream inputStream) throws Exception {
		// PNG definitions
		int CHUNK_TYPE_IHDR = 0x49484452;
		int CHUNK_TYPE_IEND = 0x49454e44;
		int CHUNK_TYPE_PHYS = 0x70485973;
		
		// Check for PNG signature
		if (readLong(inputStream) != 0x89504e470d0a1a0aL)
			System.out.println("--- NOT A PNG IMAGE ---");
		// Read the header chunk
		if (readInt(inputStream) != 13 || readInt(inputStream) != CHUNK_TYPE_IHDR)
			System.out.println("--- NOT A PNG IMAGE ---");
		// Skip the remainder of the header chunk
		inputStream.read(new byte[17], 0, 17);
		
		while (true) {
			// Read next chunk length
			int chunkLen = readInt(inputStream);
			// Read chunk type code
			int chunkType = readInt(inputStream);
			
			// No physical scale information, using default 2835 dpm
			if (chunkType == CHUNK_TYPE_IEND) {
				// Read chunk CRC
				readInt(inputStream);
				return 0;
			}
			
			// pHYs chunk type found = 0x70485973
			if (chunkType == CHUNK_TYPE_PHYS) {
				// Read physical scale Unit for X dimension
				int dpmX = readInt(inputStream);
				// Skip physical scale Unit for Y dimension
				readInt(inputStream);
				// Read physical scale units, should always be value 1 (metre)
				byte[] imageData = new byte[1];
				inputStream.read(imageData);
				int unitCode = imageData[0] & 0xFF;
				
				// Image density is in metres
				if (unitCode == 1)
					return (int) (dpmX * 0.0254f);  // Return dots per inch
				
				// Unknown unit: keep reading chunks
			}
			// Data chunk or other irrelevant chunk found
			// Skip the body of this chunk
			else {
				if (chunkLen < 0)
					throw new IOException("Invalid PNG chunk length");
				// Skips the chunk data plus its 4-byte CRC; a negative length is rejected first.
				skipBytes(inputStream, chunkLen + 4L);
			}
		}
	}
	
	/**
	 * skip may return 0 without reaching the end, so one byte is read to tell a stall from end of
	 * stream.
	 */
	private static void skipBytes(InputStream input, long count) throws IOException {
		while (count > 0) {
			long skipped = input.skip(count);
			if (skipped <= 0) {
				if (input.read() == -1)
					throw new IOException("Unexpected end of PNG data");
				skipped = 1;
			}
			count -= skipped;
		}
	}
	
	/**
	 * Big-endian: bytes 00 00 00 0D give 13. A short read leaves the missing bytes as zero.
	 */
	private static int readInt(InputStream input) throws Exception {
		byte[] data = new byte[4];
		input.read(data, 0, data.length);
		return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16)
				| ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
	}
	
	/**
	 * Same big-endian assembly as readInt over eight bytes.
	 */
	private static long readLong(InputStream input) throws Exception {
		byte[] data = new byte[8];
		input.read(data, 0, data.length);
		return ((long) (data[0] & 0xFF) << 56) | ((long) (data[1] & 0xFF) << 48)
				| ((long) (data[2] & 0xFF) << 40) | ((long) (data[3] & 0xFF) << 32)
				| ((long) (data[4] & 0xFF) << 24) | ((long) (data[5] & 0xFF) << 16)
				| ((long) (data[6] & 0xFF) << 8) | (long) (data[7] & 0xFF);
	}
	
	/**
	 * Reads the whole stream into memory, then uses offsets that match a JFIF APP0 segment placed
	 * right after the start marker. Units 1 means dots per inch; the X density is a big-endian
	 * 16-bit value, so bytes 0x01 0x2C give 300. Any other unit returns 0. A file shorter than the
	 * offsets throws, which the caller turns into 72.
	 */
	private int getResolutionJPG(InputStream inputStream) throws IOException {
		// JPEG definitions
		int JPEG_DENSITY_UNITS_OFFSET = 13;
		int JPEG_X_DENSITY_OFFSET = 14;
		
		int densityX = 0;
		byte[] buffer = new byte[8192];
		int byteSize;
		// Store the file in the ByteArrayOutputStream
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		while ((byteSize = inputStream.read(buffer)) != -1)
			outputStream.write(buffer, 0, byteSize);
		// Generate the file as a byte array
		byte[] imageData = outputStream.toByteArray();
		
		// Check the density units of the JPEG file
		if ((imageData[JPEG_DENSITY_UNITS_OFFSET] & 0xFF) == 1)
			densityX = (int) (((imageData[JPEG_X_DENSITY_OFFSET] & 0xFF) << 8) |
					(imageData[JPEG_X_DENSITY_OFFSET + 1] & 0xFF));
		
		return densityX;
	}

	public Documento getProject() {
		return mDocumento;
	}
	
	/**
	 * Only types 0 and 1 are handled; other types do nothing. If either bound exceeds the maximum,
	 * the user may accept scaling: s = 14174 / max(w, h), so 20000 by 10000 becomes about 14174 by
	 * 7087. PDF and SVG exports ignore the bounds and go straight to the worker.
	 */
	private void showDialogExportImages(Uri uri, String fileType, String fileName, int selectedType) {

		// Export types up to 1 - Active layer
        if (selectedType < 2) {
			RectF boundsExport = new RectF();
			Bitmap backgroundScaledCanvas = mDocumento.createBitmapPreviewExport(boundsExport, selectedType, true);
			// A null preview means there is nothing to export for the chosen type.
			if (backgroundScaledCanvas == null) {
				Toast.makeText(this, R.string.no_export_image, Toast.LENGTH_LONG).show();
			} else {
                if ((boundsExport.width() > MAXMIMUM_BITMAP_SIZE || boundsExport.height() > MAXMIMUM_BITMAP_SIZE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.maximum_size_exceeded));
                    String message = "\n" + getString(R.string.msg_size_png);
                    message += "\n" + getString(R.string.adjust_image_size);
                    builder.setMessage(message);
                    builder.setPositiveButton("Ok", (dialog, which) -> {
                        float s = MAXMIMUM_BITMAP_SIZE / Math.max(boundsExport.width(), boundsExport.height());
                        RectF boundsScaled = new RectF(0f, 0f, boundsExport.width() * s, boundsExport.height() * s);
                        if (fileType.equals("image/png")) {
                            dialogExportPNG(uri, backgroundScaledCanvas, boundsScaled, fileName, selectedType);
                        } else if (fileType.equals("image/jpeg")) {
                            exportJPG(uri, backgroundScaledCanvas, boundsScaled, fileName, selectedType);
                        } else if (fileType.equals("application/pdf")) {
                            myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
                            mProgressBar.setVisibility(View.VISIBLE);
                            importExportThread.exportPDF(uri, fileName, selectedType);
                        } else if (fileType.equals("image/svg+xml")) {
                            myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
                            mProgressBar.setVisibility(View.VISIBLE);
                            importExportThread.exportSVG(uri, fileName, selectedType);
                        }
                    });
                    // A null listener makes cancel simply close the dialog.
                    builder.setNeutralButton(getString(R.string.cancel), null);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.show();
                } else if (fileType.equals("image/png")) {
                    dialogExportPNG(uri, backgroundScaledCanvas, boundsExport, fileName, selectedType);
                } else if (fileType.equals("image/jpeg")) {
                    exportJPG(uri, backgroundScaledCanvas, boundsExport, fileName, selectedType);
                } else if (fileType.equals("application/pdf")) {
                    myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
                    mProgressBar.setVisibility(View.VISIBLE);
                    importExportThread.exportPDF(uri, fileName, selectedType);
                } else if (fileType.equals("image/svg+xml")) {
                    myApplication.loadInterstitialFull("YOUR_AD_UNIT_ID_IMPORT_EXPORT");
                    mProgressBar.setVisibility(View.VISIBLE);
                    importExportThread.exportSVG(uri, fileName, selectedType);
                }
			}
		}
	}

	/**
	 * Must be set before openSaveThread.openProject is queued; launcherCopyOpenProject also reads
	 * it as the source file.
	 */
	public void setUriOpenSave(Uri uri) {
		uriOpenSave = uri;
	}
	
	public Uri getUriOpenSave() {
		return uriOpenSave;
	}
	
	/**
	 * Stores the value under the key "files_temp/file" in the default preferences.
	 */
	public void setProjectTemp(int i) {
		final SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("files_temp/file", i);
		editor.apply();
    }

	/**
	 * Empties the document container and the three tool containers, removing the old Documento
	 * view so a new one can be added.
	 */
	public void clearFramesDesign() {
		mainBinding.layoutDocument.removeAllViews();
		mainBinding.contentTopTools.removeAllViews();
		mainBinding.frameMainLeft.removeAllViews();
		mainBinding.contentBottomToolBox.removeAllViews();
	}
	
}
