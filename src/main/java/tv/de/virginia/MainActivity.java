/*
 * Runs the launch screen: it gives the device a lasting identifier, fetches the app configuration
 * from a portal, and either shows a playlist picker or loads a saved playlist. Control runs from
 * onCreate (after a runtime permission request on SDK 23–28) to getInitResponse on a worker
 * thread, then checkUpdate, then checkExpiredDate. That last step shows the grid, shows the
 * registration dialog or calls getDataLoading. getDataLoading passes the chosen playlist to the
 * inherited goToLogin or reloadM3UData, and the inherited doNextTask hook receives a boolean
 * outcome. On success HomeActivity opens with request code 1000, and onActivityResult reads its
 * is_reload extra to show the grid again, reload or exit. The appInfoModel field and the saved
 * playlist position in SharedPreferenceHelper are the state these steps share.
 */
package tv.de.virginia;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.de.virginia.activities.HomeActivity;
import tv.de.virginia.adapter.PlaylistAdapter;
import tv.de.virginia.apps.LoadingActivity;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.dialog.ExitDlg;
import tv.de.virginia.dialog.UpdateDlg;
import tv.de.virginia.dialogFragment.NoRegisterDlgFragment;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.utils.Utils;

public class MainActivity extends LoadingActivity {


    /**
     * Main content container; it stays hidden while splash_gif plays and is made visible only by
     * showGridLayout.
     */
    ConstraintLayout layNecessary;

    // view
    TextView txt_right_first, txt_right_second, txt_right_third, txt_right_fourth;
    TextView str_mac, txt_mac_address;
    TextView str_device_key, txt_device_key;
    TextView notiTitle, notiContent;
    GridView playlist_grid;
    GifImageView splash_gif;

    // shared
    SharedPreferenceHelper sharedPreferenceHelper;

    PlaylistAdapter adapter;
    /**
     * Holds the last is_reload value returned by HomeActivity. When it is 1, the Back key reopens
     * HomeActivity instead of offering to exit.
     */
    int exit_position = 0;

