/*
 * Hosts the main screen: a four-tab bottom bar, a search box with history and a results fragment,
 * two sliding progress panels and a share dialog. onCreate builds these in a set order, binds the
 * player service, and registers with EventBus and for package broadcasts. It may also start a
 * music download from an "mid" intent extra. onDestroy undoes the registrations and clears caches.
 * EventBus events from other parts drive tab changes, search, the progress panels, update prompts
 * and the keep-screen-on flag. The back key goes through dispatchKeyEvent, which closes the
 * topmost open layer before falling back to a press-twice-to-exit rule.
 */
package cn.mellelio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApControllerImpl;
import cn.bralaro.core.ap.ApThrowableController;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.provider.SearchItem;
import cn.bralaro.core.utils.ActivityHolder;
import cn.bralaro.core.utils.CoreStartup;
import cn.bralaro.core.phone.locale.LocaleUtil;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.app.ApkInstaller;
import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.mellelio.BaseActivity;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.bottomnavigation.BottomNavigationBar;
import cn.mellelio.bottomnavigation.BottomNavigationItem;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.AppUpdateEvent;
import cn.mellelio.event.ChangeModeEvent;
import cn.mellelio.event.GetSearchHistoryEvent;
import cn.mellelio.event.H5MusicDownloadEvent;
import cn.mellelio.event.SearchStartEvent;
import cn.mellelio.event.SendFilePermissionEvent;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.loaders.BasePhotoLoader;
import cn.mellelio.service.MediaPlayerService;
import cn.mellelio.service.XPlayerService;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.adapter.CancelSelectedEvent;
import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;
import cn.mellelio.ui.adapter.ClearProgressUiEvent;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.adapter.ProgressShowEvent;
import cn.mellelio.ui.adapter.SendFileEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.AccountFragment;
import cn.mellelio.ui.fragment.DiscoverFragment;
import cn.mellelio.ui.fragment.DiscoverProgressFragment;
import cn.mellelio.ui.fragment.PlayFragment;
import cn.mellelio.ui.fragment.ProgressFragment;
import cn.mellelio.ui.fragment.SearchResultsFragment;
import cn.mellelio.ui.fragment.ShareFragment;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.utils.LocationHelper;
import cn.mellelio.views.bottombar.FriendsListLinear;
import cn.mellelio.views.connectdialog.NewMainDialog;
import cn.mellelio.views.search.SearchView;
import cn.mellelio.views.search.adapter.SearchHistoryAdapter;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    SearchView searchView;
    SearchResultsFragment searchResultsFragment;
    XPlayerService playerService;
    ProgressFragment progressFragment;
    DiscoverProgressFragment discoverProgressFragment;
    /**
     * Created on first registration and kept, so unregisterPackageReceiver can pass the same
     * instance back.
     */
    PackageReceiver packageReceiver;
    FrameLayout progressContainer;
    FrameLayout cacheProgressContainer;
    /**
     * Holds the tab fragments by index: 0 play, 1 discover, 2 share, 3 account. dispatchKeyEvent
     * casts by these indices, so reordering the addFragment calls breaks those casts.
     */
    private MainFragmentNavigator modePagerAdapter;
    private BottomNavigationBar bottomNavigationBar;
    private NewMainDialog shareDialog;
    private FriendsListLinear friendsListView;


    /**
     * Package added, replaced and removed broadcasts carry the package as a "package:" data URI.
     * An IntentFilter with no data scheme does not match intents that have data, so the
     * addDataScheme call is what lets these broadcasts through.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null)
            packageReceiver = new PackageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }


    /**
     * A failed unregister, for example when the receiver was never registered, is only logged, so
     * onDestroy still runs the cleanup steps after it.
     */
    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            try {
                unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                Logger.e("broad", "unregisterReceiver " + packageReceiver + " failure :" + e.getCause());
            }
        }
    }

    /**
     * The type is set before show, so the box opens already in the requested search mode.
     */
    private void showSearch(CharSequence query, int type) {
        searchView.setSearchType(type);
        searchView.show(false, query);

    }

    /**
     * Hides the search box, stores the query in history unless it is empty, then shows the results
     * fragment and runs the search at once.
     */
    void submitSearch(CharSequence query, boolean submit) {
        searchView.hide(false);
        // onQueryTextSubmit passes false, so every non-empty submitted query is added to the history.
        if (!submit && !TextUtils.isEmpty(query)) {
            SearchItem item = new SearchItem(query);
            searchView.getAdapter().addOneHistory(item);
        }
        showSearchResults(query, true);
    }

    /**
     * Gathers channel, version code, language, device id, package name and the current time in
     * milliseconds ("t1") into a map. Gson then serialises the map into one JSON object. Since the
     * map is a HashMap, key order in the output is not fixed.
     */
    static String buildStatisticsJson(Context context) {
        Map<Object, Object> map = new HashMap<>();
        map.put("channel1", AppPreferences.initChannel());
        map.put("t1", new Date().getTime());
        map.put("channel2", AppPreferences.getCurrentChannel());
        map.put("versioncode", AppPreferences.getVersionCode());
        map.put("language", LocaleUtil.localeTag);
        map.put("deviceid", AppPreferences.getDeviceId());
        map.put("packagename", context.getPackageName());
        return new Gson().toJson(map);
    }


    /**
     * Does nothing until the results fragment exists. With searchNow false, the fragment is only
     * revealed with whatever results it already holds. onVisible runs only on the
     * hidden-to-visible change, so repeated calls do not notify the fragment twice.
     */
    private void showSearchResults(CharSequence query, boolean searchNow) {
        if (searchResultsFragment != null) {
            if (searchNow) {
                searchResultsFragment.search(query.toString(), searchView.getSearchType());
            }
            if (!searchResultsFragment.isVisibleToUser()) {
                getSupportFragmentManager().beginTransaction()
                        .show(searchResultsFragment)
                        .commit();
                searchResultsFragment.onVisible();
            }
        }
    }

    /**
     * Configures the search box and leaves it hidden. Clicks on history items go to
     * SearchHistoryItemClickListener, and submitted text comes back through onQueryTextSubmit.
     */
    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.main_search_view);
        searchView.setVersion(1);
        searchView.setStyle(3);
        searchView.setTheme(5);
        searchView.setDivider(true);
        searchView.setHint(this.getString(R.string.search_default_hint));
        searchView.setAnimationDuration(300);
        searchView.setHintSize(getResources().getDimension(R.dimen.search_text_medium));
        searchView.setShadowColor(ContextCompat.getColor(this, R.color.mask));
        searchView.hide(false);
        searchView.setOnQueryTextListener(this);
        searchView.setAdapter(new SearchHistoryAdapter(this));
        searchView.getAdapter().setOnItemClickListener(new SearchHistoryItemClickListener(this));
    }

    /**
     * close search view only; returns true if it was visible
     */
    private boolean closeSearchView() {
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide(false);
            return true;
        }
        return false;
    }

    private void focusSearchEdit() {
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.requestEditFocus();
        }
    }

    /**
     * Added hidden so that showSearchResults and closeSearchResults can toggle it with show and
     * hide instead of re-adding it; replace drops anything already in the container.
     */
    private void initSearchResultsFragment() {
        searchResultsFragment = new SearchResultsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_fragment_container, searchResultsFragment)
                .hide(searchResultsFragment)
                .commit();
    }

    /**
     * Tab titles are read by index from the navigator, so the bar items follow the order the
     * fragments were added.
     */
    private void initBottomNavigation() {
        modePagerAdapter = new MainFragmentNavigator(this);

        modePagerAdapter.addFragment(new PlayFragment());

        modePagerAdapter.addFragment(new DiscoverFragment());

        modePagerAdapter.addFragment(new ShareFragment());

        modePagerAdapter.addFragment(new AccountFragment());

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

        bottomNavigationBar.addItem(new BottomNavigationItem(modePagerAdapter.getTitle(0)));
        bottomNavigationBar.addItem(new BottomNavigationItem(modePagerAdapter.getTitle(1)));
        bottomNavigationBar.addItem(new BottomNavigationItem(modePagerAdapter.getTitle(2)));
        bottomNavigationBar.addItem(new BottomNavigationItem(modePagerAdapter.getTitle(3)));
        bottomNavigationBar.initialise();
        bottomNavigationBar.setAnimationDuration(300);
        // selectTab runs before the listener is attached, so the navigator would not hear this
        // first selection; the direct onTabSelected(1) call afterwards keeps the bar and the shown
        // fragment on the same tab.
        bottomNavigationBar.selectTab(1);
        bottomNavigationBar.setTabSelectedListener(modePagerAdapter);
        modePagerAdapter.onTabSelected(1);
    }

    /**
     * Set by the first back press and cleared by MainResetFlagRunnable after 2000 ms. A second
     * press inside that window finishes the activity.
     */
    boolean exitPressed = false;
    Handler exitHandler = new Handler();

    private void handleBackPress() {
            if (exitPressed) {
                finish();
            } else {
                exitPressed = true;
                ToastUtils.show(R.string.click_again_out);
                exitHandler.postDelayed(new MainResetFlagRunnable(this), 2000);
            }
    }

    /**
     * getAndSet makes keepScreenOn and allowScreenOff touch the window flag only when the state
     * really changes, so repeated FriendsInfoEvents with the same client count do nothing.
     */
    private AtomicBoolean keepScreenOn = new AtomicBoolean(false);

    private void keepScreenOn() {
        if (!keepScreenOn.getAndSet(true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void allowScreenOff() {
        if (keepScreenOn.getAndSet(false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Created once, so the instance given to bindService is the same one unbindService later
     * receives.
     */
    private ServiceConnection serviceConnection = new MainServiceConnection(this);

    private void unbindPlayerService() {
        unbindService(serviceConnection);
    }

    private void bindPlayerService() {
        bindService(new Intent(this, XPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * With no fragment yet, the panel counts as hidden; otherwise the fragment's isShowingHistory
     * result stands for "hidden". The show and hide methods rely on this.
     */
    private boolean isProgressHidden() {
        return progressFragment != null ? progressFragment.isShowingHistory() : true;
    }

    /**
     * The container is emptied in onCreate before this runs, so replace starts from a clean frame.
     * The fragment is added hidden and gets the same onShown call that hideProgressFragment makes
     * after hiding it.
     */
    private void initProgressFragment() {
        if (progressFragment == null) {
            progressFragment = new ProgressFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.progress_container, progressFragment)
                .hide(progressFragment)
                .commit();
        progressFragment.onShown();
    }

    /**
     * Same pattern as isProgressHidden: no fragment counts as hidden, otherwise isUpdating stands
     * for "hidden". Dismissing calls startUpdating and showing calls stopUpdating to keep the two
     * in step.
     */
    private boolean isDiscoverProgressHidden() {
        return discoverProgressFragment != null ? discoverProgressFragment.isUpdating() : true;
    }

    /**
     * Added hidden, followed by the same startUpdating call that dismissDiscoverProgressFragment
     * makes, so the panel starts in its dismissed state.
     */
    private void initDiscoverProgressFragment() {
        if (discoverProgressFragment == null) {
            discoverProgressFragment = new DiscoverProgressFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cache_progress_container, discoverProgressFragment)
                .hide(discoverProgressFragment)
                .commit();
        discoverProgressFragment.startUpdating();
    }

    /**
     * If DownloadManager already knows this music id, the discover progress panel is shown instead
     * of starting a second download. Otherwise the id goes into ParamsObj as a string (42 becomes
     * "42"), and MainMusicInfoCallback handles the fetched data.
     */
    public void downloadMusic(DiscoverAudioItem item) {
        if (null != DownloadManager.getInstance().getItem(item.musicId + "")) {
            EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
        } else {
            ParamsObj paramsObj = new ParamsObj();
            paramsObj.setId(item.musicId + "");
            EventTracker.trackContextType(AppContext.getContext(), "cacheMedia", "fromH5");
            DiscoverLauncher.fetchData(AppContext.getContext(), "https://api.mediahub.example/music/dlmusic", paramsObj, new MainMusicInfoCallback(this, item));

        }
    }

    /**
     * Skipped while the activity is finishing. The dialog is built on the first call and reused
     * afterwards. It cannot be cancelled, so the user must choose update or cancel.
     */
    public void showUpdateDialog(String url, String version) {
        if (!isFinishing()) {
            String content = String.format(getString(R.string.update_content), version);
            if (null == updateDialog) {
                updateDialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.update_title)
                        .setMessage(content)
                        .setPositiveButton(R.string.update_ok, new MainDownloadDialogListener(this, url))
                        .setNegativeButton(R.string.dlg_cancel, new UpdateDismissListener(this))
                        .create();
            }
            updateDialog.show();
            // AlertDialog creates its buttons only during show, so getButton has to come after
            // show or it returns null.
            updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    AlertDialog updateDialog = null;
    Handler mainHandler = new Handler();


    /**
     * Data strings look like "package:a.b". "package:" is 8 characters, so subSequence(8, length)
     * yields "a.b"; an empty or missing data string gives "" and the event is skipped. Added
     * packages are put into InstalledAppCache with version code and name before the event is
     * posted, so listeners can already read them. Removed packages are taken out of the cache
     * first. A replace posts an event with an empty package name.
     */
    public void handlePackageIntent(Intent intent) {

        if (intent != null) {
            Logger.debug("MainActivity", "-----action is----------" + intent.getAction());
            if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
                EventBus.getDefault().post(ApkInstallEvent.apkReplaced(""));

            } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {

                String dataStr = intent.getDataString();
                final String installPackage = TextUtils.isEmpty(dataStr) ? "" : dataStr.subSequence(8, dataStr.length()) + "";
                if (!TextUtils.isEmpty(installPackage)) {

                    InstalledAppCache.addAppInfo(installPackage, ApkInstaller.getVersionCode(installPackage), ApkInstaller.getAppName(this, installPackage), 0);
                    EventBus.getDefault().post(ApkInstallEvent.apkInstalled(installPackage));
                    Logger.debug("MainActivity", "-----packageName----------" + installPackage);
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                String dataStr = intent.getDataString();
                final String uninstalledPackage = TextUtils.isEmpty(dataStr) ? "" : dataStr.subSequence(8, dataStr.length()) + "";
                if (!TextUtils.isEmpty(uninstalledPackage)) {
                    Logger.debug("MainActivity", "uninstalled PkgName is " + uninstalledPackage);
                    InstalledAppCache.remove(uninstalledPackage);
                    EventBus.getDefault().post(ApkInstallEvent.apkUninstalled(uninstalledPackage));

                }
            }


        }
    }

    /**
     * Only the ACTION_DOWN of the back key acts. Its matching ACTION_UP is consumed so it triggers
     * nothing else. Checks run in a fixed priority, and the first open layer found takes the
     * press: share dialog, progress panel, discover progress panel, search box, search results,
     * selection in the share tab, back history in the discover tab, the play tab's file list, the
     * friends group, and last the exit prompt. Every branch here returns true, so the back key
     * never reaches the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            } else if (shareDialog.isShowing()) {
                shareDialog.backClicked();
                return true;
            } else if (!isProgressHidden()) {
                hideProgressFragment();
                return true;
            } else if (!isDiscoverProgressHidden()) {
                dismissDiscoverProgressFragment();
                return true;
            } else if (closeSearchView()) {
                return true;
            } else if (closeSearchResults()) {
                return true;
            } else {
                // Tab fragments are cast by index. Any exception, such as a failed cast or a
                // fragment not yet created, is printed, and handling goes on with the friends list
                // and exit steps.
                try {
                    ShareFragment shareFragment = (ShareFragment) modePagerAdapter.getFragment(2);
                    if (shareFragment.getCurrentSelectedCount() > 0) {
                        EventBus.getDefault().post(new CancelSelectedEvent());
                        return true;
                    }
                    Logger.e("MainActivity","hhhhhhhhhh= uuuuuuuuuuuuuuuuuuuu:"+(((DiscoverFragment) modePagerAdapter.getFragment(1)).canGoBack()+"=="+(DiscoverFragment) modePagerAdapter.getFragment(1)));
                    if (((DiscoverFragment) modePagerAdapter.getFragment(1)).canGoBack()) {
                        ((DiscoverFragment) modePagerAdapter.getFragment(1)).goBack();
                        Logger.e("MainActivity","youtube goback music l= uuuuuuuuuuuuuuuuuuuu");
                        return true;
                    }
                    // While the play tab's file list is showing, the press is consumed here with
                    // no further action.
                    if (((PlayFragment) modePagerAdapter.getFragment(0)).isFileListShowing()) {
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A true result means the friends list used the press to close a group.
                boolean connected = friendsListView.closeGroup();
                if (connected) {
                    return true;
                }

                handleBackPress();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * The update check runs on a new plain thread, so it does not block the main thread.
     */
    public void startBackgroundWork() {

        new Thread(new MainUpdateCheckRunnable(this)).start();
    }

    /**
     * Returns true only when it actually hid a visible results fragment, which is how the back key
     * knows to stop there.
     */
    public boolean closeSearchResults() {
        if (searchResultsFragment != null && (searchResultsFragment.isVisibleToUser())) {
            getSupportFragmentManager().beginTransaction()
                    .hide(searchResultsFragment)
                    .commit();
            searchResultsFragment.onHidden();
            return true;
        }
        return false;
    }

    /**
     * Acts only while the panel counts as hidden, so repeated ProgressShowEvents do not replay the
     * slide-in or record "progressUiShow" again.
     */
    public void showProgressFragment() {
        if (isProgressHidden() && progressFragment != null) {
            CoreStartup.onEvent(this, "progressUiShow");
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.in_bottom_top, 0)
                    .show(progressFragment)
                    .commit();
            progressFragment.onHidden();
        }
    }

    /**
     * After the slide-out, ClearProgressUiEvent is posted so listeners can reset their progress
     * views; it is not posted if the panel was already hidden.
     */
    public void hideProgressFragment() {
        if (!isProgressHidden() && progressFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.out_top_bottom)
                    .hide(progressFragment)
                    .commit();
            progressFragment.onShown();
            EventBus.getDefault().post(new ClearProgressUiEvent());
        }

    }

    public void showDiscoverProgressFragment() {
        Logger.e("MainActivity", discoverProgressFragment + "--showDiscoverProgressFragment-isDiscoverProgressOnHidden=" + isDiscoverProgressHidden());

        // Acts only from the hidden state; stopUpdating flips the state isDiscoverProgressHidden
        // reads, so a second show event does nothing.
        if (isDiscoverProgressHidden() && discoverProgressFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.in_bottom_top, 0)
                    .show(discoverProgressFragment).commit();
            discoverProgressFragment.stopUpdating();


        }
    }

    public void dismissDiscoverProgressFragment() {
        Logger.e("MainActivity", discoverProgressFragment + "--dismissDiscoverProgressFragment-isDiscoverProgressOnHidden=" + isDiscoverProgressHidden());
        // Mirrors the show path: hides with a slide-out, calls startUpdating to return to the
        // hidden state, then posts ClearDiscoverProgressUiEvent.
        if (!isDiscoverProgressHidden() && discoverProgressFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.out_top_bottom)
                    .hide(discoverProgressFragment)
                    .commit();
            discoverProgressFragment.startUpdating();

            EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
        }

    }

    public void openShareDialog() {
        shareDialog.createOpen();
    }

    /**
     * Order matters here. setContentView comes before any findViewById. The share dialog and
     * friends list are looked up before navigation and the back key can use them. The progress
     * containers are cleared before their fragments are put in. The search view exists before the
     * results fragment and before any SearchStartEvent could need it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation time in milliseconds, stored in the shared AppContext field.
        AppContext.launchTime = System.currentTimeMillis();
        // Empties the application-wide media map so entries from an earlier run of this screen are
        // not reused.
        XPlayerApplication.mediaEntriesById.clear();

        EventTracker.recordEvent(AppContext.getContext(), "dayActive");

        //检查facebook是否绑定
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Records "userBinded" only when the current access token exists and has not expired.
        if (accessToken != null && !accessToken.isExpired()) {
            EventTracker.recordEvent(AppContext.getContext(), "userBinded");
        }

        ApThrowableController.getInstance().removeApThrowable();


        setContentView(R.layout.activity_main);

        // Registered before the fragments and services are set up, so events they post during
        // start-up reach the onEventMainThread handlers.
        EventBus.getDefault().register(this);

        shareDialog = (NewMainDialog) findViewById(R.id.share_dlg);
        shareDialog.init(this, ApControllerImpl.getInstance());

        friendsListView = (FriendsListLinear) findViewById(R.id.connected_friends_linear);

        initBottomNavigation();
        // Stores this activity in the ActivityHolder singleton.
        ActivityHolder.getInstance().setActivity(this);

        bindPlayerService();

        progressContainer = (FrameLayout) findViewById(R.id.progress_container);
        // Removes any views left in the container before the fragment transaction puts the
        // progress fragment in.
        progressContainer.removeAllViews();
        progressContainer.removeAllViewsInLayout();
        initProgressFragment();

        cacheProgressContainer = (FrameLayout) findViewById(R.id.cache_progress_container);
        cacheProgressContainer.removeAllViews();
        cacheProgressContainer.removeAllViewsInLayout();
        initDiscoverProgressFragment();

        initSearchView();
        initSearchResultsFragment();
        registerPackageReceiver();
        // A failure to start location updates is printed and does not stop the rest of onCreate.
        try {
            LocationHelper.getInstance().startLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        if (null != intent) {
            // -1 is the default when the launch intent has no "mid" extra, so only a real id
            // starts downloadMusic.
            int mid = intent.getIntExtra("mid", -1);
            if (mid != -1) {
                DiscoverAudioItem item = new DiscoverAudioItem();
                item.musicId = mid;
                downloadMusic(item);
            }
        }
        AppPreferences.getCurrentChannel();
        startBackgroundWork();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before ExitAppEvent is posted, so this activity does not receive its own
        // exit event.
        EventBus.getDefault().unregister(this);
        Logger.e("MainActivity", "progress onDestroy-----------");
        unbindPlayerService();
        ApThrowableController.getInstance().release();
        EventBus.getDefault().post(new ExitAppEvent());
        ProgressManager.getInstance().release();
        DownloadManager.getInstance().clearIfFinished();
        // Null checks guard teardown when onCreate did not get far enough to find the containers.
        if (progressContainer != null) {
            progressContainer.removeAllViews();
            progressContainer.removeAllViewsInLayout();
        }
        if (cacheProgressContainer != null) {
            cacheProgressContainer.removeAllViews();
            cacheProgressContainer.removeAllViewsInLayout();
        }
        TaskListManager.getInstance().clearTasks(false);
        FavoriteDatabase.getInstance().close();
        allowScreenOff();
        // Runs late in teardown; a failure inside it is only logged, so the remaining steps still
        // run.
        unregisterPackageReceiver();
        LocationHelper.getInstance().stopLocationUpdates();
        BasePhotoLoader.clearBitmapCache();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // When AppPreferences.isPrimaryToggleOn() returns true, a VideoBackgroundEvent is posted
        // and MediaPlayerService is stopped using the application context, since this activity is
        // being destroyed.
        if(AppPreferences.isPrimaryToggleOn()){
            EventBus.getDefault().post(new VideoBackgroundEvent(false, false, false, true));
            MediaPlayerService.stop(AppContext.getContext());
        }
    }


    /**
     * Static nested class holding the activity explicitly instead of an implicit outer reference.
     * It passes each non-null intent to handlePackageIntent.
     */
    public static class PackageReceiver extends BroadcastReceiver {
        final MainActivity mainActivity;

        public PackageReceiver(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Logger.e("package_receiver", "------" + intent.getAction());
                mainActivity.handlePackageIntent(intent);
            }
        }
    }

    /**
     * Keeps the screen on while ServerManager reports at least one connected client, and lets it
     * turn off once the count drops to zero.
     */
    public void onEventMainThread(FriendsInfoEvent event) {
        if (ServerManager.getInstance().getClientCount() > 0) {
            keepScreenOn();
        } else {
            allowScreenOff();
        }
    }

    public void onEventMainThread(AppUpdateEvent event) {
        event.getPkg();
        String loadName = event.getVersion();
        event.getVerCode();
        event.getChannel();
        event.getMd5();
        String loadUrl = event.getDownload_url();
        Log.e("MainActivity", "loadName = upload mmmmm:");

        // An empty download url means there is nothing to offer, so no dialog is shown.
        if (!TextUtils.equals(loadUrl, "")) {
            showUpdateDialog(loadUrl, loadName);
        }
    }


    /**
     * The navigator switches fragments first, then the bar highlights the same index so the two
     * stay in step.
     */
    public void onEventMainThread(ChangeModeEvent event) {
        modePagerAdapter.onTabSelected(event.getCurrent());
        bottomNavigationBar.selectTab(event.getCurrent());
    }

    /**
     * Replaces the history list in the search adapter with the results carried by the event.
     */
    public void onEventMainThread(GetSearchHistoryEvent event) {
        searchView.getAdapter().setDatas(event.getResults());
    }

    /**
     * Same path as a launch with an "mid" extra: the id is wrapped in a DiscoverAudioItem and
     * passed to downloadMusic.
     */
    public void onEventMainThread(H5MusicDownloadEvent event) {

        Logger.e("MainActivity", "H5MusicDownloadEvent===" + event.getMid());
        DiscoverAudioItem item = new DiscoverAudioItem();
        item.musicId = event.getMid();

        downloadMusic(item);

    }

    /**
     * One event can show or hide the results fragment and, independently, open the search box with
     * the same query text.
     */
    public void onEventMainThread(SearchStartEvent event) {
        if (event.isShowFragment()) {
            showSearchResults(event.getQueryText(), event.isDoSearch());
        } else {
            closeSearchResults();
        }
        if (event.isShowSearchView()) {
            showSearch(event.getQueryText(), event.getSearchType());
        }
    }

    /**
     * Passes the granted permission on to listeners as a SendFileEvent.
     */
    public void onEventMainThread(SendFilePermissionEvent event) {
        EventBus.getDefault().post(new SendFileEvent());
    }

    public void onEventMainThread(DiscoverProgressShowEvent event) {
        if (event.isShow()) {
            showDiscoverProgressFragment();
        } else {
            dismissDiscoverProgressFragment();
        }
    }

    public void onEventMainThread(ProgressShowEvent event) {
        if (event.isShow()) {
            // The share dialog's receive-wait layout is turned off before the progress panel
            // slides in.
            shareDialog.setReceiveWaitLayoutDisplay(false);
            showProgressFragment();
        } else {
            hideProgressFragment();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false, so SearchView still runs its default submit handling after submitSearch.
        submitSearch(query, false);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the focus back in the search field when returning to a screen whose search box was
        // left open.
        if (searchView.isSearchOpen()) {
            focusSearchEdit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Calls stopCreateAp only when the share dialog is in its NORMAL state while
        // ApControllerImpl reports isApEnabled.
        if (shareDialog.getCurrentState() == NewMainDialog.DIALOG_STATE.NORMAL && ApControllerImpl.getInstance().isApEnabled()) {
            ApControllerImpl.getInstance().stopCreateAp();
        }
    }
}
