// Stand-in for the app's unpublished bottom-sheet base (ui.sheet.BaseSheetFragment) that
// TabPickerSheet extends: a Material bottom-sheet dialog fragment.
package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseSheetFragment extends BottomSheetDialogFragment {
}
