// Stand-in for the bottom-sheet library's view transformer type (its name is never written by the
// callers, who pass null to BottomSheetLayout.showWithSheetView(View, ViewTransformer)); the sheet
// only slides.
package com.flipboard.bottomsheet;

public interface ViewTransformer {
}
