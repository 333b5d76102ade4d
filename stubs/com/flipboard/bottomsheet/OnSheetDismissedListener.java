// Stand-in for the bottom-sheet library's OnSheetDismissedListener (ProGuard name
// com.flipboard.bottomsheet.b_2): a() is called once the sheet has been dismissed.
package com.flipboard.bottomsheet;

public interface b_2 {
    void a();
}
