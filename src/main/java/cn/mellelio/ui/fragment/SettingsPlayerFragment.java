/*
 * Builds the player settings screen once in onCreate and returns the same view from onCreateView,
 * detaching it from any earlier parent. Each checkbox mirrors a boolean preference, and tapping
 * its row flips the stored flag and resyncs the checkbox. Orientation and pixel format are picked
 * from single-choice dialogs built on first use and reused afterwards; the soft-button spinner
 * stores the selected position. A seek bar stores the interface hide delay, shown in whole
 * seconds, and its label is greyed while auto-hide is off.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;

import in.xplayer.android.R;

public class SettingsPlayerFragment extends Fragment implements View.OnClickListener {

    RelativeLayout backgroundPlayLayout;
    RelativeLayout videoScreenOrientationLayout;
    RelativeLayout usingMediacodecLayout;
    RelativeLayout mediacodecAutoRotateLayout;
    RelativeLayout mediacodecResolutionLayout;
    RelativeLayout pixelFormatLayout;
    RelativeLayout openslEsLayout;
    RelativeLayout videoSoftButtonLayout;
    RelativeLayout interfaceAutoHideLayout;
    RelativeLayout hideTimeDurationLayout;

    AppCompatCheckBox backgroundPlayCheckbox;
    AppCompatCheckBox usingMediacodecCheckbox;
    AppCompatCheckBox mediacodecAutoRotateCheckbox;
    AppCompatCheckBox mediacodecResolutionCheckbox;
    AppCompatCheckBox openslEsCheckbox;
    AppCompatCheckBox interfaceAutoHideCheckbox;

    TextView videoScreenOrientationSelect;
    TextView pixelFormatSelect;
    TextView hideTimeDurationText;

    AppCompatSeekBar hideTimeDurationSeekBar;

    /**
     * Each dialog is built on the first call to its show method and reused afterwards.
     */
    AlertDialog orientationDialog;
    AlertDialog pixelFormatDialog;
    View rootView;

    /**
     * Orientation choices from resources; the stored orientation is used directly as an index into
     * this array.
     */
    String[] orientationEntries;
    /**
     * Display names for pixel formats; pixelFormatValues holds the matching stored values at the
     * same indexes.
     */
    String[] pixelFormatEntries;
    String[] pixelFormatValues;
    String[] softButtonEntries;

    AppCompatSpinner softButtonSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings_player, (ViewGroup) getActivity().findViewById(R.id.container), false);

        orientationEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_orientation);
        pixelFormatEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_pixel_format);
        pixelFormatValues = AppContext.getContext().getResources().getStringArray(R.array.pref_entry_values_pixel_format);
        softButtonEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_video_soft_button);

        backgroundPlayLayout = (RelativeLayout) rootView.findViewById(R.id.background_play_layout);
        backgroundPlayLayout.setOnClickListener(this);
        backgroundPlayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.background_play_checkbox);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // writes nothing back.
        backgroundPlayCheckbox.setChecked(AppPreferences.isPrimaryToggleOn());
        backgroundPlayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setPrimaryToggle(isChecked);
            }
        });
        videoScreenOrientationLayout = (RelativeLayout) rootView.findViewById(R.id.video_screen_orientation_layout);
        videoScreenOrientationLayout.setOnClickListener(this);
        videoScreenOrientationSelect = (TextView) rootView.findViewById(R.id.video_screen_orientation_select);
        // getVideoOrientation must return an index within orientationEntries or this lookup
        // throws.
        videoScreenOrientationSelect.setText(orientationEntries[AppPreferences.getVideoOrientation()]);
        usingMediacodecLayout = (RelativeLayout) rootView.findViewById(R.id.using_mediacodec_layout);
        usingMediacodecLayout.setOnClickListener(this);
        usingMediacodecCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.using_mediacodec_checkbox);
        usingMediacodecCheckbox.setChecked(AppPreferences.isSecondaryToggleOn());
        usingMediacodecCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setSecondaryToggle(isChecked);
            }
        });
        mediacodecAutoRotateLayout = (RelativeLayout) rootView.findViewById(R.id.using_media_codec_auto_rotate_layout);
        mediacodecAutoRotateLayout.setOnClickListener(this);
        mediacodecAutoRotateCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.using_media_codec_auto_rotate_checkbox);
        mediacodecAutoRotateCheckbox.setChecked(AppPreferences.isAuxiliaryToggleOn());
        mediacodecAutoRotateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setAuxiliaryToggle(isChecked);
            }
        });
        mediacodecResolutionLayout = (RelativeLayout) rootView.findViewById(R.id.media_codec_handle_resolution_change_layout);
        mediacodecResolutionLayout.setOnClickListener(this);
        mediacodecResolutionCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.media_codec_handle_resolution_change_checkbox);
        mediacodecResolutionCheckbox.setChecked(AppPreferences.isOptionalToggleOn());
        mediacodecResolutionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setOptionalToggle(isChecked);
            }
        });
        pixelFormatLayout = (RelativeLayout) rootView.findViewById(R.id.pixel_format_layout);
        pixelFormatLayout.setOnClickListener(this);
        pixelFormatSelect = (TextView) rootView.findViewById(R.id.pixel_format_select);
        // Shows the stored display name, which showPixelFormatDialog later matches against
        // pixelFormatEntries.
        pixelFormatSelect.setText(AppPreferences.getSelectModeValue());
        openslEsLayout = (RelativeLayout) rootView.findViewById(R.id.using_opensl_es_layout);
        openslEsLayout.setOnClickListener(this);
        openslEsCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.using_opensl_es_checkbox);
        openslEsCheckbox.setChecked(AppPreferences.isMixedToggleOn());
        openslEsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setMixedToggle(isChecked);
            }
        });

        videoSoftButtonLayout = (RelativeLayout) rootView.findViewById(R.id.video_soft_button_layout);
        videoSoftButtonLayout.setOnClickListener(this);
        softButtonSpinner = (AppCompatSpinner) rootView.findViewById(R.id.show_or_hide_soft_button);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, softButtonEntries);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        softButtonSpinner.setAdapter(spinnerAdapter);
        // The stored value is a position in softButtonEntries and is written back as a position
        // when the selection changes.
        softButtonSpinner.setSelection(AppPreferences.getVideoSoftEnable());
        softButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.setVideoSoftEnable(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        interfaceAutoHideLayout = (RelativeLayout) rootView.findViewById(R.id.interface_auto_hide_layout);
        hideTimeDurationLayout = (RelativeLayout) rootView.findViewById(R.id.hide_time_duration_layout);
        interfaceAutoHideCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.interface_auto_hide_checkbox);
        // Uses a raw preference key; auto-hide counts as on when nothing is stored yet.
        interfaceAutoHideCheckbox.setChecked(AppPreferences.getBooleanPref("interface_auto_hide", true));
        interfaceAutoHideCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.putBooleanPref("interface_auto_hide", isChecked);
                // Greys or restores the duration label as soon as the box changes.
                updateHideTimeColor(isChecked);
            }
        });
        hideTimeDurationSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.hide_time_duration_progress);
        // Progress is set before the listener is attached, and the listener only fires on later
        // changes, after hideTimeDurationText has been assigned.
        hideTimeDurationSeekBar.setProgress(AppPreferences.getShowDuration());
        hideTimeDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is not stored, so the previous duration is kept while the label
                // reads "0 sec".
                if (progress != 0) {
                    AppPreferences.setShowDuration(progress);
                }
                // Progress is in milliseconds and integer division drops the remainder; e.g. 2500
                // shows "2 sec".
                hideTimeDurationText.setText(seekBar.getProgress() / 1000 + " sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hideTimeDurationText = (TextView) rootView.findViewById(R.id.hide_time_duration);
        hideTimeDurationText.setText(hideTimeDurationSeekBar.getProgress() / 1000 + " sec");
        // Applies the label colour for the initial checkbox state, since the listener only runs on
        // changes.
        updateHideTimeColor(interfaceAutoHideCheckbox.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void updateHideTimeColor(boolean isEnable) {
        // The duration label uses the description colour while auto-hide is on and grey while it
        // is off.
        hideTimeDurationText.setTextColor(isEnable ? getResources().getColor(R.color.description_text_color) : getResources().getColor(R.color.gray));
    }

    public void showOrientationDialog() {
        if (getActivity().isFinishing()) return;

        // Ends with position equal to the stored orientation when it is a valid index, else 0;
        // e.g. stored 5 with four entries gives 0.
        int position = 0;
        for (int i = 0; i < orientationEntries.length; i++) {
            if (i == AppPreferences.getVideoOrientation()) {
                position = i;
                break;
            }
        }

        // The checked item passed here comes from the first call; later calls show this same
        // dialog instance.
        if (orientationDialog == null) {
            orientationDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle).setTitle(R.string.pref_video_screen_orientation).setSingleChoiceItems(orientationEntries, position,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen index is stored as is, then read back to refresh the
                            // summary text.
                            AppPreferences.setVideoOrientation(which);
                            videoScreenOrientationSelect.setText(orientationEntries[AppPreferences.getVideoOrientation()]);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        orientationDialog.show();
    }

    public void showPixelFormatDialog() {
        if (getActivity().isFinishing()) return;

        String pixelFormat = AppPreferences.getSelectModeValue();

        int position = 0;
        // The stored display name is matched case-insensitively; with no match the first entry is
        // checked.
        for (int i = 0; i < pixelFormatEntries.length; i++) {
            if (pixelFormatEntries[i].equalsIgnoreCase(pixelFormat)) {
                position = i;
                break;
            }
        }
        if (pixelFormatDialog == null) {
            pixelFormatDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle).setTitle(R.string.pref_title_pixel_format).setSingleChoiceItems(pixelFormatEntries, position,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the display name and the value at the same index, so both
                            // arrays must stay the same length and order.
                            AppPreferences.setSelectModeValue(pixelFormatEntries[which]);
                            AppPreferences.setTextSetting(pixelFormatValues[which]);
                            pixelFormatSelect.setText(AppPreferences.getSelectModeValue());
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        pixelFormatDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background_play_layout:
                // setChecked below also fires the checkbox listener, which writes the same value
                // once more.
                AppPreferences.setPrimaryToggle(AppPreferences.isPrimaryToggleOn() ? false : true);
                backgroundPlayCheckbox.setChecked(AppPreferences.isPrimaryToggleOn());
                break;
            case R.id.video_screen_orientation_layout:
                showOrientationDialog();
                break;
            case R.id.using_mediacodec_layout:
                AppPreferences.setSecondaryToggle(AppPreferences.isSecondaryToggleOn() ? false : true);
                usingMediacodecCheckbox.setChecked(AppPreferences.isSecondaryToggleOn());
                break;
            case R.id.using_media_codec_auto_rotate_layout:
                // Same flip-then-resync pattern as the other toggle rows: write the inverted flag,
                // then read it back into the checkbox.
                AppPreferences.setAuxiliaryToggle(AppPreferences.isAuxiliaryToggleOn() ? false : true);
                mediacodecAutoRotateCheckbox.setChecked(AppPreferences.isAuxiliaryToggleOn());
                break;
            case R.id.media_codec_handle_resolution_change_layout:
                AppPreferences.setOptionalToggle(AppPreferences.isOptionalToggleOn() ? false : true);
                mediacodecResolutionCheckbox.setChecked(AppPreferences.isOptionalToggleOn());
                break;
            case R.id.pixel_format_layout:
                showPixelFormatDialog();
                break;
            case R.id.using_opensl_es_layout:
                AppPreferences.setMixedToggle(AppPreferences.isMixedToggleOn() ? false : true);
                openslEsCheckbox.setChecked(AppPreferences.isMixedToggleOn());
                break;
        }
    }
}
