/*
 * Hosts the play screen: a scrollable tab strip over a pager holding the audio, video and file
 * pages, plus icons for the playing animation, media refresh and the favorites filter. The playing
 * animation follows the player through EventBus events and onResume. Back presses can be handed to
 * the file page through isFileListShowing.
 */
package cn.mellelio.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.BaseFragment;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicPauseEvent;
import cn.mellelio.mediaplayer.audio.MusicPlayingEvent;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;

import in.xplayer.android.R;

public class PlayFragment extends BaseFragment {

    TabLayout tabLayout;
    ImageView playingIcon, refreshIcon, collectIcon;
    AnimationDrawable playingAnimation;
    PagerFragmentAdapter pagerAdapter;
    private View rootView;
    private ViewPager viewPager;

    int pagePosition = 0, favoriteMarkId = 0, musicReversedRes = 0;
    /** Pager scroll state, onPageScrolled calls in that state and the selected page (PlayPagerAdapter). */
    int scrollState, scrollCount, currentPage;

    @Override
    public int getTitleRes() {
        return R.string.title_play;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_play;
    }

    public void updatePlayingAnimation() {
        // The animation runs only while a current item exists and the controller is not stopped;
        // the isRunning checks leave a running animation alone rather than restarting it.
        if (PlaylistHolder.currentItem != null && !MusicController.getInstance().isStopped()) {
            if (!playingAnimation.isRunning()) {
                playingAnimation.start();
            }
        } else if (playingAnimation.isRunning()) {
            playingAnimation.stop();
        }
    }

    // The file page is the last one; it consumes back presses while showing a folder's files.
    public boolean isFileListShowing() {

        // More than a query: when the file page shows a folder's files, handleBackPress switches
        // it back to folders and this returns true.
        boolean isShowFileList = false;
        BasePagerFragment fileFragment = pagerAdapter.getFragment(pagerAdapter.getCount() - 1);
        if (fileFragment instanceof PlayFileFragment){
            isShowFileList = ((PlayFileFragment) fileFragment).handleBackPress();
        }
        return isShowFileList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The view is built once here and returned by every onCreateView, which detaches it from
        // any old parent first.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play,
                (ViewGroup) getActivity().findViewById(R.id.fragment_container), false);

        de.greenrobot.event.EventBus.getDefault().register(this);

        playingIcon = (ImageView) rootView.findViewById(R.id.playing_iv);
        playingAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.music_tab_playing_anim);
        playingIcon.setImageDrawable(playingAnimation);
        playingIcon.setOnClickListener(new PlayingMusicClickListener(this));

        refreshIcon = (ImageView) rootView.findViewById(R.id.refresh_files);
        refreshIcon.setOnClickListener(new RefreshMediaClickListener(this));

        collectIcon = (ImageView) rootView.findViewById(R.id.collect_cb);
        // The favorites toggle starts in the state stored in AppPreferences.
        collectIcon.setSelected(AppPreferences.isPlayFavoriteClicked());
        collectIcon.setOnClickListener(new PlayAudioCollectionClickListener(this));

        viewPager = (ViewPager) rootView.findViewById(R.id.playPager);
        pagerAdapter = new PlayPagerAdapter(this, getActivity().getSupportFragmentManager());
        // Page order matters: isFileListShowing takes the last page as the file page.
        pagerAdapter.addFragment(new PlayAudioFragment());
        pagerAdapter.addFragment(new PlayVideoFragment());
        pagerAdapter.addFragment(new PlayFileFragment());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 exceeds the two neighbours any page has among three, so no page is torn
        // down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event) {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {
        updatePlayingAnimation();
    }

    public void onEventMainThread(MusicPauseEvent event) {

        // Pause stops the animation; a playing event starts it without checking currentItem,
        // unlike updatePlayingAnimation.
        if (playingAnimation.isRunning())
            playingAnimation.stop();
    }

    public void onEventMainThread(MusicPlayingEvent event) {

        if (!playingAnimation.isRunning()) {
            playingAnimation.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-derives the animation state from the player each time the fragment resumes.
        updatePlayingAnimation();
    }
}