    /**
     * Set on the worker thread by getInitResponse and read later by the registration dialog's OK
     * handler, doNextTask and onActivityResult. It stays null until a portal response has parsed.
     */
    AppInfoModel appInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television devices get the TV layout and every other device gets the phone layout;
        // initView later makes the same test to set the grid's column count.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_phone);
        }
        Utils.FullScreenCall(this);


        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();

        // The identifier is generated only when none is stored, so every later launch sends the
        // portal the same ID.
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));
        }

        txt_mac_address.setText("ID: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());

        // check from sdk 23 for android 6
        if (Build.VERSION.SDK_INT > 22 && Build.VERSION.SDK_INT < 29) {
            CheckSDK23Permission();

        } else {
            // The portal request blocks, so it runs off the main thread; getInitResponse posts
            // each of its view changes back with runOnUiThread.
            new Thread(this::getInitResponse).start();
        }
    }


    private void initView() {
        layNecessary = findViewById(R.id.layNecessary);
        txt_right_first = findViewById(R.id.txt_right_first);
        txt_right_second = findViewById(R.id.txt_right_second);
        txt_right_third = findViewById(R.id.txt_right_third);
        txt_right_fourth = findViewById(R.id.txt_right_fourth);

        str_mac = findViewById(R.id.str_mac);
        txt_mac_address = findViewById(R.id.txt_mac_address);

        str_device_key = findViewById(R.id.str_device_key);
        txt_device_key = findViewById(R.id.txt_device_key);
        notiTitle = findViewById(R.id.notiTitle);
        notiContent = findViewById(R.id.notiContent);

        playlist_grid = findViewById(R.id.playlist_grid);
        splash_gif = findViewById(R.id.splash_gif);

        // Kept hidden until showGridLayout has data to show.
        layNecessary.setVisibility(View.GONE);

        // Phones get two playlist columns; on television the column count comes from the layout.
        if (!Utils.checkIsTelevision(this)) {
            playlist_grid.setNumColumns(2);
        }
    }


    /**
     * Runs on a worker thread. It requests the portal with the stored ID plus "/android", maps the
     * JSON onto AppInfoModel, saves it, resets out-of-range theme and language positions, and then
     * hands off to checkUpdate.
     */
    private void getInitResponse() {
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });

        try {
            // Any exception from the request itself is caught by the outer catch and shows the
            // network toast.
            String response = XtreamPlayerAPP.instance.getApiClient()
                    .macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            try {
                // the body carries device key and playlist credentials, so only its size is logged
                Log.e("response", "length: " + response.length());
                // Text that is not a JSON object makes this constructor throw, and the inner catch
                // shows "Invalid Server Response!".
                JSONObject jsonObject = new JSONObject(response);

                appInfoModel = new Gson().fromJson(jsonObject.toString(), new TypeToken<AppInfoModel>() {
                }.getType());
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                // Resets a stored index that points past the end of the list. With 3 themes and a
                // stored 5, 2 < 5 holds and the position becomes 0; a stored 2 is kept because 2 <
                // 2 is false.
                if (appInfoModel.getThemeLists().size() - 1 < sharedPreferenceHelper.getSharedPreferenceThemePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceThemePosition(0);
                }
                if (appInfoModel.getLanguageModels().size() - 1 < sharedPreferenceHelper.getSharedPreferenceLanguagePosition()) {
                    sharedPreferenceHelper.setSharedPreferenceLanguagePosition(0);
                }

                checkUpdate(appInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toasty.error(this, "Invalid Server Response!", Toast.LENGTH_SHORT).show());
            }

        } catch (Exception e) {
            e.printStackTrace();

            // A failed portal request shows this toast. A response that cannot be parsed shows
            // its own from the inner catch.
            runOnUiThread(() -> Toasty.error(this, "Network Error!", Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * Compares the server's version code with the local version name, both parsed as doubles. It
     * runs on the worker thread, so the update dialog is posted to the UI thread, while the
     * no-update path continues on the calling thread.
     */
    private void checkUpdate(AppInfoModel model) {
        XtreamPlayerAPP.instance.versionCheck();
        // If the server value is missing or not numeric, cur_version stays 0 and no update is
        // offered for any non-negative local version.
        double cur_version = 0;
        try {
            cur_version = Double.parseDouble(model.getAndroid_version_code());
        } catch (Exception e) {

        }
        XtreamPlayerAPP.instance.loadVersion();
        // This parse is outside any local try, so a non-numeric version name throws into
        // getInitResponse's inner catch. As an example, server "2.1" against local "2.05" gives
        // 2.1 > 2.05, so the dialog appears.
        double local_version = Double.parseDouble(XtreamPlayerAPP.version_name);
        if (cur_version > local_version) {
            runOnUiThread(() -> new UpdateDlg(this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dlg) {
                    dlg.dismiss();
                    // The task is started from the dialog callback on the UI thread, where
                    // AsyncTask.execute must be called.
                    new versionUpdate().execute(model.getApk_url());
                }

                @Override
                public void OnUpdateSkipClick(Dialog dlg) {
                    dlg.dismiss();
                    // Skipping the update continues normal startup exactly as the no-update branch
                    // does.
                    checkExpiredDate(model);
                }
            }).show());
        } else {
            checkExpiredDate(model);
        }
    }

    /**
     * Downloads the APK from the given URL into a local file behind a progress dialog, then checks
     * its signature before installing. The result string is null on success or the exception text
     * on failure.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {
        File file;
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The first progress report switches the bar from indeterminate to a 0–100 percentage.
            // Reports arrive only when the content length is known.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... args) {
            OutputStream output = null;
            HttpURLConnection connection = null;
            String file_url = "";
            InputStream input = null;
            try {
                URL url = new URL(args[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000);
                connection.connect();
                // getContentLength returns -1 when the server sends no length; then no progress is
                // published and the bar stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                String PATH = Environment.getExternalStorageDirectory() + "/";
                String filename = "tv.de.virginia.apk";
                file_url = PATH + filename;
                Uri.parse("file://" + file_url);
                // From SDK 29 the APK goes to the app's own external files directory. Older
                // versions write to the external storage root, which needs the
                // WRITE_EXTERNAL_STORAGE permission that CheckSDK23Permission requests.
                if (Build.VERSION.SDK_INT >= 29) {
                    file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), filename);
                } else {
                    file = new File(file_url);
                }
                // Removes any earlier download, so the signature check and the installer see only
                // the bytes fetched now.
                if (file.exists()) file.delete();
                output = new FileOutputStream(file, false);
                byte data[] = new byte[4096];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    // The percentage uses long arithmetic, so total * 100 does not overflow for
                    // large files. For example, 2,048,000 of 4,096,000 bytes gives 50.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null result is how onPostExecute tells a failed download apart.
                return e.toString();
            } finally {
                // Streams are closed and the connection released on every exit, including the
                // exception return.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // Installation needs both a successful download and a matching signature; either
            // failure shows the same toast.
            if (result != null || !isSignedLikeThisApp(file))
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
            else {
                startInstall(file);
            }
        }
    }

    /**
     * Reads the package name and signing certificates from the downloaded archive. It returns true
     * only when the package name is this app's own and the certificate array equals the installed
     * app's. A null archive, no signatures or any exception give false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the two certificate lists
            // must match in both count and sequence.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startInstall(File file) {
        Intent install_intent;
        install_intent = new Intent(Intent.ACTION_VIEW);

        // file:// URIs may not leave the app from Android 7.0 (SDK 24) on
        if (Build.VERSION.SDK_INT >= 24) {
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority is declared and its paths cover the file's directory.
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "tv.de.virginia.provider", file);
            install_intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The content URI is unreadable by the package installer unless this grant is added.
            install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            install_intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(install_intent);
    }


    /**
     * Picks the next screen from the portal data. success false shows the locked registration
     * dialog. A saved position of -1 means no playlist was ever chosen, so the grid is shown.
     * is_trial 2 skips the date check; otherwise an unparseable or past expiry date shows the
     * unlocked dialog, and a future one loads the playlist. It can run on the worker thread or,
     * after Skip, on the UI thread.
     */
    private void checkExpiredDate(AppInfoModel model) {
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.GONE);
            layNecessary.setVisibility(View.GONE);
        });

        if (model.getSuccess()) {
            if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() == -1) {
                runOnUiThread(() -> showGridLayout(model));
            } else {
                if (model.getIs_trial() == 2) {

                    getDataLoading(model);

                } else {
                    Date date = Utils.getDateFromString("yyyy-MM-dd", model.getExpiredDate());
                    if (date != null) {
                        // Expiry means the parsed date is earlier than the current moment.
                        if (date.getTime() < System.currentTimeMillis()) {

                            runOnUiThread(() -> showNoRegisterDlgFragment(false));

                        } else {
                            getDataLoading(model);
                        }
                    } else {
                        runOnUiThread(() -> showNoRegisterDlgFragment(false));
                    }
                }
            }
        } else {
            runOnUiThread(() -> showNoRegisterDlgFragment(true));
        }
    }

    /**
     * Shows the registration dialog only if no fragment with its tag is present. A call while one
     * is attached removes that fragment instead of adding a second.
     */
    private void showNoRegisterDlgFragment(boolean isLockDevice) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            fragmentTransaction.addToBackStack(null);
        } else {
            NoRegisterDlgFragment noRegisterDlgFragment = NoRegisterDlgFragment.newInstance(isLockDevice);
            // OK selects the first playlist and loads it using the shared appInfoModel.
            noRegisterDlgFragment.setOnOkClickListener(() -> {
                noRegisterDlgFragment.dismiss();

                // Storing 0 also means later launches no longer take the -1 branch in
                // checkExpiredDate.
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(0);

                getDataLoading(appInfoModel);
            });
            noRegisterDlgFragment.show(fragmentManager, "fragment_no_register");
        }
    }


    /**
     * Chooses the saved playlist, resetting an out-of-range index to 0, then sends it to the
     * Xtream login or the M3U loader based on its URL text or playlist_type. It is called from
     * both worker and UI threads, so view changes are posted.
     */
    private void getDataLoading(AppInfoModel model) {
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.VISIBLE);
            layNecessary.setVisibility(View.GONE);
        });

        int index = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();

        if (model.getResult().size() - 1 < index) {
            index = 0;
        }

        String url = model.getResult().get(index).getUrl();
        AppInfoModel.UrlModels urlModels = model.getResult().get(index);

        // The username test comes first, so a URL containing both words takes the login path. For
        // example, get.php?username=a&type=m3u goes to goToLogin.
        if ((url != null && url.contains("username")) ||
                (urlModels.getPlaylist_type() != null && urlModels.getPlaylist_type().equals("xc"))) {
            // Records which kind of playlist was chosen before the load starts.
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, urlModels);
        } else if ((url != null && url.contains("m3u")) ||
                (urlModels.getPlaylist_type() != null && urlModels.getPlaylist_type().equals("m3u"))) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(model.getResult().get(index).getUrl());

        } else {
            runOnUiThread(() -> {
                Toasty.error(this, "Invalid Server URL!").show();
                showGridLayout(model);
            });
        }
    }


    /**
     * Touches views directly, so it must run on the UI thread. It applies the saved theme, shows
     * the device key and notification, and builds the grid with the saved position highlighted and
     * focused.
     */
    private void showGridLayout(AppInfoModel model) {
        layNecessary.setVisibility(View.VISIBLE);
        splash_gif.setVisibility(View.GONE);

        txt_device_key.setText("Key: " + model.getDevice_key());

        notiTitle.setText(model.getNotification().getTitle());
        notiContent.setText(model.getNotification().getContent());

        model.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        List<AppInfoModel.UrlModels> items = model.getResult();
        int index = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (model.getResult().size() - 1 < index) {
            index = 0;
        }
        adapter = new PlaylistAdapter(this, index, items);

        playlist_grid.setAdapter(adapter);
        playlist_grid.requestFocus();
        playlist_grid.setSelection(index);
        playlist_grid.setOnItemClickListener((parent, view, position, id) -> {
            // The position is saved first because getDataLoading reads it back from preferences
            // instead of taking it as a parameter.
            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);
            getDataLoading(model);
        });

    }


    /**
     * Handles HomeActivity's result for request code 1000: is_reload 1 shows the grid again, 2
     * reloads the current playlist, and any other value, including a missing extra that defaults
     * to 0, exits the app. A cancelled result or null data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                int is_reload = data.getIntExtra("is_reload", 0);
                exit_position = is_reload;
                if (is_reload == 1) {
                    showGridLayout(appInfoModel);
                } else if (is_reload == 2) {
                    getDataLoading(appInfoModel);
                } else {
                    Log.e("finish", "finish");
                    finishAffinity();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        if (manager != null) {
                            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                            if (tasks != null && tasks.size() > 0) {
                                tasks.get(0).setExcludeFromRecents(true);
                            }
                        }
                        finishAndRemoveTask();
                    }
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the inherited loader's outcome. true opens HomeActivity for result code 1000; false
     * posts a toast and the playlist grid to the UI thread.
     */
    @Override
    protected void doNextTask(boolean result) {
        if (result) {
            Log.e("success", "success");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivityForResult(intent, 1000);
        } else {
            runOnUiThread(() -> {
                Toasty.error(this, R.string.pls_check_your_url, Toast.LENGTH_SHORT).show();
                showGridLayout(appInfoModel);
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half is handled, so one press acts once. Returning true consumes Back,
        // so the default finish never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (exit_position == 1) {
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("is_url_bad", false);
                        startActivityForResult(intent, 1000);
                    } else {
                        showExitDlg();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * OK ends the process and removes the task from recents. Cancel only closes the dialog's own
     * listener path and keeps the app running.
     */
    private void showExitDlg() {
        final ExitDlg exitDlg = new ExitDlg(MainActivity.this);
        exitDlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
            @Override
            public void onOkClick() {
                exitDlg.dismiss();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (manager != null) {
                        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                        if (tasks != null && tasks.size() > 0) {
                            tasks.get(0).setExcludeFromRecents(true);
                        }
                    }
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        exitDlg.show();
    }

    // ---------------------------------------------------- Runtime ReadStorageWrite Permission ---------------------------------//
    private void CheckSDK23Permission() {

        List permissionsNeeded = new ArrayList();
        List permissionsList = new ArrayList();

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("READ / WRITE SD CARD");
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("READPHONE");

        if (permissionsList.size() > 0) {
            requestPermissions((String[]) permissionsList.toArray(new String[permissionsList.size()]), 124);
            return;
        } else {
            new Thread(this::getInitResponse).start();
        }

    }

    /**
     * Adds an ungranted permission to the request list. It returns false only when the permission
     * is missing and no rationale should be shown; that return value affects only the
     * permissionsNeeded labels.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission))
                return false;

        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The fetch starts whatever the request code or grant results are, so startup continues
        // even when the user denies the permissions.
        new Thread(this::getInitResponse).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
