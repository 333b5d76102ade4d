// Stand-in for the lock-pattern library's pattern encrypter interface (ProGuard name
// haibison.android.lockpattern.a.c_2), made by class name from the security settings; b() gives
// the pattern it holds, which the drawn cells are compared with.
package haibison.android.lockpattern.a;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

public interface c_2 {
    List<LockPatternView.Cell> b();
}
