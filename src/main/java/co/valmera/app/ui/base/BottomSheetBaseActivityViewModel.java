package co.valmera.app.ui.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import co.valmera.app.data.prefs.AppPreferencesHelper;
import co.valmera.app.data.prefs.UserPrefs;

/**
 * View model a host activity shares with its bottom sheets: the organisation's stored student count.
 */
public class BottomSheetBaseActivityViewModel extends AndroidViewModel {

    private final UserPrefs prefs;

    public BottomSheetBaseActivityViewModel(@NonNull Application application) {
        super(application);
        // Reads its own preferences helper built on the application, rather than an injected one.
        prefs = new AppPreferencesHelper(application);
    }

    /** The stored student count as text, or null when none is stored. */
    public String getStudentsCount() {
        int count = prefs.getStudentCount();
        // Zero or negative counts give null, so a caller can hide the count instead of showing
        // "0".
        return count > 0 ? String.valueOf(count) : null;
    }
}
