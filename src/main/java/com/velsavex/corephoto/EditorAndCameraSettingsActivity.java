/*
 * Settings screen whose preference list depends on two intent extras, a mode id and an editor or
 * camera type. It also stores, per mode, the set of operations chosen for random effects. The
 * activity only hosts SettingsFragment, which removes the preferences that do not apply and fills
 * the random-operations list from mode-specific resource arrays. The fragment keeps the chosen set
 * under PREF_SETTINGS_RANDOM_OPS plus the mode. The static getRandomOpsValueSet reads that same
 * key with the same default arrays, so code outside this screen sees what was saved here. The two
 * mode switches have to be kept in step when modes are added or changed.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.PrefsManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EditorAndCameraSettingsActivity extends AppCompatActivity {

    public static final String PREF_SETTINGS_RANDOM_OPS = "PREF_SETTINGS_RANDOM_OPS";

    /**
     * Mode ids arrive in INTENT_SETTINGS_MODE and are appended to PREF_SETTINGS_RANDOM_OPS to form
     * the storage key, so changing a value here detaches any selection already saved under the old
     * key.
     */
    public static final int MODE_DEFAULT_EDITOR = 11;
    public static final int MODE_DEFAULT_CAMERA = 1;
    public static final int MODE_BLENDER_EDITOR = 21;
    public static final int MODE_BLENDER_CAMERA = 2;
    public static final int MODE_COLLAGE_EDITOR_G = 31;
    public static final int MODE_COLLAGE_EDITOR_S = 32;
    public static final int MODE_COLLAGE_EDITOR_F = 33;
    public static final int MODE_COLLAGE_CAMERA = 3;
    public static final int MODE_SHAPE_EDITOR = 41;
    public static final int MODE_SHAPE_CAMERA = 4;
    public static final int MODE_MIRROR_EDITOR = 51;
    public static final int MODE_MIRROR_CAMERA = 5;
    public static final int MODE_BLUR_EDITOR = 61;
    public static final int MODE_BLUR_CAMERA = 6;
    public static final int MODE_PIP_EDITOR = 7;
    public static final int MODE_PIP_CAMERA = 71;
    public static final int MODE_SQUARE_EDITOR = 101;

    /**
     * Values of INTENT_SETTINGS_TYPE; TYPE_EDITOR removes every capture-related preference from
     * the list.
     */
    public static final int TYPE_EDITOR = 1;
    public static final int TYPE_CAMERA = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_and_camera_settings);
        BitmapLoader.initialize(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace rather than add, so when onCreate runs again after the activity is recreated,
        // the frame still holds a single SettingsFragment.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment())
                .commit();

        initAdv();
    }

    protected void initAdv() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow acts, as a back press; true is returned for every item, so
        // no selection reaches other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Returns the stored random-operation set for a mode, or that mode's default array as a set
     * when nothing is stored. Unknown modes fall back to the default-camera array but still read
     * their own key. For example, mode 61 reads key PREF_SETTINGS_RANDOM_OPS61 with
     * blurEditorRandomOpsDefaultValues as the default.
     */
    public static Set<String> getRandomOpsValueSet(int mode, Context ctx) {
        int resourceId = 0;
        switch (mode){
            case MODE_COLLAGE_CAMERA:
                resourceId = R.array.collageCameraRandomOpsDefaultValues;
                break;
            case MODE_COLLAGE_EDITOR_G:
                resourceId = R.array.collageEditorGRandomOpsDefaultValues;
                break;
            case MODE_COLLAGE_EDITOR_S:
                resourceId = R.array.collageEditorSRandomOpsDefaultValues;
                break;
            case MODE_COLLAGE_EDITOR_F:
                resourceId = R.array.collageEditorFRandomOpsDefaultValues;
                break;
            case MODE_BLENDER_CAMERA:
                resourceId = R.array.blenderCameraRandomOpsDefaultValues;
                break;
            case MODE_BLENDER_EDITOR:
                resourceId = R.array.blenderEditorRandomOpsDefaultValues;
                break;
            case MODE_SHAPE_CAMERA:
                resourceId = R.array.shapeCameraRandomOpsDefaultValues;
                break;
            case MODE_SHAPE_EDITOR:
                resourceId = R.array.shapeEditorRandomOpsDefaultValues;
                break;
            case MODE_DEFAULT_CAMERA:
                resourceId = R.array.defaultCameraRandomOpsDefaultValues;
                break;
            case MODE_DEFAULT_EDITOR:
                resourceId = R.array.defaultEditorRandomOpsDefaultValues;
                break;
            // Both blur modes share the blur editor array.
            case MODE_BLUR_CAMERA:
                resourceId = R.array.blurEditorRandomOpsDefaultValues;
                break;
            case MODE_BLUR_EDITOR:
                resourceId = R.array.blurEditorRandomOpsDefaultValues;
                break;
            case MODE_MIRROR_CAMERA:
                resourceId = R.array.mirrorCameraRandomOpsDefaultValues;
                break;
            case MODE_MIRROR_EDITOR:
                resourceId = R.array.mirrorEditorRandomOpsDefaultValues;
                break;
            case MODE_PIP_CAMERA:
                resourceId = R.array.pipCameraRandomOpsDefaultValues;
                break;
            case MODE_PIP_EDITOR:
                resourceId = R.array.pipEditorRandomOpsDefaultValues;
                break;
            case MODE_SQUARE_EDITOR:
                resourceId = R.array.squareEditorRandomOpsDefaultValues;
                break;
            default:
                resourceId = R.array.defaultCameraRandomOpsDefaultValues;
                break;
        }
        // The default array becomes a HashSet, so duplicates in the resource collapse and the
        // order of the set is not kept.
        String[] randomOpsDefaultValues = ctx.getResources().getStringArray(resourceId);
        Set<String> dValueSet   = new HashSet<>(Arrays.asList(randomOpsDefaultValues));
        return PrefsManager.peekInstance().getStringSet(PREF_SETTINGS_RANDOM_OPS + mode, dValueSet);
    }


    /**
     * Fragment that builds the preference screen for one mode and type read from the hosting
     * activity's intent. It keeps the random-operations selection in PrefsManager under a per-mode
     * key and keeps the random-effect switch tied to the capture-N switch while resumed.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private int mode;
        private int type;
        /**
         * Parallel arrays: entries[i] is the label shown for entryValues[i], and defaultValues is
         * the selection used when nothing is stored for this mode; all three are filled by
         * setupRandomOps.
         */
        private String[] entries, entryValues, defaultValues;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Runs before every peekInstance() call in this fragment; getRandomOpsValues still
            // falls back to the defaults if peekInstance() returns null.
            PrefsManager.getInstance(getActivity());

            // Without extras, mode is MODE_DEFAULT_CAMERA and type is TYPE_EDITOR, so the editor
            // branch runs with the default-camera random-operations arrays.
            mode = getActivity().getIntent().getIntExtra("INTENT_SETTINGS_MODE", MODE_DEFAULT_CAMERA);
            type = getActivity().getIntent().getIntExtra("INTENT_SETTINGS_TYPE", TYPE_EDITOR);

            PreferenceCategory settingsPref = (PreferenceCategory)findPreference("PREF_SETTINGS");
            // Editor type hides show-after-capture, random-effect and capture-N. Camera type keeps
            // all three only for MODE_COLLAGE_CAMERA; every other camera mode keeps just
            // show-after-capture.
            if (type == TYPE_EDITOR) {
                settingsPref.removePreference(findPreference("PREF_SHOW_AFTER_CAPTURE"));
                settingsPref.removePreference(findPreference("PREF_RANDOM_EFFECT"));
                settingsPref.removePreference(findPreference("PREF_CAPTURE_N"));
            }
            else {
                boolean nValue;
                switch (mode) {
                    case MODE_COLLAGE_CAMERA:
                        // The random-effect switch starts enabled only when capture-N is stored as
                        // true, with false used if it was never set.
                        nValue = PrefsManager.peekInstance().getBoolean("PREF_CAPTURE_N",false);
                        findPreference("PREF_RANDOM_EFFECT").setEnabled(nValue);
                        break;
                    default:
                        settingsPref.removePreference(findPreference("PREF_RANDOM_EFFECT"));
                        settingsPref.removePreference(findPreference("PREF_CAPTURE_N"));
                        break;
                }
            }

            // Runs after the removals above; it touches only PREF_RANDOM_OPERATIONS, which no
            // branch removes.
            setupRandomOps();
        }

        /**
         * Chooses the entry, value and default arrays for the current mode and binds them to the
         * multi-select preference. It also installs listeners that load and save the selection
         * under the per-mode key rather than the preference's own key.
         */
        private void setupRandomOps() {
            int entryResId = 0;
            int valueResId = 0;
            int dValueResId = 0;

            switch (mode) {
                case MODE_DEFAULT_CAMERA:
                    entryResId = R.array.defaultCameraRandomOpsEntries;
                    valueResId = R.array.defaultCameraRandomOpsValues;
                    dValueResId = R.array.defaultCameraRandomOpsDefaultValues;
                    break;
                case MODE_BLENDER_EDITOR:
                    entryResId = R.array.blenderEditorRandomOpsEntries;
                    valueResId = R.array.blenderEditorRandomOpsValues;
                    dValueResId = R.array.blenderEditorRandomOpsDefaultValues;
                    break;
                case MODE_BLENDER_CAMERA:
                    entryResId = R.array.blenderCameraRandomOpsEntries;
                    valueResId = R.array.blenderCameraRandomOpsValues;
                    dValueResId = R.array.blenderCameraRandomOpsDefaultValues;
                    break;
                case MODE_SHAPE_EDITOR:
                    entryResId = R.array.shapeEditorRandomOpsEntries;
                    valueResId = R.array.shapeEditorRandomOpsValues;
                    dValueResId = R.array.shapeEditorRandomOpsDefaultValues;
                    break;
                case MODE_SHAPE_CAMERA:
                    entryResId = R.array.shapeCameraRandomOpsEntries;
                    valueResId = R.array.shapeCameraRandomOpsValues;
                    dValueResId = R.array.shapeCameraRandomOpsDefaultValues;
                    break;
                case MODE_DEFAULT_EDITOR:
                    entryResId = R.array.defaultEditorRandomOpsEntries;
                    valueResId = R.array.defaultEditorRandomOpsValues;
                    dValueResId = R.array.defaultEditorRandomOpsDefaultValues;
                    break;
                case MODE_COLLAGE_EDITOR_G:
                    entryResId = R.array.collageEditorGRandomOpsEntries;
                    valueResId = R.array.collageEditorGRandomOpsValues;
                    dValueResId = R.array.collageEditorGRandomOpsDefaultValues;
                    break;
                case MODE_COLLAGE_EDITOR_S:
                    entryResId = R.array.collageEditorSRandomOpsEntries;
                    valueResId = R.array.collageEditorSRandomOpsValues;
                    dValueResId = R.array.collageEditorSRandomOpsDefaultValues;
                    break;
                case MODE_COLLAGE_EDITOR_F:
                    entryResId = R.array.collageEditorFRandomOpsEntries;
                    valueResId = R.array.collageEditorFRandomOpsValues;
                    dValueResId = R.array.collageEditorFRandomOpsDefaultValues;
                    break;
                case MODE_COLLAGE_CAMERA:
                    entryResId = R.array.collageCameraRandomOpsEntries;
                    valueResId = R.array.collageCameraRandomOpsValues;
                    dValueResId = R.array.collageCameraRandomOpsDefaultValues;
                    break;
                case MODE_BLUR_CAMERA:
                    entryResId = R.array.blurEditorRandomOpsEntries;
                    valueResId = R.array.blurEditorRandomOpsValues;
                    dValueResId = R.array.blurEditorRandomOpsDefaultValues;
                    break;
                case MODE_BLUR_EDITOR:
                    entryResId = R.array.blurEditorRandomOpsEntries;
                    valueResId = R.array.blurEditorRandomOpsValues;
                    dValueResId = R.array.blurEditorRandomOpsDefaultValues;
                    break;
                case MODE_MIRROR_CAMERA:
                    entryResId = R.array.mirrorCameraRandomOpsEntries;
                    valueResId = R.array.mirrorCameraRandomOpsValues;
                    dValueResId = R.array.mirrorCameraRandomOpsDefaultValues;
                    break;
                case MODE_MIRROR_EDITOR:
                    entryResId = R.array.mirrorEditorRandomOpsEntries;
                    valueResId = R.array.mirrorEditorRandomOpsValues;
                    dValueResId = R.array.mirrorEditorRandomOpsDefaultValues;
                    break;
                case MODE_PIP_CAMERA:
                    entryResId = R.array.pipCameraRandomOpsEntries;
                    valueResId = R.array.pipCameraRandomOpsValues;
                    dValueResId = R.array.pipCameraRandomOpsDefaultValues;
                    break;
                case MODE_PIP_EDITOR:
                    entryResId = R.array.pipEditorRandomOpsEntries;
                    valueResId = R.array.pipEditorRandomOpsValues;
                    dValueResId = R.array.pipEditorRandomOpsDefaultValues;
                    break;
                case MODE_SQUARE_EDITOR:
                    entryResId = R.array.squareEditorRandomOpsEntries;
                    valueResId = R.array.squareEditorRandomOpsValues;
                    dValueResId = R.array.squareEditorRandomOpsDefaultValues;
                    break;
                default:
                    entryResId = R.array.defaultCameraRandomOpsEntries;
                    valueResId = R.array.defaultCameraRandomOpsValues;
                    dValueResId = R.array.defaultCameraRandomOpsDefaultValues;
                    break;
            }

            // Entries and values must have the same length and order, since findEntryLabel pairs
            // them by index.
            entries = getResources().getStringArray(entryResId);
            entryValues = getResources().getStringArray(valueResId);
            defaultValues = getResources().getStringArray(dValueResId);

            final MultiSelectListPreference randomOpsPref = (MultiSelectListPreference) findPreference("PREF_RANDOM_OPERATIONS");
            randomOpsPref.setEntries(entries);
            randomOpsPref.setEntryValues(entryValues);
            randomOpsPref.setValues(getRandomOpsValues());
            randomOpsPref.setSummary(getRandomOpsSummary());
            // The preference persists under the single key PREF_RANDOM_OPERATIONS for every mode,
            // so its values are reloaded from the per-mode key on each click; otherwise the dialog
            // could open with another mode's last selection.
            randomOpsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    randomOpsPref.setValues(getRandomOpsValues());
                    return true;
                }
            });
            randomOpsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The set is saved before the summary is rebuilt, because getRandomOpsSummary
                    // reads back the stored set. Returning true also lets the preference keep the
                    // new value under its own key.
                    if (newValue != null) {
                        PrefsManager.peekInstance().putStringSet(PREF_SETTINGS_RANDOM_OPS + mode, (Set)newValue);
                        randomOpsPref.setSummary(getRandomOpsSummary());
                    }
                    return true;
                }
            });
        }

        /**
         * Reads the stored set for this mode with defaultValues as the fallback, and uses the
         * defaults directly when no PrefsManager instance exists; defaultValues must already be
         * loaded.
         */
        private Set<String> getRandomOpsValues() {
            Set<String> dValueSet   = new HashSet<String>(Arrays.asList(defaultValues));
            Set<String> retValueSet = null;
            if (PrefsManager.peekInstance() != null) {
                retValueSet = PrefsManager.peekInstance().getStringSet(PREF_SETTINGS_RANDOM_OPS + mode, dValueSet);
            } else retValueSet = dValueSet;
            return retValueSet;
        }

        /**
         * Each label is prepended, so the labels come out in the reverse of the set's iteration
         * order. For example, values a then b labelled Blur and Fade give "[FADE]  [BLUR]  ". An
         * empty set gives an empty string inside the summary format.
         */
        private String getRandomOpsSummary() {
            String opsStr = "";
            Set<String> values = getRandomOpsValues();
            for (String value : values) opsStr = "[" + findEntryLabel(value) + "]  " + opsStr;
            return getString(R.string.pref_random_operations_summary, opsStr);
        }

        /**
         * Linear search by index over the parallel arrays; a value with no match yields an empty
         * label, so it shows as "[]" in the summary.
         */
        private String findEntryLabel(String value) {
            String entry = "";
            for (int i = 0; i < entries.length; i++) {
                if (value.equals(entryValues[i])) {
                    entry = entries[i];
                    break;
                }
            }
            return entry.toUpperCase();
        }

        /**
         * The fragment's own click callback does nothing and returns false; random operations use
         * the separate anonymous listener set in setupRandomOps.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            boolean nValue;
            if (key.equals("PREF_CAPTURE_N")) {
                nValue = sharedPreferences.getBoolean(key, false);
                findPreference("PREF_RANDOM_EFFECT").setEnabled(nValue);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregistering before super.onPause() stops change callbacks from reaching the
            // fragment while it is not in the foreground.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

    }
}
