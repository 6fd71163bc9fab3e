/*
 * Builds the audio effects screen once in onCreate and reuses it in onCreateView: five vertical
 * band bars, bass boost, virtualizer and volume bars, preset and reverb spinners and an on/off
 * switch. initViews restores each control from AppPreferences or the system music stream, sizes
 * the band bars from the Equalizer supplied by MusicController, and attaches listener objects that
 * each receive this fragment. onResume keeps the volume bar in step with AudioManager, and the
 * enabled flag is toggled by callers and cleared in onDestroyView.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ScreenUtils;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.views.VerticalSeekBar;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

public class EqualizerFragment extends Fragment {

    /**
     * Highest STREAM_MUSIC volume, used as the volume bar's max.
     */
    private int maxVolume;

    private View rootView;

    LinearLayout equalizerLayout;

    VerticalSeekBar band60SeekBar;

    VerticalSeekBar band230SeekBar;

    VerticalSeekBar band910SeekBar;

    VerticalSeekBar band3600SeekBar;

    VerticalSeekBar band14000SeekBar;

    private SeekBar volumeSeekBar;

    private SeekBar bassBoostSeekBar;

    private SeekBar virtualizerSeekBar;

    private Spinner presetSpinner;

    private Spinner reverbSpinner;

    private ArrayAdapter<String> presetAdapter;

    private ArrayAdapter<String> reverbAdapter;

    private ImageView backButton;

    private SwitchCompat equalizerSwitch;

    String[] reverbNames;

    /**
     * True from construction and changed only by enable, disable and onDestroyView; within this
     * class only isEnabled reads it.
     */
    private boolean enabled = true;

    AudioManager audioManager;

    /**
     * Stream volume read in initViews and used as the volume bar's starting progress.
     */
    int volume = 0;

    /**
     * Band level bounds in millibels; these ±1500 defaults stay when MusicController has no
     * Equalizer and are replaced by getBandLevelRange otherwise.
     */
    short minLevel = -1500;

    short maxLevel = 1500;

    public EqualizerFragment() {
        super();
        this.enabled = true;
    }

    /**
     * Needs initViews to have run, since volumeSeekBar is assigned there.
     */
    public void setVolume(int volume) {
        volumeSeekBar.setProgress(volume);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The container only supplies layout params; with attachToRoot false the view is not added
        // to it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.equalizer, (ViewGroup) getActivity().findViewById(R.id.equalizer_container), false);
        reverbNames = getResources().getStringArray(R.array.reverb_array);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in onCreate; detach it from any previous parent before reuse
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ExitAppEvent may already have unregistered this fragment, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isEnabled reports false after the view is torn down until enable is called again.
        enabled = false;
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stream volume on each resume so changes made while this screen was paused
        // show on the bar.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void initViews() {

        equalizerLayout = (LinearLayout) rootView.findViewById(R.id.equalizer_layout);

        // On KitKat and later the layout is padded at the top by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            equalizerLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Fetched once and kept for later initViews calls and onResume.
        if (audioManager == null)
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        band60SeekBar = (VerticalSeekBar) rootView.findViewById(R.id.eq_seek_bar_60);
        band230SeekBar = (VerticalSeekBar) rootView.findViewById(R.id.eq_seek_bar_230);
        band910SeekBar = (VerticalSeekBar) rootView.findViewById(R.id.eq_seek_bar_910);
        band3600SeekBar = (VerticalSeekBar) rootView.findViewById(R.id.eq_seek_bar_3600);
        band14000SeekBar = (VerticalSeekBar) rootView.findViewById(R.id.eq_seek_bar_14000);

        final Equalizer equalizer = MusicController.getInstance().getEqualizer();
        // getBandLevelRange gives the minimum at index 0 and the maximum at index 1.
        if (equalizer != null) {
            minLevel = equalizer.getBandLevelRange()[0];
            maxLevel = equalizer.getBandLevelRange()[1];
        }

        backButton = (ImageView) rootView.findViewById(R.id.equalizer_back_btn);
        backButton.setOnClickListener(new EqualizerShowClickListener(this));
        equalizerSwitch = (SwitchCompat) rootView.findViewById(R.id.equalizer_switch_btn);
        // Switch state comes from "equalizer_open", off by default.
        equalizerSwitch.setChecked(AppPreferences.getBooleanPref("equalizer_open", false));
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));
        presetSpinner = (Spinner) rootView.findViewById(R.id.preset_spinner);
        presetAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, MusicController.getInstance().getPresetNames());
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(presetAdapter);

        try {
            // The stored preset name, "Normal" by default, is looked up in the controller's names
            // and its index selects the spinner entry; a name not in the list yields -1. Any
            // exception from the lookup or selection is printed and the spinner keeps its current
            // selection.
            short pos = (short) MusicController.getInstance().getPresetNames().indexOf(AppPreferences.getStringPref("presets_pos", "Normal"));
            presetSpinner.setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));

        reverbSpinner = (Spinner) rootView.findViewById(R.id.reverb_spinner);
        reverbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, reverbNames);
        reverbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reverbSpinner.setAdapter(reverbAdapter);
        // The stored "reverb_pos" is used directly as a position in reverb_array, defaulting to
        // PresetReverb.PRESET_NONE.
        reverbSpinner.setSelection(AppPreferences.getIntPref("reverb_pos", PresetReverb.PRESET_NONE));
        reverbSpinner.setOnItemSelectedListener(new ReverbSelectedListener(this));

        // Each band bar spans maxLevel - minLevel steps; with the defaults that is 1500 - (-1500)
        // = 3000. Their starting progress is not set here.
        band60SeekBar.setMax(maxLevel - minLevel);
        band60SeekBar.setOnSeekBarChangeListener(new Band0SeekBarListener(this));
        band230SeekBar.setMax(maxLevel - minLevel);
        band230SeekBar.setOnSeekBarChangeListener(new Band1SeekBarListener(this));
        band910SeekBar.setMax(maxLevel - minLevel);
        band910SeekBar.setOnSeekBarChangeListener(new Band2SeekBarListener(this));
        band3600SeekBar.setMax(maxLevel - minLevel);
        band3600SeekBar.setOnSeekBarChangeListener(new Band3SeekBarListener(this));
        band14000SeekBar.setMax(maxLevel - minLevel);
        band14000SeekBar.setOnSeekBarChangeListener(new Band4SeekBarListener(this));

        bassBoostSeekBar = (SeekBar) rootView.findViewById(R.id.bass_boost_seek_bar);
        // Bass boost and virtualizer bars restore their positions from "bass_boot_pos" and
        // "virtuzlizer_index", both 0 by default.
        bassBoostSeekBar.setProgress(AppPreferences.getIntPref("bass_boot_pos", 0));
        bassBoostSeekBar.setOnSeekBarChangeListener(new BassSeekBarListener(this));

        short position = (short) AppPreferences.getIntPref("virtuzlizer_index", 0);
        virtualizerSeekBar = (SeekBar) rootView.findViewById(R.id.virtuzlizer_seek_bar);
        virtualizerSeekBar.setProgress(position);
        virtualizerSeekBar.setOnSeekBarChangeListener(new VirtualizerSeekBarListener(this));

        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seek_bar);
        // Max is set before progress so the restored volume is checked against the stream's own
        // range.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
    }
}
