// Stand-in for com.flipboard.bottomsheet.OnSheetDismissedListener: onDismissed is called once the
// sheet has been dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
